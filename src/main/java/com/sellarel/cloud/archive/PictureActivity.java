/*
 * Shows a full-screen pager of image URLs, opened with a current URL and an optional list. If the
 * list is missing or empty, the pager holds just the current URL. Otherwise it opens at the first
 * entry equal to the current URL, or at 0 when none matches.
 */
package com.sellarel.cloud.archive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sellarel.cloud.archive.adapter.FactorPagerAdapter;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {

    private String currentUrl;
    private List<String> imageUrls;
    private boolean deletable;

    FactorPagerAdapter adapter;

    private ViewPager viewPager;

    /**
     * start() never puts a "del" extra, so screens opened this way have deletable set to false.
     */
    public static void start(Context context, String url, ArrayList<String> urls) {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("url", url);
        intent.putStringArrayListExtra("img_url_list", urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        viewPager = (ViewPager) findViewById(R.id.view_pager_imgs);

        currentUrl = getIntent().getStringExtra("url");
        imageUrls = getIntent().getStringArrayListExtra("img_url_list");
        // Deletion is enabled only by a String extra equal to "Y"; a boolean extra under "del"
        // does not match.
        deletable = TextUtils.equals(getIntent().getStringExtra("del"), "Y");

        if (imageUrls == null || imageUrls.isEmpty()) {
            imageUrls = new ArrayList<>();
            imageUrls.add(currentUrl);
        }

        adapter = new FactorPagerAdapter(getSupportFragmentManager());
        adapter.setTitles(imageUrls, deletable);
        viewPager.setAdapter(adapter);

        int currentPosition = 0;
        // A one-item list has nothing to search, so it stays at position 0.
        if (imageUrls.size() > 1) {
            for (int i = 0; i < imageUrls.size(); i++) {
                String s = imageUrls.get(i);
                if (TextUtils.equals(currentUrl, s)) {
                    currentPosition = i;
                    break;
                }
            }
        }

        viewPager.setCurrentItem(currentPosition);

    }

}
