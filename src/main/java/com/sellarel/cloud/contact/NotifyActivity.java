/*
 * Shows the current account's notification messages in a list and lets the user delete one after
 * confirming. preLoadData creates the NotifyMessageController and an adapter bound to its model.
 * initUI installs a custom title bar and the list, and postInitUI loads the messages and wires
 * long-press deletion. From onStart to onStop the adapter observes the controller and the activity
 * listens on PropertyCenter, reloading on the notify-refresh property. onDestroy detaches the
 * controller from ControllerDispatcher.
 */
package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.adapter.NotifyMessageAdapter;
import com.sellarel.cloud.contact.controller.NotifyMessageController;
import com.sellarel.cloud.contact.data.NotifyMessageDao;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NotifyActivity extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {

    /**
     * 打开通知消息页面
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NotifyActivity.class);
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    private NotifyMessageController controller;
    private LinearLayout emptyView;

    private ListView listView;
    private NotifyMessageAdapter adapter;


    /**
     * Builds a title bar with a back button and the message title and installs it as the support
     * action bar's custom view; initUI calls this before setContentView.
     */
    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View actionbarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
        // 标题
        TextView tvTitle = (TextView) actionbarView.findViewById(R.id.actionbar_title);
        tvTitle.setOnClickListener(this);
        // 返回钮
        ImageButton ibBack = (ImageButton) actionbarView.findViewById(R.id.actionbar_left);
        ibBack.setImageResource(R.drawable.public_ic_back);
        ibBack.setOnClickListener(this);

        tvTitle.setText(getResources().getString(R.string.indicator_message));

        actionBar.setCustomView(actionbarView, lp1);
        actionBar.setDisplayOptions(Gravity.CENTER_VERTICAL);
        actionBar.setDisplayShowCustomEnabled(true);
        // The Toolbar's content insets are zeroed only when the custom view already has a parent.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar customActionBar = (Toolbar) actionBar.getCustomView().getParent();
            customActionBar.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // The controller is tied to the account that is current when the activity is created; the
        // adapter is given the controller's own model object as its source.
        controller = new NotifyMessageController();
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
        //  adapter
        adapter = new NotifyMessageAdapter(this);
        adapter.setSource((NotifyMessageDao) controller.getModel());

    }

    @Override
    protected void initUI() {
        setupActionBar();

        setContentView(R.layout.activity_notify);
        listView = (ListView) this.findViewById(R.id.list_group_notify);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        listView.setAdapter(adapter);


    }

    @Override
    protected void postInitUI() {
        // The same all-null refresh call runs again whenever the notify-refresh property fires.
        controller.refresh(null, null, null);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The pressed row's position indexes straight into the controller's model, which
                // is also the adapter's source, so the row and the message match.
                confirmDelete(((NotifyMessageDao) controller.getModel()).get(position));
                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The observer and listener added here are removed again in onStop.
        adapter.setEmptyView(emptyView);
        controller.addObserver(adapter);

        PropertyCenter.getInstance().addPropertyChangeListener(this);

        // With a count of 0 the empty view starts VISIBLE, otherwise GONE, before any update
        // arrives.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }


    /**
     * Asks before deleting; only the confirm button calls deleteMessage, while cancel or back
     * leaves the message in place.
     */
    public void confirmDelete(final NotifyMessage message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.history_list_delete_content);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteMessage(message);
            }
        });
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
    }

    private void deleteMessage(NotifyMessage message) {

        // The callback does nothing once the activity is finishing; otherwise it passes the result
        // code to ErrorDialogHelper with the application context.
        controller.deleteMessage(getApplicationContext(), message, new OnCompleteListener() {

            @Override
            public void onComplete(int resultCode, Object data) {
                if (isFinishing()) {
                    return;
                }
                ErrorDialogHelper.showErrorDialog(getApplicationContext(),
                        12, resultCode, true);

            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        controller.deleteObserver(adapter);
        PropertyCenter.getInstance().removePropertyChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after onStop has already removed the adapter as observer, ending this controller's
        // link to the dispatcher.
        ControllerDispatcher.getInstance().detach(controller);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {

        // Any other property name is ignored.
        if (event.getPropertyName().equals("property_refresh_notify")) {
            controller.refresh(null, null, null);
        }
    }

}
