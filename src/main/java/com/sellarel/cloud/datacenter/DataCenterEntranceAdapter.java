/*
 * Lists measurement modules in a ListView. setModules swaps in a new list and notifies the view.
 * getView inflates a row only when no recycled view is given, and keeps a ModuleViewHolder in the
 * row's tag for later binds. The holder shows the module's latest value when its controller's
 * model implements NearValue. It also marks modules that are not public and gives the
 * ear-temperature module a fixed body-temperature title and icon.
 */
package com.sellarel.cloud.datacenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureModule;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

public class DataCenterEntranceAdapter extends BaseAdapter {

    /**
     * The field is never null: a null argument to setModules clears the list instead, so getCount
     * and getItem stay usable.
     */
    private List<MeasureModule<?>> modules = new ArrayList<MeasureModule<?>>();
    private Context context;

    public DataCenterEntranceAdapter(Context context) {
        this.context = context;
    }

    public void setModules(List<MeasureModule<?>> modules) {
        if (modules == null) {
            this.modules.clear();
        } else {
            this.modules = modules;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows already carry their holder in the tag, and bindView depends on that tag
        // being a ModuleViewHolder.
        if (view == null) {
            view = createView(0, position);
        }
        bindView(view, getItem(position));
        return view;
    }

    private View createView(int viewType, int position) {
        View result = LayoutInflater.from(context).inflate(R.layout.list_item_records_page, null);
        result.setTag(new ModuleViewHolder(result));
        return result;
    }

    public void bindView(View view, Object object) {
        // A null view is ignored rather than bound.
        if (view != null) {
            ModuleViewHolder holder = (ModuleViewHolder) view.getTag();
            holder.fillFromItem(object);
        }
    }

    protected class ModuleViewHolder extends BaseViewHolder {
        private ImageView moduleIcon;
        private TextView moduleName;
        private TextView undocumentedText;
        private TextView nearValueText;

        public ModuleViewHolder(View view) {
            super(view);
        }

        @Override
        public void init(View view) {
            this.moduleIcon = (ImageView) view.findViewById(R.id.iv_module);
            this.moduleName = (TextView) view.findViewById(R.id.tv_module_name);
            this.undocumentedText = (TextView) view.findViewById(R.id.tv_undocumented);
            this.nearValueText = (TextView) view.findViewById(R.id.tv_ner_val);
        }

        @SuppressLint("NewApi")
        @Override
        public void fillFromItem(Object item) {
            super.fillFromItem(item);
            if (item != null) {
                MeasureModule<?> module = (MeasureModule<?>) item;
                // 填充临近值
                if (((BaseController) module.getCacheController()).getModel() instanceof NearValue) {
                    NearValue statistics = (NearValue) ((BaseController) module.getCacheController()).getModel();
                    String nearVal = statistics.nearVal();
                    nearValueText.setText(nearVal);
                } else {
                    nearValueText.setText("");
                }
                // Modules that are not public show the "undocumented" marker; the fragment answers
                // taps on them with a toast instead of opening them.
                undocumentedText.setVisibility(module.isPublic() ? View.GONE : View.VISIBLE);
                String titleName = module.getName();
                // The ear-temperature module replaces both its own name and its drawable with the
                // body-temperature string and icon.
                if (module instanceof EarTemperatureModule) {
                    titleName = context.getString(R.string.body_temperature);
                    moduleIcon.setImageResource(R.drawable.icon_temperature);
                } else {
                    moduleIcon.setImageResource(module.getDisplayDrawableId());
                }
                moduleName.setText(titleName);
            }
        }
    }
}
