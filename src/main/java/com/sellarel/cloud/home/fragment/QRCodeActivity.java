/*
 * Shows a CaptureFragment for scanning and asks for camera permission on creation. Both callbacks
 * pack a Bundle with result_type and result_string, set RESULT_OK and finish. A success sends type
 * 1 with the decoded text, and a failure sends type 2 with an empty string. HomeFragment reads
 * these keys in onActivityResult.
 */
package com.sellarel.cloud.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.util.FragmentHelper;
import com.sellarel.mcloud.zxing.capture.CaptureCallbacks;
import com.sellarel.mcloud.zxing.capture.CaptureFragment;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * 二维码扫描
 */
public class QRCodeActivity extends BaseActivity implements CaptureCallbacks.Listener {

    CaptureFragment captureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        // 仅申请相机权限，不处理申请结果
        RxPermissions.getInstance(this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            // The grant result is ignored; the capture fragment is added whether or not permission
            // was given.
            @Override
            public void call(Boolean aBoolean) {

            }
        });
        captureFragment = CaptureFragment.newInstance();
        // The listener is set before the fragment is added, so scan callbacks reach this activity.
        captureFragment.setListener(this);
        FragmentHelper.replaceFragment(getSupportFragmentManager(), captureFragment, R.id.fragment);
    }

    /**
     * 接收二维码扫描结果
     *
     * @param bitmap
     * @param result
     */
    @Override
    public void onScanResult(Bitmap bitmap, String result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 1);
        bundle.putString("result_string", result);
        intent.putExtras(bundle);
        // RESULT_OK is used for both outcomes, so the receiver must tell them apart by
        // result_type.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScanFailed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 2);
        bundle.putString("result_string", "");
        intent.putExtras(bundle);
        // Failure also uses RESULT_OK; only result_type 2 marks it.
        setResult(RESULT_OK, intent);
        finish();
    }
}
