package com.sellarel.mcloud.upload;

import com.sellarel.AppSession;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.HttpSender;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the file of one UploadEntity to the backend:
 * POST /api/uploadFile, multipart form fields access_token, name (the name the file is kept
 * under, the entity's file name) and file (the local file). The answer is
 * {"errcode": 0, "url": "where the file can be fetched"}; a missing url counts as the name.
 *
 * <p>The callback hears 0 when the upload starts, 1 when it succeeded (after setRemotePath) and
 * -1 when it failed.
 */
public class UploadRunnable implements Runnable {

    /** The task a runnable works for. */
    public interface UploadCallback {
        void bindThread(Thread thread);

        void updateState(int uploadState);

        UploadEntity getEntity();

        /** Where the uploaded file can be fetched. */
        void setRemotePath(String remotePath);
    }

    public static final int STATE_STARTED = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_FAILED = -1;

    private static final String TAG = "UploadRunnable";

    private static OkHttpClient client;

    private final UploadCallback callback;

    public UploadRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        }
        return client;
    }

    @Override
    public void run() {
        callback.bindThread(Thread.currentThread());
        try {
            UploadEntity entity = callback.getEntity();
            callback.updateState(STATE_STARTED);
            String url = entity == null ? null : upload(entity);
            if (url == null) {
                callback.updateState(STATE_FAILED);
            } else {
                callback.setRemotePath(url);
                callback.updateState(STATE_DONE);
            }
        } finally {
            callback.bindThread(null);
        }
    }

    /** Sends the file; the remote path, or null when it failed. */
    static String upload(UploadEntity entity) {
        File file = entity.getLocalFilePath() == null ? null : new File(entity.getLocalFilePath());
        if (file == null || !file.isFile()) {
            Logger.e(TAG, "no file to upload: " + entity.getLocalFilePath());
            return null;
        }
        String name = entity.getFileName() == null ? file.getName() : entity.getFileName();
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", accessToken(entity))
                .addFormDataPart("name", name)
                .addFormDataPart("file", name,
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file))
                .build();
        Request request = new Request.Builder().url(HttpSender.buildUrl("/api/uploadFile")).post(body).build();
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Logger.e(TAG, "upload of " + name + " answered " + response.code());
                return null;
            }
            JSONObject answer = new JSONObject(response.body().string());
            if (answer.optInt("errcode", 0) != 0) {
                Logger.e(TAG, "upload of " + name + " refused: " + answer.optString("errmsg"));
                return null;
            }
            String url = answer.optString("url", "");
            return url.length() == 0 ? name : url;
        } catch (IOException | JSONException e) {
            Logger.e(TAG, "upload of " + name + " failed: " + e);
            return null;
        }
    }

    private static String accessToken(UploadEntity entity) {
        Account account = entity.getBelongAccount();
        if (account == null || account.getAccessToken() == null) {
            account = AppSession.getInstance().getAccount();
        }
        return account == null || account.getAccessToken() == null ? "" : account.getAccessToken();
    }
}
