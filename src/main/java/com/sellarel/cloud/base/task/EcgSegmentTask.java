package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

/**
 * Uploads ("put-segment") or downloads ("get-segment") the 30 s wave segments of an ECG record.
 */
public class EcgSegmentTask extends NetworkTask {

	private final String token;
	private final String action;
	private final String measureUid;
	private final Integer recordId;
	private final String extra;
	private final String segments;

	/**
	 * @param extra    the segment id of an upload, the device id of a download
	 * @param segments the uploaded segments (JSON), null for a download
	 */
	public EcgSegmentTask(String token, String action, String measureUid, Integer recordId, String extra,
			String segments) {
		super(0);
		this.token = token;
		this.action = action;
		this.measureUid = measureUid;
		this.recordId = recordId;
		this.extra = extra;
		this.segments = segments;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().ecgSegment(token, action, measureUid, recordId, extra, segments);
	}
}
