/*
 * Shows the outcome of a finished fetal movement measurement and lets the user keep it or drop it.
 * The FetalMovement record arrives serialized in the fragment arguments. onCreateView binds the
 * views and fetches the "fm" tags. onActivityCreated then reads the record, fills in the duration,
 * effective count, click count and hourly average, and adds a scale view built from the movement
 * times. Saving joins the chosen tags and typed text into the record's readme, hands the record to
 * a lazily created FetalMovementResultController and ends the measurement. Retest, the cancel
 * button and a measure reset all delete the stored record through that same controller.
 */
package com.sellarel.cloud.measure.fetalmovement;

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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MusicPlayerBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.label.LabelTagConverter;
import com.sellarel.cloud.base.label.LabelingManager;
import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementResultController;
import com.sellarel.cloud.measure.fetalmovement.widget.FetalMovementScaleView;
import com.sellarel.framework.Logger;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.media.bean.Media;
import com.sellarel.widget.AdaptiveTextGroup;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.OnTagClickListener;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 胎动结果界面
 * <ul>
 * <b>初始化步骤</b>
 * <li>1、onAttach(Activity),获取activity引用
 * <li>2、onCreateView(...),初始化视图并返回
 * <li>3、onActivityCreated(Bundle),获取参数,执行加载
 * </ul>
 *
 */
public class FetalMovementResultFragment2 extends MusicPlayerBase implements View.OnClickListener, OnTagClickListener {

    private LinearLayout completeLayout, againLayout;//结果，重测按钮

    private AdaptiveTextGroup infoGroup;//文本框

    private TextView avgResultText;//数字结果

    private CleanableEditText readmeEdit;//描述框

    private FrameLayout scaleLayout;//胎动图标

    private FetalMovementScaleView movementView;
    private TagView tagView;

    /**
     * Created on first use by ensureSyncController with the current account attached, then shared
     * by saving and deleting.
     */
    private FetalMovementResultController syncController;
    private ContactPerson contactPerson;
    /**
     * Replaced by the argument record in loadArguments, so every read after onActivityCreated sees
     * the measured values.
     */
    private FetalMovement movement = new FetalMovement();
    private List<AdaptiveTextGroup.KeyValueItem> infoItems;
    private AdaptiveTextGroup.KeyValueItem durationItem;
    private AdaptiveTextGroup.KeyValueItem clickItem;
    private AdaptiveTextGroup.KeyValueItem effectiveItem;

    /**
     * Set in onAttach. onCreateView, the action bar setup and the click handlers all use it, so
     * they can only run after attachment.
     */
    private MeasureActivity measureActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: the argument record must be loaded before refreshResult and
        // initMovementView read it. Both of those also need the views that onCreateView bound
        // earlier in the lifecycle.
        loadArguments();
        refreshResult();
        initMovementView();
    }

    private void loadArguments() {
        // Expects the record under the FetalMovement class name key. If no arguments were set,
        // getArguments returns null and this call throws.
        movement = (FetalMovement) getArguments().getSerializable(FetalMovement.class.getName());
    }

    private void fillInfoItems() {
        infoItems = new ArrayList<>();

        //设置检测时长
        durationItem = infoGroup.new KeyValueItem();
        durationItem.setKey("检测时长: ");
        // Duration is in whole seconds and is shown as zero when null. appendRecord sets it only when
        // movement times were recorded.
        durationItem.setValue(FetalMovementModule.getDisplayTextFromSecond(movement.getMeasureDuration() == null ? 0 : movement.getMeasureDuration().intValue()));

        //设置有效胎动次数
        effectiveItem = infoGroup.new KeyValueItem();
        effectiveItem.setKey("有效胎动: ");
        // The effective count is the number of recorded movement times. For example, a list of 12
        // times shows "12次", and a null list shows "0次".
        effectiveItem.setValue(movement.getHmArray() == null ? "0次" : movement.getHmArray().size() + "次");

        //设置胎动点击次数
        clickItem = infoGroup.new KeyValueItem();
        clickItem.setKey("胎动点击: ");
        clickItem.setValue(movement.getHmClickCount() + "次");

        infoItems.add(durationItem);
        infoItems.add(effectiveItem);
        infoItems.add(clickItem);

        // Each call replaces the group's items with a freshly built list.
        infoGroup.setItems(infoItems);
    }

    private void refreshResult() {
        fillInfoItems();
        // An unset average shows an empty field rather than zero.
        avgResultText.setText(movement.getAvgFetal() == null ? "" : movement.getAvgFetal() + "");
    }

    @Override
    protected void refreshData() {
        // Replaces the activity's action bar content with a custom view titled with the contact's
        // display name. Its left button goes to onClick, which handles it through onMeasureStart.
        ActionBar actionbar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

        TextView title = (TextView) view.findViewById(R.id.actionbar_title);
        title.setText(measureActivity.getContactPerson().getDisplayName());

        ImageButton backImg = (ImageButton) view.findViewById(R.id.actionbar_left);
        backImg.setImageResource(R.drawable.personalinformationview_ic_cancel);
        backImg.setOnClickListener(this);

        actionbar.setCustomView(view, lp);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setDisplayHomeAsUpEnabled(true);

        // Zeroing the Toolbar content insets lets the custom view reach both edges. The cast
        // assumes that the custom view's parent is a Toolbar.
        if (actionbar.getCustomView() != null && actionbar.getCustomView().getParent() != null) {
            ((Toolbar) actionbar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_fetal_result, container, false);
        // Read from the activity before the views are bound, and later passed to saveRecord and
        // openDetail.
        contactPerson = measureActivity.getContactPerson();
        refreshData();
        //设置底部按钮
        completeLayout = (LinearLayout) view.findViewById(R.id.measure_bottom_completeLL);
        againLayout = (LinearLayout) view.findViewById(R.id.measure_bottom_againLL);
        TextView againTV = (TextView) view.findViewById(R.id.measure_bottom_againTV);
        againTV.setText("重测");

        infoGroup = (AdaptiveTextGroup) view.findViewById(R.id.wrap);

        avgResultText = (TextView) view.findViewById(R.id.tv_fm_avg_result_details);

        readmeEdit = (CleanableEditText) view.findViewById(R.id.cet_fm_readme);

        scaleLayout = (FrameLayout) view.findViewById(R.id.fl_fetal_scale);

        tagView = (TagView) view.findViewById(R.id.tagv_fm);
        // Tags load asynchronously, so tagView may still be empty if the user saves early.
        loadTags();

        completeLayout.setOnClickListener(this);
        againLayout.setOnClickListener(this);

        tagView.setOnTagClickListener(this);
        return view;
    }

    private void loadTags() {
        LabelingManager manager = new LabelingManager();
        manager.getTagsOrFetch("fm", new OnCompleteListener() {
            @Override
            public void onComplete(int taskId, Object json) {
                // The fetch can finish after the user has left, and in that case nothing is
                // written to tagView.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                List labelings = (List) json;

                LabelTagConverter converter = new LabelTagConverter();
                Tag[] tags = converter.obtainTags(labelings);
                tagView.setTags(tags);

            }
        });

    }

    private void initMovementView() {
        // Needs scaleLayout from onCreateView and the movement time list from loadArguments.
        movementView = new FetalMovementScaleView(getActivity(), movement.getHmArray());
        scaleLayout.addView(movementView.getView());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With this flag false, FetalMovementSyncController.refreshPage runs processUnfinishedRecords on
        // its next refresh.
        CloudApplication.isFetalMovementMeasuring = false;
    }

    @Override
    public void onMeasureReset() {
        super.onMeasureReset();
        Logger.e("espresso", "onDeleteFromUser");
        discardRecord();
    }

    private void discardRecord() {
        ensureSyncController();
        Logger.e("espresso", ">>>#用户返回或重测，删除原先保存的数据");
        // Deletes the argument record through the controller. This runs on retest, on a measure
        // reset and on the cancel button.
        syncController.deleteItem(movement);

    }

    private void ensureSyncController() {
        // Lazy creation lets delete and save share one controller, bound to the account that is
        // current at first use.
        if (syncController == null) {
            syncController = new FetalMovementResultController();
            syncController.setAccount(AccountProxy.getInstance().getCurrentAccount());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                // The custom action bar's cancel button leads here.
                onMeasureStart();
                break;
            case R.id.measure_bottom_completeLL:
                saveResult();
                break;
            case R.id.measure_bottom_againLL:
                Logger.e("espresso", "点击重测");
                // The stored record is deleted before the activity restarts measuring, so a retest
                // leaves no leftover row.
                discardRecord();
                measureActivity.restartMeasure(null);
                break;
            default:
                break;
        }
    }

    private void saveResult() {
        // The readme is built from each tag's text followed by a space, then the trimmed typed
        // text. For example, tags "A" and "B" with typed " note " give "A B note". With no typed
        // text the result keeps a trailing space: "A B ".
        String readmeStr = "";

        List<Tag> tags = tagView.getTags();
        for (Tag tag : tags) {
            readmeStr += tag.text + " ";
        }

        if (!TextUtils.isEmpty(readmeEdit.getText().toString().trim())) {
            readmeStr += readmeEdit.getText().toString().trim();
        }

        // When TagLimitChecker returns 1, a toast is shown and nothing is saved, so the screen
        // stays open for edits.
        if (TagLimitChecker.check(readmeStr) == 1) {
            Toast.makeText(getContext(), R.string.tag_font_too_many, Toast.LENGTH_SHORT).show();
        } else {
            movement.setReadme(readmeStr);
            ensureSyncController();

            // saveRecord completes through a callback, while the lines after it end the
            // measurement right away. The callback can therefore arrive after finishMeasure, and
            // it returns early if the activity is gone or finishing.
            syncController.saveRecord(contactPerson, movement, new OnCompleteListener() {
                @Override
                public void onComplete(int taskId, Object json) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // Only task ids 11613 and 11615 are acted on. The second opens the detail of
                    // the saved record by its measure UID, and any other id is ignored.
                    switch (taskId) {
                        case 11613:
                            ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
                            break;
                        case 11615:
                            openDetail(movement.getMeasureUID());
                            break;
                        default:
                            break;
                    }
                }
            });
            onMeasureFinish();
            measureActivity.finishMeasure();
        }
    }

    private void openDetail(String key) {
        // The contact is stored under "key_cp" before the detail screen opens. The current
        // activity is then finished so the result screen is left behind.
        TemporaryData.save("key_cp", contactPerson);
        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.FM).toSingleDetail(getActivity(), key, false);
        getActivity().finish();
    }

    @Override
    protected List<Media> buildMediaList() {
        return null;
    }

    @Override
    protected synchronized void onPlayerReady() {

    }

    @Override
    public void handleMeasureMessage(Message msg) {

    }

    @Override
    public void onMeasureStart() {
        // Finishes the activity and then deletes the stored record, so leaving by the cancel
        // button discards the measurement.
        getActivity().finish();
        Logger.e("espresso", "popBackStack");
        discardRecord();
    }

    @Override
    public boolean onTagClick(Tag tag, int position) {
        // A clicked tag is removed, so only the remaining tags are joined into the readme by
        // saveResult.
        tag.remove();
        return true;
    }
}
