package com.sellarel.cloud.contact;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.adapter.AdapterListUnSynchroFriend;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/*
 * 显示 缓存 未被同步的联系人
 */
public class ActivityListUnSynchroFriend extends BasePermissionActivity
        implements View.OnClickListener, PropertyChangeListener {

    private AdapterListUnSynchroFriend adapter;
    private ListView listView;
    private ContactPersonController contactCacheController;
    /**
     * Starting at -1 lets the first upload click always pass the interval check.
     */
    private long lastSyncTime = -1;
    /**
     * Upload clicks within 1000 ms of the last accepted one are ignored.
     */
    private int syncIntervalMs = 1 * 1000;

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
        TextView mTitleView = (TextView) v.findViewById(R.id.actionbar_title);
        mTitleView.setText(R.string.unsynchro);

        ImageButton imtLeft = (ImageButton) v.findViewById(R.id.actionbar_left);
        imtLeft.setImageResource(R.drawable.public_ic_back);
        imtLeft.setOnClickListener(this);

        ImageButton imtRight = (ImageButton) v.findViewById(R.id.actionbar_right);
        imtRight.setImageResource(android.R.drawable.ic_menu_upload);
        imtRight.setOnClickListener(this);

        actionBar.setCustomView(v, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        /* 去掉ToolBar与Activity内容区域之间的缝隙 */
        Toolbar parent = null;
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new AdapterListUnSynchroFriend(this);

            if (contactCacheController != null) {
                adapter.setContactCache((ContactPersonDao) contactCacheController
                        .getModel());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_list_gegua_friend);

        listView = (ListView) findViewById(R.id.lv_unsynchro_contact);
        contactCacheController = (ContactPersonController) ContactModule
                .getInstance().getCacheController();

        this.initAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (contactCacheController != null) {
            // The observer and property listener are added here and removed in onStop, so updates
            // only reach this screen while it is visible.
            contactCacheController.addObserver(adapter);
        }
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (contactCacheController != null) {
            contactCacheController.deleteObserver(adapter);
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void finish() {
        // Every exit through finish, including the back button, fires property_cp_list with null
        // values so listeners are notified.
        PropertyCenter.getInstance().firePropertyChange(
                "property_cp_list", null, null);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                // 再次同步未同步的联系人
                syncAllContacts();
                break;
        }

    }

    /**
     * 同步所有标记为未同步的联系人。
     */
    private void syncAllContacts() {
        long now = System.currentTimeMillis();
        // The timestamp is updated before the list is checked, so a click that finds nothing to
        // sync still starts the interval.
        if (now - lastSyncTime > syncIntervalMs) {
            lastSyncTime = now;
        } else {
            return;
        }

        List<ContactPerson> unsynchroContacts = adapter.getUnsynchroContacts();
        // With nothing unsynced, only a message is shown and no request is made.
        if (unsynchroContacts == null || unsynchroContacts.size() == 0) {
            Toasts.showMessage(getApplicationContext(),
                    getString(R.string.CONTACT_CODE_039));
            return;
        }

        for (ContactPerson item : adapter.getUnsynchroContacts()) {
            // Each contact is sent with its own addContact call.
            contactCacheController.addContact(this, item, null, true, null);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {

        // Both property names only redraw the list; any other property is ignored.
        if (event.getPropertyName().equals("property_connect_state")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (event.getPropertyName().equals("property_contact_sync")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

}
