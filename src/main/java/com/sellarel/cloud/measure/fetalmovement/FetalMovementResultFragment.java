/*
 * Shows the saved result of one fetal-movement session: its average, measure time, duration,
 * counts, suggestion tags and movement chart, with a share button in the action bar. onCreateView
 * takes the record from saved state, or failing that looks it up by measureUID, then builds the
 * key-value items with placeholder values. onActivityCreated fills those items in from the record.
 * onStart queries the cache again and goes back if the record is missing or flagged as deleted.
 * The controller created in onAttach serves the lookup, the cache query and sharing, and is
 * detached in onDestroy.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.BaseMeasureFragment;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementShareController;
import com.sellarel.cloud.measure.fetalmovement.widget.FetalMovementScaleView;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.widget.AdaptiveTextGroup;
import com.sellarel.widget.AdaptiveTextGroup.KeyValueItem;
import com.sellarel.widget.TagView;
import com.sellarel.widget.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 测量结果
 *
 */
public class FetalMovementResultFragment extends BaseMeasureFragment implements View.OnClickListener {

    private View rootView;
    private TextView measureTimeText;
    private TextView avgTimesText;
    private TextView remarkText;
    private TextView nearlyTimeOneText;
    private TextView nearlyTimeTwoText;
    private TextView nearlyTimeThreeText;
    private TextView nearlyValueOneText;
    private TextView nearlyValueTwoText;
    private TextView nearlyValueThreeText;
    private FetalMovementScaleView heartChart;
    private FrameLayout chartContainer;
    private AdaptiveTextGroup textGroup;
    private RelativeLayout moreDataContainer;
    private KeyValueItem durationItem;
    private KeyValueItem effectiveItem;
    private KeyValueItem clickItem;
    private TextView suggestText;

    /**
     * Used for the lookup by measureUID, for cache access through getModel, and for sharing; it is
     * null before onAttach and after onDestroy.
     */
    private FetalMovementShareController resultController;

    // 推荐标签
    private TagView tagView;
    private CloudWebView suggestWebView;

    private FetalMovement fetalMovement;
    /**
     * Assigned only from saved state or by showNearbyRecords, and saved again in
     * onSaveInstanceState.
     */
    private ArrayList<FetalMovement> nearbyRecords;
    private List<KeyValueItem> itemList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // isDataAvailable treats a null controller as unusable. onDestroy detaches and clears it.
        resultController = new FetalMovementShareController();
        resultController.setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindResultData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isDataAvailable()) {
            activity.goBack();
            return;
        }
    }

    @Override
    protected void refreshData() {
        ActionBar actionBar = activity.getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        ImageButton leftBt;
        ImageButton rightBt;
        TextView textView;
        View actionBarLayout = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        textView = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        textView.setText(getString(R.string.result_details_title));
        textView.setOnClickListener(this);
        // 设置左picture
        leftBt = (ImageButton) actionBarLayout.findViewById(R.id.actionbar_left);
        leftBt.setImageResource(R.drawable.public_ic_back);
        leftBt.setOnClickListener(this);

        rightBt = (ImageButton) actionBarLayout.findViewById(R.id.actionbar_right);
        rightBt.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
        rightBt.setOnClickListener(this);

        actionBar.setCustomView(actionBarLayout, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setDisplayHomeAsUpEnabled(true);

        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_fetal_result_details, container, false);
        moreDataContainer = (RelativeLayout) rootView.findViewById(R.id.layout_more_data);

        // Stores the field as it stands now, before the restore and the lookup below assign it.
        TemporaryData.save(TemporaryData.SINGLE_FH, fetalMovement);
        refreshData();

        measureTimeText = (TextView) rootView.findViewById(R.id.tv_fm_result_details_time);
        avgTimesText = (TextView) rootView.findViewById(R.id.tv_fm_avg_times);
        remarkText = (TextView) rootView.findViewById(R.id.tv_fhr_result_details_remark);

        nearlyTimeOneText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_time);
        nearlyTimeTwoText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_time);
        nearlyTimeThreeText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_time);

        nearlyValueOneText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_value);
        nearlyValueTwoText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_value);
        // The history trend title and hint are always hidden in this screen.
        rootView.findViewById(R.id.tv_history_trend).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_history_trend_hint).setVisibility(View.GONE);
        nearlyValueThreeText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_value);

        chartContainer = (FrameLayout) rootView.findViewById(R.id.fl_fetal_scale);

        textGroup = (AdaptiveTextGroup) rootView.findViewById(R.id.wrap);

        suggestText = (TextView) rootView.findViewById(R.id.tv_fm_result_details_suggest);
        suggestWebView = (CloudWebView) rootView.findViewById(R.id.cwv_fm_result_details_suggest);

        // A saved record takes priority over the lookup below; the saved nearby list may be null,
        // and showNearbyRecords then shows the placeholder text.
        if (savedInstanceState != null && savedInstanceState.containsKey("fm_detail_obj")) {
            fetalMovement = (FetalMovement) savedInstanceState.get("fm_detail_obj");
            nearbyRecords = (ArrayList<FetalMovement>) savedInstanceState.get("fm_detail_near_three");
            showNearbyRecords(nearbyRecords);
        }
        tagView = (TagView) rootView.findViewById(R.id.tagv_fm);

        // The lookup by measureUID runs only when nothing was restored.
        if (fetalMovement == null) {
            fetalMovement = resultController.findByMeasureUid(measureUID);
        }

        if (fetalMovement != null) {
            // A record with no ID passes -1 to the host's record fragment setup.
            activity.setupRecordFragment(getChildFragmentManager(), "fm", fetalMovement.getRecordID() == null ? -1 : fetalMovement.getRecordID());
        }

        // Creates the items with placeholder values. bindResultData overwrites them later, so
        // this must run first.
        initItems();
        // The whole nearby-records block is hidden, even when showNearbyRecords has filled it from
        // saved state.
        View nearbySummary = rootView.findViewById(R.id.item_nearly_measurement);
        nearbySummary.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("fm_detail_obj", fetalMovement);
        outState.putSerializable("fm_detail_near_three", nearbyRecords);
        super.onSaveInstanceState(outState);
    }

    private void initItems() {
        itemList = new ArrayList<KeyValueItem>();
        // The qualified `textGroup.new` creates inner-class items bound to this AdaptiveTextGroup
        // instance.
        durationItem = textGroup.new KeyValueItem();
        durationItem.setKey("检测时长: ");
        durationItem.setValue("00:00:00");

        effectiveItem = textGroup.new KeyValueItem();
        effectiveItem.setKey("有效胎动: ");
        effectiveItem.setValue("0次");

        clickItem = textGroup.new KeyValueItem();
        clickItem.setKey("胎动点击: ");
        clickItem.setValue("0次");

        itemList.add(durationItem);
        itemList.add(effectiveItem);
        itemList.add(clickItem);

        textGroup.setItems(itemList);
    }

    /**
     * 显示胎动图表
     */
    private void showMovementChart() {
        // Called only from bindResultData after its null check; the chart is drawn from the
        // record's effective-movement array.
        heartChart = new FetalMovementScaleView(getActivity(), fetalMovement.getHmArray());
        chartContainer.addView(heartChart.getView());
    }

    /**
     * 启动时的数据恢复
     */
    private boolean isDataAvailable() {
        Logger.info("accelerate", "检查数据可用性");
        if (resultController == null) {
            Logger.info("accelerate", "控制器未初始化");
            return false;
        }

        // Re-queries the cache on every onStart and replaces the field. The cast assumes the
        // controller's model is a FetalMovementCache.
        fetalMovement = ((FetalMovementCache) resultController.getModel()).queryForMeasureUID(measureUID);

        // A record whose action flag equals 1201 is treated as unavailable, just like a missing
        // one.
        if (fetalMovement == null || fetalMovement.getActionFlag().equals(1201)) {
            Logger.info("accelerate", "数据已被删除");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.actionbar_left:
                // 返回
                activity.goBack();
                break;
            case R.id.actionbar_right:
                shareResult();
                break;
            default:
                break;
        }

    }

    private void shareResult() {
        HashMap<String, FetalMovement> receiver = new HashMap<String, FetalMovement>();
        receiver.put(FetalMovement.class.getName(), fetalMovement);

        // The callback shows an error dialog built from code 13 and the returned flag, but only
        // while the activity still exists and is not finishing.
        resultController.shareMeasure(getActivity(), receiver, new OnCompleteListener() {

            @Override
            public void onComplete(int flag, Object response) {

                if (getActivity() != null && !getActivity().isFinishing()) {
                    ErrorDialogHelper.showErrorDialog(getActivity(), 13, flag, true);
                }
            }
        });
    }

    private void clearDrawables(TextView target) {
        target.setCompoundDrawables(null, null, null, null);
    }

    private void showNearbyRecords(List<FetalMovement> fetalMovements) {
        // 格式化显示最近记录
        String unit = getString(R.string.heart_movement_unit);

        nearbyRecords = (ArrayList<FetalMovement>) fetalMovements;
        // A null or empty list sets all three time labels to the placeholder and clears their
        // drawables; the value labels are left unchanged.
        if (fetalMovements == null || fetalMovements.size() <= 0) {
            nearlyTimeOneText.setText(getString(R.string.result_details_nearly_three_time_tv));
            nearlyTimeTwoText.setText(getString(R.string.result_details_nearly_three_time_tv));
            nearlyTimeThreeText.setText(getString(R.string.result_details_nearly_three_time_tv));
            clearDrawables(nearlyTimeOneText);
            clearDrawables(nearlyTimeTwoText);
            clearDrawables(nearlyTimeThreeText);
        } else {
            nearlyTimeOneText.setText(DateUtils.formatDateTime(fetalMovements.get(0).getMeasureTime()));
            nearlyValueOneText.setText(fetalMovements.get(0).getAvgFetal() + unit);
            // Each slot is filled only if the list reaches it. For example, with two records the
            // first two slots show time and average, and the third shows the placeholder.
            if (fetalMovements.size() > 1) {
                nearlyTimeTwoText.setText(DateUtils.formatDateTime(fetalMovements.get(1).getMeasureTime()));
                nearlyValueTwoText.setText(fetalMovements.get(1).getAvgFetal() + unit);
            } else {
                nearlyTimeTwoText.setText(getString(R.string.result_details_nearly_three_time_tv));
                nearlyTimeThreeText.setText(getString(R.string.result_details_nearly_three_time_tv));
                clearDrawables(nearlyTimeTwoText);
                clearDrawables(nearlyTimeThreeText);
            }

            if (fetalMovements.size() > 2) {
                nearlyTimeThreeText.setText(DateUtils.formatDateTime(fetalMovements.get(2).getMeasureTime()));
                nearlyValueThreeText.setText(fetalMovements.get(2).getAvgFetal() + unit);
            } else {
                nearlyTimeThreeText.setText(getString(R.string.result_details_nearly_three_time_tv));
                clearDrawables(nearlyTimeThreeText);
            }
        }
    }

    private void bindResultData() {
        if (fetalMovement != null) {
            // A null average counts as 0. Math.rint rounds halves to the even neighbour, so 3.5
            // shows as 4 and 2.5 shows as 2.
            avgTimesText.setText((int) Math.rint(fetalMovement.getAvgFetal() == null ? 0 : fetalMovement.getAvgFetal()) + "");
            String no_time = getResources().getString(R.string.no_time);
            measureTimeText.setText(fetalMovement.getMeasureTime() == null ? no_time : DateUtils.formatDateTime(fetalMovement.getMeasureTime()));
            // The effective-movement count is the size of the record's movement array, shown as
            // "0次" when that array is null.
            effectiveItem.setValue(fetalMovement.getHmArray()==null?"0次":fetalMovement.getHmArray().size() + "次");
            clickItem.setValue(fetalMovement.getHmClickCount() + "次");
            // A null duration is formatted as zero seconds.
            durationItem.setValue(FetalMovementModule.getDisplayTextFromSecond(fetalMovement.getMeasureDuration() == null ? 0 : fetalMovement.getMeasureDuration()));
            textGroup.refresh();

            //推荐标签内容
            String readme = fetalMovement.getReadme();
            // Tags are shown only for a non-empty readme; otherwise the tag view is left empty.
            if (!TextUtils.isEmpty(readme) && !readme.equals("")) {
                showSuggestion(readme);
            }
            remarkText.setVisibility(View.GONE);

            showMovementChart();

            // When the host hides extra data, the link text is hidden; otherwise the container
            // opens the current fetal-movement module's data center.
            if (activity.isMoreDataHidden()) {
                View  view = rootView.findViewById(R.id.tv_content);
                view.setVisibility(View.GONE);
            } else {
                //更多胎动数据
                TextView textContent = (TextView) rootView.findViewById(R.id.tv_content);
                textContent.setText(getString(R.string.more_fetalmovement_data));
                rootView.findViewById(R.id.more_data_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.FM).toDataCenter(getActivity());
                    }
                });
            }
            // The extra-data container is hidden in both branches.
            moreDataContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 显示推荐标签
     *
     * @param readMe
     */
    private void showSuggestion(String readMe) {
        if (readMe != null) {
            // A readme containing a space is split on each single space into separate tags, so "a
            // b" gives two tags; a readme with no space becomes one non-selectable tag with id 0.
            if (readMe.contains(" ")) {
                tagView.setTags(readMe.split(" "), false);
            } else {
                Tag tag = new Tag(0, readMe);
                tag.selectable=false;
                tagView.addTag(tag);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Clearing the controller makes a later isDataAvailable return false.
        super.onDestroy();
        // Detaches the controller and drops it, which makes any later isDataAvailable call return
        // false.
        if (resultController != null) {
            ControllerDispatcher.getInstance().detach(resultController);
            resultController = null;
        }
        if (suggestWebView != null) {
            // The web view is destroyed only if onCreateView found it.
            suggestWebView.destroy();
        }
    }

}
