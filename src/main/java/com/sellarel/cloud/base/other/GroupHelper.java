package com.sellarel.cloud.base.other;

import android.content.Context;

import com.sellarel.framework.net.HttpSender;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.net.NetworkInfo2;
import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;

/**
 * Asks the backend for the web page of shared measure data (POST /api/shareUrl) and hands the
 * answer ({"url", "dataid"...}) to the callback. What is shared is named by kind: a record (by
 * record id or measure UID) or a month ("record"), a trend of recent days ("curve"), the
 * statistics ("stat"), the month table ("table"), an ECG segment ("wave"). type is the measure
 * type code ("bp", "bs"...).
 */
public final class GroupHelper {

	public static final String SHARE_URL_PATH = "/api/shareUrl";

	private GroupHelper() {
	}

	/** The request of a share page: fields with a null value are not sent. */
	private static final class ShareUrlTask extends BaseAsyncTask {

		private final NetworkInfo2.Request request = new NetworkInfo2.Request();

		ShareUrlTask(String accessToken, String type, String kind) {
			super(0);
			add("access_token", accessToken);
			add("type", type);
			add("kind", kind);
		}

		ShareUrlTask add(String name, Object value) {
			if (value != null) {
				request.add(name, value);
			}
			return this;
		}

		@Override
		protected TaskResult runTask(Void... args) {
			Object body = HttpSender.send(HttpSender.buildUrl(SHARE_URL_PATH), request);
			return body == null ? new JsonTaskResult(10001, "network unreachable") : JsonTaskResult.parse(String.valueOf(body));
		}

		void start(ProgressHandler progress, TaskCallback callback) {
			setProgressHandler(progress);
			setCallback(callback);
			execute();
		}
	}

	/** A single record (recordId or measureUID) or a month (yyyyMM). */
	public static void doShareUrlRecordTask(Context context, String accessToken, String type, Integer recordId,
											String measureUID, String month, ProgressHandler progress, TaskCallback callback) {
		new ShareUrlTask(accessToken, type, "record").add("recordid", recordId).add("measureuid", measureUID)
				.add("month", month).start(progress, callback);
	}

	public static void doShareUrlRecordTask(Context context, String accessToken, String type, Integer recordId,
											String measureUID, String month, TaskCallback callback) {
		doShareUrlRecordTask(context, accessToken, type, recordId, measureUID, month, null, callback);
	}

	/** The trend of the recent days up to the record, from the start day (yyyyMMdd). */
	public static void doCurveShareUrlRecordTask(Context context, String accessToken, String type, int recentDay,
												 String measureUID, String start, ProgressHandler progress, TaskCallback callback) {
		new ShareUrlTask(accessToken, type, "curve").add("days", recentDay).add("measureuid", measureUID)
				.add("start", start).start(progress, callback);
	}

	/** The trend of one meal period (blood sugar). */
	public static void doCurveShareUrlRecordTask(Context context, String accessToken, String type, int recentDay,
												 String measureUID, String start, int period, ProgressHandler progress,
												 TaskCallback callback) {
		new ShareUrlTask(accessToken, type, "curve").add("days", recentDay).add("measureuid", measureUID)
				.add("start", start).add("period", period).start(progress, callback);
	}

	/** The trend of one item (weight composition, urinalysis). */
	public static void doWeightCurveShareUrlRecordTask(Context context, String accessToken, String type, int recentDay,
													   String item, String measureUID, String start, ProgressHandler progress,
													   TaskCallback callback) {
		new ShareUrlTask(accessToken, type, "curve").add("days", recentDay).add("item", item)
				.add("measureuid", measureUID).add("start", start).start(progress, callback);
	}

	/** The statistics of the measure type. */
	public static void doStatShareUrlRecordTask(Context context, String accessToken, String type,
												ProgressHandler progress, TaskCallback callback) {
		new ShareUrlTask(accessToken, type, "stat").start(progress, callback);
	}

	/** The statistics of one item. */
	public static void doStatShareUrlRecordTask(Context context, String accessToken, String type, String item,
												ProgressHandler progress, TaskCallback callback) {
		new ShareUrlTask(accessToken, type, "stat").add("item", item).start(progress, callback);
	}

	/** The month table from the start day (yyyyMMdd). */
	public static void doTableShareUrlRecordTask(Context context, String accessToken, String type, String start,
												 ProgressHandler progress, TaskCallback callback) {
		new ShareUrlTask(accessToken, type, "table").add("start", start).start(progress, callback);
	}

	/** One segment of a recorded wave (ECG). */
	public static void doWaveShareUrlRecordTask(Context context, String accessToken, String type, Integer recordId,
												int segment, ProgressHandler progress, TaskCallback callback) {
		new ShareUrlTask(accessToken, type, "wave").add("recordid", recordId).add("segment", segment)
				.start(progress, callback);
	}
}
