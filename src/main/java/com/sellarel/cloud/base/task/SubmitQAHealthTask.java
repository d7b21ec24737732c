/*
 * Submits health question answers to the server. The first two constructors build a JSON object
 * from a list of QAHealth answers, mapping each profile key to its value, and turn a Boolean
 * permission into a Y or N flag. The third takes ready-made answer JSON and leaves record ID, flag
 * and remark null. runTask sends all fields through one network call.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitQAHealthTask extends NetworkTask {

	private String recordId;
	private String accessToken;
	private Integer type;
	private String answersJson;

	private String flag;

	private String remark;

	public SubmitQAHealthTask(String accessToken, String recordId,
			List<QAHealth> answers, Integer type, Boolean isAllowed,
			String remark) {
		super(0);
		this.accessToken = accessToken;
		this.recordId = recordId;
		this.type = type;
		// A null isAllowed is treated as false, giving flag N.
		if (isAllowed != null) {
			this.flag = isAllowed.booleanValue() ? "Y" : "N";
		} else {
			this.flag = "N";
		}
		this.remark = remark;

		// A null or empty list leaves answersJson null; a repeated key keeps only its last value,
		// since put overwrites.
		if (answers != null && answers.size() > 0) {
			JSONObject jsonObject = new JSONObject();
			try {
				for (QAHealth answer : answers) {
					jsonObject.put(answer.getProfileidKey(),
							answer.getProfileidValue());
				}
				answersJson = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public SubmitQAHealthTask(String accessToken, String recordId,
			List<QAHealth> answers, Integer type, Boolean isAllowed) {
		super(0);
		this.accessToken = accessToken;
		this.recordId = recordId;
		this.type = type;
		if (isAllowed != null) {
			this.flag = isAllowed.booleanValue() ? "Y" : "N";
		} else {
			this.flag = "N";
		}
		if (answers != null && answers.size() > 0) {
			JSONObject jsonObject = new JSONObject();
			try {
				for (QAHealth answer : answers) {
					jsonObject.put(answer.getProfileidKey(),
							answer.getProfileidValue());
				}
				answersJson = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public SubmitQAHealthTask(String accessToken, String answersJson,
			Integer type) {
		super(0);
		this.accessToken = accessToken;
		this.type = type;
		this.answersJson = answersJson;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().submitQAHealth(accessToken,
				recordId, answersJson, type, flag, remark);
	}

}
