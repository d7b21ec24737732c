/*
 * Gson-mapped response holding the share link ("url") and the data id ("dataid").
 */
package com.sellarel.cloud.share.api;

import com.google.gson.annotations.SerializedName;

public class ShareResult {

    @SerializedName("url")
    public String shareUrl;

    @SerializedName("dataid")
    public String dataId;
}
