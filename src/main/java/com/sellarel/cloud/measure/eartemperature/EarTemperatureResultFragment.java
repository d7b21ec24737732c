/*
 * Shows a newly measured or manually entered ear temperature and saves it for the current contact
 * person. onActivityCreated builds a fresh EarTemperature from the fragment arguments, with the
 * UID taken from the measure time and the abnormal state from the cached rule, and renders it. The
 * user may select label tags, fetched through LabelingManager, and type a note. The complete
 * button joins tags and note, checks them with TagLimitChecker and uploads through
 * ContactTemperatureController, and the returned code chooses between toasts, finishing and
 * opening the detail screen. The audio mode is set to communication on attach and reset to normal
 * on destroy, and voice playback is built from the displayed value.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.sellarel.cloud.measure.eartemperature.controller.ContactTemperatureController;
import com.sellarel.cloud.measure.eartemperature.label.TemperatureSiteNames;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.RuleItem;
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
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EarTemperatureResultFragment extends MusicPlayerBase implements OnClickListener, OnTagClickListener {
    /**
     * Cast from the host in onAttach, so this fragment can only be hosted by a MeasureActivity.
     */
    private MeasureActivity measureActivity;

    private TextView temperatureTV;
    private TextView againTV;
    private TextView typeTV;
    private ImageView flagIv;
    /**
     * Free-text note, which saveResult appends after the selected tags.
     */
    private CleanableEditText readmeEdit;

    private LinearLayout completeLayout;
    private LinearLayout againLayout;

    private TagView tagView;

    /**
     * Bound to the same view id as flagIv, so both fields refer to one ImageView.
     */
    private ImageView flagView;

    /**
     * Created in onActivityCreated and used only by saveResult for the upload.
     */
    private ContactTemperatureController resultController;

    /**
     * Created in the constructor, so it is never null. initData fills it from the arguments.
     */
    private EarTemperature temperature;
    private CustomLinearLayout container;

    private ContactPerson contactPerson;
    private AudioManager audioManager;

    /**
     * A fresh record per fragment instance, so nothing is carried over between measurements.
     */
    public EarTemperatureResultFragment() {
        temperature = new EarTemperature();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.measureActivity = (MeasureActivity) activity;

        // The communication mode set here stays in force until onDestroy restores MODE_NORMAL.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    @Override
    protected void refreshData() {
        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

        TextView tvTitle = ((TextView) view.findViewById(R.id.actionbar_title));
        tvTitle.setText(measureActivity.getContactPerson().getDisplayName());
        ImageButton left = (ImageButton) view.findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.personalinformationview_ic_cancel);
        left.setOnClickListener(this);

        ImageButton right = (ImageButton) view.findViewById(R.id.actionbar_right);
        right.setImageResource(R.drawable.testresultsview_ic_voicebroadcast);
        right.setOnClickListener(this);

        if (AppConfig.forceVoiceBroadcast) {
            right.setVisibility(View.VISIBLE);
        } else {
            if (measureActivity.getMeasureProxy().isMeasureMode()) {
                right.setVisibility(View.VISIBLE);
            } else {
                right.setVisibility(View.GONE);
            }
        }

        actionBar.setCustomView(view, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is discarded. Its call is kept only for whatever set-up
        // MusicPlayerBase does there.
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_temperature_result, container, false);

        temperatureTV = (TextView) v.findViewById(R.id.et_result_temperatureTV);
        againTV = (TextView) v.findViewById(R.id.measure_bottom_againTV);
        typeTV = (TextView) v.findViewById(R.id.tv_type);
        flagIv = (ImageView) v.findViewById(R.id.et_result_flag_iv);
        readmeEdit = (CleanableEditText) v.findViewById(R.id.ce_et_result_readme);
        flagView = (ImageView) v.findViewById(R.id.et_result_flag_iv);
        completeLayout = (LinearLayout) v.findViewById(R.id.measure_bottom_completeLL);
        againLayout = (LinearLayout) v.findViewById(R.id.measure_bottom_againLL);

        this.container = (CustomLinearLayout) v.findViewById(R.id.et_container);
        tagView = (TagView) v.findViewById(R.id.tagv_eart);

        // Starts the label fetch early, so the tags can arrive while the rest of the view is set
        // up.
        isServiceAvailable();

        flagView.setOnClickListener(this);
        tagView.setOnTagClickListener(this);

        return v;
    }

    /**
     * Fetches the "et" labels, from cache or from the network, and converts them into selectable
     * tags. errorCode is not checked, and the result is cast to a List as it is.
     */
    private void isServiceAvailable() {
        LabelingManager labelingManager = new LabelingManager();
        labelingManager.getTagsOrFetch("et", new OnCompleteListener() {
            @Override
            public void onComplete(int errorCode, Object result) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                List labels = (List) result;
                tagView.setTags(new LabelTagConverter().obtainTags(labels));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.contactPerson = measureActivity.getContactPerson();
        resultController = new ContactTemperatureController();

        // The argument keys must match the sender's spelling, including "temperatue". A missing
        // measureTime defaults to the current time.
        String deviceId = getArguments().getString("device_id");
        String temperatue = getArguments().getString("temperatue");
        int temperatureType = getArguments().getInt("value_type");
        long measureTime = getArguments().getLong("measureTime", new Date().getTime());

        // initData must run before refreshView, because refreshView reads the record that initData
        // fills.
        initData(deviceId, temperatue, temperatureType, measureTime);

        refreshView();
        bindListeners();

        // In measure mode, calculateAbnormal, which initData calls, has already started one
        // DelayThread, so this start is a second one.
        if (measureActivity.getMeasureProxy().isMeasureMode()) {
            synchronized (this) {
                new DelayThread().start();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel goes through onMeasureStart, which finishes the activity and posts a
            // ResultStatus event.
            case R.id.actionbar_left:
                onMeasureStart();
                break;

            case R.id.actionbar_right:
                // Same condition as the button's visibility in refreshData, so a hidden button
                // can't trigger playback.
                if (AppConfig.forceVoiceBroadcast || measureActivity.getMeasureProxy().isMeasureMode())
                    playVoice();
                break;
            // Measure mode restarts the device measurement, while input mode goes back to manual
            // entry.
            case R.id.measure_bottom_againLL:
                if (measureActivity.getMeasureProxy().isMeasureMode()) {
                    measureActivity.restartMeasure((Bundle) null);
                } else {
                    measureActivity.showInput((Bundle) null);
                }
                break;

            case R.id.measure_bottom_completeLL:
                // Saving is wrapped by ActionRunner under a fixed key instead of being called
                // directly.
                ActionRunner.run("et_measure_bottom_completeLL", new ActionRunner.ActionCallback() {

                    @Override
                    public void onAction() {
                        saveResult();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Each selected tag is followed by a space and the typed note comes last: tags "fever" and
     * "night" with the note "after bath" give "fever night after bath". With no note, the trailing
     * space is trimmed. When TagLimitChecker returns 1, only a toast is shown and nothing is
     * saved.
     */
    private void saveResult() {
        String customTag = readmeEdit.getText().toString().trim();
        List<com.sellarel.widget.Tag> tags = tagView.getSelectedTags();
        String allTags = "";
        for (com.sellarel.widget.Tag tag : tags) {
            allTags += tag.text + " ";
        }
        if (!TextUtils.isEmpty(customTag)) {
            allTags += customTag;
        }
        if (TagLimitChecker.check(allTags) == 1) {
            Toast.makeText(getContext(), R.string.tag_font_too_many, Toast.LENGTH_SHORT).show();
        } else {
            temperature.setReadme(allTags.trim());

            // The measurement is marked finished on this screen and on the activity before the
            // upload starts, so the upload callback runs after that.
            onMeasureFinish();

            measureActivity.finishMeasure();
            resultController.uploadForPerson(contactPerson, temperature, new OnCompleteListener() {
                @Override
                public void onComplete(int errorCode, Object result) {
                    // With the bridge ready to authorize, the displayed value is forwarded with
                    // the user's serial and the activity finishes whatever errorCode came back.
                    // This check comes before the activity-alive guard.
                    if (BridgeProxy.getInstance().isReadyToAuthorize()) {
                        BridgeProxy.getInstance().onDataReceived(new ValueParams(temperature.getTemperatureDisplay(), BridgeProxy.getInstance().getUserInfo().getSerial()));
                        measureActivity.finish();
                        return;
                    }

                    if (getActivity() == null || getActivity().isFinishing()) return;
                    // 11612 shows a toast and finishes, 11613 and 11614 show a toast only, 11615
                    // opens the detail, 11616 opens the detail and shows a toast, and any other
                    // code does nothing.
                    switch (errorCode) {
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
                            gotoDetail(temperature.getMeasureUID());
                            break;

                        case 11616:
                            gotoDetail(temperature.getMeasureUID());
                            ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Float.valueOf throws if the temperature argument is null or not a number. The UID is derived
     * from the measure time, and the abnormal state is computed last, after the value and type it
     * depends on are set.
     */
    private void initData(String device_id, String temperatue, int temperatueType, long measureTime) {
        String measureUID = MeasureUtil.createMeasureUID(measureTime);
        temperature.setTemperature(Float.valueOf(temperatue));
        temperature.setReadme(null);
        temperature.setDivider(false);
        temperature.setSource(device_id);
        temperature.setMeasureUID(measureUID);
        temperature.setTemperatureType(temperatueType);
        temperature.setStateFlag(1);
        temperature.setActionFlag(1001);
        temperature.setAbnormal(calculateAbnormal(temperature));
        temperature.setLocation(CloudLocationClient.getInstance().getLastLocation());
        temperature.invalidate();
    }

    /**
     * The contact person goes into TemporaryData under "key_cp" before the ET module opens the
     * single-record detail. The host activity then finishes, so the detail screen replaces it.
     */
    private void gotoDetail(String mesureUID) {
        TemporaryData.save("key_cp", contactPerson);
        ((EarTemperatureModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.ET)).toSingleDetail(getActivity(), mesureUID, false);
        getActivity().finish();
    }

    /**
     * The again label reads re-measure or re-input to match the mode that its click handler uses.
     */
    private void refreshView() {
        if (measureActivity.getMeasureProxy().isMeasureMode()) {
            againTV.setText(getString(R.string.remeasure));
        } else {
            againTV.setText(getString(R.string.reinput));
        }
        temperatureTV.setText(temperature.getTemperatureDisplay());
        typeTV.setText(TemperatureSiteNames.getSiteName(getContext(), temperature.getTemperatureType()));

        int flagId = temperature.getAbnormal();
        ImageLoader.getInstance().loadImageWithTag(MeasureProxies.getModuleByDevice(MeasureDevice2.ET).getRecordStateResourceUri(flagId), flagIv, ImageLoader.sharedObject);
    }

    private void bindListeners() {
        completeLayout.setOnClickListener(this);
        againLayout.setOnClickListener(this);
        // The layout-change listener has an empty body, so layout changes trigger no action.
        container.setOnLayoutChangeListener(new LayoutChangeListener());
    }

    private class LayoutChangeListener implements CustomLinearLayout.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(int changeType, int changeBottom, int oldBottom, int toolbarHeight) {
        }
    }

    @Deprecated
    private int calculateAbnormal(EarTemperature temperature) {
        NewRuleCache cache = (NewRuleCache) RuleStoreController.getInstance().getModel();
        RuleItem ruleItem = cache.matchRule(temperature, null, null);
        if (measureActivity.getMeasureProxy().isMeasureMode()) {
            new DelayThread().start();
        }
        return ruleItem.getState();
    }

    @Override
    protected synchronized void onPlayerReady() {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account == null)
            return;
        if (account.getFlag() != null) {
            boolean position_0 = FlagHelper.getSetValueInFlag(account.getFlag(), 0);
            boolean isFirst = !measureActivity.getMeasureProxy().isMeasureMode();
            if (position_0 && !isFirst)
                playVoice();
        }
    }

    @Override
    protected List<Media> buildMediaList() {
        List<Media> data = new ArrayList<>();
        for (Integer i : SugarImageIds.getImageIds(temperature.getTemperatureDisplay())) {
            Media media = new Media();
            media.setResourceId(i.intValue());
            data.add(media);
        }
        return data;
    }

    @Override
    public void handleMeasureMessage(Message msg) {
    }

    @Override
    public void onMeasureStart() {
        getActivity().finish();
        EventBus.getDefault().post(new ResultStatus(10003));
    }

    @Override
    public boolean onTagClick(com.sellarel.widget.Tag tag, int index) {
        tag.toggle();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the audio mode that onAttach changed to MODE_IN_COMMUNICATION.
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
