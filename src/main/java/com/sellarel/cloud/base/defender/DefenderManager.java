/*
 * Process-wide singleton that links the app to the push defender in two ways: a local Defender
 * built on the application context, and a RemoteDefender obtained by binding DefenderService.
 * getInstance creates the instance and the static ServiceConnection once, and bindDefenderService
 * must run before the remote side can be used. Until onServiceConnected fires, every remote call
 * is skipped. connect, disconnect and release act on the local defender first and then on the
 * remote one, printing and swallowing remote failures. Registration ids are looked up remotely,
 * then locally, then in the session cache.
 */
package com.sellarel.cloud.base.defender;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sellarel.AppSession;
import com.sellarel.CloudApplication;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.media.listener.MediaServiceListener;
import com.sellarel.mcloud.defender.Defender;
import com.sellarel.mcloud.defender.DefenderService;
import com.sellarel.mcloud.defender.RemoteDefender;

public class DefenderManager {

    /**
     * Created lazily by getDefender and never reset; only its context is replaced.
     */
    private Defender defender;
    /**
     * Called once each time the service connects; bindDefenderService sets it to the auto-connect
     * listener or to null.
     */
    private MediaServiceListener listener;
    /**
     * Listener used when binding with needStart. As soon as the service connects, it connects
     * the defender again.
     */
    private static MediaServiceListener defenderListener = new MediaServiceListener() {

        @Override
        public void onServiceConnectComplete() {
            getInstance().connectDefender();
        }
    };//注册推送服务
    /**
     * Static and created once, so repeated initServiceConnection calls keep the same connection
     * object and every bind reuses it.
     */
    private static ServiceConnection serviceConnection;
    /**
     * Null until the service first connects; remote calls check it and do nothing while it is
     * null.
     */
    private RemoteDefender remoteDefender;
    private static DefenderManager instance = null;

    /**
     * Synchronized so threads share one instance and one connection object. The connection must
     * exist before bindDefenderService passes it to bindService.
     */
    public static synchronized DefenderManager getInstance() {
        if (instance == null) {
            instance = new DefenderManager();
            instance.initServiceConnection();
            Logger.d("JPush_Local_Defender_Manager", " DefenderServiceManager#进程：" + DefenderManager.class.getSimpleName() + "[" + Process.myPid() + "]" + "创建了实例：" + instance.hashCode());
        }
        return instance;
    }

    void setListener(MediaServiceListener mediaServiceListener) {
        this.listener = mediaServiceListener;
    }

    synchronized void initServiceConnection() {
        if (serviceConnection == null) {
            Logger.d("JPush_Local_Defender_Manager", " DefenderServiceManager#进程：" + getClass().getSimpleName() + "[" + Process.myPid() + "]" + "创建维护服务的回调mServiceConnection对象");
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {

                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    remoteDefender = RemoteDefender.DefenderStub.asInterface(service);
                    if (remoteDefender != null) {
                        // Order is connect, then release, then the listener. With the auto-start
                        // listener, the release is followed by a connect.
                        connectDefender();
                        releaseDefender();
                        if (listener != null) {
                            listener.onServiceConnectComplete();
                        }
                        // Debug
                        if (AppConfig.DEBUG) {
                            getRegistrationId();
                        }
                    }
                }
            };
        } else {
            Logger.d("JPush_Local_Defender_Manager", " DefenderServiceManager#进程：" + getClass().getSimpleName() + "[" + Process.myPid() + "]" + "mServiceConnection" + serviceConnection.hashCode() + "已经存在，跳过重复初始化。");
        }
    }

    /**
     * Binds to the service and also starts it, so it keeps running beyond the binding. The
     * listener is chosen first because onServiceConnected reads it. Always returns true.
     */
    public boolean bindDefenderService(boolean needStart) {
        if (needStart) {
            Logger.d("JPush_Local_Defender_Manager", " DefenderServiceManager#进程：" + getClass().getSimpleName() + "[" + Process.myPid() + "]" + "--->连接维护服务进程>>>启动中，设定自动开启推送");
            getInstance().setListener(defenderListener);
        } else {
            getInstance().setListener(null);
            Logger.d("JPush_Local_Defender_Manager", " DefenderServiceManager#进程：" + getClass().getSimpleName() + "[" + Process.myPid() + "]" + "--->连接维护服务进程>>>启动中");
        }
        Intent intent = new Intent(CloudApplication.getApplicationInstance(), DefenderService.class);
        CloudApplication.getApplicationInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        CloudApplication.getApplicationInstance().startService(intent);
        return true;
    }

    /**
     * Returns null only when the application context is null. Otherwise it reuses one Defender and
     * points it at the current application context if that context has changed.
     */
    synchronized Defender getDefender() {
        Context context = CloudApplication.getApplicationInstance().getApplicationContext();
        if (context == null) {
            return null;
        } else {
            if (this.defender == null) {
                this.defender = new Defender(context);
            }
            if (this.defender.getContext() != context) {
                this.defender.setContext(context);
            }
            return this.defender;
        }
    }

    /**
     * Does nothing before the service connects, and the setting is not kept for a later call.
     */
    public void setPushEnabled(boolean enable) {
        if (remoteDefender != null) {
            try {
                remoteDefender.setPushEnabled(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void connectDefender() {
        if (getDefender() != null) {
            getDefender().connect();
        }
        if (remoteDefender != null) {
            try {
                remoteDefender.connect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void disconnectDefender() {

        if (getDefender() != null) {
            getDefender().disconnect();
        }
        if (remoteDefender != null) {
            try {
                remoteDefender.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseDefender() {
        if (getDefender() != null) {
            getDefender().release();
        }
        if (remoteDefender != null) {
            try {
                remoteDefender.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Tries the remote defender, then the local one, then the id cached in AppSession. A non-empty
     * id from either defender is written back to the cache, so later calls still get an id when
     * both defenders return nothing. For example, if the remote call throws and the local defender
     * returns "abc", then "abc" is cached and returned.
     */
    public String getRegistrationId() {

        String rid = null;
        if (remoteDefender != null) {
            try {
                rid = remoteDefender.getRegistrationId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        if (TextUtils.isEmpty(rid) && getDefender() != null) {
            rid = getDefender().getRegistrationId();
        }

        if (TextUtils.isEmpty(rid)) {
            rid = AppSession.getInstance().getRegistrationId();
        } else {
            AppSession.getInstance().setRegistrationId(rid);
        }
        return rid;
    }

    /**
     * 返回Defender的引用是否有效
     * @return
     */
    public boolean isDefenderActive() {
        // Checks only the local defender; the remote binding is not consulted.
        if (getDefender() != null) {
            return getDefender().isActive();
        } else {
            return false;
        }

    }
}
