/*
 * Account controller that keeps the current Account in memory and in the database, and drives
 * login, profile refresh, profile update and logout against the server. Each server call builds a
 * TaskCallback. On error code 0 it merges or stores the account and notifies observers, and it
 * then passes the error code to the caller's listener when one is given. A successful login runs
 * perfectProfile and then launchComponent, which records the session and starts the account's
 * modules; unlaunchComponent tears those down on logout. perfectProfile merges saved local fields,
 * the stored database row and the server response into the controller's current account.
 */
package com.sellarel.cloud.base.account;

import android.content.Context;
import android.util.Log;

import com.sellarel.AppSession;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.DatabaseObjectController;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.UnreadMessageCenter;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.task.FetchAccountTask;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.base.defender.DefenderManager;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;

/**
 * 账户的控制器
 *
 */
final class AccountController extends
        DatabaseObjectController<Account, AccountLoader> {

    /**
     * Uses AccountProxy's simple name, so this controller logs under that tag.
     */
    public static final String TAG = AccountProxy.class
            .getSimpleName();

    /**
     * 当前账户实体
     */
    @Override
    public Account getAccount() {
        // Never returns null: with no account, a placeholder with id -1 is stored and returned.
        // perfectProfile treats id -1 as unset and falls back to the current account's id.
        Account account = super.getAccount();
        synchronized (this) {
            if (account == null) {
                Log.w(TAG, "getAccountAttached>  find account entity invalid .");
                account = new Account();
                account.setId(-1);
                setAccount(account);
            }
        }
        return account;
    }

    @Override
    protected AccountLoader createModel() {
        return new AccountLoader();
    }

    @Override
    protected BaseLoadTask<Account> createLoadTask(Object... param) {
        // The load task works on the model's attached account; the second argument is passed as
        // null.
        return new FetchAccountTask(getModel().getAccountAttached(),
                null);
    }

    // 刷新账户
    public void refreshAccountList(final OnCompleteListener listener) {
        Log.d(TAG, "getNewItemsFromServer> + ");
        TaskCallback task = new TaskCallback() {
            @Override
            public void onPostExecute(int code, TaskResult taskResult) {
                // Only code 0 changes local data; any other code reaches the listener alone.
                switch (taskResult.getErrorCode()) {
                    case 0:
                        // Both the response target and the current account are getAccount() here,
                        // so perfectProfile saves and restores fields on the same object.
                        perfectProfile((JsonTaskResult) taskResult, getAccount());
                        Account account = getAccount();
                        // Extensions are saved and the flag taken from AccountSettings before the
                        // account is written to the model and saved, so observers notified
                        // afterwards read the updated copy.
                        AccountSettings.getInstance().saveExts(account);
                        account.setFlag(AccountSettings.getInstance().getAccountFlag());
                        account.invalidate();
                        getModel().addOrUpdate(account);
                        saveItem(account);
                        notifyChanged();
                        // Fired with null old and new values, so listeners get only a signal to
                        // reload.
                        PropertyCenter
                                .getInstance()
                                .firePropertyChange(
                                        "property_refresh_account",
                                        null, null);
                        break;
                }
                if (listener != null) {
                    listener.onComplete(taskResult.getErrorCode(), null);
                }
                Log.d(TAG, "getNewItemsFromServer> - ");
            }
        };
        // Both refresh arguments are null; all result handling is in the callback above.
        refresh(null, null, task);
    }

    public void updateAccountFromServer(final Account account,
                                        final OnCompleteListener listener) {
        Log.d(TAG, "updateItemFromServer> + ");
        TaskCallback task = new TaskCallback() {

            @Override
            public void onPostExecute(int code, TaskResult taskResult) {
                super.onPostExecute(code, taskResult);

                switch (taskResult.getErrorCode()) {
                    case 0:
                        // On success the account passed in is what gets stored, not getAccount().
                        account.invalidate();
                        getModel().addOrUpdate(account);
                        saveItem(account);
                        notifyChanged();
                        break;
                }
                if (listener != null) {
                    listener.onComplete(taskResult.getErrorCode(), null);
                }
                Log.d(TAG, "updateItemFromServer> - ");
            }
        };

        AccountNetworkTasks.updateAccount(null, account, task);
    }

    public void updateOtherAccountFromServer(Context context, final int type, final Account account,
                                             final OnCompleteListener listener) {
        Log.d(TAG, "updateOtherItemFromServer> + ");
        TaskCallback task = new TaskCallback() {

            @Override
            public void onPostExecute(int code, TaskResult taskResult) {
                super.onPostExecute(code, taskResult);
                switch (taskResult.getErrorCode()) {
                    case 0:
                        // Success only fires a tag refresh and leaves the stored account alone;
                        // the listener gets the full task result rather than null.
                        PropertyCenter.getInstance().firePropertyChange(
                                "property_refresh_tag", null, null);
                        break;
                }
                if (listener != null) {
                    listener.onComplete(taskResult.getErrorCode(), taskResult);
                }
                Log.d(TAG, "updateOtherItemFromServer> - ");
            }
        };
        AccountNetworkTasks.updateOtherAccount(context, type, account, task);
    }

    /**
     * The listener is called for every result; no local cleanup happens in this method.
     */
    public void logoutFromServer(Context context, final OnCompleteListener listener) {
        Log.d(TAG, "logoutItemFromServer> + ");
        TaskCallback task = new TaskCallback() {
            @Override
            public void onPostExecute(int code, TaskResult taskResult) {
                super.onPostExecute(code, taskResult);

                if (listener != null) {
                    listener.onComplete(taskResult.getErrorCode(), null);
                }
                Log.d(TAG, "logoutItemFromServer> - ");
            }
        };
        AccountNetworkTasks.logout(context, getModel().getAccountAttached(), task);
    }

    /**
     * The steps run only when the account exists and passes checkCredential: set the session
     * account, save the login record, bind the defender service, start contacts, then mark the
     * login state as logged in.
     */
    public void launchComponent() {
        Context mContext = CloudApplication.getApplicationInstance().getApplicationContext();
        Account account = getAccount();
        Log.d(TAG, "launchComponent> + prepared");
        // 1.账号信息可用检查
        if (account != null && account.checkCredential()) {
            AppSession.getInstance().setCurrentAccount(account);
            // 2.登陆系统：记录已经登陆过的条件
            // 3.存储记录到登陆文件：标记已经登陆的条件
            AppSession.getInstance().saveLoginRecord(account);
            Log.i(TAG, "launchComponent> 存储记录到登陆文件.");
            // 4.启动维护进程：
            DefenderManager.getInstance().bindDefenderService(true);
            Log.i(TAG, "launchComponent> startup daemon service.");
            // 5.初始化联系人：
            ContactModule.getInstance().init(mContext, account);
            Log.i(TAG, "launchComponent> 初始化联系人模块.");

            // 6.登陆成功标记 success =true
            AccountProxy.getLoginState().release();
            AccountProxy.getLoginState().setLoggedIn(true);
            Log.i(TAG, "launchComponent> 标记为登陆成功.");
            Log.d(TAG, "launchComponent> -");
        } else {
            // Logs why the check failed, with the password shown only as a mask.
            Log.w(TAG, "launchComponent> "
                    + (account == null ? "account entity empty." : String.format(
                    "doCredentialCheck>Phone:%s,Email:%s,PasswordUnEncode:%s",
                    account.getPhone(), account.getEmail(),
                    account.getPassword() == null ? null : "******")));
        }
    }

    public void loginFromServer(final Account account,
                                final OnCompleteListener listener) {
        Log.d(TAG, "loginItemFromServer> + ");

        // The push registration ID is set on the account before the request, so it is sent with
        // the login.
        account.setPushID(DefenderManager.getInstance().getRegistrationId());

        TaskCallback task = new TaskCallback() {
            @Override
            public void onPostExecute(int code, TaskResult taskResult) {
                super.onPostExecute(code, taskResult);
                // Code 0 merges the profile and launches the components. Either of the two other
                // listed codes marks the login state as kicked off and calls AccountProxy logout
                // with true. Any other code only reaches the listener.
                switch (taskResult.getErrorCode()) {
                    case 0:
                        perfectProfile((JsonTaskResult) taskResult, account);
                        launchComponent();
                        break;
                    case 40002:
                    case 40504:
                        AccountProxy.getLoginState().release();
                        AccountProxy.getLoginState().setKickedOff(true);
                        AccountProxy.getInstance().logout(
                                CloudApplication.getApplicationInstance()
                                        .getApplicationContext(),
                                true
                        );
                        break;
                }

                if (listener != null) {
                    listener.onComplete(taskResult.getErrorCode(), null);
                }
                Log.d(TAG, "loginItemFromServer> - ");
            }
        };
        AccountNetworkTasks.login(null, account, task);
    }

    /**
     * 账户模块登出必须的功能清理
     */
    protected void unlaunchComponent() {
        Log.d(TAG, "unlaunchComponent> + ");

        // Read before AccountSettings is released, so the same account is used for the database
        // delete and for clearing modules below.
        Account account = getAccount();
        AccountSettings.getInstance().release();
        // 清空登陆账号的密码以及授权信息等关系数据。
        AppSession.getInstance().clearCredential();
        Log.d(TAG, "unlaunchComponent> 清空登陆账号的授权信息及密码 ");

        // 停止接收推送
        AppSession.getInstance().clearLoginRecord();
        DefenderManager.getInstance().releaseDefender();
        Log.d(TAG, "unlaunchComponent> 停止接收推送 ");
        // 清空存在在DB中的账号资料
        getModel().delete(account);
        Log.d(TAG, "unlaunchComponent> 清空存在在DB中的账号资料 ");
        // 清空未读消息管理器
        UnreadMessageCenter.recyle();
        Log.d(TAG, "unlaunchComponent> 清空未读消息管理器 ");
        // 代测功能模块释放
        GeguaDataController.getInstance().unInit();
        Log.d(TAG, "unlaunchComponent> 代测功能模块释放 ");
        // 测量模块功能释放
        ModuleManager.getInstance().clearModules(account);
        Log.d(TAG, "unlaunchComponent> 测量模块功能释放");
        // 联系人模块功能释放
        ContactModule.getInstance().unInit();
        Log.d(TAG, "unlaunchComponent> 联系人模块功能释放");
        Log.w(TAG, "unlaunchComponent> TODO：NetworkClient中的保存的Token移除");
        // 维护进程的推送功能关闭
        DefenderManager.getInstance().releaseDefender();
        Log.d(TAG, "unlaunchComponent> 维护进程的推送功能关闭");
        // 核心控制器、管理中心释放
        ControllerDispatcher.getInstance().detachAll();
        ArchiveManager.getInstance().reset();
        Log.d(TAG, "unlaunchComponent> 底层控制器管理中心释放");
        // The logged-in flag is cleared last, after every module and controller has been released.
        AccountProxy.getLoginState().setLoggedIn(false);
        Log.d(TAG, "unlaunchComponent> setLoginSuccess false");
        Log.d(TAG, "unlaunchComponent> - ");
    }

    /**
     * 完善当前账户的资料
     */
    protected void perfectProfile(JsonTaskResult apiJsonResult,
                                  Account account) {
        Log.i(TAG, "perfectProfile>+");
        Log.i(TAG, "perfectProfile>暂存部分数据，避免脏写 +");
        // credential is the controller's current account; the passed account is a separate object
        // on login and the same object on refresh.
        Account credential = getAccount();
        // These fields are saved before cloneFrom overwrites credential with the database row, and
        // restored afterwards.
        String phone = account.getPhone();
        String email = account.getEmail();
        String passWord = account.getPassword();
        String token = account.getAccessToken();
        String pushID = DefenderManager.getInstance().getRegistrationId();
        String deprecateUncodePw = account.getDeprecateUncodePw();
        int entityId = account.getId();

        Log.d(TAG, "perfectProfile 当前的账号信息  id:" + entityId + ",password:"
                + (passWord == null ? null : "******") + ",nickname:" + credential.getNickname());

        // 通过id从数据库取出信息来恢复账户
        int primaryId = account != null && account.getId() != -1 ? account
                .getId() : credential.getId();

        Log.i(TAG, "perfectProfile>尝试通过id获取数据库中的数据来恢复账户信息，credential Id:"
                + (account == null ? "-1" : account.getId()) + ",entityId:"
                + entityId);

        // Ids of 0 or less skip the database and are only logged.
        if (primaryId > 0) {
            Account dbAccount = AccountLoader.loadAccountById(primaryId);
            if (dbAccount != null) {
                Log.i(TAG, "perfectProfile>perfect_info_with_db +");
                credential.cloneFrom(dbAccount);
                if (credential != null) {
                    Log.i(TAG, "从数据库恢复账号信息：[ id:" + credential.getId() + " ],[nickname:"
                            + credential.getNickname() + " ],[ image:,"
                            + credential.getHeadPortRait() + " ], [ tall:"
                            + credential.getTall() + " ],[weight:"
                            + credential.getWeight() + " ]");
                }
                Log.i(TAG, "perfectProfile>perfect_info_with_db -");
            }
        } else {
            Log.i(TAG, "从数据库恢复账号信息出错：[ primaryId:" + primaryId + "]");
        }
        // 恢复保存的数据
        Log.i(TAG, "perfectProfile>恢复部分数据，避免脏读 -");
        // Restores the saved values over the cloned row. The id is set back to the passed
        // account's id, so an entityId of -1 leaves credential with id -1.
        credential.setPhone(phone);
        credential.setEmail(email);
        credential.setAccessToken(token);
        credential.setPushID(pushID);
        credential.setPasswordEncode(passWord);
        credential.setId(entityId);
        credential.setDeprecateUncodePw(deprecateUncodePw);
        Log.d(TAG, "perfectProfile 当前的账号信息  id:" + credential.getId() + ",password:"
                + (credential.getPassword() == null ? null : "******") + ",nickname:"
                + credential.getNickname());
        // The server response is applied after the restore; updateAccount's result is assigned to
        // the local credential variable, which the log below reads.
        if (apiJsonResult != null) {
            Log.i(TAG, "perfectProfile>perfect_info_with_res +");
            credential = Account.updateAccount(apiJsonResult, credential);
            Log.i(TAG, "perfectProfile>perfect_info_with_res -");
        }

        Log.d(TAG, "perfectProfile 当前的账号信息  id:" + credential.getId() + ",password:"
                + (credential.getPassword() == null ? null : "******") + ",nickname:"
                + credential.getNickname());
        Log.i(TAG, "perfectProfile> -");

    }
}
