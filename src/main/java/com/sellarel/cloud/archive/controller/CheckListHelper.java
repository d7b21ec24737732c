/*
 * Static helpers for the check-list feature: fetching check items from the server, saving new
 * measurement records locally, and mapping a value type and state code to the choice labels shown
 * for them. Network calls go through a lazily created CheckListApi or a NetworkQueryTask with a
 * progress dialog; results come back as an Observable or through an OnCompleteListener. Each save
 * method builds a CheckListFactor for the current account with state flag 1 and action flag 1001,
 * invalidates it, and flushes it into the check-list module's keyed cache, the cache
 * CheckListController's addBlankFactor also writes to.
 */
package com.sellarel.cloud.archive.controller;

import android.content.Context;
import android.content.res.Resources;

import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.archive.api.CheckListApi;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.NetworkQueryTask;
import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

import rx.Observable;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CheckListHelper 尿检辅助工具方法集
 */
public class CheckListHelper {

    private static CheckListApi checkListService;

    /**
     * Created on first use and reused; the class-level lock keeps two threads from each creating a
     * service.
     */
    protected synchronized static CheckListApi getCheckListService() {
        if (checkListService == null)
            checkListService = ApiManager.createService(CheckListApi.class);
        return checkListService;
    }


    public static Observable<List<CheckListFactor.CheckFactor>> loadCheckFactors(String aid) {
        // The raw call is passed through ApiManager's shared transformer before callers subscribe.
        return getCheckListService().fetchCheckList(aid).compose(ApiManager.<List<CheckListFactor.CheckFactor>>apiTransformer());
    }

    /**
     * 任务-列表请求
     *
     * @param context
     * @param aid
     * @param state
     * @param l       返回值回调,传递结果为
     *                查询成功:List<{@link CheckListFactor.CheckFactor}>
     *                查询失败:null
     */
    public static void requestCheckList(Context context, String aid, final String state, final OnCompleteListener l) {
        // The task runs with a progress dialog and sends aid and state; the listener, which may be
        // null, gets the parsed list or null.
        NetworkQueryTask networkQueryTask = new NetworkQueryTask(new CustomDialogProgress(context, "列表请求中"), aid, state);
        networkQueryTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int taskId, TaskResult result) {
                super.onPostExecute(taskId, result);
                switch (result.getErrorCode()) {
                    // Error code 0 is the only case that parses, reading the list from the "root"
                    // array of the JSON answer.
                    case 0: {
                        JSONObject ret = ((JsonTaskResult) result).getJsonObject();

                        try {
                            List<CheckListFactor.CheckFactor> list = CheckListFactor.CheckFactor.convertJsonArray(ret.getJSONArray("root"));
                            if (l != null) {
                                l.onComplete(result.getErrorCode(), list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An answer without a readable list fails as an unreadable answer.
                            if (l != null) {
                                l.onComplete(10005, null);
                            }
                        }

                        break;
                    }
                    // Any other error code is passed through unchanged with no data.
                    default:
                        if (l != null) {
                            l.onComplete(result.getErrorCode(), null);
                        }
                        break;
                }

            }
        });
        networkQueryTask.execute();
    }

    /**
     * 保存测量结果至本地数据库(包含测量记录)
     *
     * @param params ruleItems, imagePath, typeObjectState, time, type ,remark
     *               items, 测量项数组,List<>
     *               imagePath,图片路径
     *               typeObjectState,值缩写
     *               time,测量时刻
     *               type,检测项描述
     *               remark,备注
     * @return
     */
    public static CheckListFactor saveMeasuredFactor(Object... params) {
        // params must hold, in order, a List of check items, the image path, the value origin
        // string, a Date, the value type and the remark; too few entries or a wrong type throws
        // before anything is flushed.
        CheckListFactor checkListFactor = new CheckListFactor();
        checkListFactor.setTestCreateData(false);
        checkListFactor.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
        checkListFactor.setUploadFile((String) params[1]);
        checkListFactor.setValueOrigin((String) params[2]);
        // One Date drives both the yyyyMMddHHmmss value date, which CheckListController turns into
        // its paging key, and the measure UID, so both describe the same moment.
        checkListFactor.setValueDate(DateUtils.format(((Date) params[3]).getTime(), "yyyyMMddHHmmss"));
        checkListFactor.setMeasureUID(MeasureUtil.createMeasureUID(((Date) params[3]).getTime()));
        checkListFactor.setValueType((String) params[4]);
        checkListFactor.setReadme((String) params[5]);
        checkListFactor.setAbnormal(0);
        // The item label comes from getTypeName, read after the value type has been set.
        checkListFactor.setItemLabel(checkListFactor.getTypeName());
        checkListFactor.setStateFlag(1);
        checkListFactor.setActionFlag(1001);
        checkListFactor.setLocation(CloudLocationClient.getInstance().getLocation());
        List checkList = (List) params[0];
        checkListFactor.invalidate();
        // The check items are written into the record's JSON after invalidate and before the
        // flush, so the flushed row carries them.
        CheckListFactor.parseCheckList2Json(checkListFactor, checkList);
        // Only the flush happens here; unlike addBlankFactor, no refresh is started.
        ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl().getKeyedCache().flush(checkListFactor);
        return checkListFactor;
    }

    /**
     * 保存测量结果至本地数据库
     *
     * @param type       检测结果名称
     * @param photo      图片路径
     * @param createDate 测量日期
     * @return
     */
    public static CheckListFactor saveFactor(String type, String photo, Date createDate) {
        // Saves a photo-only record: no origin value, remark, item label or check-item JSON is
        // set, and createDate supplies both the value date and the measure UID.
        CheckListFactor checkListFactor = new CheckListFactor();
        checkListFactor.setTestCreateData(false);
        checkListFactor.setMeasureUID(MeasureUtil.createMeasureUID(createDate.getTime()));
        checkListFactor.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
        checkListFactor.setUploadFile(photo);
        checkListFactor.setValueDate(DateUtils.format(createDate.getTime(), "yyyyMMddHHmmss"));
        checkListFactor.setValueType(type);
        checkListFactor.setAbnormal(0);
        checkListFactor.setStateFlag(1);
        checkListFactor.setActionFlag(1001);
        checkListFactor.setLocation(CloudLocationClient.getInstance().getLocation());
        checkListFactor.invalidate();

        ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl().getKeyedCache().flush(checkListFactor);
        return checkListFactor;
    }

    /**
     * 保存自定义结果到本地
     *
     * @param factValue  实测值
     * @param type       名字
     * @param photo      图片文件路径
     * @param remark     备注
     * @param createDate 测量日期
     * @return
     */
    public static CheckListFactor saveCustomFactor(String factValue, String type, String photo, String remark, Date createDate) {
        CheckListFactor checkListFactor = new CheckListFactor();
        checkListFactor.setTestCreateData(false);
        checkListFactor.setMeasureUID(MeasureUtil.createMeasureUID(createDate.getTime()));
        checkListFactor.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
        checkListFactor.setUploadFile(photo);
        checkListFactor.setValueOrigin(factValue);
        checkListFactor.setReadme(remark);
        checkListFactor.setValueDate(DateUtils.format(createDate.getTime(), "yyyyMMddHHmmss"));
        // Custom results always use value type CUSTOM, keep the caller's name as the item label
        // and store factValue as the origin value.
        checkListFactor.setValueType("CUSTOM");
        checkListFactor.setItemLabel(type);
        checkListFactor.setAbnormal(0);
        checkListFactor.setStateFlag(1);
        checkListFactor.setActionFlag(1001);
        checkListFactor.setLocation(CloudLocationClient.getInstance().getLocation());
        checkListFactor.invalidate();

        ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl().getKeyedCache().flush(checkListFactor);
        return checkListFactor;
    }

    /**
     * 通过结果获取结果表（双选框选择项）
     *
     * @param context
     * @param valueType
     * @param valueType_state
     * @return
     */
    public static String[] getRuleItems(Context context, String valueType, final String valueType_state) {
        // Returns null whenever no case matches, so callers must handle a missing list; valueType
        // must be non-null because a switch on a null String throws NullPointerException, and so
        // must valueType_state for types with an inner switch.
        String[] items = null;
        Resources res = context.getResources();
        switch (valueType) {
            // In RT the nine listed states share one rule array and COL has its own; any other
            // state leaves null.
            case "RT":
                switch (valueType_state) {
                    case "BLD":
                    case "LE":
                    case "PRO":
                    case "BIL":
                    case "UBG":
                    case "NIT":
                    case "GLU1":
                    case "TUR":
                    case "KET":
                        items = res.getStringArray(R.array.check_list_rt_rules_bld);
                        break;
                    case "COL":
                        items = res.getStringArray(R.array.check_list_rt_rules_col);
                        break;
                }
                break;
            // For HBS the five listed states get no list, and any other state gets the
            // select_item_negative_positive array.
            case "HBS":
                switch (valueType_state) {
                    case "HBSAG":
                    case "HBSAB":
                    case "HBEAG":
                    case "HBEAB":
                    case "HBCAB":
                        break;
                    default:
                        items = res.getStringArray(R.array.select_item_negative_positive);
                        break;
                }
                break;
            // GRAD1, GRAD2, CGSX and BKV ignore the state and use the same
            // select_item_negative_positive array.
            case "GRAD1":
            case "GRAD2":
                items = context.getResources().getStringArray(R.array.select_item_negative_positive);
                break;
            case "BT":
                switch (valueType_state) {
                    case "ABO":
                        items = context.getResources().getStringArray(R.array.check_list_bt_rules_abo);
                        break;
                    case "RH":
                        items = context.getResources().getStringArray(R.array.select_item_negative_positive);
                        break;
                }
                break;
            // FR gives COLOR, CHARACTER and OB their own arrays, and the seven other listed states
            // share the blood array.
            case "FR":
                switch (valueType_state) {
                    case "COLOR":
                        items = context.getResources().getStringArray(R.array.check_list_fr_rules_color);
                        break;
                    case "CHARACTER":
                        items = context.getResources().getStringArray(R.array.check_list_fr_rules_character);
                        break;
                    case "BLOOD":
                    case "MUCUS-":
                    case "PUS":
                    case "DDTF":
                    case "RBC1":
                    case "WBC":
                    case "PC":
                        items = context.getResources().getStringArray(R.array.check_list_fr_rules_blood);
                        break;
                    case "OB":
                        items = context.getResources().getStringArray(R.array.check_list_fr_rules_ob);
                        break;
                }

                break;
            case "CGSX":
                items = context.getResources().getStringArray(R.array.select_item_negative_positive);
                break;

            // ARC uses separate arrays for EF and DF, while RIV reuses the negative/positive
            // array.
            case "ARC":
                switch (valueType_state) {
                    case "EF":
                        items = context.getResources().getStringArray(R.array.ef_item);
                        break;
                    case "DF":
                        items = context.getResources().getStringArray(R.array.df_item);
                        break;
                    case "RIV":
                        items = context.getResources().getStringArray(R.array.select_item_negative_positive);
                        break;
                }
                break;
            case "BKV":
                items = context.getResources().getStringArray(R.array.select_item_negative_positive);
                break;


        }
        return items;
    }
}
