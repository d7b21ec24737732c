/*
 * Lists one account's message sessions of a single type in a one-layout BaseAdapter. The list is
 * fetched from MessageSessionManager in the constructor and again on each reload call. getView
 * reuses any recycled view and refills it through the SessionItemHolder that createView stores as
 * the view's tag.
 */
package com.sellarel.cloud.comp.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.comp.chatroom.holder.SessionItemHolder;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;

import java.util.List;

/**
 * 最基本的Session列表Adapter
 * */
public class SessionAdapter extends BaseAdapter {
	
	private Context context;
	private Account account;
	/**
	 * Stays null until reload runs with a non-null account; every getter treats null as an empty
	 * list.
	 */
	private List<MessageSession> sessions; // 记录最新的会话信息
	private int sessionType;

	public SessionAdapter(Context context, Account account, int sessionType) {
		this.context = context;
		this.account = account;
		this.sessionType = sessionType;

		// Called last, after account and sessionType are set, because reload reads both.
		reload();
	}
	
	/**
	 * 重新缓存数据
	 */
	public void reload() {
		if (account != null) {
			sessions = MessageSessionManager.getSessionsByType(account, sessionType);
			// Refreshes the list only when an account exists; with a null account the old list, or
			// null, stays in place.
			notifyDataSetChanged();
		}
	}
	
	private boolean hasNoSessions() {
		return sessions == null;
	}

	@Override
	public int getCount() {
		return hasNoSessions() ? 0 : sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return hasNoSessions() ? null : sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The session id is narrowed with intValue before being widened back to long.
		return hasNoSessions() ? 0 : sessions.get(position).getId().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// There is only one layout, so any recycled view already carries its holder and just
			// needs refilling.
			convertView = createView(position);
		}
		fillView(convertView, getItem(position));

		return convertView;
	}
	
	/**
	 * 重新绑定数据到一个已经存在的View上或者一个新创建的View上
	 * 
	 * @param view
	 * @param data
	 */
	public void fillView(View view, Object data) {
		((BaseViewHolder) view.getTag()).fillFromItem(data);
	}
	
	/**
	 * 创建一个需要长期重用的View，这个View只会创建一次，以后的修改都会通过 fillView 来完成
	 */
	public View createView(int position) {
		// 普通Session列表项
		View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_session, null);
		itemView.setTag(new SessionItemHolder(itemView));
		return itemView;
	}

}
