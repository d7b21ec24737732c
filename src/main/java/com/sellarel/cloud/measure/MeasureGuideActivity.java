/*
 * Full-screen guide page that shows a measurement proxy's guide in a web view. start passes the
 * proxy and a media type as extras, and onCreate reads them before building the action bar, which
 * takes its title from the proxy's name. Each onStart loads the help text URL when the media type
 * is empty or "guide_media_picture", and the tip text URL otherwise. The inner listener switches
 * the loading and error views on page events. The reload button reloads according to the network
 * type, asking for confirmation first on types other than 0, 99 and 1.
 */
package com.sellarel.cloud.measure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.factory.ProxyMarker;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.MeasureGuideBinding;
import com.sellarel.mcloud.util.ErrorCodeUtil;

public class MeasureGuideActivity extends AppCompatActivity implements View.OnClickListener {

    private MeasureProxy guideProxy;
    MeasureGuideBinding binding;
    private String mediaType;

    /**
     * The proxy goes in as an extra and is read back with getSerializableExtra and a cast, so it
     * must be a Serializable MeasureProxy.
     */
    public static void start(Context context, ProxyMarker proxy, String mediaType) {
        Intent intent = new Intent(context, MeasureGuideActivity.class);
        intent.putExtra("key_guide_proxy", proxy);
        intent.putExtra("guide_media", mediaType);
        context.startActivity(intent);
    }

    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
        TextView tvActionTitle = (TextView) view.findViewById(R.id.actionbar_title);
        if (guideProxy != null) {
            tvActionTitle.setText(guideProxy.getName());
        }
        // onClick matches this button's ID and finishes the activity.
        ImageButton leftImageButton = (ImageButton) view.findViewById(R.id.actionbar_left);
        leftImageButton.setImageResource(R.drawable.public_ic_back);
        leftImageButton.setOnClickListener(this);
        actionBar.setCustomView(view, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            // The custom view's parent is cast to Toolbar, so the support action bar must be
            // backed by a Toolbar here.
            Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
            toolbar.setContentInsetsAbsolute(0, 0);// 去除 ActionBar 四周的空隙
        }
    }

    Dialog guideDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The web view is wired here, before onStart loads the first URL.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_measure_guide);
        guideDialog = new AlertDialog.Builder(this).create();
        binding.cvGuideWeb.setCustomViewContainer(binding.flVideoContainer);
        binding.cvGuideWeb.setPageListener(new GuideWebViewClient());
        binding.tvReloadBtn.setOnClickListener(this);
        // Both extras are optional; without the proxy no page loads and the title stays empty.
        if (getIntent() != null && getIntent().hasExtra("key_guide_proxy")) {
            guideProxy = (MeasureProxy) getIntent().getSerializableExtra(
                    "key_guide_proxy");
        }
        if (getIntent() != null && getIntent().hasExtra("guide_media")) {
            mediaType = getIntent().getStringExtra("guide_media");
        }
        // Called after the extras are read so that the proxy's name is available for the title.
        initActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate reloads the page each time the activity returns
        // to the foreground.
        loadGuideUrl();
    }

    private void loadGuideUrl() {
        if (guideProxy != null) {
            // An empty or absent media type is treated as the picture guide.
            if (TextUtils.isEmpty(mediaType) || TextUtils.equals(mediaType, "guide_media_picture")) {
                binding.cvGuideWeb.loadUrl(guideProxy.getHelpText());
            } else {
                binding.cvGuideWeb.loadUrl(guideProxy.getTipText());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding.cvGuideWeb != null) {
            binding.cvGuideWeb.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left: {
                finish();
                break;
            }
            case R.id.tv_reload_btn: {
                int networkType = NetworkUtils.getNetworkType(this);
                // Only type 1 reloads without asking; 0 and 99 show error code 10001 and load
                // nothing.
                if (networkType == 0 || networkType == 99) {
                    //无法访问网络，提示错误码
                    ErrorCodeUtil.showErrorToast(this, 10001);
                } else if (networkType == 1) {
                    //连接到wifi直接刷新网页
                    loadGuideUrl();
                } else {
                    //提示用户，移动网络下请谨慎使用
                    final Dialog dialog = new AlertDialog.Builder(this).create();
                    // The dialog is shown before its content view is set, and both buttons are
                    // looked up in that content, so findViewById must follow setContentView. Each
                    // tap creates a new dialog.
                    dialog.show();
                    dialog.getWindow().setContentView(R.layout.dialog_guide_video);
                    dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadGuideUrl();
                            dialog.dismiss();
                        }
                    });
                    //取消事件
                    dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    class GuideWebViewClient implements CloudWebView.WebViewListener {

        /**
         * Set on an error and cleared at each page start, so the error view stays up only when the
         * latest load failed.
         */
        boolean loadFailed = false;

        @Override
        public void onPageStarted2(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
            // The loading indicator appears only for non-picture media, but every page finish
            // hides it.
            if (!TextUtils.isEmpty(mediaType) && !TextUtils.equals(mediaType, "guide_media_picture")) {
                binding.rrLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished2(WebView view, String url) {
            if (!loadFailed) {
                // A finish after an error leaves the error view visible, together with its reload
                // button.
                binding.llError.setVisibility(View.GONE);
            }
            binding.rrLoading.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
            binding.llError.setVisibility(View.VISIBLE);
            loadFailed = true;
        }
    }
}
