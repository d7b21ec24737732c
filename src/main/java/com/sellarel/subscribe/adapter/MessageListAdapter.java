/*
 * Keeps the message center list as one growing list of Message2 pages: addMessages appends a page
 * only when it continues after the stored messages, resetAndGetLastId either clears the list or
 * reports the reply time of the last message for the next page request, and each row's message
 * type picks its holder and layout. Reply time strings are compared as integers, so both paging
 * paths depend on them parsing. Debug builds log the reply times of incoming and stored pages.
 */
package com.sellarel.subscribe.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.ActionItemViewHolder;
import com.sellarel.subscribe.holder.ButtonItemViewHolder;
import com.sellarel.subscribe.holder.CommentViewHolder;
import com.sellarel.subscribe.holder.CouponViewHolder;
import com.sellarel.subscribe.holder.DoctorViewHolder;
import com.sellarel.subscribe.holder.ItemClickViewHolder;
import com.sellarel.subscribe.holder.LinkItemViewHolder;
import com.sellarel.subscribe.holder.NoticeViewHolder;
import com.sellarel.subscribe.holder.OrderViewHolder;
import com.sellarel.subscribe.holder.PatientViewHolder;
import com.sellarel.subscribe.holder.PaymentViewHolder;
import com.sellarel.subscribe.holder.RecordViewHolder;
import com.sellarel.subscribe.holder.ReportViewHolder;
import com.sellarel.subscribe.holder.ScheduleViewHolder;
import com.sellarel.subscribe.holder.TagItemViewHolder;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.widget.BaseItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的消息列表--RecyclerView 的Adapter
 */
public class MessageListAdapter extends HolderListenerAdapter<BaseItemHolder> {

    /**
     * Stored in arrival order; the last entry is the reference point for paging.
     */
    private List<Message2> messages = new ArrayList<Message2>();

    /**
     * 检查消息时间串，过滤重复的数据
     */
    public void addMessages(List<Message2> list) {
        if(list.size() == 0){
            return;
        }
        
        
        // The whole page is appended only if nothing is stored yet or the last stored reply time
        // is strictly greater than the first incoming one; for example a stored last of 1500
        // accepts a page starting at 1400 but rejects one starting at 1500, so a repeated page is
        // dropped. Only the first incoming entry is checked; entries inside a page are not
        // filtered.
        if (messages.size() <= 0
                || list.size() <= 0
                || isNewer(
                        messages.get(messages.size() - 1), list.get(0))) {
            // Both lists are logged before addAll, so the second log shows the stored list without
            // the new page.
            logMessages(list);
            logMessages(messages);
            messages.addAll(list);
            notifyDataSetChanged();
        }
    }

    private void logMessages(List<Message2> list) {
        // Logging runs only when AppConfig.DEBUG is set.
        if (AppConfig.DEBUG) {
            if(list == null){
                Logger.error("MessageListAdapter","list is null");
                return;
            }
            
            if(list.size() == 0){
                Logger.error("MessageListAdapter","list size 0");
                return;
            }
            
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" [ ");
            for (Message2 m : list) {
                stringBuilder.append(" ");
                stringBuilder.append(m.getReplyTime());
                stringBuilder.append(", ");
            }
            stringBuilder.append(" ] ");
            Logger.error("MessageListAdapter", stringBuilder.toString());
        }
    }
    

    /**
     * isReset 时清除list，否则返回最后一条数据的id
     */
    public Integer resetAndGetLastId(boolean isReset) {
        // Null is returned on reset, on an empty list, and when the last reply time cannot be
        // parsed.
        Integer lastId = null;
        if (isReset) {
            messages.clear();
            notifyDataSetChanged();
            return lastId;
        }
        if (messages.size() == 0) {
            return lastId;
        }
        try {
            // The result is the last message's reply time parsed as an int, so 1400 as text gives
            // 1400; an empty, non-numeric or out-of-range string throws and is caught, leaving
            // null.
            lastId = Integer.valueOf(messages.get(messages.size() - 1).getReplyTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every case assigns a holder, so holder is non-null when the listener is set below.
        BaseItemHolder<Message2> holder = null;
        switch (viewType) {
            case 1:
                holder = (BaseItemHolder) new TagItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_consult, parent, false));
                break;
            case 2:
                holder = new PaymentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_weekly, parent, false));
                break;
            case 3:
                holder = new ActionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_alert, parent, false));
                break;
            case 4:
                //'医生提醒'
                holder = new PatientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_doc_tips, parent, false));
                break;
            case 5:
                //系统提醒
                holder = new NoticeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_system, parent, false));
                break;
            case 6:
                holder = new ButtonItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_dialogue, parent, false));
                break;
            case 7:
                holder = new LinkItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_broad_cast, parent, false));
                break;
            case 8:
            // Types 8 and 21 share the time-limited consult layout and holder.
            case 21:
                holder = new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_time_limit_consult, parent, false));
                break;
            case 9:
                //面对面服务
                holder = new DoctorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_face_service, parent, false));
                break;
            case 10:
                holder = new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_monthly, parent, false));
                break;
            case 11:
                //饮食记录
                holder = new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_food, parent, false));
                break;
            case 12:
                holder = new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_visit, parent, false));
                break;
            case 13:
                holder = new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_tel, parent, false));
                break;
            case 17:
                //复诊
                holder = new ScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_follow_up, parent, false));
                break;
            // Types 19 and 20 both use the customized layout with ItemClickViewHolder.
            case 19:
                holder = new ItemClickViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_customized, parent, false));
                break;
            case 20:
                holder = new ItemClickViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_customized, parent, false));
                break;
            default:
                //未知类型按系统提醒展示
                holder = new NoticeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_system, parent, false));
                break;
        }
        holder.setItemClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        if(holder != null){
            holder.bind(messages.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Message2 message = messages.get(position);
        // The message type is used directly as the view type, so a new type needs a case in
        // onCreateViewHolder or it gets the default holder; a null entry takes the superclass
        // type.
        return message == null ? super.getItemViewType(position) : message.getMsgType();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Returns the stored list itself, so changes made through it skip notifyDataSetChanged.
     */
    public List<Message2> getMessages() {
        return messages;
    }
    
    /**
     * 判断原消息的时间串是否大于新消息的时间串
     */
    private boolean isNewer(Message2 sourceMessage, Message2 comingMessage) {
        // Returns true only when both messages exist, both reply times are non-empty integers and
        // the source time is strictly larger; equal times give false, and a parse failure, such as
        // a time too large for int, is printed and counted as false.
        if(sourceMessage == null || comingMessage == null){
            return false;
        }
        
        if(TextUtils.isEmpty(sourceMessage.getReplyTime()) 
        		|| TextUtils.isEmpty(comingMessage.getReplyTime())){
			return false;
		}
        
        try {
        	if(Integer.valueOf(sourceMessage.getReplyTime()) > Integer.valueOf(comingMessage.getReplyTime())){
        		return true;
        	}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
        
        return false;

    }

}
