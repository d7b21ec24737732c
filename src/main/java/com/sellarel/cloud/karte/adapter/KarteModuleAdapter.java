/*
 * Adapter listing KarteModule names, one row each. A single click listener serves all rows and
 * receives the view tagged with that row's module. When no listener is set, clicks do nothing.
 */
package com.sellarel.cloud.karte.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.karte.bean.KarteModule;
import com.sellarel.mcloud.R;

import java.util.List;

public class KarteModuleAdapter extends RecyclerView.Adapter {

    private List<KarteModule> modules;

    public void setModules(List<KarteModule> modules) {
        this.modules = modules;
        notifyDataSetChanged();
    }

    private View.OnClickListener listener;

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KarteModuleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_karte_module, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((KarteModuleHolder) holder).bind(modules.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, as before setModules is called, yields no rows.
        return modules == null ? 0 : modules.size();
    }

    public class KarteModuleHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        /**
         * Set in bind and read by the click handler, so a recycled holder reports the module it
         * currently shows.
         */
        private KarteModule module;

        public KarteModuleHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The tag is how the shared listener learns which module was tapped.
                        v.setTag(module);
                        listener.onClick(v);
                    }
                }
            });
        }

        public void bind(KarteModule module) {
            this.module = module;
            nameView.setText(module.name);
        }
    }
}
