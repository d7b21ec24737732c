/*
 * Implements the global message page over a single dialog_global_message view inflated in the
 * constructor; the setters write into that view's children.
 */
package com.sellarel.cloud.dialog.global;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.mcloud.R;

/**
 * 默认的全局消息页面，使用dialog_global_message布局。
 */
public class NormalGlobalDialogPage extends CloudGlobalDialogPage {

	private final View view;

	public NormalGlobalDialogPage(Context context) {
		super(context);
		// Inflated without a parent, so the view is ready for the setters before getView hands it
		// to a container.
		view = View.inflate(context, R.layout.dialog_global_message, null);
	}

	/**
	 * Nothing to load here, because all of the content comes from the setters.
	 */
	@Override
	public void prepareData() {
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setTitle(String title) {
		((TextView) view.findViewById(R.id.global_dialog_title)).setText(title);
	}

	@Override
	public void setContent(String content) {
		((TextView) view.findViewById(R.id.global_dialog_content)).setText(content);
	}

	@Override
	public void setOnPositiveButton(View.OnClickListener listener) {
		view.findViewById(R.id.global_dialog_positive).setOnClickListener(listener);
	}
}
