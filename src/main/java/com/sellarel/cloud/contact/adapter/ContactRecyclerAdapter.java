/*
 * Binds a contact search result row through data binding. The layout id goes to
 * ListBindingAdapter, and each ContactPerson fills a circular avatar, its display name and its
 * description message.
 */
package com.sellarel.cloud.contact.adapter;

import com.sellarel.ImageLoader;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.databinding.ItemSearchContactBinding;
import com.sellarel.widget.recyclerview.ListBindingAdapter;
import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;

public class ContactRecyclerAdapter extends ListBindingAdapter<ContactPerson, ItemSearchContactBinding> {

    public ContactRecyclerAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindItem(DataBindingViewHolder<ItemSearchContactBinding> holder, ItemSearchContactBinding binding, ContactPerson item) {

        // Uses the display avatar URL and loads it clipped to a circle.
        ImageLoader.loadCircleImage(item.getDisplayHeadPortraits(), binding.ivIcon);
        binding.tvName.setText(item.getDisplayName());
        binding.tvNum.setText(item.getDiscriptionMessage());
    }
}
