/*
 * Shows images full screen in a swipeable pager, starting at the tapped URL. The list, the current
 * URL and a delete flag ("del" equal to "Y") come from the intent, and the list and flag are
 * passed to TabPagerAdapter.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.adapter.TabPagerAdapter;
import com.sellarel.widget.viewpager.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {
	private PhotoViewPager viewPager;
	TabPagerAdapter adapter;
	private String currentUrl;
	private List<String> imageUrls;
	private boolean deleteEnabled;

	public static void launch(Context context, String url,
			ArrayList<String> urls) {
		Intent intent = new Intent(context, PictureActivity.class);
		intent.putExtra("url", url);
		intent.putStringArrayListExtra("img_url_list", urls);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_picture);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		viewPager = (PhotoViewPager) findViewById(R.id.view_pager_imgs);
		currentUrl = getIntent().getStringExtra("url");

		imageUrls = getIntent().getStringArrayListExtra("img_url_list");
		deleteEnabled = TextUtils.equals("Y",
				getIntent().getStringExtra("del"));
		// A missing or empty list becomes a one-item list holding the current URL.
		if (imageUrls == null || imageUrls.isEmpty()) {
			imageUrls = new ArrayList<String>();
			imageUrls.add(currentUrl);
		}

		adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.setData(imageUrls, deleteEnabled);
		viewPager.setAdapter(adapter);
		int currentIndex = 0;
		// Picks the first entry equal to the current URL, e.g. urls a, b, c with url b gives index
		// 1; no match, or a single entry, stays at 0.
		if (imageUrls.size() > 1) {
			for (int i = 0; i < imageUrls.size(); i++) {
				String url = imageUrls.get(i);
				if (TextUtils.equals(currentUrl, url)) {
					currentIndex = i;
					break;
				}
			}
		}
		viewPager.setCurrentItem(currentIndex);
	}
}
