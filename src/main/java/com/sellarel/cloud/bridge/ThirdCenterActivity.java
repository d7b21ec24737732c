/*
 * Handles a third-party app opening an mCloud-scheme link. It shows a splash, runs a ViewLoadTask
 * with itself as the LoadingView, and then hands the link to BridgeManager. Authorization either
 * opens ThirdBindActivity when the response has an open code, or prefills user info and opens the
 * measuring screen through BridgeProxy. Every outcome ends in returnResult, which writes a success
 * or fail URI built with the caller's scheme into the intent, sets RESULT_OK and finishes. A
 * ResultStatus posted on the EventBus ends the flow the same way.
 */
package com.sellarel.cloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.sellarel.CloudApplication;
import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.task.ViewLoadTask;
import com.sellarel.cloud.bridge.exception.EmptyArgumentException;
import com.sellarel.cloud.bridge.data.AuthResponse;
import com.sellarel.cloud.bridge.data.FinishEvent;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.bridge.data.ValueParams;
import com.sellarel.cloud.login.model.GuideManager;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.controller.module.ModuleController;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.LoadingView;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.network.NetworkClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdCenterActivity extends AppCompatActivity implements LoadingView {

	/**
	 * Kept as a field so the load task stays referenced while the splash runs.
	 */
	private ViewLoadTask task;
	private LinearLayout background;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything is posted so that ResultStatus events from the bridge flow
		// reach onEventMainThread.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initSplashView();
		Logger.e("BridgeProxy", "onCreate");
		startSplashTask();
		// Closes any ThirdBindActivity left over from an earlier bridge run, since that screen
		// finishes on FinishEvent.
		EventBus.getDefault().post(new FinishEvent());
	}

	protected void initSplashView() {
		setContentView(R.layout.activity_splash);
		background = (LinearLayout) findViewById(R.id.backgroundLayout);
	}

	protected void startSplashTask() {
		task = new ViewLoadTask(this, 1000);
		task.execute();
	}

	private void fadeInBackground() {
		// Fades the splash from 10% to full opacity over one second.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1);
		animation.setDuration(1000);
		background.startAnimation(animation);
	}

	@Override
	public void reset() {
		JPushInterface.setDebugMode(AppConfig.DEBUG);
		fadeInBackground();
		resetAppFlags();
	}

	private void resetAppFlags() {
		// Clears the global measuring flags so a bridge launch starts with no measurement marked
		// as running.
		CloudApplication.isOxygenMeasuring = false;
		CloudApplication.isFetalMovementMeasuring = false;
		CloudApplication.isFetalHeartRecording = false;
	}

	private void initServices() {
		GuideManager.init(getApplicationContext());
		ImageLoader.init(getApplicationContext());
		ModuleController.init(getApplicationContext());
	}

	@Override
	public View getView() {
		// Initializes the guide, image loader, module controller and network client on the
		// application context, and returns no view.
		initServices();
		NetworkClient.getInstance().initialize();
		return null;
	}

	@Override
	public void onPostLoad(View view) {
		Logger.e("BridgeProxy", "checkBridge:" + isBridgeIntent());
		// Links with any other scheme are answered with a fail URI carrying status 10005 on the
		// "mc:" scheme.
		if (isBridgeIntent()) {
			tryBridge();
		} else {
			returnResult(new ResultStatus(10005).buildUrl("mc:", "fail"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		Logger.e("BridgeProxy", "onDestroy");
	}

	private boolean isBridgeIntent() {
		Intent intent = getIntent();
		// The comparison is exact, so the scheme must match "mCloud" in this case.
		return intent != null && TextUtils.equals(intent.getScheme(), "mCloud");
	}

	private void tryBridge() {
		Logger.e("BridgeProxy", "tryBridge");

		Uri i = getIntent().getData();

		i.getScheme();
		i.getHost();

		// client_id becomes the scheme that every later result URI is built with.
		String clientId = i.getQueryParameter("client_id");
		i.getQueryParameter("client_secret");
		i.getQueryParameter("module");
		i.getQueryParameter("signature");

		// The serial is copied into the data returned by onDataReceived.
		final String serial = i.getQueryParameter("serial");

		BridgeManager.getInstance().setScheme(clientId);

		try {
			BridgeManager.getInstance().init(ThirdCenterActivity.this, new BridgeListener() {

				@Override
				public void onError(ResultStatus responseModel) {
					returnResult(responseModel.buildUrl(BridgeManager.getInstance().getScheme(), responseModel.isSuccess() ? "success"
							: "fail"));
				}

				@Override
				public void onDataReceived(ValueParams params) {
					params.setValue("serial", serial);
					returnResult(params.buildUrl(BridgeManager.getInstance().getScheme(), "success"));
				}

				@Override
				public void onAuthorizeResult(AuthResponse accountResponse) {
					Logger.e("BridgeProxy", "认证情况 >>> isOnlyAllowRegister:" + accountResponse.hasOpenCode());
					// With an open code the user binds a phone in ThirdBindActivity; otherwise
					// taskId 0 opens the measuring screen, and 11617 returns the JsonTaskResult's
					// code and message as a fail URI.
					if (accountResponse.hasOpenCode()) {
						Logger.e("BridgeProxy", "当前第三方请求未与心云绑定，且心云处于未登录状态");
						Intent intent = new Intent(ThirdCenterActivity.this, ThirdBindActivity.class);
						startActivity(intent);
					} else {
						BridgeProxy.getInstance().prefillUserInfo(new OnCompleteListener() {

							@Override
							public void onComplete(int taskId, Object result) {
								switch (taskId) {
								case 0:
									BridgeProxy.getInstance().openMeasure(ThirdCenterActivity.this, false);
									break;

								case 11617:
									JsonTaskResult val = (JsonTaskResult) result;
									returnResult(new ResultStatus(val.getErrorCode(), val.getErrorMessage()).buildUrl(BridgeManager.getInstance().getScheme(),
											"fail"));
									break;

								default:
									break;
								}
							}
						});
					}
				}
			});
			// authorize is called only after init has registered the listener, and the full data
			// string of the intent is parsed into the AuthResponse.
			BridgeManager.getInstance().authorize(new AuthResponse(getIntent().getDataString()));
		} catch (EmptyArgumentException e) {
			e.printStackTrace();
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	private void returnResult(String uriResult) {
		// Releases the bridge and closes ThirdBindActivity first; the result URI then replaces the
		// intent data, and that same intent is returned with RESULT_OK.
		BridgeManager.getInstance().release();
		EventBus.getDefault().post(new FinishEvent());

		Logger.e("BridgeProxy", "uri:" + uriResult);
		getIntent().setData(Uri.parse(uriResult));
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ResultStatus responseModel) {
		returnResult(responseModel.buildUrl(BridgeManager.getInstance().getScheme(), responseModel.isSuccess() ? "success"
				: "fail"));
	}

}
