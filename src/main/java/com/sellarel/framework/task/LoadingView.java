/*
 * Contract for a loading view: it can reset, expose its View, and receive content.
 */
package com.sellarel.framework.task;

import android.view.View;

/**
 * @remark 加载视图
 */
public interface LoadingView {

    void reset();

    View getView();

    void onPostLoad(View contentView);
}
