/*
 * Home screen that hosts HomeFragment and runs app-wide startup work. Initial loading in
 * preLoadData resets a daily prescription flag, fetches modules, starts queued uploads, refreshes
 * the contact and check-list caches and handles a push stored in TemporaryData. onNewIntent
 * handles such a stored push again when launch reuses the instance. Each onStart refreshes account
 * details, asks for location and storage permissions, schedules medication alarms and registers
 * for EventBus and PropertyCenter events, and onDestroy releases them. handlePush sends a push to
 * a chat, notice, login, web page or service screen by its intent type, and syncs contacts or
 * subscriptions first when the target is not cached locally.
 */
package com.sellarel.cloud.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sellarel.AppSession;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.defender.DefenderManager;
import com.sellarel.cloud.base.defender.PushNotifier;
import com.sellarel.cloud.base.label.LabelingManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.other.UnreadMessageCenter;
import com.sellarel.cloud.base.util.ActivityMonitor;
import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.bridge.data.FinishEvent;
import com.sellarel.cloud.comp.chatroom.ChatRoomActivity;
import com.sellarel.cloud.comp.chatroom.MessageSessionActivity;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.NotifyActivity;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.dialog.PushDialogActivity;
import com.sellarel.cloud.home.fragment.HomeFragment;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.setting.SettingPersonalInfoActivity;
import com.sellarel.cloud.subscribe.controller.ServiceSubscribeController;
import com.sellarel.cloud.subscribe.store.SubscribeDao;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.HttpSender;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ActivityUtil;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.mcloud.event.EventRefresh;
import com.sellarel.mcloud.event.OrderEvent;
import com.sellarel.mcloud.upload.UploadManager;
import com.sellarel.mcloud.util.FragmentHelper;
import com.sellarel.medication.service.MedicationService;
import com.sellarel.subscribe.MessageDetailActivity;
import com.sellarel.subscribe.ServiceMenuActivity;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model2.PushMessage;
import com.sellarel.subscribe.model2.ServiceUpdateEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页。
 */

public class MainTabsActivity extends BasePermissionActivity implements PropertyChangeListener {
    /**
     * Set in initUI and kept so that account callbacks can pass the fetched avatar URL into it;
     * the callbacks skip this while it is still null.
     */
    private HomeFragment homeFragment;
    /**
     * 第一次进入主页时存在的 延迟操作
     */
    private int pendingState = 0;
    private String pendingPushTitle = null;
    private String pendingPushContent = null;
    private String pendingPushUrl = null;
    private int selectedTab = -1;

    /**
     * 启动App进入主页
     *
     * @param context
     */
    public static void launch(Context context) {
        // Does nothing when this activity is already on top, so a repeated launch does not restart
        // it.
        boolean isMainActivity = TextUtils.equals(ActivityUtil.getTopActivityName(context), MainTabsActivity.class.getName());
        if (!isMainActivity) {
            Intent intent = new Intent();
            intent.setClass(context, MainTabsActivity.class);
            // CLEAR_TOP with SINGLE_TOP removes activities above an existing instance and delivers
            // the intent to that instance through onNewIntent instead of creating a copy; NEW_TASK
            // lets a non-activity context start it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When launch reuses an existing instance, this is where a push stored in TemporaryData
        // gets handled, instead of through loadInitialData.
        handlePendingPush();
    }

    /**
     * Overrides without calling super, so nothing, not even fragment state, is written to outState
     * when the system saves this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    private void handlePendingPush() {
        // The pending push is stored under the CloudPush class name; when no entry exists under
        // that key, nothing happens.
        boolean containsKey = (TemporaryData.containsKey(CloudPush.class.getName()));
        if (containsKey) {
            CloudPush poll = (CloudPush) TemporaryData.get(CloudPush.class.getName());
            handlePush(poll);
        }
    }

    /**
     * 加载比较耗时或者不可直接使用的数据
     */
    private void loadInitialData() {
        resetDailyFlagIfNeeded();
        ModuleManager.getInstance().fetchModulesFromServer(this, AppConfig.DEBUG);
        // pendingState is passed to AppSession and replaced by whatever it returns, so the field
        // carries that state from one call to the next.
        pendingState = AppSession.getInstance().updatePendingState(pendingState);
        handlePendingPush();
    }

    /**
     * 根据跨天重置体检标签
     */
    private void resetDailyFlagIfNeeded() {
        // Compares the stored prescription time with now by calendar year and day of year in the
        // default time zone, not by a 24-hour gap. A value stored at 23:50 yesterday is cleared at
        // 00:10 today, while one stored at 00:10 today survives until midnight; only a different
        // day reaches the clearing branch.
        long ExtranealPrescriptionTime = AccountSettings.getInstance().getExtranealPrescriptionTime();
        Calendar oldCl = Calendar.getInstance(Locale.getDefault());
        Calendar curCl = Calendar.getInstance(Locale.getDefault());
        oldCl.setTime(new Date(ExtranealPrescriptionTime));
        curCl.setTime(new Date());
        // 判断是否为同一天
        if (oldCl.get(Calendar.YEAR) == curCl.get(Calendar.YEAR) && oldCl.get(Calendar.DAY_OF_YEAR) == curCl.get(Calendar.DAY_OF_YEAR)) {
        } else {
            AccountSettings.getInstance().clearExtranealPrescription();
        }
    }

    @Override
    protected void preLoadData(Bundle bundle) {
        super.preLoadData(bundle);
        // Runs the daily reset, module fetch, pending-state update and stored push before the
        // upload queue for the current account starts.
        loadInitialData();
        // 执行上传任务队列
        UploadManager.getInstance().executeTasks(AccountProxy.getInstance().getCurrentAccount());

        ((ContactPersonController) (ContactModule.getInstance().getCacheController()))
                .refresh(null, null, null);

        // Like the contact refresh above, this check-list cache refresh passes no callback, so
        // preLoadData returns without waiting for either.
        ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl().refresh(null, null, null);

        // Resets the static ActivityMonitor.isMonitoring flag. onDestroy resets it again, and
        // onStart calls ActivityMonitor.startMonitor.
        ActivityMonitor.isMonitoring = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 获取用户信息
        AccountProxy.getInstance().getAccountDetailWithCallback(new OnCompleteListener() {
            @Override
            public void onComplete(int state, Object obj) {
                // State 0 means the account detail fetch succeeded. Only then is EmptyEvent posted
                // and the avatar reloaded from the fresh account.
                if (state == 0) {
                    Log.d(getClass().getSimpleName(), "获取用户信息成功");
                    EventBus.getDefault().post(new AccountProxy.EmptyEvent());
                    if (homeFragment != null) {
                        String portRaitUrl = AccountProxy.getInstance().getCurrentAccount().getHeadPortRait();
                        homeFragment.loadAvatar(portRaitUrl);
                    }
                }
                // Runs after success and failure alike, so the profile prompt is checked on every
                // onStart once the fetch returns; showPerfectInfoDialog keeps a second copy from
                // appearing.
                showPerfectInfoDialog();
            }
        });
        // Paired with removePropertyChangeListener in onDestroy; a "property_finish_home" change
        // then closes this screen.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        UnreadMessageCenter.requestUnReadNotification();
        // 6.0后需动态授权
        requestLocationAndStoragePermissions();
        startDeviceMonitor();
        GeguaDataController.getInstance().scanGaguePersons();
        LabelingManager labelingManager = new LabelingManager();
        labelingManager.checkTagVersion();
        // onStart runs on every return to the foreground, but unregister happens only in
        // onDestroy. This check keeps EventBus from throwing on a second register of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Alarms are scheduled again on every onStart, using the current account and its id.
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // 服药提醒:注册服务和闹铃
        MedicationService.scheduleAlarms(this, account.getId(), account);
    }

    private void startDeviceMonitor() {
        ActivityMonitor.startMonitor(this);
    }

    @Override
    protected void initUI() {
        // The inflated root is also passed to setupViews. When an action bar exists, only its
        // title and up arrow are turned off.
        View view = getLayoutInflater().inflate(R.layout.activity_maintabs, null);
        setContentView(view);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.cloud_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        setupViews(view);
        // Each initUI puts a new HomeFragment into R.id.fragment, and the field keeps it for later
        // avatar updates.
        homeFragment = HomeFragment.newInstance();
        FragmentHelper.replaceFragment(getSupportFragmentManager(),homeFragment,R.id.fragment);
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 3000 ms exit. A press at 10000 ms shows the hint and returns
            // true, which consumes it. A press at 11500 ms (1500 ms later) exits the application,
            // finishes, and still falls through to the default key handling. A press at 14000 ms
            // instead shows the hint again and starts a new window.
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                Toast.makeText(this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                CloudApplication.getApplicationInstance().exitApplication(true);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown so that its window does not outlive the
        // activity.
        if (perfectInfoDialog != null) {
            perfectInfoDialog.dismiss();
        }
        ActivityMonitor.isMonitoring = false;
        super.onDestroy();
        // The EventBus and PropertyCenter registrations made in onStart are released only here.
        EventBus.getDefault().unregister(this);
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent arg0) {
        // Any other property name is ignored.
        if (arg0.getPropertyName().equals("property_finish_home")) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRefresh event) {
        ModuleManager.getInstance().fetchModulesFromServer(this, AppConfig.DEBUG);
        AccountProxy.getInstance().getAccountDetailWithCallback(new OnCompleteListener() {
            @Override
            public void onComplete(int state, Object obj) {
                // Unlike the onStart callback, this one ignores state: EmptyEvent is posted and
                // the avatar reloaded even after a failed fetch, and no profile prompt follows.
                EventBus.getDefault().post(new AccountProxy.EmptyEvent());
                if (homeFragment != null) {
                    String portRaitUrl = AccountProxy.getInstance().getCurrentAccount().getHeadPortRait();
                    homeFragment.loadAvatar(portRaitUrl);
                }
            }
        });
    }

    public void devOnShow(View v) {
        // Runs only in debug builds with a logged-in account. The logged isShowDialog value comes
        // from isLegacyVersion, while the dialog itself checks isInfoDialogShown.
        if (AppConfig.DEBUG && AccountProxy.getInstance().getCurrentAccount() != null) {
            Log.d("MaintabActivity", "devOnShow-->isShowDialog:" + AccountSettings.getInstance().isLegacyVersion() + ",isInfoComplete:" + AccountProxy.getInstance().isInfoComplete() + ",isNetArrived:" + NetworkUtils.isConnected(this));
            showPerfectInfoDialog();
        }
    }

    /**
     * 提示完善用户信息
     */
    AlertDialog perfectInfoDialog;

    private void showPerfectInfoDialog() {
        // A dialog that is already showing is left alone, so repeated onStart calls do not stack
        // copies.
        if (perfectInfoDialog != null && perfectInfoDialog.isShowing()) {
            return;
        }
        if (AccountProxy.getInstance().getCurrentAccount() == null) {
            return;
        }
        // This flag acts as "may still prompt". Both buttons set it to false, so once the user
        // answers, the dialog stays away until the flag is set true again.
        boolean isShow = AccountSettings.getInstance().isInfoDialogShown();
        boolean isInfoComplete = AccountProxy.getInstance().isInfoComplete();
        boolean isNetArrived = NetworkUtils.isConnected(this);
        Log.d(getClass().getSimpleName(), "isShowDialog:" + isShow + ",isInfoComplete:" + isInfoComplete + ",isNetArrived:" + isNetArrived);
        if (AppConfig.DEBUG) {
            Toast.makeText(this, "账号完整度：" + isInfoComplete + ",isShow:" + isShow, Toast.LENGTH_LONG).show();
        }
        // All three must hold: flag set, profile incomplete and network connected. With no
        // connection nothing is shown and the flag is left untouched, so a later onStart can try
        // again.
        if (isShow && !isInfoComplete && isNetArrived) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.alert_title);
            builder.setMessage(getString(R.string.perfect_setting_data));
            builder.setPositiveButton(getString(R.string.perfect_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AccountSettings.getInstance().setInfoDialogShown(false);
                    Intent intent = new Intent(MainTabsActivity.this, SettingPersonalInfoActivity.class);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(getString(R.string.perfect_after), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AccountSettings.getInstance().setInfoDialogShown(false);
                }
            });
            perfectInfoDialog = builder.create();
            // Back and outside taps cannot close the dialog, so the only ways out are the two
            // buttons, and both clear the flag.
            perfectInfoDialog.setCancelable(false);
            perfectInfoDialog.setCanceledOnTouchOutside(false);
            perfectInfoDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 请求获取权限
     */
    private void requestLocationAndStoragePermissions() {
        List<String> neededPermissions = new ArrayList<String>();
        // Location is asked for only when neither fine nor coarse is granted, and then both are
        // requested; holding coarse alone counts as enough.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(getClass().getSimpleName(), "ACCESS_FINE_LOCATION not authorized");
            neededPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            neededPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            Log.d(getClass().getSimpleName(), "ACCESS_FINE_LOCATION has been authorized");
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(getClass().getSimpleName(), "WRITE_EXTERNAL_STORAGE not authorized");
            // Requested together with location under request code 34; the result handler ignores
            // the code and matches by permission name.
            neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Log.d(getClass().getSimpleName(), "WRITE_EXTERNAL_STORAGE has been authorized");
        }
        // Nothing is requested when everything is already granted; the answer arrives in
        // onRequestPermissionsResult.
        if (!neededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), 34);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays, so index i pairs a name with its
        // result. Only a granted storage permission leads to disconnectDefender; location results
        // are not acted on. Empty arrays skip the loop.
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                DefenderManager.getInstance().disconnectDefender();
            }
        }
    }

    /**
     * 处理推送带来的事件.
     */
    private void handlePush(CloudPush push) {
        // The intent type picks the branch; types not listed below do nothing. The PushMessage is
        // built from the push JSON for every type but is read only by the 263 and 264 branches.
        int intentType = PushNotifier.getIntentType(push);
        final PushMessage pushMessage = new PushMessage(push.getJsonData());
        Log.i(AccountProxy.TAG, "处理通知栏跳转：" + intentType);
        switch (intentType) {
            case 257:// 有新留言
                final Account account = AccountProxy.getInstance().getCurrentAccount();
                // Without a logged-in account, the message push is dropped.
                if (account != null) {
                    final long cloudId = push.getCloudId();
                    final long contactId = push.getContactId();
                    // A contactId of 0 takes the contact path, where the sender is found by its
                    // cloud id; anything else is the id of a subscribed service.
                    if (contactId == 0) {// 当前是联系人的情况
                        // When the local lookup misses, the contact cache is refreshed and the
                        // same lookup is tried once more in the callback. The chat opens only if
                        // the refresh returns error code 0 and the contact now exists; otherwise
                        // nothing is shown.
                        ContactPerson contactPerson = ContactPersonDao.findByAccountAndContactId(account, cloudId);
                        if (contactPerson != null) {
                            ChatRoomActivity.launch(this, contactPerson);
                        } else {// 跳转，并执行静默同步，只同步，不显示
                            ((ContactPersonController) (ContactModule.getInstance().getCacheController()))
                                    .refresh(null, null, new TaskCallback() {
                                        @Override
                                        public void onPostExecute(int taskId, TaskResult result) {
                                            super.onPostExecute(taskId, result);
                                            switch (result.getErrorCode()) {
                                                case 0:
                                                    ContactPerson contactPerson = ContactPersonDao.findByAccountAndContactId(account, cloudId);
                                                    if (contactPerson != null) {// 跳转消息界面
                                                        ChatRoomActivity.launch(MainTabsActivity.this, contactPerson);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                        }
                    } else {// 当前是服务的情况
                        // Here contactId is looked up as a subscription id. A miss leads to a
                        // refresh through a new controller bound to the account, then one more
                        // lookup on error code 0.
                        com.sellarel.mcloud.data.bean.dbtable.Subscribe ss = SubscribeDao.findById(account, contactId);
                        if (ss != null) {
                            ChatRoomActivity.launch(this, ss);
                        } else {
                            ServiceSubscribeController controller = new ServiceSubscribeController();
                            controller.setAccount(account);
                            controller.refresh(null, null, new TaskCallback() {
                                @Override
                                public void onPostExecute(int taskId, TaskResult result) {
                                    super.onPostExecute(taskId, result);
                                    switch (result.getErrorCode()) {
                                        case 0:
                                            com.sellarel.mcloud.data.bean.dbtable.Subscribe ss = SubscribeDao
                                                    .findById(account,
                                                            contactId);
                                            if (ss != null) {// 跳转消息界面
                                                ChatRoomActivity.launch(MainTabsActivity.this, ss);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case 258:// 公告
                NotifyActivity.start(this);
                break;
            case 260:// 验证失效
                Log.d(AccountProxy.class.getSimpleName(), "call:点击通知栏后，推送登陆失效校验");
                // A notification tap about an invalid login becomes a login event for the current
                // account, posted on EventBus.
                EventBus.getDefault().post(AccountProxy.EventLogin.ofCurrentAccount());
                break;
            case 261:
                // Same lookup-then-refresh flow as 257, but a found contact opens
                // MessageSessionActivity with the value 4096 instead of a chat room with that
                // contact; services still open their chat room.
                final Account account2 = AccountProxy.getInstance().getCurrentAccount();
                if (account2 != null) {
                    final long cloudId = push.getCloudId();
                    final long contactId = push.getContactId();
                    if (contactId == 0) {// 当前是联系人的情况
                        ContactPerson contactPerson = ContactPersonDao.findByAccountAndContactId(account2, cloudId);
                        if (contactPerson != null) {// 跳转消息界面
                            MessageSessionActivity.launch(this, 4096, null);
                        } else {// 跳转，并执行静默同步，只同步，不显示
                            ((ContactPersonController) (ContactModule.getInstance().getCacheController()))
                                    .refresh(null, null, new TaskCallback() {
                                        @Override
                                        public void onPostExecute(int taskId, TaskResult result) {
                                            // This retry skips all work once the activity is
                                            // finishing, so a refresh that completes during close
                                            // launches nothing.
                                            if (!MainTabsActivity.this.isFinishing()) {
                                                super.onPostExecute(taskId, result);
                                                switch (result.getErrorCode()) {
                                                    case 0:
                                                        ContactPerson contactPerson = ContactPersonDao
                                                                .findByAccountAndContactId(account2,
                                                                        cloudId);
                                                        if (contactPerson != null) {// 跳转消息界面
                                                            MessageSessionActivity.launch(MainTabsActivity.this,
                                                                    4096, null);
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    });
                        }
                    } else {// 当前是服务的情况
                        com.sellarel.mcloud.data.bean.dbtable.Subscribe ss = SubscribeDao.findById(account2,
                                contactId);
                        if (ss != null) {
                            ChatRoomActivity.launch(this, ss);
                        } else {
                            ServiceSubscribeController controller = new ServiceSubscribeController();
                            controller.setAccount(account2);
                            controller.refresh(null, null, new TaskCallback() {
                                @Override
                                public void onPostExecute(int taskId, TaskResult result) {
                                    super.onPostExecute(taskId, result);
                                    switch (result.getErrorCode()) {
                                        case 0:
                                            com.sellarel.mcloud.data.bean.dbtable.Subscribe ss = SubscribeDao
                                                    .findById(account2,
                                                            contactId);
                                            if (ss != null) {// 跳转消息界面
                                                ChatRoomActivity.launch(MainTabsActivity.this, ss);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case 262:// 访问某个网址
                // The push URL is appended under the server's /push path; a push url of "a.html"
                // becomes the base URL followed by "/push/a.html".
                String url = HttpSender.getBaseUrl() + "/push" + "/" + push.getUrl();
                Log.d(AccountProxy.class.getSimpleName(), "open_url:" + push.getUrl() + " real:" + url);
                PushDialogActivity.startWithUrl(getBaseContext(), push.getTitle(), url);
                break;
            case 263:
                // The service and subscription ids come from the push JSON through PushMessage,
                // not from the CloudPush fields.
                SubscribeService service = new SubscribeService();
                service.setServiceId(pushMessage.getServiceId());// serviceId
                service.setSubscribeId(pushMessage.getSubscribeId());// subscribeId

                // 获得service的信息
                ServiceMenuActivity.start(this, AccountProxy.getInstance()
                        .getCurrentAccount(), service);
                break;
            case 264:
                // 跳转到某个服务的订阅消息
                if (pushMessage.isValid()) {
                    // The message opens only when PushMessage reports itself valid; otherwise the
                    // tap does nothing.
                    MessageDetailActivity
                            .launchWithMessageId(
                                    MainTabsActivity.this,
                                    AccountProxy.getInstance().getCurrentAccount(),
                                    pushMessage.getServiceId(), pushMessage.getMessageId());
                }
                break;
            case 265:
                // Passes only the title and the flag true, with no URL.
                PushDialogActivity.startSilently(getBaseContext(), push.getTitle(), true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        // Any FinishEvent posted on EventBus closes this screen.
        finish();
    }

    /**
     * 接受服务的更新事件。
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushMessage message) {
        // In debug builds a toast shows the type and service id. Each non-null message is then
        // posted again as a ServiceUpdateEvent for that event's subscribers.
        if (message != null) {
            if (AppConfig.DEBUG) {
                Toasts.showMessage(this.getBaseContext(), "Receive service push:" + "[ type:" + message.getType() + ",serviceId:" + message.getServiceId() + " ]");
            }
            EventBus.getDefault().post(new ServiceUpdateEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderEvent event) {
        // An order event only reads the account detail again; no callback or UI update follows
        // here.
        AccountProxy.getInstance().getAccountDetail();
    }

    private void setupViews(View view) {
    }
}
