/*
 * Keeps the signed-in account for the app and drives login and logout around it. One AccountProxy,
 * created at class load and registered with EventBus, shares the static LoginState flags and
 * AccountController. Every account read goes through getCacheController, which restores the
 * account from AppSession and runs an offline login when the controller's account id is -1. Logins
 * arrive as EventLogin events or autoLogin calls, pass a credential check and are handed to the
 * controller. Server error events and logout calls end in performLogout, which tears down
 * components, clears the account and opens LoginActivity.
 */
package com.sellarel.cloud.base.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sellarel.AppSession;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.ActivityUtil;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.alarm.store.AlarmClockManager;
import com.sellarel.mcloud.event.EventContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件描述：当前账号的维护与调用
 */
public class AccountProxy {

    public static final String TAG = AccountProxy.class.getSimpleName();

    /**
     * Static fields initialize in text order, so this instance is built before the static block
     * assigns loginState and accountController; the constructor must not use them.
     */
    private static AccountProxy instance = new AccountProxy();
    private static LoginState loginState;

    private static AccountController accountController;

    static {
        loginState = new LoginState();
        // This controller object is also the monitor that getCacheController locks on, so all
        // reads of the account cache are serialized on it.
        accountController = new AccountController();
    }

    private AccountProxy() {
        // Registering here lets the two @Subscribe methods receive EventLogin and EventContext
        // posts; nothing in this class unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * 将当前账号放入Bundle。
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // getCurrentAccount may trigger account restoration; when it yields null the bundle is
        // returned empty.
        if (getCurrentAccount() != null) {
            bundle.putSerializable("Account:current_account", getCurrentAccount());
        }
        return bundle;
    }

    public synchronized static AccountProxy getInstance() {
        return instance;
    }

    public static LoginState getLoginState() {
        return loginState;
    }

    /**
     * Carries an account and an optional callback to onEventMainThread, which passes them to
     * newLogin; the constructor is private, so instances come only from the two factories.
     */
    public static class EventLogin {

        public Account account = null;
        public OnCompleteListener callback = null;

        private EventLogin() {
        }

        /**
         * 当前账号登录。
         */
        public static EventLogin ofCurrentAccount() {
            EventLogin event = new EventLogin();
            // The account is read when the event is built, so the event logs in whichever account
            // is current at that moment, with no callback.
            event.account = AccountProxy.getInstance().getCurrentAccount();
            event.callback = null;
            return event;
        }

        /**
         * 账号登录。
         */
        public static EventLogin ofAccount(Account account, OnCompleteListener callback) {
            EventLogin event = new EventLogin();
            event.account = account;
            event.callback = callback;
            return event;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLogin event) {
        Logger.e(TAG, "onEventMainThread>EventLogin");
        // Runs on the main thread; when the credential check in newLogin fails, the event's
        // callback is never invoked.
        newLogin(event.account, event.callback);
    }

    /**
     * 对于用户是否被踢和TOKEN无效，当前在此处进行干预
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventContext event) {
        Logger.e(TAG, "onEventMainThread>EventLogout");

        // Events without a task or context are ignored, and error codes other than those below
        // leave the state untouched.
        if (event != null && event.getTask() != null && event.getContext() != null) {
            switch (event.getTask().getErrorCode()) {
                // Code 40001 calls setTokenValid(true), and codes 40002 and 40504 set kickedOff.
                // Both paths force the logout, so no server logout request is made.
                case 40001:
                    getLoginState().setTokenValid(true);
                    getInstance().logout(event.getContext(), true);
                    break;
                case 40002:
                case 40504:
                    getLoginState().setKickedOff(true);
                    getInstance().logout(event.getContext(), true);
                    break;
            }
        }
    }

    /**
     * 多线程并发唯一账号缓存模型，获取当前体征账号
     */
    protected final AccountController getCacheController() {
        // Lock order here is accountController, then loginState inside doOfflineLoginBackground;
        // getCurrentAccount takes the AccountProxy monitor before both, so other code that takes
        // these locks should follow the same order.
        synchronized (accountController) {
            // 账号id不合法时，尝试从配置文件恢复当前登录账号
            if (accountController.getAccount().getId() == -1) {
                Logger.debug(TAG,"getCacheController>  +");
                // Restoration only happens when the controller holds id -1 and AppSession has a
                // saved login account; otherwise the controller is returned unchanged.
                Account account = AppSession.getInstance().getLoginAccount();
                if (account != null) {
                    Logger.debug(TAG, "getCacheController>  当前账号id不合法，从配置文件获取当前登录账号：id" + account.getId());
                    Logger.debug(TAG, "getCacheController> 尝试通过离线登陆恢复账号信息");

                    // The account is attached below whether this offline login succeeds, is
                    // skipped or fails.
                    doOfflineLoginBackground(account);
                    if (account != null) {
                        Logger.debug(TAG, "getCacheController>  离线登陆后的最新账号信息：id:" + account.getId() + ","
                                + "email" + account.getEmail() + ",nickname:" + account.getNickname() + ","
                                + "image:" + account.getHeadPortRait() + ",tall:" + account.getTall() + ","
                                + "weight:" + account.getWeight());
                    }
                    accountController.setAccount(account);
                    // Reads the attached account straight from the controller, so no other
                    // lock is taken while the monitor on accountController is held.
                    account = accountController.getAccount();
                    Logger.debug(TAG, "getCacheController>  离线登陆后补充当前账号信息：id:" + account.getId() + "," +
                            "email" + account.getEmail() + ",nickname:" + account.getNickname() + ","
                            + "image:" + account.getHeadPortRait() + ",tall:" + account.getTall() + ","
                            + "weight:" + account.getWeight());
                }
                Logger.debug(TAG,"getCacheController>  -");
            }

        }
        return accountController;
    }

    private final boolean doCredentialCheck(Account account) {
        // A null account counts as invalid without calling checkCredential, and the error log then
        // reports an empty credential instead of printing phone and email.
        boolean valid = !(account == null) && account.checkCredential();
        if (valid)
            Logger.debug(TAG, "doCredentialCheck>check credential valid.");
        else
            Logger.e(TAG, account == null ? "doCredentialCheck>credential empty." : String.format("doCredentialCheck --> Phone:%s,Email:%s", account.getPhone(), account.getEmail()));
        return valid;
    }

    /*
     * 使用后台方式进行转账号账号离线登录
	 */
    private final boolean doOfflineLoginBackground(Account account) {
        boolean success = true;
        if(account!=null)
            Logger.e(TAG, "doOfflineLoginBackground 当前的账号信息" + "  id:" + account.getId() + ",nickname:" + account.getNickname()
                + ",image:" + account.getHeadPortRait() + ",tall:" + account.getTall() + ",weight:" + account.getWeight());
        // When a login has already succeeded, this returns true without touching the controller,
        // so an offline login never runs over an online one.
        synchronized (getLoginState()) {
            if (getLoginState().isLoggedIn()) {
                Logger.debug(TAG, "doOfflineLoginBackground> find offline in login state , so ignore it. ");
                return success;
            }
        }

        Logger.e(TAG, "doOfflineLoginBackground> +");
        // Needs at least one of phone or email: phone "" with email "" gives false, while a set
        // phone with an empty email gives true.
        boolean sign = !(account == null) && !(TextUtils.isEmpty(account.getPhone()) && TextUtils.isEmpty(account.getEmail()));
        if (accountController != null && sign) {
            // When reached from getCacheController, these controller calls run while the
            // accountController lock is held.
            accountController.perfectProfile(null, account);
            accountController.launchComponent();
            if(account!=null)
                Logger.e(TAG, "doOfflineLoginBackground 校验成功，当前的账号信息" + "  id:" + account.getId() + ",nickname:"
                        + account.getNickname() + ",image:" + account.getHeadPortRait() + ",tall:" + account.getTall() + ",weight:" + account.getWeight());
        } else {
            success = false;
            if(account!=null)
                Logger.e(TAG, "doOfflineLoginBackground 校验失败，当前的账号信息" + "  id:" + account.getId() + ",nickname:"
                        + account.getNickname() + ",image:" + account.getHeadPortRait() + ",tall:" + account.getTall() + ",weight:" + account.getWeight());
        }
        Logger.e(TAG, "doOfflineLoginBackground> -");
        return success;
    }

    /**
     * Synchronized on the proxy and then on accountController through getCacheController, so the
     * first call after the id falls to -1 blocks other callers until restoration finishes.
     */
    public synchronized Account getCurrentAccount() {
        return getCacheController().getAccount();
    }

    /**
     * 不破坏当前实例，更新当前账号的信息。
     *
     * @param account 待更新的账号
     */
    public void updateCurrentAccount(Account account) {
        // Changes fields of the live current account in place instead of replacing it, so holders
        // of that object see the update. An input id of -1 leaves the current id as it is, and
        // each getCurrentAccount call takes the locks again.
        if (account != null) {
            getCurrentAccount().setNickname(account.getNickname());
            if (account.getId() != -1)
                getCurrentAccount().setId(account.getId());
            getCurrentAccount().setAccessToken(account.getAccessToken());
            getCurrentAccount().setPhone(account.getPhone());
            // The input's getPassword value is handed to setPasswordEncode.
            getCurrentAccount().setPasswordEncode(account.getPassword());
            Logger.e("BridgeProxy", "update the current account,id:" + getCurrentAccount().getId() + ",nickname:" + getCurrentAccount().getNickname() + ",phone:" + getCurrentAccount().getPhone());
        }
    }


    /**
     * 复制当前账号。
     */
    public Account cloneCurrentAccount() throws CloneNotSupportedException {
        // Delegates to Account.clone and passes CloneNotSupportedException on to the caller.
        return (Account) getCacheController().getAccount().clone();
    }

    /**
     * 获取当前账号在服务器的真实信息。
     */
    public void getAccountDetail() {
        Logger.e("injected", "doGetAccountDetail");
        // Passes a null listener, so no completion is reported; getAccountDetailWithCallback is
        // the variant that notifies.
        getCacheController().refreshAccountList(null);
    }

    /**
     * 获取当前账号在服务器的真实信息。
     *
     * @param listener 更新完成的回调接口
     */
    public void getAccountDetailWithCallback(OnCompleteListener listener) {
        Logger.e("injected", "doGetAccountDetail");
        getCacheController().refreshAccountList(listener);
    }

    /**
     * 更新当前账号在服务器上的信息。
     *
     * @param account  需要同步更新的信息
     * @param listener 更新完成的回调接口
     */
    public void updateAccount(Account account, OnCompleteListener listener) {
        getCacheController().updateAccountFromServer(account, listener);
    }

    /**
     * 更新其他账号在服务器上的信息。
     *
     * @param context  上下文
     * @param id  需要同步更新的账号id
     * @param account  需要同步更新的信息
     * @param listener 更新完成的回调接口
     */
    public void updateAccountRemote(Context context,int id,Account account, OnCompleteListener listener) {
        // Unlike updateAccount, this targets the account with the given id and also passes a
        // Context to the controller.
        getCacheController().updateOtherAccountFromServer(context,id,account, listener);
    }

    public void refreshAccount() {
        // Only calls launchComponent again; it does not reload the account from the server or the
        // database.
        getCacheController().launchComponent();
    }

    public void autoLogin(final Context context, OnCompleteListener listener) {
        Logger.e(TAG, "doAutoLogin> +");

        final Account account = getCurrentAccount();
        if(account!=null)
            Logger.e(TAG, "doAutoLogin--当前的账号信息" + "  id:" + account.getId() + ",nickname:" + account.getNickname() + "," +
                "image:" + account.getHeadPortRait() + ",tall:" + account.getTall() + ",weight:" + account.getWeight());
        // 0 means the credential check passed and -2 means it failed; only this value reaches the
        // caller's listener.
        int result = doCredentialCheck(account) ? 0 : -2;
        if(account!=null)
        Logger.e(TAG, "doAutoLogin-- doCredentialCheck 当前的账号信息" + "  id:" + account.getId() + ",nickname:" + account.getNickname() + "," +
                "image:" + account.getHeadPortRait() + ",tall:" + account.getTall() + ",weight:" + account.getWeight());
        if (result == 0) {
            // With a network, newLogin starts a server login that falls back to offline login on
            // results 10001 or 10005, and other results are ignored. Without a network, the
            // offline login runs directly.
            if (NetworkUtils.isConnected(context))
                newLogin(account, new OnCompleteListener() {
                    @Override
                    public void onComplete(int result, Object data) {
                        switch (result) {
                            case 10001:
                            case 10005:
                                doOfflineLoginBackground(account);
                                break;
                        }
                    }
                });
            else
                doOfflineLoginBackground(account);
        } else {
            Logger.d(TAG, "doAutoLogin> login canceled.");
        }

        // Called on every path right after the login has been started, so the listener learns only
        // the credential result, never the server login result; the listener must not be null.
        listener.onComplete(result, null);
        Logger.e(TAG, "doAutoLogin> -");
    }

    private void newLogin(final Account account, final OnCompleteListener callback) {
        Logger.e(TAG, "doNewLogin> +");
        if(account!=null)
            Logger.e(TAG, "doNewLogin 校验成功，当前的账号信息" + "  id:" + account.getId() + ",nickname:"
                + account.getNickname() + ",image:" + account.getHeadPortRait() + ",tall:" + account.getTall() + ",weight:" + account.getWeight());
        // When the check fails, the callback is dropped without being called, so a caller waiting
        // on it gets no answer.
        if (doCredentialCheck(account)) {
            getCacheController().loginFromServer(account, callback);
        } else {
            Logger.e(TAG, "doNewLogin() find credential illegal.");
        }

        Logger.e(TAG, "doNewLogin> -");
    }

    public void logout(final Context context, final boolean force) {
        Account account = getCurrentAccount();
        // Alarms for the account are removed before either logout path, even if performLogout
        // later skips its work.
        if (account != null)
            AlarmClockManager.getInstance().removeAlarms(context, account.getId());
        // force skips logoutFromServer, as the server error events do; otherwise performLogout
        // runs from the server call's completion, whatever its result.
        if (force) {
            performLogout(context);
        } else {

            getCacheController().logoutFromServer(context, new OnCompleteListener() {
                @Override
                public void onComplete(int result, Object data) {
                    performLogout(context);
                }
            });
        }

    }

    private void performLogout(final Context context) {
        // Skipped only when not logged in and already logged out, so a repeated logout after a
        // completed one does nothing. For example, loggedIn false with loggedOut false still logs
        // out.
        if (getLoginState().isLoggedIn() || !getLoginState().isLoggedOut()) {
            Logger.e(TAG, "logout> +");
            Logger.e(TAG, "logout> unLaunchComponent +");
            getCacheController().unlaunchComponent();
            Logger.e(TAG, "logout> unLaunchComponent -");
            // In the background only the components are unlaunched; cache, flags and account stay
            // as they are, so a later logout can run the full path.
            if (ActivityUtil.isAppInForeground(context)) {
                Logger.e(TAG, "logout> clearCache +");
                getCacheController().resetModel();
                Logger.e(TAG, "logout> clearCache -");
                CloudApplication.getApplicationInstance().exitApplication(false);
                if (context != null) {
                    // The flags are set before the account is cleared and the login screen opens,
                    // so the guard above blocks a second pass.
                    getLoginState().setLoggedIn(false);
                    getLoginState().setLoggedOut(true);
                    Logger.e(TAG, "logout> setAccountAttached null +");
                    getCacheController().setAccount(null);
                    Logger.e(TAG, "logout> setAccountAttached null -");
                    LoginActivity.launch(context);
                }
            } else {
                Logger.e(TAG, "logout> call when app running in background.");
            }
            Logger.e(TAG, "logout> -");
        } else {
            Logger.d(TAG, "logout> " + String.format("login state:%s,isTokenValid :%s , isKickoff : %s", getLoginState().isLoggedIn(), getLoginState().isTokenValid(), getLoginState().isKickedOff()));
        }
    }

    public boolean isInfoComplete() {

        boolean mask = true, needLogout = false;

        // Not being logged in or having no current account each schedule a non-forced logout,
        // which contacts the server first.
        if (!getLoginState().isLoggedIn()) {
            needLogout = true;
            Logger.e(TAG, "isInfoComplete()$ find acount not login state.");
        }

        Account account = getCurrentAccount();
        if (account == null) {
            needLogout = true;
            Logger.e(TAG, "isInfoComplete()$ find acount empty");
        }

        if (account.getTall() == null) {
            mask = false;
            Logger.e(TAG, "isInfoComplete()$ find acount.tall empty");
        }

        if (account.getWeight() == null) {
            mask = false;
            Logger.e(TAG, "isInfoComplete()$ find acount.weight empty");
        }

        if (needLogout)
            logout(CloudApplication.getApplicationInstance().getApplicationContext(), false);

        // True only when logged in, an account exists, and both tall and weight are set.
        return mask && !needLogout;
    }

    /**
     * Plain flags with no synchronization of their own; doOfflineLoginBackground locks on this
     * object only while reading isLoggedIn.
     */
    public static class LoginState {

        private boolean loginSuccess = false;
        private boolean tokenInvalid = false;
        private boolean kickedOff = false;
        private boolean loggedOut = false;

        public boolean isLoggedIn() {
            return loginSuccess;
        }

        public void setLoggedIn(boolean loginSuccess) {
            Logger.e(TAG, "setLoginSuccess：" + loginSuccess);
            this.loginSuccess = loginSuccess;
        }

        public boolean isTokenValid() {
            // The token getter and setter both use the tokenInvalid field; onEventMainThread sets
            // it to true for error code 40001.
            return tokenInvalid;
        }

        public void setTokenValid(boolean tokenInvalid) {
            this.tokenInvalid = tokenInvalid;
            Logger.e(TAG, "设置不可用状态--setTokenInvalid：" + tokenInvalid);
            Logger.e(TAG, "setTokenInvalid:" + tokenInvalid);
        }

        public boolean isKickedOff() {
            return kickedOff;
        }

        public void setKickedOff(boolean kickOffed) {
            Logger.e(TAG, "设置账号被踢:" + kickOffed);
            this.kickedOff = kickOffed;
            Logger.e(TAG, "setKickOffed:" + kickOffed);
        }

        public boolean isLoggedOut() {
            return loggedOut;
        }

        public void setLoggedOut(boolean loggedOut) {
            this.loggedOut = loggedOut;
        }

        /**
         * Resets all four flags to false, which also reopens the performLogout guard.
         */
        public void release() {
            Logger.e("espresso_account", "release");
            kickedOff = false;
            loginSuccess = false;
            loggedOut = false;
            tokenInvalid = false;
        }
    }

    public static class EmptyEvent {
    }

}
