/*
 * Base for dialog content pages: the constructor stores the Context, then calls prepareData, which
 * therefore runs before any subclass constructor body or field initializer and can rely only on
 * mContext.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;

/**
 * 表示一个完整的对话框内容页面。
 */
public abstract class DialogPage implements DialogView {
    protected Context mContext;

    public DialogPage(Context context) {
        this.mContext = context;
        prepareData();
    }

    /**
     * 用于初始化 {@link DialogPage} 的各项资源，在构造时调用。
     */
    public abstract void prepareData();
}
