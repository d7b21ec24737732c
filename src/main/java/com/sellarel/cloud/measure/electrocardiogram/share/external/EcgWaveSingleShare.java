/*
 * Builds share content for one ECG waveform segment read from TemporaryData, and requests a share
 * URL for that segment once sharing is done. setupContent fills segment and content and must run
 * before onShareDone, which reads the segment's record and segment IDs. When no EcgSegment is
 * stored, neither field is assigned here.
 */
package com.sellarel.cloud.measure.electrocardiogram.share.external;

import android.content.Context;

import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分享外部某一条的片段
 * 
 */
public class EcgWaveSingleShare extends AbstractCloudShare {

	private EcgSegment segment;

	public EcgWaveSingleShare(Context context) {
		super(context);

	}

	@Override
	protected void setupContent() {

		// The key is EcgSegment's fully qualified class name. The segment is written back under
		// that key after it is read.
		if (TemporaryData.containsKey(EcgSegment.class.getName())) {
			segment = (EcgSegment) TemporaryData.get(EcgSegment.class.getName());
			TemporaryData.save(EcgSegment.class.getName(), segment);

			content = new ShareData();
			content.setSubject("心电波形图分享");
			// Every segment uses the same drawable, compressed with a size argument of 30.
			content.setImageData(BitmapUtils.compressResourceToSize(context,
					R.drawable.ic_ecg_wave_share, 30.0F));
			content.setContent(buildShareText());
			content.setTitle("心云健康心电波形图分享");
			content.setFootContent(account.getNickname()
					+ "给您分享了心电波形图，来自心云健康");
			content.setFootTitle("我正在使用心云健康，将健康信息与您分享！");
			content.setMessage(account.getNickname() + "给您分享了心电波形图,来自心云健康\n");
			content.setShareType(268435462);

		}
	}

	private String buildShareText() {
		String title = "";

		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		// Measure time is stored in seconds and is multiplied by 1000 to give milliseconds for
		// Date.
		String segmentTime = dateformat
				.format(new Date(segment.getMeasureTime().longValue() * 1000L));

		// The duration text is fixed at 30 seconds, whatever the segment holds.
		title += "我的心电片段数据：检测时间 " + segmentTime + " 时长30秒";

		return title;
	}

	@Override
	public void onShareDone() {

		String token = account.getAccessToken();
		Integer rid = segment.getRecordID();
		short sid = segment.getSegmentId();
		CustomDialogProgress cdp = new CustomDialogProgress(context, context
				.getResources().getString(R.string.share_progress_hint));
		// The short segment ID is widened to int. The task starts before super.onShareDone runs.
		GroupHelper.doWaveShareUrlRecordTask(context, token, "ecg", rid,
				(int) sid, cdp, shareDataCallback);
		super.onShareDone();
	}

}
