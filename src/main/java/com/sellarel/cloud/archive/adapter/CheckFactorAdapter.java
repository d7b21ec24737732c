/*
 * Binds each CheckFactor to one row, copying its cname, value and unit strings into the name,
 * value and unit text views of the row's data binding; the layout id given to the constructor goes
 * straight to ListBindingAdapter.
 */
package com.sellarel.cloud.archive.adapter;

import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.ChecklistDetailItemBinding;
import com.sellarel.widget.recyclerview.ListBindingAdapter;
import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;

/**
 * 体检因子适配器
 */

public class CheckFactorAdapter extends ListBindingAdapter<CheckListFactor.CheckFactor,ChecklistDetailItemBinding> {

    public CheckFactorAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void bindItem(DataBindingViewHolder<ChecklistDetailItemBinding> holder, ChecklistDetailItemBinding binding, CheckListFactor.CheckFactor data) {
        binding.nameText.setText(data.cname);
        binding.valueText.setText(data.value);
        binding.unitText.setText(data.unit);
    }
}
