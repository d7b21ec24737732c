/*
 * Shows the details of one subscription handed over through TemporaryData under "key_subscribe"
 * and lets the user cancel it. start stores the object and launches the screen; preLoadData reads
 * it back, initUI builds the custom action bar and binds the views, and postInitUI fills the views
 * or closes the screen when no subscription is present. The cancel button runs a
 * DeleteSubscribeTask: on error code 0 it removes the local record, fires "property_subscribe_del"
 * and finishes; any other code shows an error toast.
 */
package com.sellarel.cloud.subscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.task.DeleteSubscribeTask;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.subscribe.store.SubscribeDao;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.widget.RoundedImageView;

public class ViewSubscribeActivity extends BasePermissionActivity implements View.OnClickListener {

    private Subscribe subscribe;
    private RoundedImageView avatarView;
    private Button cancelButton;
    private TextView nameView;
    private TextView ageView;
    private ImageView careIcon;

    private DeleteSubscribeTask deleteTask;


    /**
     * Callers must pass at least one argument, since an empty call throws on objects[0]. A null
     * first argument saves nothing and leaves the key as it was.
     */
    public static void start(Context context, Object... objects) {
        if (objects[0] != null) {
            TemporaryData.save("key_subscribe", objects[0]);
        }
        context.startActivity(new Intent(context, ViewSubscribeActivity.class));
    }

    @SuppressLint("InlinedApi")
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        android.support.v7.app.ActionBar.LayoutParams ldp = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View customActionBarView = LayoutInflater.from(this).inflate(
                R.layout.custom_actionbar_with_image_more, null);
        // 左边按钮监听器设置
        ((TextView) customActionBarView.findViewById(R.id.actionbar_title))
                .setText(R.string.indicator_number_details);
        ImageButton indicatorsBack = (ImageButton) customActionBarView
                .findViewById(R.id.actionbar_left);
        indicatorsBack.setBackgroundResource(R.drawable.public_ic_back);
        indicatorsBack.setOnClickListener(this);
        actionBar.setCustomView(customActionBarView, ldp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to Toolbar and its content insets are zeroed, so the
        // custom bar spans the full width; the cast is skipped when the view is not yet attached.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
            toolbar.setContentInsetsAbsolute(0, 0);
        }

    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // When the key is absent, subscribe stays null, which makes postInitUI toast and finish.
        if (TemporaryData.containsKey("key_subscribe")) {
            subscribe = (Subscribe) TemporaryData.get("key_subscribe");
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupActionBar();
        setContentView(R.layout.activity_subscribe_detail);
        this.avatarView = (RoundedImageView) findViewById(R.id.tv_group_member_icon);
        this.careIcon = (ImageView) findViewById(R.id.iv_careabout);
        this.nameView = (TextView) findViewById(R.id.tv_group_member_nick);
        this.ageView = (TextView) findViewById(R.id.tv_group_member_age);
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // This step depends on subscribe from preLoadData and on the views bound in initUI.
        if (subscribe == null) {
            Toasts.showMessage(this, getString(R.string.unindicator_number_description));
            finish();
            return;
        }

        ImageLoader.getInstance().loadImageDefault(subscribe.getHeadPortrait(), avatarView);
        // TextUtils.isEmpty treats null as empty, so only a non-empty verify value shows the care
        // badge.
        if (!TextUtils.isEmpty(subscribe.getVerify())) {
            careIcon.setVisibility(View.VISIBLE);
        } else {
            careIcon.setVisibility(View.GONE);
        }
        nameView.setText(subscribe.getSubscribeName());
        ageView.setText(subscribe.getSubscribeDescription());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSubscribe(ViewSubscribeActivity.this, subscribe);
            }
        });
    }

    /**
     * synchronized together with the status check means a second tap while a task is RUNNING is
     * ignored, while a finished or still-pending task is replaced by a new one. Without a current
     * account, nothing happens.
     */
    public synchronized void deleteSubscribe(final Context context, final Subscribe subscribe) {
        final Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account != null) {
            if (deleteTask == null || deleteTask.getStatus() != AsyncTask.Status.RUNNING) {
                deleteTask = new DeleteSubscribeTask(account.getAccessToken(), subscribe.getId());
                deleteTask.setProgressHandler(new CustomDialogProgress(context, getString(R.string.punlic_loading)));
                deleteTask.setCallback(new TaskCallback() {
                    @Override
                    public void onPostExecute(int taskcode, TaskResult taskResult) {
                        super.onPostExecute(taskcode, taskResult);
                        // Error code 0 means the server accepted the deletion; the local record is
                        // removed only after that.
                        switch (taskResult.getErrorCode()) {
                            case 0:
                                SubscribeDao.deleteSubscribe(account, subscribe);
                                // The event is fired with null old and new values, so listeners
                                // can only learn that a subscription was deleted, not which one.
                                PropertyCenter.getInstance().firePropertyChange("property_subscribe_del", null, null);
                                finish();
                                break;
                            default:
                                ErrorDialogHelper.showErrorToast(ViewSubscribeActivity.this, 16, taskResult.getErrorCode());
                                break;
                        }
                    }
                });
                deleteTask.execute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action bar's back button is routed here; the cancel button has its own
        // listener.
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
        }
    }
}
