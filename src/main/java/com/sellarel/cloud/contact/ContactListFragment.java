/*
 * Shows the contact list in an ExpandableListView whose groups stay expanded, and sends taps on
 * the fixed rows above it to their screens. The adapter is fed from the contact controller's cache
 * and follows it as an observer. The fragment itself listens on PropertyCenter and asks the
 * controller to refresh when the contact list property changes. Both registrations are made in
 * onActivityCreated and removed in onDestroyView, and a refresh also runs on every onStart.
 */
package com.sellarel.cloud.contact;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.chatroom.MessageSessionActivity;
import com.sellarel.cloud.contact.adapter.AdapterListFriend;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.subscribe.ServiceSubscribeActivity;
import com.sellarel.mcloud.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The contact list: a search entry, rows to the chats, the service accounts, the notices, adding a
 * friend, the tags, the friends
 * measured for and the contacts not yet on the server, then the friends grouped by index letter.
 * The list follows the contact controller and is fetched from the server each time it shows.
 */
public class ContactListFragment extends Fragment implements View.OnClickListener, PropertyChangeListener {

	/**
	 * Taken from ContactModule's cache controller in onActivityCreated; its model is the contact
	 * DAO that the adapter reads.
	 */
	private ContactPersonController controller;
	private AdapterListFriend adapter;
	private ExpandableListView listView;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
		listView = (ExpandableListView) view.findViewById(R.id.elv_contacts);
		emptyView = view.findViewById(R.id.tv_contacts_empty);
		// Every id here must exist in fragment_contact_list, because the result of findViewById is
		// used directly; each click is then dispatched by id in onClick.
		for (int id : new int[] { R.id.tv_contact_search, R.id.tv_contact_chats, R.id.tv_contact_services,
				R.id.tv_contact_notice, R.id.tv_contact_add,
				R.id.tv_contact_tags, R.id.tv_contact_gegua, R.id.tv_contact_unsynchro }) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		controller = (ContactPersonController) ContactModule.getInstance().getCacheController();
		adapter = new AdapterListFriend(getActivity());
		// Shows the empty text only while the adapter reports no contacts; the list view itself
		// stays in place.
		adapter.setEmptyListener(new AdapterListFriend.ListEmptyListener() {
			@Override
			public void onEmptyChanged(boolean empty) {
				emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			}
		});
		// Removing the group indicator leaves the groups without an expand arrow, which suits a
		// list that is always expanded.
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
		// ExpandableListView does not expand groups that appear after a data change, so every
		// change re-expands all of them.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				expandAll();
			}
		});
		// The observer is registered before the cache is set, so any change the adapter reports
		// from here on re-expands the groups; the direct expandAll call covers the groups already
		// present.
		adapter.setContactCache((ContactPersonDao) controller.getModel());
		expandAll();
		// Each registration here has a matching removal in onDestroyView; without it the
		// controller and PropertyCenter would keep calling into a fragment whose views are gone.
		controller.addObserver(adapter);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to the screen fetches the list again.
		controller.refresh(null, null, null);
	}

	@Override
	public void onDestroyView() {
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		// Guards the case where the view is destroyed before onActivityCreated has set these
		// fields.
		if (controller != null && adapter != null) {
			controller.deleteObserver(adapter);
		}
		super.onDestroyView();
	}

	/**
	 * Expands groups 0 to getGroupCount() - 1; with no groups the loop does nothing.
	 */
	private void expandAll() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// A contact was added, changed or deleted elsewhere: the list is fetched again.
		if ("property_cp_list".equals(event.getPropertyName()) && controller != null) {
			controller.refresh(null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_contact_search) {
			SearchContactActivity.start(getActivity());
		} else if (id == R.id.tv_contact_chats) {
			MessageSessionActivity.launch(getActivity(), 4096, null);
		} else if (id == R.id.tv_contact_services) {
			ServiceSubscribeActivity.start(getActivity());
		} else if (id == R.id.tv_contact_notice) {
			NotifyActivity.start(getActivity());
		} else if (id == R.id.tv_contact_add) {
			ActivityAddFriend.start(getActivity());
		} else if (id == R.id.tv_contact_tags) {
			startActivity(new android.content.Intent(getActivity(), ActivityListTags.class));
		} else if (id == R.id.tv_contact_gegua) {
			startActivity(new android.content.Intent(getActivity(), ActivityListGeguaFriend.class));
		} else if (id == R.id.tv_contact_unsynchro) {
			startActivity(new android.content.Intent(getActivity(), ActivityListUnSynchroFriend.class));
		}
	}
}
