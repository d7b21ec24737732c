/*
 * Shows one blood-oxygen measurement, lets the user tag and annotate it, and saves it as a record.
 * onAttach keeps the host MeasureActivity and puts audio into communication mode, which onDestroy
 * sets back to normal. onCreateView binds the views, builds the action bar through refreshData and
 * starts loading tags in the background. onActivityCreated reads oxygen, rate, device id and
 * measure time from the arguments, then initRecord builds and grades the BloodOxygen record and
 * sets the flag icon. Tapping the complete bar runs saveMeasurement, which joins the tags and
 * typed note, fills the record and passes it to BloodOxygenSaveController, whose result code picks
 * the next step.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.MusicPlayerBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.label.LabelTagConverter;
import com.sellarel.cloud.base.label.LabelingManager;
import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.cloud.base.other.FlagHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.SugarImageIds;
import com.sellarel.cloud.bridge.BridgeProxy;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.bridge.data.ValueParams;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenSaveController;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.mcloud.util.MeasureUtil;
import com.sellarel.media.bean.Media;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.CustomLinearLayout;
import com.sellarel.widget.OnTagClickListener;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 血氧测量结果
 */
public class BloodOxygenResultFragment2 extends MusicPlayerBase implements View.OnClickListener, OnTagClickListener {

    /**
     * Both values arrive as strings from the fragment arguments and are parsed with
     * Integer.valueOf in initRecord and fillRecord, so a non-numeric value throws
     * NumberFormatException there.
     */
    private String oxygen, rate;
    private TextView oxygenText, rateText, againText;                   // 血氧值显示 脉率显示
    private LinearLayout completeLayout, againLayout;                   // 底部按键
    private MeasureActivity measureActivity;                            // 宿主
    private ContactPerson contactPerson;                                // 家人
    private String deviceId;                                            // 血氧设备
    private BloodOxygenSaveController resultSaver;                      // 血氧记录保存
    private String measureType;                                         //测量种类
    private ImageView flagImage;                                        // 记录状态旗

    //--标签
    private TagView tagView;
    //用户从编辑框输入的文字
    private String readmeInput;
    /**
     * Besides giving the typed note, its focus at initRecord time decides whether the flag starts
     * hidden.
     */
    private CleanableEditText readmeEditText;
    //程序生成的用于显示和上传的文字
    private String readme = "";

    //--和数据记录有关的变量
    private int abnormalState;
    /**
     * Holds the UID that MeasureUtil.createMeasureUID builds from the "measureTime" argument, not
     * the raw time; it becomes the record's UID and is the key passed to openDetail.
     */
    private String measureTime;
    /**
     * Created in initRecord with oxygen, rate and abnormal state, then completed by fillRecord
     * just before saving; the save callback reads its oxygen and rate.
     */
    private BloodOxygen bloodOxygen;
    private CustomLinearLayout oxygenContainer;

    /**
     * Kept so onDestroy can undo the mode set in onAttach.
     */
    private AudioManager audioManager;

    /**
     * 初始化,获取数据
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeasureActivity, otherwise this cast throws ClassCastException.
        measureActivity = (MeasureActivity) activity;

        // 创建语音相关设置和功能
        audioManager = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        // The mode stays in effect for the whole life of this fragment until onDestroy.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contactPerson = measureActivity.getContactPerson();
        // measureType has to be set before refreshData runs, because refreshData reads it to show
        // or hide the voice button; without a stored value it falls back to "measure".
        measureType = measureActivity.getMeasureProxy().getValue("key_measuretype", "measure");
        View view = inflater.inflate(R.layout.fragment_oxygen_result, container, false);
        // refreshData only works on the host's action bar, so it can run before the fragment's own
        // views are bound.
        refreshData();
        completeLayout = (LinearLayout) view.findViewById(R.id.measure_bottom_completeLL);
        againLayout = (LinearLayout) view.findViewById(R.id.measure_bottom_againLL);
        againText = (TextView) view.findViewById(R.id.measure_bottom_againTV);
        flagImage = (ImageView) view.findViewById(R.id.oxygen_result_flag_iv);
        rateText = (TextView) view.findViewById(R.id.oxygen_result_rateTV);
        oxygenText = (TextView) view.findViewById(R.id.oxygen_result_oxygenTV);
        readmeEditText = (CleanableEditText) view.findViewById(R.id.ce_oxygen_result_readme);
        oxygenContainer = (CustomLinearLayout) view.findViewById(R.id.oxygen_container);

        //标签
        tagView = (TagView) view.findViewById(R.id.tagv_bo);
        // Tag clicks go to onTagClick, which removes the tapped tag.
        tagView.setOnTagClickListener(this);

        //旗帜
        flagImage.setOnClickListener(this);

        // Tags arrive asynchronously, so the tag view can be empty at first and fill in later.
        loadTags();

        return view;
    }

    //下载标签
    private void loadTags() {
        LabelingManager labelingManager = new LabelingManager();
        labelingManager.getTagsOrFetch("oxy", new OnCompleteListener() {
            @Override
            public void onComplete(int result, Object obj) {
                // The callback can arrive after the screen is closed; it then stops before
                // touching tagView.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // obj is taken to be a raw List of label tags and is converted into widget Tags
                // for display.
                List labelTags = (List) obj;
                LabelTagConverter labelTagConverter = new LabelTagConverter();
                tagView.setTags(labelTagConverter.obtainTags(labelTags));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the views used below already exist; the arguments must
        // carry these keys.
        oxygen = getArguments().getString("oxygen"); // 获得血氧值
        rate = getArguments().getString("rate"); // 获得脉率值
        deviceId = getArguments().getString("device_id");
        // Any measureType other than these two leaves the button's layout text unchanged.
        if (measureType.equals("measure")) {
            againText.setText(getString(R.string.remeasure));
        } else if (measureType.equals("input")) {
            againText.setText(getString(R.string.reinput));
        }
        rateText.setText(rate);
        oxygenText.setText(oxygen);
        completeLayout.setOnClickListener(this);
        againLayout.setOnClickListener(this);
        // 滚动处理
        oxygenContainer.setOnScrollListener(new ScrollVisibilityListener());
        measureTime = MeasureUtil.createMeasureUID(getArguments().getLong("measureTime"));

        resultSaver = new BloodOxygenSaveController();
        // initRecord depends on oxygen and rate read above and on flagImage and readmeEditText
        // bound in onCreateView.
        initRecord();
    }

    @Override
    protected void refreshData() {
        //标题
        final ActionBar actionBar = measureActivity.getSupportActionBar();
        // Builds a custom action bar: the contact's display name as title, a cancel button on the
        // left and a voice button on the right, all handled by onClick.
        ActionBar.LayoutParams actionbar_layoutparams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionDisplayView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);
        TextView actionBarTitle = (TextView) actionDisplayView
                .findViewById(R.id.actionbar_title);
        actionBarTitle.setText(measureActivity.getContactPerson().getDisplayName());
        actionBarTitle.setOnClickListener(this);
        //红色X
        ImageButton actionBarLeftCancel = (ImageButton) actionDisplayView
                .findViewById(R.id.actionbar_left);
        actionBarLeftCancel
                .setImageResource(R.drawable.personalinformationview_ic_cancel);
        actionBarLeftCancel.setOnClickListener(this);
        //语音
        ImageButton actionBarRightCancel = (ImageButton) actionDisplayView
                .findViewById(R.id.actionbar_right);
        actionBarRightCancel
                .setImageResource(R.drawable.testresultsview_ic_voicebroadcast);
        actionBarRightCancel.setOnClickListener(this);
        // Debug builds always show the voice button; otherwise it shows for "measure", hides for
        // "input", and keeps its layout default for any other type.
        if (AppConfig.DEBUG) {
            actionBarRightCancel.setVisibility(View.VISIBLE);
        } else if (measureType.equals("measure")) {
            actionBarRightCancel.setVisibility(View.VISIBLE);
        } else if (measureType.equals("input")) {
            actionBarRightCancel.setVisibility(View.GONE);
        }
        //标题栏添加布局
        actionBar.setCustomView(actionDisplayView, actionbar_layoutparams);
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display options, so only the custom
        // view is drawn.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        //toolbar带有padding还是好麻烦啊
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public void onMeasureStart() {
        // Also used by the left cancel button: it closes the host and posts ResultStatus(10003) on
        // the default EventBus.
        getActivity().finish();
        EventBus.getDefault().post(new ResultStatus(10003));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_right:
                playVoice();
                break;
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.measure_bottom_againLL:
                // Measure mode restarts the measurement; otherwise startMeasure is called, both
                // with null.
                if (measureActivity.getMeasureProxy().isMeasureMode()) {
                    measureActivity.restartMeasure(null);
                } else {
                    measureActivity.startMeasure(null);
                }
                break;
            case R.id.measure_bottom_completeLL:
                // Saving goes through ActionRunner under this key rather than being called
                // directly.
                ActionRunner.run("bo_measure_bottom_completeLL", new ActionRunner.ActionCallback() {
                    @Override
                    public void onAction() {
                        saveMeasurement();
                    }
                });
                break;
        }
    }

    private boolean hasContactPerson() {
        return contactPerson != null;
    }

    //保存当前测量数据
    private void saveMeasurement() {
        // Without a contact person the tap does nothing and shows no message.
        if (!hasContactPerson()) {
            return;
        }
        readmeInput = readmeEditText.getText().toString().trim();
        List<Tag> selectedTags = tagView.getSelectedTags();
        // readme is rebuilt from scratch on every tap so repeated taps do not pile up text; for
        // example tags "A" and "B" with input "note" give "A B note", and tags alone give "A B "
        // with a trailing space.
        readme = "";
        for (Tag selectedTag : selectedTags) {
            readme += selectedTag.text + " ";
        }
        if (!TextUtils.isEmpty(readmeInput)) {
            readme += readmeInput;
        }

        // 1 表示超出字数限制
        if (TagLimitChecker.check(readme) == 1) {
            Toast.makeText(getContext(), R.string.tag_font_too_many,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The record must be filled before saveRecord() uses it.
        fillRecord();

        // Any voice playback is stopped before saving starts.
        stopPlayback();

        OnCompleteListener listener = new OnCompleteListener() {
            @Override
            public void onComplete(int result, Object obj) {
                // When the bridge is ready to authorize, the oxygen and rate go to the bridge and
                // the host closes, whatever the result code, even if the activity is already
                // finishing.
                if (BridgeProxy.getInstance().isReadyToAuthorize()) {
                    BridgeProxy.getInstance().onDataReceived(new ValueParams(bloodOxygen.getOxygen(), bloodOxygen.getRate(), BridgeProxy.getInstance().getUserInfo().getSerial()));
                    measureActivity.finish();
                    return;
                } else if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // 11612 shows an error and closes; 11613 and 11614 show an error and stay on this
                // screen; 11615 opens the record detail; 11616 opens the detail and shows an
                // error; any other code does nothing here.
                switch (result) {
                    case 11612:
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
                        openDetail(measureTime);
                        break;
                    case 11616:
                        openDetail(measureTime);
                        ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                        break;
                }
            }
        };

        // The progress indicator is shown before the asynchronous save is started.
        measureActivity.showProgress();
        resultSaver.saveRecord(contactPerson, bloodOxygen, listener);
    }

    /**
     * 准备需要上传至服务器的数据
     */
    @Deprecated
    private void fillRecord() {
        // Adds the note, device id, UID, a freshly parsed oxygen value, fixed state and action
        // flags and the current location; rate and abnormal state keep the values set in
        // initRecord. invalidate is called after every field is set.
        bloodOxygen.setReadme(readme);
        bloodOxygen.setDivider(false);
        bloodOxygen.setSource(deviceId);
        bloodOxygen.setMeasureUID(measureTime);
        bloodOxygen.setOxygen(Integer.valueOf(oxygen));
        bloodOxygen.setStateFlag(1);// 本地一般都是1，
        bloodOxygen.setActionFlag(1001);
        bloodOxygen.setLocation(CloudLocationClient.getInstance().getLocation());
        bloodOxygen.invalidate();
    }

    private void openDetail(String MeasureTime2) {
        // The contact person is stored under "key_cp" before the detail screen is opened.
        TemporaryData.save("key_cp", contactPerson);

        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.OXY)
                .toSingleDetail(getActivity(), MeasureTime2, false);

        // The host is closed after the detail screen is started.
        measureActivity.finish();
    }

    /**
     * 初始化相关展示数据
     */
    private void initRecord() {

        // The record only gets oxygen and rate here; the rest is added later by fillRecord.
        bloodOxygen = new BloodOxygen();
        bloodOxygen.setOxygen(Integer.valueOf(oxygen));
        bloodOxygen.setRate(Integer.valueOf(rate));

        RuleStoreController hostRuleUtils = RuleStoreController.getInstance();
        NewRuleCache ruleCache = (NewRuleCache) hostRuleUtils.getModel();
        //TODO 需要账户和生理期参考
        abnormalState = ruleCache.matchRule(bloodOxygen, null, null).getState();

        bloodOxygen.setAbnormal(abnormalState);

        // 设置旗子状态。
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The flag image URI comes from the oxygen module and depends only on the abnormal state.
        String uri = MeasureProxies.getModuleByDevice(MeasureDevice2.OXY)
                .getRecordStateResourceUri(bloodOxygen.getAbnormal());
        ImageLoader.loadImageWithTag(uri, flagImage, ImageLoader.sharedObject);

        // 设置旗子显示情况对应键盘状态
        if (readmeEditText.hasFocus()) {
            flagImage.setVisibility(View.GONE);
        } else {
            flagImage.setVisibility(View.VISIBLE);
        }

        // 播放测量结果语音
        new DelayThread().start();
    }

    @Override
    protected List<Media> buildMediaList() {

        // One Media item per resource id returned for this oxygen and rate, kept in the same order
        // as SugarImageIds gives them.
        List<Media> voices = new ArrayList<Media>();
        List<Integer> dataList = SugarImageIds.getImageIds(bloodOxygen.getOxygen(), bloodOxygen.getRate());
        for (Integer id : dataList) {
            Media m = new Media();
            m.setResourceId(id);
            voices.add(m);
        }
        return voices;
    }


    @Override
    protected void onPlayerReady() {
        synchronized (this) {
            Account account = AccountProxy
                    .getInstance().getCurrentAccount();
            // Auto-play needs an account with a flag; then it plays in debug builds, or when bit 0
            // of the flag is set and the type is not "input". With no account or no flag, nothing
            // plays.
            if (account != null && account.getFlag() != null) {

                boolean flag = FlagHelper.getSetValueInFlag(
                        account.getFlag(),
                        0);
                final boolean isInputType = "input".equals(measureType);

                if (AppConfig.DEBUG || (flag && !isInputType)) {
                    synchronized (this) {
                        playVoice();
                    }
                }
            }

        }
    }


    @Override
    public void handleMeasureMessage(Message msg) {
    }

    /**
     * 键盘显示或关闭时的监听器
     */
    private class ScrollVisibilityListener implements CustomLinearLayout.OnScrollListener {
        @Override
        public void onScrollChanged(int i, int i1, int i2, int i3) {

            // A zero fourth argument is ignored; otherwise a positive difference to the second
            // argument sends 1 and hides the flag, and anything else sends 2 and shows it. For
            // example 800 and 1200 give 400, so the flag hides.
            if (i3 != 0) {
                if ((i3 - i1) > 0) {
                    //键盘弹出
                    flagHandler.sendEmptyMessage(1);
                } else {
                    //键盘隐藏
                    flagHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * *****************旗帜隐藏及显示处理
     */
    private Handler flagHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            boolean isShow = false;
            // Only messages 1 and 2 change the flag; any other code returns without changing it.
            switch (msg.what) {
                case 1:
                    isShow = false;
                    break;
                case 2:
                    isShow = true;
                    break;
                default:
                    return;
            }
            flagImage.setVisibility(isShow ? View.VISIBLE : View.GONE);

        }
    };

    //标签点击后进行删除操作
    @Override
    public boolean onTagClick(Tag tag, int index) {
        // The tapped tag is removed from the view, so it is no longer among the selected tags when
        // saving.
        tag.remove();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the normal audio mode set in onAttach.
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
