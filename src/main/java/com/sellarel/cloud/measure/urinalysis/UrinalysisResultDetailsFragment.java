/*
 * Shows the stored details of one urinalysis record and lets the user share it. onAttach looks the
 * record up by measureUID through the share controller. onCreateView uses that record's ID to set
 * up the record sub-fragment and finds the views, and onActivityCreated fills in the measure time,
 * result list, state icon and readme tags, so the three must run in that order. The action bar
 * gives a back button and, unless another person's data is being viewed, a share button. All
 * clicks go through onClick to go back, share, open the clinical-sense page or open the data
 * center, and PropertyCenter listening is limited to the time between onStart and onStop.
 */
package com.sellarel.cloud.measure.urinalysis;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.BaseMeasureFragment;
import com.sellarel.cloud.measure.urinalysis.adapter.UrinalysisItemAdapter;
import com.sellarel.cloud.measure.urinalysis.service.UrinalysisShareController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.StateChecks;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;
import com.sellarel.widget.WrapperListView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

/**
 * 描述: 尿检结果详情页.
 */
public class UrinalysisResultDetailsFragment extends BaseMeasureFragment implements View.OnClickListener, PropertyChangeListener
{

    /**
     * Rebuilt from the current record each time initAdapter runs.
     */
    private UrinalysisItemAdapter resultAdapter;
    private View rootView;

    private TextView markTextView;
    private TextView measureTimeView;
    private TextView contentView;
    private RelativeLayout moreDataLayout;
    private ImageView stateImageView;
    private TextView clinicalSenseDetailView;
    private LinearLayout readmeLayout;
    private TagView tagView;

    // 结果列表
    private WrapperListView resultListView;

    // 当前测量记录
    private Urinalysis urinalysis;

    /**
     * Created with the fragment; onAttach replaces it only if it has become null.
     */
    UrinalysisShareController urinalysisTask = new UrinalysisShareController();
    /**
     * Fetched from ModuleManager the first time a share is requested, then reused.
     */
    UrinalysisModule urinalysisModule;

    public UrinalysisResultDetailsFragment()
    {
        Logger.e(getClass().getSimpleName(), "--->construct");
    }

    /**
     * Inflates a fresh custom action bar on each call; the share button gets its icon and listener
     * only when the activity is not viewing someone else's data, so otherwise onClick never
     * receives actionbar_right.
     */
    @Override
    protected void refreshData()
    {

        final ActionBar actionBar = activity.getSupportActionBar();
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

        ImageButton left = (ImageButton) mCustomView.findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);

        StateChecks.checkNotNullState(activity, "mdActivity");
        if (!activity.isViewingOthers())
        {
            ImageButton right = (ImageButton) mCustomView.findViewById(R.id.actionbar_right);
            right.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
            right.setOnClickListener(this);
        }

        TextView title = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        title.setText(getString(R.string.result_details_title));

        actionBar.setCustomView(mCustomView, layoutParams);
        // 16: 显示自定义视图
        actionBar.setDisplayOptions(16);
        actionBar.setDisplayShowCustomEnabled(true);

        // The custom view's parent is cast to Toolbar to clear its content insets so the bar spans
        // the full width; this is skipped while the view is not yet attached.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null)
        {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        Logger.e(getClass().getSimpleName(), "--->onAttach");
        if (null == urinalysisTask)
        {
            urinalysisTask = new UrinalysisShareController();
            Logger.d(getClass().getSimpleName(), "");
        }
        // Loads the record before onCreateView and onActivityCreated read it; the result may be
        // null, which both of them check for.
        urinalysis = urinalysisTask.getByMeasureUID(measureUID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.e(getClass().getSimpleName(), "--->onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Logger.e(getClass().getSimpleName(), "--->onSaveInstanceState");
        // Keeps the "opened from history" flag in the saved state under a fixed key.
        outState.putBoolean("key_field_is_click_from_history", activity.isClickFromHistory());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.e(getClass().getSimpleName(), "--->onCreateView");

        rootView = inflater.inflate(R.layout.fragment_urinalysis_result_details, null);

        // Passes -1 when there is no record or no record ID; otherwise the ID's int value is
        // widened to long, e.g. record ID 42 gives 42L.
        activity.setupRecordFragment(getChildFragmentManager(), "ua", urinalysis == null || urinalysis.getRecordID() == null ? -1L : urinalysis.getRecordID().intValue());

        markTextView = (TextView) rootView.findViewById(R.id.tv_mark);
        measureTimeView = (TextView) rootView.findViewById(R.id.tv_measure_time);
        contentView = ((TextView) rootView.findViewById(R.id.tv_content));
        moreDataLayout = (RelativeLayout) rootView.findViewById(R.id.layout_more_data);
        stateImageView = (ImageView) rootView.findViewById(R.id.iv_uls_state);

        contentView.setText(R.string.more_urinalysis_data);

        clinicalSenseDetailView = (TextView) rootView.findViewById(R.id.tv_uran_check_clinical_sense_detail);

        clinicalSenseDetailView.setOnClickListener(this);
        moreDataLayout.setOnClickListener(this);

        readmeLayout = (LinearLayout) rootView.findViewById(R.id.ll_readme);

        resultListView = (WrapperListView) rootView.findViewById(R.id.lv_result);

        // The "more data" text shows only for a result not reached from history.
        if (activity.isClickFromHistory())
        {
            contentView.setVisibility(View.GONE);
        }
        else
        {
            contentView.setVisibility(View.VISIBLE);
        }

        tagView = (TagView) rootView.findViewById(R.id.tagv_uri);
        return rootView;
    }

    private void initAdapter()
    {
        resultAdapter = new UrinalysisItemAdapter(urinalysis);
        resultListView.setAdapter(resultAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Logger.e(getClass().getSimpleName(), "--->onActivityCreated");
        // Binding runs here rather than in onCreateView's caller because it writes into views
        // found in onCreateView and needs the record loaded in onAttach.
        bindResultData();
    }

    private void bindResultData()
    {
        // Without a record only the mark label is hidden; the time, list, icon and tags keep their
        // inflated defaults.
        if (null == urinalysis)
        {
            markTextView.setVisibility(View.GONE);
            return;
        }
        // A null measure time leaves the time view untouched; unboxing it would throw.
        if (urinalysis.getMeasureTime() != null)
        {
            long measureTime = urinalysis.getMeasureTime();
            measureTimeView.setText(DateUtils.formatDateTime(measureTime));
        }
        initAdapter();
        if (urinalysis.getAbnormal() == 1)
        {

        }
        // The state icon is chosen from the record's abnormal value by
        // UrinalysisModule.requireImageResId.
        stateImageView.setImageResource(UrinalysisModule.requireImageResId(urinalysis.getAbnormal()));
        String readme = urinalysis.getReadme();
        // Only a non-null, non-empty readme is turned into tags.
        if (!TextUtils.isEmpty(readme) && !readme.equals(""))
            showReadme(readme);

    }

    /**
     * A readme containing spaces is split into several tags, e.g. "A B" gives tags "A" and "B",
     * and doubled spaces yield empty strings from split; a readme without spaces becomes one
     * non-editable Tag with id 0.
     */
    private void showReadme(String readme)
    {
        if (readme != null)
            if (readme.contains(" "))
            {
                tagView.addTags(readme.split(" "), false);
            }
            else
            {
                Tag tag = new Tag(0, readme);
                tag.editable = false;
                tagView.addTag(tag);
            }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Logger.e(getClass().getSimpleName(), "--->onStart");
        // Registered only while started; onStop removes it so the center stops calling a stopped
        // fragment.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Logger.e(getClass().getSimpleName(), "--->onStop");
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.layout_more_data:
            // The urine module is looked up on every click and cast to UrinalysisModule before
            // opening the data center.
            UrinalysisModule module = (UrinalysisModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.URINE);
            module.toDataCenter(activity);
            break;
        case R.id.tv_uran_check_clinical_sense_detail:
            openClinicalSense();
            break;
        case R.id.actionbar_left:
            activity.goBack();
            break;
        case R.id.actionbar_right:
            uploadUrinalysis();
            break;
        }
    }

    private void openClinicalSense()
    {
        activity.showDetail(new UrinalysisClinicalSenseFragment());
    }

    private void uploadUrinalysis()
    {
        // Sharing happens only when hasData accepts the record; the record sent is the copy
        // re-read from the module's cache by its measure UID.
        if (hasData(urinalysis))
        {
            if (null == urinalysisModule)
            {
                urinalysisModule = (UrinalysisModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.URINE);
            }
            String measureUID = urinalysis.getMeasureUID();
            Urinalysis measure = urinalysisModule.getCacheController().getByMeasureUID(measureUID);

            HashMap<String, Urinalysis> map = new HashMap<String, Urinalysis>();
            // The record is handed over in a map keyed by the Urinalysis class name.
            map.put(Urinalysis.class.getName(), measure);
            urinalysisTask.shareMeasure(getActivity(), map, new OnCompleteListener() {

                @Override
                public void onComplete(int resultCode, Object result)
                {
                    // The callback can arrive after the activity has gone, in which case nothing
                    // is shown.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    // Every completion, whatever its code, is passed to ErrorDialogHelper with
                    // category 13.
                    ErrorDialogHelper.showErrorDialog(getActivity(), 13, resultCode, true);
                }
            });
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Logger.e(getClass().getSimpleName(), "--->onDestroyView");
        // Tells the activity the detail page is no longer on screen once its view is gone.
        activity.setDetailShown(false);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (rootView == null)
        {
            return;
        }
    }

}
