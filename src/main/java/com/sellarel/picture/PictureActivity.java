/*
 * Shows one or more images full screen in a swipeable pager. The intent supplies a current "url",
 * an optional "img_url_list" and a "del" flag. A missing or empty list becomes a one-item list
 * holding the url. The pager opens on the page whose address equals url.
 */
package com.sellarel.picture;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.picture.adapter.PicturePagerAdapter;
import com.sellarel.profile.R;
import com.sellarel.widget.viewpager.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {

	private PhotoViewPager viewPager;
	
	private String url;

	private List<String> imageUrls;
	
	private boolean deletable;
	
	PicturePagerAdapter pictureAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_picture_questionnaire);
	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		viewPager = (PhotoViewPager)findViewById(R.id.view_pager_imgs);
		
		url = getIntent().getStringExtra("url");
		imageUrls = getIntent().getStringArrayListExtra("img_url_list");
		// Deleting is enabled only when "del" is exactly "Y"; a missing extra or any other value
		// gives false.
		deletable = TextUtils.equals(getIntent().getStringExtra("del"), "Y");
		
		// The one-item fallback holds url as given, which may be null if that extra is absent.
		if(imageUrls == null || imageUrls.isEmpty()){
			imageUrls = new ArrayList<String>();
			imageUrls.add(url);
		}
		
		pictureAdapter = new PicturePagerAdapter(getSupportFragmentManager());
		pictureAdapter.setData(imageUrls, deletable);
		viewPager.setAdapter(pictureAdapter);
		
		int defaultIndex = 0;
		// The search runs only when there are at least two images, and the first equal entry wins.
		// For example, for the list [a, b, c] with url b, defaultIndex is 1. With no match,
		// defaultIndex stays 0.
		if(imageUrls.size() > 1){
			for(int i = 0; i < imageUrls.size(); ++ i){
				String url1 = imageUrls.get(i);
				if(TextUtils.equals(url, url1)){
					defaultIndex = i;
					break;
				}
			}
		}
		viewPager.setCurrentItem(defaultIndex);
	}

}
