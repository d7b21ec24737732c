/*
 * Maps the login and account module's status codes to string resources on top of the shared base
 * codes; the registry creates it for module 10. It covers a 40100 to 40503 block in runs of
 * consecutive numbers, plus 10xxx account, password, nickname, phone and email checks. Numbers
 * such as 10045, 10046, 10071 and 10072 also appear in ContactCodeTable with different resources,
 * so which text a caller sees depends on the module whose table is consulted.
 */
package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

/**
 *
 * @说明: 登录服务状态码表
 */
class LogCodeTable extends BaseStatusCodeTable {

    /**
     * Adds no entries itself; the table's contents come only from initCodes.
     */
    public LogCodeTable() {
    }

    @Override
    protected void initCodes() {
        // The base codes are put first, and the login codes below are then added to them.
        super.initCodes();
        // 40100 to 40106, 40300 to 40303, 40400 and 40401, then 40500 to 40503; a code between
        // these runs, such as 40107, is not put here.
        statusCodes.put(40100, R.string.LOG_CODE_40100);
        statusCodes.put(40101, R.string.LOG_CODE_40101);
        statusCodes.put(40102, R.string.LOG_CODE_40102);
        statusCodes.put(40103, R.string.LOG_CODE_40103);
        statusCodes.put(40104, R.string.LOG_CODE_40104);
        statusCodes.put(40105, R.string.LOG_CODE_40105);
        statusCodes.put(40106, R.string.LOG_CODE_40106);
        statusCodes.put(40300, R.string.LOG_CODE_40300);
        statusCodes.put(40301, R.string.LOG_CODE_40301);
        statusCodes.put(40302, R.string.LOG_CODE_40302);
        statusCodes.put(40303, R.string.LOG_CODE_40303);
        statusCodes.put(40400, R.string.LOG_CODE_40400);
        statusCodes.put(40401, R.string.LOG_CODE_40401);
        statusCodes.put(40500, R.string.LOG_CODE_40500);
        statusCodes.put(40501, R.string.LOG_CODE_40501);
        statusCodes.put(40502, R.string.LOG_CODE_40502);
        statusCodes.put(40503, R.string.LOG_CODE_40503);
        // 10047 uses a resource without the LOG_ prefix, unlike its neighbours.
        statusCodes.put(10047, R.string.CODE_ACCOUNT_ILLAGE_PHONE);
        statusCodes.put(10046, R.string.LOG_CODE_ACCOUNT_ILLAGE);
        //非法字符
        statusCodes.put(10076, R.string.LOG_CODE_10076);
        statusCodes.put(10203, R.string.LOG_CODE_10203);
        // 字节超出规定长度
        statusCodes.put(10072, R.string.LOG_CODE_NICKNAME_TOO_LONG);
        // 包含非法字符
        statusCodes.put(10071, R.string.LOG_CODE_NICKNAME_ILLAGE);
        // 格式错误
        statusCodes.put(10206, R.string.LOG_CODE_10206);
        // 动态密码不合法
        statusCodes.put(10304, R.string.LOG_CODE_10304);
        // 动态密码错误
        statusCodes.put(10305, R.string.LOG_CODE_10305);
        // 密码不正确
        statusCodes.put(10125, R.string.LOG_CODE_PASSWORD_ERROR);
        // 账户已被踢掉
        statusCodes.put(10126, R.string.LOG_CODE_LOGIN_KICKED_ERROR);
        // 格式不正确(新密码)
        statusCodes.put(10061, R.string.LOG_CODE_PASSWORD_ILLAGE);
        // 新旧密码相同
        statusCodes.put(10307, R.string.LOG_CODE_10307);
        // 密码为空
        statusCodes.put(10060, R.string.LOG_CODE_PASSWORD_EMPTY);
        // 账号为空
        statusCodes.put(10045, R.string.LOG_CODE_ACCOUNT_EMPTY);
        // 邮箱为空
        statusCodes.put(10056, R.string.LOG_CODE_EMAIL_EMPTY);
        // 手机号为空
        statusCodes.put(10050, R.string.LOG_CODE_PHONE_EMPTY);
        // 验证码长度不为6位
        statusCodes.put(10211, R.string.LOG_CODE_10211);
        // 昵称为空
        statusCodes.put(10070, R.string.LOG_CODE_NICKNAME_EMPTY);
        // 格式不正确（更改邮箱）
        statusCodes.put(10212, R.string.LOG_CODE_10212);
        // 手机号不正确（更改手机号）
        statusCodes.put(10213, R.string.LOG_CODE_10213);
        //该手机号已被使用
        statusCodes.put(10312, R.string.LOG_CODE_10312);
        // 10214, 10051 and 10057 have no remarks; their text comes only from the named resources.
        statusCodes.put(10214, R.string.LOG_CODE_10214);
        statusCodes.put(10051, R.string.LOG_CODE_PHONE_ILLAGE);
        statusCodes.put(10057, R.string.LOG_CODE_EMAIL_ILLAGE);
        //两次密码不一致
        statusCodes.put(10073, R.string.CODE_PASSWORD_INCONSISTENT);

        //该手机已完成注册
        statusCodes.put(20073, R.string.code_10073);
    }


}
