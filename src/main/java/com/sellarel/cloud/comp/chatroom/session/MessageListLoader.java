package com.sellarel.cloud.comp.chatroom.session;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.mcloud.cache.ChatMessageList;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stored messages of one chat session, read page by page by message id. A page is returned
 * oldest first: the chat shows the oldest message at the top. A page with only a left bound (newer
 * messages) starts right after that bound; any other page ends at its right bound.
 */
public class MessageListLoader extends ChatMessageList<Message, DataItem> {

	private MessageSession session;

	public MessageSession getSession() {
		return session;
	}

	public void setSession(MessageSession session) {
		this.session = session;
	}

	private Dao<Message, Integer> dao() throws SQLException {
		return DatabaseManager.getInstance().getDao(Message.class);
	}

	@Override
	public List<Message> read(TreeNode<DataItem> pager) {
		List<Message> messages = new ArrayList<Message>();
		if (session == null || session.getId() == null) {
			return messages;
		}
		boolean newer = pager.getLeft() != null && pager.getRight() == null;
		try {
			QueryBuilder<Message, Integer> query = dao().queryBuilder();
			query.where().eq(Message.NAME_FIELD_SESSION, session.getId()).and()
					.between(Message.NAME_FIELD_MESSAGE_ID, DataItem.getStartTime(pager), DataItem.getEndTime(pager));
			query.orderBy(Message.NAME_FIELD_MESSAGE_ID, newer).limit((long) pager.getWeight());
			messages.addAll(query.query());
		} catch (SQLException e) {
			Logger.error(getClass().getSimpleName(), "read messages", e);
		}
		if (!newer) {
			Collections.reverse(messages);
		}
		return messages;
	}

	/** Writes the message; one that is stored already (same session and message id) is updated. */
	@Override
	public void flush(Message item) {
		if (item == null || !item.isInvalidate()) {
			return;
		}
		if (item.getId() == null && item.getMessageID() != null && session != null) {
			try {
				Message stored = dao().queryBuilder().where().eq(Message.NAME_FIELD_SESSION, session.getId()).and()
						.eq(Message.NAME_FIELD_MESSAGE_ID, item.getMessageID()).queryForFirst();
				if (stored != null) {
					item.setId(stored.getId());
				}
			} catch (SQLException e) {
				Logger.error(getClass().getSimpleName(), "find message", e);
			}
		}
		super.flush(item);
	}
}
