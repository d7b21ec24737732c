/*
 * Presenter that tracks Rx subscriptions in one composite and unsubscribes all of them on detach;
 * the attached view is stored in rxView.
 */
package com.sellarel.framework.mvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseRxPresenter<T extends BaseView> extends BasePresenter<T> {
    protected  T rxView;
    protected CompositeSubscription subscriptions;
    protected void unsubscribe() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
    protected void subscribe(Subscription s) {
        // An unsubscribed composite cannot take new subscriptions, so a new one is made after
        // detach.
        if (subscriptions == null || (subscriptions != null && subscriptions.isUnsubscribed())) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(s);
    }
    @Override
    public void attachView(T view) {
        this.rxView = view;
    }
    @Override
    public void detachView() {
        this.rxView = null;
        unsubscribe();
    }
}
