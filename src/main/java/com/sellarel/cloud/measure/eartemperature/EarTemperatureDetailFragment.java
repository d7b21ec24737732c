/*
 * Shows one stored ear temperature record, found by measureUID through
 * EarTemperatureShareController when the fragment attaches, and offers share, health advice and
 * history actions for it. onAttach loads the record and saves it in TemporaryData. onCreateView
 * builds the custom action bar and binds the view fields, and onActivityCreated fills them from
 * the record. onStart looks the record up again and leaves the screen through activity.goBack when
 * the controller is gone or the record no longer exists. onDestroy detaches the controller and
 * destroys the advice web view.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.comp.cloudwebview.QAHealthActivity;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.BaseMeasureFragment;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureShareController;
import com.sellarel.cloud.measure.eartemperature.label.TemperatureSiteNames;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.rule.MeasureRuleController;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.util.HashMap;

public class EarTemperatureDetailFragment extends BaseMeasureFragment implements OnClickListener {

    /**
     * Kept so that bindResultData, which runs after onCreateView, can look up views that have no
     * field of their own.
     */
    View rootView;

    /**
     * These three slots and the three value slots below belong to the recent-measurement section,
     * which onCreateView hides.
     */
    private TextView nearlyTimeOneTV;
    private TextView nearlyTimeTwoTV;
    private TextView nearlyTimeThreeTV;

    private TextView nearlyValueOneTV;
    private TextView nearlyValueTwoTV;
    private TextView nearlyValueThreeTV;

    /**
     * Hidden by bindResultData whenever a record is present.
     */
    private RelativeLayout moreDataLayout;

    private TextView timeTV;
    private TextView typeTV;
    private ImageView flagIv;

    private TextView etResultTV;
    private TextView readmeTV;
    private TextView unreachableTV;

    /**
     * Created in onAttach and detached and nulled in onDestroy. A null value is the signal that
     * isDataAvailable uses to answer false.
     */
    private EarTemperatureShareController controller;
    /**
     * May be null. isDataAvailable replaces it with a fresh lookup on each onStart, but the views
     * keep what bindResultData wrote the first time.
     */
    private EarTemperature temperature;

    private Button adviceBtn;
    private CloudWebView adviceWebView;

    private TagView tagView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The controller is created here so that isDataAvailable in onStart can look the record up
        // again. temperature is null when no record matches measureUID.
        controller = new EarTemperatureShareController();
        temperature = controller.findByMeasureUID(measureUID);

        TemporaryData.save(TemporaryData.SINGLE_ET, temperature);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_temperature_result_details, container, false);

        // Builds the action bar. It touches none of the fields bound below, so it can run before
        // they are looked up.
        refreshData();

        // Skipped when temperature is null; onStart then leaves the screen. A missing record id is passed on as -1.
        if (temperature != null) {
            activity.setupRecordFragment(getChildFragmentManager(), "et", temperature.getRecordID() == null ? -1 : temperature.getRecordID());
        }

        // The recent-measurement block is always hidden here, so the nearlyTime and nearlyValue
        // views are bound but never shown.
        rootView.findViewById(R.id.item_nearly_measurement).setVisibility(View.GONE);

        timeTV = (TextView) rootView.findViewById(R.id.et_result_details_time_tv);
        flagIv = (ImageView) rootView.findViewById(R.id.et_result_details_flag_iv);
        etResultTV = (TextView) rootView.findViewById(R.id.et_result_details_etTV);
        readmeTV = (TextView) rootView.findViewById(R.id.et_result_details_readmeTV);
        typeTV = (TextView) rootView.findViewById(R.id.tv_type);
        nearlyTimeOneTV = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_time);
        nearlyTimeTwoTV = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_time);
        nearlyTimeThreeTV = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_time);
        nearlyValueOneTV = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_value);
        nearlyValueTwoTV = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_value);
        nearlyValueThreeTV = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_value);
        adviceBtn = (Button) rootView.findViewById(R.id.btn_health_advice);
        unreachableTV = (TextView) rootView.findViewById(R.id.tv_unreachable);
        adviceWebView = (CloudWebView) rootView.findViewById(R.id.cwv_advise);
        tagView = (TagView) rootView.findViewById(R.id.tagv_eart);

        moreDataLayout = (RelativeLayout) rootView.findViewById(R.id.layout_more_data);

        // The history-trend link is wired later in bindResultData, because it depends on whether
        // the screen was opened from history.
        adviceBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindResultData writes into views that onCreateView bound, so it has to run after onCreateView
        // and not earlier.
        bindResultData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.e(getClass().getSimpleName(), "--->onSaveInstanceState");
        // Only the history flag is saved. After recreation, onAttach looks the record up again
        // from measureUID.
        outState.putBoolean("key_field_is_click_from_history", activity.isClickFromHistory());
    }

    /**
     * Does nothing without a record, which leaves the layout's default texts in place until
     * onStart leaves the screen.
     */
    private void bindResultData() {
        if (temperature == null) {
            return;
        }

        // When opened from history, the trend link is made invisible and unclickable and the
        // more-data text is removed. Otherwise the link routes to onClick and the more-data
        // container opens the data list.
        if (activity.isClickFromHistory()) {
            if (rootView != null) {
                rootView.findViewById(R.id.tv_history_trend).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.tv_history_trend).setOnClickListener(null);
                rootView.findViewById(R.id.tv_content).setVisibility(View.GONE);
            }
        } else {
            if (rootView != null) {
                rootView.findViewById(R.id.tv_history_trend).setOnClickListener(this);
            }
            TextView more = (TextView) rootView.findViewById(R.id.tv_content);
            more.setText(getString(R.string.more_body_temperature_data));
            rootView.findViewById(R.id.more_data_container).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens MeasureDataActivity for the ET module that ModuleManager currently
                    // holds.
                    MeasureDataActivity.startForModule(getActivity(), 536870913,
                            ModuleManager.getInstance().getCurrentModule(MeasureDevice2.ET));
                }
            });
        }

        moreDataLayout.setVisibility(View.GONE);

        // A record with no measure time keeps the layout's default time text.
        if (temperature.getMeasureTime() != null) {
            timeTV.setText(DateUtils.formatDateTime(temperature.getMeasureTime()));
        }
        etResultTV.setText(temperature.getTemperatureDisplay());
        typeTV.setText(TemperatureSiteNames.getSiteName(getContext(), temperature.getTemperatureType()));
        String content = temperature.getReadme();
        // Readme tags are added only for a non-empty readme. readmeTV itself is hidden just below,
        // so the tags are the only place the readme appears.
        if (!TextUtils.isEmpty(content) && !content.equals("")) {
            showReadme(content);
        }

        readmeTV.setVisibility(View.GONE);

        // The abnormal state picks the flag icon through the ET module's record-state resource
        // URI, as the result screen does.
        ImageLoader.getInstance().loadImageWithTag(MeasureProxies.getModuleByDevice(MeasureDevice2.ET).getRecordStateResourceUri(temperature.getAbnormal()), flagIv, ImageLoader.sharedObject);
    }

    /**
     * A readme containing a space is split on single spaces, so "fever night" becomes the two tags
     * "fever" and "night". Consecutive spaces put empty strings into the array as well. A single
     * word becomes one non-editable Tag with id 0.
     */
    private void showReadme(String content) {
        if (content == null) {
            return;
        }
        if (content.contains(" ")) {
            String[] tags = content.split(" ");
            tagView.addTags(tags, false);
        } else {
            Tag tag = new Tag(0, content);
            tag.editable = false;
            tagView.addTag(tag);
        }
    }

    @Override
    protected void refreshData() {
        ActionBar actionBar = activity.getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        ImageButton left = (ImageButton) view.findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        if (!activity.isViewingOthers()) {
            ImageButton right = (ImageButton) view.findViewById(R.id.actionbar_right);
            right.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
            right.setOnClickListener(this);
        }
        TextView tvTitle = ((TextView) view.findViewById(R.id.actionbar_title));
        tvTitle.setText(getString(R.string.result_details_title));
        actionBar.setCustomView(view, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        // The custom view's parent is cast to Toolbar and its content insets are set to zero, so
        // the MATCH_PARENT custom view can span the full width.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public void onStart() {
        // The check runs on every start, so a record deleted while the screen was in the
        // background sends the user back.
        super.onStart();
        if (!isDataAvailable()) {
            activity.goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is removed from ControllerDispatcher and nulled, which makes a later
        // isDataAvailable return false.
        if (controller != null) {
            ControllerDispatcher.getInstance().detach(controller);
            controller = null;
        }
        // The advice web view is destroyed here, and the fragment does not use it again
        // afterwards.
        if (this.adviceWebView != null) {
            this.adviceWebView.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left:
                this.activity.goBack();
                break;

            case R.id.actionbar_right:
                shareResult();
                break;

            // Health advice first loads the "et" questionnaire list for the contact person. Only a
            // success code with a null result goes on to request a report URL for this record, and
            // a non-null URL then opens in ActivityWebViewContainer under the health-proposal
            // title. Non-zero codes at either step show an error toast, and each callback returns
            // early if the activity is gone or finishing.
            case R.id.btn_health_advice:
                // 健康建议
                TemporaryData.save("webview_title", getString(R.string.et_health_questionnaire));
                QAHealthActivity.loadQAHealthList(getActivity(), "et", contactPerson.getContactPersonID(), null, new OnCompleteListener() {
                    @Override
                    public void onComplete(int errorCode, Object result) {
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        switch (errorCode) {
                            case 0:
                                if (result == null) {
                                    MeasureRuleController mc = MeasureRuleController.getInstance();
                                    mc.requestReportUrl(temperature, true, new OnCompleteListener() {

                                        @Override
                                        public void onComplete(int errorCode, Object result) {
                                            if (getActivity() == null || getActivity().isFinishing())
                                                return;
                                            switch (errorCode) {
                                                case 0:
                                                    if (result != null) {
                                                        TemporaryData.save("webview_url", result);
                                                        TemporaryData.save("webview_title", getString(R.string.health_proposal));
                                                        ActivityWebViewContainer.callMe(getActivity());
                                                    }
                                                    break;
                                                default:
                                                    ErrorDialogHelper.showErrorToast(getActivity(), 13, errorCode);
                                                    break;
                                            }
                                        }
                                    });
                                }
                                break;

                            default:
                                ErrorDialogHelper.showErrorToast(getActivity(), 16, errorCode);
                                break;
                        }
                    }
                });
                break;
            // setDetailShown(false) is called before the history fragment is shown.
            case R.id.tv_history_trend:
                activity.setDetailShown(false);
                EarTemperatureHistoryFragment2 fragment = new EarTemperatureHistoryFragment2();
                activity.showFragment(fragment);
                break;
            default:
                break;
        }
    }

    /**
     * The record is passed in a map keyed by EarTemperature's class name. The callback hands every
     * errorCode, including success, to showErrorDialog and leaves it to that helper to decide what
     * to show.
     */
    private void shareResult() {
        HashMap<String, EarTemperature> datas = new HashMap<>();
        datas.put(EarTemperature.class.getName(), temperature);
        controller.shareTemperature(getActivity(), datas, new OnCompleteListener() {
            @Override
            public void onComplete(int errorCode, Object result) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                ErrorDialogHelper.showErrorDialog(getActivity(), 13, errorCode, true);
            }
        });
    }

    /**
     * Returns false after onDestroy (controller null) or when the record has been deleted.
     * Otherwise it refreshes the temperature field as a side effect and returns true.
     */
    private boolean isDataAvailable() {
        Logger.e("accelerate", "检查数据可用性");
        if (controller == null) {
            Logger.e("accelerate", "控制器未初始化");
            return false;
        } else {
            temperature = controller.findByMeasureUID(measureUID);
            if (temperature == null) {
                Logger.e("accelerate", "数据已被删除");
                return false;
            }
            return true;
        }
    }
}
