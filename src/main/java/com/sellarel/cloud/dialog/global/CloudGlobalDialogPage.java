/*
 * Defines a global message page with a title, a content text and a positive-button listener, left
 * to subclasses, plus a Builder that forwards each setting straight to the page it wraps.
 */
package com.sellarel.cloud.dialog.global;

import android.content.Context;
import android.view.View;

import com.sellarel.cloud.dialog.DialogPage;

/**
 * 全局消息页面：标题、内容与一个确认按钮。
 */
public abstract class CloudGlobalDialogPage extends DialogPage {

	public CloudGlobalDialogPage(Context context) {
		super(context);
	}

	public abstract void setTitle(String title);

	public abstract void setContent(String content);

	public abstract void setOnPositiveButton(View.OnClickListener listener);

	/**
	 * 依次设置页面内容，build()返回该页面。
	 */
	public static class Builder {

		/**
		 * The page changes as each setter runs, so the settings take effect even if build is never
		 * called; build returns the instance given to the constructor.
		 */
		private final CloudGlobalDialogPage page;

		public Builder(CloudGlobalDialogPage page) {
			this.page = page;
		}

		public Builder setTitle(String title) {
			page.setTitle(title);
			return this;
		}

		public Builder setContent(String content) {
			page.setContent(content);
			return this;
		}

		public Builder setOnPositiveButton(View.OnClickListener listener) {
			page.setOnPositiveButton(listener);
			return this;
		}

		public CloudGlobalDialogPage build() {
			return page;
		}
	}
}
