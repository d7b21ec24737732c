/*
 * Shows the measured items of one urinalysis record in a ListView inside MeasureDataActivity. bind
 * stores the record and gives its show-item list to the adapter. Tapping any row opens that
 * record's detail through the urine module.
 */
package com.sellarel.cloud.measure.urinalysis.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.urinalysis.adapter.UrinalysisItemAdapter;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

public class UrinalysisListView {

    private ListView listView;

    Urinalysis selectedRecord = null;

    private MeasureDataActivity activity;

    private MeasureModule<?> module;
    private UrinalysisItemAdapter adapter;

    public UrinalysisListView(View view) {

        initViews(view);

        // The view's context must be a MeasureDataActivity, or this cast throws.
        activity = (MeasureDataActivity) view.getContext();
        module = ModuleManager.getInstance().getCurrentModule(MeasureDevice2.URINE);

    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail shown is that of the bound record, whatever row was tapped;
                // selectedRecord is set only by bind, so bind must come first.
                final String uuid = selectedRecord.getMeasureUID();
                activity.setDetailShown(true);
                activity.showDetail(module.obtainSingleDetail(uuid));
            }
        });

        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                 return false;
             }
        });

        // The adapter is created with no items; bind supplies them.
        adapter = new UrinalysisItemAdapter(null);
        listView.setAdapter(adapter);
    }

    public void bind(Object item) {

        selectedRecord = (Urinalysis) item;
        adapter.setItems(selectedRecord.getShowItemList());
    }

}
