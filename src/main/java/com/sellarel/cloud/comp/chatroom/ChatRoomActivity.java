/*
 * Shows one chat conversation whose MessageSession is kept in a static field shared by the static
 * launch path and the activity instance. launch turns a session, contact or subscription into that
 * session and starts the screen single top, and the session is also written to and read back from
 * the saved-instance Bundle. initSession fills in the session's chat target, creates a
 * MessageController, attaches a MessageAdapter to the controller's model and builds the action
 * bar. postInitUI reads the sessionInvalid flag it leaves to choose between a warning toast and
 * the working list. Sending, pull-down loading of older messages and PropertyCenter events all go
 * through the controller, which onDestroy detaches while clearing the static session.
 */
package com.sellarel.cloud.comp.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.chatroom.adapter.MessageAdapter;
import com.sellarel.cloud.comp.chatroom.listener.ViewRecycleListener;
import com.sellarel.cloud.comp.chatroom.session.MessageListLoader;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.comp.chatroom.session2.MessageController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.subscribe.ViewSubscribeActivity;
import com.sellarel.cloud.subscribe.store.SubscribeDao;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ActivityUtil;
import com.sellarel.framework.util.StateChecks;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChatUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;
import com.sellarel.widget.pulltorefresh.PullToRefreshListView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * @description 聊天界面
 */
public class ChatRoomActivity extends BasePermissionActivity implements
        View.OnClickListener, PropertyChangeListener {

    /**
     * Bundle key for the saved session: the canonical name of MessageSession.
     */
    private static final String SESSION_KEY = MessageSession.class
            .getCanonicalName();

    private PullToRefreshListView listView;
    private TextView sendView;
    private EditText messageInput;
    private MessageAdapter adapter;
    /**
     * Static because launch sets it before any instance exists, and the new instance then reads
     * it; only one chat session is held at a time, and onDestroy resets it to null.
     */
    private static MessageSession currentSession = null;
    private MessageController chatPresenter = null;
    /**
     * Set by initSession when there is no session or when its contact or subscription cannot be
     * found; while it is true, Enter sends nothing and the send button gets no listener.
     */
    private boolean sessionInvalid = false;
    private Account account = AccountProxy.getInstance().getCurrentAccount();

    /**
     * 启动聊天界面
     */
    public static void launch(Context context, Object object) {
        // The intent carries no extras, so the session has to be in the static field before the
        // activity starts.
        resolveSession(object);
        Intent intent = new Intent(context, ChatRoomActivity.class);
        // With single top, a launch while a chat is already on top reuses that activity through
        // onNewIntent instead of stacking a second screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    // 会话类型：4096 联系人聊天，4097 订阅号聊天
    private static void resolveSession(Object object) {
        // Worked case: a ContactPerson becomes the session that getOrCreateSession returns with
        // type 4096 for the current account. An object of any other type leaves currentSession as
        // it was and, in debug builds, goes to StateChecks with the chat-type error text.
        if (object instanceof MessageSession) {
            currentSession = (MessageSession) object;
        } else if (object instanceof ContactPerson) {
            ContactPerson contactPerson = (ContactPerson) object;
            currentSession = MessageSessionManager.getOrCreateSession(
                    AccountProxy.getInstance().getCurrentAccount(),
                    contactPerson, 4096);
        } else if (object instanceof Subscribe) {
            Subscribe subscribe = (Subscribe) object;
            currentSession = MessageSessionManager.getOrCreateSession(
                    AccountProxy.getInstance().getCurrentAccount(), subscribe,
                    4097);
        } else {
            if (AppConfig.DEBUG) {
                StateChecks.checkState(false,
                        CloudApplication.getStringById(R.string.err_chat_type));
            }
        }
        // Every session that is non-null here, including one left unchanged, is stamped with
        // action flag 1000; the session list's long-press menu stamps 1001 instead.
        if (currentSession != null) {
            currentSession
                    .setActionFlag(1000);
        }
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // 重建时从 Bundle 中恢复 session
        if (savedInstanceState != null
                && savedInstanceState.containsKey(SESSION_KEY)) {
            currentSession = (MessageSession) savedInstanceState
                    .get(SESSION_KEY);
        } else {
            // Without a saved session, the static value set by launch is used as it stands.
            Log.e(getClass().getSimpleName(), "--->内存中不存在session");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A chat launched while this one is on top (single top) comes here: launch() has set the
        // session, and the screen is built again for it.
        recreate();
    }

    @Override
    protected void preInitUI() {
        initSession();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing before adding keeps a repeated onStart from registering this listener twice; it
        // is removed again only in onDestroy, so events keep arriving while the screen is stopped.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the controller's automatic updates, which onStop turns off.
        if (chatPresenter != null)
            chatPresenter.setAutoUpdate(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under SESSION_KEY so preLoadData can restore it when the activity is recreated;
        // putParcelable requires MessageSession to be Parcelable.
        outState.putParcelable(SESSION_KEY, currentSession);
        Log.d(getClass().getSimpleName(), "--->onSaveInstanceState,保存session到内存中");
        super.onSaveInstanceState(outState);
    }

    /**
     * 填充聊天界面的数据，在此进行必要的数据检查，设置 #sessionInvalid标签为true后，在界面上有友好提示。
     */
    private void initSession() {
        // 检查合法性
        if (currentSession != null) {
            sessionInvalid = false;
            // These steps run in this order even when resolveChatTarget marks the session invalid,
            // so the controller, adapter and title still get created; postInitUI is what holds
            // back the list and sending.
            resolveChatTarget();
            createPresenter();
            bindAdapter();
            setupActionBar();
        } else {
            Log.e(getClass().getSimpleName(), "--->session is null");
            sessionInvalid = true;
        }
    }

    private void resolveChatTarget() {
        Long localId = null;
        Long foreignId = null;

        // The session's foreign-local id splits into one or two ids. Worked cases: [5, 9] gives
        // localId 5 and foreignId 9; [5] gives only localId 5; a list of any other size leaves
        // both null.
        List<Long> longs = IChatUtil
                .convertInterlocutorId(currentSession.getForeignLocalId());
        if (longs.size() == 2) {
            localId = longs.get(0);
            foreignId = longs.get(1);
        } else if (longs.size() == 1) {
            localId = longs.get(0);
        }

        // With both ids present, the session is used as it stands: no lookup, no save, and it is
        // not marked invalid here.
        if (localId != null && foreignId != null) {
            Log.d(getClass().getSimpleName(), "ingore server messagesession rich request.");
        } else {
            // Session types other than 4096 and 4097 match no case and pass through unchanged and
            // still valid.
            switch (currentSession.getSessionType()) {
                case 4096:
                    // Contact chats look up by the foreign id. A found person fills owner, logo
                    // and title, and the session is saved. If none is found, or there is no
                    // foreign id (the contact is not kept here), the session is marked invalid.
                    ContactPerson person = foreignId == null ? null : ContactPersonDao
                            .findById(foreignId);
                    if (person != null) {
                        currentSession.setiChatObject(person);
                        currentSession.setBelongAccount(account);
                        currentSession.setSessionLogo(person
                                .getHeadPortraits());
                        currentSession.setSessionTitle(person
                                .getDisplayName());
                        MessageSessionManager.saveSession(currentSession);
                    } else {
                        Log.e(getClass().getSimpleName(),
                                "--->type_contact_person_chat isSessionInvalid=true");
                        sessionInvalid = true;
                    }
                    break;
                case 4097:
                    // Subscriptions are looked up by the current account and localId. A found one
                    // supplies logo and title and the session is saved; otherwise the session is
                    // marked invalid.
                    Subscribe subscribe = SubscribeDao.findById(account,
                            localId);
                    if (subscribe != null) {
                        currentSession.setiChatObject(subscribe);
                        currentSession.setBelongAccount(account);
                        currentSession.setSessionLogo(subscribe.getHeadPortrait());
                        currentSession.setSessionTitle(subscribe.getSubscribeName());
                        MessageSessionManager.saveSession(currentSession);
                    } else {
                        Log.e(getClass().getSimpleName(),
                                "--->type_subscribe_chat isSessionInvalid=true");
                        sessionInvalid = true;
                    }
                    break;
            }
        }
    }

    private void createPresenter() {
        // Built at most once per activity instance, with the account set before the session is
        // switched in.
        if (chatPresenter == null) {
            chatPresenter = new MessageController();
            chatPresenter.setAccount(account);
            chatPresenter.switchSession(currentSession);
        }
    }

    private void bindAdapter() {
        if (chatPresenter != null) {
            if (adapter == null) {
                adapter = new MessageAdapter(this);
            }
            // The adapter reads its rows straight from the controller's model, which must be a
            // MessageListLoader or the cast fails; registering the adapter as an observer lets
            // controller notifications reach it.
            adapter.setCache((MessageListLoader) chatPresenter.getModel());
            chatPresenter.addObserver(adapter);
        }
    }

    private void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // Inflated with no parent and given MATCH_PARENT layout params so the custom bar fills the
        // action bar.
        View actionbarView = LayoutInflater.from(this).inflate(
                R.layout.custom_actionbar_with_image, null);
        TextView titleView = (TextView) actionbarView
                .findViewById(R.id.actionbar_title);
        titleView.setText(currentSession.getSessionTitle());

        ImageButton leftButton = (ImageButton) actionbarView
                .findViewById(R.id.actionbar_left);
        leftButton.setImageResource(R.drawable.public_ic_back);
        leftButton.setOnClickListener(this);

        titleView.setOnClickListener(this);
        supportActionBar.setCustomView(actionbarView, lp);

        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        supportActionBar.setDisplayShowCustomEnabled(true);

        // The custom view's parent is taken to be a Toolbar; zeroing its content insets lets the
        // custom bar reach both edges.
        if (supportActionBar.getCustomView() != null
                && supportActionBar.getCustomView().getParent() != null)
            ((Toolbar) supportActionBar.getCustomView().getParent())
                    .setContentInsetsAbsolute(0, 0);

        // Only subscription chats (4097) get the right-hand settings image and a click listener on
        // that button.
        switch (currentSession.getSessionType()) {
            case 4097:
                ImageButton rightButton = (ImageButton) actionbarView
                        .findViewById(R.id.actionbar_right);
                rightButton.setImageResource(R.drawable.contact_setting);
                rightButton.setOnClickListener(this);
                break;
        }

    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_chat);
        listView = (PullToRefreshListView) findViewById(R.id.freelook_listview);
        listView.setMinimumHeight(listView.getHeight());
        sendView = (TextView) findViewById(R.id.tv_send);
        messageInput = (EditText) findViewById(R.id.edit_message);
        messageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter sends and is consumed, so one press sends once and no
                // newline reaches the field. Like the send button, it sends nothing in an invalid
                // session.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!sessionInvalid)
                        sendMessage();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void postInitUI() {
        // An invalid session gets only a toast: no adapter is set on the list and the send button
        // has no listener, so nothing is shown or sent.
        if (sessionInvalid) {
            Toasts.showMessage(getApplicationContext(), getString(R.string.sorry_friend));
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadMoreMessages();
                }
            });
            listView.setAdapter(adapter);
            listView.getRefreshableView().setRecyclerListener(
                    new ViewRecycleListener());

            if (chatPresenter != null) {
                chatPresenter.setAutoUpdate(true);
                // Each notification from the controller scrolls to the newest message; with 20
                // rows that is position 19.
                chatPresenter.setObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        scrollToPosition(adapter.getCount() - 1);
                    }
                });

                scrollToPosition(adapter.getCount() - 1);
            }
            sendView.setOnClickListener(this);
        }
    }

    private void scrollToPosition(final int position) {
        if (listView != null && adapter != null) {
            ListView listView2 = listView.getRefreshableView();
            // In normal transcript mode, the list follows new items to the bottom only when it is
            // already showing the last one.
            listView2.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            // Header views of the pull-to-refresh list count as positions, so they are added: with
            // one header, position 19 selects list index 20.
            listView2.setSelection(listView2.getHeaderViewsCount() + position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                // Only subscription chats react to the right button, which opens the
                // subscription's details from the session's chat object.
                switch (currentSession.getSessionType()) {
                    case 4097:
                        ViewSubscribeActivity.start(this, currentSession.getiChatObject());
                        break;
                }
                break;
            case R.id.tv_send:
                if (AppConfig.DEBUG)
                    scrollToPosition(8);
                sendMessage();
                break;
        }
    }

    private void sendMessage() {
        String content = messageInput.getText().toString();
        // checkContent returns 0 for content that may be sent. Code 12302 is dropped with no
        // message, and any other code opens an error dialog.
        int checkResult = MessageController.checkContent(content);
        if (checkResult == 0) {
            chatPresenter.sendMessage(this, 0,
                    content, new OnCompleteListener() {
                        @Override
                        public void onComplete(int statuesCode, Object result) {
                            // The result can come back after the user has left the screen, so a
                            // finishing activity ignores it.
                            if (ChatRoomActivity.this.isFinishing()) {
                                return;
                            }
                            switch (statuesCode) {
                                case 0:
                                    // On success the list is reloaded and the input cleared; after
                                    // a failure the typed text stays in place.
                                    loadMessages();
                                    messageInput.setText(null);
                                    break;
                                default:
                                    ErrorDialogHelper.showErrorToast(ChatRoomActivity.this, 16, statuesCode);
                                    break;
                            }

                        }
                    });
        } else if (checkResult != 12302) {
            ErrorDialogHelper.showErrorDialog(this, 16, checkResult, true);
        }
    }

    private void loadMessages() {
        if (chatPresenter != null) {
            // Reloads the current session's messages through the controller; this does nothing
            // once onDestroy has dropped the controller.
            chatPresenter.refresh(null, null, null);
        }
    }

    /**
     * 分页下拉，获取更早的历史数据
     */
    private void loadMoreMessages() {
        if (chatPresenter != null) {
            // The count before loading lets scrollToBottomTask work out how many older messages
            // were added above.
            refreshCount = adapter.getCount();
            chatPresenter.loadMore(null, listView, new TaskCallback() {
                @Override
                public void onPostExecute(int statu, TaskResult result) {
                    super.onPostExecute(statu, result);
                    // Posted to the handler created on the main thread, so the scroll runs on the
                    // UI thread after this callback returns.
                    handler.post(scrollToBottomTask);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (RESULT_OK == resultCode) {
                // 结束此Activity
                finish();
            }
        }
    }

    /**
     * Created along with the activity on the main thread, so tasks posted to it run there.
     */
    Handler handler = new Handler();

    Runnable scrollToBottomTask = new Runnable() {

        @Override
        public void run() {
            // Keeps the view near where reading stopped: with 20 rows before and 35 after, 15 were
            // added above and position 14, the last of them, is selected; if none were added,
            // position 0 is used.
            int position = adapter.getCount() - refreshCount > 0 ? adapter.getCount() - refreshCount - 1 : 0;
            scrollToPosition(position);
        }

    };

    /**
     * Volatile because loadMoreMessages writes it and the posted scroll task reads it.
     */
    volatile int refreshCount;

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Refresh events reload messages only while the activity is alive; deleting the chat list
        // or the subscription closes the screen; an account refresh only redraws the rows.
        if (event.getPropertyName().equals(
                "property_refresh_chatroom")) {
            if (!ActivityUtil.isActivityAlive(this)) {
                return;
            }
            loadMessages();
        } else if (event.getPropertyName().equals(
                "property_chat_list_delete")) {
            finish();
        } else if (event.getPropertyName().equals(
                "property_refresh_account")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else if (event.getPropertyName().equals(
                "property_subscribe_del")) {
            finish();
        }
        if (event.getPropertyName().equals(
                "property_refresh_subscribe_chat")) {

            if (!ActivityUtil.isActivityAlive(this)) {
                return;
            }
            loadMessages();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(getClass().getSimpleName(), "onStop");
        // No automatic updates while the screen is not visible; onResume turns them back on.
        if (chatPresenter != null)
            chatPresenter.setAutoUpdate(false);
    }

    @Override
    protected void onDestroy() {
        Log.i(getClass().getSimpleName(), "onDestroy");
        if (chatPresenter != null) {
            // The controller is detached from the dispatcher and dropped, and the static session
            // is cleared, so a later launch does not find this chat's state.
            ControllerDispatcher.getInstance().detach(chatPresenter);
            chatPresenter = null;
        }
        if (ChatRoomActivity.currentSession != null) {
            currentSession = null;
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        Log.i(getClass().getSimpleName(), "finish");
        // Fired after every finish, whether from the back button or a deletion event, so any
        // PropertyCenter listener registered for property_refresh_chatroom can refresh.
        PropertyCenter.getInstance().firePropertyChange(
                "property_refresh_chatroom", null, null);
    }
}
