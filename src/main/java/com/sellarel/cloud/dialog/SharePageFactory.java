/*
 * Builds share dialog pages: arg[0] is an int choosing the page kind and arg[1] a module tag; the
 * tag selects a PageFactory through MeasureProxies, and the kind selects which of its create
 * methods to call, with kind 7 reserved for the ECG wave page.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.controller.module.page.PageFactory;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.measure.electrocardiogram.share.internal.EcgWaveSinglePage;
import com.sellarel.cloud.share.CloudShareDialogPage;

public class SharePageFactory implements DialogPageFactory<CloudShareDialogPage> {

    protected SharePageFactory() {
    }

    @Override
    public CloudShareDialogPage create(Context context, Object... arg) {
        CloudShareDialogPage sharePage;
        int type = (int) arg[0];
        // arg[1] must be a String or null; fewer than two args throws
        // ArrayIndexOutOfBoundsException.
        String tag = (String) arg[1];

        // A null or empty tag returns null before any module lookup.
        if (TextUtils.isEmpty(tag)) {
            sharePage = null;

        } else {
            PageFactory pageFactory = MeasureProxies.getModuleByTag(tag);
            // Kinds 0 to 6 cast the module's page to CloudShareDialogPage, which throws
            // ClassCastException if the returned object is not one; any kind outside 0 to 7
            // returns null.
            switch (type) {
                case 0:
                    sharePage = (CloudShareDialogPage) pageFactory.createSingleDetailPage(context);
                    break;

                case 1:
                    sharePage = (CloudShareDialogPage) pageFactory.createMonthlyDetailPage(context);
                    break;

                case 2:
                    sharePage = (CloudShareDialogPage) pageFactory.createRecentlyDetailPage(context);
                    break;

                case 3:
                    sharePage = (CloudShareDialogPage) pageFactory.createDataDetailPage(context);
                    break;

                case 4:
                    sharePage = (CloudShareDialogPage) pageFactory.createStatPage(context);
                    break;

                case 5:
                    sharePage = (CloudShareDialogPage) pageFactory.createListPage(context);
                    break;

                case 6:
                    sharePage = (CloudShareDialogPage) pageFactory.createTablePage(context);
                    break;

                case 7:
                    sharePage = createEcgPage(context, tag);
                    break;

                default:
                    sharePage = null;
                    break;
            }

        }

        return sharePage;
    }

    /**
     * 创建心电分享页面，仅对心电模块有效。
     */
    private CloudShareDialogPage createEcgPage(Context context, String tag) {
        CloudShareDialogPage sharePage;
        // Example: create(ctx, 7, "ecg") yields an EcgWaveSinglePage, while kind 7 with any other
        // tag yields null.
        if (TextUtils.equals(tag, "ecg")) {
            sharePage = new EcgWaveSinglePage(context);
        } else {
            sharePage = null;
        }
        return sharePage;
    }

}
