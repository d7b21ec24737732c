/*
 * Lets the user pick one contact to share with from an expandable list grouped by letter, then
 * opens the share dialog. onAttach gets the contact controller from ContactModule and builds the
 * adapter over its model. refreshData prepares a custom title bar that onCreateView places into
 * the layout, and onActivityCreated wires the list and its listeners. Between onStart and onStop
 * the adapter observes the controller, and the fragment listens on PropertyCenter and redraws on
 * connection-state changes. A tap toggles a contact's chosen flag, stores the contact under
 * "share_carried" in TemporaryData and shows ShareDialogFragment.
 */
package com.sellarel.cloud.contact;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.AdapterChooseShareFriend;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.cloud.share.ShareDialogFragment;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ChooseFriendFragment extends BaseFragment implements View.OnClickListener, PropertyChangeListener {

    /**
     * Letter index bar beside the list; touching a letter scrolls the list to the matching group.
     */
    private AssortView assortView;

    private ExpandableListView listView;
    private View emptyView;

    /**
     * Created only once in initAdapter; a later onAttach keeps the existing non-null adapter.
     */
    private AdapterChooseShareFriend adapter;

    // 分组列表数据
    private ContactPersonController controller;

    /**
     * Built by refreshData and added to the layout's own action bar container in onCreateView, so
     * refreshData must run first.
     */
    private View actionBarView;

    /**
     * Host activity cast to BaseActivity in onAttach; refreshData needs it to reach the support
     * action bar.
     */
    private BaseActivity activity;

    /**
     * Hides the activity's support action bar and builds a replacement title bar with a cancel
     * icon. onCreateView calls this first, so actionBarView exists before it is added to the
     * layout.
     */
    @Override
    protected void refreshData() {
        ActionBar.LayoutParams layoutparams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        actionBarView.setLayoutParams(layoutparams);

        TextView tvTitle = (TextView) actionBarView.findViewById(R.id.actionbar_title);
        tvTitle.setText(R.string.actionbar_title_share_choose_carried);
        tvTitle.setOnClickListener(this);

        ImageButton ibBack = (ImageButton) actionBarView.findViewById(R.id.actionbar_left);
        ibBack.setImageResource(R.drawable.personalinformationview_ic_cancel);
        ibBack.setOnClickListener(this);

        // The parent is treated as a Toolbar and its content insets are zeroed only when the
        // support action bar already has a custom view with a parent.
        if (supportActionBar != null && supportActionBar.getCustomView() != null && supportActionBar.getCustomView().getParent() != null) {
            Toolbar customActionBar = (Toolbar) supportActionBar.getCustomView().getParent();
            customActionBar.setContentInsetsAbsolute(0, 0);
        }

    }

    private void initController() {
        // The null checks in initAdapter, onStart and onStop allow for this returning null.
        controller = (ContactPersonController) ContactModule.getInstance().getCacheController();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
        // This must run before initAdapter so the new adapter can be given the controller's
        // model.
        initController();
        initAdapter();
    }

    private void initAdapter() {

        if (adapter == null) {
            adapter = new AdapterChooseShareFriend(getActivity());
            // Without a controller, the adapter is created with no contact cache set.
            if (controller != null) {
                adapter.setContactCache((ContactPersonDao) controller.getModel());
            }
        }

    }

    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {

        refreshData();

        View root = inflater.inflate(R.layout.activity_choose_friend, container, false);

        LinearLayout actionbar = (LinearLayout) root.findViewById(R.id.actionbar);

        emptyView = root.findViewById(R.id.ll_empty);

        actionbar.addView(actionBarView);

        listView = (ExpandableListView) root.findViewById(R.id.expandlv_contacts);

        assortView = (AssortView) root.findViewById(R.id.assort_contact);

        assortView.setMode(AssortView.Mode.ONLINE);
        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 分组
        initList();

        // 监听用户活动
        initListeners();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Handed to the adapter on each start; the visibility set below covers the state before
        // any update arrives.
        adapter.setEmptyView(emptyView);

        if (controller != null) {
            // The observer and the property listener are registered here and removed in onStop, so
            // the adapter gets no controller updates while the fragment is stopped.
            controller.addObserver(adapter);
        }

        PropertyCenter.getInstance().addPropertyChangeListener(this);

        // A contact count of 0 makes the empty view VISIBLE; a count of 3, for example, makes it
        // GONE.
        if (adapter.getContactCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (controller != null) {
            controller.deleteObserver(adapter);
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);

    }

    private void initList() {
        // A second, separate empty view is added hidden to the list's parent and registered with
        // setEmptyView, so the list shows it whenever the adapter has no groups.
        View empty = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_history_empty, null);
        TextView tv = (TextView) empty.findViewById(R.id.tv_ad_1);
        tv.setText(String.format(getResources().getString(R.string.home_welcomes_ad3), getResources().getString(R.string.indicator_group)));
        empty.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        // Expands only the groups present right now; with 4 groups, indices 0 to 3 are opened, and
        // groups that appear later are not expanded by this loop.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * 展示分享面板
     *
     */
    private void showShareDialog() {
        // Each call creates and shows a new dialog fragment tagged with its class name, with no
        // arguments passed to it.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.show(ft, ShareDialogFragment.class.getName());

    }

    @SuppressWarnings("unchecked")
    private void initListeners() {

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {


                ContactPerson carried = (ContactPerson) adapter.getChild(groupPosition, childPosition);

                // Flips the flag, so a chosen contact becomes unchosen and an unchosen one becomes
                // chosen.
                boolean choosed = !carried.isChoosed();
                carried.setChoosed(choosed);

                ContactPerson relateCarried = null;
                // When isCare() is true, the adapter locates a second entry, starting from this
                // group, and that entry gets the same flag so the two stay in step.
                if (carried.isCare()) {
                    int group = adapter.findGroupIndex(carried, groupPosition);
                    int child = adapter.findChildPosition(carried, group);
                    relateCarried = (ContactPerson) adapter.getChild(group, child);
                    relateCarried.setChoosed(choosed);
                }

                // 刷新UI
                adapter.notifyDataSetChanged();

                // 选择对象放到临时数据存储里
                TemporaryData.save("share_carried", carried);

                // 显示弹出框
                showShareDialog();

                // Returning true marks the click as handled.
                return true;
            }
        });

        assortView.setOnLetterChangedListener(new AssortView.OnLetterChangedListener() {

            // The popup content is inflated once for this listener and reused for every popup it
            // shows.
            View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView contentView = (TextView) menuView.findViewById(R.id.content);

            private android.widget.PopupWindow popupWindow;

            @Override
            public void onTouchReleased() {

                // Runs when the finger leaves the bar; the popup is dismissed and dropped so the
                // next touch builds a new one.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }

            @Override
            public void onLetterChanged(String letter, int index, char character) {

                // Looks up the group keyed by the touched character; indexOfKey gives -1 when no
                // group has that key, such as a letter with no contacts.
                int groupPosition = adapter.getSorter().getGroups().indexOfKey(String.valueOf(character));
                if (groupPosition != -1) {
                    listView.setSelectedGroup(groupPosition);// 定位
                } else if (index == 0) {
                    listView.setSelection(0);
                }

                if (popupWindow != null) {
                    contentView.setText(letter);
                } else {
                    // The first letter of a touch creates a 250 by 250 popup that is not
                    // focusable, centred over the window's decor view; later letters only change
                    // its text.
                    popupWindow = new PopupWindow(menuView, 250, 250, false);
                    popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                contentView.setText(letter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the left action-bar button is handled; title clicks also arrive here and do
        // nothing.
        switch (v.getId()) {
            case R.id.actionbar_left:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {

        // Only the connection-state property triggers a redraw; other property names are ignored.
        if (TextUtils.equals(event.getPropertyName(), "property_connect_state")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
    }
}
