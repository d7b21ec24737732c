/*
 * Factory for error dialog pages, selected by the first vararg as an int.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;

import com.sellarel.cloud.dialog.error.CloudErrorDialogPage;
import com.sellarel.cloud.dialog.error.NormalErrorDialogPage;

public class ErrorDialogPageFactory implements DialogPageFactory<CloudErrorDialogPage> {

    protected ErrorDialogPageFactory() {
    }

    @Override
    public CloudErrorDialogPage create(Context context, Object... arg) {
        CloudErrorDialogPage page = null;
        // arg[0] must be a boxed Integer, or the cast throws; 0 and 1 both give a
        // NormalErrorDialogPage, and any other value returns null.
        switch ((int) arg[0]) {
            case 0:
                page = new NormalErrorDialogPage(context);
                break;

            case 1:
                page = new NormalErrorDialogPage(context);
                break;
        }
        return page;
    }

}
