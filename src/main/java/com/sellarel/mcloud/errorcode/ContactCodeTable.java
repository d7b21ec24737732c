/*
 * Maps the contact module's status codes to string resources on top of the shared base codes. The
 * registry creates it for module 16. Many numbers also appear in GroupCodeTable, but each table is
 * a separate object, so the same code can carry different text per module.
 */
package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

/**
 *
 * @说明: 联系人服务状态码表
 */
class ContactCodeTable extends BaseStatusCodeTable {

	/**
	 * Adds no entries itself; the table's contents come only from initCodes.
	 */
	public ContactCodeTable() {
	}

	@Override
	protected void initCodes() {
		// The base codes are put first, so the entries below, such as 40000, are put after the
		// base entry for the same number.
		super.initCodes();
		// 12304 is also mapped in GroupCodeTable, each to its own resource.
		statusCodes.put(12304, R.string.CONTACT_CODE_12304);
		//账号为空
		statusCodes.put(10045, R.string.CONTACT_CODE_ACCOUNT_EMPTY);
		//账号不合法
		statusCodes.put(10046, R.string.CONTACT_CODE_ACCOUNT_ILLAGE);
		//昵称为空
		statusCodes.put(10070, R.string.CONTACT_CODE_NICKNAME_EMPTY);
		//昵称字节超出规定长度
		statusCodes.put(10072, R.string.CONTACT_CODE_NICKNAME_TOO_LONG);
		//昵称包含英文引号或数字
		statusCodes.put(10071, R.string.CONTACT_CODE_NICKNAME_ILLAGE);
		//用户联系人达到允许的最大值
		statusCodes.put(21000, R.string.CONTACT_CODE_CONTACT_LIMIT);
		//联系人已存在
		statusCodes.put(21001, R.string.CONTACT_CODE_CONTACT_PHONE_IS_TIED);
		// 备注长度不合法
		statusCodes.put(10069, R.string.CONTACT_CODE_REMARK_TOO_LONG);
		//备注非法字符
		statusCodes.put(10070, R.string.CONTACT_CODE_REMARK_ILLEGAL);
		// 该用户已拒绝此操作
		statusCodes.put(40000, R.string.CONTACT_CODE_40000);
		//客户经理别名不合法
		statusCodes.put(40600, R.string.CONTACT_CODE_40600);
		//密码工具错误!
		statusCodes.put(40700, R.string.CONTACT_CODE_40700);
		//参数为空
		statusCodes.put(40701, R.string.CONTACT_CODE_40701);
		//用户ID不能为空
		statusCodes.put(40702, R.string.CONTACT_CODE_40702);
		//用户名不能为空
		statusCodes.put(40703, R.string.CONTACT_CODE_40703);
		// 用户名已存在
		statusCodes.put(40704, R.string.CONTACT_CODE_40704);
		// 数据库操作错误
		statusCodes.put(40705, R.string.CONTACT_CODE_40705);
		// 旧密码不正确
		statusCodes.put(40706, R.string.CONTACT_CODE_40706);
		// 该用户状态不正常
		statusCodes.put(40707, R.string.CONTACT_CODE_40707);
		// 客户经理不存在
		statusCodes.put(40900, R.string.CONTACT_CODE_40900);
		// 数据库操作错误
		statusCodes.put(41000, R.string.CONTACT_CODE_41000);
		// 被申请人群ID不能为空
		statusCodes.put(41001, R.string.CONTACT_CODE_41001);
		// 请求用户ID不能为空
		statusCodes.put(41002, R.string.CONTACT_CODE_41002);
		// id参数不合法
		statusCodes.put(41100, R.string.CONTACT_CODE_41100);
		// 获取用户信息为空
		statusCodes.put(41101, R.string.CONTACT_CODE_41101);
		// 当前用户不存在
		statusCodes.put(41003, R.string.CONTACT_CODE_41003);
		// 被申请人用户不存在
		statusCodes.put(41004, R.string.CONTACT_CODE_41004);
		// 申请已经失效！
		statusCodes.put(41005, R.string.CONTACT_CODE_41005);
		// 无法删除
		statusCodes.put(41200, R.string.CONTACT_CODE_41200);
		// 用户ID不能为空
		statusCodes.put(41201, R.string.CONTACT_CODE_41201);
		// 检测报告为空
		statusCodes.put(42901, R.string.CONTACT_CODE_42901);
		// 上传结果不合法
		statusCodes.put(42902, R.string.CONTACT_CODE_42902);
		// 请求数据不完整
		statusCodes.put(43800, R.string.CONTACT_CODE_43800);
		// 请求失败
		statusCodes.put(43801, R.string.CONTACT_CODE_43801);
		// 连续ID不合法
		statusCodes.put(43802, R.string.CONTACT_CODE_43802);
		// 邀请码不合法
		statusCodes.put(43803, R.string.CONTACT_CODE_43803);
		// 邀请码无效
		statusCodes.put(43804, R.string.CONTACT_CODE_43804);
		// 用户已绑定
		statusCodes.put(43805, R.string.CONTACT_CODE_43805);
		// 无效测量项
		statusCodes.put(44600, R.string.CONTACT_CODE_44600);
		// 方案指导项重复
		statusCodes.put(44601, R.string.CONTACT_CODE_44601);
		// url为空
		statusCodes.put(44700, R.string.CONTACT_CODE_44700);
		// 类型为空
		statusCodes.put(44701, R.string.CONTACT_CODE_44701);
	}
}
