/*
 * Feeds a grid of measurement modules for one contact person. setModules keeps only modules whose
 * status is DISPLAY, then adds an add tile when the person is the current account's own contact.
 * It then pads with placeholder tiles so the count is a multiple of three. getView inflates a
 * layout only when no recycled view is given, stores an EquipmentItemHolder in the view's tag, and
 * passes the module at that position to the holder to bind. The add and placeholder tiles are new
 * MeasureModule instances, and EquipmentItemHolder tells them apart by name.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.comp.detect.equipment.EquipmentItemHolder;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;

public class EquipmentGridAdapter extends BaseAdapter {

    private Context context;
    private ContactPerson person;
    private List<MeasureModule<?>> modules;
    /**
     * Rebuilt from scratch on every setModules call. getCount, getItem and getView read only this
     * list, never the raw modules.
     */
    private List<MeasureModule<?>> visibleModules = new ArrayList<>();

    public EquipmentGridAdapter(Context context, ContactPerson person) {
        this.context = context;
        this.person = person;
    }

    /**
     * A null list is accepted. For the account's own contact it gives the add tile plus two
     * placeholders, otherwise an empty grid.
     */
    public void setModules(List<MeasureModule<?>> modules) {
        this.modules = modules;
        refreshVisibleModules();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleModules.size();
    }

    @Override
    public Object getItem(int i) {
        return visibleModules.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a new view gets a holder. A recycled view already carries one in its tag, which
        // bindView relies on.
        if (view == null) {
            view = createItemView();

        }
        bindView(view, getItem(i));
        return view;
    }

    private View createItemView() {
        View itemView;
        itemView = LayoutInflater.from(context).inflate(R.layout.gridview_item_equipment, null);
        EquipmentItemHolder equipmentItemHolder = new EquipmentItemHolder(itemView, person);
        itemView.setTag(equipmentItemHolder);
        return itemView;
    }

    private void bindView(View view, Object item) {
        EquipmentItemHolder holder = (EquipmentItemHolder) view.getTag();
        holder.fillFromItem(item);
    }

    /**
     * 刷新可视设备列表
     */
    private void refreshVisibleModules() {

        visibleModules.clear();

        // 绑定可视设备
        if (modules != null) {
            for (MeasureModule<?> module : modules) {
                if (module.getModuleStatus() == ModuleVisibility.DISPLAY) {
                    visibleModules.add(module);
                }
            }
        }

        // 绑定新增设备
        if (person.isContactSelf(AccountProxy.getInstance().getCurrentAccount())) {
            visibleModules.add(createAddModule());
        }

        // 如果不足3的倍数补位
        if (visibleModules.size() % 3 == 1) {
            visibleModules.add(createPlaceholderModule());
            visibleModules.add(createPlaceholderModule());
        } else if (visibleModules.size() % 3 == 2) {
            visibleModules.add(createPlaceholderModule());
        }

    }

    /**
     * Returns a new module on each call. Its name, set to the action_add string, is what the item
     * holder checks to open device settings.
     */
    public MeasureModule<?> createAddModule() {

        MeasureModule<?> module = MeasureModule.obtainHolderIntance();
        module.init(context, null, null);
        module.setGenerationDrawable(R.drawable.monitor_ic_add);
        module.setName(R.string.action_add);

        return module;
    }

    /**
     * The place_holder name is what makes the item holder treat a tap on this tile as closing the
     * activity.
     */
    public MeasureModule<?> createPlaceholderModule() {
        MeasureModule<?> module = MeasureModule.obtainHolderIntance();
        module.init(context, null, null);
        module.setDrawable(0);
        module.setName(R.string.place_holder);
        return module;
    }
}
