/*
 * ProgressHandler backed by a dialog with a custom layout that keeps the dialog on screen for at
 * least 500 ms. show builds and shows a dialog only when this instance has none yet, and records
 * the show time. dismiss waits out the rest of the 500 ms, then closes the dialog. dialog is not
 * cleared after dismissal, so isShowing only tells whether a dialog was ever created, and later
 * show calls on the same instance do nothing. setProgress ignores its value.
 */
package com.sellarel.framework.task.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.widget.R;

public class CustomDialogProgress implements ProgressHandler {

    private Context context = null;
    private CustomProgressDialog dialog = null;
    private long showTime;
    private long dismissTime;// 调用dismiss的时间
    private CharSequence message = "";

    public CustomDialogProgress(Context context) {
        this.context = context;
    }

    public CustomDialogProgress(Context context, CharSequence message) {
        this.context = context;
        this.message = message;
    }

    public boolean isShowing() {
        return dialog != null;
    }

    @Override
    public void show() {
        if (dialog == null && context != null) {
            // The outer CustomProgressDialog is only used as a factory: build returns a separate,
            // themed dialog with the loading layout, and that one is the dialog kept.
            dialog = new CustomProgressDialog(context).build();
            // The message is set after build because setMessage looks up the text view, which
            // exists only once build has set the content view.
            dialog.setMessage(message);
            showTime = System.currentTimeMillis();
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            dismissTime = System.currentTimeMillis();
            long time = dismissTime - showTime;
            // Example: dismiss called 200 ms after show sleeps 300 ms first. The sleep blocks
            // whichever thread calls dismiss, and BaseAsyncTask calls it on the UI thread.
            if (time < 500) {// 小于500ms，就延迟关闭。
                try {
                    Thread.sleep(500 - time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setProgress(Integer value) {
    }

    /**
     * CustomProgressDialog class create a progress dialog window
     */
    public static class CustomProgressDialog extends Dialog {

        private Context context = null;

        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        public CustomProgressDialog(Context context) {
            this(context, 0);
        }

        /**
         * Uses the context given to this instance, the CustomProgressDialog theme, the loading
         * layout, and centered gravity.
         */
        public CustomProgressDialog build() {
            CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);

            dialog.setContentView(R.layout.progress_dialog_loading);

            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            return dialog;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
        }

        public void setMessage(CharSequence message) {
            if (context != null) {
                TextView loadText = (TextView) findViewById(R.id.progress_tv_message);
                // If the layout has no view with this id, the message is skipped silently.
                if (loadText != null)
                    loadText.setText(message);
            }
        }
    }
}
