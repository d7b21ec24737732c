/*
 * Base fragment that keeps a private state Bundle inside its own arguments, so subclasses can
 * restore UI data when their view is rebuilt. It also owns an Rx CompositeSubscription that is
 * cleared along with the view. onSaveInstanceState and onDestroyView capture state through the
 * onSaveState hook. onActivityCreated and onStart read it back and call onRestoreState, or call
 * onFirstTimeLaunched when nothing was saved. refreshData is triggered on start, on resume and
 * when the fragment is shown again.
 */
package com.sellarel.framework.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.framework.Logger;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 所有Framework的Fragment 都必须继承这个基类。
 *
 */
public class BaseFragment extends Fragment {
    private final static String TAG = BaseFragment.class.getSimpleName();
    private CompositeSubscription subscriptions;
    private Bundle savedState = null;

    @Override
    public void onStart() {
        super.onStart();
        refreshData();
        // Because restoring also happens here, onRestoreState can run on every start once saved
        // state exists, not only after onActivityCreated.
        restoreFromArguments();
    }

    @Override
    public void onResume() {
        refreshData();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
        }
    }

    public void refresh() {
        refreshData();
    }

    /**
     * 该方法已被废弃,子类请尽量不要Override
     */
    @Deprecated
    protected void refreshData() {
    }

    /**
     * 当onActivityCreated中无法完成UI数据的初始化时候
     * 需要在该方法中强制实现延迟加载
     */
    public void onLazyLoad() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.info(Logger.DEFAULT_TAG, "BaseFragment$onConfigurationChanged");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean dataOccured = restoreFromArguments();

        if (!dataOccured) {
            onFirstTimeLaunched();
        }
    }

    public void subscribe(Subscription s) {
        // An unsubscribed composite would unsubscribe anything added to it, so a fresh one is
        // created after unsubscribe, for example when the view is recreated.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(s);
    }

    public void unsubscribe() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    protected void onFirstTimeLaunched() {
        Logger.debug(TAG, ">onCloudFirstTimeLaunched()" + getClass().getSimpleName() + "\\hashcode" + hashCode());
    }

    // 当配置发生改变时中做缓存
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveState();
        unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void saveState() {
        /* First see if this Screen had been saved or not */
        if (getView() != null) {
            savedState = buildSavedState();
        }
        if (savedState == null) {
            return;
        }
        /* Add it to the arguments */
        Bundle b = getArguments();
        // Without arguments there is nowhere to keep the snapshot, so it stays only in the field.
        if (b != null) {
            b.putBundle("com.sellarel.framework.fragment.bundle_internal", savedState);
        }
    }

    private boolean restoreFromArguments() {
        Bundle b = getArguments();

        // If the key is absent, the value already held in the field is still used, so a snapshot
        // taken earlier still counts as restored data.
        if (b != null && b.containsKey("com.sellarel.framework.fragment.bundle_internal")) {
            savedState = b.getBundle("com.sellarel.framework.fragment.bundle_internal");
        }

        /* If the user had entered data, restore it */
        boolean dataOccured = savedState != null;
        if (dataOccured) {
            dispatchRestore();
        }
        return dataOccured;
    }

    private void dispatchRestore() {
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    // 当从新出现的时候判断。
    protected void onRestoreState(Bundle savedInstanceState) {
        Logger.debug(TAG, ">onCloudRestoreState()" + getClass().getSimpleName() + "\\hashcode" + hashCode());
    }

    private Bundle buildSavedState() {
        Bundle b = new Bundle();

        onSaveState(b);
        return b;
    }

    protected void onSaveState(Bundle b) {
        Logger.debug(TAG, ">onCloudSaveState()" + getClass().getSimpleName() + "\\hashcode" + hashCode());
    }
}
