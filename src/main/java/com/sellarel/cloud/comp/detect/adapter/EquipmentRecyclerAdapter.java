/*
 * Lists measurement modules in a RecyclerView, binding each one's name and icon to a data-bound
 * item layout. A tap starts a MeasureActivity for that module on behalf of the given contact
 * person. setModules swaps the whole list and redraws every row, and until it is called the
 * adapter reports no items.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.databinding.NewCentreItemBinding;

import java.util.List;

public class EquipmentRecyclerAdapter extends RecyclerView.Adapter {

    private List<MeasureModule<?>> modules;
    private ContactPerson person;

    public EquipmentRecyclerAdapter( ContactPerson person) {
        this.person = person;
    }

    public void setModules(List<MeasureModule<?>> modules) {
        this.modules = modules;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_centre_item, parent, false);

        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemHolder itemHolder = ((ItemHolder) holder);

        // Rows exist only when getItemCount is nonzero, so modules is non-null whenever this runs.
        itemHolder.bind(modules.get(position));

    }

    @Override
    public int getItemCount() {
        return modules == null ? 0 : modules.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        NewCentreItemBinding binding;
        MeasureModule<?> module;

        public ItemHolder(View view) {
            super(view);

            binding = DataBindingUtil.bind(view);

            // The listener is attached once per holder and reads the module field at click time,
            // so a recycled holder launches whichever module was bound last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMeasure(module, v.getContext());
                }
            });

        }

        public void bind(MeasureModule<?> module) {
            this.module = module;
            binding.moduleName.setText(module.getName());
            binding.moduleIcon.setImageResource(module.getDrawableRid());
        }

        /**
         * 打开测量设备界面
         */
        private void startMeasure(MeasureModule<?> module, Context context) {
            // The proxy comes from the module for this adapter's contact person. Unlike
            // EquipmentItemHolder, this path leaves the current activity open after starting.
            MeasureProxy<?> proxy = module.getMeasureFragmentProxy(person);
            MeasureActivity.start(context, proxy);
        }

    }
}
