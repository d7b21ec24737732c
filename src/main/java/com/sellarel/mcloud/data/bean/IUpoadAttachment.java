package com.sellarel.mcloud.data.bean;

/**
 * A record that has a file to upload. UploadClient finds the record of an UploadEntity through
 * the class's static queryForId(long) and names the upload with getUploadName(); implementing
 * classes provide both.
 */
public interface IUpoadAttachment {

    /** The name the file is uploaded under, or null while the record is not on the server yet. */
    String getUploadName();
}
