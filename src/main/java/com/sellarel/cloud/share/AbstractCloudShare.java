/*
 * Adds a choice of how to share to the base share class. A subclass's content names a share type,
 * and onShareDone either runs one channel directly or opens a three-column grid dialog of channel
 * buttons. The constructor reads the current account and then calls setupContent, so content is
 * ready before onShareDone. onShareDone may first turn a stored View into a thumbnail, then
 * performShare dispatches on content.getShareType(). Each grid button runs its channel from the
 * base class and closes the dialog, which is held in the dialog field.
 */
package com.sellarel.cloud.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DensityUtils;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * see {@link AbstractObjectShare} <br/>
 * 按分享类型直接分享，或弹出分享方式选择对话框
 */
public abstract class AbstractCloudShare extends AbstractObjectShare {

	/**
	 * 当前账户
	 */
	protected Account account;
	/**
	 * 分享方式选择对话框
	 */
	private Dialog dialog;

	/**
	 * 构造函数<br/>
	 * 
	 * @param context
	 */
	@SuppressWarnings("ConstantConditions")
	public AbstractCloudShare(Context context) {
		// The base constructor sets context and registers with WeChat first, so both are ready
		// when setupContent runs.
		super(context);
		// fetch account
		account = AccountProxy.getInstance().getCurrentAccount();
		// setupContent runs inside this constructor, before the subclass's own field initializers,
		// so an implementation cannot rely on them. It may leave content null, because
		// performShare tolerates that.
		setupContent();
	}

	@Override
	public void onShareDone() {
		// 将传入的视图截图，作为分享的缩略图
		if (TemporaryData.containsKey("key_image")) {
			// A "key_image" entry must hold a View. The View is captured to a Bitmap, and the
			// entry is overwritten with that Bitmap for later readers. A compressed form becomes
			// the thumbnail bytes that the WeChat methods send as thumbData. Any other value
			// throws IllegalArgumentException before sharing starts.
			Object temp = TemporaryData.get("key_image");
			if (temp instanceof View) {
				Bitmap bitmap = DensityUtils.captureView((View) temp);
				TemporaryData.save("key_image", bitmap);
				content.setImageData(DensityUtils.compressBitmap(bitmap, true, 30f));
			} else {
				throw new IllegalArgumentException("必须传入view的实例");
			}
		}
		performShare();
	}

	/**
	 * 按分享类型执行分享，或弹出分享方式选择对话框<br/>
	 * {@link #onShareDone()}中调用
	 */
	@SuppressWarnings("ConstantConditions")
    private void performShare() {
		// A null content shares nothing, and types other than the cases below fall through with no
		// action.
		if(content != null) {
			switch (content.getShareType()) {
				case 268435456:
					// The dialog lists content.getTypes(), so it is skipped when that list is null
					// or empty.
					if(content.getTypes() != null && content.getTypes().size() > 0) {
						showShareDialog();
					}
					break;
				case 268435457:
					shareToWechat();
					break;
				case 268435458:
					shareToWechatMoments();
					break;
				case 268435459:
					sendEmail();
					break;
				case 268435460:
					sendSms();
					break;
				case 268435461:
					openMcloudShare();
					break;
				// Replaces any existing type list with six fixed types; their order here is the
				// order of the buttons in the grid, three per row.
				case 268435462:
					// 全数据、mcloud、朋友圈、微信、短信、邮件
					List<Integer> list = new ArrayList<>();
					list.add(268435464);
					list.add(268435461);
					list.add(268435458);
					list.add(268435457);
					list.add(268435460);
					list.add(268435459);
					content.setTypes(list);
					showShareDialog();
					break;
			}
		}
	}

	/**
	 * 分享列表对话框<br/>
	 * {@link AbstractCloudShare#performShare()}中调用
	 */
	@SuppressLint("NewApi")
	private void showShareDialog() {
		// Without a context no dialog is built. The layout is made in code: a white vertical
		// LinearLayout holding the grid and then a Cancel button.
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			GridView gridView = new GridView(context);
			gridView.setNumColumns(3);
			gridView.setGravity(Gravity.CENTER);

			// The adapter reads content.getTypes() on every call rather than copying it, so it
			// reflects the current list.
			gridView.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return content.getTypes().size();
				}

				@Override
				public Object getItem(int position) {
					return content.getTypes().get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int i, View view, ViewGroup viewGroup) {
					// A new cell is built on every call and convertView is not reused; the icon is
					// added above the label.
					View itemView;
					LinearLayout itemLayout = new LinearLayout(context);
					itemLayout.setGravity(Gravity.CENTER);
					itemLayout.setLayoutParams(new GridView.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					itemLayout.setOrientation(LinearLayout.VERTICAL);
					TextView textView = new TextView(context);
					textView.setGravity(Gravity.CENTER);

					ImageView imageView = new ImageView(context);

					itemView = itemLayout;

					// getItem returns the boxed Integer from the type list and the cast unboxes
					// it; a non-Integer entry throws ClassCastException.
					int shareType = (int) getItem(i);
					bindShareItem(itemView, textView, imageView, shareType);

					itemLayout.addView(imageView);
					itemLayout.addView(textView);
					itemLayout.setPadding(10, 10, 10, 10);
					return itemView;
				}

                @SuppressLint("NewApi")
                private void bindShareItem(View itemView, TextView textView, ImageView imageView, int shareType) {
                    // Each known type sets an icon, a label, and a click that runs the channel and
                    // then dismisses the dialog. Any other type, such as 268435456 or 268435462,
                    // falls to default and yields a blank cell with no click handler.
                    switch (shareType) {
                        case 268435457:
                            imageView.setBackgroundResource(R.drawable.share_invite_wechat);
                            textView.setText(R.string.share_wx);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareToWechat();
                                    dismissShareDialog();
                                }
                            });
                            break;
                        case 268435458:
                            imageView.setBackgroundResource(R.drawable.share_invite_wechatmoments);
                            textView.setText(R.string.share_wx_friends);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareToWechatMoments();
                                    dismissShareDialog();
                                }
                            });
                            break;
                        case 268435461:
                            imageView.setBackgroundResource(R.drawable.share_invite_mcloud);
                            textView.setText(R.string.share_mcloud);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMcloudShare();
                                    dismissShareDialog();
                                }
                            });
                            break;
                        case 268435460:
                            imageView.setBackgroundResource(R.drawable.share_invite_shortmessage);
                            textView.setText(R.string.share_sms);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendSms();
                                    dismissShareDialog();
                                }
                            });
                            break;
                        case 268435459:
                            imageView.setBackgroundResource(R.drawable.share_invite_email);
                            textView.setText(R.string.share_email);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendEmail();
                                    dismissShareDialog();
                                }
                            });
                            break;
                        case 268435464:
                            imageView.setBackgroundResource(R.drawable.share_invite_shuju);
                            textView.setText(R.string.data_reading);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The clicked cell is passed so the upload hint toast can use
                                    // its context.
                                    shareFullData(v);
                                    dismissShareDialog();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
			});

			gridView.setPadding(0, 20, 0, 10);
			layout.addView(gridView);

			Button button = new Button(context);
			button.setText(R.string.cancel);
			button.setBackgroundResource(R.drawable.selector_share_dialog_bg);
			button.setTextColor(context.getResources().getColor(R.color.selector_share_black_font));
			button.setPadding(0, 10, 0, 10);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissShareDialog();
				}
			});

			layout.addView(button);

			builder.setView(layout);
			// The created dialog is kept in the field so the grid buttons and Cancel can close it.
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * 分享ECG全部数据
	 */
	private void shareFullData(View view) {
		//若不存在，则直接弹出分享界面
		if (!TemporaryData.containsKey("full_ecg_data")) {
			showSharePage();
		//存在则检查
		} else {
			// The stored value is unboxed as an Integer. For example, a stored 0 shows the
			// upload-full-data hint instead of the share page, while any other id such as 42 opens
			// it. When the key is absent, the page opens without a check.
			int dataId = (int) TemporaryData.get("full_ecg_data");
			//为0时提示先上传全数据
			if (dataId == 0) {
				ErrorDialogHelper.showTipToast(view.getContext(),
						R.string.upload_full_data_hint);
				//否则直接弹出分享界面
			} else {
				showSharePage();
			}
		}
	}

	/**
	 * 关闭分享的对话框
	 */
	private void dismissShareDialog() {
		// Does nothing when no dialog has been built or it is already closed, so it can run after
		// every click.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
