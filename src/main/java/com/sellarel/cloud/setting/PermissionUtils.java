/*
 * Groups permission name arrays with helpers that check or request them at runtime. The has*
 * methods read the current grant state at once through ContextCompat and report true below Android
 * 6.0, where permissions are granted at install. The request* methods hand a permission array to
 * RxPermissions, subscribe the caller's Subscriber<Boolean> and return the Subscription so the
 * caller can unsubscribe.
 */
package com.sellarel.cloud.setting;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Subscriber;
import rx.Subscription;

public class PermissionUtils {

    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Asking for all three in one request yields one Boolean from RxPermissions, true only when
     * camera, write and read storage are all granted.
     */
    public static final String[] CAMERA_STORAGE_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] AUDIO_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * Asks for both storage permissions in one request; the subscriber is subscribed to the request
     * and its subscription goes back to the caller.
     */
    public static Subscription requestStoragePermission(Context context, Subscriber<Boolean> mobsubscriber) {

        return RxPermissions.getInstance(context).request(STORAGE_PERMISSIONS).subscribe(mobsubscriber);
    }

    /**
     * Same flow as requestStoragePermission but with CAMERA_STORAGE_PERMISSIONS, so a true result
     * also needs the camera grant.
     */
    public static Subscription requestCameraAndStorage(Context context, Subscriber<Boolean> mobsubscriber) {

        return RxPermissions.getInstance(context).request(CAMERA_STORAGE_PERMISSIONS).subscribe(mobsubscriber);
    }

    public static boolean hasStoragePermission(Context context) {
        boolean hasStoragePermission = true;
        // Runtime checks exist from API 23 on; on older releases the flag keeps its true default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission1 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int storagePermission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

            // Both must be granted: write granted with read denied gives false.
            hasStoragePermission = (storagePermission1 == PackageManager.PERMISSION_GRANTED && storagePermission2 == PackageManager.PERMISSION_GRANTED);

        }
        return hasStoragePermission;
    }

    /**
     * Issues the same request as requestStoragePermission, with the same array and the same
     * return.
     */
    public static Subscription requestStorageAccess(Context context, Subscriber<Boolean> mSubscriber) {

        return RxPermissions.getInstance(context).request(STORAGE_PERMISSIONS).subscribe(mSubscriber);
    }

    public static boolean hasCameraPermission(Context context) {
        boolean hasCameraPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

            hasCameraPermission = cameraPermission == PackageManager.PERMISSION_GRANTED;

        }
        return hasCameraPermission;
    }

    /**
     * Same request as requestCameraAndStorage, with the same array and return.
     */
    public static Subscription requestCameraStorageAccess(final Context context, Subscriber<Boolean> mSubscriber) {

        return RxPermissions.getInstance(context).request(CAMERA_STORAGE_PERMISSIONS).subscribe(mSubscriber);
    }

    public static boolean hasRecordAudioPermission(Context context) {
        boolean hasRecordAudioPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same pattern as hasCameraPermission, applied to RECORD_AUDIO.
            int recordPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);

            hasRecordAudioPermission = recordPermission == PackageManager.PERMISSION_GRANTED;

        }
        return hasRecordAudioPermission;
    }

}
