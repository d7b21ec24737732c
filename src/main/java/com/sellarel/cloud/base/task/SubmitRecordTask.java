/*
 * Sends one record's fields to the server in a single call, keeping them in fields until the task
 * runs, and returns the reply unparsed.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class SubmitRecordTask extends NetworkTask {

	private String accessToken;
	private String name;
	private String content;
	private String tag;
	private Integer sequence;
	private Integer score;
	private Integer pregnancyWeek;
	private String remark;
	private Integer checkType;
	private Integer category;

	public SubmitRecordTask(String accessToken, String name, String tag,
			Integer sequence, Integer score, Integer pregnancyWeek,
			Integer checkType, String remark, Integer category) {
		super(0);
		this.accessToken = accessToken;
		this.name = name;
		// content has no constructor parameter and is always sent as null.
		this.content = null;
		this.pregnancyWeek = pregnancyWeek;
		this.remark = remark;
		this.checkType = checkType;
		this.sequence = sequence;
		this.score = score;
		this.tag = tag;
		this.category = category;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		// Arguments follow the constructor's order, with content inserted after name.
		return NetworkClient.getInstance().submitRecord(accessToken, name,
				content, tag, sequence, score, pregnancyWeek, checkType,
				remark, category);
	}
}
