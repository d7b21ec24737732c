package com.sellarel.mcloud.data.bean;

/**
 * Something the user can chat with: a contact, or a contact within a subscribed service.
 */
public interface IChat {

	/** The server ids of the other side of the chat, separated by commas. */
	String getIChatInterlocutorIdServer();

}
