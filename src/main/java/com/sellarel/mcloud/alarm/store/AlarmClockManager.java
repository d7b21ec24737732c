/*
 * Keeps an account's stored alarms and their AlarmManager registrations in step. Replacing reads
 * the current rows, cancels their alarms, deletes the rows, then saves and schedules the new list.
 * Cancelling must come before deleting because the request codes are rebuilt from the stored
 * entities. The work runs on the calling thread unless started through the async variant, which
 * runs it inside an Observable composed with RxSchedulers.
 */
package com.sellarel.mcloud.alarm.store;

import android.content.Context;

import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.mcloud.alarm.scheduler.AlarmScheduler;
import com.sellarel.mcloud.data.bean.dbtable.AlarmClockEntity;

import rx.Observable;
import rx.functions.Func1;

import java.util.List;

/**
 * 闹铃数据服务，自动判定插入与更新操作。
 */

public class AlarmClockManager {

    private static AlarmClockManager instance;

    private AlarmClockDao dao;

    private AlarmClockManager() {
        dao = AlarmClockDao.getInstance();
    }

    /**
     * Lazily created singleton, checked again under the class lock.
     */
    public static AlarmClockManager getInstance() {
        if (instance == null) {
            synchronized (AlarmClockManager.class) {
                if (instance == null) {
                    instance = new AlarmClockManager();
                }
            }
        }
        return instance;
    }

    public void replaceAlarms(final Context context, int accountId, List<AlarmClockEntity> replaceTo) {
        // May be null if the query fails; cancelAll and deleteAll both skip a null list.
        List<AlarmClockEntity> existedAlarms = queryByAccountId(accountId);

        AlarmScheduler.cancelAll(context, existedAlarms);
        deleteAll(existedAlarms);
        saveAll(replaceTo);
        // replaceTo must be non-null, since saveAll reads its size.
        AlarmScheduler.scheduleAll(context, replaceTo);

    }

    public void removeAlarms(final Context context, int accountId) {
        Context application = context.getApplicationContext();
        List<AlarmClockEntity> existedAlarms = queryByAccountId(accountId);

        AlarmScheduler.cancelAll(application, existedAlarms);
        deleteAll(existedAlarms);
    }


    /**
     * 异步方法，替换一个Account对应的所有闹铃
     */
    public void replaceAlarmsAsync(final Context context, final int accountId, final List<AlarmClockEntity> replaceTo) {
        // The application context lets the deferred work hold no shorter-lived context.
        final Context application = context.getApplicationContext();
        // The emitted 1 carries no meaning; it only drives the map step in which replaceAlarms
        // runs.
        Observable.just(1).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer result) {
                replaceAlarms(application, accountId, replaceTo);
                return result;
            }
        }).compose(RxSchedulers.<Integer>applySchedulers()).subscribe();
    }

    public synchronized void saveAll(List<AlarmClockEntity> list) {
        dao.saveAll(list);
    }

    public synchronized void deleteAll(List<AlarmClockEntity> list) {
        dao.deleteAll(list);
    }

    /**
     * 由调用者考虑，将这个执行作用域放在哪一个线程中。一般地，放在IO线程，更符合职责、责任分工。
     */
    public List<AlarmClockEntity> queryByAccountId(int acId) {
        return dao.queryByAccountId(acId);
    }


}
