/*
 * Adds the status codes shared by the tables that extend this one to the inherited statusCodes
 * table, mapping each int code to a string resource id. The shared set covers -3 and -1, 10000 to
 * 10005, 40000 to 40002, 50000 and 50001, and the share and mail codes in the 19101 to 19106 and
 * 20101 to 20106 ranges. Subclasses override initCodes, call this first and then add their own
 * entries, so a lookup by code yields a message resource.
 */
package com.sellarel.mcloud.errorcode;

import com.sellarel.framework.data.errorcode.StatusCodeTable;
import com.sellarel.mcloud_framework.R;

public abstract class BaseStatusCodeTable extends StatusCodeTable {
    @Override
    protected void initCodes() {
        // The framework's own entries are put first, so any code put here for the same number
        // comes after them.
        super.initCodes();
        // Keys are plain ints, negative ones included, so a lookup must use exactly the number
        // received.
        statusCodes.put(-3, R.string.STATUS_CODE_UNDEFINED);
        statusCodes.put(-1, R.string.STATUS_CODE_REQUEST_FAILED);
        statusCodes.put(10000, R.string.STATUS_CODE_10000);
        statusCodes.put(10001, R.string.STATUS_CODE_10001);
        statusCodes.put(10002, R.string.STATUS_CODE_10002);
        statusCodes.put(10003, R.string.STATUS_CODE_10003);
        statusCodes.put(10004, R.string.STATUS_CODE_10004);
        statusCodes.put(10005, R.string.STATUS_CODE_10005);
        // ContactCodeTable puts 40000 again after this method returns, with its own resource.
        statusCodes.put(40000, R.string.SHARE_CODE_40000);
        statusCodes.put(40001, R.string.SHARE_CODE_40001);
        statusCodes.put(40002, R.string.SHARE_CODE_40002);
        statusCodes.put(50000, R.string.SHARE_CODE_50000);
        statusCodes.put(50001, R.string.SHARE_CODE_50001);

        //分享成功
        statusCodes.put(20104, R.string.SHARE_CODE_SHARE_COMPLETE);
        //分享取消
        statusCodes.put(20103, R.string.SHARE_CODE_SHARE_CANCEL);
        //分享失败
        statusCodes.put(20102, R.string.SHARE_CODE_SHARE_FAIL);
        //微信客户端未安装
        statusCodes.put(20101, R.string.SHARE_CODE_WECHAT_CLIENT_INVALID);
        //客户端不支持
        statusCodes.put(20105, R.string.SHARE_CODE_WECHAT_CLIENT_NOT_SUPPORTED);

        //邮件数据缺失
        statusCodes.put(19103, R.string.SHARE_CODE_MAIL_DATA_MISSING);
        // 数据缺失
        statusCodes.put(19104, R.string.SHARE_CODE_SHARE_DATA_MISSING);
        // 数据正在上传中
        statusCodes.put(19106, R.string.SHARE_CODE_SHARE_DATA_UPLOADING);
        //邮件发送成功
        statusCodes.put(19102, R.string.SHARE_CODE_SEND_MAIL_SUCCESS);
        // 主机地址错误
        statusCodes.put(19101, R.string.SHARE_CODE_ADDRESS_ERROR);
        // 主机地址为空
        statusCodes.put(19105, R.string.SHARE_CODE_ADDRESS_NULL);
        //SIM卡无效
        statusCodes.put(20106, R.string.SHARE_CODE_SIM_INVALIABLE);
    }
}
