/*
 * Developer test screen: its public methods that take a View each run one debug action, such as
 * toggling global flags, generating synthetic long-term blood-oxygen records, dumping cached
 * records to a file, uploading a test file, checking location permissions or opening other dev
 * screens. Results go to the tv_show text view, to a Snackbar or to the log. Heavy work (data
 * generation, file writing, network sends) is started on plain new Threads, while the rest runs on
 * the UI thread. The activity registers on the default EventBus while alive so that posted
 * UploadItem events can be appended to tv_show.
 */
package com.sellarel.cloud.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.defender.DefenderManager;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.cloud.upload.UploadClient;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.net.NetworkInfo2;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.upload.UploadItem;
import com.sellarel.mcloud.util.MeasureUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev);
		TextView tvPerson = (TextView) findViewById(R.id.tv_person);
		// A null account is reported in the text instead of failing, so the screen still opens
		// when nobody is logged in.
		Account account = AccountProxy.getInstance().getCurrentAccount();
		StringBuilder sb = new StringBuilder("当前账户信息：");
		if (account == null) {
			sb.append("none,检查当前账户");
		} else {
			sb.append("id:" + account.getId() + ",pw" + account.getPassword() + ",pw" + account.getDeprecateUncodePw());
		}
		tvPerson.setText(sb.toString());

	}

	public void pay(View v){
		Intent intent = new Intent(this,PayActivity.class);
		startActivity(intent);

	}
	public void devStore(View view) {
		BloodOxygenCache bByteCache = new BloodOxygenCache();
		// Whatever prepareUpgradeData returns, including null or an empty list, is passed on, and
		// writeReport handles both.
		List<BloodOxygen> tmp = bByteCache.prepareUpgradeData();

		writeReport(tmp);
	}

	public void dev6(View view) {
		// Both toggles here flip process-wide static flags. Nothing in this class saves them, so
		// the value lasts only as long as the flag itself.
		Logger.logEnabled = !Logger.logEnabled;
		Snackbar.make(view, String.format("当前%s模式", Logger.logEnabled ? "日志显示" : "不显示日志"), Snackbar.LENGTH_SHORT).show();
	}

	public void dev1(View view) {
		AppConfig.isDeveloper = !AppConfig.isDeveloper;
		Snackbar.make(view, String.format("当前%s模式", AppConfig.isDeveloper ? "是开发" : "不是开发者"), Snackbar.LENGTH_SHORT).show();
	}

	public void devJpush(View view) {
		TextView tvShow = (TextView) findViewById(R.id.tv_show);
		String registrationId = DefenderManager.getInstance().getRegistrationId();
		// The line labelled isJpushStoped shows the result of isDefenderActive(), not a separately
		// computed stop state.
		boolean jpushStoped = DefenderManager.getInstance().isDefenderActive();
		tvShow.append("\n" +
				"registerId:" + registrationId
		+"\n" +
				"isJpushStoped:" + jpushStoped );
	}

	/**
	 * Builds one synthetic record and logs, in nanoseconds, the time taken by each stage:
	 * generating samples, encoding oxygen bytes, encoding rate bytes, inserting, and the two
	 * averages. dev4 and dev5 repeat the same steps with 3600 and 600 samples.
	 */
	public void dev2(View view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long createStart = System.nanoTime();
				List<Integer> ttmpOxygenLongList = new ArrayList<Integer>();
				List<Integer> ttmpRateLongList = new ArrayList<Integer>();
				// 24*60*15 = 21600 samples. Oxygen cycles through 77..96 and rate through 50..109,
				// and 21600 is a whole number of both cycles, so the generated inputs average 86.5
				// and 79.5.
				for (int i = 0; i < 24 * 60 * 15; i++) {
					ttmpOxygenLongList.add(i % 20 + 77);
					ttmpRateLongList.add(i % 60 + 50);
				}
				Logger.error("OxygenLong", ">>>创建模拟数据消耗的时间:" + (System.nanoTime() - createStart));

				BloodOxygenLongCache cache = new BloodOxygenLongCache();
				// The account is attached before addNewMeasureData so the new record is created
				// for the current account, which may be null if nobody is logged in.
				cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
				long oxygenStart = System.nanoTime();
				byte[] oxygenbyte = MeasureUtil.toOxygenBytes(ttmpOxygenLongList);
				Logger.error("OxygenLong", ">>>转换成oxygen byte 消耗的时间:" + (System.nanoTime() - oxygenStart));

				long rateStart = System.nanoTime();
				byte[] ttmpRateLong = MeasureUtil.toRateBytes(ttmpRateLongList);
				Logger.error("OxygenLong", ">>>rate byte 消耗的时间:" + (System.nanoTime() - rateStart));

				long insertStart = System.nanoTime();
				BloodOxygenLong oxygen = cache.addNewMeasureData(oxygenbyte, ttmpRateLong);
				Logger.error("OxygenLong", ">>>插入数据库 消耗的时间:" + (System.nanoTime() - insertStart));

				long oxygenAverageStart = System.nanoTime();
				// The averages are computed from the lists the saved record returns, not from the
				// generated lists, and the cast to int drops any fraction (86.5 would become 86).
				int oxygenAverage = (int) MeasureUtil.average(oxygen.getOxygenLongList());
				Logger.error("OxygenLong", ">>>计算oxygen 平均值 消耗的时间:" + (System.nanoTime() - oxygenAverageStart));

				long rateAverageStart = System.nanoTime();
				int rateAverage = (int) MeasureUtil.average(oxygen.getRateLongList());
				Logger.error("OxygenLong", ">>>计算rate 平均值 消耗的时间:" + (System.nanoTime() - rateAverageStart));
				oxygen.setOxygenAverage(oxygenAverage);
				oxygen.setPeriod(2);
				oxygen.setRateAverage(rateAverage);
				oxygen.setActionFlag(1001);
				// The summary fields are set after the insert, and flush is then called with the
				// updated object.
				oxygen.invalidate();
				cache.flush(oxygen);
				Snackbar.make(view, ">>>数据新增完成", -1).show();
			}
		}).start();
	}

	public void dev3(final View view) {
		// The cast assumes the OXYL module's cache controller is a PagingDataController. Any other
		// type throws ClassCastException on the UI thread.
		PagingDataController currentModule =
				(PagingDataController) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.OXYL).getCacheController();
		currentModule.refresh(null, null, new TaskCallback() {
			@Override
			public void onPostExecute(int actionId, TaskResult taskResult) {
				super.onPostExecute(actionId, taskResult);
				// The callback shows the error code and message from whatever result refresh
				// reports.
				Snackbar.make(view, ">>>" + taskResult.getErrorCode() + "," + taskResult.getErrorMessage(), -1).show();
			}
		});
	}

	public void dev4(final View view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long createStart = System.nanoTime();
				List<Integer> ttmpOxygenLongList = new ArrayList<Integer>();
				List<Integer> ttmpRateLongList = new ArrayList<Integer>();
				// 3600 samples, which are 180 full oxygen cycles and 60 full rate cycles, so the
				// input averages are the same as in dev2.
				for (int i = 0; i < 1 * 60 * 60; i++) {
					ttmpOxygenLongList.add(i % 20 + 77);
					ttmpRateLongList.add(i % 60 + 50);
				}
				Logger.error("OxygenLong", ">>>创建模拟数据消耗的时间:" + (System.nanoTime() - createStart));

				BloodOxygenLongCache cache = new BloodOxygenLongCache();
				cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
				long oxygenStart = System.nanoTime();
				byte[] oxygenbyte = MeasureUtil.toOxygenBytes(ttmpOxygenLongList);
				Logger.error("OxygenLong", ">>>转换成oxygen byte 消耗的时间:" + (System.nanoTime() - oxygenStart));

				long rateStart = System.nanoTime();
				byte[] ttmpRateLong = MeasureUtil.toRateBytes(ttmpRateLongList);
				Logger.error("OxygenLong", ">>>rate byte 消耗的时间:" + (System.nanoTime() - rateStart));

				long insertStart = System.nanoTime();
				BloodOxygenLong oxygen = cache.addNewMeasureData(oxygenbyte, ttmpRateLong);
				Logger.error("OxygenLong", ">>>插入数据库 消耗的时间:" + (System.nanoTime() - insertStart));

				long oxygenAverageStart = System.nanoTime();
				int oxygenAverage = (int) MeasureUtil.average(oxygen.getOxygenLongList());
				Logger.error("OxygenLong", ">>>计算oxygen 平均值 消耗的时间:" + (System.nanoTime() - oxygenAverageStart));

				long rateAverageStart = System.nanoTime();
				int rateAverage = (int) MeasureUtil.average(oxygen.getRateLongList());
				Logger.error("OxygenLong", ">>>计算rate 平均值 消耗的时间:" + (System.nanoTime() - rateAverageStart));
				oxygen.setOxygenAverage(oxygenAverage);
				oxygen.setPeriod(2);
				oxygen.setRateAverage(rateAverage);
				oxygen.setActionFlag(1001);
				oxygen.invalidate();
				cache.flush(oxygen);
				Snackbar.make(view, ">>>数据新增完成", -1).show();
			}
		}).start();
	}

	public void dev5(View view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long createStart = System.nanoTime();
				List<Integer> ttmpOxygenLongList = new ArrayList<Integer>();
				List<Integer> ttmpRateLongList = new ArrayList<Integer>();
				// 600 samples, which are 30 oxygen cycles and 10 rate cycles, again giving input
				// averages of 86.5 and 79.5.
				for (int i = 0; i < 10 * 60; i++) {
					ttmpOxygenLongList.add(i % 20 + 77);
					ttmpRateLongList.add(i % 60 + 50);
				}
				Logger.error("OxygenLong", ">>>创建模拟数据消耗的时间:" + (System.nanoTime() - createStart));

				BloodOxygenLongCache cache = new BloodOxygenLongCache();
				cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
				long oxygenStart = System.nanoTime();
				byte[] oxygenbyte = MeasureUtil.toOxygenBytes(ttmpOxygenLongList);
				Logger.error("OxygenLong", ">>>转换成oxygen byte 消耗的时间:" + (System.nanoTime() - oxygenStart));

				long rateStart = System.nanoTime();
				byte[] ttmpRateLong = MeasureUtil.toRateBytes(ttmpRateLongList);
				Logger.error("OxygenLong", ">>>rate byte 消耗的时间:" + (System.nanoTime() - rateStart));

				long insertStart = System.nanoTime();
				BloodOxygenLong oxygen = cache.addNewMeasureData(oxygenbyte, ttmpRateLong);
				Logger.error("OxygenLong", ">>>插入数据库 消耗的时间:" + (System.nanoTime() - insertStart));

				long oxygenAverageStart = System.nanoTime();
				int oxygenAverage = (int) MeasureUtil.average(oxygen.getOxygenLongList());
				Logger.error("OxygenLong", ">>>计算oxygen 平均值 消耗的时间:" + (System.nanoTime() - oxygenAverageStart));

				long rateAverageStart = System.nanoTime();
				int rateAverage = (int) MeasureUtil.average(oxygen.getRateLongList());
				Logger.error("OxygenLong", ">>>计算rate 平均值 消耗的时间:" + (System.nanoTime() - rateAverageStart));
				oxygen.setOxygenAverage(oxygenAverage);
				oxygen.setPeriod(2);
				oxygen.setRateAverage(rateAverage);
				oxygen.setActionFlag(1001);
				oxygen.invalidate();
				cache.flush(oxygen);
				Snackbar.make(view, ">>>数据新增完成", -1).show();
			}
		}).start();
	}

	/**
	 * Writes a plain-text listing of record ids, measure ids and any linked contact to
	 * aProfile/tmp.txt under external storage, on a background thread. A null or empty list writes
	 * "res:no data".
	 */
	private static void writeReport(final List<BloodOxygen> ttmpOffsetBloodOxygen) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				StringBuffer stringBuffer = new StringBuffer("res:");
				if (ttmpOffsetBloodOxygen != null && ttmpOffsetBloodOxygen.size() != 0) {

					for (int i = 0; i < ttmpOffsetBloodOxygen.size(); i++) {
						BloodOxygen bloodOxygen = ttmpOffsetBloodOxygen.get(i);
						ContactPerson contactPerson = bloodOxygen.getBelongContactPerson();
						stringBuffer.append("item>>> id:" + bloodOxygen.getId() + ",measureID:" + bloodOxygen.getMeasureUID());
						// A record without a linked contact gets only its own id line. Each entry
						// ends with a blank line either way.
						if (contactPerson != null)
							stringBuffer.append("item contact>>> id:" + contactPerson.getId() + "," + contactPerson.getContactPersonID() + ",name:" + contactPerson.getDisplayName());
						stringBuffer.append("\n\n");
					}
				} else {
					stringBuffer.append("no data");
				}

				String path = Environment.getExternalStorageDirectory() + "/aProfile";
				try {
					File folder = new File(path);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					// FileOutputStream truncates, so each report replaces the previous file.
					// getBytes() uses the platform default charset.
					BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(path + "/tmp.txt"));
					try {
						fos.write(stringBuffer.toString().getBytes());
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public void devTransfer(View v) {

		List<?> list = queryLegacyTable(ContactPerson.class);
		try {
			// The count falls back to 0 when the reflective query returned null.
			Logger.error("trigger", "onUpgrade--->执行数据迁移：" + (list == null ? 0 : list.size()) + "条");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("trigger", e.getMessage());
		}

	}

	/**
	 * The clazz argument is used only as a label in the log. The query itself always calls the
	 * no-argument static method "a" on ContactPersonDao.
	 */
	private List<?> queryLegacyTable(Class<?> clazz) {
		List<?> result = null;
		try {
			// The DAO's static method is looked up by name
			Method method = ContactPersonDao.class.getDeclaredMethod("a");
			// invoke(null) works only because the method is static, and its return value is cast
			// to a List without its element type being checked.
			result = (List<?>) method.invoke(null);
			Log.d("trigger", clazz.getSimpleName() + "查询旧表的数据" + (result == null ? 0 : result.size()));
		} catch (Exception e) {
			Log.w("trigger", e.getMessage());
		}
		Log.e("trigger", "=======reflectPrepareUpgradeData end==========");
		return result;
	}

	public void devApi(View v) {
		AppConfig.localApi = !AppConfig.localApi;
		Snackbar.make(v, String.format("当前api处于%s模式", AppConfig.localApi ? "本地" : "心云"), Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Writes a small fixed test file under archive/ on external storage, then hands its name and
	 * path to UploadClient with the current account.
	 */
	public void devUpload(View view) {
		try {
			// When external storage is not mounted the method does nothing and shows no message.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				String fileDir = Environment.getExternalStorageDirectory()
						.getPath() + "/archive/";
				File file = new File(fileDir);
				if (!file.exists()) {
					file.mkdirs();
				}

				String fileName = "test_upload.txt";
				String filePath = fileDir + fileName;

				FileOutputStream out = new FileOutputStream(filePath);
				try {
					out.write("test for upload files".getBytes());
				} finally {
					out.close();
				}
				UploadClient.getInstance().putAttachment(AccountProxy.getInstance().getCurrentAccount(), fileName, filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only exceptions thrown on this thread reach the Snackbar. How the upload itself
			// finishes is not reported here.
			Snackbar.make(view, ">>>上传失败：" + e.getMessage(), Snackbar.LENGTH_SHORT).show();
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted UploadItem, so it can change tv_show
	 * directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UploadItem event) {
		TextView tvShow = (TextView) findViewById(R.id.tv_show);
		tvShow.append("\n\nreceive file" + event);
		if (event != null) {
			tvShow.append("\nfileName==>" + event.fileName);
			tvShow.append("\nfilePath==>" + event.filePath);
			tvShow.append("\nupload state==>" + event.type);
			tvShow.append("\nremote path==>" + event.remotePath);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the activity becomes visible again, and EventBus rejects a
		// second registration of the same subscriber, so the isRegistered check is needed.
		// Registration lasts until onDestroy, so events also arrive while the activity is stopped.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void gotoDevS(View v) {
		startActivity(new Intent(this, DevSActivity.class));
	}

	public void createCheckList(View v) {
		CheckListController.addBlankFactor(ArchiveManager.getInstance().getCheckListModule());
	}

	public void devStart(View v) {
		// Always throws, so pressing this control crashes the process with the given message.
		throw new NullPointerException("leak parameter");
	}

	public void resetSeries(View v) {
		startActivity(new Intent(this, DevResetSeriesActivity.class));

	}

	public void devLocation(View v) {

		TextView tvShow = (TextView) findViewById(R.id.tv_show);
		List<String> neededPermissions = new ArrayList<String>();

		// Each location permission that is missing is logged and collected, so one request covers
		// all that are missing.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			tvShow.append("ACCESS_FINE_LOCATION not authorized\n");
			neededPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}else{
			tvShow.append("ACCESS_FINE_LOCATION  authorized\n");
		}

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			tvShow.append("ACCESS_COARSE_LOCATION not authorized\n");
			neededPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}else{
			tvShow.append("ACCESS_COARSE_LOCATION authorized\n");
		}
		if (!neededPermissions.isEmpty()){
			// requestPermissions only shows the system prompt and returns at once, so the location
			// lookup below runs before the user answers.
			ActivityCompat.requestPermissions(this,neededPermissions.toArray(new String[neededPermissions.size()]),0);
		}


		// getLocation returns a raw HashMap, which is printed with toString. stopLocation is
		// called right after the read whether or not a location was obtained.
		HashMap map = CloudLocationClient.getInstance().getLocation();
		CloudLocationClient.getInstance().stopLocation();
		if(map == null){
			tvShow.append("未获取到定位信息");
		}else{
			tvShow.append(map.toString());
		}
	}

	public void devNetwork(View v){

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends NetworkInfo2.getInfo() on a background thread, because network calls on
				// the Android main thread are refused. Any result is ignored.
				com.sellarel.framework.net.HttpSender.send("http://service.example/api",NetworkInfo2.getInfo());
			}
		}).start();
	}

}
