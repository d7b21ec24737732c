package com.sellarel.cloud.share;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.network.NetworkClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * APP分享<br/>
 * 复用父类AbstractCloudShare的分享方式，仅在setupContent中装配推荐APP的内容
 */
public class AppShare extends AbstractCloudShare {

	/**
	 * 分享APP的内容
	 * 
	 * @param context
	 */
	public AppShare(Context context) {
		// setupContent runs during this call, from the superclass constructor.
		super(context);
	}

	/**
	 * 生成推荐APP的链接
	 * 
	 * @param nickname
	 * @return 昵称为null或编码失败时返回null
	 */
	private String buildRecommendUrl(String nickname) {
		String transaction = null;
		// Example: nickname "Tom Lee" is encoded as "Tom+Lee" before it is put into the path.
		// An empty nickname leaves the parameter empty.
		if (nickname != null) {
			try {
                String url = "/app/recommend?nickname=%s&app=health";
				// Java always supports UTF-8, so the catch below does not run in practice.
				transaction = NetworkClient.formatUrl(url,
						URLEncoder.encode(account.getNickname(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return transaction;
	}

	@Override
	protected void setupContent() {
		// 账户实体
		account = AccountProxy.getInstance().getCurrentAccount();

		// Without a current account, content stays null and performShare does nothing.
		if (account != null) {

			String transaction = buildRecommendUrl(account.getNickname());
			content = new ShareData();
			content.setSubject(context
					.getString(R.string.share_setting_mcloud));
			content.setContent(context.getString(R.string.share_setting_wx_dec,
					account.getNickname()));
			content.setUrl(transaction);
			content.setTitle(context.getString(R.string.share_setting_mcloud));
			content.setMeasureType(transaction);
			content.setFootContent(content.getContent());
			content.setFootTitle(context
					.getString(R.string.share_setting_email_content));
			content.setMessage(context.getString(R.string.share_setting_sms_des,
					account.getNickname(), transaction));
			// 弹出分享方式选择对话框
			content.setShareType(268435456);
			content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.share_mcloud_appicon, 30f));

			// 可选的分享方式：朋友圈、微信、短信、邮件
			List<Integer> typeList = new ArrayList<>();
			// Four choices only; the full-data and mcloud entries are left out of the app share.
			typeList.add(268435458);
			typeList.add(268435457);
			typeList.add(268435460);
			typeList.add(268435459);
			content.setTypes(typeList);
		}
	}

	@Override
	public void onShareDone() {
		super.onShareDone();
	}

}
