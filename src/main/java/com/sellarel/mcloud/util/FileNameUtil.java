package com.sellarel.mcloud.util;

/**
 * 生成文件名称的工具类
 */
public class FileNameUtil {

    /**
     * 生成文件名：产品缩写-设备ID-用户ID-时间戳.后缀名<br>
     * <p/>
     * 如 abc-d1-1-324234234.hb
     */
    public static String buildFileName(int userID, String productAbbr, String deviceID, String suffix) {

        String timeStamp = MeasureUtil.getTimestamp();
        // Fields are joined with "-", so a product abbreviation or device ID containing "-" makes
        // the name ambiguous to split back.
        String filename = productAbbr + "-" + deviceID + "-" + userID + "-" + timeStamp + "."
                + suffix;

        return filename;
    }

    /**
     * 生成文件名：产品缩写-用户ID-时间戳.后缀名<br>
     * <p/>
     * 如 abc-1-324234234.hb
     */
    public static String buildFileName(int userID, String productAbbr, String suffix) {

        String timeStamp = MeasureUtil.getTimestamp();
        String filename = productAbbr + "-" + userID + "-" + timeStamp + "."
                + suffix;

        return filename;
    }


    /** The extension of a file name or path, without the dot ("jpg"); "" when it has none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot + 1) : "";
    }
}
