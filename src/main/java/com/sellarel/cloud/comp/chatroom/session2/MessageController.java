/*
 * Drives the paged message list of one chat session, using a MessageListLoader as its model. It
 * reads local pages from the loader and appends or prepends them, and starts FetchMessageListTask
 * to pull pages from the server. Fetched messages are tagged with the session, invalidated and
 * flushed into the loader. Once they are saved, it updates the timestamp and reads a newer or
 * older local page, depending on the type given to createLoadTask. switchSession must set a
 * session first, since hasAccount and the read paths depend on it. The class also checks chat
 * input and sends messages through InterlocutorTask.
 */
package com.sellarel.cloud.comp.chatroom.session2;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.task.FetchMessageListTask;
import com.sellarel.cloud.base.task.InterlocutorTask;
import com.sellarel.cloud.base.task.ListCallback;
import com.sellarel.cloud.comp.chatroom.session.MessageListLoader;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;

import java.util.List;
import java.util.Observer;

/**
 * 消息控制器
 */
public class MessageController extends PagingDataController<Message, DataItem, MessageListLoader> {

    @Override
    protected Clearable createModel() {
        return createMessageListLoader();
    }

    private Observer observer;
    /**
     * While true, notifyChanged also forwards each change to the external observer; it is set only
     * around the newer-page read after a save.
     */
    private boolean loadingLocal = false; // 指示是否正在加载并存储网络数据

    // 最后一次发送时间（发生点击事件时）
    private static long lastSendTime = 0;

    public MessageController() {
        // 最新消息间隔5秒
        setTimeout(1, 5000L);
        // 历史消息间隔30秒
        setTimeout(2, 30000L);
        // 增量消息间隔60秒
        setTimeout(3, 60000L);
        // 跳转间隔30秒
        setTimeout(4, 30000L);
    }

    /**
     * 检测输入框内容
     * 
     * <pre>
     *     注意：不能在子线程内调用，因为涉及到了 {@link #isWithinLimit(String)}
     * </pre>
     * 
     * @param content
     * @return 发送检测结果
     */
    public static int checkContent(String content) {
        // Returns 0 when the content passes. The checks run in order, so an empty string gets
        // 12302 before the whitespace, throttle or length checks run.
        int error = 0;

        if (TextUtils.isEmpty(content)) {
            error = 12302;
        } else if (TextUtils.isEmpty(content.trim())) {
            // 只包含空格的消息
            error = 12303;
        } else if (lastSendTime == 0) {
            // The first non-blank check only records the time and is never throttled; lastSendTime
            // is static, so one value is shared by every controller.
            lastSendTime = System.currentTimeMillis();
            if (!isWithinLimit(content)) {
                error = 12301;
            }
        } else {
            // 检测时间间隔 0.5秒之内屏蔽
            long time = System.currentTimeMillis();
            // Example: a check at 1000 ms and then one at 1300 ms gives 12304 and leaves
            // lastSendTime at 1000, so a further check at 1600 ms passes. Rejected checks do not
            // move the time forward.
            if (time - lastSendTime < 500) {
                error = 12304;
            } else {
                // The time is recorded before the length test, so a message that is too long still
                // restarts the 500 ms window.
                lastSendTime = time;
                if (!isWithinLimit(content)) {
                    error = 12301;
                }
            }
        }
        return error;
    }

    private static boolean isWithinLimit(String message) {
        // Characters are counted by AccountValidator.countCharacters, and a count equal to the
        // limit_chat_content resource still passes.
        return AccountValidator.countCharacters(message) <= CloudApplication.getApplicationInstance()
                .getApplicationContext().getResources()
                .getInteger(R.integer.limit_chat_content);
    }

    /**
     * Besides the parent's account check, the loader must hold a session, so nothing loads or
     * sends before switchSession.
     */
    @Override
    public boolean hasAccount() {
        // 子类需要先检测父类的Account，在检测一次Session
        return super.hasAccount() && ((MessageListLoader) getModel()).getSession() != null;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public boolean isLoadingLocal() {
        return loadingLocal;
    }

    public void setLoadingLocal(boolean loadingLocal) {
        this.loadingLocal = loadingLocal;
    }

    /**
     * 创建消息列表加载器
     * <p>
     * 可自行选择内部消息列表加载器，或者使用默认的
     * </p>
     * 
     * @return
     */
    protected MessageListLoader createMessageListLoader() {
        return new MessageListLoader();
    }

    /**
     * 重写此方法，以通知一个外部的Observer进行更新
     */
    @Override
    protected void notifyChanged() {
        super.notifyChanged();
        // Outside the loadingLocal window the observer hears nothing, and a null observer is
        // skipped.
        if (isLoadingLocal() && observer != null)
            observer.update(this, null);
    }

    /**
     * 切换Session
     * <p>
     * 如果Session发生变化，重置数据并重新读取本地缓存
     * </p>
     * 
     * @param session
     */
    public void switchSession(MessageSession session) {
        MessageSession oldSession = ((MessageListLoader) getModel()).getSession();
        // The session argument must be non-null. Ids are compared as int values, and a matching id
        // leaves the current list and model untouched.
        if (oldSession == null || session.getId().intValue() != oldSession.getId().intValue()) {
            // The reset comes before setSession, so the new session lands on the model in use
            // afterwards, which loadFromCache then reads.
            resetModel();
            ((MessageListLoader) getModel()).setSession(session);

            // 调用一次本地资源读取
            loadFromCache();
        }
    }

    /**
     * 从本地读取并应用类似缓存
     * <p>
     * 可在{@link #resetModel()}后继续使用，继续原来的会话
     * </p>
     */
    @Override
    protected boolean loadFromCache() {
        // With no session there is nothing to read, so the cache load reports false.
        if (((MessageListLoader) getModel()).getSession() == null)
            return false;

        List<Message> messages = ((MessageListLoader) getModel()).read();
        if (messages != null && messages.size() > 0) {
            for (Message message : messages) {
                // Messages read from storage get the loader's session attached, just as fetched
                // ones do.
                message.setSession(((MessageListLoader) getModel()).getSession());
            }
        }
        // A null or empty read is still passed to appendItems, and its result is returned.
        return appendItems(messages);
    }

    @Override
    protected DataItem toKey(Message item) {
        // The message id becomes the paging key, so getMessageID must not return null.
        return new DataItem(item.getMessageID().longValue());
    }

    @Override
    protected BaseLoadTask<Message> createLoadTask(Object... args) {
        MessageSession session = ((MessageListLoader) getModel()).getSession();

        // Callers must pass the page range as the first argument and an Integer type as the
        // second; other argument types fail these casts.
        TreeNode range = (TreeNode) args[0];
        final int type = ((Integer) args[1]).intValue();

        FetchMessageListTask task = new FetchMessageListTask(getAccount(), session, range);
        task.setListCallback(new ListCallback<Message>() {

            @Override
            public void onItemsLoaded(List<Message> list) {
                super.onItemsLoaded(list);
                // The session is refreshed through the API on every load callback, even when the
                // list is empty.
                MessageSessionManager.updateSessionByAPI(getAccount(), ((MessageListLoader) getModel()).getSession());

                if (list != null && list.size() > 0) {
                    // 注意：这里必须进行两个动作：
                    // 1、需要额外赋值Session
                    // 2、需要对消息调用invalidate
                    for (Message message : list) {
                        message.setSession(((MessageListLoader) getModel()).getSession());
                        // Both steps run before flush, so the stored messages carry the session.
                        message.invalidate();
                    }

                    ((MessageListLoader) getModel()).flush(list);
                }
            }

            @Override
            public void onItemsSaved(List<Message> items) {
                // 存储数据成功后再更新时间戳
                updateTimestamp();

                if (items != null && items.size() > 0) {
                    switch (type) {
                    case 1:
                        // 新消息分页加载，需要尽可能合并数据
                        setLoadingLocal(true);
                        // loadingLocal is true around this read, so the merged newer page reaches
                        // the external observer through notifyChanged.
                        loadNewer();
                        // Errors from updating the session, such as an empty snapshot, are printed
                        // and dropped, so loadingLocal is still reset afterwards.
                        try {
                            // 读取最新Message并更新session状态
                            updateSessionWithLatest();
                        } catch (Exception ex) {
                            // 有一些这里的异常，不需要再一次进行抛出
                            ex.printStackTrace();
                        }
                        setLoadingLocal(false);

                        break;

                    case 2:
                        // Type 2 prepends the older page; any type other than 1 or 2 saves without
                        // reading back.
                        loadOlder();

                        break;
                    }
                } else {
                    if (type == 2) {
                    }
                }

            }

        });
        return task;
    }

    private void updateSessionWithLatest() throws Exception {
        List<Message> messages = ((MessageListLoader) getModel()).snapshot();

        // An empty snapshot makes this throw IndexOutOfBoundsException, which the only caller
        // catches and prints.
        Message latest = messages.get(messages.size() - 1);

        // 更新会话的信息及内容
        MessageSession session = ((MessageListLoader) getModel()).getSession();
        MessageSessionManager.updateSessionByMessage(getAccount(), session, latest);
    }

    /**
     * 根据主键来读取本地消息的记录集
     * <p>
     * 注意：此方法会修改底层的Message session value
     * </p>
     */
    @Override
    public List<Message> readPage(TreeNode<DataItem> node) {

        // Reads only the rows of the given page node, then overwrites each message's session with
        // the loader's current one.
        List<Message> items = ((MessageListLoader) getModel()).read(node);

        if (items != null && items.size() > 0) {
            for (Message message : items) {
                message.setSession(((MessageListLoader) getModel()).getSession());
            }

            logPageRange("readLocalItems<>" + items.size() + "-----------", node);
        } else {
            logPageRange("readLocalItems<>0-----------", node);
        }

        return items;
    }

    @Override
    public boolean loadNewer() {
        // Example: a page read as [m1, m2, divider] is appended as [m1, m2], while a page holding
        // only [divider] becomes empty and returns false without appending.
        List<Message> messages = readPage(pager.copyRightToLeft());
        if (messages != null && messages.size() > 0) {
            // 只移除末尾的一个分隔项
            int index = messages.size() - 1;
            if (messages.get(index).isDivider()) {
                messages.remove(index);
            }
        }
        // An empty page returns false, but a null result is still handed to appendItems.
        return (messages != null && messages.size() == 0) ? false : appendItems(messages);
    }

    @Override
    public boolean loadOlder() {
        // Trims a trailing divider as loadNewer does, but the page comes from
        // pager.copyLeftToRight and is prepended.
        List<Message> messages = readPage(pager.copyLeftToRight());
        if (messages != null && messages.size() > 0) {
            // 只移除末尾的一个分隔项
            int index = messages.size() - 1;
            if (messages.get(index).isDivider()) {
                messages.remove(index);
            }
        }
        return (messages != null && messages.size() == 0) ? false : prependItems(messages);
    }

    /************** 以下为动作代码 **************/

    /**
     * 向服务器发送一条消息，并且将本地响应
     * <p>
     * 本方法主要完成整个步骤中服务器请求的动作，关于控件的动作需要另外调用
     * </p>
     * 
     * @param type
     * @param content
     */
    public synchronized boolean sendMessage(Context context, int type, String content,
            final OnCompleteListener listener) {
        // Returns false at once when there is no account or session. True only means the task was
        // started, and the server's answer comes later through the listener.
        if (!hasAccount()) {
            return false;
        }

        TaskCallback callback = new TaskCallback() {

            @Override
            public void onPostExecute(int taskCode, TaskResult result) {
                super.onPostExecute(taskCode, result);
                if (listener != null) {
                    // The listener gets only the task's error code, and a null listener is
                    // allowed.
                    listener.onComplete(result.getErrorCode(), null);
                }
            }

        };

        InterlocutorTask interlocutorTask = new InterlocutorTask(getAccount().getAccessToken(),
                ((MessageListLoader) getModel()).getSession(), type, content);
        // Attaches a progress dialog, built from the passed context and the send_load text, to the
        // send.
        interlocutorTask.setProgressHandler(new CustomDialogProgress(context, context
                .getString(R.string.send_load)));
        interlocutorTask.setCallback(callback);
        interlocutorTask.execute();

        return true;
    }

    /**
     * 发送远程消息
     * <p>
     * 这个动作必须是异步的
     * </p>
     * 
     * @param context
     * @param account
     * @param from
     * @param linkTo
     * @param messageType
     *            消息类型
     * @param callback
     */
    public static void sendRemoteMessage(Context context, final Account account, String from, String linkTo, Integer messageType,
            TaskCallback callback) {
        // Unlike sendMessage, this checks neither account nor session. The account must be
        // non-null, and the caller's callback is used as given.
        InterlocutorTask task = new InterlocutorTask(account.getAccessToken(), from, linkTo, messageType);
        task.setCallback(callback);
        task.execute();
    }

}
