/*
 * Shows the result of a new urinalysis measurement or manual input and submits it. onAttach stores
 * the MeasureActivity, the measure type and the urine module and opens a log file on external
 * storage. onCreateView inflates the views and loads the selectable tags, and onActivityCreated
 * builds the Urinalysis from the "result" int array (or restores it from saved state), binds views
 * and listeners, hands the record to the rule controller and logs it. submitResult, started from
 * the complete button or, in auto-test mode, by a delayed handler message, turns the selected tags
 * and typed note into the record's readme, finishes the measurement and uploads it. The upload's
 * result code then picks between a cache refresh, error toasts and opening the detail page.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MusicPlayerBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.label.LabelTagConverter;
import com.sellarel.cloud.base.label.LabelingManager;
import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.cloud.base.other.FlagHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.urinalysis.adapter.UrinalysisItemAdapter;
import com.sellarel.cloud.measure.urinalysis.service.UrinalysisUploadController;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.background.util.LogFile;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.rule.MeasureRuleController;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.media.bean.Media;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.ConfirmDialog;
import com.sellarel.widget.OnTagClickListener;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述: 尿检结果页面 .
 */
public class UrinalysisResultFragment extends MusicPlayerBase implements View.OnClickListener, OnTagClickListener
{

    // 结果数值
    private int resultValues[];

    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to a
     * MeasureActivity.
     */
    private MeasureActivity measureActivity;

    /**
     * Captured in onActivityCreated; it is the owner of the upload and is saved for the detail
     * page in openDetail.
     */
    private ContactPerson contactPerson;

    private LinearLayout completeLayout;
    private LinearLayout againLayout;
    private TextView againTextView;
    private ListView resultListView;
    private ImageView stateImageView;
    private CleanableEditText readmeEditText;
    private TagView tagView;

    // 测量记录
    private Urinalysis urinalysis;

    // 服务
    private UrinalysisUploadController recordService;

    /**
     * Either "measure" (the default) or "input"; it picks the "again" button text and is checked
     * in onPlayerReady.
     */
    private String measureType;

    /**
     * Read from the "Urine" preferences only when a result array was passed; when true, the
     * handler submits automatically and the detail page is not opened.
     */
    private boolean autoTest;

    /**
     * Built once by showConfirmDialog and reused for every later remeasure click.
     */
    private Dialog dialog;

    /**
     * Must be set before onActivityCreated whenever a result array is passed, because
     * createMeasure is called on it there; submitResult creates its own controller only if it is
     * still null.
     */
    public void setRecordService(UrinalysisUploadController recordService)
    {
        this.recordService = recordService;
    }

    private UrinalysisModule urinalysisModule;

    @Override
    protected void refreshData()
    {

        final ActionBar actionBar = measureActivity.getSupportActionBar();
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

        TextView title = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        // Requires the activity's contact person to be set, since the title shows its display
        // name.
        title.setText(measureActivity.getContactPerson().getDisplayName());
        title.setOnClickListener(this);
        ImageButton left = (ImageButton) mCustomView.findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.personalinformationview_ic_cancel);
        left.setOnClickListener(this);
        ImageButton right = (ImageButton) mCustomView.findViewById(R.id.actionbar_right);
        right.setImageResource(R.drawable.testresultsview_ic_voicebroadcast);
        right.setOnClickListener(this);

        if (AppConfig.DEBUG)
        {
            right.setVisibility(View.VISIBLE);
        }
        else
        {
            if (measureType.equals("measure"))
            {
                right.setVisibility(View.VISIBLE);
            }
            else if (measureType.equals("input"))
            {
                right.setVisibility(View.GONE);
            }
        }
        right.setVisibility(View.GONE);
        actionBar.setCustomView(mCustomView, layoutParams);
        // 16: 显示自定义视图
        actionBar.setDisplayOptions(16);
        actionBar.setDisplayShowCustomEnabled(true);
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null)
        {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    private LogFile logFile = new LogFile();

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        measureActivity = (MeasureActivity) activity;
        // Falls back to "measure" when the measure proxy holds no type.
        measureType = measureActivity.getMeasureProxy().getValue("key_measuretype", "measure");

        urinalysisModule = (UrinalysisModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.URINE);
        String dir = Environment.getExternalStorageDirectory().getPath();
        // Each record built in onActivityCreated is written to this file.
        logFile.openFile(dir + "/urine_emc_result.txt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_urinalysis_result, container, false);

        // Called after onAttach has set measureActivity and measureType, which refreshData reads.
        refreshData();

        completeLayout = (LinearLayout) view.findViewById(R.id.measure_bottom_completeLL);
        againLayout = (LinearLayout) view.findViewById(R.id.measure_bottom_againLL);
        againTextView = (TextView) view.findViewById(R.id.measure_bottom_againTV);

        resultListView = (ListView) view.findViewById(R.id.lv_result);
        readmeEditText = (CleanableEditText) view.findViewById(R.id.ce_pressure_result_readme);
        stateImageView = (ImageView) view.findViewById(R.id.iv_uls_state);
        tagView = (TagView) view.findViewById(R.id.tagv_urine);

        // 标签更新
        isServiceAvailable();

        return view;
    }

    private void isServiceAvailable()
    {
        // Loads the tag list and sets it on the tag view; the callback does nothing if the
        // activity is gone, and it treats the result as a List without checking resultCode.
        new LabelingManager().getTagsOrFetch("", new OnCompleteListener() {
            @Override
            public void onComplete(int resultCode, Object result)
            {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                List oTagBean = (List) result;
                tagView.setTags(new LabelTagConverter().obtainTags(oTagBean));
            }
        });
    }

    /**
     * 使用默认的adapter.
     */
    private void bindResultAdapter()
    {
        UrinalysisItemAdapter adapter = new UrinalysisItemAdapter(urinalysis);
        resultListView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        contactPerson = measureActivity.getContactPerson();

        // Without the "result" array no record is built, the views are not bound and the bottom
        // buttons get no listeners.
        resultValues = getArguments().getIntArray("result");
        if (null != resultValues)
        {
            SharedPreferences sp = measureActivity.getSharedPreferences("Urine", Context.MODE_PRIVATE);
            autoTest = sp.getBoolean("auto_test", false);

            String deviceID = getArguments().getString("device_id");

            // Reuses the record saved by onSaveInstanceState under the same key, so recreating the
            // fragment does not build a second record from the same values.
            if (null != savedInstanceState && savedInstanceState.containsKey(""))
            {
                urinalysis = (Urinalysis) savedInstanceState.get("");
            }
            else
            {
                urinalysis = recordService.createMeasure(deviceID, resultValues);
            }

            // Views, then listeners, then rules, all after urinalysis has been assigned.
            refreshViews();
            bindListeners();
            saveToDataCenter();
        }

        if (autoTest)
        {
            // Posts message 100 to fire 8000 ms later, which submits and restarts the measurement
            // with no user action.
            handler.sendEmptyMessageDelayed(100, 8000);
        }
        if (null != urinalysis)
        {
            // Newlines become tabs so each record takes one log line, prefixed with the current
            // local time.
            String result = urinalysis.toString().replace('\n', '\t');
            String data = new Date().toLocaleString() + result;
            logFile.writeFile(data);
        }

    }

    // 处理自动提交数据用
    private Handler handler = new Handler() {
        // Message 100 submits the current result and then restarts measuring with a null bundle.
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case 100:
                submitResult();
                measureActivity.restartMeasure((Bundle) null);
                break;
            }
        };
    };

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves the record so onActivityCreated can restore it instead of creating a new one.
        outState.putSerializable("", urinalysis);
        super.onSaveInstanceState(outState);
    }

    private void refreshViews()
    {
        // Sets "remeasure" or "reinput" text; any other type leaves the layout's default text.
        if (measureType.equals("measure"))
        {
            againTextView.setText(getString(R.string.remeasure));
        }
        else if (measureType.equals("input"))
        {
            againTextView.setText(getString(R.string.reinput));
        }
        bindResultAdapter();
        stateImageView.setImageResource(UrinalysisModule.requireImageResId(urinalysis.getAbnormal()));
    }

    private void bindListeners()
    {
        completeLayout.setOnClickListener(this);
        againLayout.setOnClickListener(this);

        tagView.setOnTagClickListener(this);
    }

    private void saveToDataCenter()
    {
        // Passes the finished record to MeasureRuleController.findRule.
        MeasureRuleController.getInstance().findRule(urinalysis);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        case R.id.measure_bottom_completeLL:
            // The submit is routed through ActionRunner under a fixed key rather than called
            // directly.
            ActionRunner.run("bp_measure_bottom_completeLL", new ActionRunner.ActionCallback() {
                @Override
                public void onAction()
                {
                    submitResult();
                }
            });
            break;
        case R.id.measure_bottom_againLL:
            // Asks for confirmation before going back to the connect page to measure again.
            showDialogIfActive(getString(R.string.remeasure), getString(R.string.public_submit), getString(R.string.cancel));
            break;
        case R.id.actionbar_left:
            getActivity().finish();
            break;
        }
    }

    /**
     * Builds the readme from each selected tag's text followed by a space, then the trimmed note,
     * e.g. tags "a", "b" and note "c" give "a b c", and tags alone give "a b " trimmed to "a b".
     */
    private void submitResult()
    {
        // 获得本次的备注并设置给当前的Record
        List<Tag> lable = tagView.getSelectedTags();
        String text = "";
        for (Tag mTag : lable)
            text += mTag.text + " ";
        // 编辑readme
        if (!TextUtils.isEmpty(readmeEditText.getText().toString().trim()))
            text += readmeEditText.getText().toString().trim();
        // 标签字数超限
        int longTime = TagLimitChecker.check(text);
        // A check result of 1 means the text is too long: a toast is shown and nothing is saved or
        // uploaded, so the user can edit and retry.
        if (longTime == 1)
        {
            Toast.makeText(getContext(), R.string.tag_font_too_many, Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            // 标签长度无问题

            urinalysis.setReadme(text.trim());

            // The measure-finish callbacks run before the upload starts.
            onMeasureFinish();

            measureActivity.finishMeasure();

            // 数据上传
            if (null == recordService)
            {
                recordService = new UrinalysisUploadController();
                recordService.setAccount(AccountProxy.getInstance().getCurrentAccount());
            }
            recordService.uploadMeasure(contactPerson, urinalysis, new OnCompleteListener() {
                @Override
                public void onComplete(int resultCode, Object result)
                {
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    // Codes 11611 to 11616 each have their own handling; any other code is
                    // ignored.
                    switch (resultCode)
                    {
                    case 11611:
                        AccountProxy.getInstance().getCurrentAccount();
                        // Reloads the module's cache with no filters; the success toast appears
                        // only in debug builds.
                        urinalysisModule.getCacheController().refresh(null, null, new TaskCallback() {
                            @Override
                            public void onPostExecute(int status, TaskResult result)
                            {
                                if (AppConfig.DEBUG)
                                    Toasts.showMessage(CloudApplication.getApplicationInstance().getApplicationContext(), "\u6d4b\u91cf\u6570\u636e\u4e0a\u4f20\u6210\u529f!");
                            }
                        });
                        break;
                    case 11612:
                        // Shows the error toast and closes the measuring activity.
                        ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                        measureActivity.finish();
                        break;
                    case 11613:
                        ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
                        break;
                    case 11614:
                        ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
                        break;
                    case 11615:
                        // 打开详情
                        if (!autoTest)
                        {
                            openDetail(urinalysis.getMeasureUID());
                        }
                        break;
                    case 11616:
                        if (!autoTest)
                        {
                            openDetail(urinalysis.getMeasureUID());
                            ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                        }
                        break;
                    }

                }

            });
        }
    }

    /**
     * Stores the contact person under "key_cp" in TemporaryData for the detail page, opens the
     * single-record detail for the given ID and closes this activity.
     */
    private void openDetail(String cloudId)
    {
        TemporaryData.save("key_cp", contactPerson);
        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.URINE).toSingleDetail(getActivity(), cloudId, false);
        getActivity().finish();
    }

    @Override
    protected synchronized void onPlayerReady()
    {

        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (null != account && null != account.getFlag())
        {
            boolean ban = FlagHelper.getSetValueInFlag(account.getFlag(), 0);
            if ("input".equals(measureType))
            {
                return;
            }
            if (ban && !AppConfig.DEBUG)
            {
                return;
            }

        }

    }

    @Override
    protected List<Media> buildMediaList()
    {
        // Returns an empty list, so the player has no media to play.
        return new LinkedList<Media>();
    }

    @Override
    public void handleMeasureMessage(Message msg)
    {
    }

    @Override
    public void onMeasureStart()
    {
        // 当测量开始之后，删除本页面。
        getActivity().finish();
    }

    /**
     * Builds the dialog only once, so the title and button texts from the first call are kept;
     * confirming dismisses it and shows UrinalysisConnectFragment.
     */
    private void showConfirmDialog(String title, String ok, String cancel)
    {
        if (dialog == null)
        {
            ConfirmDialog.ConfirmDialogListener l = new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm()
                {
                    dialog.dismiss();
                    measureActivity.showFragment(new UrinalysisConnectFragment());
                }

                @Override
                public void onCancel()
                {
                    dialog.dismiss();// Cancel
                }
            };
            dialog = new ConfirmDialog(measureActivity, 1, l, title, "", ok, cancel).create();
        }
    }

    private void showDialogIfActive(String title, String ok, String cancel)
    {
        // Does nothing when the fragment is detached or the activity is missing or inactive;
        // otherwise builds the dialog if needed and shows it.
        if (isDetached() || null == measureActivity || !measureActivity.isActive)
            return;
        if (dialog == null)
            showConfirmDialog(title, ok, cancel);
        dialog.show();
    }

    @Override
    public boolean onTagClick(Tag tag, int position)
    {
        // Toggles the tag's selection, which submitResult later reads through getSelectedTags;
        // returning true marks the click as handled.
        tag.toggle();
        return true;
    }
}
