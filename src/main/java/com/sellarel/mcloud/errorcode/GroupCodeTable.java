/*
 * Maps the group module's status codes to string resources on top of the shared base codes; the
 * registry creates it for module 12. The entries fall into a 41xxx to 45xxx block and a 12xxx
 * block. None of the numbers put here is also put by the base table, so this method only adds
 * entries. Codes shared with ContactCodeTable, such as 41001 or 12304, keep separate text because
 * each module gets its own table.
 */
package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

class GroupCodeTable extends BaseStatusCodeTable {

	/**
	 * Adds no entries itself; the table's contents come only from initCodes.
	 */
	public GroupCodeTable() {
	}

	@Override
	protected void initCodes() {
		// The base entries are put first, and the group codes below are then added alongside them.
		super.initCodes();
		// 人ID不合法
		statusCodes.put(41001, R.string.GROUP_CODE_41001);
		// id参数不合法
		statusCodes.put(41100, R.string.GROUP_CODE_41100);
		// 不是该群成员，或者该app_groupInfo已被删除
		statusCodes.put(41800, R.string.GROUP_CODE_41800);
		// ID不能为空
		statusCodes.put(41200, R.string.GROUP_CODE_41200);
		// 用户ID不能为空
		statusCodes.put(41201, R.string.GROUP_CODE_41201);
		// 无可用VIP账号（联系管理员）
		statusCodes.put(42200, R.string.GROUP_CODE_42200);
		// App_group创建失败
		statusCodes.put(42300, R.string.GROUP_CODE_42300);
		// App_group更新失败
		statusCodes.put(42301, R.string.GROUP_CODE_42301);
		// App_group用户ID不合法
		statusCodes.put(42302, R.string.GROUP_CODE_42302);
		// App_group不存在
		statusCodes.put(42400, R.string.GROUP_CODE_42400);
		// 有效成员数不足
		statusCodes.put(42401, R.string.GROUP_CODE_42401);
		// 没有权限
		statusCodes.put(42501, R.string.GROUP_CODE_42501);
		// 成员已存在
		statusCodes.put(42600, R.string.GROUP_CODE_42600);
		// 成员ID不合法
		statusCodes.put(42601, R.string.GROUP_CODE_42601);
		// 禁止客户经理添加成员
		statusCodes.put(42700, R.string.GROUP_CODE_42700);
		// 对象ID不合法
		statusCodes.put(42800, R.string.GROUP_CODE_42800);
		// 无此项数据权限
		statusCodes.put(42801, R.string.GROUP_CODE_42801);
		// 无此间检测报告数据
		statusCodes.put(42802, R.string.GROUP_CODE_42802);
		// 检测报告为空（全0或无体温）
		statusCodes.put(42900, R.string.GROUP_CODE_42900);
		// 检测报告为空
		statusCodes.put(42901, R.string.GROUP_CODE_42901);
		// 审核结果不合法
		statusCodes.put(42902, R.string.GROUP_CODE_42902);
		// 历史检测报告不存在
		statusCodes.put(43100, R.string.GROUP_CODE_43100);
		// 命令参数无效
		statusCodes.put(43101, R.string.GROUP_CODE_43101);
		// 温馨提示不合法
		statusCodes.put(43200, R.string.GROUP_CODE_43200);
		// 项目值不合法
		statusCodes.put(43201, R.string.GROUP_CODE_43201);
		// 非项目管理员
		statusCodes.put(43202, R.string.GROUP_CODE_43202);
		// 无此项目
		statusCodes.put(43203, R.string.GROUP_CODE_43203);
		// 测量时间大于今天
		statusCodes.put(43204, R.string.GROUP_CODE_43204);
		// 无报告数据
		statusCodes.put(43205, R.string.GROUP_CODE_43205);
		// 该用户没有用药提醒
		statusCodes.put(43300, R.string.GROUP_CODE_43300);
		// 同意权限
		statusCodes.put(43600, R.string.GROUP_CODE_43600);
		// 解读已被抢
		statusCodes.put(43601, R.string.GROUP_CODE_43601);
		// 请求用户不存在
		statusCodes.put(43700, R.string.GROUP_CODE_43700);
		// 用户未开通血压服务
		statusCodes.put(43701, R.string.GROUP_CODE_43701);
		// 请求数据不完整
		statusCodes.put(43800, R.string.GROUP_CODE_43800);
		// 请求失败
		statusCodes.put(43801, R.string.GROUP_CODE_43801);
		// 连续ID不合法
		statusCodes.put(43802, R.string.GROUP_CODE_43802);
		// 邀请码不合法
		statusCodes.put(43803, R.string.GROUP_CODE_43803);
		// 邀请码无效
		statusCodes.put(43804, R.string.GROUP_CODE_43804);
		// 该用户不存在
		statusCodes.put(43900, R.string.GROUP_CODE_43900);
		// 数据库操作失败
		statusCodes.put(44100, R.string.GROUP_CODE_44100);
		// 非法参数
		statusCodes.put(44101, R.string.GROUP_CODE_44101);
		// 该Appid不存在
		statusCodes.put(45102, R.string.GROUP_CODE_45102);
		// 已是该公共群组成员
		statusCodes.put(45103, R.string.GROUP_CODE_45103);

		// app_group名称空
		statusCodes.put(12101, R.string.GROUP_CODE_12101);
		// app_group名称非法字符
		statusCodes.put(12102, R.string.GROUP_CODE_12102);
		// app_group名称字节超出规定长度
		statusCodes.put(12103, R.string.GROUP_CODE_12103);
		// app_group简介非法字符
		statusCodes.put(12150, R.string.GROUP_CODE_GROUP_INTRODUCE_ILLAGE);
		// app_group用户id为空
		statusCodes.put(12201, R.string.GROUP_CODE_12201);
		// app_group对象为空
		statusCodes.put(12202, R.string.GROUP_CODE_12202);
		// 会话达到最大
		statusCodes.put(12303, R.string.GROUP_CODE_12303);
		// 曾经已经被加入过了
		statusCodes.put(12401, R.string.GROUP_CODE_12401);
		// 已被加入了
		statusCodes.put(12402, R.string.GROUP_CODE_12402);
		// 会话已经被删除了
		statusCodes.put(12403, R.string.GROUP_CODE_12403);
		// 拒绝了陌生人消息
		statusCodes.put(12404, R.string.GROUP_CODE_12404);
		// 请求为空~
		statusCodes.put(12203, R.string.GROUP_CODE_12203);
		// 群成员数目已达到最大值
		statusCodes.put(12204, R.string.GROUP_CODE_12204);
		// 未能正确收集群成员
		statusCodes.put(12301, R.string.GROUP_CODE_12301);
		// 群成员数超过设定的最大值
		statusCodes.put(12205, R.string.GROUP_CODE_12205);
		// 群的IM组还未正确创建，请稍后重试
		statusCodes.put(12206, R.string.GROUP_CODE_12206);
		// 此用户会话已达上限
		statusCodes.put(12302, R.string.GROUP_CODE_12302);
		// 不能删除自己的会话
		statusCodes.put(12304, R.string.GROUP_CODE_12304);
		// 未创建有效的RongiToken
		statusCodes.put(12416, R.string.GROUP_CODE_12416);

		// 12501 has no remark; like the others, its message comes only from the resource it names.
		statusCodes.put(12501, R.string.GROUP_CODE_12501);
	}
}
