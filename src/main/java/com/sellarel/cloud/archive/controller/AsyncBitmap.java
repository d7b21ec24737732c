/*
 * Turns a captured photo into an archived JPEG and queues it for upload. doInBackground runs
 * compressImage on a worker thread: it decodes the file named by params[0], optionally makes it
 * grayscale, turns it to portrait when it is wider than tall, and compresses it to JPEG at quality
 * 80. The result is written to the archive directory under a name built from the account ID and
 * sourceName, and EXIF tags are then added. onPostExecute hands the resulting name to onResult,
 * which shows a toast on failure or starts the upload, and ends the progress handler. grayscale,
 * autoDismiss and pictureType are read during the background work, so they must be set before
 * execute().
 */
package com.sellarel.cloud.archive.controller;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.upload.UploadClient;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.util.ExternalStorage;
import com.sellarel.framework.util.StreamUtil;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.util.FileNameUtil;
import com.sellarel.mcloud.util.MediaUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AsyncBitmap extends AsyncTask<String, Object, String> {

    public final static String TEMP_PATH_PREFIX = Environment.getExternalStorageDirectory()
            + "/sellarel/temp";
    /**
     * Every output file goes into this directory under external storage; compressImage creates it
     * when it is missing.
     */
    private final static String ARCHIVE_PATH = Environment.getExternalStorageDirectory()
            + "/sellarel/archive";
    /**
     * Base of the output file name only; the pixels are read from the path passed to execute().
     */
    private String sourceName;
    private boolean grayscale=false;
    private boolean autoDismiss=false;
    /**
     * Read by writeExifAttributes; only an array of exactly eight values is written to the file.
     */
    private int[] cornerPoints;

    /**
     * 进度
     */
    protected ProgressHandler progressHandler;

    /**
     * @return 图片文件名
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected String doInBackground(String... params) {
        // Returns the archive file name rather than a full path, or null on any failure.
        return compressImage(params);
    }

    @Override
    protected void onPostExecute(String o) {
        onResult(o);
    }

    public AsyncBitmap(String tempPath,ProgressHandler progressHandler){
        this.sourceName=tempPath;
        this.progressHandler=progressHandler;
    }

    public void setGrayscale(boolean grayscale){
        this.grayscale=grayscale;
    }

    /** Whether the progress ends as soon as the file is queued for upload (else its owner ends it). */
    public void setAutoDismiss(boolean autoDismiss){
        this.autoDismiss=autoDismiss;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected String compressImage(String... params) {
        // Without mounted external storage nothing is written, and the null result becomes the
        // failure toast in onResult.
        if (!ExternalStorage.isMounted()) {
            return null;
        }
        String tempName = sourceName;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        Bitmap bmp = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // 建立文档夹
            File dirs = new File(ARCHIVE_PATH);
            if (!dirs.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dirs.mkdirs();
            }

            // From here on tempName holds the generated name, which the caller gets back and
            // toArchivePath turns into the full path.
            tempName = buildFileName(tempName);
            fos = new FileOutputStream(toArchivePath(tempName));
            bos = new BufferedOutputStream(fos);

            bmp = decodeFile(new File(params[0]));

            if (grayscale){
                bmp = toGrayscale(bmp);
            }

            // A landscape bitmap, such as 4000x3000, is passed to rotateBitmap with 90 degrees; a
            // square or portrait bitmap is left as it is.
            if (bmp.getWidth()>bmp.getHeight()){
                bmp=rotateBitmap(bmp,90);
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The JPEG bytes are kept in memory so the same data can go to both the archive file
            // and the debug copy.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            bos.write(byteArrayOutputStream.toByteArray());

            // Debug builds also write a copy with the same name under /sdcard/test and tag it the
            // same way.
            if (AppConfig.DEBUG) {
                writeBytes(byteArrayOutputStream.toByteArray(), "/sdcard/test/" + tempName);
            }

            Log.d("AsyncBitmap", "imageFileName" + tempName);
            // MediaUtils.sampleSize is the divisor applied to the corner points before they are
            // stored.
            writeExifAttributes(toArchivePath(tempName), MediaUtils.sampleSize);

            if (AppConfig.DEBUG) {
                writeExifAttributes("/sdcard/test/" + tempName, MediaUtils.sampleSize);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from the debug copy, turns the result into null, which
            // onResult reports as a failure.
            tempName = null;
        } finally {
            StreamUtil.closeQuietly(bos);
            StreamUtil.closeQuietly(fos);
            StreamUtil.closeQuietly(byteArrayOutputStream);

            // The bitmap is recycled once its JPEG bytes are written, on success and on failure
            // alike.
            if (bmp != null) {
                bmp.recycle();
            }

        }

        return tempName;
    }

    /**
     * A null or empty path shows a failure toast and ends the progress. Otherwise the upload
     * starts and progress is finished here only with autoDismiss.
     */
    protected void onResult(String path) {
        super.onPostExecute(path);
        Log.d("AsyncBitmap", "FileName:" + path);
        if (TextUtils.isEmpty(path)) {
            Toasts.showMessage(CloudApplication.getApplicationInstance(), "图片处理失败！");
            finishProgress();
        }else{
            // The upload gets both the file name and its full archive path.
            UploadClient.getInstance().putAttachment(AccountProxy.getInstance().getCurrentAccount(),path,toArchivePath(path));
            if (autoDismiss) {
                finishProgress();
            }
        }
    }

    /**
     * Sets the progress to 100 and dismisses it; a null handler is skipped, and any exception from
     * the handler is ignored.
     */
    private void finishProgress() {
        if (progressHandler != null) {
            try {
                progressHandler.setProgress(100);
                progressHandler.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap,float deg){
        return MediaUtils.rotateBitmap(bitmap,deg);
    }
    public static Bitmap toGrayscale(Bitmap bitmap){
        return MediaUtils.toGrayscale(bitmap);
    }

    private Bitmap decodeFile(File image) {
        return MediaUtils.decodeFile(image);
    }

    /**
     * Combines the current account's ID, the "check" tag, the given name and the "jpg" extension
     * through FileNameUtil.
     */
    public static String buildFileName(String fileName){
        return FileNameUtil.buildFileName(AccountProxy.getInstance().getCurrentAccount().getId(),"check",fileName,"jpg");
    }

    /**
     * For example, "a.jpg" becomes ARCHIVE_PATH + "/a.jpg".
     */
    public static String toArchivePath(String fileName) {
        return ARCHIVE_PATH + "/" + fileName;
    }

    /**
     * Stored in the EXIF make tag; it stays null unless setPictureType is called before the task
     * runs.
     */
    private String pictureType;

    public void setPictureType(String type) {
        pictureType = type;
    }

    private void writeExifAttributes(String path, int sampleSize) {


        try {
            ExifInterface exifInterface = new ExifInterface(path);


            exifInterface.setAttribute(ExifInterface.TAG_MAKE, pictureType);


            // 没有完整的8个角点坐标时不写入
            if (cornerPoints == null || cornerPoints.length != 8) {
                return;
            }
            String my_cornerPointsString = "";
            // Each value is divided by sampleSize and truncated, and the results are joined with
            // dashes. With sampleSize 2, the points 10, 20, 30, 40, 50, 60, 70, 81 give
            // "5-10-15-20-25-30-35-40".
            for (int i = 0; i < cornerPoints.length; i++) {
                if (i != 0) {
                    my_cornerPointsString = my_cornerPointsString + (int) (cornerPoints[i]*1.0/sampleSize);
                } else {
                    my_cornerPointsString = my_cornerPointsString + (int) (cornerPoints[i]*1.0/sampleSize);
                }
                if (i != cornerPoints.length - 1) {
                    my_cornerPointsString = my_cornerPointsString + "-";
                }
            }
            Log.d("AsyncBitmap", "pictureType: " + pictureType + " cornerPointsString: " + my_cornerPointsString);
            /**写入ROI图片每个角点的坐标*/
            exifInterface.setAttribute(ExifInterface.TAG_MODEL, my_cornerPointsString);
            // saveAttributes rewrites the file on disk with the new tags.
            exifInterface.saveAttributes();
        } catch (IOException e) {
            Log.d("AsyncBitmap", "Exif原始图片信息读取失败！");
            e.printStackTrace();
        }

        // Debug builds read the tags back and log them together with the orientation tag.
        if (AppConfig.DEBUG) {
            try {
                ExifInterface exifInterface = new ExifInterface(path);

                String my_cornerPointsString = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                String my_pictureType = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                Log.d("AsyncBitmap", "pictureType: " + my_pictureType + " my_cornerPointsString: " + my_cornerPointsString);

                String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                Log.d("AsyncBitmap", "方向：" + orientation);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Creates the parent directories and the file if needed, then writes all the bytes. IO errors
     * reach the caller, and the streams are closed either way.
     */
    public void writeBytes(byte[] bytes, String filePath) throws IOException {

        File output = null;
        BufferedOutputStream outputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            output = new File(filePath);
            // The parent is everything before the last separator, so filePath must contain one; a
            // bare name makes lastIndexOf return -1, and substring then throws.
            String parent = filePath.substring(0, filePath.lastIndexOf(File.separator));
            File parentFile = new File(parent);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            output.createNewFile();
            fileOutputStream = new FileOutputStream(output);
            outputStream = new BufferedOutputStream(fileOutputStream);

            outputStream.write(bytes);
        } finally {
            StreamUtil.closeQuietly(outputStream);
            StreamUtil.closeQuietly(fileOutputStream);
        }
    }


}
