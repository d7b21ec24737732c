/*
 * Base for sharing a ShareData content through WeChat chat or Moments, SMS, an email screen, a
 * separate share activity, or a server-backed share page. The constructor keeps the context and
 * registers the app with WeChat. Each WeChat method checks the client, sends one webpage message,
 * then unregisters and clears wxApi; neither registers again. showSharePage gets a dialog page
 * from a factory and shows a progress dialog, and when the page's task completes it opens
 * ServiceActivity with the returned url and data id.
 */
package com.sellarel.cloud.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.DialogPageFactories;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.subscribe.ServiceActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * 分享的基类 <br/>
 * 提供微信、微信朋友圈、短信、邮件及mcloud等分享方式
 */
public abstract class AbstractObjectShare implements ShareCallback {

	/**
	 * 分享的内容。
	 */
	protected ShareData content;

	/**
	 * 分享时，需要发起网络请求，过程中显示
	 */
	Dialog progressDialog;

	/**
	 * 分享数据请求的回调，成功时用返回内容填充分享的内容
	 */
	protected TaskCallback shareDataCallback = new TaskCallback() {
		@Override
		public void onPostExecute(int taskId, TaskResult result) {
			super.onPostExecute(taskId, result);

			// A null result is ignored. Only error code 0 is read as JSON; 10001 shows the network
			// error string, and other codes show the server's message.
			if (result != null) {
				switch (result.getErrorCode()) {
					case 0:
						JsonTaskResult jsonResult = (JsonTaskResult) result;
						// The url from the JSON is appended to the SMS message and copied into
						// measureType. For example, a message "See " and url "u" become "See u".
						// Each successful callback appends again.
						ShareData.setUrlFromJson(content, jsonResult.getJsonObject());

						content.setMessage(content.getMessage() + content.getUrl());
						content.setMeasureType(content.getUrl());
						break;
					case 10001:
						Toasts.showText(context,
								R.string.error_net_connect);
						break;
					default:
						Toasts.showMessage(context,
								result.getErrorMessage());
						break;
				}
			}
		}
	};

	protected Context context;

	/**
	 * 微信分享
	 */
	private IWXAPI wxApi;

	/**
	 * Constructor of ObjectShare<br/>
	 * 
	 * @param context
	 */
	public AbstractObjectShare(Context context) {
		this.context = context;
		registerWx();
	}

	/**
	 * 注册到微信<br/>
	 * 
	 * @see #unregisterWx()
	 */
	protected void registerWx() {
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * 发送邮件
	 */
	protected void sendEmail() {
		// The extras pair keys with getters exactly as the email labels in logShareInfo do:
		// content from footTitle, foot title from footContent, and foot content from measureType.
		// Change both together.
		Intent intent = new Intent(context, ShareSendMailActivity.class);
		intent.putExtra("param_content",
				content.getFootTitle());
		intent.putExtra("param_subject", content.getTitle());
		intent.putExtra("param_foot_content",
				content.getMeasureType());
		intent.putExtra("param_foot_title",
				content.getFootContent());
		context.startActivity(intent);
	}

	/**
	 * 发送短信
	 */
	protected void sendSms() {
		// AppConfig.TEST_MODE skips the SIM check. The number passed is null, so the SMS app opens
		// with no recipient and the message prefilled.
		if (AppConfig.TEST_MODE || hasSimCard()) {
			SmsSender.sendMessage(context, null, content.getMessage());
		} else {
			ErrorDialogHelper.showErrorDialog(context, 15, 20106, true);
		}

	}

	/**
	 * 分享之前的操作
	 */
	abstract protected void setupContent();

	/**
	 * 请求网络时，显示进度条。 <br/>
	 * 请求网络结束时，通过调用{@link #dismissProgress()}销毁
	 */
	private void showProgress() {
		// Builds a new dialog with a rotating image on every call and replaces the progressDialog
		// reference; touches outside the dialog do not close it.
		View progressView = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_progress_image, null);
		ImageView iv = (ImageView) progressView.findViewById(R.id.img);
		iv.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.anim_rotate_loading));
		progressDialog = new Dialog(context, R.style.loading_dialog);
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setContentView(progressView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressDialog.show();
	}

	/**
	 * 隐藏Dialog
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * 分享页面<br/>
	 * 请求结束后，以服务器返回的url与dataid打开{@link ServiceActivity}
	 */
	protected void showSharePage() {
		// get contentType & measureType of share ;
		int type = TemporaryData
				.containsKey("share_type") ? (Integer) TemporaryData
				.get("share_type")
				: 0;

		// With nothing stored, share_type defaults to 0 and measure_type to null. Stored values
		// must be an Integer and a String, or the casts throw.
		String measureType = TemporaryData
				.containsKey("measure_type") ? (String) TemporaryData
				.get("measure_type")
				: null;

		// Whatever factory 11 creates is cast to CloudShareDialogPage, so it must be that type.
		CloudShareDialogPage dialog = (CloudShareDialogPage) DialogPageFactories
				.get(11).create(
						context, type, measureType);

		// 显示进度对话框.
		showProgress();

		// A soft reference keeps the pending callback from holding the context alive; if the
		// reference has been cleared, the result is dropped.
		final SoftReference<Context> contextRef = new SoftReference<>(context);
		dialog.onTaskCompleted(new TaskCallback() {
			@Override
			public void onPostExecute(int errorCode, TaskResult result) {
				super.onPostExecute(errorCode, result);
				// A null result changes nothing, including the progress dialog.
				if (result != null) {
					Context refContext = contextRef.get();
					// The result is handled only if the progress dialog is still showing or was
					// never made; once it is closed, the result is dropped. Code 0 opens
					// ServiceActivity and 10001 shows the network error. Every code handled here
					// then closes the progress dialog.
					if (refContext != null
							&& (progressDialog == null || progressDialog
									.isShowing())) {// 请求页面是否存活
						switch (result.getErrorCode()) {
						case 0:
							JSONObject json = ((JsonTaskResult) result)
									.getJsonObject();
							try {
								// A missing or JSON-null url or dataid goes into the bundle as
								// null; the bundle starts from the current account's bundle.
								String url = json.has("url")
										&& !json.isNull("url") ? json
										.getString("url") : null;// URL地址
								String dataid = json.has("dataid")
										&& !json.isNull("dataid") ? json
										.getString("dataid") : null;// 分享的数据的ID

								Bundle bundle = AccountProxy.getInstance()
										.toBundle();
								bundle.putString("url", url);
								bundle.putString("dataid", dataid);

								if (refContext != null) {
									ServiceActivity.start(refContext, bundle);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 10001:
							Toasts.showText(context,
									R.string.error_net_connect);
							break;
						}
						// 销毁进度条。
						dismissProgress();
					}
				}
			}
		});
	}

	/**
	 * 打开mcloud的分享页面。
	 * 
	 * @return
     */
	protected boolean openMcloudShare(){
		ShareActivity.start(context);
		return true;
	}

	/**
	 * 微信分享<br/>
	 * 目前仅处理了分享网页的请求，若需分享至图库或文字，需另外处理
	 */
	protected void shareToWechat() {
		//记录分享信息
		logShareInfo();
		
		// Logging runs before these checks, so it happens even when WeChat is missing or its API
		// is unsupported. In those cases an error dialog shows, and nothing is sent or
		// unregistered.
		if (!wxApi.isWXAppInstalled()) {
			ErrorDialogHelper.showErrorDialog(context, 11, 20101, true);
			return;
		}
		if (!wxApi.isWXAppSupportAPI()) {
			ErrorDialogHelper.showErrorDialog(context, 11, 20105, true);
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = content.getUrl();

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = content.getSubject();
		msg.description = content.getContent();
		msg.thumbData = content.getImageData();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransaction("webpage");
		req.message = msg;
		// WXSceneSession sends to a chat; the title is the subject and the description is the
		// content.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
		// wxApi is null after this, and nothing in this class registers again.
		unregisterWx();

	}

	/**
	 * 微信朋友圈分享
	 */
	protected void shareToWechatMoments() {
		//记录分享信息
		logShareInfo();
		
		if (!wxApi.isWXAppInstalled()) {
			ErrorDialogHelper.showErrorDialog(context, 11, 20101, true);
			return;
		}
		if (!wxApi.isWXAppSupportAPI()) {
			ErrorDialogHelper.showErrorDialog(context, 11, 20105, true);
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = content.getUrl();

		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Unlike shareToWechat, both title and description come from getContent, and
		// WXSceneTimeline posts to Moments.
		msg.title = content.getContent();
		msg.description = content.getContent();
		msg.thumbData = content.getImageData();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		unregisterWx();

	}
	
	/**
	 * 
	 * @Title: logShareInfo
	 * @Description: 记录分享信息
	 */
	private void logShareInfo(){
		Logger.info(this.getClass().getSimpleName(), ">>>#start-------------------");
		Logger.debug(this.getClass().getSimpleName(), ">>>#platform:"+ content.getShareType());
		Logger.debug(this.getClass().getSimpleName(), ">>>#title:"+ content.getSubject());
		Logger.debug(this.getClass().getSimpleName(), ">>>#description:"+ content.getContent());
		Logger.debug(this.getClass().getSimpleName(), ">>>#url:"+ content.getUrl());
		
		Logger.debug(this.getClass().getSimpleName(), ">>>#emailSubject:"+ content.getTitle());
		Logger.debug(this.getClass().getSimpleName(), ">>>#emailContent:"+ content.getFootTitle());
		Logger.debug(this.getClass().getSimpleName(), ">>>#emailFootTitle:"+ content.getFootContent());
		Logger.debug(this.getClass().getSimpleName(), ">>>#emailFootContent:"+ content.getMeasureType());
		
		Logger.debug(this.getClass().getSimpleName(), ">>>#smsDescription:"+ content.getMessage());
		Logger.info(this.getClass().getSimpleName(), ">>>#end---------------------");
		
	}

	/**
	 * 为微信回调 独立的交互标识
	 * 
	 * @return
	 */
	private String createTransaction(String type) {
		// Example: type "webpage" at millisecond 1234 gives "webpage1234", and a null type gives
		// only the digits. Two calls in the same millisecond share an id.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 检查是否有SIM卡，以便能正常发送短信
	 * 
	 * @return
	 */
	@Deprecated
	private boolean hasSimCard() {
		boolean isHas = false;
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		// Only an absent or unknown SIM state counts as no card; every other state, including
		// locked ones, counts as present.
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			isHas = false;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			isHas = false;
			break;
		default:
			isHas = true;
			break;
		}
		return isHas;
	}

	/**
	 * unregister from {@link #registerWx()}
	 */
	protected void unregisterWx() {
		wxApi.unregisterApp();
		wxApi = null;
	}

	/**
	 * 短信分享
	 */
	public static class SmsSender {
		/**
		 * @param context2
		 * @param phoneNumber
		 * @function: 发送短信
		 */
		public static void sendMessage(Context context2, String phoneNumber,
				String content) {
			// An empty or null number yields "smsto:" with no recipient; sms_body carries the
			// prefilled text.
			Uri uri = TextUtils.isEmpty(phoneNumber) ? Uri.parse("smsto:")
					: Uri.parse("smsto:" + phoneNumber);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", content);
			context2.startActivity(intent);
		}
	}

}
