/*
 * Shows a health questionnaire as a list and submits the answers. The static loadQAHealthList
 * fetches the questions through SubmitQAHealthTask with no answers. It saves the list, type, id,
 * completion flag and callback in TemporaryData, then starts the activity. preLoadData reads those
 * keys back and builds the adapter, and initUI binds the adapter or closes the screen with a toast
 * when no list arrived. Tapping the right action-bar button sends the adapter's list back through
 * the same task, with the stored type and id; on success the task copies cached profile values
 * into the current account and then notifies the callback.
 */
package com.sellarel.cloud.comp.cloudwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.task.SubmitQAHealthTask;
import com.sellarel.cloud.comp.cloudwebview.adapter.QAHealthAdapter;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.Logger;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答设置页面。
 * <p/>
 * QAHealthAdapter 负责显示和填充具体项值。
 */
public class QAHealthActivity extends BasePermissionActivity implements View.OnClickListener {

    /**
     * Default heading. preLoadData replaces it with the "webview_title" entry from TemporaryData
     * when that key exists, which happens before initActionbar reads it.
     */
    private String title = CloudApplication.getStringById(R.string.health_assessment);

    /**
     * Starts the screen with an empty intent. Every input travels through TemporaryData, so the
     * KEY_ entries must be saved before this call, as loadQAHealthList does.
     */
    public static void callMe(Context context) {
        context.startActivity(new Intent(context, QAHealthActivity.class));
    }

    /**
     * 配置问题列表
     */
    private List<QAHealth> qaList;
    /**
     * These values come only from TemporaryData in preLoadData and are handed unchanged to
     * answerQAHealthList on submit; any whose key is absent stays null.
     */
    private String qaType;
    private Integer qaOtherId;
    private Boolean isComplete;
    private OnCompleteListener callback;

    /**
     * （标识）开启该页面
     */
    public static final String KEY_QA_LIST = "key_qa_list";
    /**
     * loadQAHealthList saves under these keys and preLoadData reads under the same constants, so
     * the two sides must stay in step.
     */
    public static final String KEY_QA_TYPE = "key_qa_type";
    public static final String KEY_QA_OTHER_ID = "key_qa_other_id";
    public static final String KEY_QA_FULL = "key_qa_full";
    public static final String KEY_QA_CALLBACK = "key_qa_callback";

    @SuppressLint("InlinedApi")
    private void initActionbar() {
        // Replaces the action bar with a custom layout that holds the title, a back button and a
        // confirm button; both buttons reach onClick and are told apart by view id.
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View v = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
        TextView tv_title_common = (TextView) v.findViewById(R.id.actionbar_title);
        tv_title_common.setText(title);
        ImageButton back_common = (ImageButton) v.findViewById(R.id.actionbar_left);
        back_common.setImageResource(R.drawable.public_ic_back);
        back_common.setOnClickListener(this);
        ImageButton next_common = (ImageButton) v.findViewById(R.id.actionbar_right);
        next_common.setImageResource(R.drawable.personalinformationview_ic_ok);
        next_common.setOnClickListener(this);

        actionBar.setCustomView(v, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // When the custom view sits inside a Toolbar, zeroing its content insets lets the
        // MATCH_PARENT layout span the full bar width.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            ((Toolbar) (actionBar.getCustomView().getParent())).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);

        if (TemporaryData.containsKey("webview_title")) {
            title = (String) TemporaryData.get("webview_title");
        }

        // The adapter is created only when a non-null list is stored; initUI treats a null adapter
        // as a failed load.
        if (TemporaryData.containsKey(KEY_QA_LIST)) {
            qaList = (List<QAHealth>) TemporaryData.get(KEY_QA_LIST);
            if (qaList != null) {
                // setContent removes unsupported rows from this same list object.
                adapter = new QAHealthAdapter(this);
                adapter.setContent(qaList);
            }
        }

        if (TemporaryData.containsKey(KEY_QA_TYPE)) {
            qaType = (String) TemporaryData.get(KEY_QA_TYPE);
        }

        if (TemporaryData.containsKey(KEY_QA_OTHER_ID)) {
            qaOtherId = (Integer) TemporaryData.get(KEY_QA_OTHER_ID);
        }

        // loadQAHealthList stores null under this key, so on that path isComplete ends up null
        // either way.
        if (TemporaryData.containsKey(KEY_QA_FULL)) {
            isComplete = (Boolean) TemporaryData.get(KEY_QA_FULL);
        }

        if (TemporaryData.containsKey(KEY_QA_CALLBACK)) {
            callback = (OnCompleteListener) TemporaryData.get(KEY_QA_CALLBACK);
        }
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();

        initActionbar();
        setContentView(R.layout.activity_qahealth_setting);

        // The ListView can only be found after setContentView has inflated the layout that
        // contains it.
        lv = (ListView) findViewById(R.id.lv_qa);

    }

    private QAHealthAdapter adapter;
    private ListView lv;

    @Override
    protected void initUI() {
        super.initUI();

        // A null adapter means no list was handed over, so the screen shows a failure toast and
        // closes instead of showing an empty list.
        if (adapter != null) {
            lv.setAdapter(adapter);
        } else {
            Toasts.showMessage(getApplicationContext(), getString(R.string.pull_questionnaire_failure));
            finish();
        }
    }

    /**
     * 拉取问答列表。
     */
    @Deprecated
    public static void loadQAlist(final Context context, final String profileName, final Integer profileVal, final Boolean isComplete, final OnCompleteListener callback) {

        // Fetches questions without opening the screen, passing null as the answer list. The
        // callback runs for every result code and gets the parsed list only on code 0, otherwise
        // null.
        String accesstoken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        SubmitQAHealthTask task = new SubmitQAHealthTask(accesstoken, profileName, null, profileVal, isComplete);
        task.setCallback(new TaskCallback() {

            @Override
            public void onPostExecute(int headerCode, TaskResult result) {
                super.onPostExecute(headerCode, result);

                List<QAHealth> qaList = null;

                switch (result.getErrorCode()) {
                    case 0:
                        JsonTaskResult results = (JsonTaskResult) result;
                        qaList = QAHealth.createQAHealthList(results);
                        break;
                    // Code 10001 shows a load-failure toast and then falls through to default, so
                    // the generic error toast follows it.
                    case 10001:
                        Toasts.showMessage(context, context.getResources().getString(R.string.pull_questionnaire_failure));
                    default:
                        ErrorDialogHelper.showErrorToast(context, 13, result.getErrorCode());
                        break;
                }

                if (callback != null) {
                    callback.onComplete(result.getErrorCode(), qaList);
                }
            }
        });
        task.execute();
    }

    /**
     * 拉取问答列表，成功后打开问答页面。
     */
    public static void loadQAHealthList(final Context context, final String profileName, final Integer profileVal, final Boolean isComplete, final OnCompleteListener callback) {

        String accesstoken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        SubmitQAHealthTask task = new SubmitQAHealthTask(accesstoken, profileName, null, profileVal, isComplete);
        // Unlike loadQAlist, this shows a loading dialog while the request runs.
        task.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(R.string.punlic_loading)));
        task.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int headerCode, TaskResult result) {
                super.onPostExecute(headerCode, result);

                List<QAHealth> qaList;
                switch (result.getErrorCode()) {
                    case 0:
                        JsonTaskResult tmp = (JsonTaskResult) result;
                        qaList = QAHealth.createQAHealthList(tmp);
                        // Only a non-empty list opens the screen. A null or empty parse result
                        // goes to the callback with a null list, and the screen never opens.
                        if (qaList != null && qaList.size() > 0) {
                            TemporaryData.save(KEY_QA_LIST, qaList);
                            TemporaryData.save(KEY_QA_TYPE, profileName);
                            TemporaryData.save(KEY_QA_OTHER_ID, profileVal);
                            // Stores null for the completion flag, so later submits from this
                            // screen pass null as isComplete.
                            TemporaryData.save(KEY_QA_FULL, null);
                            TemporaryData.save(KEY_QA_CALLBACK, callback);
                            callMe(context);
                        } else {
                            if (callback != null) {
                                callback.onComplete(result.getErrorCode(), null);
                            }
                        }
                        break;
                    // On any nonzero code only toasts are shown; the callback is not called on
                    // this path.
                    case 10001:
                        Toasts.showMessage(context, context.getResources().getString(R.string.pull_questionnaire_failure));
                    default:
                        ErrorDialogHelper.showErrorToast(context, 13, result.getErrorCode());
                        break;
                }
            }
        });
        task.execute();
    }

    private void print(List<QAHealth> list) {

        // Logs each answer as key:value at error level, or a single line when the list is null.
        if (list == null) {
            Logger.e(QAHealthActivity.class.getSimpleName(), "empty answers.");
        } else {
            for (QAHealth item : list) {
                Logger.e(QAHealthActivity.class.getSimpleName(), item.getProfileidKey() + ":" + item.getProfileidValue());
            }
        }

    }

    /**
     * 回答问卷
     */
    public void answerQAHealthList(final Context context, List<QAHealth> qaList, String profileName, final Integer profileVal, final Boolean isComplete, final OnCompleteListener callback) {
        print(qaList);

        // Submits through the same task used for fetching, this time with the answer list. The
        // callback runs only on code 0 and receives a null list.
        String accesstoken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        SubmitQAHealthTask task = new SubmitQAHealthTask(accesstoken, profileName, qaList, profileVal, isComplete);
        task.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(R.string.punlic_loading)));

        task.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int headerCode, TaskResult result) {
                super.onPostExecute(headerCode, result);

                switch (result.getErrorCode()) {
                    case 0:
                        // Runs before the callback, so a listener that reads the current account
                        // already sees the copied values.
                        doUpdateAccountInfo();

                        JSONObject jo = ((JsonTaskResult) result).getJsonObject();
                        if (jo.has("count") && !jo.isNull("count")) {
                            try {
                                jo.getInt("count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onComplete(result.getErrorCode(), null);
                        }
                        break;
                    // Shows a submit-failure toast, then falls through to the generic error toast
                    // as the loaders do.
                    case 10001:
                        Toasts.showMessage(getApplicationContext(), context.getResources().getString(R.string.pull_questionnaire_submit));

                    default:
                        ErrorDialogHelper.showErrorToast(context, 13, result.getErrorCode());
                        break;
                }
            }
        });
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 关闭当前控制器
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                // Sends the adapter's list, which is the same object handed over through
                // TemporaryData, minus the rows that setContent removed.
                answerQAHealthList(this, adapter.getContent(), qaType, qaOtherId, isComplete, callback);
                break;

            default:
                break;
        }
    }

    /**
     * 提交问卷成功后更新个人信息
     */
    private void doUpdateAccountInfo() {

        // Reads profile strings cached in TemporaryData under fixed keys. Each one is applied only
        // when it is non-empty, so a missing key leaves that account field unchanged.
        String tall = (String) TemporaryData.get("tall");
        String weight = (String) TemporaryData.get("weight");
        String birthday = (String) TemporaryData.get("birthday");
        String prebornaday = (String) TemporaryData.get("prebornaday");
        String gender = (String) TemporaryData.get("gender");

        // A bad number or date throws out of the whole block. For example, an unparsable weight
        // skips birthday, due day and gender, while height, already set, stays.
        try {
            Account account = AccountProxy.getInstance().getCurrentAccount();
            if (!TextUtils.isEmpty(tall)) {
                account.setTall(Float.valueOf(tall));
            }
            if (!TextUtils.isEmpty(weight)) {
                account.setWeight(Float.valueOf(weight));
            }
            if (!TextUtils.isEmpty(birthday)) {
                // Birthday must match yyyy-MM-dd. SimpleDateFormat is lenient by default, so an
                // out-of-range day rolls over instead of failing.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(birthday);
                account.setBirthday(date);
            }
            if (!TextUtils.isEmpty(prebornaday)) {
                account.setPrebornday(prebornaday);
            }
            if (!TextUtils.isEmpty(gender)) {
                // Any non-empty value other than "男" marks the account as not male.
                account.setMale(TextUtils.equals("男", gender));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
