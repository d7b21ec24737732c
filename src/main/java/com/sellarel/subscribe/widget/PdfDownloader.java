/*
 * Downloads a PDF from a URL into a fixed folder on external storage and hands it to an app that
 * can view PDFs; a file already downloaded is opened again instead of being fetched. startDownload
 * builds the local path, wires the progress dialog's cancel and dismiss listeners, and queues the
 * request on a downloader shared by all instances. When progress reaches 100 the download is
 * marked finished, the dialog closes and the file opens; a cancel, dismiss or failure before that
 * cancels the request and deletes the partial file.
 */
package com.sellarel.subscribe.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.download.manager.DownloadListener;
import com.download.manager.DownloadManager;
import com.download.manager.DownloadRequest;
import com.download.manager.RetryPolicy;

import com.sellarel.framework.util.StreamUtil;

import java.io.File;

/**
 * pdf下载器
 */

public class PdfDownloader {
    /**
     * Static, so every instance queues its downloads on one DownloadManager; cacheDir is likewise
     * computed once per process.
     */
    private static DownloadManager downloader = new DownloadManager();
    private static String cacheDir;
    private Context context;
    private String fileName;
    private String url;
    private ProgressDialog progressDialog;
    private String localPath;
    private boolean finished;
    private DownloadCallback callback;
    /**
     * Holds the id returned by downloader.add and keeps this sentinel until startDownload queues a
     * request.
     */
    private int downloadId = Integer.MIN_VALUE;

    /**
     * The dialog is required: its context is used for toasts and for starting the viewer, and it
     * is shown while the download runs.
     */
    public PdfDownloader(ProgressDialog progressDialog, String fileName, String url) {
        this.progressDialog = progressDialog;
        this.context = progressDialog.getContext();
        this.fileName = fileName;
        this.url = url;
    }

    //下载进度框的取消监听
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancel();
        }
    };
    //下载进度框消失的监听器
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            cancel();
        }
    };
    /**
     * Dismissing the dialog calls cancel through dismissListener, so the finished flag decides
     * whether a dismissal aborts the download or only closes the dialog.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onComplete(final DownloadRequest request) {
            System.out.println("ok...");
        }

        @Override
        public void onFailed(final DownloadRequest request, final int responseCode, final String responseMessage) {
            //显示错误 取消下载
            if (callback != null)
                callback.onError(new Exception(responseMessage));
            System.out.println("error...");
            cancel();
        }

        @Override
        public void onProgress(final DownloadRequest request, final long fileSize, final long downloadedSize, final int progress) {
            if (progress == 100) {
                // Must be set before dismiss. Dismiss runs dismissListener, which calls cancel,
                // and with finished still false that would cancel the download and delete the
                // completed file.
                finished = true;
                //关闭进度框
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                openPdf(localPath);
            }
        }

    };

    /**
     * After a finished download this only closes the dialog. Before that, it also cancels
     * downloadId and removes whatever is at localPath.
     */
    private void cancel() {
        //关闭进度框
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (!finished) {
            downloader.cancel(downloadId);
            StreamUtil.deleteFile(localPath);
        }
    }

    public void startDownload(String downloadinfo) {
        // If external storage is not mounted, a toast is shown and nothing else happens; no
        // callback fires.
        if (!isStorageMounted()) return;
        if (cacheDir == null) {
            //创建文件存储目录
            cacheDir = Environment.getExternalStorageDirectory() + File.separator + "sellarel" + File.separator + "pdf";
        }
        // For example, fileName "a.pdf" gives <external storage>/sellarel/pdf/a.pdf. If that file
        // already exists it is opened directly, with no dialog and no download.
        localPath = cacheDir + File.separator + fileName;
        if (StreamUtil.isFileExists(localPath)) {
            openPdf(localPath);
        } else {
            //判断该路径是否存在，不存在则创建路径
            File saveFile = new File(cacheDir);
            if (!saveFile.exists() && !saveFile.isDirectory()) {
                saveFile.delete();
                //创建多层目录
                saveFile.mkdirs();
            }

            try {
                progressDialog.setMessage(downloadinfo);
                progressDialog.setOnCancelListener(cancelListener);
                progressDialog.setOnDismissListener(dismissListener);

                // The request writes straight to localPath, the same file that cancel deletes and
                // openPdf opens.
                DownloadRequest downloadRequest = new DownloadRequest(Uri.parse(url))
                        .setDestination(Uri.parse(localPath))
                        .setTag("Download_Pdf")
                        .setRetryPolicy(new RetryPolicy())
                        .setListener(downloadListener);
                downloadId = downloader.add(downloadRequest);
                // The dialog is shown only after the request is queued. If building or adding the
                // request throws, the exception is printed and no dialog appears.
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A started viewer counts as success. If no activity handles the intent, startActivity throws,
     * a toast is shown and the exception goes to the callback.
     */
    private void openPdf(String path) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            context.startActivity(intent);

            if (callback != null)
                callback.onSuccess();
        } catch (Exception e) {
            Toast.makeText(context, "没有打开PDF的软件，请先下载", Toast.LENGTH_SHORT).show();
            if (callback != null)
                callback.onError(e);
        }
    }

    private boolean isStorageMounted() {
        boolean mExternalStorageAvailable;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Can't read or write
            mExternalStorageAvailable = false;
            Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
        } else {
            // Can read and write
            mExternalStorageAvailable = true;
        }

        return mExternalStorageAvailable;
    }

    public static class KeyValue {
        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String key;
        public String value;
    }

    public interface DownloadCallback {
        void onSuccess();

        void onError(Exception e);
    }
}
