/*
 * Controls the fetal heart screens. It builds an account-bound record cache as its model, turns
 * sample-curve resources into packed chart points, makes index and sine test arrays, and drives
 * the upload-and-share flow for one measurement. uploadMeasure looks the measurement up in the
 * cache by its measure UID. It then either reports a failure code through the callback, or queues
 * the attachment upload and shares the cached record. The measureModule field is filled only on
 * the missing-record path.
 */
package com.sellarel.cloud.measure.fetalheart.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.fetalheart.FetalHeartResultDetailsFragment;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.measure.fetalheart.share.external.FetalHeartShare;
import com.sellarel.cloud.upload.UploadClient;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.cache.BaseCache;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FetalHeartController2 extends BaseController {

	protected MeasureModule<?> measureModule;

	@Override
	protected BaseCache createModel() {
		return createCache();
	}

	@Override
	protected Fragment createFragment(int id) {
		Fragment instance = null;
		switch (id) {
		// Id 4098 maps to the result detail fragment; every other id goes to the base controller.
		case 4098:
			instance = new FetalHeartResultDetailsFragment();
			break;
		default:
			instance = super.createFragment(id);
			break;
		}
		return instance;
	}

	public FetalHeartController2() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected FetalHeartCache createCache() {
		FetalHeartCache fragments = new FetalHeartCache();
		// The account is fetched again here rather than read through getAccount.
		fragments.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());

		return fragments;
	}

	public FetalHeart findHeartByMeasureUid(String measureUid) {
		return ((FetalHeartCache) getModel()).queryForMeasureUID(measureUid);
	}

	/**
	 * 获取胎心样本曲线数据
	 * 
	 * @param type
	 *            样本曲线类型
	 * @return 无匹配类型时为null
	 */
	public List<Integer> getChartData(int type) {
		List<Integer> data = null;
		// 每项高16位为横坐标(序号*2)，低16位为样本值
		switch (type) {
		case 4097:
			int[] normalArray = CloudApplication.getApplicationInstance()
					.getResources()
					.getIntArray(R.array.sample_chart_normal_fetal);
			data = new ArrayList<Integer>();
			// A missing array yields an empty list rather than null. Packing example: index 3 with
			// sample 140 gives (6 << 16) | 140 = 393216 + 140 = 393356; a sample outside 0..65535
			// would spill into the index bits.
			for (int i = 0; i < (normalArray == null ? 0 : normalArray.length); i++) {
				data.add(i * 2 << 16 | normalArray[i]);
			}
			break;
		case 4098:
			int[] aoxiaArray = CloudApplication.getApplicationInstance()
					.getResources()
					.getIntArray(R.array.sample_chart_anoxia_with_fast_rate);
			data = new ArrayList<Integer>();
			for (int i = 0; i < (aoxiaArray == null ? 0 : aoxiaArray.length); i++) {
				data.add(i * 2 << 16 | aoxiaArray[i]);
			}

			break;
		case 4099:
			int[] aoxiaLowRate = CloudApplication.getApplicationInstance()
					.getResources()
					.getIntArray(R.array.sample_chart_anoxia_with_low_rate);
			data = new ArrayList<Integer>();
			for (int i = 0; i < (aoxiaLowRate == null ? 0 : aoxiaLowRate.length); i++) {
				data.add(i * 2 << 16 | aoxiaLowRate[i]);
			}
			break;
		case 4101:
			int[] sleepData = CloudApplication.getApplicationInstance()
					.getResources()
					.getIntArray(R.array.sample_chart_sleep);
			data = new ArrayList<Integer>();
			for (int i = 0; i < (sleepData == null ? 0 : sleepData.length); i++) {
				data.add(i * 2 << 16 | sleepData[i]);
			}

			break;
		default:
			// Type 4100 and any other unlisted code fall here and return null.
			Logger.d("shadow", "no matched chart resources about type:" + type);
			break;
		}
		return data;
	}

	/**
	 * 生成0到319的序号值。
	 */
	public double[] createIndexValues() {

		double[] data = new double[320];

		for (int i = 0; i < data.length; i++) {
			data[i] = i;
		}

		return data;
	}

	public double[] createSineValues() {

		double[] data = new double[320];

		for (int i = 0; i < data.length; i++) {

			double PI = Math.PI;

			// The wave repeats every 20 samples and equals 125 at i = 5; at i = 10 the angle is
			// pi/2, giving 5 * 1 + 125 = 130, so values run from 120 to 130.
			double sin = Math.sin((i - 5) * (PI / 10));

			double SIN = 5 * sin + 125;

			data[i] = SIN;

			// Three error-level log lines per point, 960 for the whole array.
			Logger.e("matrix", "create item--->i:" + i);
			Logger.e("matrix", "create item--->PI:" + PI);
			Logger.e("matrix", "create item--->i:"
					+ Math.sin((i - 5) * (PI / 10)));
		}

		return data;
	}

	/**
	 * 上传某个指定的测量数据
	 * 
	 * @param context
	 */
	public void uploadMeasure(final Context context,
			final HashMap<String, FetalHeart> data,
			final OnCompleteListener callback) {
		// The map must hold the record under the FetalHeart class name; a missing entry throws a
		// NullPointerException on the next line.
		FetalHeart measure = data.get(FetalHeart.class.getName());
		FetalHeart temp = findHeartByMeasureUid(measure.getMeasureUID());
		// The offline check runs after the cache lookup; code 18100 means no network, and nothing
		// else is done.
		if (!NetworkUtils.isConnected(context)) {
			callback.onComplete(18100, null);
			return;
		} else if (temp == null || temp.getRecordID() == null) {
			callback.onComplete(18101, null);

			measureModule = ModuleManager.getInstance().getModule(getAccount(),
					MeasureDevice2.FH);

			if (measureModule != null) {
				// 因为是数据出错，所以重新刷新列表。
				((PagingDataController) measureModule
						.getCacheController()).refresh(null, null,
						new TaskCallback() {
						});
			}

			return;
		} else {
			// 开始上传附件
			UploadClient.getInstance().putAttachment(MeasureDevice2.FH,
					4113, measure.getId().intValue(),
					measure.getWavAddress(),
					FetalHeartCache.class.getCanonicalName());
			// 开始分享数据
			shareMeasure(context, temp);
		}
	}

	/**
	 * 分享该条记录
	 */
	private void shareMeasure(Context context, FetalHeart measureData) {
		// The record, share type 0 and the device type code are saved under fixed keys before
		// onShareDone runs.
		TemporaryData.save(FetalHeart.class.getName(), measureData);
		TemporaryData.save("share_type", 0);
		TemporaryData.save("measure_type",
				MeasureDevice2.FH.getTypeCode());
		FetalHeartShare share = new FetalHeartShare(context);
		share.onShareDone();
	}

}
