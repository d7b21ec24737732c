/*
 * Lists the CheckListFactor entries kept under the "CUSTOM" key of a MultiValueCache and shows
 * each one's date and label. The count, the items and the binding all read from the cache, so
 * setDataSource must be called before the list is laid out. As an Observer it redraws whenever
 * notified and shows the optional empty view only while there are no entries.
 */
package com.sellarel.cloud.archive.adapter;

import android.view.View;

import com.sellarel.framework.data.cache.MultiValueCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.CheckCustomItemBinding;
import com.sellarel.widget.recyclerview.ListBindingAdapter;
import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;

import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CustomCheckAdapter extends ListBindingAdapter<CheckListFactor,
        CheckCustomItemBinding> implements Observer {
    /**
     * Key under which custom records are read from the cache.
     */
    private String customType = "CUSTOM";

    public CustomCheckAdapter() {
        super(R.layout.item_check_custom);
    }

    MultiValueCache dataSource;

    public void setDataSource(MultiValueCache dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    private View emptyView;

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException until setDataSource has supplied a cache.
        return dataSource.sizeOf(customType);
    }

    @Override
    public void onBindViewHolder(DataBindingViewHolder<CheckCustomItemBinding> holder,
                                 int position) {
        CheckCustomItemBinding binding = holder.getBinding();
        List<CheckListFactor> cache = dataSource.listFor(customType);
        CheckListFactor factor = cache.get(position);
        bindItem(holder, binding, factor);
    }

    @Override
    public void bindItem(DataBindingViewHolder<CheckCustomItemBinding> holder,
                         CheckCustomItemBinding binding, CheckListFactor factor) {
        binding.dateText.setText(formatDate(factor.getValueDate()));
        binding.labelText.setText(factor.getItemLabel());
    }

    /**
     * Converts DateUtils.VALUE_DATE_FORMAT to DateUtils.DATE_FORMAT; any exception while parsing
     * yields an empty string.
     */
    public String formatDate(String inputDate) {
        String expect = "";
        try {
            Date oldDate = DateUtils.VALUE_DATE_FORMAT.parse(inputDate);
            expect = DateUtils.DATE_FORMAT.format(oldDate);
        } catch (Exception e) {
        }
        return expect;
    }

    @Override
    public List<CheckListFactor> getItems() {
        return dataSource.listFor(customType);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Redraws first, then sets the empty view's visibility from the new count.
        notifyDataSetChanged();
        if (emptyView != null) {
            if (getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
