/*
 * Shows Message2 entries in data-bound rows and opens MessageDetailActivity with the adapter's
 * account and the tapped message. updateMessages merges new batches into the list by message id.
 * Each holder remembers the message it last bound, so its single click listener always launches
 * the row's current message.
 */
package com.sellarel.subscribe.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.ImageLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.MessageDetailActivity;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.ItemAllMsgBinding;
import com.sellarel.subscribe.model.Message2;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter2 extends RecyclerView.Adapter {

    private List<Message2> messages = new ArrayList<>();
    private com.sellarel.framework.data.bean.Account account;

    public MessageAdapter2(Account account) {
        this.account = account;
    }

    public void updateMessages(List<Message2> messages2) {
        if (messages2 != null && !messages2.isEmpty()) {
            for (Message2 message2 : messages2) {
                // Removes at most one older entry with the same id for each incoming message; the
                // break right after remove leaves the for-each loop before its iterator sees the
                // changed list, which could otherwise throw ConcurrentModificationException.
                for (Message2 msg : this.messages) {
                    if (message2.getMessageId() == msg.getMessageId()) {
                        this.messages.remove(msg);
                        break;
                    }
                }
            }
            // Incoming messages are appended at the end, so an updated message moves from its old
            // place to the tail, and duplicates within one batch are all kept.
            messages.addAll(messages2);//Collection非空时才真正刷新列表
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_msg, parent, false);
        MessageViewHolder holder = new MessageViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //绑定消息
        MessageViewHolder mvh = (MessageViewHolder) holder;
        mvh.bindMessage(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ItemAllMsgBinding binding;
        private Message2 message;

        public MessageViewHolder(View itemView) {
            super(itemView);
            binding = (ItemAllMsgBinding) android.databinding.DataBindingUtil.bind(itemView);
            // The listener is attached once per holder and reads the message field at click time,
            // so it follows whatever bindMessage stored last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDetailActivity.launchWithMessage(v.getContext(), account, -1, message);
                }
            });
        }

        public void bindMessage(Message2 message) {
            this.message = message;
            binding.typeNameText.setText(message.getTypeName());
            binding.msgContentText.setText(message.getContentHtml());
            binding.tipText.setText(message.getTip());

            // Shows the update time, a space and the user name, or the time with a trailing space
            // when the name is empty.
            binding.replayText.setText(message.getUpTime() + " " +
                    (TextUtils.isEmpty(message.getUsername()) ? "" : message.getUsername()));
            message.resolveIcon(itemView.getContext());
            ImageLoader.loadImageDefault(message.getIconText(), binding.typeIcon);
        }

    }
}
