package com.sellarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.base.controller.module.ModuleSyncCache;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.bridge.BridgeManager;
import com.sellarel.cloud.bridge.BridgeProxy;
import com.sellarel.cloud.comp.chatroom.session2.MessageController;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.MeasureServiceClient;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.framework.util.DoubleClickGuard;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.util.ActionRunner;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.sellarel.framework.data.CoreDatabaseHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import devices.Devices;

/**
 * All test classes run in one process, but on a phone each start of the app is a new process. The
 * app keeps some state in statics that outlive a test's application: this puts them back to what a
 * fresh start has. Tests call it first in their setup; a test that ends the app calls it after.
 */
public final class FreshStart {

    private FreshStart() {
    }

    public static void reset(Application app) {
        // the app's crash handler ends its process; here that process is the test run of every
        // later class too, so a background thread's crash is printed and the thread ends instead
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> {
            System.err.println("crash in thread " + thread.getName());
            crash.printStackTrace();
        });
        // an earlier test's background work (a sync handling the server's answer) ends first, and what
        // it hands the main thread is delivered while its database is open: on a phone both ended with
        // that app's process, and here they would read and write this test's database
        long end = System.currentTimeMillis() + 3000;
        boolean running;
        do {
            running = appWorkRunning();
            shadowOf(Looper.getMainLooper()).idle();
            if (running)
                LockSupport.parkNanos(20_000_000L);
        } while ((running || appWorkRunning()) && System.currentTimeMillis() < end);
        // the default bus of a new process holds only the account proxy (registered when it is made);
        // an earlier test's end can also leave the old bus's main-thread delivery waiting forever
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        if (!EventBus.getDefault().isRegistered(AccountProxy.getInstance())) {
            EventBus.getDefault().register(AccountProxy.getInstance());
        }
        // the database is the one in this app's files (the process opens it once; an earlier test's
        // app, with its files, is gone)
        DatabaseManager.release();
        // a helper still counted by another holder would stay open on the earlier app's files
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
        DatabaseManager.init(app);
        // a background task of an earlier test, still holding that test's helper, must not leave a
        // Dao of its closed database in the shared cache this test's helper reads
        ReflectionHelpers.setStaticField(CoreDatabaseHelper.class, "daoCache", new HashMap<Class<?>, Dao<?, Long>>() {
            @Override
            public Dao<?, Long> put(Class<?> table, Dao<?, Long> dao) {
                return dao.getConnectionSource() == CoreDatabaseHelper.getInstance().getConnectionSource()
                        ? super.put(table, dao) : null;
            }
        });
        // screens of earlier tests were never destroyed: their listeners go
        PropertyChangeSupport support = ReflectionHelpers.getField(PropertyCenter.getInstance(), "support");
        for (PropertyChangeListener listener : support.getPropertyChangeListeners()) {
            support.removePropertyChangeListener(listener);
        }
        // no partner app has handed the app a user (its measurements would go back to the partner)
        ReflectionHelpers.setStaticField(BridgeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BridgeProxy.class, "instance", null);
        // the sync serials are read from this app's files for this test's account, not kept from an earlier one
        ReflectionHelpers.setStaticField(ModuleSyncCache.class, "instance", null);
        // device links and searches of earlier tests stop; the device service's flags start over
        Map<DeviceType, MeasureDevice> devices = ReflectionHelpers.getStaticField(BFactory.class, "mDevices");
        for (MeasureDevice device : devices.values()) {
            try {
                if (device.worker != null) {
                    device.worker.uninit();
                }
                if (device.discovery != null) {
                    device.discovery.cancel();
                }
            } catch (RuntimeException e) {
                // a link of an app that is gone
            }
            device.worker = null;
            device.discovery = null;
        }
        ReflectionHelpers.<Map<?, ?>>getStaticField(BFactory.class, "childs").clear();
        BFactory.setLastSearchType(true);
        BFactory.setIsSecondSearch(false);
        BFactory.setBleSipport(true);
        // the jack and the classic socket: no device plugged in or paired yet
        ReflectionHelpers.setStaticField(Devices.class, "sAudioDevice", null);
        ReflectionHelpers.setStaticField(Devices.class, "sClassicDevice", null);
        // and no reading an earlier test set and never took
        Map<String, ?> standIns = ReflectionHelpers.getStaticField(Devices.class, "sDevices");
        for (Object device : standIns.values()) {
            ((List<?>) ReflectionHelpers.getField(device, "next")).clear();
        }
        // an account load an earlier test left unfinished (its result was never delivered) is gone, and so
        // are a contacts load and any account request
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(AccountProxy.class, "accountController"),
                "loadTask", null);
        dropUnfinishedRequests();
        // no tap was guarded yet (the guards keep the time of the last tap; a test's clock starts over)
        ReflectionHelpers.<Map<?, ?>>getStaticField(ActionRunner.class, "lastRuns").clear();
        ReflectionHelpers.setStaticField(DoubleClickGuard.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(MessageController.class, "lastSendTime", 0L);
        // the measure service client is bound by this app, not by the first one; earlier screens
        // hear nothing more from it
        MeasureServiceClient old = ReflectionHelpers.getStaticField(MeasureServiceClient.class, "instance");
        if (old != null) {
            synchronized (MeasureServiceClient.lock) {
                ReflectionHelpers.<List<?>>getField(old, "listeners").clear();
            }
        }
        ReflectionHelpers.setStaticField(MeasureServiceClient.class, "instance", null);
        ReflectionHelpers.setStaticField(MeasureManager.class, "started", false);
        // the ECG recorder's controller holds the client of an earlier app, its records cache the account of an earlier
        // test; the controller follows the recorder's time once monitoring
        ReflectionHelpers.setStaticField(EcgController.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RecordDataCache.class, "instance", null);
        EcgController.setTimeSyncEnabled(false);
        MeasureManager.init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a worker thread (of an executor or AsyncTask) is running the app's code. */
    private static boolean appWorkRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            if (name.startsWith("pool-") || name.startsWith("AsyncTask")) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.sellarel.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A contacts load or an account request (a logout, a fetch, an update) an earlier test left
     * unfinished (its result was never delivered) is gone: while one counts as running, the next
     * of its kind is not sent.
     */
    public static void dropUnfinishedRequests() {
        ReflectionHelpers.setField(ContactModule.getInstance().getCacheController(), "loadTask", null);
        for (java.lang.reflect.Field task : AccountNetworkTasks.class.getDeclaredFields())
            ReflectionHelpers.setStaticField(task, null);
    }
}
