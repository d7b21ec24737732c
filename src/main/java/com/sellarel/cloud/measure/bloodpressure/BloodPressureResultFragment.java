/*
 * Shows the details of one stored blood pressure measurement, found by the inherited measureUID,
 * and offers sharing, health advice and links to history and the data center. The lifecycle fixes
 * the order: onAttach reads the unit setting, creates the share controller and loads the record
 * into the bloodPressure field. onCreateView uses that record's ID and finds the views,
 * onActivityCreated fills them through bindResultData, and onStart looks the record up again and
 * leaves the screen if it is gone. The bloodPressure, bpController and isKpaUnit fields are the
 * state these steps share, and onDestroy detaches and clears the controller.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.comp.cloudwebview.QAHealthActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.BaseMeasureFragment;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureShareController;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.rule.MeasureRuleController;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * One click listener serves the back and share action bar buttons, the health advice button and,
 * outside history mode, the history trend view, telling them apart by view ID in onClick.
 */
public class BloodPressureResultFragment extends BaseMeasureFragment implements android.view.View.OnClickListener {

    private TextView typeText;
    private TextView timeText;

    private ImageView flagImageView;

    private TagView tagView;

    private TextView highValueText;
    private TextView lowValueText;
    private TextView pulsePressureText;
    private TextView rateText;
    private TextView readmeText;

    private TextView nearbyTimeOneText;
    private TextView nearbyTimeTwoText;
    private TextView nearbyTimeThreeText;
    private TextView nearbyValueOneText;
    private TextView nearbyValueTwoText;
    private TextView nearbyValueThreeText;
    private Button healthAdviceButton;
    private TextView unreachableText;
    private CloudWebView adviseWebView;

    private TextView highUnitText;
    private TextView lowUnitText;
    private TextView pulseUnitText;

    private View rootView;

    /**
     * Set in onAttach from the BP_UNIT_SWITCH setting; true shows kPa values with a one-decimal
     * pulse pressure, false shows whole-number values from getHigh and getLow.
     */
    private boolean isKpaUnit = false;

    /**
     * Created at most once per attach and set back to null in onDestroy; while null,
     * isDataAvailable reports the data as unavailable without querying.
     */
    private BloodPressureShareController bpController;
    /**
     * Loaded in onAttach and reloaded by isDataAvailable in onStart; when it is null,
     * bindResultData returns before touching any view.
     */
    private BloodPressure bloodPressure;

    private RelativeLayout moreDataLayout;

    public BloodPressureResultFragment() {
        Logger.e(this.getClass().getSimpleName(), "--->construct");
    }

    /**
     * Builds a custom action bar view with a back button, an optional share button and the result
     * details title, then shows it in place of the standard bar content.
     */
    @Override
    protected void refreshData() {
        // 设置标题
        ActionBar bar = activity.getSupportActionBar();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

        ImageButton left = (ImageButton) view.findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);

        Preconditions.checkNotNull(activity, "mdActivity");
        // The share button gets an icon and a listener only when the user is not viewing someone
        // else's data, so in that case it stays without either.
        if (!activity.isViewingOthers()) {
            ImageButton right = (ImageButton) view.findViewById(R.id.actionbar_right);
            right.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
            right.setOnClickListener(this);
        }

        ((TextView) view.findViewById(R.id.actionbar_title)).setText(getString(R.string.result_details_title));

        bar.setCustomView(view, params);
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, which
        // hides the default title and home views.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to Toolbar and its content insets are set to zero so
        // the view spans the full width; the null checks skip this when the view has no parent
        // yet.
        if (bar.getCustomView() != null && bar.getCustomView().getParent() != null) {
            ((Toolbar) bar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.e(this.getClass().getSimpleName(), "--->onAttach");

        // 血压单位设置
        this.isKpaUnit = MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH) != null
                && (Boolean) MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH);

        // The guard keeps the existing controller if onAttach runs again before onDestroy has
        // cleared it.
        if (bpController == null) {
            bpController = new BloodPressureShareController();
            Logger.d(this.getClass().getSimpleName(), "-->初始化控制器");
        }

        //预先eagerLoading
        bloodPressure = bpController.findByMeasureUID(measureUID);
        // The loaded record is stored under SINGLE_BP even when the lookup returned null.
        TemporaryData.save(TemporaryData.SINGLE_BP, bloodPressure);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(this.getClass().getSimpleName(), "--->onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.e(this.getClass().getSimpleName(), "--->onSaveInstanceState");
        // Saves whether the screen was opened from history under a fixed key, next to the
        // fragment's own saved state.
        outState.putBoolean("key_field_is_click_from_history", activity.isClickFromHistory());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e(this.getClass().getSimpleName(), "--->onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_pressure_result_details, container, false);
        // When there is no record or the record has no ID, -1 is passed as the record ID.
        activity.setupRecordFragment(getChildFragmentManager(), "bp", bloodPressure == null || bloodPressure.getRecordID() == null ? -1L : bloodPressure.getRecordID().intValue());
        //默认隐藏
        rootView.findViewById(R.id.item_nearly_measurement).setVisibility(View.GONE);

        typeText = (TextView) rootView.findViewById(R.id.pressure_result_details_type_tv);
        timeText = (TextView) rootView.findViewById(R.id.pressure_result_details_time_tv);
        flagImageView = (ImageView) rootView.findViewById(R.id.pressure_result_details_flag_iv);

        highValueText = (TextView) rootView.findViewById(R.id.pressure_result_details_highTV);
        lowValueText = (TextView) rootView.findViewById(R.id.pressure_result_details_lowTV);

        highUnitText = (TextView) rootView.findViewById(R.id.pressure_result_details_high_unitTV);
        lowUnitText = (TextView) rootView.findViewById(R.id.pressure_result_details_low_unitTV);
        pulseUnitText = (TextView) rootView.findViewById(R.id.pressure_result_details_hpl_unitTV);

        rateText = (TextView) rootView.findViewById(R.id.pressure_result_details_rateTV);
        readmeText = (TextView) rootView.findViewById(R.id.pressure_result_details_readmeTV);
        pulsePressureText = (TextView) rootView.findViewById(R.id.pressure_result_details_hplTV);
        nearbyTimeOneText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_time);
        nearbyTimeTwoText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_time);
        nearbyTimeThreeText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_time);
        nearbyValueOneText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_value);
        nearbyValueTwoText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_value);
        nearbyValueThreeText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_value);
        healthAdviceButton = (Button) rootView.findViewById(R.id.btn_health_advice);

        unreachableText = (TextView) rootView.findViewById(R.id.tv_unreachable);
        adviseWebView = (CloudWebView) rootView.findViewById(R.id.cwv_advise);
        // Only the health advice button gets its listener here; the history trend view is wired in
        // bindResultData, depending on where the screen was opened from.
        healthAdviceButton.setOnClickListener(this);
        // 初始化标签
        tagView = (TagView) rootView.findViewById(R.id.tagv_bp);

        moreDataLayout = (RelativeLayout) rootView.findViewById(R.id.layout_more_data);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e(this.getClass().getSimpleName(), "--->onActivityCreated");
        bindResultData();
    }

    //通常用来恢复刷新或者新数据拉取刷新显示
    private void bindResultData() {
        // bindResultData depends on the view fields set in onCreateView, so it must not run before
        // that.
        Preconditions.checkNotNull(rootView, "view");

        // This returns silently when there is no record. onStart then sends the user back through
        // isDataAvailable.
        if (bloodPressure == null || activity == null) {
            return;
        }

        // From history, the trend link is made INVISIBLE, which keeps its space, and its listener
        // removed, and the content text is hidden; otherwise the trend link listens and the more
        // data container opens the blood pressure data center.
        if (activity.isClickFromHistory()) {
            rootView.findViewById(R.id.tv_history_trend).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tv_history_trend).setOnClickListener(null);
            rootView.findViewById(R.id.tv_content).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.tv_history_trend).setOnClickListener(this);
            ((TextView) rootView.findViewById(R.id.tv_content)).setText(getString(R.string.more_bloodpressure_data));
            rootView.findViewById(R.id.more_data_container).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MeasureProxies.getModuleByDevice(MeasureDevice2.BP).toDataCenter(getActivity());
                }
            });
        }
        // Hidden in both branches above, after the listeners have been set.
        moreDataLayout.setVisibility(View.GONE);

        // 测量时间
        if (bloodPressure.getMeasureTime() != null) {
            if (bloodPressure.getMeasureTime() != null) {
                // The measure time is unboxed to a long and formatted by DateUtils.formatDateTime.
                long measureTime = bloodPressure.getMeasureTime();
                timeText.setText(DateUtils.formatDateTime(measureTime));
            }
        }

        if (isKpaUnit) {
            float high = bloodPressure.getHighKPA();
            float low = bloodPressure.getLowKPA();
            // US symbols make the separator '.', which Float.parseFloat needs; for high 16.0 and
            // low 10.7 the float difference 5.3000002 is formatted as "5.3" and parsed back to
            // 5.3.
            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
            float hpl = Float.parseFloat(df.format(high - low));

            highValueText.setText(String.valueOf(high));
            lowValueText.setText(String.valueOf(low));
            pulsePressureText.setText(String.valueOf(hpl));

            String unit = getString(R.string.pressure_unit_kpa);
            highUnitText.setText(unit);
            lowUnitText.setText(unit);
            pulseUnitText.setText(unit);
        } else {
            // -1 marks a missing value, so pulse pressure is shown only when both are present; 128
            // over 82 gives 46, and a missing value leaves its TextView with its layout text.
            int high = -1;
            int low = -1;

            // 高压
            if (bloodPressure.getHigh() != null) {
                high = bloodPressure.getHigh().intValue();

                highValueText.setText(String.valueOf(high));
            }

            // 低压
            if (bloodPressure.getLow() != null) {
                low = bloodPressure.getLow().intValue();
                lowValueText.setText(String.valueOf(low));
            }

            // 脉压差
            if (high != -1 && low != -1) {
                pulsePressureText.setText(String.valueOf(high - low));
            }

        }
        // 脉率
        if (bloodPressure.getRate() != null) {
            // The rate is unboxed only after the null check, so a missing rate leaves the view
            // unchanged.
            int rate = bloodPressure.getRate();
            rateText.setText(String.valueOf(rate));
        }

        // 测量标记
        String readme = bloodPressure.getReadme();
        // TextUtils.isEmpty already covers both null and "", so tags are added only for a
        // non-empty readme.
        if (!TextUtils.isEmpty(readme) && !readme.equals("")) {
            // 包含分隔符，则显示多个标签
            showTags(readme);
        }

        // The readme TextView is always hidden; the note is shown only as tags.
        readmeText.setVisibility(View.GONE);

        // 测量类型
        if (bloodPressure.getValueType() == null) {
            typeText.setText("");
        } else if (bloodPressure.getValueType() == 0) {

            // 腕式血压计
            typeText.setText("腕式血压计");
        } else if (bloodPressure.getValueType() == 1) {
            typeText.setText("臂式血压计");
            // 臂式血压计

        } else {
            typeText.setText("");
        }

        if (bloodPressure.getAbnormal() != null) {
            ImageLoader.getInstance();
            // The blood pressure module maps the abnormal value to an image URI, which is loaded
            // into the flag view; when abnormal is null, the flag image is left as it is.
            ImageLoader.loadImageWithTag(MeasureProxies.getModuleByDevice(MeasureDevice2.BP).
                    getRecordStateResourceUri(bloodPressure.getAbnormal()), flagImageView, ImageLoader.sharedObject);
        }
    }

    /**
     * A readme containing a space is split on single spaces into several tags through addTags with
     * false; otherwise one Tag with ID 0 and deletable set to false is added. For example,
     * "morning rest" becomes two tags.
     */
    private void showTags(String readme) {
        if (readme != null) {
            Tag tag = null;

            if (readme.contains(" ")) {
                tagView.addTags(readme.split(" "), false);
            } else {
                // 组装tag
                tag = new Tag(0, readme);
                tag.deletable = false;
                tagView.addTag(tag);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.e(this.getClass().getSimpleName(), "--->onStart");
        //主要解决数据为空导致的崩溃
        if (!isDataAvailable()) {
            activity.goBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.e(this.getClass().getSimpleName(), "--->onStop");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.actionbar_left:
                activity.goBack();
                break;
            case R.id.actionbar_right:
                shareResult();
                break;
            // The title is saved before the QA list loads; a successful result with a null return
            // value means there is no QA, so a report URL is requested instead, and a non-null
            // return value gets no handling in this callback.
            case R.id.btn_health_advice:
                TemporaryData.save("webview_title", getResources().getString(R.string.health_assessment));
                QAHealthActivity.loadQAHealthList(getActivity(), "bp", contactPerson.getContactPersonID(), null, new OnCompleteListener() {

                    @Override
                    public void onComplete(int error, Object returnValue) {
                        // Stops work when the callback arrives after the fragment has lost its
                        // activity or the activity is finishing.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        switch (error) {
                            case 0:
                                //没有QA，去请求规则
                                if (returnValue == null) {
                                    MeasureRuleController.getInstance().requestReportUrl(bloodPressure, true, new OnCompleteListener() {

                                        @Override
                                        public void onComplete(int error, Object returnValue) {
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            switch (error) {
                                                case 0:
                                                    // On success with a URL, the title saved earlier is
                                                    // replaced by the health proposal title before the
                                                    // web view container opens; success with a null URL
                                                    // does nothing.
                                                    if (returnValue != null) {
                                                        TemporaryData.save("webview_url", returnValue);
                                                        TemporaryData.save("webview_title", getString(R.string.health_proposal));
                                                        ActivityWebViewContainer.callMe(getActivity());
                                                    }
                                                    break;
                                                default:
                                                    // Errors from the report URL request are shown as a
                                                    // toast with code 13, and errors from the QA list
                                                    // load with code 16.
                                                    ErrorDialogHelper.showErrorToast(getActivity(), 13, error);
                                                    break;
                                            }
                                        }
                                    });
                                }
                                break;
                            default:
                                ErrorDialogHelper.showErrorToast(getActivity(), 16, error);
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * 血压结果分享
     */
    private void shareResult() {
        // The record is handed over in a map keyed by the BloodPressure class name.
        HashMap<String, BloodPressure> measures = new HashMap<String, BloodPressure>();
        measures.put(BloodPressure.class.getName(), bloodPressure);

        bpController.shareMeasure(getActivity(), measures, new OnCompleteListener() {

            @Override
            public void onComplete(int error, Object returnValue) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The error dialog helper is called with the returned code on every completion,
                // whatever its value, unless the activity is gone or finishing.
                ErrorDialogHelper.showErrorDialog(getActivity(), 13, error, true);
            }
        });

    }//endof shareResult

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is detached from the dispatcher and cleared. After destroy,
        // isDataAvailable therefore reports failure instead of querying it.
        if (bpController != null) {
            ControllerDispatcher.getInstance().detach(bpController);
            bpController = null;
        }
        // The web view is destroyed to release its resources; the null check covers a destroy that
        // happens before onCreateView has run.
        if (adviseWebView != null)
            adviseWebView.destroy();
    }

    /**
     * 用于尝试恢复进行界面尝试恢复时尝试当前数据的可用性判断
     *
     * @return 当前数据是否有效
     */
    private boolean isDataAvailable() {
        boolean isPermit = false;
        Logger.e("accelerate", "检查数据可用性");
        if (bpController == null) {
            Logger.e("accelerate", "控制器未初始化");
        } else {
            // Besides checking, this call overwrites the bloodPressure field with the latest
            // stored copy, or with null if the record was deleted.
            bloodPressure = bpController
                    .findByMeasureUID(measureUID);
            if (bloodPressure == null) {
                Logger.e("accelerate", "数据已被删除");
            } else {
                isPermit = true;
            }
        }

        return isPermit;
    }
}
