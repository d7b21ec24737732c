/*
 * Shows one urinary production result handed in through the fragment arguments, lets the user
 * select tags and type a note, and saves the record for the contact person. onAttach caches the
 * host activity and its contact person. onCreateView builds the UrinaryProduction record from the
 * "result" and "measureTime" arguments, binds the views and starts loading tags. The complete
 * button goes through ActionRunner to submitMeasure, which writes the tags and note into the
 * record, finishes the measurement and saves it. The save callback then opens the detail screen,
 * shows an error toast or closes the activity, depending on the returned code.
 */
package com.sellarel.cloud.measure.urinaproduction;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.label.LabelTagConverter;
import com.sellarel.cloud.base.label.LabelingManager;
import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.urinaproduction.controller.UrinaryProductionSaver;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.OnTagClickListener;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.util.List;

/**
 * 尿量检测结果Fragment
 */
public class UrinaryProductionResultFragment2 extends MeasureBase implements View.OnClickListener, OnTagClickListener {

    /**
     * Host activity, cast in onAttach; used for the action bar, restarting, finishing and the
     * contact person.
     */
    private MeasureActivity measureActivity;

    private TextView urinaryValueText;

    private CleanableEditText readmeEditText;

    private LinearLayout againLayout;

    private LinearLayout completeLayout;

    private TextView againText;

    /**
     * Raw result string from the arguments; only used to build urinaryProduction.
     */
    private String result;

    /**
     * Captured once in onAttach; submitMeasure does nothing while it is null.
     */
    private ContactPerson contactPerson;

    private UrinaryProductionSaver urinaryProductionManager;

    /**
     * Built once in onCreateView; submitMeasure fills its readme before saving, and the save
     * callback reads its measure UID.
     */
    private UrinaryProduction urinaryProduction;

    /**
     * Bundle.getLong yields 0 when the "measureTime" key is absent.
     */
    private Long measureTime;

    private TagView tagView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a MeasureActivity.
        measureActivity = (MeasureActivity) activity;
        contactPerson = measureActivity.getContactPerson();
    }

    @Override
    protected void refreshData() {
        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // Inflated with a null root, so the layout params passed to setCustomView below decide its
        // size.
        View barView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);
        TextView tv = (TextView) barView.findViewById(R.id.actionbar_title);
        // Clicks on the title reach onClick, which has no case for this id, so they do nothing.
        tv.setText(measureActivity.getContactPerson().getDisplayName());
        tv.setOnClickListener(this);

        ImageButton imageButton = (ImageButton) barView.findViewById(R.id.actionbar_left);
        // The left button shows a cancel icon; onClick sends it to onMeasureStart, which closes
        // the activity.
        imageButton.setImageResource(R.drawable.personalinformationview_ic_cancel);
        imageButton.setOnClickListener(this);

        ImageButton btnSetting = (ImageButton) barView.findViewById(R.id.actionbar_right);
        btnSetting.setVisibility(View.GONE);
        btnSetting.setVisibility(View.GONE);
        actionBar.setCustomView(barView, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // Clears the Toolbar's content insets so the custom view can fill the full width; the
        // parent is checked first because the view may not be attached yet.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null)
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_up_result, container, false);
        // getArguments() must be non-null here, or this line throws.
        result = getArguments().getString("result");
        urinaryProductionManager = new UrinaryProductionSaver();
        measureTime = getArguments().getLong("measureTime");
        // Built before bindViews because bindViews reads the urinary value from it.
        urinaryProduction = urinaryProductionManager.createProduction(result, measureTime);
        bindViews(view);
        initListeners();
        return view;
    }

    private void loadTags() {
        LabelingManager labelingManager = new LabelingManager();
        // The callback ignores errorCode, returns early once the activity is gone, and casts data
        // to a List of history tags.
        labelingManager.getTagsOrFetch("up", new OnCompleteListener() {
            @Override
            public void onComplete(int errorCode, Object data) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                List historyTagList = (List) data;
                LabelTagConverter tagConverter = new LabelTagConverter();
                Tag[] tagList = tagConverter.obtainTags(historyTagList);
                tagView.setTags(tagList);
            }
        });
    }

    private void bindViews(View root) {
        urinaryValueText = (TextView) root.findViewById(R.id.tv_up_value);
        readmeEditText = (CleanableEditText) root.findViewById(R.id.cet_up_readme);
        againLayout = (LinearLayout) root.findViewById(R.id.measure_bottom_againLL);
        completeLayout = (LinearLayout) root.findViewById(R.id.measure_bottom_completeLL);
        againText = (TextView) root.findViewById(R.id.measure_bottom_againTV);
        againText.setText(R.string.reset);
        String value = String.valueOf("" + urinaryProduction.getUrinaryProduction());
        urinaryValueText.setText(value);
        tagView = (TagView) root.findViewById(R.id.tagv_bp);
        // Called only after tagView is assigned, because the callback writes into it.
        loadTags();
    }

    private void initListeners() {
        againLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        tagView.setOnTagClickListener(this);
    }

    @Override
    public void handleMeasureMessage(Message msg) {
    }

    @Override
    public void onMeasureStart() {
        // Used by the cancel button: it closes the activity instead of starting anything.
        measureActivity.finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.measure_bottom_againLL:
                measureActivity.restartMeasure((Bundle) null);
                break;
            case R.id.measure_bottom_completeLL:
                // submitMeasure runs through ActionRunner under this key instead of being called
                // directly.
                ActionRunner.run("bs_measure_bottom_completeLL", new ActionRunner.ActionCallback() {
                    @Override
                    public void onAction() {
                        submitMeasure();
                    }
                });
                break;
        }
    }

    private boolean hasContactPerson() {
        if (contactPerson == null) {
            return false;
        } else {
            return true;
        }
    }

    private void submitMeasure() {

        // Without a contact person or a record, the click is silently ignored.
        if (!hasContactPerson() || urinaryProduction == null) {
            return;
        }

        String tips = readmeEditText.getText().toString().trim();
        String label = "";
        // Each selected tag's text is followed by a space, and the note is appended after them.
        // For example, tags "A" and "B" with note "x" give "A B x"; with an empty note, "A B " is
        // trimmed to "A B" below.
        for (Tag mTag : tagView.getSelectedTags()) {
            label += mTag.text + " ";
        }

        if (!TextUtils.isEmpty(tips)) {
            label += tips;
        }

        // A check result of 1 shows a toast and returns before the record, the account or the
        // activity is touched.
        if (TagLimitChecker.check(label) == 1) {
            Toast.makeText(getContext(), R.string.tag_font_too_many, Toast.LENGTH_SHORT).show();
            return;
        }

        urinaryProduction.setReadme(label.trim());
        if (urinaryProductionManager != null)
            urinaryProductionManager.setAccount(AccountProxy.getInstance().getCurrentAccount());
        // The measurement is finished before the save starts; the outcome only arrives later in
        // the callback.
        onMeasureFinish();
        measureActivity.finishMeasure();
        // Nothing happens when the activity is gone or the code is not listed. Codes 11615 and
        // 11616 open the detail screen, 11612 shows a toast and closes, and 11613 and 11614 show a
        // toast only.
        urinaryProductionManager.saveForContact(contactPerson, urinaryProduction, new OnCompleteListener() {
            @Override
            public void onComplete(int errorCode, Object data) {
                if (getActivity() == null || getActivity().isFinishing()) return;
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
                        openMeasureDetail(urinaryProduction.getMeasureUID());
                        break;
                    case 11616:
                        openMeasureDetail(urinaryProduction.getMeasureUID());
                        ErrorDialogHelper.showErrorToast(measureActivity, 13, 11450);
                        break;
                }
            }
        });
    }

    /**
     * Stores the contact person under "key_cp" before opening the detail screen, then finishes the
     * host through both the getActivity() and measureActivity references.
     */
    private void openMeasureDetail(String measureUID) {
        onMeasureFinish();
        measureActivity.finishMeasure();
        TemporaryData.save("key_cp", contactPerson);
        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.UP)
                .toSingleDetail(getActivity(), measureUID, false);
        getActivity().finish();
        measureActivity.finish();
    }


    @Override
    public boolean onTagClick(Tag tag, int position) {
        // Flips the tag's selection; getSelectedTags in submitMeasure reads the result. Returns
        // true.
        tag.toggle();
        return true;
    }
}
