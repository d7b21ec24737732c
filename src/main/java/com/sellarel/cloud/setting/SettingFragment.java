/*
 * Builds the account page: it shows the current account's avatar, nickname, login name, balance
 * and coupon count, and routes taps on its rows to other screens. onAttach captures the account,
 * onCreateView binds the views, and onActivityCreated reads the login name, wires the shared click
 * listener and fills the views through showAccount. onStart refreshes balance, coupons and the
 * contacts red dot and registers with PropertyCenter, whose account and avatar refresh events
 * redraw the header until onDestroy unregisters. Several actions check the network first and pass
 * the current account's access token to the screen they open.
 */
package com.sellarel.cloud.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.AppSession;
import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.ContactActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.home.recommend.RecommendationLoader;
import com.sellarel.cloud.home.model.ServiceCount;
import com.sellarel.cloud.recharge.RechargeRecordActivity;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.cloud.share.AppShare;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.subscribe.CouponsActivity;
import com.sellarel.widget.RoundedImageView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Receives PropertyCenter events as a PropertyChangeListener; propertyChange handles two event
 * names.
 */
public class SettingFragment extends BaseFragment implements PropertyChangeListener {
    private LinearLayout personInfoLayout;
    private LinearLayout accountBalanceLayout;
    private LinearLayout qaLayout;
    private LinearLayout couponsLayout;
    private LinearLayout healthLayout;
    private LinearLayout settingLayout;
    private LinearLayout sharedLayout;
    private LinearLayout aboutLayout;
    private TextView aboutText;
    private TextView nameText;
    private TextView accountText;
    /**
     * Visible while the recommendation response reports unread contacts, as set in
     * loadUnreadStatus.
     */
    private View contactsRedDot;
    private RelativeLayout contactsLayout;
    private RoundedImageView avatarImage;
    private Account account;
    private TextView balanceText;
    private TextView couponsText;
    private ImageView backButton;
    @Deprecated
    private String loginAccount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The account is captured at attach and again on an account refresh event, and
        // showAccount and refreshAvatar read this field. Balance and coupons re-read the
        // current account every time instead.
        account = AccountProxy.getInstance().getCurrentAccount();
    }

    /**
     * Hides the host activity's view with id head when the activity has one; when none is found
     * the step is skipped.
     */
    @Override
    protected void refreshData() {
        View head = getActivity().findViewById(R.id.head);
        if (head != null) {
            head.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        personInfoLayout = (LinearLayout) view.findViewById(R.id.person_info);
        aboutText = (TextView) view.findViewById(R.id.tv_about);
        aboutLayout = (LinearLayout) view.findViewById(R.id.ll_about);
        healthLayout = (LinearLayout) view.findViewById(R.id.ll_health);
        sharedLayout = (LinearLayout) view.findViewById(R.id.ll_shared);
        accountText = (TextView) view.findViewById(R.id.tv_login_account);
        avatarImage = (RoundedImageView) view.findViewById(R.id.im_personal_icon);
        nameText = (TextView) view.findViewById(R.id.tv_personal_name);
        settingLayout = (LinearLayout) view.findViewById(R.id.ll_setting);
        balanceText = (TextView) view.findViewById(R.id.tv_balance);
        accountBalanceLayout = (LinearLayout) view.findViewById(R.id.ll_account_balance);
        qaLayout = (LinearLayout) view.findViewById(R.id.ll_qa);
        couponsLayout = (LinearLayout) view.findViewById(R.id.ll_account_coupons);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        couponsText = (TextView) view.findViewById(R.id.tv_coupons);
        contactsLayout = (RelativeLayout) view.findViewById(R.id.ll_account_contacts);
        // Each lookup expects the id in fragment_setting; a missing one leaves its field null, and
        // the later setOnClickListener or setText call on it would throw.
        contactsRedDot = view.findViewById(R.id.iv_contacts_red);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be read before showAccount, which shows it in accountText.
        loginAccount = AppSession.getInstance().getLoginName();
        initViews();
        showAccount();
    }

    public void initViews() {

        // One listener instance serves every clickable view and dispatches by view id.
        SettingClickListener listener = new SettingClickListener();
        // Only the first true flag labels the about row: with isDeveloper and TEST_MODE both set,
        // only the developer label is appended after the existing about text.
        if (com.sellarel.framework.AppConfig.isDeveloper) {
            aboutText.append(Html.fromHtml("<b>(开发模式)</b>"));
        } else if (com.sellarel.framework.AppConfig.TEST_MODE) {
            aboutText.append(Html.fromHtml("<b>(测试模式)</b>"));
        } else if (com.sellarel.framework.AppConfig.FACTORY_MODE) {
            aboutText.append(Html.fromHtml("<b>(工厂校验模式)</b>"));
        }
        avatarImage.setOnClickListener(listener);
        personInfoLayout.setOnClickListener(listener);
        aboutLayout.setOnClickListener(listener);
        healthLayout.setOnClickListener(listener);
        sharedLayout.setOnClickListener(listener);
        settingLayout.setOnClickListener(listener);
        accountBalanceLayout.setOnClickListener(listener);
        qaLayout.setOnClickListener(listener);
        couponsLayout.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
        contactsLayout.setOnClickListener(listener);
    }

    private void showAccount() {
        // With no account nothing is drawn, and balance and coupons are not refreshed here either.
        if (account == null) {
            return;
        }

        // An empty avatar URL leaves the image view as it is instead of loading.
        if (!TextUtils.isEmpty(account.getHeadPortRait())) {
            ImageLoader.loadImageDefault(
                    account.getHeadPortRait(), avatarImage);
        }

        nameText.setText(account.getNickname());

        // Developer builds add the account id to the name, so nickname Ann with id 42 shows
        // Ann(42).
        if (com.sellarel.framework.AppConfig.isDeveloper) {
            nameText.append("(" + account.getId() + ")");
        }
        // 展示登陆账号。
        accountText.setText(loginAccount);

        // 判断是否展示问答
        if (TextUtils.equals(AccountSettings.getInstance().getManageScheme(), "--") || TextUtils.equals(AccountSettings.getInstance().getManageScheme(), "D")) {
            // A manage scheme of "--" or "D" hides the Q&A row; any other value, null included,
            // shows it.
            qaLayout.setVisibility(View.GONE);
        } else {
            qaLayout.setVisibility(View.VISIBLE);
        }
        // These two read AccountProxy directly rather than the account field.
        refreshBalance();
        refreshCoupons();
    }

    private void refreshAvatar() {
        if (account != null && !TextUtils.isEmpty(account.getHeadPortRait())) {
            ImageLoader.loadImageDefault(
                    account.getHeadPortRait(), avatarImage);
        }
    }

    /**
     * With no current account the previous balance text stays.
     */
    private void refreshBalance() {
        if (AccountProxy.getInstance().getCurrentAccount() != null) {
            balanceText.setText(AccountProxy.getInstance().getCurrentAccount().getDisplayBalance());
        }
    }

    private void refreshCoupons() {
        if (AccountProxy.getInstance().getCurrentAccount() != null) {
            // String.valueOf turns the coupon value into text before it is set.
            couponsText.setText(String.valueOf(AccountProxy.getInstance().getCurrentAccount().getCoupon()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so values changed while the page was in the background show when it
        // returns.
        refreshBalance();
        refreshCoupons();
        loadUnreadStatus();
        // Removing before adding keeps a single registration across repeated onStart calls; the
        // listener stays registered through onStop and is removed only in onDestroy, so events can
        // arrive while the page is stopped.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    private void loadUnreadStatus() {
        Account current = AccountProxy.getInstance().getCurrentAccount();
        // Without a logged-in account there is no token, so no request is made and the red dot
        // keeps its current state.
        if (current == null) {
            return;
        }
        RecommendationLoader.fetchRecommendations(current.getAccessToken())
                .subscribe(new ResultDispatchSubscriber(getContext()) {
                    @Override
                    public void onNext(Object t) {
                        // Each emitted item is cast to ServiceCount; an item of another type would
                        // throw ClassCastException.
                        handleServiceCount((ServiceCount) t);
                    }

                    public void handleServiceCount(ServiceCount serviceCount) {
                        // A contact count of 3 shows the dot; 0 or a negative count hides it.
                        if (serviceCount.contact > 0) {
                            contactsRedDot.setVisibility(View.VISIBLE);
                        } else {
                            contactsRedDot.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 健康意见
     */
    public void openHealthOpinion() {
        // When offline, a toast is shown and nothing opens.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.error_net_connect, Toast.LENGTH_SHORT).show();
            return;
        }

        // Passes the current account's access token along with fixed arguments for the health
        // page.
        ProfileActivity.start(this.getActivity(), AccountProxy.getInstance().getCurrentAccount().getAccessToken(), "_manage", getResources().getString(R.string.health_title), 300, "health");

    }

    /**
     * 问答记录
     */
    public void openQaRecords() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.error_net_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        // Same launch pattern as openHealthOpinion, with the "_dynamic" key, the Q&A title, 0 and
        // a null last argument.
        ProfileActivity.start(this.getActivity(), AccountProxy.getInstance().getCurrentAccount().getAccessToken(), "_dynamic", getResources().getString(R.string.profile_qa), 0, null);
    }

    public void openContacts() {
        ContactActivity.start(getContext());
    }

    public void openActivity(Class<?> activityClass) {
        // Plain explicit intent with no extras, started from this fragment.
        startActivity(new Intent(getActivity(), activityClass));
    }

    private void shareApp() {
        // When not connected, an error dialog appears instead of the share.
        boolean isConnected = NetworkUtils.isConnected(getActivity());
        if (isConnected)
            new AppShare(getActivity()).onShareDone();
        else
            ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onStart; after this, no account or avatar events reach this
        // fragment.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events with any other property name are ignored.
        if (event.getPropertyName().equals("property_refresh_account")) {
            try {
                // Re-reads the account first, so showAccount and a later refreshAvatar both use
                // the new one.
                account = AccountProxy.getInstance().getCurrentAccount();
                showAccount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getPropertyName().equals("property_refresh_avatar")) {
            try {
                // Uses the account field as it stands, so only the image is reloaded.
                refreshAvatar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置页面的点击事件
     *
     */
    public class SettingClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(android.view.View v) {

            // Ids without a case fall through the switch and do nothing.
            switch (v.getId()) {
                case R.id.im_personal_icon:
                    // 打开个人信息
                    openActivity(SettingPersonalInfoActivity.class);
                    break;
                case R.id.iv_back:
                    // Closes the whole host activity rather than removing only this fragment.
                    getActivity().finish();
                    break;
                case R.id.ll_setting:
                    openActivity(SettingManageActivity.class);
                    break;
                case R.id.ll_shared:
                    shareApp();
                    break;
                case R.id.ll_about:
                    // 关于云平台我们
                    openActivity(SettingAboutActivity.class);
                    break;
                case R.id.ll_health:
                    openHealthOpinion();
                    break;
                case R.id.ll_qa:
                    openQaRecords();
                    break;
                case R.id.ll_account_contacts:
                    openContacts();
                    break;
                case R.id.ll_account_balance:
                    openActivity(RechargeRecordActivity.class);
                    break;
                case R.id.ll_account_coupons:
                    // Hands the current account object to the coupons screen; as the last case it
                    // needs no break.
                    CouponsActivity.start(getContext(), AccountProxy.getInstance().getCurrentAccount());
            }
        }

    }
}
