/*
 * Lists MeasureModule objects, using each module's equipment indicator view as its row. A null
 * module list is treated as empty: getCount returns 0 and getModule returns null instead of
 * indexing the list.
 */
package com.sellarel.cloud.setting.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.controller.module.MeasureModule;

import java.util.List;

public class ModuleListAdapter extends BaseAdapter {

    private List<MeasureModule<?>> modules;

    public ModuleListAdapter(List<MeasureModule<?>> modules) {
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return !hasModules() ? 0 : modules.size();
    }

    @Override
    public Object getItem(int position) {
        return getModule(position);
    }

    /**
     * Typed accessor behind getItem; on a non-null list, a position past the end throws from
     * List.get.
     */
    public MeasureModule<?> getModule(int position) {
        return !hasModules() ? null : modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is the module's own indicator view, whatever view is offered for recycling.
        return getModule(position).getEquipmentIndicator();
    }

    private boolean hasModules() {
        return modules != null;
    }

}
