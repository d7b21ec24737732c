/*
 * Opens a single-fragment screen: start copies the caller's Bundle into an Intent for this
 * activity, and onCreate builds a bare FrameLayout container and places
 * CommonResultDetailMoreArticleFragment in it, with those extras as its arguments.
 */
package com.sellarel.cloud.measure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sellarel.mcloud.BaseActivity;

/**
 * Shows an article of a result's recommended reading: hosts CommonResultDetailMoreArticleFragment
 * with the arguments it was started with ("key_more_url", "Account:current_account").
 */
public class MoreArticlesActivity extends BaseActivity {

    public static void start(Context context, Bundle arguments) {
        Intent intent = new Intent(context, MoreArticlesActivity.class);
        intent.putExtras(arguments);
        // A context that is not an Activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container gets a fixed framework id so the transaction below can target it, and so
        // the fragment manager can find it again when the activity is recreated.
        container.setId(android.R.id.widget_frame);
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself, so adding one here
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            CommonResultDetailMoreArticleFragment fragment = new CommonResultDetailMoreArticleFragment();
            // Falls back to an empty Bundle when there are no extras, so the fragment always gets
            // non-null arguments.
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.widget_frame, fragment).commit();
        }
    }
}
