/*
 * Fetches medication data with a MedicationLoadTask, passing the account's access token and the
 * caller's flag, and delivers the outcome only as an event on the default EventBus. With flag "Y"
 * in either letter case the reply becomes grouped Medication history in a MedicationHistoryEvent.
 * With any other flag, including null, the "root" array becomes a list of MedicineItems in a
 * MedicineItemListEvent. ReloadContract and DetailLoadContract share the load signature, so this
 * single implementation answers both.
 */
package com.sellarel.medication.model2;

import android.content.Context;

import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.R;
import com.sellarel.medication.event.MedicationHistoryEvent;
import com.sellarel.medication.event.MedicineItemListEvent;
import com.sellarel.medication.task.MedicationLoadTask;
import com.sellarel.widget.CustomDialogProgressWithImage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicationLoader implements ReloadContract.Callback, DetailLoadContract.Callback {

    @Override
    public void load(final Context context, final Account account, final String flag) {
        // Requires a non-null account, since getAccessToken is called on it while building the
        // task.
        MedicationLoadTask task = new MedicationLoadTask(new
                CustomDialogProgress(context, context.getString(R.string.searing_list_text)), account.getAccessToken(), flag);
        task.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int order, TaskResult result) {
                super.onPostExecute(order, result);

                // The switch has one case, 0; nonzero error codes reach no branch and post no
                // event.
                switch (result.getErrorCode()) {
                    case 0: {
                        // The cast holds only if a successful TaskResult is a JsonTaskResult;
                        // otherwise ClassCastException is thrown.
                        JsonTaskResult jsonTaskResult = (JsonTaskResult) result;
                        JSONObject jsonObject = jsonTaskResult.getJsonObject();
                        try {
                            if (flag != null && flag.equalsIgnoreCase("Y")) {
                                // 这里是查询历史记录
                                ArrayList<ArrayList<Medication>> list = Medication.convertMedicationHistoryJSONObject(jsonObject);
                                EventBus.getDefault().post(new MedicationHistoryEvent(list));
                            } else {
                                ArrayList<MedicineItem> items = MedicineItem.convertJsonArray(jsonObject.getJSONArray("root"));
                                EventBus.getDefault().post(new MedicineItemListEvent(items));
                            }
                        } catch (JSONException e) {
                            // A JSONException, such as a missing "root" array, is printed and no
                            // event is posted.
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
        task.setProgressHandler(new CustomDialogProgressWithImage(context, context.getString(R.string.medication_loading_text)
                , context.getResources().getDrawable(R.drawable.set_ic_load)));
        task.execute();
    }
}
