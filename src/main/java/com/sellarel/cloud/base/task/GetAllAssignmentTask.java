/*
 * Fetches all assignments for an account as a sync task. runTask resolves an access token and
 * calls the network client, and parseResult turns the returned JSON into Assignment data stored in
 * the inherited data field. When no account was given, the token comes from the account proxy's
 * current account, which is then kept in the field for later runs.
 */
package com.sellarel.cloud.base.task;

import android.util.Log;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.BuildConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.mcloud.network.NetworkClient;
import com.sellarel.mcloud.sync.SyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllAssignmentTask extends SyncTask<Assignment> {

	private Account account;

	public GetAllAssignmentTask(Account account) {
		this.account = account;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		String access_token = resolveAccessToken();
		return NetworkClient.getInstance().getAllAssignment(access_token);
	}

	@Override
	protected void parseResult(JSONObject data) {

		// Only debug builds substitute the built-in sample when data is null; release builds pass
		// null straight to Assignment.parse.
		if (BuildConfig.DEBUG) {
			if (data == null) {
				try {
					data = new JSONObject(
							"{\"system\": [ {  \"taskid\": 1, \"taskname\":\"产检\",  \"tip\": \"第六次产检，胎位不正要预防\",             \"type\": \"precheck\",\"subtype\": \"precheck6\",  \"progress_total\": 1,\"progress\": 1, \"url\":\"http://localhost/mhealth/index.php/app/showTask?taskid=16\",\"isopen\": \"Y\",             \"isfinished\": \"Y\"         }     ],     \"custom\": [{             \"taskid\": 1,             \"taskname\": \"服药\",             \"tip\":\"闹钟响叮当，服药不能忘\",             \"isfinished\": \"N\"         }     ] }");
					Log.d("espresso", "检测到没有事件，使用默认的模板");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		this.data = Assignment.parse(data);
	}

	private String resolveAccessToken() {
		String accesstoken = null;
		if (account != null) {
			accesstoken = account.getAccessToken();
			// The token itself is never logged, only null or a mask.
			Log.d("espresso", "GetAllAssignmentTask-->accesstoken:"
					+ (accesstoken == null ? "null" : "***"));
		} else {
			// 去到当前的
			Log.e("espresso", "检查到account 为空，是否是资源被释放?");
			account = AccountProxy.getInstance().getCurrentAccount();
			if (account == null) {
				Log.e("espresso", "getCurrentAccount 为空？");
			}
			// If no current account exists either, the literal "error" is sent as the token.
			accesstoken = (account == null ? "error" : account.getAccessToken());
			Log.d("espresso", "GetAllAssignmentTask-->accesstoken:"
					+ (account == null ? accesstoken
							: (accesstoken == null ? "null" : "***")));
		}
		return accesstoken;
	}

}
