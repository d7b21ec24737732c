/*
 * Error tip page that inflates dialog_error_tip once in its constructor and returns that same view
 * from getView. setTipText and setLeftDrawable both write into that one view, so a caller can set
 * them in any order before showing it.
 */
package com.sellarel.cloud.dialog.error;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class NormalErrorDialogPage extends CloudErrorDialogPage {

	private View view;

	private ImageView leftDrawableImage;
	private Context mContext;

	public NormalErrorDialogPage(Context context) {
		super(context);
		mContext = context;
		view = View.inflate(context, R.layout.dialog_error_tip, null);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void prepareData() {

	}

	@Override
	public void setTipText(String tip) {
		((TextView) view.findViewById(R.id.tip)).setText(tip);
	}

	/**
	 * A null drawable, as ErrorDialogHelper passes, leaves the image view empty.
	 */
	@Override
	public void setLeftDrawable(Drawable drawable) {
		leftDrawableImage = (ImageView) view.findViewById(R.id.leftDrawable);
		leftDrawableImage.setImageDrawable(drawable);
	}

}
