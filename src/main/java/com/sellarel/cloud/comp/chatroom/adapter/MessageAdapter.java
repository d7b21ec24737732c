/*
 * Maps each chat Message to one of ten row view types and inflates the matching layout, storing a
 * holder as the view's tag. getViewType picks the type from the sender side, the message type and,
 * for links, the parsed link type. createView turns that number into a layout and holder, so the
 * two switches must stay in step. Sent messages use types 5 to 8, received ones use 1 to 4, and
 * notifications use 9 for both directions.
 */
package com.sellarel.cloud.comp.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.comp.chatroom.holder.ChatLinkHolder;
import com.sellarel.cloud.comp.chatroom.holder.ChatMeasureHolder;
import com.sellarel.cloud.comp.chatroom.holder.ChatNotifyHolder;
import com.sellarel.cloud.comp.chatroom.holder.MeasureMessageHolder;
import com.sellarel.cloud.comp.chatroom.holder.TextMessageHolder;
import com.sellarel.cloud.comp.chatroom.session.MessageListLoader;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;

import java.util.Observable;

/**
 * Message List Adapter
 * 
 */
public class MessageAdapter extends PagingListCacheAdapter<Message, DataItem, MessageListLoader> {

	/**
	 * @param context
	 */
	public MessageAdapter(Context context) {
		super(context);
	}

	/**
	 * 返回的视图类型与 {@link #createView(int, int)} 中的布局一一对应
	 */
	@Override
	public int getViewType(Message item) {

		// Type 0 is what a null item and any message type outside 0 to 3 end up with.
		int itemViewType = 0;

		if (item == null)
			return itemViewType;

		// The sender flag splits the row types: true selects the sent rows 5 to 8, false the
		// received rows 1 to 4; only notifications share a number.
		if (item.isSenderInSession()) {
			// 自己发送的消息
			switch (item.getMessageType()) {
			case 0:
				// 文本消息
				itemViewType = 5;

				break;

			case 1:
				// 跳转类型，再进一步判断跳转类型
				Integer linkType = item.parseChatLink().linkType;

				// The null check must come first, because comparing a null Integer with 2 would
				// unbox it and throw NullPointerException; a null or any other link type falls
				// back to the plain link row 7.
				if (linkType != null && linkType == 2) {
					itemViewType = 8;
				} else {
					itemViewType = 7;
				}

				break;

			case 2:
				// 测量记录
				itemViewType = 6;

				break;

			case 3:
				// 通知
				itemViewType = 9;

				break;
			}

		} else {
			// 发送给自己的消息
			switch (item.getMessageType()) {
			case 0:
				// 文本消息
				itemViewType = 1;

				break;

			case 1:
				// 跳转类型，再进一步判断跳转类型
				Integer linkType = item.parseChatLink().linkType;

				// Same link-type split as for sent messages: 2 gives row 4, while null or any
				// other value gives row 3.
				if (linkType != null && linkType == 2) {
					itemViewType = 4;
				} else {
					itemViewType = 3;
				}

				break;

			case 2:
				// 测量记录
				itemViewType = 2;

				break;

			case 3:
				// 通知
				itemViewType = 9;

				break;
			}
		}

		return itemViewType;
	}

	@Override
	public void bindView(View view, Object data) {
		// The cast means non-Message data throws ClassCastException before the parent's binding
		// runs.
		super.bindView(view, (Message) data);
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public int getViewTypeCount() {
		// Adds ten to the parent's count, so every type number 0 to 9 returned by getViewType
		// stays below the reported count.
		return super.getViewTypeCount() + 10;
	}

	@Override
	public View createView(int itemViewType, int position) {
		View rootView = null;

		switch (itemViewType) {
		case 1:
			// Each case pairs a layout with the holder set as its tag; later binding reads that
			// tag, so changing a layout here may also need a matching holder.
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message_received, null);
			rootView.setTag(new TextMessageHolder(rootView));
			break;

		case 3:
			// Plain link rows (3 and 7) get ChatMeasureHolder, while link-type-2 rows (4 and 8)
			// get ChatLinkHolder.
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message_received_link, null);
			rootView.setTag(new ChatMeasureHolder(rootView));
			break;

		case 2:
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message_received_record,
					null);
			rootView.setTag(new MeasureMessageHolder(rootView));
			break;

		case 4:
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message_received_link_health_centre, null);
			rootView.setTag(new ChatLinkHolder(rootView));
			break;
			
		case 8:
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message_sent_link_health_centre, null);
			rootView.setTag(new ChatLinkHolder(rootView));
			break;
			
		case 5:
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message_sent, null);
			rootView.setTag(new TextMessageHolder(rootView));
			break;

		case 7:
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message_sent_link, null);
			rootView.setTag(new ChatMeasureHolder(rootView));
			break;

		case 6:
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message_sent_record, null);
			rootView.setTag(new MeasureMessageHolder(rootView));
			break;

		case 9:
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message_notify, null);
			rootView.setTag(new ChatNotifyHolder(rootView));
			break;
		}

		return rootView;
	}

}
