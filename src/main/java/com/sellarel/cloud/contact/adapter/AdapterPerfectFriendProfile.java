/*
 * Lists contact persons, with each row showing an avatar, a display name, and a phone number or
 * email. Clicks and long clicks are forwarded to an optional OnFriendClickListener. setPersons
 * replaces the list and refreshes it. getView reuses row views and binds them through
 * FriendViewHolder, which each row keeps as its view tag. The Observer update does nothing.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.RoundedImageView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterPerfectFriendProfile extends BaseAdapter implements Observer {
	private Context context;
	private List<ContactPerson> persons;
	private OnFriendClickListener listener;

	public AdapterPerfectFriendProfile(Context context) {
		this.context = context;
	}

	public void setPersons(List<ContactPerson> persons) {
		this.persons = persons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so the list view asks for no items; getItem itself has
		// no null check.
		return persons == null ? 0 : persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are recycled; a new one is inflated and tagged with its holder only when none
		// is passed in.
		if (convertView == null) {
			convertView = newItemView();
		}

		bindItem(convertView, this.getItem(position));

		return convertView;
	}

	/**
	 * 创建列表项视图.
	 */
	private View newItemView() {
		View convertView = null;
		LayoutInflater inflater = LayoutInflater.from(context);

		convertView = inflater.inflate(R.layout.list_item_add_contact, null);
		// The holder is stored as the tag so bindItem can fetch it back on reuse without looking
		// up the child views again.
		convertView.setTag(new FriendViewHolder(convertView));
		return convertView;
	}

	private void bindItem(View convertView, Object itemData) {
		FriendViewHolder holder = (FriendViewHolder) convertView.getTag();
		holder.fillFromItem(itemData);
	}

	/**
	 *
	 * ViewHolder saves time for finding the component each time.
	 *
	 *
	 */
	protected class FriendViewHolder extends BaseViewHolder {

		private View itemView;
		private TextView nameView;
		private TextView phoneView;
		private RoundedImageView avatarView;

		public FriendViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void init(View itemView) {

			// Keeps the row root so fillFromItem can attach click listeners to the whole row.
			this.itemView = itemView;

			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
			avatarView = (RoundedImageView) itemView.findViewById(R.id.tv_group_member_icon);
		}

		@Override
		public void fillFromItem(Object itemData) {
			super.fillFromItem(itemData);

			final ContactPerson person = (ContactPerson) itemData;

			// An empty or null avatar URL shows the unsynced placeholder image instead of loading
			// anything.
			if (!TextUtils.isEmpty(person.getHeadPortraits())) {
				ImageLoader.getInstance();
				ImageLoader.loadImageDefault(person.getHeadPortraits(), avatarView);
			} else {
				avatarView.setImageResource(R.drawable.avatar_unsynchroed);
			}

			nameView.setText(person.getDisplayName());
			// Falls back to the email when the phone is empty or null.
			if (TextUtils.isEmpty(person.getPhone())) {
				phoneView.setText(person.getEmail());
			} else {
				phoneView.setText(person.getPhone());
			}

			// Listeners are reattached on every bind, so a recycled row reports the person it now
			// shows and not the one bound earlier.
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The listener is checked when the click happens, so setListener can be called
					// after the rows are bound.
					if (listener != null) {
						listener.onItemLongClick(person);
					}
					// Returning true consumes the long press, so the normal click does not also
					// fire.
					return true;
				}
			});

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(person);
					}
				}
			});
		}
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	public interface OnFriendClickListener {
		void onItemLongClick(ContactPerson person);

		void onItemClick(ContactPerson person);
	}

	public void setListener(OnFriendClickListener listener) {
		this.listener = listener;
	}
}
