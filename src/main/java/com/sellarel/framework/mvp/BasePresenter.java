/*
 * Minimal presenter that holds the attached view in a protected field and clears it to null on
 * detach.
 */
package com.sellarel.framework.mvp;

/**
 * {@link Presenter} 的基类，目的是为了在它下再做子类扩展。
 */
public class BasePresenter<T extends BaseView> implements Presenter<T> {

    protected T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

}
