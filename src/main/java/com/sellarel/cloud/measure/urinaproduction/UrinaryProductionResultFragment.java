/*
 * Detail screen for one stored urine-output measurement, looked up by the "measureUID" fragment
 * argument. The header has a back button, plus a share button unless the activity is viewing
 * someone else's data. bindResultData loads the record and navigates back if hasData rejects it.
 * Otherwise it fills the time, value and readme tags, and sets the link to the data center.
 * shareResult reads the record again by its UID and passes it to UrinaryProductionShareController,
 * which reports back through an error dialog.
 */
package com.sellarel.cloud.measure.urinaproduction;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.BaseMeasureFragment;
import com.sellarel.cloud.measure.urinaproduction.controller.UrinaryProductionShareController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.util.HashMap;

public class UrinaryProductionResultFragment extends BaseMeasureFragment implements View.OnClickListener {
    private UrinaryProductionModule module;
    private UrinaryProductionShareController controller;
    private TextView measureTimeView;
    private TextView resultView;
    private TagView tagView;
    private TextView contentView;

    private RelativeLayout moreDataContainer;
    private UrinaryProduction production;
    private LinearLayout readmeLayout;
    private RelativeLayout moreDataLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the current UP module is a UrinaryProductionModule.
        this.module = (UrinaryProductionModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.UP);
    }

    @Override
    protected void refreshData() {
        ActionBar mActionBar = activity.getSupportActionBar();
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(
                android.app.ActionBar.LayoutParams.FILL_PARENT,
                android.app.ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View customActionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        ImageButton btnLeft = (ImageButton) customActionBarView.findViewById(R.id.actionbar_left);
        btnLeft.setImageResource(R.drawable.public_ic_back);
        btnLeft.setOnClickListener(this);

        // When viewing others, the right button gets no image and no listener, so sharing cannot
        // be started from it.
        if (!activity.isViewingOthers()) {
            ImageButton btnRight = (ImageButton) customActionBarView.findViewById(R.id.actionbar_right);
            btnRight.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
            btnRight.setOnClickListener(this);
        }

        TextView actionbarTitle = (TextView) customActionBarView
                .findViewById(R.id.actionbar_title);
        actionbarTitle.setText(getString(R.string.result_details_title));

        mActionBar.setCustomView(customActionBarView, layoutParams);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        // 取消Logo左侧的空白
        if (null != mActionBar.getCustomView() && null != mActionBar.getCustomView().getParent()) {
            Toolbar parent = (Toolbar) mActionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_up_result_details, container, false);
        initViews(view);
        initListeners();
        // bindResultData loads production, which the next line reads; a null record ID is passed
        // as -1.
        bindResultData();
        if (production == null) {
            return view;
        }
        activity.setupRecordFragment(getChildFragmentManager(), "up", production.getRecordID() == null ? -1 : production
                .getRecordID());
        return view;
    }

    private void initViews(View view) {
        moreDataLayout = (RelativeLayout) view.findViewById(R.id.layout_more_data);
        measureTimeView = (TextView) view.findViewById(R.id.tv_measure_time);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        moreDataContainer = (RelativeLayout) view.findViewById(R.id.more_data_container);
        readmeLayout = (LinearLayout) view.findViewById(R.id.ll_readme);
        resultView = (TextView) view.findViewById(R.id.tv_up_result);
        tagView = (TagView) view.findViewById(R.id.tagv_eart);
    }

    private void initListeners() {
        moreDataContainer.setOnClickListener(this);
    }

    private void bindResultData() {
        // 获取测量id
        measureUID = getArguments().getString("measureUID");
        controller = new UrinaryProductionShareController();
        production = controller.getByMeasureUID(measureUID);
        // When hasData rejects the record, the fragment navigates back and leaves the views
        // unfilled.
        if (!hasData(production)) {
            activity.goBack();
        } else {
            // When opened from the history, the link to the data center is hidden; otherwise it is
            // shown with its label.
            if (activity.isClickFromHistory()) {
                moreDataContainer.setVisibility(View.GONE);
            } else {
                moreDataContainer.setVisibility(View.VISIBLE);
                contentView.setText(R.string.more_up_data);

            }
            // moreDataLayout is hidden in both cases.
            moreDataLayout.setVisibility(View.GONE);

            String readme = production.getReadme();
            if (!TextUtils.isEmpty(readme) && !readme.equals("")) {
                showReadme(readme);
            }

            // readmeLayout is hidden after any tags are added, whatever the readme holds.
            readmeLayout.setVisibility(View.GONE);

            measureTimeView.setText(DateUtils.formatDateTime(production.getMeasureTime()));
            resultView.setText("" + production.getUrinaryProduction());
        }
    }

    private void showReadme(String readme) {
        if (readme != null) {
            // Splitting is on single spaces: "a b" gives two tags, and "a  b" gives "a", "" and
            // "b", because split keeps empty strings between separators.
            if (readme.contains(" ")) {
                tagView.addTags(readme.split(" "), false);
            } else {
                // A readme with no space becomes one non-deletable tag with id 0.
                Tag single_tag = new Tag(0, readme);
                single_tag.deletable = false;
                tagView.addTag(single_tag);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                activity.goBack();
                break;
            // The right button shares the result; see shareResult.
            case R.id.actionbar_right:
                shareResult();
                break;
            case R.id.more_data_container:
                // The module opens the data center from the hosting activity.
                module.toDataCenter(getActivity());
                break;
        }
    }

    /**
     * 分享当前的测量结果
     */
    public void shareResult() {
        if (hasData(production)) {
            String uid = production.getMeasureUID();
            // The record is read again by UID, so the share uses the stored version rather than
            // the copy held in production.
            UrinaryProduction up = controller.getByMeasureUID(uid);
            HashMap<String, UrinaryProduction> datas = new HashMap<String, UrinaryProduction>();
            // The map key is the fully qualified class name of UrinaryProduction.
            datas.put(UrinaryProduction.class.getName(), up);
            controller.shareMeasure(getActivity(), datas, new OnCompleteListener() {
                @Override
                public void onComplete(int totalCount, Object result) {

                    // The callback can arrive after the activity has finished, so nothing is shown
                    // then.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // Every result code, success included, is shown through the category 13 error
                    // dialog.
                    ErrorDialogHelper.showErrorDialog(getActivity(),
                            13, totalCount, true);
                }
            });
        }
    }

}
