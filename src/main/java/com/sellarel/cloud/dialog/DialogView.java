/*
 * Contract for anything that can supply its dialog's root View.
 */
package com.sellarel.cloud.dialog;

import android.view.View;

public interface DialogView {

    /**
     * 获得当前对话框的显示界面。
     */
    View getView();

}
