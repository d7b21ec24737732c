/*
 * Shows a filtered, decorated view of a caller-supplied list of ProfileItem objects and rebuilds
 * it whenever a ProfileEvent is posted on the default EventBus. Each rebuild first strips null,
 * ProfileTitleItem and ProfileDividerItem entries from the source list. It then fills visibleItems
 * with an optional header divider, the entries whose matches check passes, and an optional
 * trailing title item. setItems, setHeader and each re-registration with the bus also rebuild. Bus
 * registration follows the RecyclerView's window attachment, and every view holder shares one
 * itemFinder for key lookups across the full source list.
 */
package com.sellarel.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.profile.R;
import com.sellarel.profile.base.ProfileDividerItem;
import com.sellarel.profile.base.ProfileEvent;
import com.sellarel.profile.base.ProfileItem;
import com.sellarel.profile.base.ProfileItemLookup;
import com.sellarel.profile.base.ProfileTitleItem;
import com.sellarel.profile.viewholder.BoolViewHolder;
import com.sellarel.profile.viewholder.CheckBoxViewHolder;
import com.sellarel.profile.viewholder.CheckItemViewHolder;
import com.sellarel.profile.viewholder.CompViewHolder;
import com.sellarel.profile.viewholder.DateViewHolder;
import com.sellarel.profile.viewholder.FakeViewHolder;
import com.sellarel.profile.viewholder.GreetingViewHolder;
import com.sellarel.profile.viewholder.GuideViewHolder;
import com.sellarel.profile.viewholder.NumPickerViewHolder;
import com.sellarel.profile.viewholder.NumViewHolder;
import com.sellarel.profile.viewholder.ProfileViewHolder;
import com.sellarel.profile.viewholder.TextViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileViewHolder> {

	private Context context;
	/**
	 * Held by reference: refresh removes entries from this list in place, so the caller's own list
	 * changes too.
	 */
	private List<ProfileItem> items;
	/**
	 * The rows actually shown; adapter positions index into this list, which refresh clears and
	 * refills.
	 */
	private List<ProfileItem> visibleItems = new ArrayList<ProfileItem>();
	private boolean showAddItem;
    private String sectionTitle;
    private String header;

    @Override
	public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createProfileViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(ProfileViewHolder holder, int position) {
		bindProfileViewHolder(holder, position);
	}

	public ProfileAdapter(Context context) {
		this.context = context;
		// Registering here means events arrive before attachment; registerBus checks isRegistered,
		// so a later attach does not register twice.
		EventBus.getDefault().register(this);
	}

	private final View.OnAttachStateChangeListener busBinder = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View v) {
			registerBus();
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			EventBus.getDefault().unregister(ProfileAdapter.this);
		}
	};

	/**
	 * Rebuilds only when it newly registers, because ProfileEvent posts made while unregistered
	 * were not delivered and the rows may be stale.
	 */
	private void registerBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
			refresh();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		recyclerView.addOnAttachStateChangeListener(busBinder);
		registerBus();
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		recyclerView.removeOnAttachStateChangeListener(busBinder);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Takes effect only at the next rebuild, for example after setItems, setHeader or a
	 * ProfileEvent.
	 */
	public void setShowAddItem(boolean showAddItem) {
		this.showAddItem = showAddItem;
	}

	private ProfileItem createAddItem() {
		return new ProfileTitleItem();
	}

    private ProfileItem createHeaderItem(String header) {
        return new ProfileDividerItem(header);
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ProfileEvent event) {
		refresh();
		notifyDataSetChanged();
	}

	public void setItems(List<ProfileItem> items) {
		this.items = items;
		refresh();
		notifyDataSetChanged();
	}

    public void setHeader(String header) {
        this.header = header;
        refresh();
        notifyDataSetChanged();
    }

    /**
     * Only CheckBoxViewHolder binding reads this value, so a redraw is enough and visibleItems is
     * left as it is.
     */
    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
        notifyDataSetChanged();
    }

	public List<ProfileItem> getVisibleItems() {
		return visibleItems;
	}

	/**
	 * Example: [A, null, divider, B, title] becomes [A, B]; a null items list is left alone.
	 */
	private void removeAddAndHeaderItems() {
		if (items == null) {
			return;
		}
		Iterator<ProfileItem> listIterator = items.listIterator();
		while (listIterator.hasNext()) {
			ProfileItem next = listIterator.next();
            if (next == null || next instanceof ProfileTitleItem || next instanceof ProfileDividerItem) {
				listIterator.remove();
			}
		}
	}

    private void addHeader(String header) {
        visibleItems.add(createHeaderItem(header));
    }

	/**
	 * The source list is cleaned first so the filter loop never calls matches on null. Example:
	 * header "H", items [A, B, C] with only A and C matching, and showAddItem true gives
	 * [divider(H), A, C, title].
	 */
	private void refresh() {
		removeAddAndHeaderItems();
		visibleItems.clear();
        if (header != null) {
            addHeader(header);
        }
		int size = items == null ? 0 : items.size();
		for (int i = 0; i < size; i++) {
			// Each item decides its own visibility and receives itemFinder, which can look up any
			// item of the full source list by key.
			if (items.get(i).matches(itemFinder)) {
				visibleItems.add(items.get(i));
			}
		}
		if (showAddItem) {
			addAddItem();
		}
	}

	private void addAddItem() {
		visibleItems.add(createAddItem());
	}

	/**
	 * Unknown view types fall back to a text holder; the check-box layout serves three different
	 * types.
	 */
	public ProfileViewHolder createProfileViewHolder(ViewGroup parent, int viewType) {
		ProfileViewHolder holder;
		switch (viewType) {
		case ProfileItem.TYPE_CHECK_BOX:
			holder = new CheckBoxViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_check_box, null));
			break;
		case ProfileItem.TYPE_CHECK_ITEM:
			holder = new CheckItemViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_check_box, null));
			break;
		case ProfileItem.TYPE_TEXT:
			holder = new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_text, null));
			break;
		case ProfileItem.TYPE_DATE:
			holder = new DateViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_item_date, null),context);
			break;
		case ProfileItem.TYPE_NUM:
			holder = new NumViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_num, null));
			break;
		case ProfileItem.TYPE_BOOL:
			holder = new BoolViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_check_box, null));
			break;
		case ProfileItem.TYPE_COMP:
			holder = new CompViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_comp, null));
			break;
		case ProfileItem.TYPE_NUM_PICKER:
			holder = new NumPickerViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_numpicker, null));
			break;
		case ProfileItem.TYPE_GREETING:
			holder = new GreetingViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_greeting, null));
			break;
		case ProfileItem.TYPE_GUIDE:
			holder = new GuideViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_guide, parent, false));
			break;
		case ProfileItem.TYPE_FAKE:
			holder = new FakeViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_fake, null));
			break;
		default:
			holder = new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.profile_list_item_text, null));
			break;
		}
		// All holders share one itemFinder, so their lookups always read the adapter's current
		// source list.
		holder.setItemFinder(itemFinder);
		// Every holder except the greeting one is given full-width, wrap-content layout params
		// here.
		if (!(holder instanceof GreetingViewHolder)) {
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		}
		return holder;
	}

	/**
	 * A null holder is skipped; the section title reaches check-box holders before bind runs.
	 */
	public void bindProfileViewHolder(ProfileViewHolder holder, int position) {
		if (holder != null) {
            if (holder instanceof CheckBoxViewHolder) {
                ((CheckBoxViewHolder) holder).setSectionTitle(sectionTitle);
            }
			holder.bind(visibleItems.get(position));
		}
	}

	/**
	 * Linear scan of the full source list, including entries the filter hides; it skips nulls and
	 * returns the first item whose key equals eventName, or null when nothing matches or items is
	 * unset.
	 */
	private ProfileItemLookup.EventSelectListener itemFinder = new ProfileItemLookup.EventSelectListener() {
		@Override
		public ProfileItem findItem(String eventName) {
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i)!=null&&items.get(i).getKey().equals(eventName)) {
						return items.get(i);
					}
				}
			}
			return null;
		}

	};

	@Override
	public int getItemViewType(int position) {
		if (visibleItems == null || visibleItems.get(position) == null) {
			return super.getItemViewType(position);
		}
		return visibleItems.get(position).getViewType();
	}

	@Override
	public int getItemCount() {
		return visibleItems == null ? 0 : visibleItems.size();
	}

}
