/*
 * Fetches message sessions of one session type, tags them and resets them locally through
 * MessageSessionManager. The constructor maps the type to the sessionId and contactId query
 * values; runTask performs the request and post-processes the list only on error code 0, returning
 * the raw result either way.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.List;

public class MessageSessionTask extends NetworkTask {

    private String accessToken;
    private Long sessionId;
    private Long contactId;
    private Subscribe subscribe;
    /**
     * 会话类型
     */
    private int sessionType;
    private Boolean flagEnabled;

    public MessageSessionTask(int mSessionType, Subscribe subscribe) {
        super(0);
        this.sessionType = mSessionType;
        this.subscribe = subscribe;
        // With no current account the access token stays null.
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account != null)
            this.accessToken = account.getAccessToken();
        // 4096 sends contactId 0 and no sessionId, 4097 sends sessionId 0 and no contactId, 4098
        // sends the subscribe's id with contactId 0; any other type leaves both null.
        switch (sessionType) {
            case 4096:
                contactId = 0L;
                sessionId = null;
                break;
            case 4097:
                contactId = null;
                sessionId = 0L;
                break;
            case 4098:
                // A null subscribe with type 4098 leaves sessionId null.
                if (subscribe != null) {
                    sessionId = subscribe.getId().longValue();
                }
                contactId = 0L;
                break;
        }
        // Always true for this task.
        flagEnabled = true;
    }

    @Override
    protected TaskResult runTask(Void... params) {


        TaskResult result = NetworkClient.getInstance().getMessageSessions(accessToken, sessionId, contactId, flagEnabled);
        if (result.getErrorCode() == 0) {
            // The account is read again at run time and may differ from the one whose token was
            // taken in the constructor.
            Account account = AccountProxy.getInstance().getCurrentAccount();
            List<MessageSession> list = MessageSession.getMessageListByResult((JsonTaskResult) result, account);
            switch (sessionType) {
                case 4098:
                    for (MessageSession session : list) {
                        session.setSessionType(sessionType);
                        // For 4098 each chat object is cast to ContactPerson, given its contact
                        // person id as id and attached to the subscribe.
                        ContactPerson person = (ContactPerson) session.getiChatObject();
                        person.setId(person.getContactPersonID());
                        person.attach(subscribe);
                    }
                    break;
                default:
                    for (MessageSession session : list) {
                        session.setSessionType(sessionType);
                        // Every non-4098 session gets action flag 1000.
                        session.setActionFlag(1000);
                    }
                    break;
            }
            // Each parsed session is reset for the account after tagging.
            for (MessageSession session : list) {
                MessageSessionManager.resetSession(account, session);
            }
        }
        return result;
    }
}
