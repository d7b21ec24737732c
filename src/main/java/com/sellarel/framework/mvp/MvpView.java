package com.sellarel.framework.mvp;

/**
 * A screen that is a view of the MVP pattern (an activity or fragment a presenter attaches to).
 */
public interface MvpView extends BaseView {
}
