/*
 * Shows one contact's detail page: avatar, remark, nickname, gender icon, age, a care marker, test
 * and chat buttons and, when online, a summary web page. The static starters hand the contact, and
 * optionally a Subscribe, over through TemporaryData. loadArguments reads them from there, or from
 * the saved bundle, both from preLoadData and again from onNewIntent. initUI builds the action bar
 * and views, and postInitUI fills them, syncing the contact from the cache controller when its
 * state flag is set and not 1. refreshView redraws everything from the contactPerson field and
 * ends in updateButtons, so every sync result goes through it. PropertyCenter notices for
 * connection state, refresh and delete are received from postInitUI until onDestroy.
 */
package com.sellarel.cloud.contact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.ChatRoomActivity;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.comp.detect.CentreDetectionActivity;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.network.NetworkClient;
import com.sellarel.widget.RoundedImageView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class ActivityViewFriendDetail extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {

    /**
     * The contact being shown; replaced by the returned copy on each successful refreshContact and
     * written to the saved state under key_contact.
     */
    private ContactPerson           contactPerson;
    private RoundedImageView        headIcon;
    private TextView                markText;
    private TextView                nickText;
    private TextView                ageText;
    private Button                  testButton;
    private Button                  chatButton;
    private ImageView               careImage;
    private ImageView               sexImage;
    /**
     * Shared contact cache from ContactModule; uploads, syncs and removals go through it, and each
     * of those paths does nothing while it is null.
     */
    private ContactPersonController cacheController;
    /**
     * True only when the contact's state flag equals 2; computed once in loadArguments and not
     * recomputed after a sync, it gates the chat button in updateButtons.
     */
    private boolean                 isStateTwo;
    private CloudWebView            summaryWebView;
    /**
     * Optional subscription from startWithSubscribe; when present the chat button opens a session
     * through MessageSessionManager instead of a direct chat.
     */
    private Subscribe               subscribe;

    /**
     * Both listeners are created once and attached to the action bar's right image button by
     * initActionBar, chosen by the contact's state flag.
     */
    private UploadClickListener     uploadListener  = new UploadClickListener();
    private RefreshClickListener    refreshListener = new RefreshClickListener();

    /**
     * Hands the contact over through TemporaryData instead of Intent extras; loadArguments reads
     * it back under the same key.
     */
    public static void start(Context context, ContactPerson contactPerson) {
        TemporaryData.save("key_contact", contactPerson);
        context.startActivity(new Intent(context, ActivityViewFriendDetail.class));
    }

    /**
     * Like start, but also stores the subscription so the chat button opens a subscription
     * session.
     */
    public static void startWithSubscribe(final Context context, ContactPerson contactPerson, Subscribe subscribe) {
        TemporaryData.save("key_contact", contactPerson);
        TemporaryData.save("key_subscribe", subscribe);
        context.startActivity(new Intent(context, ActivityViewFriendDetail.class));
    }

    /**
     * TemporaryData is read after the bundle, so its entries win over saved state. With no contact
     * from either source the activity finishes; otherwise it takes the cache controller and
     * computes isStateTwo. Passing null, as onNewIntent does, skips the bundle entirely.
     */
    private void loadArguments(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            this.contactPerson = savedInstanceState.getParcelable("key_contact");
            this.subscribe = savedInstanceState.getParcelable("key_subscribe");
        }

        if (TemporaryData.containsKey("key_contact")) {
            this.contactPerson = (ContactPerson) TemporaryData.get("key_contact");
        }

        if (TemporaryData.containsKey("key_subscribe")) {
            this.subscribe = (Subscribe) TemporaryData.get("key_subscribe");
        }

        if (this.contactPerson == null) {
            finish();
        } else {

            // Debug builds only: toasts the contact's name and its HighSugar extra flag,
            // defaulting to false.
            if (AppConfig.DEBUG) {
                Toasts.showMessage(this, contactPerson.getDisplayName() + "是否有糖尿病：" + contactPerson.getExtsValue(ContactPerson.ExtraBodyState.HighSugar, false));
            }

            cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
            // Comparing through Integer.equals avoids unboxing, so a null state flag simply gives
            // false.
            isStateTwo = Integer.valueOf(2).equals(contactPerson.getStateFlag());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first, but the contact itself is re-read from TemporaryData,
        // not from the intent.
        setIntent(intent);
        loadArguments(null);
        // The old web view is destroyed before initUI calls setContentView again, which brings in
        // a fresh one.
        if (summaryWebView != null) {
            summaryWebView.destroy();
        }
        initUI();
        postInitUI();
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        // On a first launch savedInstanceState is null, so only TemporaryData supplies the
        // contact.
        super.preLoadData(savedInstanceState);
        loadArguments(savedInstanceState);
    }

    /**
     * 检查是否是订阅管理员
     */
    private boolean isAdminTag(String tag) {
        return TextUtils.equals(tag, "subscribe_admin");
    }

    /**
     * Inflates a custom bar with title, back, right image and more buttons; all click through this
     * activity except the right image button, whose listener depends on the state flag. It is
     * called again after a successful upload, rebuilding the buttons from the contact's flag at
     * that moment.
     */
    protected void initActionBar() {

        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layout_params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image_more, null);

        TextView actionBarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_title);
        actionBarTitle.setText(R.string.personal_deatils);
        actionBarTitle.setOnClickListener(this);

        ImageButton leftButton = (ImageButton) actionBarView.findViewById(R.id.actionbar_left);
        leftButton.setBackgroundResource(R.drawable.public_ic_back);
        leftButton.setOnClickListener(this);

        ImageButton rightImageButton = (ImageButton) actionBarView.findViewById(R.id.actionbar_right_image);
        ImageButton rightMoreButton = (ImageButton) actionBarView.findViewById(R.id.actionbar_right_more);
        rightMoreButton.setBackgroundResource(R.drawable.selector_actionbar_more);
        rightMoreButton.setOnClickListener(this);

        if (contactPerson != null) {
            // 如果是管理员 则不显示刷新和更多的按钮
            if (this.isAdminTag(contactPerson.getTag())) {
                rightImageButton.setVisibility(View.GONE);
                rightMoreButton.setVisibility(View.GONE);
            }
            // stateFlag 为 1 时显示上传按钮
            if (contactPerson.getStateFlag() == 1) {
                rightImageButton.setBackgroundResource(android.R.drawable.ic_menu_upload);
                rightImageButton.setOnClickListener(uploadListener);
            } else {
                rightImageButton.setBackgroundResource(R.drawable.selector_actionbar_refresh);
                rightImageButton.setOnClickListener(refreshListener);
            }
        }
        actionBar.setCustomView(actionBarView, layout_params);
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // Clears the Toolbar's content insets so the custom view spans the full width; the cast
        // expects the custom view's parent to be a Toolbar.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    protected void initUI() {
        // The action bar is built before setContentView and reads contactPerson, so loadArguments
        // must already have run.
        initActionBar();

        setContentView(R.layout.activity_view_friend_detail);
        headIcon = (RoundedImageView) findViewById(R.id.tv_group_member_icon);
        markText = (TextView) findViewById(R.id.tv_group_member_mark);
        nickText = (TextView) findViewById(R.id.tv_group_member_nick);
        ageText = (TextView) findViewById(R.id.tv_group_member_age);
        testButton = (Button) findViewById(R.id.btn_test);
        chatButton = (Button) findViewById(R.id.btn_chat);
        careImage = (ImageView) findViewById(R.id.iv_careabout);
        sexImage = (ImageView) findViewById(R.id.tv_group_sex_img);
        summaryWebView = (CloudWebView) findViewById(R.id.cw_summary);
    }

    @Override
    protected void postInitUI() {
        // Checked again because loadArguments only calls finish(), which does not stop the
        // lifecycle calls that follow.
        if (this.contactPerson == null) {
            finish();
        } else {
            refreshView();
            // Contacts with flag 1, the upload state, are shown without a sync; any other non-null
            // flag syncs. Example: flag 2 syncs, flag 1 or null does not.
            if (contactPerson.getStateFlag() != null && contactPerson.getStateFlag() != 1) {
                refreshContact();
            }
        }
        // Registered even when finishing; the matching removal is in onDestroy.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written so loadArguments can restore both objects from the bundle when TemporaryData has
        // no entry for them.
        outState.putParcelable("key_contact", contactPerson);
        outState.putParcelable("key_subscribe", subscribe);
    }

    @Override
    protected void onDestroy() {
        // The web view and any open dialog are released and the PropertyCenter listener removed
        // before super.onDestroy runs.
        if (summaryWebView != null) {
            summaryWebView.destroy();
        }
        dismissDialog();
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroy();
    }

    /**
     * 上传联系人<br/>
     * stateFlag 为 1 时上传，否则只刷新。
     */
    private void uploadContact() {
        // Nothing happens without both a controller and a contact, or for a contact tagged as
        // subscription admin.
        if (cacheController != null && contactPerson != null) {
            if (!isAdminTag(contactPerson.getTag())) {
                if (contactPerson.getStateFlag() == 1) {
                    // On success with action flag 1500 only a toast is shown and the page is left
                    // as it is; otherwise the action bar is rebuilt and the contact synced. The
                    // isFinishing check keeps the callback from touching a closing activity.
                    cacheController.addContact(this, contactPerson, null, false, new OnCompleteListener() {

                        @Override
                        public void onComplete(int taskResultCode, Object result) {
                            if (isFinishing()) return;
                            switch (taskResultCode) {
                                case 0:
                                    ContactPerson cp = (ContactPerson) result;
                                    if (cp.getActionFlag() == 1500) {
                                        Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_029));
                                        return;
                                    } else {
                                        initActionBar();
                                        refreshContact();
                                    }
                                    break;
                                default:
                                    ErrorDialogHelper.showErrorToast(getApplicationContext(), 16, taskResultCode);
                            }
                        }
                    });
                } else {
                    refreshContact();
                }
            }
        }
    }

    /**
     * Syncs the contact and, on result 0, swaps in the returned contact and redraws. On 41200 it
     * removes the contact from the cache and closes the page; any other code shows an error toast.
     * Skipped for admin-tagged contacts and when the controller or contact is null.
     */
    private void refreshContact() {
        if (cacheController != null && contactPerson != null) {
            if (!isAdminTag(contactPerson.getTag())) {
                cacheController.syncPerson(contactPerson, new OnCompleteListener() {
                    
                    @Override
                    public void onComplete(int taskResultCode, Object result) {
                        switch (taskResultCode) {
                            case 0:
                                // The finishing check sits only on the success path; the removal
                                // path below still runs while finishing.
                                if (isFinishing()) return;
                                contactPerson = (ContactPerson) result;
                                refreshView();
                                break;
                            case 41200: {// 这个联系人已经不存在了
                                // The contact is invalidated and removed through removePerson,
                                // then also looked up by ID in a snapshot so its list entry can be
                                // removed by index.
                                contactPerson.invalidate();
                                ContactPersonDao model   = (ContactPersonDao) cacheController.getModel();
                                model.removePerson(contactPerson);
                                
                                int    id       = contactPerson.getContactPersonID();
                                int    position = -1;
                                List<ContactPerson> elements = model.snapshot();

                                // Finding the index and removing it both run while holding the
                                // controller's lock.
                                synchronized (cacheController) {
                                    for (int i = 0; i < elements.size(); i++) {
                                        ContactPerson forward = elements.get(i);
                                        // The loop never breaks, so position ends at the last
                                        // match or stays -1; for example IDs [5, 7, 5] with id 5
                                        // give position 2.
                                        position = (forward.getContactPersonID() == id) ? i : position;
                                    }
                                    if (position >= 0) {
                                        // A failing remove is ignored, so the cache is still
                                        // refreshed and the page still closes.
                                        try {
                                            model.remove(position);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                cacheController.refresh(null, null, null);
                                
                                finish();
                                break;
                            }
                            default:
                                ErrorDialogHelper.showErrorToast(getApplicationContext(), 16, taskResultCode);
                        }

                    }
                });
            }
        }
    }

    @SuppressLint("NewApi")
    private void refreshView() {
        if (contactPerson != null) {
            Account loginAccount = AccountProxy.getInstance().getCurrentAccount();

            // The ID-card views are looked up on every redraw and always hidden.
            TextView idCodeText = (TextView) findViewById(R.id.tv_idcode);
            TextView idCodeDisplay = (TextView) findViewById(R.id.tv_idcode_display);

            idCodeText.setVisibility(View.GONE);
            idCodeDisplay.setVisibility(View.GONE);
            markText.setText(contactPerson.getRemark());
            String ageString = "0";

            if (contactPerson.getGender() == null) {
                // A null gender clears the icon and leaves the test button's text as it was.
                sexImage.setBackgroundResource(0);
            } else {
                boolean isMale = contactPerson.getGender();
                sexImage.setBackgroundResource(isMale ? R.drawable.gender_male : R.drawable.gender_female);
                if (isMale) {
                    testButton.setText(getString(R.string.his_test_permissions));
                } else {
                    testButton.setText(getString(R.string.her_test_permissions));
                }
            }

            nickText.setText(contactPerson.getNickname());
            if (contactPerson.getAge() == null) {
                ageString = "0";
            } else {
                ageString = String.valueOf(contactPerson.getAge());
            }
            // String.valueOf(0) is "0", so a null or zero age both fall back to the ID card when
            // it has exactly 18 characters. Example: age null with an 18-character card shows the
            // derived age; age 0 with a 15-character card shows 0.
            if ("0".equals(ageString) && !TextUtils.isEmpty(contactPerson.getIDCard()) && contactPerson.getIDCard().length() == 18) {
                ageString = AccountValidator.getAgeFromIdCard(contactPerson.getIDCard());
            }
            ageText.setText(ageString);
            // The age unit string is appended after the number.
            ageText.append(getString(R.string.china_age));
            careImage.setVisibility(contactPerson.isCare() ? View.VISIBLE : View.GONE);

            ImageLoader.getInstance().loadImageDefault(contactPerson.getDisplayHeadPortraits(), headIcon);

            // 网络可用才加载数据统计
            if (!NetworkUtils.isConnected(this)) {

                summaryWebView.setVisibility(View.GONE);

            } else if (contactPerson.getStateFlag() != 1) {

                // The view is made visible even with no logged-in account, in which case no new
                // page is loaded.
                summaryWebView.setVisibility(View.VISIBLE);

                if (loginAccount != null) {
                    String access_token = loginAccount.getAccessToken();
                    summaryWebView.setVisibility(View.VISIBLE);

                    // formatUrl fills the two %s placeholders in order with the contact's ID and
                    // the current access token.
                    String refImgUrl = NetworkClient.formatUrl("/app/peekSummary?syncid=%s&access_token=%s", contactPerson.getContactPersonID(), access_token);
                    summaryWebView.loadUrl(refImgUrl);
                }
            } else {
                summaryWebView.setVisibility(View.GONE);
            }

            // Button states and the summary's touch handling are reapplied on every redraw.
            updateButtons();
        }
    }

    /**
     * The test button is enabled only when gauging is allowed, and chat only when chat is allowed
     * and isStateTwo is true. A blocked test button is disabled, while a blocked chat button is
     * restyled and made unclickable instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateButtons() {

        if (!contactPerson.getAllowgaugeFM()) {
            testButton.setTextColor(getResources().getColor(R.color.selector_chat_set));
            testButton.setEnabled(false);
        } else {
            testButton.setTextColor(Color.WHITE);
            testButton.setEnabled(true);
            testButton.setOnClickListener(this);
        }

        if (!contactPerson.getAllowchatFM() || !isStateTwo) {
            chatButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.group_btn_white_pressed));
            chatButton.setTextColor(getResources().getColor(R.color.selector_chat_set));
            chatButton.setClickable(false);
        } else {
            chatButton.setClickable(true);
            chatButton.setOnClickListener(this);
        }

        // Type 0 hides the summary and falls through to default, which removes the touch listener;
        // 1 and 2 install a tap listener that opens the summary page; any other value only removes
        // the listener.
        switch (contactPerson.getAllowViewTypeFM()) {

            case 0: // 不可见
                summaryWebView.setVisibility(View.GONE);

            default:
                summaryWebView.setOnTouchListener(null);
                break;

            case 1:
            case 2: // 可见
                // Returns true for every event, so the web view gets no touches itself while this
                // listener is set; touch state lives in the activity's fields.
                summaryWebView.setOnTouchListener(new View.OnTouchListener() {

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downPoint = new Point((int) event.getX(), (int) event.getY());
                                touchMoved = false;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                touchMoved = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                upPoint = new Point((int) event.getX(), (int) event.getY());
                                // A release counts as a click when it lands less than 50 px from
                                // the down point on both axes. The page opens unless the finger
                                // moved and ended outside that box: down (100,100), a move, up
                                // (130,140) still opens; up (100,170) does not.
                                boolean looksLikeClick = (Math.abs(upPoint.x - downPoint.x) < 50) && (Math.abs(upPoint.y - downPoint.y) < 50);

                                if (touchMoved && !looksLikeClick) {
                                    break;
                                }

                                // Stored under the ContactPerson class name, the same key
                                // ActivityViewFriendGeguaData reads its contact from.
                                TemporaryData.save(ContactPerson.class.getName(), contactPerson);

                                ActivityWebViewContainer.callMe(ActivityViewFriendDetail.this);

                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                break;
        }
    }

    /**
     * Attached to the right image button when the state flag is 1.
     */
    class UploadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            uploadContact();
        }
    }

    /**
     * Attached to the right image button for any other state flag.
     */
    class RefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            refreshContact();
        }
    }

    /* 触屏操作相关 */
    Point   downPoint; // 按下点
    Point   upPoint; // 抬起点

    /**
     * Set on any ACTION_MOVE and reset on ACTION_DOWN; with the 50 px box it decides whether a
     * release is a tap.
     */
    boolean touchMoved = false;

    @Override
    public void onClick(View v) {

        // The title also routes here but has no case, so clicking it does nothing.
        switch (v.getId()) {
            case R.id.actionbar_left:// 返回键
                finish();
                break;

            case R.id.btn_test: // 检测
                CentreDetectionActivity.start(this, contactPerson);
                break;

            case R.id.btn_chat:// 私聊
                if (subscribe != null) {
                    Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
                    // For a subscription chat the contact's id is set to its contact person ID and
                    // the subscription attached before a session is fetched or created for the
                    // current account; propertyChange later matches refresh notices against this
                    // same id.
                    contactPerson.setId(contactPerson.getContactPersonID());
                    contactPerson.attach(subscribe);
                    ChatRoomActivity.launch(this, MessageSessionManager.getOrCreateSession(currentAccount, contactPerson, 4098));
                } else {
                    ChatRoomActivity.launch(this, contactPerson);
                }
                break;

            case R.id.actionbar_right_more:// 更多操作
                // The contact reaches the settings page under its own TemporaryData key.
                TemporaryData.save("contact_person_detail", contactPerson);
                ActivityViewFriendDetailSetting.start(ActivityViewFriendDetail.this);
                break;

        }

    }

    /** 私有对话框 */
    private AlertDialog dialog        = null;
    private Account     loginAccount  = null;
    private Account     cachedAccount = null;

    /**
     * Does nothing unless a dialog exists and is showing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    
    
    /**
     * A connection change hides the summary and redraws, which shows it again if the network is
     * up. A refresh notice resyncs only when its Integer value equals the contact's id; a delete
     * notice closes the page whatever contact it names.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (TextUtils.equals(evt.getPropertyName(), "property_connect_state")) {
            summaryWebView.setVisibility(View.GONE);
            refreshView();
        } else if (evt.getPropertyName().equals("property_cp_detail_refresh")) {
            Integer id = (Integer) evt.getNewValue();
            if (id != null && id.intValue() == contactPerson.getId().intValue()) {
                refreshContact();
            }
        } else if (evt.getPropertyName().equals("property_cp_detail_del")) {
            finish();
        }
    }

}
