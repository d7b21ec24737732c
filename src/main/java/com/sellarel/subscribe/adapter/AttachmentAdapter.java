/*
 * Shows a list of SubscribeInfo attachments, each row inflated into an ImageViewHolder and bound
 * to its item. The list is held by reference, so setAttachments, removeAttachment and
 * getAttachmentNames all act on the caller's own list, and each change triggers a full refresh.
 */
package com.sellarel.subscribe.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.ImageViewHolder;
import com.sellarel.subscribe.model.SubscribeInfo;
import com.sellarel.widget.BaseItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件Adapter
 */
public class AttachmentAdapter extends HolderListenerAdapter<BaseItemHolder> {

	/**
	 * May be null until setAttachments runs; counting, binding, removal and name collection treat
	 * null as an empty list.
	 */
	private List<SubscribeInfo> attachments;

	public List<SubscribeInfo> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<SubscribeInfo> attachments) {
		this.attachments = attachments;
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first item whose remark equals filePath or whose name equals fileName, then
	 * stops; TextUtils.equals counts two nulls as equal, so a null argument matches an item with a
	 * null field.
	 */
	public void removeAttachment(String filePath, String fileName) {
		if (attachments != null) {
			for (int i = 0; i < attachments.size(); i++) {
				if (TextUtils.equals(filePath, attachments.get(i).getRemark()) || TextUtils.equals(fileName, attachments.get(i).getName())) {
					attachments.remove(i);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.subscribe_attach_normal, parent, false);
		return new ImageViewHolder(v);
	}

	@Override
	public void onBindViewHolder(BaseItemHolder holder, int position) {
		if (holder != null && attachments != null) {
			holder.bind(attachments.get(position));
		}
	}

	@Override
	public int getItemCount() {
		return attachments == null ? 0 : attachments.size();
	}

	/**
	 * Collects the non-empty remark values in list order, not the name values.
	 */
	public ArrayList<String> getAttachmentNames() {
		ArrayList<String> names = new ArrayList<>();
		if (attachments != null && !attachments.isEmpty()) {
			for (SubscribeInfo info : attachments) {
				if (!TextUtils.isEmpty(info.getRemark())) {
					names.add(info.getRemark());
				}
			}
		}
		return names;
	}

}
