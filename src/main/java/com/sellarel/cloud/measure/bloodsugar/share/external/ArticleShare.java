/*
 * Builds the share payload for an article from an ArticleContent object stored in TemporaryData
 * under that class's name. It fills the inherited content field with a subject, text, link,
 * thumbnail and share type.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DensityUtils;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.mcloud.R;

public class ArticleShare extends AbstractCloudShare {

	public ArticleShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {

		// With no article stored, content is left untouched and nothing is built.
		if (!TemporaryData.containsKey(ArticleContent.class.getName())) {
			return;
		}

		ArticleContent articleContent = (ArticleContent) TemporaryData.get(ArticleContent.class.getName());

		content = new ShareData();
		// An empty or null title falls back to a fixed default subject.
		content.setSubject(TextUtils.isEmpty(articleContent.title) ? "安禾孕期阅读推荐" : articleContent.title);
		content.setContent(articleContent.description);

		content.setUrl(articleContent.url);
		// Without a bitmap the launcher icon is used, so an image is set in both branches, and
		// both compress with the same 30f size argument.
		if (articleContent.image == null) {
			content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.ic_launcher, 30f));
		} else {
			content.setImageData(DensityUtils.compressBitmap(articleContent.image, true, 30f));
		}

		// 分享类型
		content.setShareType(268435463);
	}

	@Override
	public void onShareDone() {
		super.onShareDone();
	}

	public static class ArticleContent {
		public String title;
		public String description;
		public Bitmap image;
		public String url;
	}

}
