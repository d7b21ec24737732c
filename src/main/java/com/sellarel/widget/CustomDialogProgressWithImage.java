/*
 * Shows a dialog with an image above a message while a task runs. The dialog is built on the first
 * show and reused on later shows. show and dismiss both check isShowing, so repeated calls add
 * nothing. Both catch a RuntimeException from the window, so the task is not stopped by it.
 * setProgress ignores its value, because the dialog has no progress bar.
 */
package com.sellarel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.task.ProgressHandler;

/**
 * A progress handler that shows a small dialog with a picture over a message while a task runs.
 */
public class CustomDialogProgressWithImage implements ProgressHandler {

    private final Context context;
    private final CharSequence message;
    private final Drawable image;
    private Dialog dialog;

    public CustomDialogProgressWithImage(Context context, String message, Drawable image) {
        this.context = context;
        this.message = message;
        this.image = image;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void show() {
        // With a null context nothing is shown; dismiss then does nothing too, because dialog
        // stays null.
        if (context == null || isShowing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomProgressDialog);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            // The padding is 16 dp in pixels; on a screen with density 2.0 it is 32 px.
            int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(image);
            content.addView(imageView);
            TextView text = new TextView(context);
            text.setText(message);
            text.setGravity(Gravity.CENTER);
            content.addView(text);
            dialog.setContentView(content);
            // Not cancelable, so the back key does not close it; only dismiss does.
            dialog.setCancelable(false);
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // The window may already be gone (the activity finished); the task goes on without it.
            e.printStackTrace();
        }
    }

    @Override
    public void setProgress(Integer value) {
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                // Reached only when isShowing is true; a failure of the window is printed and then
                // ignored.
                dialog.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
