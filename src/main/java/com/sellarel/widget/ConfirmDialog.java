package com.sellarel.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a dialog with a title, a message and one or two buttons. Type 0 has the confirm button
 * only; any other type also has the cancel button. The buttons call back to the listener; a button
 * with no text is not shown. The dialog is not cancelled by the back key or by touching outside,
 * so the user answers through a button.
 */
public class ConfirmDialog {

    /** Type with the confirm button only. */
    public static final int TYPE_SINGLE = 0;

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private final int type;
    private final ConfirmDialogListener listener;
    private final String title;
    private final String message;
    private final String confirmText;
    private final String cancelText;

    public ConfirmDialog(Context context, int type, ConfirmDialogListener listener, String title,
                         String message, String confirmText, String cancelText) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    /** Makes a new dialog each call; the caller shows it. */
    public Dialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
        if (type != TYPE_SINGLE) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
