/*
 * Shows one saved blood sugar record. The record is found by measure UID through a share
 * controller when the fragment attaches. onAttach loads the record and stores it in TemporaryData.
 * onCreateView sets up the record child fragment and finds the views, and onActivityCreated fills
 * the value, mg value, state text, state icon and readme tags. Every onStart reloads the record
 * through isDataAvailable and leaves the page if the controller is gone or the record is deleted.
 * Clicks handle going back, sharing, the health advice flow and the help dialog, and onDestroy
 * detaches the controller and destroys the web view.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.comp.cloudwebview.QAHealthActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.BaseMeasureFragment;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarShareController;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.rule.MeasureRuleController;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.util.HashMap;

/**
 * Extends BaseMeasureFragment, from which the activity, measureUID and contactPerson fields used
 * here are inherited. It is the click listener for the action bar buttons, the health advice
 * button and the more-info icon.
 */
public class BloodSugarResultDetailsFragment extends BaseMeasureFragment implements View.OnClickListener {

    private ImageView moreInfoIcon;
    private TextView sugarText, readmeText;
    private TextView timeText, firstTimeText, secondTimeText, thirdTimeText,
            firstValueText, secondValueText, thirdValueText;
    private ImageView stateIcon;
    private TextView stateText;
    private View rootView;

    private Button adviceButton;
    private CloudWebView webView;

    /**
     * The current BS module, looked up in onAttach; shareResult also reads the record's cached
     * copy through its cache controller.
     */
    private BloodSugarModule bloodSugarModule;
    /**
     * onAttach assigns a new instance, and it is used to load and share the record. onDestroy
     * detaches it from ControllerDispatcher and sets it to null.
     */
    private BloodSugarShareController bloodSugarController;
    /**
     * The record on screen. It is loaded in onAttach and loaded again by isDataAvailable on every
     * onStart, so the object can change after the views are bound.
     */
    private BloodSugar bloodSugar;

    private TagView tagView;
    private RelativeLayout moreDataLayout;

    private TextView unitText;
    private TextView mgText;

    /**
     * onAttach creates and assigns its own controller, so a value set here before attach is
     * replaced.
     */
    public void setBloodSugarController(BloodSugarShareController bloodSugarController) {
        this.bloodSugarController = bloodSugarController;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The module supplies the state icon URI in bindResultData and the proxy for
        // BloodSugarHelpDialog.
        bloodSugarModule = (BloodSugarModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.BS);

        bloodSugarController = new BloodSugarShareController();
        // Looks up the record for the inherited measureUID; when hasData finds nothing to show,
        // the activity is asked to go back.
        bloodSugar = bloodSugarController.findByMeasureUID(measureUID);

        if (!hasData(bloodSugar)) {
            this.activity.goBack();
        }

        // Stores the loaded record in TemporaryData under the SINGLE_BS key.
        TemporaryData.save(TemporaryData.SINGLE_BS, bloodSugar);

    }

    /**
     * Replaces the action bar with a custom layout: a back button on the left, the result details
     * title, and a share button on the right that is set up only for the user's own records.
     */
    @Override
    protected void refreshData() {

        ActionBar actionBar = activity.getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarLayout = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image,
                null);

        ImageButton btnTitleLeft = (ImageButton) actionBarLayout.findViewById(R.id.actionbar_left);
        btnTitleLeft.setImageResource(R.drawable.public_ic_back);
        btnTitleLeft.setOnClickListener(this);

        // When viewing another person's data, the right button keeps the icon and state it was
        // inflated with and gets no click listener.
        if (!activity.isViewingOthers()) {
            ImageButton btnTitleRight = (ImageButton) actionBarLayout.findViewById(R.id.actionbar_right);
            btnTitleRight.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
            btnTitleRight.setOnClickListener(this);
        }

        TextView textView = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        textView.setText(getString(R.string.result_details_title));

        actionBar.setCustomView(actionBarLayout, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to a support Toolbar, and its content insets are set to
        // zero so the custom layout uses the full bar width.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null)
            ((android.support.v7.widget.Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bloodsugar_result_details, container, false);

        // Set up only when onAttach found the record. A record with no record ID is passed as -1.
        if (hasData(bloodSugar)) {
            activity.setupRecordFragment(getChildFragmentManager(), "bs", (bloodSugar.getRecordID() == null ? -1L : bloodSugar.getRecordID()));
        }

        timeText = (TextView) rootView.findViewById(R.id.bs_result_details_time_tv);
        moreInfoIcon = (ImageView) rootView.findViewById(R.id.iv_more_infomation);

        sugarText = (TextView) rootView.findViewById(R.id.bs_result_details_etTV);
        stateText = (TextView) rootView.findViewById(R.id.bs_measure_state);
        stateIcon = (ImageView) rootView.findViewById(R.id.iv_sugar_state);
        readmeText = (TextView) rootView.findViewById(R.id.bs_result_details_readmeTV);

        firstTimeText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_time);
        secondTimeText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_time);
        thirdTimeText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_time);
        firstValueText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_value);
        secondValueText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_value);
        thirdValueText = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_value);

        adviceButton = (Button) rootView.findViewById(R.id.btn_health_advice);
        webView = (CloudWebView) rootView.findViewById(R.id.wvPage);
        // The recent-measurements block is hidden on this page.
        rootView.findViewById(R.id.item_nearly_measurement).setVisibility(View.GONE);

        tagView = (TagView) rootView.findViewById(R.id.tagv_bs);

        unitText = (TextView) rootView.findViewById(R.id.tv_unit);

        moreDataLayout = (RelativeLayout) rootView.findViewById(R.id.layout_more_data);

        mgText = (TextView) rootView.findViewById(R.id.tv_mg);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set here, after onCreateView has found the button. bindResultData needs
        // both those views and the record loaded in onAttach.
        adviceButton.setOnClickListener(this);
        bindResultData();
    }

    /**
     * 将记录数据显示到界面
     */
    @SuppressWarnings("deprecation")
    private void bindResultData() {
        // Without a record nothing is bound, and the views stay as inflated.
        if (hasData(bloodSugar)) {
            moreDataLayout.setVisibility(View.GONE);
            timeText.setText(DateUtils.formatDateTime(bloodSugar.getMeasureTime()));
            sugarText.setText(bloodSugar.getSugarDisplay());
            mgText.setText(bloodSugar.getSugerMgDisplay());
            // getMeasureStateDisplay gives a string resource ID. It is resolved here and prefixed
            // with two spaces.
            stateText.setText("  " + getResources().getString(bloodSugar.getMeasureStateDisplay()));

            ImageLoader.getInstance();
            // The state icon URI comes from the BS module and is chosen by the record's abnormal
            // value.
            ImageLoader
                    .loadImageWithTag(bloodSugarModule.getRecordStateResourceUri(bloodSugar.getAbnormal()),
                            stateIcon, ImageLoader.sharedObject);

            String bloodSugarSuggest = bloodSugar.getReadme();
            // Tags are added only for a non-empty readme. The readme text view is hidden either
            // way.
            if (!TextUtils.isEmpty(bloodSugarSuggest) && (!(bloodSugarSuggest.equals("")))) {
                showReadme(bloodSugarSuggest);
            }

            readmeText.setVisibility(View.GONE);

            // The help icon becomes clickable only after a record is bound.
            moreInfoIcon.setOnClickListener(this);

        }

    }

    /**
     * The readme is saved as tag texts joined by spaces, so a readme with a space is split into
     * one tag per part; "fasting tired ok" gives three tags. A readme without a space becomes a
     * single tag with ID 0 and deletable set to false.
     */
    private void showReadme(String readme) {
        if (readme != null) {
            if (readme.contains(" ")) {
                tagView.addTags(readme.split(" "), false);
            } else {
                Tag tag = new Tag(0, readme);
                tag.deletable = false;
                tagView.addTag(tag);
            }
        }
    }

    /**
     * Dispatches on the view ID, and any other ID is ignored. The share button only gets this
     * listener when the user is not viewing others.
     */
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
                // Saves the health assessment title under webview_title, then loads the bs QA
                // health list for the current contact.
                TemporaryData.save("webview_title", getResources().getString(R.string.health_assessment));
                QAHealthActivity.loadQAHealthList(getActivity(), "bs",
                        contactPerson.getContactPersonID(), null, new OnCompleteListener() {

                            @Override
                            public void onComplete(int type, Object data) {
                                // Type 0 with null data means there is no advice yet, so a report
                                // URL is requested for this record. Type 0 with data does nothing
                                // more here, and any other type shows error toast 16 with that
                                // type.
                                switch (type) {
                                    case 0:
                                        // 查看返回的数据是否为空,如果为空，表明没有健康建议
                                        if (data == null) {
                                            // 提交问答并获取建议
                                            MeasureRuleController.getInstance().requestReportUrl(bloodSugar, true, new
                                                    OnCompleteListener() {
                                                        @Override
                                                        public void onComplete(int type, Object data) {
                                                            // The report callback can arrive after the page has
                                                            // closed, so it returns before touching the
                                                            // activity.
                                                            if (getActivity() == null || getActivity().isFinishing())
                                                                return;

                                                            switch (type) {
                                                                case 0: {
                                                                    // A non-null URL is stored with the health proposal
                                                                    // title and opens the web view container. A null URL
                                                                    // shows the CONTACT_CODE_002 toast.
                                                                    if (data != null) {
                                                                        TemporaryData.save("webview_url", data);
                                                                        TemporaryData.save("webview_title",
                                                                                getResources().getString(R.string.health_proposal));
                                                                        ActivityWebViewContainer.callMe(getActivity());
                                                                        return;
                                                                    }
                                                                    Toasts.showText(getActivity(), R.string.CONTACT_CODE_002);
                                                                }
                                                                break;
                                                                default: {
                                                                    // A failed report request shows error toast 13 with
                                                                    // the failing type.
                                                                    ErrorDialogHelper.showErrorToast(
                                                                            getActivity(),
                                                                            13,
                                                                            type);
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    });
                                        }

                                        break;
                                    default:
                                        ErrorDialogHelper.showErrorToast(getActivity(),
                                                16,
                                                type);
                                        break;
                                }
                            }
                        });
                break;
            case R.id.iv_more_infomation:
                // The help dialog is given the BS module's measure fragment proxy.
                new BloodSugarHelpDialog(getActivity(),
                        bloodSugarModule.getMeasureFragmentProxy()).show();
                break;
        }

    }

    /**
     * 执行页面分享
     */
    private void shareResult() {

        // Shares nothing when there is no record.
        if (hasData(bloodSugar)) {
            String measureUID = bloodSugar.getMeasureUID();
            // This local shadows the field. The object put in the map is the module cache's copy
            // for the shown record's measure UID, keyed by the BloodSugar class name.
            BloodSugar bloodSugar = bloodSugarModule.getCacheController().getByMeasureUid(
                    measureUID);
            HashMap<String, BloodSugar> maps = new HashMap<>();
            maps.put(BloodSugar.class.getName(), bloodSugar);

            bloodSugarController.share(getActivity(), maps, new OnCompleteListener() {

                @Override
                public void onComplete(int type, Object data) {
                    // Once the activity is still open, every completion type is passed to
                    // showErrorDialog with code 13 and true.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    ErrorDialogHelper.showErrorDialog(getActivity(), 13,
                            type, true);
                }
            });
        }
    }

    @Override
    public void onStart() {
        // Runs after onActivityCreated has bound the views. If the controller is gone or the
        // record no longer exists, the page goes back.
        super.onStart();
        // 前期检查数据可用性
        if (!isDataAvailable()) {
            activity.goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached and nulled so that a later isDataAvailable fails instead of using a detached
        // controller.
        if (bloodSugarController != null) {
            ControllerDispatcher.getInstance().detach(bloodSugarController);
            bloodSugarController = null;
        }

        // The web view is destroyed after the controller is released.
        if (webView != null)
            webView.destroy();
    }

    /**
     * 检查控制器是否存在，并重新加载该界面需要的数据
     *
     * @return true 通过
     */
    private boolean isDataAvailable() {
        // Returns true only when the controller exists and a record is still found for measureUID.
        boolean pass = false;

        Logger.e("accelerate", "检查数据可用性");
        if (bloodSugarController == null) {
            Logger.e("accelerate", "控制器未初始化");
        } else {
            // Each call replaces the field with a freshly loaded record, so later use sees the
            // stored state.
            bloodSugar = bloodSugarController.findByMeasureUID(measureUID);
            if (bloodSugar == null) {
                Logger.e("accelerate", "数据已被删除");
                return pass;
            }
            pass = true;
        }
        return pass;
    }

}
