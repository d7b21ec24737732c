/*
 * Base fragment for device measuring pages. Subclasses handle measuring messages and start
 * measuring. Connection, disconnection, quit and finish are passed on to the hosting
 * MeasureActivity. Each of these calls casts getActivity() to MeasureActivity, so the fragment
 * must be attached to that activity.
 */
package com.sellarel.cloud.base;

import android.os.Message;

import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

/**
 * 设备测量页面的基类
 */
public abstract class MeasureBase extends BaseFragment {

    public abstract void handleMeasureMessage(Message msg);

    protected void onDeviceConnected(CloudDevice pDevice) {
        ((MeasureActivity) getActivity()).notifyDeviceConnected();
    }

    /**
     * A disconnect both tells the activity and resets its measuring state.
     */
    protected void onDeviceDisconnected(CloudDevice pDevice) {
        ((MeasureActivity) getActivity()).notifyDeviceDisconnected();
        ((MeasureActivity) getActivity()).resetMeasureState();
    }

    public abstract void onMeasureStart();

    /**
     * 测量过程重置
     */
    public void onMeasureReset() {
    }

    /** Stops the device's measuring (a page going away, a reading typed in); the screen stays. */
    protected void onMeasureQuit() {
        ((MeasureActivity) getActivity()).finishMeasure();
    }

    protected void onMeasureFinish() {
        ((MeasureActivity) getActivity()).finishMeasure();
    }

}
