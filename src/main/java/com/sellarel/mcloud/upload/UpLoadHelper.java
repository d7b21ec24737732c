/*
 * Static helpers for the upload flow. They build storage paths and launch the system gallery
 * picker or camera, whose results come back through the caller's result callback under the given
 * request code. They also record a chosen file as an UploadEntity and pass it to UploadManager,
 * re-encode an image as JPEG inside an Rx Observable, and show or hide a ProgressHandler. No
 * mutable state is shared; the two path prefixes are fixed once, when the class is loaded.
 */
package com.sellarel.mcloud.upload;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ExternalStorage;
import com.sellarel.framework.util.StreamUtil;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.util.ErrorCodeUtil;
import com.sellarel.mcloud.util.MediaUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 1.上传图片（拍照上传、从Gallery中选择图片上传）<br/>
 * 2.上传音频（音频文件路径的获取）<br/>
 * 3.开始上传<br/>
 * 4.异步压缩图片<br/>
 * 5.提示信息接口<br/>
 *
 */
public class UpLoadHelper {

    /**
     * Computed once, at class initialization, from the external storage directory; later changes
     * to that directory are not picked up.
     */
    public static final String IMAGE_PATH_PREFIX = Environment.getExternalStorageDirectory() + "/sellarel/selector";

    public static final String AUDIO_PATH_PREFIX = Environment.getExternalStorageDirectory() + "/sellarel/audio";

    /**
     * Creates only the directory, not the file: for "a.amr" the result is AUDIO_PATH_PREFIX +
     * "/a.amr".
     */
    public static String getAudioFilePath(String audioName) {
        File pathFile = new File(AUDIO_PATH_PREFIX);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        return AUDIO_PATH_PREFIX + "/" + audioName;
    }

    /**
     * 调用系统打开gallery选择图片
     *
     * @param fragment    fragment
     * @param requestCode gallery选择图片标识
     */
    public static void pickImageFromFragment(BaseFragment fragment, int requestCode) {
        // When storage is not mounted, the caller sees error code 10004 as a toast and no picker
        // is started.
        if (!ExternalStorage.isMounted()) {
            ErrorCodeUtil.showErrorToast(fragment.getContext(), 10004);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 调用系统打开gallery选择图片
     *
     * @param activity    activity
     * @param requestCode gallery选择图片标识
     */
    public static void pickImage(BaseActivity activity, int requestCode) {
        // Activity counterpart of pickImageFromFragment, with the same mount check and intent.
        if (!ExternalStorage.isMounted()) {
            ErrorCodeUtil.showErrorToast(activity, 10004);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 调用系统相机拍照图片
     *
     * @param fragment    fragment
     * @param takeCode    相机拍照标识
     * @param ImagePath   图片路径
     * @param newFileName 新文件名
     */
    public static void captureImageFromFragment(BaseFragment fragment, int takeCode, String ImagePath, String newFileName) {
        // 调用android自带的照相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The directory must exist before the camera writes newFileName into it.
        File path = new File(ImagePath);
        if (!path.exists()) {
            path.mkdirs();
        }

        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, new File(ImagePath + "/" + newFileName).getAbsolutePath());
            uri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            uri = Uri.fromFile(new File(ImagePath + "/" + newFileName));
        }
        // With EXTRA_OUTPUT set, the camera writes the full-size photo to this Uri, so the image
        // is read from ImagePath/newFileName rather than from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        fragment.startActivityForResult(intent, takeCode);
    }

    /**
     * 调用系统相机拍照图片
     *
     * @param activity    activity
     * @param takeCode    相机拍照标识
     * @param ImagePath   图片路径
     * @param newFileName 新文件名
     */
    public static void captureImage(BaseActivity activity, int takeCode, String ImagePath, String newFileName) {
        // 调用android自带的照相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Activity counterpart of captureImageFromFragment. Unlike pickImage, it does no mount
        // check.
        File path = new File(ImagePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, new File(ImagePath + "/" + newFileName).getAbsolutePath());
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            uri = Uri.fromFile(new File(ImagePath + "/" + newFileName));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, takeCode);
    }

    //上传图片到数据库
    public static void enqueueUpload(Account account, String filePath, String fileName) {
        // A null or empty path is ignored, and nothing is stored or uploaded.
        if (!TextUtils.isEmpty(filePath)) {
            UploadEntity upLoadEntity = new UploadEntity();
            upLoadEntity.setBelongAccount(account);
            upLoadEntity.setLocalFilePath(filePath);//图片的路径
            // Because of the -1, UploadCache.queryByStateAndRecord finds this entry only with
            // withoutRecord true, and existsByName can match it.
            upLoadEntity.setLocalRecordId(-1L);//本地记录id,未上传前赋值-1
            upLoadEntity.setFileName(fileName);//图片名称
            upLoadEntity.setState(-1);
            upLoadEntity.invalidate();
            //将图片放入缓存，数据库的增删改查
            UploadCache uploadCache = new UploadCache();
            // The entity is passed to flush before UploadManager.upload receives it, so that call
            // order is kept.
            uploadCache.flush(upLoadEntity);
            UploadManager.upload(upLoadEntity);

        }
    }

    /**
     * 异步压缩图片
     *
     * @param path     图片的路径
     * @param fileName 图片的名称
     * @return 返回当前的路径
     */
    public static rx.Observable<String> compressImage(final String path, final String fileName) {
        // Rebuilt on each call. Every compressed file lands in this one directory, regardless of
        // the source path.
        final String RootPath = Environment.getExternalStorageDirectory() + "/sellarel/tmp";
        // just(1) emits a single item, so the map body runs once per subscription and only when
        // subscribed, on whatever scheduler the subscriber chooses.
        return rx.Observable.just(1).map(new rx.functions.Func1<Integer, String>() {
            @Override
            public String call(Integer integer) {
                // Failure is signalled by an empty string, not an Rx error, both here and after
                // any exception, so subscribers must test for "".
                if (!ExternalStorage.isWritable()) {
                    return "";
                }
                FileOutputStream fos = null;
                ByteArrayOutputStream out = null;
                Bitmap bmp = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    //文件路径校验
                    File rootDir = new File(RootPath);
                    if (!rootDir.exists()) {
                        rootDir.mkdirs();
                    }

                    // Output always goes to /sellarel/tmp/<fileName>, replacing any earlier file of
                    // that name.
                    fos = new FileOutputStream(RootPath + "/" + fileName);
                    bufferedOutputStream = new BufferedOutputStream(fos);
                    bmp = MediaUtils.decodeFile(new File(path));
                    out = new ByteArrayOutputStream();
                    // Always JPEG at quality 80, whatever the source format or the extension in
                    // fileName. The whole encoding is buffered in memory before the write.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    bufferedOutputStream.write(out.toByteArray());

                    // The finally block runs before this value reaches the subscriber. Closing the
                    // BufferedOutputStream there flushes any buffered bytes to the file.
                    return RootPath + "/" + fileName;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The buffered stream is closed first so that it flushes into fos, and the
                    // bitmap is recycled to free its pixel memory.
                    StreamUtil.closeQuietly(bufferedOutputStream);
                    StreamUtil.closeQuietly(fos);
                    StreamUtil.closeQuietly(out);
                    if (bmp != null) {
                        bmp.recycle();
                    }
                }
                // Reached only when an exception was caught above.
                return "";
            }
        });

    }

    /**
     * 通知用户，上传开始
     */
    public static void notifyStart(ProgressHandler mProgressHandler) {
        // A null handler makes this call a no-op.
        if (mProgressHandler != null) {
            //开始
            mProgressHandler.show();
            mProgressHandler.setProgress(0);
        }
    }

    /**
     * 通知用户，上传的Task已经完成，无论成功或失败
     */
    public static void notifyFinish(ProgressHandler mProgressHandler) {
        // Sets progress to 100 before dismissing, as a mirror of notifyStart's show then 0.
        if (mProgressHandler != null) {
            //结束
            mProgressHandler.setProgress(100);
            mProgressHandler.dismiss();
        }
    }
}
