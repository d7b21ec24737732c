/*
 * Shows the details of one stored temperature record, looked up by the "measureUID" argument
 * through a BodyTemperatureShareController that this fragment owns until onDestroy. onAttach works
 * out whose record it is and tells the MeasureDataActivity whether someone else's data is being
 * viewed, which decides whether refreshData adds the share button. onStart re-queries the record
 * and calls the activity's goBack when it is gone. The health-advice button chains a questionnaire
 * lookup and a report-URL request, and hands the URL to a web view through TemporaryData.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.comp.cloudwebview.QAHealthActivity;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.basebodytemperature.controller.BodyTemperatureShareController;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureHistoryFragment2;
import com.sellarel.framework.Logger;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.rule.MeasureRuleController;

import java.util.HashMap;

public class BbtResultDetailsFragment extends BaseFragment implements
        OnClickListener {

    private Account account;
    /**
     * Null when no record matches measureUid. bindResultData then leaves the views as inflated,
     * and the record fragment gets -1.
     */
    private EarTemperature earTemperature;
    private String measureUid;
    /**
     * Detached from ControllerDispatcher and nulled in onDestroy; isDataAvailable treats null as
     * no data.
     */
    private BodyTemperatureShareController recordManager;
    View rootView;
    private MeasureDataActivity activity;

    private Button adviceButton;
    private TextView timeText, temperatureText, readmeText;
    private ImageView flagImage;
    /**
     * Either the person left in TemporaryData under "key_cp" or one built from the account; its id
     * goes with the questionnaire request.
     */
    private ContactPerson contactPerson;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MeasureDataActivity) activity;
        account = AccountProxy.getInstance().getCurrentAccount();
        // The fragment needs arguments carrying a "measureUID" string.
        measureUid = getArguments().getString("measureUID");
        recordManager = new BodyTemperatureShareController();
        // The record is queried here so onCreateView can pass its record id on.
        earTemperature = recordManager.queryByMeasureUID(measureUid);
        // 是点击的历史记录，以及所属的用户
        if (TemporaryData.containsKey("key_cp")) {
            contactPerson = (ContactPerson) TemporaryData
                    .get("key_cp");
            // A missing id or account counts as viewing someone else. When the ids match, the
            // viewing-others flag is left as it was.
            if (contactPerson == null
                    || contactPerson.getContactPersonID() == null
                    || account == null
                    || !contactPerson.getContactPersonID().equals(
                    account.getId())) {
                this.activity.setViewingOthers(true);
            }
        } else {
            // 登录账户或者是来源于测量结果的展示。
            this.activity.setViewingOthers(false);
            // Without a person in TemporaryData an account is required, and an
            // IllegalArgumentException stops the attach otherwise.
            if (account == null) {
                throw new IllegalArgumentException(
                        getString(R.string.CONTACT_CODE));
            }
            // 生成ContactPerson
            contactPerson = new ContactPerson();
            contactPerson.setContactPersonID(account.getId());
            contactPerson.setBelongAccount(account);
            contactPerson.setNickname(account.getNickname());
            contactPerson.setRuleState(account.getRuleState());
            contactPerson.setHeadPortraits(account.getHeadPortRait());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bbt_result_details,
                container, false);
        // -1 is passed when there is no record or it has no record id.
        activity.setupRecordFragment(getChildFragmentManager(), "et",
                earTemperature == null || earTemperature.getRecordID() == null ? -1
                        : earTemperature.getRecordID());

        timeText = (TextView) rootView.findViewById(R.id.et_result_details_time_tv);
        flagImage = (ImageView) rootView
                .findViewById(R.id.et_result_details_flag_iv);
        temperatureText = (TextView) rootView
                .findViewById(R.id.et_result_details_etTV);
        readmeText = (TextView) rootView
                .findViewById(R.id.et_result_details_readmeTV);
        adviceButton = (Button) rootView.findViewById(R.id.btn_health_advice);
        adviceButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindResultData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.e(getClass().getSimpleName(), "--->onSaveInstanceState");
        // Keeps the activity's click-from-history flag across recreation under this key.
        outState.putBoolean("key_field_is_click_from_history",
                activity.isClickFromHistory());
    }

    private void bindResultData() {
        if (earTemperature != null) {
            // The time is set only when the record has one; otherwise the inflated text stays.
            if (earTemperature.getMeasureTime() != null)
                timeText.setText(DateUtils.formatDateTime(earTemperature
                        .getMeasureTime()));

            temperatureText.setText(earTemperature.getTemperatureDisplay());

            String readme = earTemperature.getReadme();
            // An empty or null readme hides its text view entirely.
            if (TextUtils.isEmpty(readme)) {
                readmeText.setVisibility(View.GONE);
            } else {
                readmeText.setText(readme);
            }

            // The state drawable for the record's abnormal value is chosen by MeasureProxies for
            // MeasureDevice2.ET and loaded by resource id.
            Glide.with(getActivity()).load(Integer.valueOf(
                    MeasureProxies.getRecordStateResourceId(MeasureDevice2.ET,
                            earTemperature.getAbnormal()))).into(flagImage);
        }
    }

    @Override
    protected void refreshData() {
        ActionBar actionBar = activity.getSupportActionBar();

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);
        ImageButton btnLeft = (ImageButton) contentView
                .findViewById(R.id.actionbar_left);
        btnLeft.setImageResource(R.drawable.selector_public_ic_back);

        btnLeft.setOnClickListener(this);

        // Sharing is offered only for the signed-in user's own data.
        if (!activity.isViewingOthers()) {
            ImageButton btnRight = (ImageButton) contentView
                    .findViewById(R.id.actionbar_right);
            btnRight.setImageResource(R.drawable.selector_ic_share_text);
            btnRight.setOnClickListener(this);
        }

        ((TextView) contentView.findViewById(R.id.actionbar_title))
                .setText(getString(R.string.result_details_title));

        actionBar.setCustomView(contentView, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Catches records deleted while the screen was away, and a controller already released.
        if (!isDataAvailable()) {
            activity.goBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, isDataAvailable returns false because recordManager is null.
        if (recordManager != null) {
            ControllerDispatcher.getInstance().detach(recordManager);
            recordManager = null;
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
                // 健康方案（健康问卷）
                TemporaryData.save("webview_title", getString(R.string.et_health_questionnaire));
                QAHealthActivity.loadQAHealthList(getActivity(), "et",
                        contactPerson.getContactPersonID(), null,
                        new OnCompleteListener() {

                            @Override
                            public void onComplete(int error, Object data) {

                                // Callbacks can arrive after the screen is gone, so each one
                                // returns early when there is no live activity.
                                if (getActivity() == null
                                        || getActivity().isFinishing()) {
                                    return;
                                }

                                switch (error) {
                                    case 0:
                                        // try to get report
                                        if (data == null) {
                                            MeasureRuleController
                                                    .getInstance()
                                                    .requestReportUrl(
                                                            earTemperature,
                                                            true,
                                                            new OnCompleteListener() {
                                                                @Override
                                                                public void onComplete(
                                                                        int error,
                                                                        Object data) {
                                                                    if (getActivity() == null
                                                                            || getActivity()
                                                                            .isFinishing()) {
                                                                        return;
                                                                    }

                                                                    switch (error) {
                                                                        case 0:
                                                                            // The URL and a title are stored in TemporaryData
                                                                            // before the web container activity starts.
                                                                            if (data != null) {
                                                                                TemporaryData
                                                                                        .save("webview_url",
                                                                                                data);
                                                                                TemporaryData
                                                                                        .save("webview_title",
                                                                                                getString(R.string.health_proposal));
                                                                                ActivityWebViewContainer
                                                                                        .callMe(getActivity());
                                                                            }
                                                                            break;
                                                                        default:
                                                                            // Any nonzero error code is passed to the toast
                                                                            // helper together with code 13.
                                                                            ErrorDialogHelper
                                                                                    .showErrorToast(
                                                                                            getActivity(),
                                                                                            13,
                                                                                            error);
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                        }
                                        break;
                                    default:
                                        ErrorDialogHelper
                                                .showErrorToast(
                                                        getActivity(),
                                                        16,
                                                        error);
                                        break;
                                }
                            }
                        });
                break;
            case R.id.tv_history_trend:
                // The detail is left before the history fragment is shown.
                activity.setDetailShown(false);
                activity.showFragment(new EarTemperatureHistoryFragment2());
                break;
        }
    }

    private void shareResult() {

        // The record is keyed by the EarTemperature class's full name.
        HashMap<String, EarTemperature> maps = new HashMap<>();
        maps.put(EarTemperature.class.getName(), earTemperature);
        recordManager.checkAndShare(getActivity(), maps, new OnCompleteListener() {
            @Override
            public void onComplete(int error, Object data) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Whatever error code the share completion reports is handed to the dialog helper,
                // provided the activity is still live.
                ErrorDialogHelper.showErrorDialog(getActivity(),
                        13, error, true);
            }
        });
    }

    /**
     * Returns false when the controller has been released or the record can no longer be found. On
     * success it also refreshes earTemperature with the latest copy.
     */
    private boolean isDataAvailable() {

        Logger.e("accelerate", "检查数据可用性");
        if (recordManager == null) {
            Logger.e("accelerate", "控制器未初始化");
            return false;
        }


        earTemperature = recordManager.queryByMeasureUID(measureUid);
        if (earTemperature == null) {
            Logger.e("accelerate", "数据已被删除");
            return false;
        }

        return true;
    }
}
