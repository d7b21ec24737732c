/*
 * Shows the result of one body temperature reading that arrives through the fragment arguments,
 * lets the user add a note, and uploads the reading. onAttach keeps the host MeasureActivity.
 * onCreateView looks up the views. onActivityCreated builds an EarTemperature record, picks its
 * measuring site, sets its abnormal state from the matched rule, fills the views and only then
 * attaches the listeners. Tapping the complete layout runs saveRecord through ActionRunner; the
 * upload callback then shows a toast, finishes the activity or opens the record's detail screen,
 * depending on the result code. refreshData puts a custom action bar in place, and its left button
 * ends the screen through onMeasureStart.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.text.EditTextWatcher;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureModule;
import com.sellarel.cloud.measure.eartemperature.controller.ContactTemperatureController;
import com.sellarel.cloud.measure.eartemperature.label.TemperatureSiteNames;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.RuleItem;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.CustomLinearLayout;

public class BodyTemperatureResultFragment extends MeasureBase implements View.OnClickListener {

    private LinearLayout completeLayout;
    private ImageView flagImage;
    private CleanableEditText readmeEdit;
    private CustomLinearLayout containerLayout;

    private TextView temperatureText;
    private TextView typeText;

    private MeasureActivity measureActivity;
    /**
     * Stays null until onActivityCreated, which always sets it to one of the four sites, with
     * OralCavity as the fallback.
     */
    private EarTemperature.MeasureSection measureSection = null;
    /**
     * The record built in onActivityCreated; bindResultData, saveRecord and the upload callback
     * all read this one instance.
     */
    private EarTemperature earTemperature = null;
    /**
     * Creates the record and later uploads it, so the same controller instance serves both steps.
     */
    private ContactTemperatureController cacheController = null;
    private ContactTemperatureController cacheHelper;

    /**
     * Builds the custom action bar: the title shows the contact person's display name when the
     * proxy has one, otherwise the layout's own text; both buttons send clicks to onClick.
     */
    @Override
    protected void refreshData() {
        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        TextView titleView = (TextView) v.findViewById(R.id.actionbar_title);
        if (measureActivity.getMeasureProxy().getContactPerson() != null)
            titleView.setText(measureActivity.getMeasureProxy().getContactPerson().getDisplayName());
        ImageButton imageLeft = (ImageButton) v.findViewById(R.id.actionbar_left);
        imageLeft.setImageResource(R.drawable.selector_personalinformationview_ic_cancel);
        imageLeft.setOnClickListener(this);

        ImageButton imageRight = (ImageButton) v.findViewById(R.id.actionbar_right);
        imageRight.setImageResource(R.drawable.selector_voice);
        imageRight.setOnClickListener(this);

        if (AppConfig.DEBUG) {
            imageRight.setVisibility(View.VISIBLE);
        } else {
            if (measureActivity.getMeasureProxy().isMeasureMode()) {
                imageRight.setVisibility(View.VISIBLE);
            } else {
                imageRight.setVisibility(View.GONE);
            }
        }
        // 语音提示按钮始终隐藏
        imageRight.setVisibility(View.GONE);

        // Passing only DISPLAY_SHOW_CUSTOM to setDisplayOptions clears the other display flags, so
        // the default title and home button give way to the custom view.
        actionBar.setCustomView(v, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException unless the host is a MeasureActivity;
        // refreshData, saveRecord and openDetail all depend on this reference.
        measureActivity = (MeasureActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View resultView = inflater.inflate(R.layout.fragment_base_body_temperature_result, container, false);

        flagImage = (ImageView) resultView.findViewById(R.id.bt_result_flag_iv);
        temperatureText = (TextView) resultView.findViewById(R.id.et_result_temperatureTV);
        readmeEdit = (CleanableEditText) resultView.findViewById(R.id.ce_et_result_readme);
        completeLayout = (LinearLayout) resultView.findViewById(R.id.measure_bottom_completeLL);
        containerLayout = (CustomLinearLayout) resultView.findViewById(R.id.et_container);
        typeText = (TextView) resultView.findViewById(R.id.tv_type);
        return resultView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cacheHelper = new ContactTemperatureController();
        cacheController = new ContactTemperatureController();
        // The argument key is spelled "temperatue" and callers must use that spelling; a missing
        // string gives null, and a missing measureTime gives 0 from getLong.
        String temperatue = getArguments().getString("temperatue");
        Long measureTime = getArguments().getLong("measureTime");

        // Maps the stored int to a site, e.g. a value equal to Armpit.getValue() gives Armpit; a
        // missing key or a value matching no site falls back to OralCavity.
        if (getArguments().containsKey(EarTemperature.KEY_TEMPERATURE_MEASURE_SECTION)) {
            int measureSectionNumber = getArguments().getInt(EarTemperature.KEY_TEMPERATURE_MEASURE_SECTION);
            if (measureSectionNumber == EarTemperature.MeasureSection.OralCavity.getValue()) {
                measureSection = EarTemperature.MeasureSection.OralCavity;
            } else if (measureSectionNumber == EarTemperature.MeasureSection.Ear.getValue()) {
                measureSection = EarTemperature.MeasureSection.Ear;
            } else if (measureSectionNumber == EarTemperature.MeasureSection.Armpit.getValue()) {
                measureSection = EarTemperature.MeasureSection.Armpit;
            } else if (measureSectionNumber == EarTemperature.MeasureSection.Anus.getValue()) {
                measureSection = EarTemperature.MeasureSection.Anus;
            } else {
                measureSection = EarTemperature.MeasureSection.OralCavity;
            }
        } else {
            measureSection = EarTemperature.MeasureSection.OralCavity;
        }

        // The record is created with the OralCavity type, and the next line overwrites it with the
        // chosen site, so the stored type is the selected one.
        earTemperature = cacheController.createTemperature(
                null, temperatue, measureTime, EarTemperature.MeasureSection.OralCavity.getValue());

        earTemperature.setTemperatureType(measureSection.getValue());

        // The rule store's model must be a NewRuleCache. The rule matched against the current
        // account and contact person supplies the abnormal state, which bindResultData turns into
        // the flag image.
        NewRuleCache cache = (NewRuleCache) RuleStoreController.getInstance().getModel();
        RuleItem item = cache.matchRule(earTemperature,
                AccountProxy.getInstance().getCurrentAccount(), measureActivity.getContactPerson());
        earTemperature.setAbnormal(item.getState());

        // bindResultData needs the record and its abnormal state, so it must run after the rule
        // match.
        bindResultData();
        // Click listeners are attached only after earTemperature exists, so saveRecord never sees
        // it null.
        initListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.measure_bottom_completeLL:
                // Saving runs only inside the ActionRunner callback, registered under a fixed key.
                ActionRunner.run("et_measure_bottom_completeLL", new ActionRunner.ActionCallback() {
                    @Override
                    public void onAction() {
                        saveRecord();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void saveRecord() {

        // The note is trimmed before it is stored, so a note of spaces only is saved as an empty
        // string.
        String readme = readmeEdit.getText().toString().trim();
        earTemperature.setReadme(readme);

        cacheController.uploadForPerson(measureActivity.getMeasureProxy().getContactPerson(), earTemperature,
                new OnCompleteListener() {

                    @Override
                    public void onComplete(int what, Object obj) {
                        // The upload can finish after the fragment is detached or the activity is
                        // closing; returning early keeps the callback from touching a dead UI.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        // 11612 shows a toast and closes the screen. 11615 opens the detail
                        // screen. 11613 and 11614 show the same toast and leave the screen open.
                        // 11616 opens the detail screen and also shows a toast. Any other code
                        // does nothing.
                        switch (what) {
                            case 11612:
                                ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                                measureActivity.finish();
                                break;
                            case 11615:
                                openDetail(earTemperature.getMeasureUID());
                                break;
                            case 11613:
                                ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
                                break;
                            case 11614:
                                ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
                                break;
                            case 11616:
                                openDetail(earTemperature.getMeasureUID());
                                ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                                break;
                        }
                    }
                });
    }

    /**
     * Stores the contact person under "key_cp" in TemporaryData before navigating. The current ET
     * module must be an EarTemperatureModule for the cast to succeed. The activity is finished
     * afterwards, so Back does not return to this result.
     */
    private void openDetail(String measureUID) {
        TemporaryData.save("key_cp", measureActivity.getMeasureProxy().getContactPerson());

        ((EarTemperatureModule) ModuleManager.getInstance()
                .getCurrentModule(MeasureDevice2.ET)).toSingleDetail(getActivity(), measureUID, false);
        getActivity().finish();
    }

    /**
     * The shown text is the record's display string and its site name. The flag image URI comes
     * from the ET module for the record's abnormal state.
     */
    private void bindResultData() {

        temperatureText.setText(earTemperature.getTemperatureDisplay());
        typeText.setText(TemperatureSiteNames.getSiteName(getContext(), earTemperature.getTemperatureType()));
        MeasureModule<?> contactModule = MeasureProxies.getModuleByDevice(MeasureDevice2.ET);
        String uriString = contactModule.getRecordStateResourceUri(earTemperature.getAbnormal());
        ImageLoader.getInstance().loadImageWithTag(uriString, flagImage, ImageLoader.sharedObject);
    }

    private void initListeners() {
        completeLayout.setOnClickListener(this);
        // Attaches an EditTextWatcher to the note field.
        readmeEdit.addTextChangedListener(new EditTextWatcher(getActivity(), readmeEdit));
    }

    /**
     * The result screen takes no action on measuring messages.
     */
    @Override
    public void handleMeasureMessage(Message msg) {
    }

    /**
     * Also reached from the left action bar button; either way the host activity is finished.
     */
    @Override
    public void onMeasureStart() {
        getActivity().finish();
    }

}
