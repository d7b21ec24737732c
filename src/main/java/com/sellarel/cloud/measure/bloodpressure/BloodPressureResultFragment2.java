/*
 * Shows one blood pressure reading after a measurement or a manual entry, lets the user pick tags
 * and write a note, and uploads the record. onAttach reads the measure type and the unit setting,
 * and onCreateView builds the custom action bar and looks up the views. onActivityCreated builds
 * or restores the BloodPressure record. Only for values that pass validation does it show the
 * numbers, bind the listeners and set the abnormal-state flag. Tapping complete runs submitRecord,
 * which uploads the record and then shows an error toast, opens the single-record detail or
 * closes, depending on the returned task id. The speaker button and onPlayerReady play voice media
 * built from the reading, and scrolling hides or shows the flag image through a Handler.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.annotation.SuppressLint;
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
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.util.SugarImageIds;
import com.sellarel.cloud.base.label.LabelTagConverter;
import com.sellarel.cloud.base.label.LabelingManager;
import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.cloud.base.other.FlagHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.bridge.BridgeProxy;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.bridge.data.ValueParams;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureUploadController;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.cache.CacheRx;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.RuleItem;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.media.bean.Media;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.CustomLinearLayout;
import com.sellarel.widget.OnTagClickListener;
import com.sellarel.widget.TagView;
import com.sellarel.widget.Tag;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 血压测量结果 fragment
 *
 */
public class BloodPressureResultFragment2 extends MusicPlayerBase implements View.OnClickListener, OnTagClickListener {

    private BloodPressureUploadController bpRecordHelper;
    private MeasureActivity measureActivity;
    private BloodPressure bloodPressure;
    private ContactPerson contact;
    private String measureType;
    private CleanableEditText readmeEdit;
    private TagView tagView;

    private CustomLinearLayout containerLayout;
    private LinearLayout completeLayout;
    private LinearLayout againLayout;

    private TextView againText, rateText;
    private TextView lowText;
    private TextView highText;
    private TextView hplText;

    private TextView highUnitText;
    private TextView lowUnitText;
    private TextView hplUnitText;
    private AudioManager audioManager;
    private ImageView flagImage;

    /**
     * True only when the BP_UNIT_SWITCH setting is Boolean TRUE. It then selects kPa values with
     * one decimal, for both display and voice; otherwise the values are whole-number mmHg.
     */
    private boolean kpaUnit = false;

    /**
     * Builds the custom action bar: the title shows the contact's display name, close is on the
     * left and the speaker on the right, and all three route to onClick. It reads measureActivity
     * and measureType, so it must run after onAttach.
     */
    @Override
    protected void refreshData() {

        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = LayoutInflater.from(this.getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

        TextView title = (TextView) customActionBarView.findViewById(R.id.actionbar_title);
        title.setText(measureActivity.getContactPerson().getDisplayName());
        title.setOnClickListener(this);

        ImageButton close = (ImageButton) customActionBarView.findViewById(R.id.actionbar_left);
        close.setImageResource(R.drawable.personalinformationview_ic_cancel);
        close.setOnClickListener(this);

        ImageButton speaker = (ImageButton) customActionBarView.findViewById(R.id.actionbar_right);
        speaker.setImageResource(R.drawable.testresultsview_ic_voicebroadcast);
        speaker.setOnClickListener(this);

        // In debug builds the speaker is always shown. Otherwise it is shown for "measure" and
        // hidden for "input", and any other type leaves the layout's own visibility.
        if (AppConfig.DEBUG) {
            speaker.setVisibility(View.VISIBLE);
        } else {
            if (measureType.equals("measure")) {
                speaker.setVisibility(View.VISIBLE);
            } else if (measureType.equals("input")) {
                speaker.setVisibility(View.GONE);
            }
        }

        actionBar.setCustomView(customActionBarView, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // Zeroes the toolbar's content insets so the custom view can span the full width. This
        // runs only when the custom view already has a parent, which is cast to Toolbar.
        if (null != actionBar.getCustomView() && null != actionBar.getCustomView().getParent()) {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;

        // "measure" is passed as the fallback type; later code calls equals on measureType, so it
        // must not be null.
        measureType = measureActivity.getMeasureProxy().getValue("key_measuretype", "measure");
        Boolean kpaS = (Boolean)MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH);
        // A null setting counts as off, so mmHg is the default unit.
        kpaUnit = (kpaS != null && kpaS);

        // 获取系统音频管理
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // onDestroy puts the mode back to MODE_NORMAL, so these two calls must stay paired.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_pressure_result, container, false);
        // Called here, after onAttach has set measureActivity and measureType, because the action
        // bar needs both.
        refreshData();

        completeLayout = (LinearLayout) contentView.findViewById(R.id.measure_bottom_completeLL);
        againLayout = (LinearLayout) contentView.findViewById(R.id.measure_bottom_againLL);
        againText = (TextView) contentView.findViewById(R.id.measure_bottom_againTV);
        flagImage = (ImageView) contentView.findViewById(R.id.pressure_result_flag_iv);
        rateText = (TextView) contentView.findViewById(R.id.pressure_result_rateTV);
        highText = (TextView) contentView.findViewById(R.id.pressure_result_highTV);
        lowText = (TextView) contentView.findViewById(R.id.pressure_result_lowTV);
        hplText = (TextView) contentView.findViewById(R.id.pressure_result_hplTV);
        highUnitText = (TextView) contentView.findViewById(R.id.pressure_result_high_unitTV);
        lowUnitText = (TextView) contentView.findViewById(R.id.pressure_result_low_unitTV);
        hplUnitText = (TextView) contentView.findViewById(R.id.pressure_result_hpl_unitTV);

        readmeEdit = (CleanableEditText) contentView.findViewById(R.id.ce_pressure_result_readme);
        containerLayout = (CustomLinearLayout) contentView.findViewById(R.id.pressure_container);
        tagView = (TagView) contentView.findViewById(R.id.tagv_bp);

        tagView.setOnTagClickListener(this);
        flagImage.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bpRecordHelper = new BloodPressureUploadController();
        contact = measureActivity.getContactPerson();

        // high, low and rate arrive as strings in the arguments; a missing or non-numeric value
        // makes Float.valueOf or Integer.valueOf throw.
        float high = Float.valueOf(getArguments().getString("high"));
        float low = Float.valueOf(getArguments().getString("low"));
        int rate = Integer.valueOf(getArguments().getString("rate"));
        long measureTime = getArguments().getLong("measureTime");
        String device_id = getArguments().getString("device_id");

        // After recreation the saved record is reused, so it keeps the abnormal state set earlier
        // instead of being rebuilt from the arguments.
        if (null != savedInstanceState && savedInstanceState.containsKey("bp")) {
            bloodPressure = (BloodPressure) savedInstanceState.get("bp");
        } else {
            // 读取缓存中的数值类型
            Integer valueType = null;
            // Manual entry always uses value type 1. Measured readings take the "value_type" cache
            // entry of the current account and stay null when the entry is missing or empty; a
            // non-numeric entry throws.
            if (measureType.equals("input")) {
                valueType = 1;
            } else {
                CacheData cacheData = CacheRx.findCacheData(
                        AccountProxy.getInstance().getCurrentAccount().getId(),
                        "value_type", null);
                if (cacheData != null && !TextUtils.isEmpty(cacheData.getString())) {
                    valueType = Integer.valueOf(cacheData.getString());
                }
            }
            bloodPressure = bpRecordHelper.createMeasure(device_id, high, low, rate,
                    measureTime, valueType);
        }

        // Validation checks the argument values, not a restored record. On any result other than 0
        // the screen gets no numbers, no click or scroll listeners and no flag.
        if (BloodPressureModule.numericalValidation(high, low, rate) == 0) {
            showResult();
            bindListeners();
            showFlag();
        }
    }

    /**
     * Loads the "bp" tag list, or fetches it, and fills the tag view. The callback does nothing
     * once the activity is gone or finishing.
     */
    private void isServiceAvailable() {
        LabelingManager controller = new LabelingManager();
        controller.getTagsOrFetch("bp", new OnCompleteListener() {

            @Override
            public void onComplete(int taskid, Object result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                List items = (List) result;
                LabelTagConverter converter = new LabelTagConverter();
                tagView.setTags(converter.obtainTags(items));
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the record so that onActivityCreated reuses it instead of creating a new one.
        outState.putSerializable("bp", bloodPressure);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the result texts. In mmHg, high 120 and low 80 show "120", "80" and a difference of
     * "40". In kPa the difference is taken from the kPa values and formatted with one decimal.
     */
    private void showResult() {
        if (measureType.equals("measure")) {
            againText.setText(getString(R.string.remeasure));
        } else if (measureType.equals("input")) {
            againText.setText(getString(R.string.reinput));
        }

        if (kpaUnit) {
            highText.setText(String.valueOf(new DecimalFormat("0.0").format(bloodPressure.getHighKPA())));
            lowText.setText(String.valueOf(new DecimalFormat("0.0").format(bloodPressure.getLowKPA())));
            String kpaDiff = new DecimalFormat("0.0").format(bloodPressure.getHighKPA() - bloodPressure.getLowKPA());
            hplText.setText(kpaDiff);
            highUnitText.setText(getString(R.string.pressure_unit_kpa));
            lowUnitText.setText(getString(R.string.pressure_unit_kpa));
            hplUnitText.setText(getString(R.string.pressure_unit_kpa));
        } else {
            highText.setText(String.valueOf(new DecimalFormat("0").format(bloodPressure.getHigh())));
            lowText.setText(String.valueOf(new DecimalFormat("0").format(bloodPressure.getLow())));
            hplText.setText(String.valueOf(new DecimalFormat("0").format(bloodPressure.getHigh().floatValue() - bloodPressure.getLow().floatValue())));
            highUnitText.setText(getString(R.string.pressure_unit_mmhg));
            lowUnitText.setText(getString(R.string.pressure_unit_mmhg));
            hplUnitText.setText(getString(R.string.pressure_unit_mmhg));
        }

        rateText.setText(String.valueOf(bloodPressure.getRate()));

        // The tag list is requested only here, so tags load only for readings that passed
        // validation.
        isServiceAvailable();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        completeLayout.setOnClickListener(this);
        againLayout.setOnClickListener(this);
        containerLayout.setOnScrollListener(new ScrollListener());
    }

    /**
     * Matches the record against the cached rules for the current account and stores the matched
     * state as its abnormal value, which submitRecord later uploads. It then loads the icon for
     * that state into flagImage.
     */
    private void showFlag() {
        NewRuleCache mRuleCache = (NewRuleCache) RuleStoreController.getInstance().getModel();
        RuleItem mRuleItem = mRuleCache.matchRule(bloodPressure, AccountProxy.getInstance().getCurrentAccount(), null);
        bloodPressure.setAbnormal(mRuleItem.getState());

        ImageLoader.getInstance();
        ImageLoader.loadImageWithTag(MeasureProxies.getModuleByDevice(MeasureDevice2.BP).getRecordStateResourceUri(bloodPressure.getAbnormal().intValue()), flagImage, ImageLoader.sharedObject);

        new DelayThread().start();
    }

    /**
     * The title and the flag image also have this listener but have no case here, so tapping them
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measure_bottom_completeLL:
                // Completing goes through ActionRunner under its own key rather than calling
                // submitRecord directly.
                ActionRunner.run("bp_measure_bottom_completeLL", new ActionRunner.ActionCallback() {
                    @Override
                    public void onAction() {
                        submitRecord();
                    }
                });
                break;
            case R.id.measure_bottom_againLL:
                // 重新测量
                if (measureActivity.getMeasureProxy().isMeasureMode()) {
                    measureActivity.restartMeasure((Bundle) null);
                } else {
                    measureActivity.startMeasure((Bundle) null);
                }
                break;
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.actionbar_right:
                playVoice();
                break;
        }
    }

    /**
     * The picked tags come first, each followed by a space, then the trimmed free text. Tags "A" and
     * "B" with text "note" give "A B note"; with no text the trailing space is trimmed away.
     */
    private void submitRecord() {
        String readme = "";
        for (Tag tag : tagView.getSelectedTags()) {
            readme += tag.text + " ";
        }
        if (!TextUtils.isEmpty(readmeEdit.getText().toString().trim())) {
            readme += readmeEdit.getText().toString().trim();
        }
        // A result of 1 from TagLimitChecker means the text is too long: a toast appears and
        // nothing is changed or uploaded.
        int readme_ret = TagLimitChecker.check(readme);
        if (readme_ret == 1) {
            Toast.makeText(getContext(), R.string.tag_font_too_many, Toast.LENGTH_SHORT).show();
            return;
        }
        // The note is trimmed, so a tag-only note loses its trailing space. Playback stops and
        // progress shows before the upload starts.
        bloodPressure.setReadme(readme.trim());
        stopPlayback();
        measureActivity.showProgress();

        bpRecordHelper.uploadMeasure(contact, bloodPressure, new OnCompleteListener() {

            @Override
            public void onComplete(int taskid, Object result) {
                // When the bridge is ready to authorize, the values go to it with the user's
                // serial and the activity finishes, whatever the task id.
                if (BridgeProxy.getInstance().isReadyToAuthorize()) {
                    BridgeProxy.getInstance().onDataReceived(new ValueParams(bloodPressure.getHigh().floatValue(), bloodPressure.getLow().floatValue(), bloodPressure.getRate().intValue(), BridgeProxy.getInstance().getUserInfo().getSerial()));
                    measureActivity.finish();
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // 11612 shows an error toast and finishes; 11613 and 11614 show a toast and stay;
                // 11615 opens the detail; 11616 opens the detail and then shows a toast. Any other
                // id does nothing.
                switch (taskid) {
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
                        openSingleDetail(bloodPressure.getMeasureUID());
                        break;
                    case 11616:
                        openSingleDetail(bloodPressure.getMeasureUID());
                        ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                        break;
                }
            }

        });

    }

    /**
     * 打开单次记录
     *
     * @param detectionId
     */
    private void openSingleDetail(String detectionId) {
        // Stores the contact under "key_cp" before the module opens the detail screen, then
        // finishes this activity.
        TemporaryData.save("key_cp", contact);
        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.BP).toSingleDetail(getActivity(), detectionId, false);
        getActivity().finish();
    }

    /**
     * Ignores events whose previous offset is 0. Otherwise a shrinking offset hides the flag and a
     * growing or equal one shows it: oldt 50 and t 30 give 20 > 0, which sends message 1 and hides
     * the flag.
     */
    private class ScrollListener implements CustomLinearLayout.OnScrollListener {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (oldt != 0) {
                if (oldt - t > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    flagImage.setVisibility(View.GONE);
                    break;
                case 2:
                    flagImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Plays the voice automatically only when the current account's flag has position 0 set, and
     * never for manual input outside debug builds.
     */
    @Override
    protected synchronized void onPlayerReady() {
        Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
        if (currentAccount != null && currentAccount.getFlag() != null) {
            boolean s = FlagHelper.getSetValueInFlag(currentAccount.getFlag(), 0);
            boolean shouldForbiddenMember = "input".equals(measureType) && !AppConfig.DEBUG;
            if (s && !shouldForbiddenMember) {
                playVoice();
            }
        }

    }

    /**
     * Builds one Media per image id returned by SugarImageIds, in that order. mmHg passes the high
     * and low floats with false, kPa passes the kPa values with true.
     */
    @Override
    protected List<Media> buildMediaList() {
        List<Integer> imageIds;
        if(!kpaUnit){
            imageIds = SugarImageIds.getImageIds(bloodPressure.getHigh().floatValue(), bloodPressure.getLow().floatValue(), false);
        }else {
            imageIds = SugarImageIds.getImageIds(bloodPressure.getHighKPA(), bloodPressure.getLowKPA(), true);
        }
        List<Media> mediaList = new LinkedList<>();
        for (Integer i : imageIds) {
            Media media = new Media();
            media.setResourceId(i);
            mediaList.add(media);
        }
        return mediaList;
    }

    @Override
    public void handleMeasureMessage(Message msg) {

    }

    /**
     * The close button also calls this. It finishes the activity and posts ResultStatus 10003 on
     * the default EventBus.
     */
    @Override
    public void onMeasureStart() {
        getActivity().finish();
        EventBus.getDefault().post(new ResultStatus(10003));
    }

    @Override
    public boolean onTagClick(Tag tag, int index) {
        tag.select();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the audio mode that onAttach set to in-communication.
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

}
