/*
 * Hosts one web page in a CloudWebView, with its URL and title supplied either by the static
 * launchers through TemporaryData or by a restored Bundle; with no URL, it falls back to a
 * peekIndex URL built from the contact person id and the current account's access token. initUI
 * relies on url, title and contactPersonId, which preLoadData fills. The back key and the left
 * action-bar button walk the WebView history before finishing. For file uploads, the chrome client
 * stores the page's ValueCallback and opens AvatarPicker. onActivityResult then hands back the
 * picked Uri, while a cancel or any other result posts PictureCancelEvent, which the EventBus
 * subscriber answers with null.
 */
package com.sellarel.cloud.comp.cloudwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.subscribe.AvatarPicker;
import com.sellarel.cloud.subscribe.AvatarPicker.PictureCancelEvent;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.network.NetworkClient;
import com.sellarel.widget.jsbridge.JsCallback;
import com.sellarel.widget.jsbridge.JsHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityWebViewContainer extends BaseActivity implements OnClickListener {
	private static final String KEY_FIELD_URL = "key_field_url";
	private static final String KEY_FIELD_TITLE = "key_field_title";
	private static final String KEY_FIELD_CONTACT_ID = "key_field_contact_id";

	private TextView tvTitle;
	private CloudWebView wvPage;

	private String url;
	private String title;
	private int contactPersonId;

	/**
	 * Starts the activity without extras; everything it shows is read from TemporaryData in
	 * preLoadData.
	 */
	public static void callMe(Context context) {
		context.startActivity(new Intent(context, ActivityWebViewContainer.class));
	}

	/***
	 * 远程链接，
	 * 
	 * @param context
	 */
	public static void toWebsite(Context context, String URL_path, String title) {
		// Stored under the same keys that preLoadData reads back, instead of being passed as
		// Intent extras.
		TemporaryData.save("webview_url", URL_path);
		TemporaryData.save("webview_title", title);
		callMe(context);
	}

	public static void toViewApiLog(Context context) {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// With no current account nothing is saved and no activity is started.
		if (account != null) {
			TemporaryData.save("webview_url",
					NetworkClient.formatUrl("/app/apilog?access_token=%s", account.getAccessToken()));
			TemporaryData.save("webview_title",
					context.getResources().getString(R.string.webview_dev_apilog));
			callMe(context);
		}
	}


	public static void toApplyService(Context context) {
		TemporaryData.save("webview_url",
				NetworkClient.formatUrl("/app/applyService"));
		TemporaryData.save("webview_title",
				context.getResources().getString(R.string.webview_apply_service));
		callMe(context);
	}

	public static void toKnowledge(Context context) {
		TemporaryData.save("webview_url",
				NetworkClient.formatUrl("/app/knowledge"));
		TemporaryData.save("webview_title",
				context.getResources().getString(R.string.health_proposal));
		callMe(context);
	}


	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View contentView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
		tvTitle = (TextView) contentView.findViewById(R.id.actionbar_title);
		tvTitle.setText(title);

		ImageButton ibLeft = (ImageButton) contentView.findViewById(R.id.actionbar_left);
		ibLeft.setImageResource(R.drawable.public_ic_back);
		ibLeft.setOnClickListener(this);
		ImageButton ibRight = (ImageButton) contentView.findViewById(R.id.actionbar_right);
		ibRight.setImageResource(R.drawable.personalinformationview_ic_cancel);
		ibRight.setOnClickListener(this);
		actionBar.setCustomView(contentView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	protected void preLoadData(Bundle bundle) {
		super.preLoadData(bundle);
		// A non-null bundle comes from onSaveInstanceState, so the restored values take priority
		// over whatever TemporaryData holds now.
		if (bundle != null) {
			title = bundle.getString(KEY_FIELD_TITLE);
			url = bundle.getString(KEY_FIELD_URL);
			contactPersonId = bundle.getInt(KEY_FIELD_CONTACT_ID);
		} else {
			// Only the title gets a default here; url stays null so that initUI builds the
			// peekIndex URL.
			if (TemporaryData.containsKey("webview_url")) {
				url = (String) TemporaryData.get("webview_url");
				title = (String) TemporaryData.get("webview_title");
			} else {
				title = getResources().getString(R.string.actionbar_title_other_healthcenter);
			}
			// If no ContactPerson is stored, contactPersonId keeps its default of 0.
			if (TemporaryData.containsKey(ContactPerson.class.getName())) {
				ContactPerson contactPerson = (ContactPerson) TemporaryData
						.get(ContactPerson.class.getName());
				contactPersonId = contactPerson.getContactPersonID();
			}
		}


		// EventBus throws when a subscriber is registered twice, so registration is checked first;
		// onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These three values let preLoadData rebuild the page after recreation without depending
		// on TemporaryData.
		outState.putInt(KEY_FIELD_CONTACT_ID, contactPersonId);
		outState.putString(KEY_FIELD_URL, url);
		outState.putString(KEY_FIELD_TITLE, title);
	}

	@Override
	protected void initUI() {
		initActionBar();
		setContentView(R.layout.activity_health_centre);
		wvPage = (CloudWebView) findViewById(R.id.wvPage);
		// For example, contactPersonId 12 and token abc give
		// "/app/peekIndex?syncid=12&access_token=abc", passed through NetworkClient.formatUrl;
		// this reads the current account's token.
		if (url == null) {
			url = NetworkClient.formatUrl("/app/peekIndex?syncid=%d&access_token=%s", contactPersonId, AccountProxy
					.getInstance().getCurrentAccount().getAccessToken());
		}

		// Lets page script replace the action-bar title with the string it sends; tvTitle is set
		// in initActionBar, which runs first.
		wvPage.registerHandler("setTitle", new JsHandler() {

			@Override
			public void handler(String data, JsCallback callback) {
				if (tvTitle != null) {
					tvTitle.setText(data);
				}
			}
		});
        
        // Without this client, file inputs and alert() calls would not reach the picker and toast
        // logic below.
        wvPage.setWebChromeClient(new OpenFileBridgeChromeClient());

		wvPage.loadUrl(url);
	}

/**
 * Shared by the back key and the left button: it steps back through WebView history and finishes
 * only when no history is left.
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
		// Only the ACTION_DOWN of the back key is consumed; every other key falls through to
		// super.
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
			onWebViewBackEvent();
			break;
		// The right button closes the page at once, whatever history the WebView holds.
		case R.id.actionbar_right:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(getClass().getSimpleName(), "--->onDestory,clear webview");

		Log.e("CloudWebview", "反注册event事件");
		EventBus.getDefault().unregister(this);
		// wvPage is null if initUI never ran.
		if (wvPage != null)
			wvPage.destroy();
	}

	/**
	 * Pending upload callbacks: one for the single-Uri openFileChooser path and one for
	 * onShowFileChooser; each is null when no chooser is waiting.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mFilePathCallback;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 图片
		Log.e("CloudWebview", String.format("onActivityResult> requestCode：%s,resultCode：%s", requestCode, resultCode));
		// AvatarPicker handles the result first, so getPictureUri below returns the picture it
		// just produced.
		AvatarPicker.onActivityResult(this, requestCode, resultCode, intent);

		if (resultCode == Activity.RESULT_OK) {
			Uri avatar = AvatarPicker.getPictureUri();
			// Each callback is answered once and then cleared, so a later result cannot deliver to
			// it a second time.
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(avatar);
				mUploadMessage = null;
			}
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(new Uri[]{avatar});
				mFilePathCallback = null;
			}
			Log.d("CloudWebview", "onEventMainThread:" + "onReceiveValue :" + avatar);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			Log.d("CloudWebview", "return cancel clear the callback");
			EventBus.getDefault().post(new PictureCancelEvent());
		} else {
			Log.d("CloudWebview", "default clear che callback");
			EventBus.getDefault().post(new PictureCancelEvent());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PictureCancelEvent pce) {
		Log.d("CloudWebview", "onEventMainThread:" + "onReceiveValue null.");
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}

		if (mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;
		}
	}

	class OpenFileBridgeChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Toasts.showMessage(ActivityWebViewContainer.this, message);
			result.confirm();
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			Log.d("CloudWebview", "openFileChooser(ValueCallback<Uri> uploadMsg)");
			openFile(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			Log.d("CloudWebview", "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)");
			openFile(uploadMsg);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParam) {
			Log.d("CloudWebview", "onShowFileChooser:.");
			// Any earlier pending array callback gets null before being replaced, so that request
			// is not left waiting.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;
			AvatarPicker.showPicker(ActivityWebViewContainer.this);
			// Returning true tells the WebView that the app owns the chooser and will call
			// filePathCallback.
			return true;
		}


		/**
		 * Saves the callback for onActivityResult or onEventMainThread, then opens the picker.
		 */
		private void openFile(ValueCallback<Uri> uploadMsg) {
			Log.d("CloudWebview", "openFile(ValueCallback<Uri> uploadMsg)");
			mUploadMessage = uploadMsg;
			AvatarPicker.showPicker(ActivityWebViewContainer.this);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			Log.d("CloudWebview",
					"openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
			openFile(uploadMsg);
		}
	}
}
