/*
 * Shows a contact's measurement data as tabbed pages, one per current measure module. onCreate
 * takes the contact from TemporaryData under the ContactPerson class name, or from the saved
 * bundle on recreation, and finishes if there is none. loadModules then asks each module's paging
 * controller for a fragment bound to this contact and the current account, pairing each fragment
 * with a tab title. The adapter receives both lists and the TabPageIndicator follows the
 * ViewPager.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.ContactPagerAdapter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;
import com.sellarel.widget.viewpager.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ActivityViewFriendGeguaData extends BasePermissionActivity implements View.OnClickListener {

    private List<Fragment>        fragments;
    private List<String>          titles;
    private Account               account;
    private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_END;
    private ContactPerson          contactPerson;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityViewFriendGeguaData.class));
    }

    /**
     * The current account is read when the activity object is constructed, before onCreate, and
     * every module controller is bound to it.
     */
    public ActivityViewFriendGeguaData() {
        account = AccountProxy.getInstance().getCurrentAccount();
        titles = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layout_params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);

        TextView titleText = (TextView) actionBarView.findViewById(R.id.actionbar_title);
        titleText.setText(R.string.measure_dataweb);

        ImageButton backImage = (ImageButton) actionBarView.findViewById(R.id.actionbar_left);
        backImage.setImageResource(R.drawable.public_ic_back);
        backImage.setOnClickListener(this);

        actionBar.setCustomView(actionBarView, layout_params);
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // Clears the Toolbar's content insets so the custom bar spans the full width.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A first launch reads only TemporaryData; a recreated activity reads only the bundle
        // written by onSaveInstanceState.
        if (savedInstanceState == null) {
            if (TemporaryData.containsKey(ContactPerson.class.getName())) {
                contactPerson = (ContactPerson) TemporaryData.get(ContactPerson.class.getName());
            }
        } else {
            contactPerson = savedInstanceState.getParcelable("key_contact");
        }

        // Without a contact the page closes at once and nothing else is built.
        if (contactPerson == null) {
            finish();
            return;
        }

        initActionBar();

        setContentView(R.layout.activity_view_friend_geguadata);

        TabPageIndicator pageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);

        // 按模块填充数据
        loadModules();

        ContactPagerAdapter adapter = new ContactPagerAdapter(getSupportFragmentManager());
        adapter.setData(titles, fragments);
        // 为ViewPager设置适配器
        pager.setAdapter(adapter);
        // 把ViewPager标题集装箱和ViewPager联系起来
        pageIndicator.setViewPager(pager);

    }

    /**
     * Rebuilds titles and fragments in step, adding a title only when a fragment was created, so
     * both lists keep the same length and order. Names containing the weight string get the weight
     * and body-fat title, the ear-temperature module gets the body-temperature title, and others
     * keep their own name.
     */
    private void loadModules() {
        List<MeasureModule<?>> currentModules = ModuleManager.getInstance().getCurrentModules();
        fragments.clear();
        titles.clear();
        for (MeasureModule<?> measureModule : currentModules) {
            Fragment moduleFragment = createModuleFragment(measureModule);
            if (moduleFragment != null) {
                fragments.add(moduleFragment);
                if (measureModule.getName().contains(getString(R.string.weight))) {
                    titles.add(getString(R.string.weight_body_fat_name));
                } else if (TextUtils.equals(measureModule.getName(), getResources().getString(R.string.ear_temperature))) {
                    titles.add(getResources().getString(R.string.body_temperature));
                } else {
                    titles.add(measureModule.getName());
                }
            }
        }
    }

    /**
     * Binds the module's shared paging controller to this contact, module and account, starts
     * loading, then asks it for a fragment; a null fragment makes loadModules skip the module. The
     * cast expects every module's cache controller to be a PagingDataController.
     */
    private Fragment createModuleFragment(MeasureModule<?> module) {
        PagingDataController controller = (PagingDataController) module.getCacheController();
        // The person, module and account are set before the refresh and the loads, so the data
        // is fetched for this contact.
        controller.setProxyPerson2(contactPerson);
        controller.setCacheModule(module);
        controller.setTag(module.getModuleID());
        controller.setAccount(account);
        // refresh, loadOlder and loadNewer run in that order right after setup.
        controller.refresh(null, null, null);
        controller.loadOlder();
        controller.loadNewer();
        return controller.getFragment(4097, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity can restore the contact from the bundle.
        outState.putParcelable("key_contact", contactPerson);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            default:
                break;
        }
    }

}
