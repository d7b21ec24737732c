/*
 * Keeps the connection screen in step with the host MeasureActivity. onAttach stores the activity,
 * and onCreateView binds the picture, hint, version label and Start button. onActivityCreated then
 * applies the current activity.connectState before checking the account. onStart rebuilds the
 * action bar and calls prepareMeasure, and each measure message re-applies the state, so the views
 * follow connectState as the activity updates it. The action bar cancel icon and the Start button
 * reach the activity through onClick, which finishes it or starts a measurement.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.RefuseMeausreFetalDialogActivity;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;

/**
 * Connection page. It shows the insert-device hint or the posture hint according to
 * activity.connectState, enables Start only when posture is correct, and sends male accounts to a
 * refusal screen.
 */
public class FetalHeartConnectPage extends MeasureBase implements View.OnClickListener {

    /**
     * Assigned in onAttach and dereferenced by nearly every method, so no lifecycle or message
     * callback may run before attachment. A host that is not a MeasureActivity fails at the cast.
     */
    private MeasureActivity activity;
    private Button startButton;
    private Dialog postureDialog;
    private ImageView pictureView;
    private TextView hintView;
    private TextView versionView;

    private View rootView;

    private boolean measureReady = false;
    /**
     * Counts messages whose arg1 is 1007 for the life of this fragment instance. No shown code
     * resets it.
     */
    private int invalidMessageCount = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MeasureActivity) context;
    }

    @Override
    protected void refreshData() {
        // Rebuilds the action bar on every call. The title is the module name, and the left cancel
        // icon is wired to this page's onClick, which routes it to onMeasureStart.
        ActionBar actionbar = activity.getSupportActionBar();
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // inflate custom small-window for titlebar
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_common, null);
        TextView centerText = (TextView) view.findViewById(R.id.actionbar_title);
        centerText.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
        centerText.setText(activity.getModule().getName());

        RelativeLayout leftParent = (RelativeLayout) view.findViewById(R.id.actionbar_left);
        leftParent.setOnClickListener(this);
        ImageView leftImage = (ImageView) view.findViewById(R.id.actionbar_left_img);
        leftImage.setImageResource(R.drawable.personalinformationview_ic_cancel);
        // actionbar setting
        actionbar.setCustomView(view, param);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // Zero insets on the parent Toolbar let the MATCH_PARENT custom view span the full width.
        // The cast assumes that parent is a Toolbar.
        if (actionbar.getCustomView() != null && actionbar.getCustomView().getParent() != null) {
            ((Toolbar) actionbar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_fhr_connect, container, false);
        startButton = (Button) rootView.findViewById(R.id.btn_fetalheart_start);
        pictureView = (ImageView) rootView.findViewById(R.id.fhr_img);
        hintView = (TextView) rootView.findViewById(R.id.tv_hint);

        // 了解APP版本号
        versionView = (TextView) rootView.findViewById(R.id.constans_version);
        // Shows the fixed string held in Constants.V_BLOODFETAL as it is.
        versionView.setText(Constants.V_BLOODFETAL);

        rootView.findViewById(R.id.iv_user_guide_picture).setOnClickListener(this);
        rootView.findViewById(R.id.iv_user_guide_video).setOnClickListener(this);
        startButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. The views from onCreateView must exist before
        // updateViewByConnectState and initViewState touch them, and checkMaleAccount runs last
        // because it may finish the activity.
        updateViewByConnectState();

        initViewState();

        checkMaleAccount();
    }

    public void updateViewByConnectState() {
        // State 2 shows the insert-device hint and disables Start, state 4 shows correct posture
        // and enables Start, and any other value leaves the views unchanged.
        switch (activity.connectState) {
            case 2:
                showPosture(false);
                break;
            case 4:
                showPosture(true);
                break;
            default:
                break;
        }
    }

    /**
     * true shows the posture picture, enables Start and closes the posture dialog if it is
     * showing. false shows the insert-device picture and disables Start.
     */
    private void showPosture(boolean correct) {
        if (correct) {
            pictureView.setBackgroundResource(R.drawable.pic_fetal_correct_posture);
            hintView.setText(R.string.please_measure_the_correct_posture);
            startButton.setEnabled(true);
            if (postureDialog != null && postureDialog.isShowing()) {
                postureDialog.dismiss();
            }
        } else {
            pictureView.setBackgroundResource(R.drawable.pic_fetal_insert_device);
            hintView.setText(R.string.measure_fhr_insert_in);
            startButton.setEnabled(false);
        }
    }

    private void initViewState() {
        // In state 0 the views stay as inflated. In state -1 the posture comes from
        // isPostureCorrect(), and any other state goes through updateViewByConnectState.
        if (activity.connectState == 0) return;
        // In state -1 connectState alone cannot decide, so the activity's own posture check picks
        // the picture. For example, if isPostureCorrect() returns false, the insert-device hint
        // appears with Start disabled.
        if (activity.connectState == -1) {
            showPosture(activity.isPostureCorrect());
        } else {
            updateViewByConnectState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // This start is paired with ActivityStatsHelper.stop in onStop.
        ActivityStatsHelper.start();

        // The action bar is redrawn before prepareMeasure, and both repeat on every start, not
        // only the first.
        refreshData();
        activity.prepareMeasure();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        ActivityStatsHelper.stop();
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void handleMeasureMessage(Message msg) {
        // Logs what, arg1, arg2 and obj for every message before it is dispatched.
        Logger.debug("msg:", "what:" + msg.what + ",arg1" + msg.arg1 + ",arg2:" + msg.arg2 + ",obj:" + msg.obj);

        // Only arg1 1007 is counted. Any other arg1 goes straight to the state refresh below.
        switch (msg.arg1) {
            case 1007:
                invalidMessageCount++;
                if (invalidMessageCount > 1) {
                }
                break;
        }

        // Every message, whatever its arg1, re-applies the view state from activity.connectState.
        updateViewByConnectState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel icon ends the page through onMeasureStart, which finishes the host
            // activity rather than starting anything.
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.iv_user_guide_video:
                activity.getMeasureProxy().showVideoGuide(getActivity());
                break;
            case R.id.iv_user_guide_picture:
                activity.getMeasureProxy().openPictureGuide(getActivity());
                break;
            case R.id.btn_fetalheart_start:
                // Measuring starts only in state 4. In every other state the tap has no effect,
                // and in state 2 the button is already disabled.
                if (activity.connectState == 4) {
                    activity.startMeasure(null);
                }
                break;
        }
    }

    /**
     * Sends an account flagged as male to the refusal screen and closes this activity, so only
     * that screen remains.
     */
    private void checkMaleAccount() {

        // 需求：当性别为男性时，弹出一个该产品不适用于您的页面，页面上只能点击退出
        Boolean isMale = AccountProxy.getInstance().getCurrentAccount().isMale();

        // isMale is a Boolean, so the null check comes first; a null (unknown) value is treated as
        // not male and avoids an unboxing NullPointerException.
        if (isMale != null && isMale) {
            this.getActivity().startActivity(new Intent(getActivity(), RefuseMeausreFetalDialogActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onMeasureStart() {
        // Finishes the host activity, so the whole measurement flow closes, not just this page.
        activity.finish();
    }

}
