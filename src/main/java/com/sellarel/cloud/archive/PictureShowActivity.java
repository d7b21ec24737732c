/*
 * Previews one image URL from the "url" extra in a gesture image view and can return it to the
 * caller. The back button and a tap on the image finish with no result. Send finishes with
 * RESULT_OK and the same url in the "url" extra. A missing or empty url closes the screen.
 */
package com.sellarel.cloud.archive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.mcloud.R;
import com.sellarel.widget.image.GestureImageView;

public class PictureShowActivity extends Activity implements View.OnClickListener {

    private String imageUrl;

    private void initActionBar() {
        ImageButton actionbar_left = (ImageButton) findViewById(R.id.actionbar_left);
        actionbar_left.setImageResource(R.drawable.public_ic_back);
        actionbar_left.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText("预览");

        // Hides the image action so that only the Send text appears on the right of the toolbar.
        findViewById(R.id.actionbar_right).setVisibility(View.GONE);

        TextView text = (TextView) findViewById(R.id.actionbar_right_text);
        text.setText("发送");
        text.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_show);

        initActionBar();
        GestureImageView view = (GestureImageView) findViewById(R.id.iv_smooth);
        view.setOnClickListener(this);

        if (getIntent() != null && getIntent().hasExtra("url")) {
            imageUrl = getIntent().getStringExtra("url");

            if (imageUrl != null) {
                ImageLoader.getInstance().loadImageDefault(imageUrl, view);
            }
        }

        // Covers both a missing extra and an empty string; loading is skipped only for null, so an
        // empty url reaches finish() without loading.
        if (TextUtils.isEmpty(imageUrl)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_left: {
                finish();
            }
            break;
            case R.id.iv_smooth: {
                finish();
            }
            break;
            // The caller reads the url back from the result intent in onActivityResult.
            case R.id.actionbar_right_text: {
                Intent intent = new Intent();
                intent.putExtra("url", imageUrl);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            break;

        }
    }
}
