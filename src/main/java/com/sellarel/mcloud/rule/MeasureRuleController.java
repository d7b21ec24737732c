/*
 * Lazily created singleton controller that matches measurement readings against rules and requests
 * report links from the server. Its model is a RuleMatcher built through createModel and
 * createMatcher, and findRule hands a reading to that matcher. requestReportUrl turns one reading
 * into a MeasureUploadTask tagged with its kind and values, while requestAllReportUrl sends one
 * "all" request for a user. Both run the task and pass the server's error code and any "url" field
 * to an OnCompleteListener.
 */
package com.sellarel.mcloud.rule;

import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.dbtable.Rule;
import com.sellarel.mcloud.task.MeasureUploadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureRuleController extends BaseController {

    @Override
    protected Clearable createModel() {
        // The model must stay a RuleMatcher, because findRule casts getModel() back to that type.
        return createMatcher();
    }

    /**
     * 属于最扯淡的单例，里面什么内容都木有，只要能创建一个target对象。
     */
    private MeasureRuleController() {
    }

    private static MeasureRuleController instance;

    /**
     * 通过此方法来确保单例，如果instance存在，当前类有且只有一个hashcode
     * 对象来存储。<br/>
     */
    public static MeasureRuleController getInstance() {
        if (instance == null) {
            instance = new MeasureRuleController();
        }
        return instance;
    }

    /**
     * 由于继承关系建立后，可将Model初始化放置于此方法中执行。
     */
    protected RuleMatcher createMatcher() {
        // Subclasses may override this to supply another matcher, as long as it is a RuleMatcher.
        return new RuleMatcher();
    }

    public Rule findRule(BaseMeasureData data) {
        // Returns the first matching rule from the reading's own rule list, or null;
        // RuleMatcher.matchRule holds the bounds logic.
        return ((RuleMatcher) getModel()).matchRule(data);
    }

    /**
     * @param data     任意一个测量数据
     * @param listener 数据请求结束的回调
     */
    public void requestReportUrl(BaseMeasureData data, final Boolean isMeasure, final OnCompleteListener listener) {

        // A null reading returns at once, and the listener is never called.
        if (data == null) {
            return;
        }

        // The upload targets the owning account's id, unless the reading belongs to a contact
        // person with a non-null id, which then replaces it.
        int userId = data.getBelongAccount().getId();
        if (data.getBelongContactPerson() != null && data.getBelongContactPerson().getContactPersonID() != null) {
            userId = data.getBelongContactPerson().getContactPersonID();
        }

        // Each supported reading type fills the task's value slots in its own order. Any other
        // type leaves the task null, so nothing runs and the listener is not called.
        MeasureUploadTask concreteTask = null;
        if (data instanceof BloodPressure) {
            BloodPressure pressure = (BloodPressure) data;
            // Blood pressure sends high, low and rate in the first three value slots, each turned
            // into a float through its string form.
            concreteTask = new MeasureUploadTask(
                    userId,
                    "bp",
                    Float.parseFloat(String.valueOf(pressure.getHigh())),
                    Float.parseFloat(String.valueOf(pressure.getLow())),
                    Float.parseFloat(String.valueOf(pressure.getRate())),
                    null,
                    null,
                    null,
                    isMeasure);
        } else if (data instanceof BloodOxygen) {
            BloodOxygen oxygen = (BloodOxygen) data;
            // Blood oxygen uses the first two slots for oxygen and rate, so both getters must
            // return non-null values.
            concreteTask = new MeasureUploadTask(
                    userId,
                    "oxy",
                    oxygen.getOxygen().floatValue(),
                    oxygen.getRate().floatValue(),
                    null,
                    null,
                    null,
                    null,
                    isMeasure);

        } else if (data instanceof EarTemperature) {
            EarTemperature temperature = (EarTemperature) data;
            // Ear temperature sends only its temperature, in the first slot.
            concreteTask = new MeasureUploadTask(
                    userId,
                    "et",
                    temperature.getTemperature(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    isMeasure);

        } else if (data instanceof BloodSugar) {
            BloodSugar bloodSugar = (BloodSugar) data;
            // getSugarDisplay must hold a number in text form, such as "5.6" becoming 5.6f, or
            // parseFloat throws. This is the only branch that also passes the measure state and
            // the abnormal flag.
            concreteTask = new MeasureUploadTask(
                    userId,
                    "bs",
                    Float.parseFloat(bloodSugar.getSugarDisplay()),
                    null,
                    null,
                    null,
                    null,
                    ((BloodSugar) data).getMeasureState(),
                    isMeasure, bloodSugar.getAbnormal());

        } else if (data instanceof FetalHeart) {
            FetalHeart fetalHeart = (FetalHeart) data;

            // Fetal heart and fetal movement both put 0f in the first slot and the average, passed
            // through intValue and then cast to float, in the fourth, with the measure duration in
            // the fifth.
            concreteTask = new MeasureUploadTask(userId,
                    "fh",
                    0f,
                    null,
                    null,
                    (float) fetalHeart.getAvgFetal().intValue(),
                    fetalHeart.getMeasureDuration(),
                    null, isMeasure);

        } else if (data instanceof FetalMovement) {
            FetalMovement fetalMovement = (FetalMovement) data;

            concreteTask = new MeasureUploadTask(userId,
                    "fm",
                    0f,
                    null,
                    null,
                    (float) fetalMovement.getAvgFetal().intValue(),
                    fetalMovement.getMeasureDuration(),
                    null, isMeasure);
        }

        // The callback is set before execute, so it is in place when the task completes.
        if (concreteTask != null) {
            concreteTask.setCallback(new TaskCallback() {

                @Override
                public void onPostExecute(int taskid, TaskResult result) {
                    super.onPostExecute(taskid, result);
                    if (listener != null) {
                        // On code 0 the listener receives (0, url), with a null url when "url" is
                        // missing or parsing fails. Any other code
                        // is passed on with a null url.
                        switch (result.getErrorCode()) {
                            case 0:
                                // On code 0 the result is cast to JsonTaskResult, so a success
                                // code must come with a JSON result.
                                JSONObject resultJSON = ((JsonTaskResult) result)
                                        .getJson();
                                String url = null;
                                try {
                                    // Checking isNull as well as has keeps a JSON null value away
                                    // from getString, so url stays null in that case.
                                    if ((resultJSON.has("url") && !resultJSON
                                            .isNull("url"))) {
                                        url = resultJSON.getString("url");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                                listener.onComplete(
                                        0,
                                        url);
                                break;
                            default:
                                listener.onComplete(result.getErrorCode(), null);
                        }
                    }
                }
            });
            concreteTask.execute();
        }
    }

    public void requestAllReportUrl(int userId, final OnCompleteListener listener) {
        // All value slots are null and isMeasure is fixed to true, so only the user id changes
        // between calls.
        MeasureUploadTask concreteTask = new MeasureUploadTask(
                userId,
                "all",
                null,
                null,
                null,
                null,
                null,
                null,
                true);

        concreteTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int taskid, TaskResult result) {
                super.onPostExecute(taskid, result);
                if (listener != null) {
                    // As in requestReportUrl, the listener is always called. It gets (0, null)
                    // when "url" is missing or parsing fails.
                    String url = null;
                    // Only code 0 reads the JSON. For any other code the switch does nothing and
                    // url stays null, so the listener gets (code, null).
                    switch (result.getErrorCode()) {
                        case 0:
                            JSONObject resultJSON = ((JsonTaskResult) result)
                                    .getJson();
                            try {
                                if ((resultJSON.has("url") && !resultJSON
                                        .isNull("url"))) {
                                    url = resultJSON.getString("url");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    listener.onComplete(result.getErrorCode(),
                            url);
                }
            }
        });
        concreteTask.execute();

    }
}
