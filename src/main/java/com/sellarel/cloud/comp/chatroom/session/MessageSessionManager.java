package com.sellarel.cloud.comp.chatroom.session;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.cache.BaseCache;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat sessions of an account, kept in the database. A session is found by its type and the
 * server ids of the other side (foreignServerId): 4096 a contact, 4097 a subscribed service, 4098
 * a member within a service ("serviceId,memberId"). A session flagged 1001 was removed from the
 * list by the user; opening it again flags it 1000 and shows it.
 */
public class MessageSessionManager extends BaseCache<MessageSession> {

	public static final int FLAG_VISIBLE = 1000;
	public static final int FLAG_REMOVED = 1001;

	private static Dao<MessageSession, Integer> dao() throws SQLException {
		return DatabaseManager.getInstance().getDao(MessageSession.class);
	}

	@Override
	public List<MessageSession> read() {
		return getAccountAttached() == null ? new ArrayList<MessageSession>() : query(getAccountAttached(), null, null, false);
	}

	private static List<MessageSession> query(Account account, Integer type, String foreignServerId, boolean prefix) {
		List<MessageSession> sessions = new ArrayList<MessageSession>();
		if (account == null) {
			return sessions;
		}
		try {
			QueryBuilder<MessageSession, Integer> query = dao().queryBuilder();
			Where<MessageSession, Integer> where = query.where().eq(BaseIdDatabaseContent.NAME_FIELD_ACCOUNT, account.getId());
			if (type != null) {
				where.and().eq(MessageSession.NAME_FIELD_TYPE, type);
			}
			if (foreignServerId != null) {
				if (prefix) {
					where.and().like(MessageSession.NAME_FIELD_FOREIGN_SERVER_ID, foreignServerId + ",%");
				} else {
					where.and().eq(MessageSession.NAME_FIELD_FOREIGN_SERVER_ID, foreignServerId);
				}
			}
			query.orderBy(MessageSession.NAME_FIELD_LAST_TIME, false);
			sessions.addAll(query.query());
		} catch (SQLException e) {
			Logger.error(MessageSessionManager.class.getSimpleName(), "query sessions", e);
		}
		return sessions;
	}

	private static MessageSession find(Account account, int type, String foreignServerId) {
		List<MessageSession> sessions = query(account, type, foreignServerId, false);
		return sessions.isEmpty() ? null : sessions.get(0);
	}

	/** Writes the session (a new one gets its local id). */
	public static void saveSession(MessageSession session) {
		if (session == null) {
			return;
		}
		try {
			dao().createOrUpdate(session);
		} catch (SQLException e) {
			Logger.error(MessageSessionManager.class.getSimpleName(), "save session", e);
		}
	}

	/** The account's session of this type with the chat object, created and saved when there is none. */
	public static MessageSession getOrCreateSession(Account account, IChat chat, int type) {
		String foreignServerId = chat.getIChatInterlocutorIdServer();
		MessageSession session = find(account, type, foreignServerId);
		if (session == null) {
			session = new MessageSession();
			session.setBelongAccount(account);
			session.setSessionType(type);
		}
		session.setiChatObject(chat);
		if (chat instanceof ContactPerson) {
			ContactPerson person = (ContactPerson) chat;
			session.setSessionTitle(person.getDisplayName());
			session.setSessionLogo(person.getDisplayHeadPortraits());
			session.setForeignLocalId(localIds(account, person));
		} else if (chat instanceof Subscribe) {
			Subscribe subscribe = (Subscribe) chat;
			session.setSessionTitle(subscribe.getSubscribeName());
			session.setSessionLogo(subscribe.getHeadPortrait());
			session.setForeignLocalId(subscribe.getId() == null ? null : String.valueOf(subscribe.getId()));
		}
		saveSession(session);
		return session;
	}

	/**
	 * The ids a contact session keeps for the chat room: the contact's server id, then its local
	 * id (the room finds the contact by the second); null for a contact not kept here.
	 */
	static String localIds(Account account, ContactPerson person) {
		ContactPerson local = person.getId() != null ? person
				: ContactPersonDao.findByAccountAndContactId(account, person.getContactPersonID());
		return local == null || local.getId() == null ? null : person.getContactPersonID() + "," + local.getId();
	}

	/** The sessions of this type the user has not removed, the latest first. */
	public static List<MessageSession> getSessionsByType(Account account, int type) {
		List<MessageSession> sessions = new ArrayList<MessageSession>();
		for (MessageSession session : query(account, type, null, false)) {
			if (session.getActionFlag() == null || session.getActionFlag() != FLAG_REMOVED) {
				sessions.add(session);
			}
		}
		return sessions;
	}

	/** The sessions of this type within the service that hold unread messages. */
	public static List<MessageSession> getUnreadSessionsByType(Account account, Subscribe subscribe, int type) {
		List<MessageSession> sessions = new ArrayList<MessageSession>();
		if (subscribe == null || subscribe.getId() == null) {
			return sessions;
		}
		for (MessageSession session : query(account, type, String.valueOf(subscribe.getId()), true)) {
			if (session.getNewMsgCount() > 0) {
				sessions.add(session);
			}
		}
		return sessions;
	}

	/**
	 * Deletes the account's sessions with the chat object and their messages; true when there was
	 * one.
	 */
	public static boolean deleteSessionByChat(Account account, IChat chat) {
		if (account == null || chat == null) {
			return false;
		}
		List<MessageSession> sessions = query(account, null, chat.getIChatInterlocutorIdServer(), false);
		if (chat instanceof Subscribe) {
			sessions.addAll(query(account, null, chat.getIChatInterlocutorIdServer(), true));
		}
		for (MessageSession session : sessions) {
			try {
				Dao<Message, Integer> messages = DatabaseManager.getInstance().getDao(Message.class);
				messages.delete(messages.queryForEq(Message.NAME_FIELD_SESSION, session.getId()));
				dao().delete(session);
			} catch (SQLException e) {
				Logger.error(MessageSessionManager.class.getSimpleName(), "delete session", e);
			}
		}
		return !sessions.isEmpty();
	}

	/** The session's messages were fetched from the server: they are read now. */
	public static void updateSessionByAPI(Account account, MessageSession session) {
		if (session == null) {
			return;
		}
		session.setNewMsgCount(0);
		saveSession(session);
	}

	/** The latest message of the session becomes its last message. */
	public static void updateSessionByMessage(Account account, MessageSession session, Message message) {
		if (session == null || message == null) {
			return;
		}
		session.setSessionLastMsgTime(message.getPostTime());
		session.setSessionLastMsgContent(preview(message));
		saveSession(session);
	}

	/** The text shown for a message in the session list. */
	static String preview(Message message) {
		switch (message.getMessageType()) {
		case Message.TYPE_TEXT:
			return message.parseChatNormal().message;
		case Message.TYPE_LINK:
			return message.parseChatLink().linkTitle;
		case Message.TYPE_RECORD:
			return CloudApplication.getStringById(R.string.session_preview_record);
		default:
			return CloudApplication.getStringById(R.string.session_preview_notice);
		}
	}

	/**
	 * A session as the server lists it: stored one of the same type and chat object takes its
	 * title, logo, last message and unread count; otherwise it is stored as a new one.
	 */
	public static void resetSession(Account account, MessageSession session) {
		if (session == null) {
			return;
		}
		MessageSession stored = find(account, session.getSessionType(), session.getForeignServerId());
		if (session.getiChatObject() instanceof ContactPerson) {
			session.setForeignLocalId(localIds(account, (ContactPerson) session.getiChatObject()));
		}
		if (stored == null) {
			session.setId(null);
			session.setBelongAccount(account);
			saveSession(session);
			return;
		}
		stored.setSessionTitle(session.getSessionTitle());
		stored.setSessionLogo(session.getSessionLogo());
		if (session.getForeignLocalId() != null) {
			stored.setForeignLocalId(session.getForeignLocalId());
		}
		stored.setSessionLastMsgTime(session.getSessionLastMsgTime());
		stored.setSessionLastMsgContent(session.getSessionLastMsgContent());
		stored.setNewMsgCount(session.getNewMsgCount());
		if (session.getActionFlag() != null) {
			stored.setActionFlag(session.getActionFlag());
		}
		saveSession(stored);
		session.setId(stored.getId());
	}

	/**
	 * A pushed chat message from the sender: its contact session counts one more unread message
	 * and is shown again. False when the account has no session with the sender.
	 */
	public static boolean updateSessionByJpush(Account account, Long messageId, Long senderId) {
		if (senderId == null) {
			return false;
		}
		MessageSession session = find(account, 4096, String.valueOf(senderId));
		if (session == null) {
			return false;
		}
		session.setNewMsgCount(session.getNewMsgCount() + 1);
		session.setActionFlag(FLAG_VISIBLE);
		saveSession(session);
		return true;
	}
}
