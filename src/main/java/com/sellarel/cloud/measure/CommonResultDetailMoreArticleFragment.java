/*
 * Fragment hosted by MoreArticlesActivity that shows an article in a CloudWebView. It sets up the
 * toolbar with back and close buttons and gives the web view the account from its arguments. It
 * loads the URL stored under key_more_url once the activity is created. Back walks the web view's
 * history before finishing the activity, close finishes at once, and the web view is destroyed
 * with the fragment.
 */
package com.sellarel.cloud.measure;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.cloud.widget.CloudWebView;

/**
 * 加载webview显示文章内容的fragment
 * 
 */
public class CommonResultDetailMoreArticleFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = CommonResultDetailMoreArticleFragment.class.getSimpleName();

	private View rootView;
	private CloudWebView webView;

	private MoreArticlesActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MoreArticlesActivity, or the cast throws ClassCastException.
		this.activity = (MoreArticlesActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and reused when the fragment's view is created again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.medicine_detail_fragment, container, false);
		}
		// refreshData needs only rootView and the host activity, so it can run before webView is
		// looked up.
		refreshData();

		webView = (CloudWebView) rootView.findViewById(R.id.wv_mdf_medicine_detail);
		// The current account is read from the arguments under "Account:current_account" and
		// handed to the web view.
		Account account = (Account) getArguments().getSerializable(
				"Account:current_account");
		webView.setAccount(account);
		// A reused root view may still sit in its old parent. It is detached so that returning it
		// does not fail with a child-already-has-a-parent error.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	protected void refreshData() {
		Toolbar actionBar = (Toolbar) rootView.findViewById(R.id.cloud_toolbar);
		// The layout's toolbar becomes the support action bar. Its built-in title and up arrow are
		// turned off so the custom left, title and right views are used instead.
		activity.setSupportActionBar(actionBar);
		if (activity.getSupportActionBar() != null) {
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		ImageButton leftBtn = (ImageButton) rootView.findViewById(R.id.actionbar_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.public_ic_back);
		leftBtn.setOnClickListener(this);
		TextView title = (TextView) rootView.findViewById(R.id.actionbar_title);
		title.setText(R.string.result_detail_more_articles);
		ImageButton rightBtn = (ImageButton) rootView.findViewById(R.id.actionbar_right);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		rightBtn.setImageResource(R.drawable.personalinformationview_ic_cancel);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so webView is already assigned. Without the URL argument
		// nothing is loaded.
		loadArticle();
	}

	/**
	 * 加载传入的文章地址。
	 */
	private void loadArticle() {

		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("key_more_url")) {
				String moreUrl = bundle.getString("key_more_url");
				webView.loadUrl(moreUrl);
			}
		}
	}

	/**
	 * 回退上一层
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			if (webView.canGoBack()) {
				// 如果有返回值，那么直接返回，如果没有，那么直接finish。
				webView.goBack();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.actionbar_right:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying the web view releases it when the fragment ends.
		if (webView != null) {
			webView.destroy();
		}
	}

}
