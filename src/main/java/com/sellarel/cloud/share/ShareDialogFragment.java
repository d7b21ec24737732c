/*
 * Runs a share from a dialog. onAttach pulls the item to share, the share type and the measure
 * type out of TemporaryData. onCreateDialog then inflates a layout, embeds the detail page that
 * DialogPageFactories entry 11 creates, and offers send and cancel buttons. Sending goes through a
 * chain of callbacks: the page's first task result is read for a server URL, detailPage.show
 * shares the item with that URL, and a typed message is then sent as a chat message before a
 * success dialog appears. One progress dialog spans these steps, and cancel, later failures and
 * confirming success all finish the host Activity.
 */
package com.sellarel.cloud.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.session2.MessageController;
import com.sellarel.cloud.dialog.DialogPageFactories;
import com.sellarel.framework.Logger;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享对话框。用于管理分享的全过程，CloudShareDialogPage的执行者。
 * 
 *
 */
public class ShareDialogFragment extends DialogFragment {

	/** 分享的内容，该对象会被传递给CloudShareDialogPage */
	private IChat chat;
	/** 分享的类型 */
	private int shareType;
	/** 分享 具体测量类型 */
	private String measureType;
	/** 弹出对话框的上下文 */
	private Context hostContext;

	private CloudShareDialogPage detailPage;
	/** 对话框容器 */
	private LinearLayout detailContainer;
	/** 留言部分 */
	private EditText leaveMessage;

	/** 进度对话框 */
	private Dialog progressDialog;

	public ShareDialogFragment() {
		super();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// Each value is read only when present. Without them chat stays null and shareType stays
		// 0, so they must be put into TemporaryData before the fragment attaches.
		if (TemporaryData.containsKey("share_carried"))
			chat = (IChat) TemporaryData.get("share_carried");

		if (TemporaryData.containsKey("share_type"))
			shareType = (Integer) TemporaryData.get("share_type");

		if (TemporaryData.containsKey("measure_type"))
			measureType = (String) TemporaryData.get("measure_type");

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Kept because the later callbacks and closeDialog use it as the Context for new dialogs
		// and cast it to Activity to finish it.
		hostContext = getActivity();
		Dialog dialog = buildDialog();
		return dialog;
	}

	private Dialog buildDialog() {
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_detail, null);

		bindViews(root);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.action_send, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				submitShare();
			}
		});
		builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeDialog();
			}
		}).setInverseBackgroundForced(getUserVisibleHint());

		builder.setView(root);

		return builder.create();
	}

	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		super.onCancel(dialog);
		
		closeDialog();
	}
	

	/**
	 * 绑定视图
	 */
	private void bindViews(View rootView) {
		leaveMessage = (EditText) rootView.findViewById(R.id.et_leave_message);
		detailContainer = (LinearLayout) rootView.findViewById(R.id.rl_detail);

		// Factory entry 11 is cast to CloudShareDialogPage and built for the current share and
		// measure type. A null page finishes the whole Activity at once instead of showing an
		// empty dialog.
		detailPage = (CloudShareDialogPage) DialogPageFactories.get(11).create(
				getActivity(), shareType, measureType);
		if (detailPage != null) {
			View subRoot = detailPage.getView();
			detailContainer.addView(subRoot);
		} else
			closeDialog();
	}

	/**
	 * 提交分享
	 */
	private void submitShare() {
		// Does nothing without a detail page. Otherwise the progress dialog stays up until the
		// page's task calls back.
		if (detailPage != null) {
			showProgress();
			detailPage.onTaskCompleted(new TaskCallback() {
				@Override
				public void onPostExecute(int taskType, TaskResult result) {
					super.onPostExecute(taskType, result);

					hideProgress();
					// On error code 0 the result is cast to JsonTaskResult and its optional "url"
					// is passed on; a missing, JSON-null or unreadable url is passed as null. Any
					// other code, or a null result, only hides the progress and leaves the
					// Activity open.
					if (result != null) {
						switch (result.getErrorCode()) {
						case 0:
							JsonTaskResult taskResult = (JsonTaskResult) result;
							String url = null;
							JSONObject jsonObject = taskResult.getJsonObject();
							if (jsonObject.has("url") && !jsonObject.isNull("url")) {
								try {
									url = jsonObject.getString("url");
									Logger.log(getClass().getSimpleName(), "share webview url:" + url);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							shareWithUrl(url);
							break;
						default:
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * 根据url进行分享
	 */
	private void shareWithUrl(String url) {
		// This is the second step, in which the page shares chat with the URL. On code 0 a
		// non-empty typed message leads to sendMessage, and an empty one shows success at once.
		// Any other code finishes the Activity. The callback reads the error code directly, so it
		// relies on a non-null result.
		if (detailPage != null) {
			TaskCallback callback = new TaskCallback() {
				@Override
				public void onPostExecute(int taskType, TaskResult result) {
					super.onPostExecute(taskType, result);
					hideProgress();

					switch (result.getErrorCode()) {
					case 0:
						String leavedMsg = leaveMessage.getText().toString();
						if (!TextUtils.isEmpty(leavedMsg)) {
							sendMessage(leavedMsg);
						} else {
							showSuccess();
						}
						break;
					default:
						closeDialog();
						break;
					}
				}
			};

			detailPage.show(callback, chat, url);
		}
	}

	/**
	 * 发送分享留言
	 */
	private void sendMessage(String msgContent) {
		TaskCallback callback = new TaskCallback() {
			@Override
			public void onPostExecute(int taskType, TaskResult result) {
				super.onPostExecute(taskType, result);
				hideProgress();

				switch (result.getErrorCode()) {
				case 0:
					showSuccess();
					break;
				default:
					closeDialog();
					break;
				}
			}
		};

		// Sends the typed text from the current account to the chat's server-side interlocutor, so
		// chat must be set by then. Code 0 leads to the success dialog, and any other code
		// finishes the Activity.
		MessageController.sendRemoteMessage(hostContext, AccountProxy.getInstance().getCurrentAccount(),
				chat.getIChatInterlocutorIdServer(), msgContent, Integer.valueOf(0), callback);
	}

	/**
	 * Builds a separate non-cancelable success dialog on hostContext. Both its confirm button and
	 * a tap on its text finish the Activity.
	 */
	private void showSuccess() {
		hideProgress();

		View templateRoot = LayoutInflater.from(hostContext).inflate(R.layout.dialog_share_template, null);

		ImageView iconImageView = (ImageView) templateRoot.findViewById(R.id.iv_icon);
		TextView declare = ((TextView) templateRoot.findViewById(R.id.tv_declare));

		declare.setText(R.string.share_info_success);
		iconImageView.setImageDrawable(hostContext.getResources().getDrawable(R.drawable.testresultsview_ic_done));
		declare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
			}

		});

		AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeDialog();
			}
		});
		builder.setView(templateRoot);
		builder.create().show();
	}

	/**
	 * 显示进度
	 */
	private void showProgress() {
		View progressBarRoot = LayoutInflater.from(hostContext).inflate(R.layout.layout_dialog_progress_image, null);
		ImageView progressPointer = (ImageView) progressBarRoot.findViewById(R.id.img);
		// 设置动画
		Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate_loading);
		progressPointer.startAnimation(circle_anim);
		// Each call creates a new dialog and overwrites this field, so hideProgress can only
		// dismiss the latest one.
		progressDialog = new Dialog(hostContext, R.style.loading_dialog);
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.setContentView(progressBarRoot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		progressDialog.show();
	}

	/**
	 * 隐藏进度
	 */
	private void hideProgress() {
		// Can be called any number of times: it acts only on a showing dialog and ignores any
		// exception thrown while dismissing.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	
	@Override
	public void dismiss(){
		// Dismissing the fragment also finishes the host Activity, so the share screen closes
		// together with its dialog.
		super.dismiss();
		closeDialog();
	}

	private void closeDialog() {
		// Requires onCreateDialog to have set hostContext, and that context must be an Activity
		// for the cast to succeed.
		hideProgress();
		((Activity) hostContext).finish();
	}

}
