/*
 * Lists each distinct tag name found on any contact, each labeled with the number of contacts that
 * the DAO returns for that tag. rebuildTags walks a snapshot, and for every tag not yet listed it
 * asks findByTag for the count. update reloads from the stored DAO and shows the optional empty
 * view only when no tags remain.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterListTags extends BaseAdapter implements Observer {

	private Context context;
	private List<TagItem> tagItems = new ArrayList<AdapterListTags.TagItem>();

	private ContactPersonDao contactCache;

	private View emptyView;

	public AdapterListTags(Context mContext) {
		this.context = mContext;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public void setContactCache(ContactPersonDao cache) {
		this.contactCache = cache;
		rebuildTags();
		notifyDataSetChanged();
	}

	/**
	 * Tags are listed in order of first appearance: contact order first, then tag order within
	 * each contact.
	 */
	private void rebuildTags() {
		tagItems.clear();
		List<ContactPerson> lists = contactCache.snapshot();
		for (ContactPerson contactPerson : lists) {
			List<String> tags = contactPerson.getTagsList();
			// Contacts with a null or empty tag list add nothing.
			if (tags == null || tags.size() == 0) {
				continue;
			}

			for (String tagName : tags) {
				// Duplicates are detected by exact name equality through a linear scan, so each
				// name appears once.
				if (!containsTag(tagName)) {
					// A null result from findByTag counts as 0.
					tagItems.add(new TagItem(tagName, contactCache.findByTag(tagName) == null ? 0 : contactCache
							.findByTag(tagName).size()));
				}
			}
		}
	}

	private boolean containsTag(String tagName) {
		for (TagItem tagItem : tagItems) {
			if (tagItem.getTagName().equals(tagName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return tagItems.size();
	}

	@Override
	public Object getItem(int position) {
		return tagItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = LayoutInflater.from(context).inflate(R.layout.list_item_tag, null);
		}
		// There is no holder, so the TextView is looked up on every call.
		TextView tvTag = (TextView) item.findViewById(R.id.tv_tag);
		TagItem tagItem = (TagItem) getItem(position);
		tvTag.setText(tagItem.getLabel());
		return item;
	}

	@Override
	public void update(Observable observable, Object data) {
		setContactCache(contactCache);
		// The check follows the reload, so the visibility always reflects the new tag count.
		if (getCount() == 0) {
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	protected class TagItem {
		private int count;
		private String tagName;

		protected TagItem(String tagName, int count) {
			this.tagName = tagName;
			this.count = count;
		}

		public String getTagName() {
			return tagName;
		}

		@Override
		public String toString() {
			return tagName;
		}

		protected String getLabel() {
			// The resource format receives the tag name and then the count; for example, tag
			// "work" with 3 contacts passes ("work", 3).
			String format = context.getString(R.string.tag_personal);
			return String.format(format, tagName, this.count);
		}

		@Override
		public boolean equals(Object o) {
			// Equality compares only tag names and ignores count.
			if (!(o instanceof TagItem)) {
				return false;
			} else {
				TagItem item = (TagItem) o;
				return TextUtils.equals(item.getTagName(), getTagName());
			}
		}

		@Override
		public int hashCode() {
			int result = 0;
			if (!TextUtils.isEmpty(getTagName())) {
				byte[] bytes = getTagName().getBytes();
				// The hash depends only on the byte length of the name, so equal names hash alike;
				// "abc" has 3 bytes, giving 3 << 6 = 192. Java uses the low 5 bits of the shift
				// distance, so a 30-byte name shifts by 33 & 31 = 1, giving 60.
				result = bytes.length << (bytes.length + 3);
			}
			return result;
		}
	}
}
