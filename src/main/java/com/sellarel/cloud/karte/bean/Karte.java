/*
 * Holds one karte entry parsed by Gson from the list response, with its attachments kept as one
 * comma-separated string that getAttachmentList splits on demand.
 */
package com.sellarel.cloud.karte.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Karte implements Serializable {
    public static final String TAG = Karte.class.getSimpleName();

    @SerializedName("date")
    public String date;
    @SerializedName("content")
    public String content;
    @SerializedName("attachment")
    public String attachment;

    private ArrayList<String> attachmentList;

    /**
     * Builds a new list on every call, stores it in attachmentList and drops empty pieces; a null
     * or empty attachment gives an empty list, and "a.jpg,,b.jpg" gives [a.jpg, b.jpg].
     */
    public ArrayList<String> getAttachmentList() {
        attachmentList = new ArrayList<>();
        if (TextUtils.isEmpty(attachment)) {
            return attachmentList;
        }
        String[] filePaths = attachment.split(",");
        for (String filePath : filePaths) {
            if (!TextUtils.isEmpty(filePath)) {
                attachmentList.add(filePath);
            }
        }
        return attachmentList;
    }
}
