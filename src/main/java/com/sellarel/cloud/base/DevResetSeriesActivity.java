/*
 * Debug screen that builds, in code, one button for each MeasureDevice2 value, labelled with that
 * device's label. Pressing a button stores 0 as that device's value in the ModuleSyncCache
 * singleton, which the button text calls resetting its series. The list follows the enum, so
 * adding a device adds a button without changing this class.
 */
package com.sellarel.cloud.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sellarel.cloud.base.controller.module.ModuleSyncCache;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;

public class DevResetSeriesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollView common = new ScrollView(getBaseContext());
        common.setFillViewport(true);

        LinearLayout linearLayout = new LinearLayout(getBaseContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        common.addView(linearLayout);

        if (MeasureDevice2.values() != null)
            for (final MeasureDevice2 it : MeasureDevice2.values()) {

                Button item = new Button(getBaseContext());
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                item.setText("重置" + it.getLabel() + "series");
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes the long 0 for this device only. The other devices' stored values
                        // are left as they are.
                        ModuleSyncCache.getInstance().storeModuleValue(it, 0l);
                    }
                });
                linearLayout.addView(item);
            }

        setContentView(common);
    }
}
