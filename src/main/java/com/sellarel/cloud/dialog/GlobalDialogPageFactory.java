/*
 * Factory for global dialog pages: an arg[0] equal to normalType yields a NormalGlobalDialogPage
 * and any other int yields null.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;

import com.sellarel.cloud.dialog.global.CloudGlobalDialogPage;
import com.sellarel.cloud.dialog.global.NormalGlobalDialogPage;

public class GlobalDialogPageFactory implements DialogPageFactory<CloudGlobalDialogPage> {

    /**
     * 默认的全局消息弹框
     */
    public static int normalType = 1;

    protected GlobalDialogPageFactory() {
    }

    @Override
    public CloudGlobalDialogPage create(Context context, Object... arg) {
        CloudGlobalDialogPage page;

        // Example: create(ctx, 1) builds the normal page while create(ctx, 2) returns null; a
        // non-Integer arg[0] throws ClassCastException.
        int type = (int) arg[0];
        if (type == normalType) {
            page = new NormalGlobalDialogPage(context);
        } else {
            page = null;
        }

        return page;
    }

}
