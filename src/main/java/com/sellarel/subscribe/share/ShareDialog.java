/*
 * Builds and shows an alert dialog for picking a share target. The caller's two click listeners
 * are wired to the two platform icons, and the dialog's own cancel button dismisses it.
 */
package com.sellarel.subscribe.share;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sellarel.subscribe.R;

public class ShareDialog {


    public static Dialog showSharePlatformDialog(Context context, View.OnClickListener wechat,
                                                 View.OnClickListener wechatMoment) {

        // The layout is inflated with a null parent because the dialog builder, not a view group,
        // becomes its host through setView.
        View parent = LayoutInflater.from(context) //
            .inflate(R.layout.dialog_service_share_platform, null, false);

        ImageView ivWechatmoment = (ImageView) parent.findViewById(R.id.iv_wechatmoments);
        ImageView ivWechat = (ImageView) parent.findViewById(R.id.iv_wechat);
        // The platform listeners are attached as given and do not dismiss the dialog here, so
        // dismissing after a pick is left to them or to whoever holds the returned dialog.
        ivWechat.setOnClickListener(wechat);
        ivWechatmoment.setOnClickListener(wechatMoment);

        View cancel = parent.findViewById(R.id.cancel_btn);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(parent);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The cancel listener is set after create() because it needs the final dialog reference in
        // order to dismiss it.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

}
