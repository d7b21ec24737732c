/*
 * RecyclerView adapter over a list of CheckListFactor entries, inflating image_item into an
 * ImgViewHolder for each and handing it the position and factor through bindItem.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.holder.ArchiveViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.List;

public class ImgAdapter extends RecyclerView.Adapter<ArchiveViewHolder> {
	private Context context;
	private List<CheckListFactor> images;

	public ImgAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onBindViewHolder(ArchiveViewHolder holder, int position) {
		holder.bindItem(position, images.get(position));
	}

	@Override
	public ArchiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImgViewHolder viewHolder = new ImgViewHolder(View.inflate(context, R.layout.image_item, null));
		return viewHolder;
	}

	@Override
	public int getItemCount() {
		// An unset list counts as empty.
		return images == null ? 0 : images.size();
	}

	public static class ImgViewHolder extends ArchiveViewHolder {

		public ImgViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindItem(int position, Object item) {
			CheckListFactor factor = (CheckListFactor) item;
		}
	}
}
