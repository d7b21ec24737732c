package com.sellarel.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sellarel.widget.WheelView;

import java.util.Arrays;

/**
 * Shows a {@link WheelView} of choices in a dialog with a cancel and a confirm button.
 */
public class WheelPickerDialog {

    private WheelPickerDialog() {
    }

    /**
     * offset: rows shown above and below the selected one; selectedIndex: the item first
     * selected; title may be null. The listener is told each new selection as the wheel turns.
     */
    public static AlertDialog show(Context context, int offset, int selectedIndex, String[] items, String title,
                                   String cancelText, String confirmText, WheelView.OnWheelViewListener listener,
                                   DialogInterface.OnClickListener cancelListener,
                                   DialogInterface.OnClickListener confirmListener) {
        WheelView wheelView = new WheelView(context);
        wheelView.setOffset(offset);
        wheelView.setItems(Arrays.asList(items));
        wheelView.setSelection(selectedIndex);
        wheelView.setOnWheelViewListener(listener);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheelView)
                .setNegativeButton(cancelText, cancelListener)
                .setPositiveButton(confirmText, confirmListener)
                .create();
        dialog.show();
        return dialog;
    }
}
