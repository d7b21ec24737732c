/*
 * Lists one message thread in a RecyclerView: setMessage flattens the message, its replies and at
 * most one status row into items, and getItemViewType tags each entry with a type code that
 * onCreateViewHolder maps to a holder and layout. The message and reply holders share a
 * VoicePlayer created for this adapter, which onDestroy releases. Every holder gets the inherited
 * item click listener, and onBindViewHolder passes the entity at the same position to the holder's
 * bind.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.ClickEventHolder;
import com.sellarel.subscribe.holder.ComplementHolder;
import com.sellarel.subscribe.holder.FaceStatusViewHolder;
import com.sellarel.subscribe.holder.FeedbackHolder;
import com.sellarel.subscribe.holder.FeedbackViewHolder;
import com.sellarel.subscribe.holder.FlowerHolder;
import com.sellarel.subscribe.holder.PaymentViewHolder;
import com.sellarel.subscribe.holder.ServiceImageHolder;
import com.sellarel.subscribe.holder.ServiceViewHolder;
import com.sellarel.subscribe.model.Entity;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.widget.VoicePlayer;
import com.sellarel.widget.BaseItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情
 */
public class MessageDetailAdapter extends HolderListenerAdapter<BaseItemHolder> {

    /**
     * Order is the message itself, then its replies, then an optional status row.
     */
    private List<Entity> items = new ArrayList<>();
    private Context context;
    private Account account;
    /**
     * Created in the constructor with this adapter and passed to the service holders; the owner
     * must call onDestroy to release it.
     */
    private VoicePlayer presenter;
    /**
     * Passed only to ServiceViewHolder, the holder for type 16.
     */
    private int replyMode;
    /**
     * The synthetic row added by the latest setMessage call; getItemViewType compares by identity,
     * so a real message carrying the same id is not taken for a status row.
     */
    private Message2 statusRow;

    public MessageDetailAdapter(Context context, Account account, int mode) {
        this.context = context;
        this.account = account;
        this.presenter = new VoicePlayer(context, account, this);
        this.replyMode = mode;
    }

    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
    }

    public void setMessage(Message2 message) {
        items.clear();
        // The message is marked read as a side effect of being shown.
        message.setRead(true);
        items.add(message);
        if (message.getReplies() != null && message.getReplies().size() != 0) {
            items.addAll(message.getReplies());
        }
        // The three status checks need different message types (1, 8 or 12; 9; 13), so at most one
        // status row is added and statusRow points to it; the synthetic row carries only its id
        // and state, plus the message type in this case.
        if (message.isClosed() && (message.getMsgType() == 1 || message.getMsgType() == 8 || message.getMsgType() == 12)) {
            Message2 m = new Message2();
            m.setMessageId(34);
            statusRow = m;
            m.setMsgType(message.getMsgType());
            m.setState(message.getState());
            //将状态值设置上去
            items.add(m);
        }

        if (message.getMsgType() == 9 && message.getState() != 2) {
            Message2 m = new Message2();
            m.setState(message.getState());
            m.setMessageId(35);
            statusRow = m;
            items.add(m);
        }

        if (message.getMsgType() == 13 && (message.getState() != 0 || !message.isTreated())) {
            Message2 m = new Message2();
            m.setState(message.getState());
            m.setMessageId(36);
            statusRow = m;
            items.add(m);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemHolder holder = null;
        switch (viewType) {
            // 0x10 is 16, the type of the main message and any Message2 that is not the status
            // row.
            case 0x00000010:
                holder = new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_item, parent, false), account, presenter, replyMode);
                break;
            // 0x99 is 153, the type of plain replies and of any other entity.
            case 0x00000099:
                holder = new ServiceImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_reply_item, parent, false), account, presenter);
                break;
            case 290:
                holder = new ClickEventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_reply_ecg_item, parent, false));
                break;
            case 288:
                //礼物-鲜花
                holder = new FlowerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_reply_flower_item, null));
                // Inflated without a parent, the root loses its XML layout attributes, so full
                // width and content height are set here.
                holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 289:
                //礼物-赞
                holder = new ComplementHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_reply_like_item, parent, false));
                break;
            case 34:
                // The status rows 34, 35 and 36 use the same null-parent inflation and explicit
                // size as the flower row.
                holder = new FeedbackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_feed_back, null));
                holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 35:
                holder = new FaceStatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_feed_back_face, null));
                holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 36:
                holder = new FeedbackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_feed_back_tel, null));
                holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            // Reached only for codes that getItemViewType does not produce from a non-null entry,
            // such as a value from the superclass for a null entry.
            default:
                holder = new PaymentViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.message_list_item_weekly, parent, false));
                break;
        }
        // listener is the one inherited from HolderListenerAdapter.
        holder.setItemClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        if (holder != null) {
            holder.bind(items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        Entity entity = items.get(position);
        if (entity == null) {
            // A null entry falls back to the superclass type.
            type = super.getItemViewType(position);
        } else if (entity instanceof Message2) {
            // Only the status row added by setMessage, by its id 34, 35 or 36, chooses a status
            // row. Any other Message2, the original message included, uses type 16.
            int message2 = entity == statusRow ? ((Message2) entity).getMessageId() : 0;
            if (message2 == 34) {
                type = 34;
            } else if (message2 == 35) {
                type = 35;
            } else if (message2 == 36) {
                type = 36;
            } else {
                type = 16;
            }
        } else if (entity instanceof Message2.Reply2) {
            // ECG data is checked first, so a reply with ECG data shows as an ECG row even if its
            // reply type is gift_flower or like.
            if (((Message2.Reply2) entity).getEcgData() != null) {
                type = 290;
            } else if (TextUtils.equals("gift_flower", ((Message2.Reply2) entity).getReplyType())) {
                type = 288;
            } else if (TextUtils.equals("like", ((Message2.Reply2) entity).getReplyType())) {
                type = 289;
            } else {
                type = 153;
            }

        } else {
            type = 153;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
