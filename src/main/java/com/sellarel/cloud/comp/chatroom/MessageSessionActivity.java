/*
 * Lists the message sessions of one session type, with an optional subscription, both handed over
 * by launch through static fields. preLoadData builds a SessionAdapter for that type and starts a
 * MessageSessionTask. The task's callback reloads the adapter and shows the empty view when no
 * rows are left. A tap opens the session in ChatRoomActivity, and a long press offers a menu that
 * can restamp and save it. The list reloads on every resume and, between onStart and onStop,
 * whenever property_refresh_chatroom is fired.
 */
package com.sellarel.cloud.comp.chatroom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.MessageSessionTask;
import com.sellarel.cloud.comp.chatroom.adapter.SessionAdapter;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MessageSessionActivity extends BasePermissionActivity implements
        View.OnClickListener, PropertyChangeListener {

    private ListView listView;
    private LinearLayout emptyLayout;

    /**
     * Static so launch can set them before the activity exists; sessionType is also saved in the
     * Bundle, while subscribe is kept only in its static field.
     */
    private static int sessionType;
    private SessionAdapter adapter;
    private static Subscribe subscribe;
    /**
     * Kept so that a load which is still running is not started a second time.
     */
    private MessageSessionTask loadTask;

    private Account account = AccountProxy.getInstance().getCurrentAccount();

    public static void launch(Context context, int type, Subscribe subscribe) {
        // The intent carries no extras; type and subscription travel through the static fields.
        sessionType = type;
        MessageSessionActivity.subscribe = subscribe;
        Intent intent = new Intent(context, MessageSessionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finishWithAnimation();
                break;
            case R.id.actionbar_title:
                // In debug builds, a tap on the title reloads the sessions by hand.
                if (AppConfig.DEBUG) {
                    loadSessions();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so refresh events are handled only while the screen is started.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    private void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(this).inflate(
                R.layout.custom_actionbar_with_image, null);
        TextView titleView = (TextView) view.findViewById(R.id.actionbar_title);
        titleView.setText(R.string.indicator_chat);
        titleView.setOnClickListener(this);
        ImageButton leftButton = (ImageButton) view.findViewById(R.id.actionbar_left);
        leftButton.setImageResource(R.drawable.public_ic_back);
        leftButton.setOnClickListener(this);
        supportActionBar.setCustomView(view, lp);
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        supportActionBar.setDisplayShowCustomEnabled(true);
        // Zeroing the parent Toolbar's content insets lets the custom bar span the full width.
        if (supportActionBar.getCustomView() != null
                && supportActionBar.getCustomView().getParent() != null) {
            ((Toolbar) supportActionBar.getCustomView().getParent())
                    .setContentInsetsAbsolute(0, 0);
        }
    }

    private void loadSessions() {
        // A new task starts unless the previous one is still running, in which case the call is
        // dropped; a fresh task object is needed each time because an AsyncTask executes only
        // once.
        if ((loadTask == null)
                || ((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.RUNNING))) {
            loadTask = new MessageSessionTask(sessionType, subscribe);
            loadTask.setCallback(new TaskCallback() {
                @Override
                public void onPostExecute(int statu, TaskResult result) {
                    super.onPostExecute(statu, result);
                    if (adapter != null) {
                        // Once the task finishes, the adapter reloads, and the empty layout shows
                        // for zero rows and hides otherwise.
                        adapter.reload();
                        if (adapter.getCount() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            loadTask.execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("session_type", sessionType);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the type after recreation, overriding the static value; without a saved
            // state, the value set by launch is used.
            sessionType = savedInstanceState.getInt("session_type");
        }
        // The adapter is created and loading begins before the views exist; initUI then attaches
        // this adapter to the list.
        adapter = new SessionAdapter(this, account, sessionType);
        loadSessions();
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        setupActionBar();
        setContentView(R.layout.activity_session);
    }

    @Override
    protected void initUI() {
        super.initUI();
        listView = (ListView) findViewById(R.id.lv_sessions);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        listView.setAdapter(adapter);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // 点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows are MessageSession objects, which ChatRoomActivity.launch uses directly and
                // stamps with action flag 1000.
                MessageSession session = (MessageSession) adapter
                        .getItem(position);
                ChatRoomActivity.launch(MessageSessionActivity.this, session);
            }
        });

        // 长按
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                final MessageSession session = (MessageSession) adapter
                        .getItem(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MessageSessionActivity.this);
                builder.setTitle(session.getSessionTitle());
                builder.setItems(getResources().getStringArray(R.array.chattag),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only option 0 does anything: the session gets action flag 1001,
                                // is saved, and the list reloads so the change shows; other
                                // options just close the dialog.
                                switch (which) {
                                    case 0:
                                        session.setActionFlag(1001);
                                        MessageSessionManager.saveSession(session);
                                        adapter.reload();
                                        break;
                                }
                            }
                        });
                builder.show();
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, which picks up changes made while a chat was open
        // on top.
        if (adapter != null)
            adapter.reload();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Events fired while the screen is stopped are not received; the reload in onResume brings
        // the list up to date instead.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        if (pce.getPropertyName().equals(
                "property_refresh_chatroom")) {
            loadSessions();
        }
    }
}
