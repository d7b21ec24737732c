/*
 * Shows the health-assessment page in a CloudWebView. The URL comes from TemporaryData
 * "webview_url", which jump2AQHealth stores after fetching a report URL; without it, initUI builds
 * a peekIndex URL. The title is fixed from a string resource and the right action-bar button is
 * hidden. jump2AQHealth chains two asynchronous requests: first the QA health list, then the
 * report URL. The activity starts only when the first returns 0 with a null object and the second
 * returns 0 with a non-null URL; each failure is shown as an error toast.
 */
package com.sellarel.cloud.comp.cloudwebview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.network.NetworkClient;
import com.sellarel.mcloud.rule.MeasureRuleController;

public class HealthAssessmentActivity extends BasePermissionActivity implements OnClickListener {

	private CloudWebView wvPage;
	private Button rightButton;

	/**
	 * Resolved at field initialisation through CloudApplication, not from the activity's own
	 * resources.
	 */
	private String title = CloudApplication.getStringById(R.string.health_assessment);
	private String url;
	/**
	 * Never assigned in this class, so the fallback URL always carries syncid=0.
	 */
	private int contactPersonId;

	public static void callMe(Context context) {
		// When launched from an instance of itself, that instance is finished first, so
		// relaunching replaces the page instead of stacking copies.
		if (context instanceof HealthAssessmentActivity) {
			((HealthAssessmentActivity) context).finish();
		}
		context.startActivity(new Intent(context, HealthAssessmentActivity.class));
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View contentView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_text_2, null);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.actionbar_title);
		tvTitle.setText(title);

		ImageButton ibLeft = (ImageButton) contentView.findViewById(R.id.actionbar_left);
		ibLeft.setImageResource(R.drawable.public_ic_back);
		ibLeft.setOnClickListener(this);
		rightButton = (Button) contentView.findViewById(R.id.actionbar_right);
		// Kept hidden; onClick has no case for it, so a click would do nothing.
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		actionBar.setCustomView(contentView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	protected void initUI() {
		initActionBar();
		setContentView(R.layout.activity_risk_assessment);
		wvPage = (CloudWebView) findViewById(R.id.wvPage);
		wvPage = (CloudWebView) findViewById(R.id.wvPage);
		// For example, token abc gives "/app/peekIndex?syncid=0&access_token=abc"; this reads the
		// current account's token.
		if(url == null)
			url = NetworkClient.formatUrl("/app/peekIndex?syncid=%d&access_token=%s", contactPersonId, AccountProxy
				.getInstance().getCurrentAccount().getAccessToken());
		wvPage.loadUrl(url);

	}

	/**
	 * Only the back key reaches this; the left button finishes directly.
	 */
	private void onWebViewBackEvent() {
		if (wvPage.canGoBack()) {
			wvPage.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onWebViewBackEvent();
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			finish();
			break;
		default:
			break;
		}
	}


	public static void jump2AQHealth(final Context context) {
		QAHealthActivity.loadQAHealthList(context, null, null, true, new OnCompleteListener() {

			@Override
			public void onComplete(int resultCode, Object obj) {
				if (resultCode == 0) {
					// Only a null result proceeds to the report-URL request; a non-null object
					// ends the chain silently.
					if (obj == null) {
						MeasureRuleController.getInstance().requestAllReportUrl(AccountProxy.getInstance().getCurrentAccount().getId(), new OnCompleteListener() {

							@Override
							public void onComplete(int resultCode, Object obj) {
								switch (resultCode) {
								case 0:
									if (obj != null) {
										// Saved under the key that preLoadData reads, so the new
										// instance loads this URL.
										TemporaryData.save("webview_url", obj);
										HealthAssessmentActivity.callMe(context);
									} else {
										// A success code with no URL is reported as a message
										// instead of opening an empty page.
										Toasts.showMessage(context, context.getResources().getString(R.string.resolve_anomalies));
									}
									break;
								default:
									// Failures of each stage use a distinct first argument to the
									// toast helper, 13 here and 16 for the list request.
									ErrorDialogHelper.showErrorToast(context, 13, resultCode);
									break;
								}
							}
						});
					}
				} else {
					ErrorDialogHelper.showErrorToast(context, 16, resultCode);
				}
			}
		});
	}

	@Override
	protected void preLoadData(Bundle bundle) {
		super.preLoadData(bundle);
		// Only TemporaryData is consulted; the Bundle is not read, so without a saved URL, url
		// stays null until initUI fills it.
		if(TemporaryData.containsKey("webview_url"))
			this.url = (String)TemporaryData.get("webview_url");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// wvPage is null if initUI never ran; otherwise the WebView is destroyed with the
		// activity.
		if (wvPage != null)
			wvPage.destroy();
	}
}
