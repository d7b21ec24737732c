package com.sellarel.mcloud.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ExternalStorage;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.mcloud.upload.UploadItem;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Gets a picture from the user and uploads it for an account: take one with the camera
 * (takePhotoFrom...) or pick one (pickFileFrom...), then pass the screen's onActivityResult to
 * handle...Result, which shrinks the picture and queues its upload. The upload's end arrives as an
 * {@link UploadItem} on the default EventBus; isUploadSuccess tells whether it is the successful
 * upload of a given name.
 *
 * <p>Pictures taken are written to UpLoadHelper.IMAGE_PATH_PREFIX + "/" + name; the path and
 * name handed to handle...Result are those.
 */
public class UploadManager {

    /** The request of takePhotoFrom...; screens keep their own requests apart from these two. */
    public static final int REQUEST_TAKE_PHOTO = 101;
    /** The request of pickFileFrom.... */
    public static final int REQUEST_PICK_FILE = 102;

    private static final String TAG = "UploadManager";

    private final Account account;

    public UploadManager(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    /** Opens the camera to take a picture that is kept under name. */
    public void takePhotoFromFragment(Fragment fragment, String name) {
        Intent intent = captureIntent(fragment.getContext(), name);
        if (intent != null) {
            fragment.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }

    /** Opens the camera to take a picture that is kept under name. */
    public void takePhotoFromActivity(Activity activity, String name) {
        Intent intent = captureIntent(activity, name);
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }

    /** Lets the user pick a picture. */
    public void pickFileFromFragment(Fragment fragment) {
        if (storageMounted(fragment.getContext())) {
            fragment.startActivityForResult(pickIntent(), REQUEST_PICK_FILE);
        }
    }

    /** Lets the user pick a picture. */
    public void pickFileFromActivity(Activity activity) {
        if (storageMounted(activity)) {
            activity.startActivityForResult(pickIntent(), REQUEST_PICK_FILE);
        }
    }

    /** Uploads a file already on the phone under name (a picture is shrunk first). */
    public void uploadFileFromActivity(Activity activity, String localPath, String name) {
        upload(localPath, name);
    }

    /**
     * Passes on a fragment's activity result: a picture taken (at path) or picked is uploaded
     * under name. Other requests and cancelled ones are ignored.
     */
    public void handleFragmentResult(Fragment fragment, int requestCode, int resultCode, Intent data, String path,
            String name) {
        handleResult(fragment.getContext(), requestCode, resultCode, data, path, name);
    }

    /** As handleFragmentResult, for an activity. */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, String path,
            String name) {
        handleResult(activity, requestCode, resultCode, data, path, name);
    }

    /** Whether the event is the successful upload of the file kept under name. */
    public boolean isUploadSuccess(UploadItem item, String name) {
        return item != null && item.type == com.sellarel.mcloud.upload.UploadManager.STATE_UPLOADED
                && name != null && name.equals(item.fileName) && !TextUtils.isEmpty(item.remotePath);
    }

    private void handleResult(Context context, int requestCode, int resultCode, Intent data, String path, String name) {
        if (resultCode != Activity.RESULT_OK || context == null) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            upload(path, name);
        } else if (requestCode == REQUEST_PICK_FILE && data != null && data.getData() != null) {
            upload(MediaUtils.getPath(context, data.getData()), name);
        }
    }

    private void upload(final String source, final String name) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(name)) {
            Logger.e(TAG, "nothing to upload: " + source + " as " + name);
            return;
        }
        if (!isPicture(source)) {
            UpLoadHelper.enqueueUpload(account, source, name);
            return;
        }
        UpLoadHelper.compressImage(source, name).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String compressed) {
                UpLoadHelper.enqueueUpload(account, TextUtils.isEmpty(compressed) ? source : compressed, name);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logger.e(TAG, "picture not shrunk, sent as it is: " + e);
                UpLoadHelper.enqueueUpload(account, source, name);
            }
        });
    }

    private static boolean isPicture(String path) {
        String extension = FileNameUtil.getExtension(path).toLowerCase();
        return extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png")
                || extension.equals("bmp") || extension.equals("webp");
    }

    private static boolean storageMounted(Context context) {
        if (ExternalStorage.isMounted()) {
            return true;
        }
        ErrorCodeUtil.showErrorToast(context, 10004);
        return false;
    }

    private static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    private static Intent captureIntent(Context context, String name) {
        if (context == null || !storageMounted(context)) {
            return null;
        }
        File dir = new File(UpLoadHelper.IMAGE_PATH_PREFIX);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }
}
