/*
 * Starts the medication reminder network tasks (add, list, load one, delete, update, alarm reload)
 * and routes their results back. Each method builds a task, attaches a TaskCallback that acts on
 * the finished result, adds a progress dialog where a context is given, then calls execute.
 * Results reach callers through an OnCompleteListener; loadMedication also posts to the EventBus,
 * and scheduleAlarms feeds the list into AlarmClockManager instead. Every callback except the one
 * in addMedication acts only on error code 0, so those listeners stay silent on failure.
 */
package com.sellarel.medication.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.alarm.store.AlarmClockManager;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.R;
import com.sellarel.medication.event.MedicationEvent;
import com.sellarel.medication.task.MedicationAddTask;
import com.sellarel.medication.task.MedicationDeleteTask;
import com.sellarel.medication.task.MedicationLoadTask;
import com.sellarel.medication.task.MedicationSaveTask;
import com.sellarel.medication.util.AlarmScheduler;
import com.sellarel.widget.CustomDialogProgressWithImage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicationService {
    private static MedicationService instance;

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static MedicationService getInstance() {
        if (instance == null) {
            instance = new MedicationService();
        }
        return instance;
    }

    /**
     * @param context
     * @param token
     * @param medication
     */
    @SuppressLint("NewApi")
    public synchronized boolean addMedication(Context context,
                                              String token, final Medication medication
            , final OnCompleteListener listener) {
        MedicationAddTask task = new MedicationAddTask(token,
                medication);
        task.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int event, TaskResult taskResult) {
                super.onPostExecute(event, taskResult);
                try {
                    switch (taskResult.getErrorCode()) {
                        case 0:
                            JSONObject jsonObject = ((JsonTaskResult) taskResult).getJsonObject();
                            // On success the reply's "up" object, when present and not null,
                            // carries the new record's id. That id is copied into the same
                            // Medication the caller passed in; without it the medicine id stays as
                            // it was.
                            if (jsonObject.has("up") && !jsonObject.isNull("up")) {
                                JSONObject innerObj = jsonObject.getJSONObject("up");
                                medication.setMedicineID(innerObj.getInt("id"));
                            }

                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The listener is called for every error code and also after a JSONException, each
                // time with the caller's medication object, so callers must check the code to tell
                // success from failure.
                if (null != listener) {
                    listener.onComplete(taskResult.getErrorCode(), medication);
                }
            }
        });
        // With a null context the task runs without a progress dialog.
        if (context != null) {
            task.setProgressHandler(new CustomDialogProgressWithImage(context,
                    context.getString(R.string.medication_adding_text),
                    context.getResources().getDrawable(R.drawable.set_ic_load)));
        }
        task.execute();
        // Returns true once the task has been started; the outcome is not known at this point.
        return true;
    }

    /**
     * 拉取闹钟并调度设置
     *
     * @param context
     * @param accountId
     * @param account
     */
    public static void scheduleAlarms(final Context context, final int accountId,
                                      final Account account) {
        // The callback captures the application context rather than the caller's, so the pending
        // task does not hold on to a finished activity.
        final Context appContext = context.getApplicationContext();
        // Loads the list with isHistory "N" and no progress dialog, so it can run without a
        // visible screen.
        final MedicationLoadTask loadTask = new MedicationLoadTask((ProgressHandler) null, account.getAccessToken(), "N");
        loadTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int event, TaskResult taskResult) {
                super.onPostExecute(event, taskResult);
                switch (taskResult.getErrorCode()) {
                    case 0:
                        JSONObject jObject = ((JsonTaskResult) taskResult).getJsonObject();
                        try {
                            // The "root" array becomes MedicineItem objects, which AlarmScheduler
                            // turns into alarm clocks for the account. AlarmClockManager then
                            // replaces the alarms stored under accountId asynchronously. On a JSON
                            // error or a nonzero code, replaceAlarmsAsync is not called and the
                            // stored alarms stay as they were.
                            ArrayList<MedicineItem> list = MedicineItem.convertJsonArray(jObject.getJSONArray("root"));
                            AlarmClockManager.getInstance().replaceAlarmsAsync(appContext,
                                    accountId,
                                    AlarmScheduler.buildAlarmClocks(appContext, list,account));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        loadTask.execute();
    }

    /**
     * 获取用药提醒列表
     *
     * @param context
     * @param token
     * @param isHistory
     */
    public void loadMedicineList(Context context,
                                 String token,
                                 final String isHistory, final OnCompleteListener jsonListener) {
        // Both context and jsonListener must be non-null, because the dialogs and the result
        // callback use them without checks.
        final MedicationLoadTask loadTask = new MedicationLoadTask(new CustomDialogProgress(context,
                context.getString(R.string.searing_list_text)), token, isHistory);
        loadTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int event, TaskResult taskResult) {
                super.onPostExecute(event, taskResult);
                switch (taskResult.getErrorCode()) {
                    case 0:
                        JSONObject rootObject = ((JsonTaskResult) taskResult)
                                .getJsonObject();
                        try {
                            // An isHistory of "Y", in any letter case, reads the reply as a list
                            // of Medication lists. Any other value, including null, reads the
                            // "root" array as a flat MedicineItem list. The listener is not called
                            // on a JSON error or a nonzero code.
                            if (null != isHistory && isHistory.equalsIgnoreCase("Y")) {
                                ArrayList<ArrayList<Medication>> list = Medication.convertMedicationHistoryJSONObject(rootObject);
                                jsonListener.onComplete(taskResult.getErrorCode(), list);
                            } else {
                                ArrayList<MedicineItem> list = MedicineItem.convertJsonArray(rootObject.getJSONArray("root"));
                                jsonListener.onComplete(taskResult.getErrorCode(), list);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }

            }
        });
        loadTask.setProgressHandler(new CustomDialogProgressWithImage(context,
                context.getString(R.string.medication_loading_text),
                context.getResources().getDrawable(R.drawable.set_ic_load)));
        loadTask.execute();
    }

    /**
     * 加载药品提醒
     *
     * @param context
     * @param token
     * @param isHistory
     * @param medicineId
     * @param jsonListener
     */
    public void loadMedication(Context context, String token, String isHistory, String medicineId, final OnCompleteListener jsonListener) {
        // Fetches a single reminder selected by medicineId.
        final MedicationLoadTask loadTask = new MedicationLoadTask(token, isHistory, medicineId);
        loadTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int event, TaskResult taskResult) {
                super.onPostExecute(event, taskResult);
                switch (taskResult.getErrorCode()) {
                    case 0:
                        final JsonTaskResult jsonTaskResult = (JsonTaskResult) taskResult;
                        JSONObject jObject = jsonTaskResult.getJsonObject();
                        Medication m = Medication.parse(jObject, new Medication());
                        // A successful result is delivered twice: first as a MedicationEvent on
                        // the default EventBus for any subscriber, then to jsonListener if one was
                        // given. A failure produces neither.
                        EventBus.getDefault().post(new MedicationEvent(m));
                        if (jsonListener != null) {
                            jsonListener.onComplete(jsonTaskResult.getErrorCode(), m);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        if (context != null) {
            loadTask.setProgressHandler(new CustomDialogProgressWithImage(context,
                    context.getString(R.string.medication_loading_text),
                    context.getResources().getDrawable(R.drawable.set_ic_load)));
        }
        loadTask.execute();
    }


    /**
     * 删除用药提醒
     *
     * @param context
     * @param accessToken
     * @param medicineId
     */
    public void deleteMedication(Context context, String accessToken, String medicineId, final OnCompleteListener jsonListener) {
        final MedicationDeleteTask deleteTask = new MedicationDeleteTask(accessToken, medicineId);
        deleteTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int event, TaskResult taskResult) {
                super.onPostExecute(event, taskResult);
                // Success passes code 0 with a null payload, since a delete returns no data.
                switch (taskResult.getErrorCode()) {
                    case 0:
                        if (jsonListener != null) {
                            jsonListener.onComplete(taskResult.getErrorCode(), null);
                        }
                        break;
                    default:
                        break;
                }

            }

        });
        // With a null context the delete runs without a progress dialog.
        if (context != null) {
            deleteTask.setProgressHandler(new CustomDialogProgressWithImage(context,
                    context.getString(R.string.medication_deleting_text),
                    context.getResources().getDrawable(R.drawable.set_ic_load)));
        }
        deleteTask.execute();
    }

    /**
     * 更新用药提醒
     *
     * @param context
     * @param accessToken
     * @param medicineId
     * @param medicineName
     * @param frequency
     * @param setting
     * @param unit
     * @param clock
     * @param drugId
     * @param startTime
     * @param stopTime
     * @param enabled
     * @param clock2
     * @param restNum
     * @param listener
     */
    public void updateMedication(Context context, String accessToken,
                                 int medicineId,
                                 String medicineName,
                                 int frequency, String setting,
                                 String unit, boolean clock,
                                 int drugId, String startTime, String stopTime,
                                 boolean enabled, boolean clock2,
                                 String restNum,
                                 final OnCompleteListener listener) {
        // Arguments are passed by position. Adjacent ones share types (startTime/stopTime,
        // enabled/clock2), so a reordering still compiles but swaps values.
        // The medicine id is not sent; the medicine is saved under its name.
        final MedicationSaveTask updateTask = new MedicationSaveTask(
                accessToken, frequency, setting, drugId, unit, medicineName,
                clock, Float.parseFloat(restNum), startTime, stopTime, clock2, enabled, null);
        // Float.parseFloat(restNum) above runs before any task exists. A non-numeric restNum
        // throws NumberFormatException and a null one throws NullPointerException, both straight
        // to the caller, and nothing is sent.
        updateTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int event, TaskResult taskResult) {
                super.onPostExecute(event, taskResult);
                switch (taskResult.getErrorCode()) {
                    case 0:
                        final JsonTaskResult jsonTaskResult = (JsonTaskResult) taskResult;
                        if (null != listener) {
                            // On success the listener gets the raw JSON reply, not a parsed
                            // Medication.
                            listener.onComplete(jsonTaskResult.getErrorCode(), jsonTaskResult.getJsonObject());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        if (context != null) {
            updateTask.setProgressHandler(new CustomDialogProgressWithImage(context,
                    context.getString(R.string.medication_updating_text),
                    context.getResources().getDrawable(R.drawable.set_ic_load)));
        }
        updateTask.execute();
    }
}
