/*
 * Builds the rows of a link list. setUrlList copies each Message2.ShareData's title, img, url and
 * subType into a new SubscribeDetail.CustomUrlItem and passes the finished list to setItems.
 * bindItem gives each row's binding its item. createBindingHolder underlines the title once, when
 * each holder is made. getClickViewIds names ll_url as the row's click target.
 */
package com.sellarel.subscribe.adapter;

import android.graphics.Paint;
import android.view.ViewGroup;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.ItemCustomUrlBinding;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model.SubscribeDetail;
import com.sellarel.widget.recyclerview.ListBindingAdapter;
import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CustomUrlAdapter extends ListBindingAdapter<SubscribeDetail.CustomUrlItem, ItemCustomUrlBinding> {
    public CustomUrlAdapter() {
        super(R.layout.item_custom_url);
    }

    public void setUrlList(List<Message2.ShareData> list) {

        // A null or empty list returns before setItems is called, so this method leaves the
        // current rows unchanged.
        if (list != null && !list.isEmpty()) {

            List<SubscribeDetail.CustomUrlItem> dataList = new ArrayList<>();

            for (Message2.ShareData data : list) {
                SubscribeDetail.CustomUrlItem item = new SubscribeDetail.CustomUrlItem();
                item.setTitle(data.title);
                item.setImg(data.img);
                item.setUrl(data.url);
                item.setSubtype(data.subType);
                dataList.add(item);
            }
            setItems(dataList);
        }
    }

    @Override
    public int[] getClickViewIds() {
        return new int[]{R.id.ll_url};
    }

    @Override
    public void bindItem(DataBindingViewHolder<ItemCustomUrlBinding> holder, ItemCustomUrlBinding binding, SubscribeDetail.CustomUrlItem item) {
        binding.setItem(item);
    }

    @Override
    public DataBindingViewHolder<ItemCustomUrlBinding> createBindingHolder(ViewGroup parent, int viewType) {
        DataBindingViewHolder<ItemCustomUrlBinding> holder = super.createBindingHolder(parent, viewType);
        // This runs once per created holder, not in bindItem. setFlags replaces every paint flag,
        // so the title keeps only anti-aliasing and underline.
        holder.getBinding().titleText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        return holder;
    }
}
