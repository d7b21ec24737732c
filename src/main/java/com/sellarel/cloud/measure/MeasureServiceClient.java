/*
 * Keeps one process-wide connection to MMeasureService and exchanges Android Messenger messages
 * with it. init stores the application context and binds, but the outgoing Messenger exists only
 * after onServiceConnected, so any send made before that, or after release, is dropped without
 * error. Each outgoing Message carries the message type in what, the device type or an encoded
 * value in arg1, a command code in arg2 and the reply Messenger in replyTo. Replies arrive on the
 * internal Handler, which passes each one to every registered MessageListener while holding the
 * shared lock.
 */
package com.sellarel.cloud.measure;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.cloud.base.util.ConnectionChecker;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.temperature.TemperatureData;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

import java.util.ArrayList;
import java.util.List;

public class MeasureServiceClient {

    /**
     * Set by init before the bind. unbindMeasureService uses it only after a bind has set bound.
     */
    private static Context appContext;

    private static String tag = MeasureServiceClient.class
            .getSimpleName();

    private static MeasureServiceClient instance;

    /**
     * Public, so outside code can hold it too. It guards every read and change of listeners,
     * including dispatch in the handler.
     */
    public static final Object lock = new Object();

    /**
     * 由于绑定MMeasureService服务，此处需要由ServiceConnection 来处理绑定过程中的连接和断开连接问题
     */
    private ServiceConnection serviceConnection;
    /**
     * 该实例用于跟与操作库连接的Messenger交互，负责发送指令到操作库
     */
    private Messenger serviceMessenger;
    /**
     * 该实例用于负责同操作库接收返回消息的回调
     */
    private Messenger replyMessenger;
    /**
     * 是否已绑定操作库服务
     */
    private boolean bound;


    /**
     * The contains check in addListener keeps it free of duplicates. Listeners are called in the
     * order they were registered.
     */
    private List<MessageListener> listeners = new ArrayList<MessageListener>();

    /**
     * 操作库中测量结果和测量过程中交互的回调接口。
     */
    public interface MessageListener {
        void onMessage(Message msg);
    }

    /**
     * 回调接收器，自动调用注册进总线的回调处理者
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The Handler is built without a Looper argument, so it uses the Looper of the thread that
        // first calls getInstance, and every reply is dispatched on that thread.
        @Override
        public void handleMessage(Message msg) {
            // Listeners run while the lock is held and the list is being iterated. An onMessage
            // that adds or removes a listener would change the list mid-iteration, and the
            // for-each would throw ConcurrentModificationException.
            synchronized (lock) {
                int size = listeners.size();
                if (size <= 0) {
                    return;
                }
                for (MessageListener listener : listeners) {
                    listener.onMessage(msg);
                }
            }
            super.handleMessage(msg);
        }
    };

    private MeasureServiceClient() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.w(tag, "+onServiceDisconnected()");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // serviceMessenger is set only here, after bindService has completed
                // asynchronously. Until then every send call drops its message.
                // A binding that answers no binder (no such service) leaves the client unbound, so
                // a later init binds again.
                serviceMessenger = service == null ? null : new Messenger(service);
                Log.w(tag, "+onServiceConnected()");
            }
        };
    }

    /**
     * Synchronized, so threads racing on the first call still share one instance, one Handler and
     * one ServiceConnection.
     */
    public static synchronized MeasureServiceClient getInstance() {
        if (instance == null) {
            instance = new MeasureServiceClient();
        }
        return instance;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        getInstance().bindMeasureService();
        Log.i(tag, "+init()");
    }

    public static void release() {
        getInstance().unbindMeasureService();
        Log.i(tag, "+unInit()");
    }

    /**
     * 连接操作库
     */
    private void bindMeasureService() {
        // Skips binding when a service Messenger already exists, so an init after the connection
        // is up does not bind again.
        if (serviceMessenger == null) {
            Log.i(tag, "+bind()");
            replyMessenger = new Messenger(handler);
            Intent serviceIntent = new Intent(appContext, MMeasureService.class);
            appContext.bindService(serviceIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // Set right after the bind request, before the connection completes, so release can
            // unbind a binding that is still pending.
            bound = true;
        }
    }

    /**
     * 断开连接操作库的service
     */
    private void unbindMeasureService() {
        // Clears the messenger and the bound flag, so sends are dropped after this and a second
        // release does nothing.
        if (bound) {
            Log.i(tag, "+unbind()");
            appContext.unbindService(serviceConnection);
            serviceMessenger = null;
            bound = false;
        }
    }


    /**
     * 注册回调处理者
     */
    public void addListener(MessageListener listener) {
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                Log.i(tag, "+addListener():" + listener.hashCode());
                listeners.add(listener);
            }
        }

    }

    /**
     * 取消注册回调处理者
     */
    public void removeListener(MessageListener listener) {
        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
                Log.i(tag, "+removeListener():" + listener.hashCode());
            }
        }
    }

    /**
     * 给操作库发送测量时标
     *
     * @param device     设备
     * @param measureTag 绑定设备的Mac地址，如果是未绑定传":"
     */
    public void sendMeasureTag(CloudDevice device, String measureTag) {
        // The tag value is 0 when measureTag is ":" (unbound device) or empty, and the device's
        // tag value otherwise. sendEncodedMessage puts it in the upper half of arg1 and also in
        // arg2.
        int deviceTagIntValue = device.getDeviceTagIntValue();
        sendEncodedMessage(device, 1, device == null || TextUtils.equals(":", measureTag) || TextUtils.isEmpty(measureTag) ? 0 : deviceTagIntValue, measureTag);
    }

    /**
     * 给操作库发送测量时标及绑定时的设备类型
     */
    public void sendMeasureTagWithType(CloudDevice device, String measureTag, int bindDeviceType) {
        // Same encoding as sendMeasureTag, but the caller's bindDeviceType takes the place of the
        // tag value.
        sendEncodedMessage(device, 1, bindDeviceType, measureTag);
    }


    /**
     * 给操作库发送开始测量指令，此方法需要在蓝牙连接成功后调用
     *
     * @param device 设备
     */
    public void sendStartMeasure(CloudDevice device) {
        // Control commands use type 2, with the code in arg2 and no obj.
        sendCommand(device, 2, 1);
    }

    /**
     * 给操作库发送停止测量指令，此方法需要在连接时调用
     *
     * @param device 设备
     */
    public void sendStopMeasure(CloudDevice device) {
        sendCommand(device, 2, 2);
    }

    /**
     * 拉取本地
     */
    public void sendQueryRecord(CloudDevice device) {
        sendCommand(device, 2, 6);
    }

    /**
     * 拉取机器
     */
    public void sendSyncRecord(CloudDevice device) {
        sendCommand(device, 2, 3);
    }

    /**
     * 手动上传
     */
    public void sendUploadRecord(CloudDevice device) {
        sendCommand(device, 2, 2);
    }


    /**
     * 删除指定
     */
    public void sendDeleteRecord(CloudDevice device) {
        sendCommand(device, 2, 3);
    }

    /**
     * 校准
     */
    public void sendCalibrate(CloudDevice device) {
        sendCommand(device, 2, 4);
    }

    /**
     * 设备复位
     */
    public void sendReset(CloudDevice device) {
        sendCommand(device, 2, 5);
    }

    /**
     * 清空缓存
     */
    public void sendClearCache(CloudDevice device) {
        sendCommand(device, 2, 6);
    }

    /**
     * 删除一个测量数据
     */
    public void sendDeleteOne(CloudDevice device) {
        // The delete count is stored on the shared TemperatureData before command 7 is sent.
        // sendDeleteOne and sendDeleteAll differ only in this count: 0x01 or 0xFF.
        TemperatureData.getInstance().setDeleteNumber(0x01);
        sendCommand(device, 2, 7);
    }

    /**
     * 删除所有测量数据
     */
    public void sendDeleteAll(CloudDevice device) {
        TemperatureData.getInstance().setDeleteNumber(0xFF);
        sendCommand(device, 2, 7);
    }

    /**
     * 断开连接
     */
    public void sendPowerOff(CloudDevice device) {
        // Uses message type 3 rather than control type 2, with code 0.
        sendCommand(device, 3, 0);

    }

    /**
     * 给库发送控制指令
     *
     * @param device 设备
     * @param type   消息类型
     * @param cmd    控制指令
     */
    private void sendCommand(CloudDevice device, int type, int cmd) {
        sendMessage(device, type, cmd, null);
    }

    /**
     * 发送消息
     */
    public void sendMessage(CloudDevice device, int type, int what, Object obj) {
        // With no service Messenger (not yet connected, or released), the message is dropped and
        // the caller is not told.
        if (serviceMessenger != null) {
            Message msg = Message.obtain(null, 0);
            msg.what = type;
            msg.arg1 = resolveDeviceType(device);
            msg.arg2 = what;
            if (obj != null) {
                msg.obj = obj;
            }
            msg.replyTo = replyMessenger;

            // A RemoteException from send is printed and swallowed, so the caller gets no signal
            // that delivery failed.
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like sendMessage, but packs two values into arg1: what in the upper 16 bits and the device
     * type in the lower 16. what is also copied into arg2.
     */
    private void sendEncodedMessage(CloudDevice device, int type, int what, Object obj) {
        if (serviceMessenger != null) {
            Message msg = Message.obtain(null, 0);
            msg.what = type;
            int deviceType = resolveDeviceType(device);
            // Example: what 3 and deviceType 5 give (3 << 16) | 5 = 196608 + 5 = 196613.
            msg.arg1 = (what << 16) | deviceType;
            msg.arg2 = what;
            if (obj != null) {
                msg.obj = obj;
            }
            msg.replyTo = replyMessenger;

            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the device's parent type unchanged unless ConnectionChecker.isAvailable() is false.
     * In that case every call switches BLE support off in BFactory, and the mCloud-PALL type is
     * sent as mCloud-P.
     */
    private int resolveDeviceType(CloudDevice device) {
        int deviceType = device.getParentTypeIntValue();
        boolean value = ConnectionChecker.isAvailable();
        if (!value) {
            BFactory.setBleSipport(false);
            // 关闭BLE支持，并以mCloud-P代替mCloud-PALL
            if (deviceType == CloudDevice.getIntType("mCloud-PALL")) {
                deviceType = CloudDevice.getIntType("mCloud-P");
            }
        }
        return deviceType;
    }
}
