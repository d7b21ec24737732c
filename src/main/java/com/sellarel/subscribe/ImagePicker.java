/*
 * Asks for runtime permission and then starts either the camera or a gallery picker, from an
 * Activity or a support Fragment. showAvatarDialog lets the user pick between the two and hands
 * off to openCamera or openAlbum. Each open method gives PermissionUtils a SimpleSubscriber; its
 * onNext casts the result to Boolean and, when permission is granted, builds the intent and starts
 * it for a result. A camera launch with mounted external storage writes the target file path into
 * the shared static capturedPhotoPath, which the caller reads back through getCapturedPhotoPath
 * once the photo result arrives.
 */
package com.sellarel.subscribe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.sellarel.cloud.setting.PermissionUtils;
import com.sellarel.framework.util.ExternalStorage;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.rx.SimpleSubscriber;

import java.io.File;

/**
 * 选择图片时，先申请权限，再提供拍照或从图库选图。
 */
public class ImagePicker {

    /**
     * Fixed output folder under the external storage root, computed once when the class loads.
     */
    private static final String selectorDirectory = Environment.getExternalStorageDirectory() + "/sellarel/selector";

    /**
     * Shared by the Activity and Fragment camera paths, so only the most recent launch is
     * remembered. It is set to a new path when storage is mounted, reset to null if the camera
     * cannot be started, and otherwise left unchanged.
     */
    private static String capturedPhotoPath;

    /**
     * Returns null before any camera launch and after a launch that failed to start.
     */
    public static String getCapturedPhotoPath() {
        return capturedPhotoPath;
    }

    /**
     * Creates the folder if it is absent, ignoring the result of mkdirs, and returns a
     * time-stamped JPEG path without creating the file. For requestCode 7 at 123456 ms the result
     * is selectorDirectory + "/tp7_123456ic.jpg".
     */
    public static String createImagePath(int requestCode) {
        File file = new File(selectorDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return selectorDirectory + "/tp" + requestCode + "_" + System.currentTimeMillis() + "ic.jpg";
    }

    public static void showAvatarDialog(final Activity activity, final int requestCode) {
        //显示拍照选择对话框
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        // The layout, and the camera and album views inside it, are found by resource name through
        // ResourceUtils rather than by R constants.
        final View inflate = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity.getBaseContext(), "dialog_avator_layout"), null);
        builder.setView(inflate);
        // The dialog is created before the listeners are attached, so both click handlers can
        // capture it and dismiss it.
        final AlertDialog dialog = builder.create();

        inflate.findViewById(ResourceUtils.getIdentifier2(activity.getBaseContext(), "camera")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCamera(activity, requestCode);
            }
        });

        inflate.findViewById(ResourceUtils.getIdentifier2(activity.getBaseContext(), "album")).setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openAlbum(activity);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void openCamera(final Activity activity, final int requestCode) {
        // Both camera and storage permission are requested, because the photo is written to a file
        // on external storage.
        PermissionUtils.requestCameraStorageAccess(activity, new SimpleSubscriber() {
            @Override
            public void onNext(Object t) {
                handlePermissionResult((Boolean) t);
            }

            public void handlePermissionResult(Boolean result) {
                // Hands the result to the base subscriber before acting on it.
                super.onNext(result);
                if (result) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // When storage is not mounted, no output file is given and capturedPhotoPath
                    // is not updated for this launch.
                    if (ExternalStorage.isMounted()) {
                        capturedPhotoPath = createImagePath(requestCode);
                        Uri uri = Uri.fromFile(new File(capturedPhotoPath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    try {
                        // Always uses request code 100; the requestCode argument only appears in
                        // the file name.
                        activity.startActivityForResult(intent, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reset so that a caller does not read a path for a photo that was never
                        // taken.
                        capturedPhotoPath = null;
                        Toasts.showMessage(activity, "无法打开相机");
                    }
                } else {
                    Toasts.showMessage(activity, "拍照权限申请失败，请在设置中打开");
                }
            }
        });
    }

    public static void openAlbum(final Activity activity) {
        // Only storage access is requested for the gallery.
        PermissionUtils.requestStorageAccess(activity, new SimpleSubscriber() {
            @Override
            public void onNext(Object t) {
                handlePermissionResult((Boolean) t);
            }

            public void handlePermissionResult(Boolean result) {
                super.onNext(result);
                if (result) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    try {
                        // Always uses request code 4. Only ActivityNotFoundException is caught
                        // here, while the camera path catches any Exception.
                        activity.startActivityForResult(intent, 4);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "您没有可以打开图库的应用", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toasts.showMessage(activity, "存储卡权限申请失败，请在设置中打开");
                }
            }
        });
    }

    /**
     * Same flow as openCamera, but permission is requested with the Fragment's context and the
     * intent is started through the Fragment, so the result is delivered to the Fragment's
     * onActivityResult.
     */
    public static void openCameraFromFragment(final Fragment fragment, final int requestCode) {
        PermissionUtils.requestCameraStorageAccess(fragment.getContext(), new SimpleSubscriber() {
            @Override
            public void onNext(Object t) {
                handlePermissionResult((Boolean) t);
            }

            public void handlePermissionResult(Boolean result) {
                super.onNext(result);
                if (result) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    if (ExternalStorage.isMounted()) {
                        capturedPhotoPath = createImagePath(requestCode);
                        Uri uri = Uri.fromFile(new File(capturedPhotoPath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    try {
                        // Uses the same fixed request code 100 as the Activity variant.
                        fragment.startActivityForResult(intent, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        capturedPhotoPath = null;
                        Toasts.showMessage(fragment.getContext(), "无法打开相机");
                    }
                } else {
                    Toasts.showMessage(fragment.getContext(), "拍照权限申请失败，请在设置中打开");
                }
            }
        });
    }

    /**
     * Fragment counterpart of openAlbum, with the same intent and request code 4; the result is
     * delivered to the Fragment.
     */
    public static void openAlbumFromFragment(final Fragment fragment) {
        PermissionUtils.requestStorageAccess(fragment.getContext(), new SimpleSubscriber() {
            @Override
            public void onNext(Object t) {
                handlePermissionResult((Boolean) t);
            }

            public void handlePermissionResult(Boolean result) {
                super.onNext(result);
                if (result) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    try {
                        fragment.startActivityForResult(intent, 4);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(fragment.getContext(), "您没有可以打开图库的应用", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toasts.showMessage(fragment.getContext(), "存储卡权限申请失败，请在设置中打开");
                }
            }
        });
    }

}
