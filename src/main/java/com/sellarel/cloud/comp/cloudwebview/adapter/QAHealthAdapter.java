/*
 * Adapts a list of QAHealth questions to a ListView, choosing one of four row layouts and view
 * holders from each item's show type. setContent first strips items whose show type lies outside
 * 4097–4101 from the given list itself, so the caller's list shrinks too. getView maps each
 * remaining show type to a view type, inflates a fresh row, and lets the holder stored in that
 * row's tag fill it from the item. getUnFilledNum scans for empty answers and records where the
 * first one is.
 */
package com.sellarel.cloud.comp.cloudwebview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.comp.cloudwebview.viewholder.AbsQAHealthViewHolder;
import com.sellarel.cloud.comp.cloudwebview.viewholder.QAHealthChoiceItemViewholder;
import com.sellarel.cloud.comp.cloudwebview.viewholder.QAHealthDatePickerViewholder;
import com.sellarel.cloud.comp.cloudwebview.viewholder.QAHealthNumPickerViewholder;
import com.sellarel.cloud.comp.cloudwebview.viewholder.QAHealthNumViewholder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能: 问答适配器
 */
public class QAHealthAdapter extends BaseAdapter {

    /**
     * View types returned by getItemViewType. TYPE_INVALID covers show types that getItemType does
     * not map, and setContent has already removed those.
     */
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_NUM = 1;
    public static final int TYPE_NUMBER_PICKER = 2;
    public static final int TYPE_DATE_PICKER = 3;
    public static final int TYPE_CHOICE_ITEM = 4;

    private List<QAHealth> list;
    private Context context;

    /**
     * 首个未填项的位置
     */
    private int topUnFilledPos;

    /**
     * Meaningful only after getUnFilledNum sets it: -1 when every item has a value, and 0 before
     * the first scan.
     */
    public int getTopUnFilledPos() {
        return topUnFilledPos;
    }

    /**
     * Counts items whose answer is null or empty and stores the index of the first. For the values
     * ["1", "", null], the count is 2 and topUnFilledPos becomes 1.
     */
    public int getUnFilledNum() {
        topUnFilledPos = -1;
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(getItem(i).getProfileidValue())) {
                if (topUnFilledPos == -1) {
                    topUnFilledPos = i;
                }
                count++;
            }
        }
        return count;
    }

    public QAHealthAdapter(Context context) {
        super();
        this.context = context;
    }

    public List<QAHealth> getContent() {
        return list;
    }

    public void setContent(List<QAHealth> list) {
        // Keeps the caller's list rather than a copy, so the removals below also change the
        // caller's list.
        this.list = list;

        // 移除不支持显示类型的条目
        ArrayList<QAHealth> filter = new ArrayList<>();
        for (QAHealth item : list) {
            // Show types 4097–4101 are the ones getItemType maps to a row layout; anything else,
            // such as 4102 or 0, is collected for removal.
            if (item.getShowType() >= 4097 && item.getShowType() <= 4101) {
                continue;
            }
            filter.add(item);
        }
        // Removal happens in a second pass, because removing from the list inside the for-each
        // loop above would throw ConcurrentModificationException.
        for (QAHealth item : filter) {
            Log.e("QAHealthAdapter", item.getTitle() + ":" + item.getShowType());
            this.list.remove(item);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public QAHealth getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // A new row is inflated on every call and convertView is not reused, so each row always
        // gets a holder that matches its own type.
        convertView = inflateView(viewType, position);
        fillView(convertView, position);
        return convertView;
    }

    /**
     * 按视图类型创建条目视图并绑定 Viewholder
     */
    @SuppressWarnings("rawtypes")
    private View inflateView(int viewType, int position) {
        View v = null;
        switch (viewType) {
            case TYPE_NUM:
                // Number, number-picker and date-picker rows share one layout and differ only in
                // their holder; the picker holders also receive the context.
                v = LayoutInflater.from(context).inflate(R.layout.list_item_qa_number, null);
                v.setTag(new QAHealthNumViewholder(v));
                break;
            case TYPE_NUMBER_PICKER:
                v = LayoutInflater.from(context).inflate(R.layout.list_item_qa_number, null);
                v.setTag(new QAHealthNumPickerViewholder(v, context));
                break;
            case TYPE_CHOICE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.list_item_qa_choiceitem, null);
                v.setTag(new QAHealthChoiceItemViewholder(v));
                break;
            case TYPE_DATE_PICKER:
                v = LayoutInflater.from(context).inflate(R.layout.list_item_qa_number, null);
                v.setTag(new QAHealthDatePickerViewholder(v, context));
                break;
            default:
                break;
        }
        return v;
    }

    /**
     * 用条目数据填充视图
     */
    @SuppressWarnings("unchecked")
    private void fillView(View v, int position) {
        // The holder was stored as the tag in inflateView and now binds the item at this position.
        AbsQAHealthViewHolder newHolder = (AbsQAHealthViewHolder) v.getTag();
        newHolder.fillFromItem(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(getItem(position));
    }

    /**
     * 根据显示类型返回条目的视图类型
     */
    private int getItemType(QAHealth item) {
        int category = TYPE_INVALID;
        if (item != null) {
            // 4100 and 4101 share the choice layout. For example, an item with show type 4098 gets
            // TYPE_NUMBER_PICKER and so a number-picker holder.
            switch (item.getShowType()) {
                case 4097:
                    category = TYPE_NUM;
                    break;
                case 4098:
                    category = TYPE_NUMBER_PICKER;
                    break;
                case 4099:
                    category = TYPE_DATE_PICKER;
                    break;
                case 4100:
                case 4101:
                    category = TYPE_CHOICE_ITEM;
                    break;
                default:
                    category = TYPE_INVALID;
                    break;
            }
        }
        return category;
    }
}
