/*
 * Shows one stored blood oxygen record. onAttach loads it by measureUID through the share
 * controller and caches it in TemporaryData, or asks the activity to go back when none is found.
 * onCreateView sets up the action bar and looks up the views, and onActivityCreated fills them
 * through bindResultData with measure time, values, readme tags and a state icon. onStart queries
 * the record again and goes back if it is gone or the controller has been released in onDestroy.
 * The health advice button chains two asynchronous requests that can end in a web view page, and
 * the share button hands the record to the controller.
 */
package com.sellarel.cloud.measure.bloodoxygen;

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
import com.sellarel.framework.Logger;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.comp.cloudwebview.QAHealthActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.BaseMeasureFragment;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenShareController;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.rule.MeasureRuleController;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

public class BloodOxygenResultFragment extends BaseMeasureFragment implements View.OnClickListener {
    private BloodOxygenShareController bloodOxygenController;
    /**
     * Null when no record matches measureUID; isDataAvailable replaces it with a fresh query on
     * every start.
     */
    private BloodOxygen bloodOxygen;

    private ImageView flagImage;
    private TextView oxygenText;
    private TextView rateText;
    private TextView readmeText;
    private TextView measureTimeText;
    View rootView;
    private TextView nearlyTimeOne;
    private TextView nearlyTimeTwo;
    private TextView nearlyTimeThree;
    private CloudWebView adviceWebView;
    private Button adviceButton;
    private TagView bpTagView;
    private RelativeLayout moreDataLayout;
    private TextView unreachableText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Created here and detached in onDestroy; isDataAvailable returns false once it is
        // cleared.
        bloodOxygenController = new BloodOxygenShareController();
        // measureUID comes from the base fragment; the lookup runs on attach, before any view
        // exists.
        bloodOxygen = bloodOxygenController.queryByMeasureUid(measureUID);
        if (bloodOxygen == null) {
            Logger.debug("alice_debug", "未查找到血氧数据");
            Logger.info(getClass().getSimpleName(), "--->数据未找到");
            // Attach still completes after goBack, so later steps must cope with a null record;
            // bindResultData and the record id below check for it.
            this.activity.goBack();
        } else {
            // Cached under SINGLE_BO for other screens to read.
            TemporaryData.save(TemporaryData.SINGLE_BO, bloodOxygen);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_oxygen_result_details, container, false);
        refreshData();
        // Passes -1 as the record id when there is no record or it has no id.
        activity.setupRecordFragment(getChildFragmentManager(), "oxy", bloodOxygen==null||bloodOxygen.getRecordID()==null?-1L:bloodOxygen.getRecordID());

        // The recent measurement item is hidden, though its three time views are still looked up.
        rootView.findViewById(R.id.item_nearly_measurement).setVisibility(View.GONE);
        measureTimeText = (TextView) rootView.findViewById(R.id.tv_measure_time);
        flagImage = (ImageView) rootView.findViewById(R.id.oxygen_result_details_flag_iv);
        oxygenText = (TextView) rootView.findViewById(R.id.oxygen_result_details_oxygenTV);
        rateText = (TextView) rootView.findViewById(R.id.oxygen_result_details_rateTV);
        readmeText = (TextView) rootView.findViewById(R.id.oxygen_result_details_readmeTV);

        nearlyTimeOne = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_time);
        nearlyTimeTwo = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_time);
        nearlyTimeThree = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_time);
        unreachableText = (TextView) rootView.findViewById(R.id.tv_unreachable);

        adviceWebView = (CloudWebView) rootView.findViewById(R.id.cwv_advise);
        adviceButton = (Button) rootView.findViewById(R.id.btn_health_advice);
        bpTagView = (TagView) rootView.findViewById(R.id.tagv_bp);
        moreDataLayout = (RelativeLayout) rootView.findViewById(R.id.layout_more_data);

        return rootView;
    }

    @Override
    protected void refreshData() {
        /** Fragment配置Actionbar */
        ActionBar actionBar = activity.getSupportActionBar();

        // 自定义显示视图（可选自定义右视图，但是注意Layout_params）
        ActionBar.LayoutParams paramsLeft = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

        ImageButton leftButton = (ImageButton) customView.findViewById(R.id.actionbar_left);
        leftButton.setImageResource(R.drawable.public_ic_back);
        leftButton.setOnClickListener(this);

        // The share button is wired only for the user's own records; when viewing others it keeps
        // its layout defaults and no listener.
        if (!activity.isViewingOthers()) {
            ImageButton rightButton = (ImageButton) customView.findViewById(R.id.actionbar_right);
            rightButton.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
            rightButton.setOnClickListener(this);
        }

        TextView centerTitle = (TextView) customView.findViewById(R.id.actionbar_title);
        centerTitle.setText(getString(R.string.result_details_title));

        actionBar.setCustomView(customView, paramsLeft);
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom view is drawn.
        actionBar.setDisplayOptions(16);
        actionBar.setDisplayShowCustomEnabled(true);

        // Zero insets on the parent Toolbar let the custom view span its full width; the parent
        // exists only after attachment.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            android.support.v7.widget.Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binding runs here because the views are looked up in onCreateView, which has finished by
        // now.
        adviceButton.setOnClickListener(this);
        bindResultData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.verbose(getClass().getSimpleName(), "--->onSaveInstanceState");
        // Stores the activity's history flag in the saved state.
        outState.putBoolean("key_field_is_click_from_history", activity.isClickFromHistory());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a record deleted while the screen was in the background, or a
        // controller released in onDestroy, sends the user back.
        if (isDataAvailable() == false) {
            activity.goBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void bindResultData() {
        if (bloodOxygen != null) {
            // Opened from history, the trend link and content text are hidden; otherwise the trend
            // link goes to this fragment's onClick and the more-data container opens the oxygen
            // module's data center.
            if (activity.isClickFromHistory()) {
                if(rootView!=null){
                    rootView.findViewById(R.id.tv_history_trend).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.tv_history_trend).setOnClickListener(null);
                    rootView.findViewById(R.id.tv_content).setVisibility(View.GONE);
                }
            } else {
                if (rootView != null) {

                    rootView.findViewById(R.id.tv_history_trend).setOnClickListener(this);
                }
                TextView textView = (TextView) rootView.findViewById(R.id.tv_content);
                textView.setText(getString(R.string.more_bloodoxygen_data));

                rootView.findViewById(R.id.more_data_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.OXY)
                                .toDataCenter(getActivity());
                    }
                });

            }
            // The more-data layout is hidden on both branches.
            moreDataLayout.setVisibility(View.GONE);
            // Any exception while binding is printed and the remaining fields are left unset.
            try {
                if (bloodOxygen.getMeasureTime() != null) {
                    measureTimeText.setText(DateUtils.formatDateTime(bloodOxygen.getMeasureTime()));
                }
                oxygenText.setText(String.valueOf(bloodOxygen.getOxygen()));
                rateText.setText(String.valueOf(bloodOxygen.getRate()));
                String readme = bloodOxygen.getReadme();
                // TextUtils.isEmpty already covers both null and "".
                if (!TextUtils.isEmpty(readme)) {
                    if (!readme.equals("")) {
                        showReadme(readme);
                    }
                }
                // The plain readme text view stays hidden; the readme appears only as tags.
                readmeText.setVisibility(View.GONE);
                // The state icon URI comes from the oxygen module, based on the record's abnormal
                // value.
                ImageLoader
                        .getInstance()
                        .loadImageWithTag(
                                MeasureProxies.getModuleByDevice(MeasureDevice2.OXY).getRecordStateResourceUri(
                                        bloodOxygen.getAbnormal()), flagImage, ImageLoader.sharedObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void showReadme(String readme) {
        if (readme != null) {
            // A space-separated readme becomes several tags, e.g. "a b" gives two; text without a
            // space becomes one non-clickable tag with id 0.
            if (readme.contains(" ")) {
                bpTagView.setTags(readme.split(" "), false);
            } else {
                Tag tag = new Tag(0, readme);
                tag.clickable = false;
                bpTagView.addTag(tag);
            }
        }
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
            case R.id.btn_health_advice:
                // The title is stored before the request so the web view screen can read it.
                TemporaryData.save("webview_title", getResources().getString(R.string.health_assessment));

                // The first request is keyed by "oxy" and the contact person's id; with status 0 a
                // null result triggers the report URL request, and a non-null result ends here.
                QAHealthActivity.loadQAHealthList(getActivity(),
                        "oxy",
                        contactPerson.getContactPersonID(), null,
                        new OnCompleteListener() {
                            @Override
                            public void onComplete(int status, Object result) {
                                // Both callbacks return early if the activity is gone or
                                // finishing, since they may arrive after the user leaves.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                switch (status) {
                                    case 0:
                                        if (result == null) {
                                            MeasureRuleController.getInstance()
                                                    .requestReportUrl(bloodOxygen, true, new OnCompleteListener() {
                                                        @Override
                                                        public void onComplete(int status, Object result) {
                                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                                return;
                                                            }
                                                            switch (status){
                                                                case 0:
                                                                    // The report URL and title are saved to
                                                                    // TemporaryData before the web view container is
                                                                    // launched.
                                                                    if (result != null) {
                                                                        TemporaryData.save(
                                                                                "webview_url",
                                                                                result);

                                                                        TemporaryData.save(
                                                                                "webview_title",
                                                                                getResources().getString(
                                                                                        R.string.health_proposal));

                                                                        ActivityWebViewContainer
                                                                                .callMe(getActivity());
                                                                    }
                                                                    break;
                                                                default:
                                                                    // A failed report URL request shows error toast 13;
                                                                    // a failed first request shows toast 16.
                                                                    ErrorDialogHelper.showErrorToast(getActivity(), 13, status);
                                                                    break;
                                                            }

                                                        }
                                                    });

                                        }
                                        break;
                                    default:
                                        ErrorDialogHelper.showErrorToast(getActivity(), 16, status);
                                }
                            }
                        });

                break;
        }
    }

    private void shareResult() {
        // The callback passes every status, zero included, to showErrorDialog, which decides what
        // to show.
        bloodOxygenController.shareMeasure(getActivity(), bloodOxygen, new OnCompleteListener() {

            @Override
            public void onComplete(int status, Object result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ErrorDialogHelper.showErrorDialog(getActivity(), 13, status, true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching and clearing the controller makes any later isDataAvailable call return false.
        if (bloodOxygenController != null) {
            // Detaching and clearing the controller makes later isDataAvailable calls return
            // false.
            ControllerDispatcher.getInstance().detach(bloodOxygenController);
            bloodOxygenController = null;
        }
        // The advice web view is destroyed with the fragment.
        if (adviceWebView != null) {
            adviceWebView.destroy();
        }
    }

    private boolean isDataAvailable() {
        Logger.verbose("accelerate", "检查数据可用性");

        if (bloodOxygenController == null) {
            Logger.verbose("accelerate", "控制器未初始化");
            return false;
        }

        // Reassigns the field, so later binding and sharing use the current stored record.
        bloodOxygen = bloodOxygenController.queryByMeasureUid(measureUID);

        if (bloodOxygen == null) {
            Logger.verbose("accelerate", "数据已被删除");
            return false;
        } else {
            return true;
        }
    }
}
