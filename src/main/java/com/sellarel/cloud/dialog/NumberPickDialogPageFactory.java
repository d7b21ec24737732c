/*
 * Factory for number-pick dialog pages: an arg[0] equal to normalType yields a
 * NormalNumberPickDialogPage and any other int yields null.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;

import com.sellarel.cloud.dialog.numberpick.CloudNumberPickDialogPage;
import com.sellarel.cloud.dialog.numberpick.NormalNumberPickDialogPage;

public class NumberPickDialogPageFactory implements DialogPageFactory<CloudNumberPickDialogPage> {

    /**
     * 默认的数字选择弹框
     */
    public static int normalType = 1;

    protected NumberPickDialogPageFactory() {
    }

    @Override
    public CloudNumberPickDialogPage create(Context context, Object... arg) {
        CloudNumberPickDialogPage page;

        // Example: create(ctx, 1) builds the normal page, create(ctx, 0) returns null, and a
        // non-Integer arg[0] throws ClassCastException.
        int type = (int) arg[0];
        if (type == normalType) {
            page = new NormalNumberPickDialogPage(context);
        } else {
            page = null;
        }

        return page;
    }

}
