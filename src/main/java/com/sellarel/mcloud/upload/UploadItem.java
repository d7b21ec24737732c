/*
 * Plain holder for one file to upload: local path, file name, remote path, MIME type and an int
 * type, all public and mutable.
 */
package com.sellarel.mcloud.upload;

/**
 * 上传文件的信息
 */

public class UploadItem {
    public String filePath; //文件的本地路径
    public String fileName;//文件的名字： 2.jpg
    public int type; //文件类型
    public String remotePath; //远程访问路径
    public String mimeType; //文件格式

    /**
     * The type argument comes last, after mimeType, unlike the field order. Values are copied as
     * given, with no checks.
     */
    public UploadItem(String filePath, String fileName, String remotePath, String mimeType, int type) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.type = type;
        this.remotePath = remotePath;
        this.mimeType = mimeType;
    }
}
