/*
 * Plays a five-frame dipping guide on one image, 500 ms per frame, whenever setReady is called.
 * Afterwards, unless told to stop, it posts a UrinalysisCacheEntry on the EventBus. The fragment
 * also subscribes to that event type, so any such entry, including the one it posts itself, can
 * cancel a running sequence. EventBus registration and handler cleanup follow the view's lifetime.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.cloud.measure.urinalysis.cache.UrinalysisCacheEntry;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UrinalysisGuideFragment extends BaseFragment implements GuideAnimationControl {

    private ImageView guideImage;
    private boolean animationStopped = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uls_guide_2, container, false);
        guideImage = (ImageView) view.findViewById(R.id.iv_anim);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Ignored before the view exists. Clearing pending messages restarts the sequence at frame 1.
     * With isStop false, the frames appear at 0, 500, 1000, 1500 and 2000 ms, and the event
     * follows at 5000 ms.
     */
    @Override
    public void setReady(boolean isStop) {
        if (guideImage == null)
            return;
        this.animationStopped = isStop;
        animationHandler.removeCallbacksAndMessages(null);
        animationHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroyView() {
        // Pending steps are dropped before unregistering, so no frame runs against a destroyed
        // view.
        animationHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private Handler animationHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    guideImage.setImageResource(R.drawable.uls_dip_in_1);
                    sendEmptyMessageDelayed(2, 500);
                    break;
                case 2:
                    guideImage.setImageResource(R.drawable.uls_dip_in_2);
                    sendEmptyMessageDelayed(3, 500);

                    break;
                case 3:
                    guideImage.setImageResource(R.drawable.uls_dip_in_3);
                    sendEmptyMessageDelayed(4, 500);

                    break;
                case 4:
                    guideImage.setImageResource(R.drawable.uls_dip_in_4);
                    sendEmptyMessageDelayed(5, 500);

                    break;
                case 5:
                    guideImage.setImageResource(R.drawable.uls_dip_in_5);
                    // With animationStopped true, the sequence ends on frame 5 and no event is
                    // posted.
                    if (!animationStopped) {
                        sendEmptyMessageDelayed(6, 3 * 1000);
                    }
                    break;

                case 6:
                    // Posted through EventBus for other subscribers; this fragment receives it as
                    // well.
                    UrinalysisCacheEntry entry = new UrinalysisCacheEntry();
                    entry.recordCount = 2;

                    EventBus.getDefault().post(entry);
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UrinalysisCacheEntry event) {
        // Any count other than 1 cancels pending frames and the event step. An entry with count 1
        // leaves a running sequence alone.
        if (event.recordCount != 1) {
            animationHandler.removeCallbacksAndMessages(null);
        }
    }

}
