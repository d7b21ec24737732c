/*
 * Binds one grid tile to a MeasureModule and decides what a tap does. A tap on the icon is ignored
 * if DoubleClickGuard reports a double click. Otherwise it opens device settings for the add tile,
 * closes the activity for a placeholder, or shows a wait message for a module that is not public.
 * Any other module starts measuring for the held contact person and closes the activity. A tap
 * elsewhere on the tile closes the activity, and the casts to Activity require the view to have
 * been inflated with an Activity context.
 */
package com.sellarel.cloud.comp.detect.equipment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.setting.SettingManagerDeviceActivity;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.util.DoubleClickGuard;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class EquipmentItemHolder extends BaseViewHolder {

    private Context context;

    private ImageView icon;

    private View itemView;

    private ContactPerson person;

    public EquipmentItemHolder(View view, ContactPerson person) {
        super(view);
        this.itemView = view;
        this.person = person;
        this.context = view.getContext();
    }

    @Override
    public void init(View itemView) {
        icon = (ImageView) itemView.findViewById(R.id.equipment_icon);
    }

    @Override
    public void fillFromItem(Object item) {

        // Listeners are replaced on each fill because a recycled holder may now show another
        // module.
        final MeasureModule<?> module = ((MeasureModule<?>) item);

        icon.setImageResource(module.getGenerationDrawableId());

        // 点击仪器图标：新增、占位、未开放或开始测量
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DoubleClickGuard.isDoubleClick()) {

                    // Tiles are told apart by display name, matched against the same strings
                    // EquipmentGridAdapter gives its add and placeholder tiles. These checks run
                    // before isPublic, so those tiles never show the wait message.
                    if ( TextUtils.equals(module.getName(), context.getString(R.string.action_add))) {
                        openDeviceSettings();
                    } else if ( TextUtils.equals(module.getName(), context.getString(R.string.place_holder))) {
                        ((Activity) context).finish();
                    } else if (!module.isPublic()) {
                        Toasts.showMessage(context, context.getString(R.string.wait));
                    } else {
                        startMeasure(module);
                    }

                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });

    }

    /**
     * 打开添加设备界面
     */
    private void openDeviceSettings() {
        Intent addbtnIntent = new Intent(context, SettingManagerDeviceActivity.class);
        context.startActivity(addbtnIntent);
    }

    /**
     * 打开测量设备界面
     */
    private void startMeasure(MeasureModule<?> module) {
        MeasureProxy<?> proxy = module.getMeasureFragmentProxy(person);
        // Finishing right after the start leaves the measure screen in place of this one.
        MeasureActivity.start(context, proxy);
        ((Activity) context).finish();
    }

}
