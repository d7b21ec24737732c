/*
 * Keeps the current account's Subscribe list in a SubscribeDao model made of built-in default
 * entries followed by the rows stored for that account. On an account change the model is rebuilt
 * from the defaults plus a database read. The fetch task's load callback deletes sessions of
 * stored entries missing from the server list, replaces the account's database rows with that
 * list, and its save callback rebuilds the in-memory model the same way, then calls notifyChanged,
 * which also forwards to the observer field when it is set and enabled.
 */
package com.sellarel.cloud.subscribe.controller;

import android.content.Context;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.DatabaseObjectController;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.task.ListCallback;
import com.sellarel.cloud.base.task.SubscribeFetchTask;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.subscribe.store.SubscribeDao;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * 机构号（服务号）信息的管理分为数据的读取、存储、更新、删除这几部分。
 * <p>
 * 在切换账号时，控制器{@link ServiceSubscribeController}将会从本地缓存中读取机构号信息并立即更新<br />
 * 此后将从网络服务器获取机构号信息并更新本地的缓存
 */
public class ServiceSubscribeController extends DatabaseObjectController {

    /**
     * Has no setter in this class, so it stays true here.
     */
    private boolean enabled = true;
    private Observer observer;
    /**
     * Default entries built once per controller and reused by every reload, so the same objects
     * are re-added to the model each time.
     */
    private List<Subscribe> subscribes;


    /**
     * 获取本地默认的机构号。由于使用了若干Resource文件中的内容，因此在首次调用时构造。
     *
     * @return 机构号链表。
     */
    private List<Subscribe> getDefaultSubscribes() {
        if (null == subscribes) {
            subscribes = new ArrayList<>();
            // Uses the application context so no caller context is needed to build the defaults.
            Context context = CloudApplication.getApplicationInstance().getApplicationContext();
            // 提醒助手。
            Subscribe remindSubscribe = new Subscribe();
            remindSubscribe.setSubscribeName(context.getResources().getString(
                    R.string.clock_remind));
            remindSubscribe.setHeadPortraitDrawable(context.getResources().getDrawable(
                    R.drawable.serviceview_ic_alarms));
            remindSubscribe.setType(4097);
            subscribes.add(remindSubscribe);

            // 健康评估。
            Subscribe qa = new Subscribe();
            qa.setSubscribeName(context.getResources().getString(R.string.cloud_health_assessment));
            qa.setHeadPortraitDrawable(context.getResources().getDrawable(
                    R.drawable.serviceview_ic_qa));
            qa.setType(4100);
            subscribes.add(qa);

            // The test entry exists only in debug builds, so there are two or three defaults.
            if (AppConfig.DEBUG) {
                Subscribe tester = new Subscribe();
                tester.setSubscribeName(context.getResources()
                        .getString(R.string.apply_service_account));
                tester.setHeadPortraitDrawable(context.getResources().getDrawable(R.drawable.tag_testor));
                tester.setType(4101);
                subscribes.add(tester);
            }
        }
        return subscribes;
    }

    @Override
    protected Clearable createModel() {
        return createDao();
    }

    @Override
    protected void onAccountChanged(Account account) {

        // The base class handles the switch before the model is rebuilt for the new account.
        super.onAccountChanged(account);
        loadFromCache();
    }

    @Override
    protected boolean loadFromCache() {
        ((SubscribeDao) getModel()).clear();
        ((SubscribeDao) getModel()).addAll(0, getDefaultSubscribes());
        // Null when the dao has no valid account or the query fails; the model then holds only the
        // defaults.
        List<Subscribe> subscribes = ((SubscribeDao) getModel()).read();
        if (null != subscribes) {
            ((SubscribeDao) getModel()).addAll(subscribes);
        }

        // Reports success whether or not any stored rows were read.
        return true;
    }

    @Override
    protected BaseLoadTask<Subscribe> createLoadTask(Object... obj) {
        // The task is bound to the account current at creation time.
        SubscribeFetchTask task = new SubscribeFetchTask(getAccount());
        task.setListCallback(new ListCallback<Subscribe>() {

            @Override
            public void onItemsLoaded(List<Subscribe> subscribes) {
                super.onItemsLoaded(subscribes);
                // Must run before deleteAllSubscribes, because it compares against the database
                // rows that the delete removes.
                removeStaleSubscribes(subscribes);
                ((SubscribeDao) getModel()).deleteAllSubscribes();

                // An empty or null server list leaves the account's table empty, since rows were
                // already deleted and nothing is written.
                boolean notEmpty = subscribes != null && subscribes.size() > 0 ? true : false;
                if (notEmpty) {
                    for (Subscribe subscribe : subscribes) {
                        subscribe.invalidate();
                    }
                    ((SubscribeDao) getModel()).flush(subscribes);
                    Logger.log("SubscribeController", "更新机构号（数据库）：" + subscribes.size() + "个" + getModel().hashCode());
                }
            }

            @Override
            public void onItemsSaved(List<Subscribe> subscribes) {
                super.onItemsSaved(subscribes);
                ((SubscribeDao) getModel()).clear();
                // Defaults go first and the saved list after, the same order loadFromCache uses.
                boolean notEmpty = subscribes != null && subscribes.size() > 0 ? true : false;
                ((SubscribeDao) getModel()).addAll(getDefaultSubscribes());
                if (notEmpty) {
                    ((SubscribeDao) getModel()).addAll(subscribes);
                }
                Logger.log("SubscribeController", "更新机构号（内存）：" + subscribes.size() + "个" + getModel().hashCode());
                // Notifying only after the model is rebuilt lets the observer's snapshot see the
                // new contents.
                notifyChanged();
            }
        });
        return task;
    }

    /**
     * 由于Subscribe存在了一些MessageSession的关联关系，因此我们需要将离线的过期的Subscribe所关联的的Session删除掉。
     */
    private void removeStaleSubscribes(List<Subscribe> list) {
        // Stored rows of the account, compared with the incoming list by isSameRecord.
        List<Subscribe> currentList = ((SubscribeDao) getModel()).read();
        if (null != currentList) {
            List<Subscribe> staleList = new ArrayList<>();

            // A stored entry is stale only when no incoming entry matches it; for stored {A,B,C}
            // and incoming {A,C}, B misses at j=0 and again at the last index j=1, so it is added.
            for (int i = 0; i < currentList.size(); i++) {
                Subscribe companyCurrent = currentList.get(i);
                // A null or empty incoming list marks nothing stale, so no sessions are deleted in
                // that case.
                if (null != list && list.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {
                        if (!companyCurrent.isSameRecord(list.get(j))) {
                            if (j == list.size() - 1) {
                                // 过期机构号。
                                staleList.add(companyCurrent);
                            }
                        } else {
                            // 该机构号仍然有效，跳过。
                            break;
                        }
                    }
                }
            }

            // 删除所有过期机构号关联的Session.
            for (int i = 0; i < staleList.size(); i++) {
                // Only the sessions go here; the rows themselves are removed afterwards by
                // deleteAllSubscribes.
                MessageSessionManager.deleteSessionByChat(getAccount(), staleList.get(i));
            }
        }
    }

    /**
     * Factory used by createModel, so a subclass can supply another dao.
     */
    protected SubscribeDao createDao() {
        return new SubscribeDao();
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void notifyChanged() {
        super.notifyChanged();
        // The observer is called only when enabled and set, after the base class has notified.
        if (isEnabled()) {
            if (observer != null) {
                observer.update(this, null);
            }
        }
    }

}
