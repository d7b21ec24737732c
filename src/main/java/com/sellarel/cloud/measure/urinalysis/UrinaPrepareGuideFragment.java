/*
 * Plays a six-frame container-preparation guide animation, 500 ms per frame, by chaining delayed
 * messages on animHandler; setReady starts or restarts it. Unless setReady was given true, the
 * last frame holds for 3000 ms and then a UrinalysisCacheEntry with recordCount 1 is posted on
 * EventBus. The fragment cancels its pending frames whenever such an entry carries a count other
 * than 0.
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

public class UrinaPrepareGuideFragment extends BaseFragment implements GuideAnimationControl {

	private ImageView animView;
	private boolean isFinished = false;

	/**
	 * Frame 6 appears 2500 ms after message 1 and the event is posted at 5500 ms; removing queued
	 * messages freezes whichever frame is showing.
	 */
	private Handler animHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				animView.setImageResource(R.drawable.uls_prepare_container_1);
				sendEmptyMessageDelayed(2, 500);
				break;
			case 2:
				animView.setImageResource(R.drawable.uls_prepare_container_2);
				sendEmptyMessageDelayed(3, 500);
				break;
			case 3:
				animView.setImageResource(R.drawable.uls_prepare_container_3);
				sendEmptyMessageDelayed(4, 500);
				break;
			case 4:
				animView.setImageResource(R.drawable.uls_prepare_container_4);
				sendEmptyMessageDelayed(5, 500);
				break;
			case 5:
				animView.setImageResource(R.drawable.uls_prepare_container_5);
				sendEmptyMessageDelayed(6, 500);
				break;
			case 6:
				animView.setImageResource(R.drawable.uls_prepare_container_6);
				
				if (isFinished) {
					return;
				} else {
					sendEmptyMessageDelayed(7, 3000);
				}
				break;
			case 7:
				UrinalysisCacheEntry entry = new UrinalysisCacheEntry();
				entry.recordCount = 1;
				EventBus.getDefault().post(entry);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.uls_guide_1, container, false);
		animView = (ImageView) view.findViewById(R.id.iv_anim);
		EventBus.getDefault().register(this);
		return view;
	}
	
	
	@Override
	public void setReady(boolean isFinish) {
		// Ignored until onCreateView sets animView; the queue is cleared before restarting so two
		// chains never run at once.
		if (animView != null) {
			this.isFinished = isFinish;
			animHandler.removeCallbacksAndMessages(null);
			animHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onDestroyView() {
		animHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UrinalysisCacheEntry entry) {
		// Only count 0 leaves the animation running, so even the count 1 this fragment posts
		// reaches here and clears its queue.
		if (entry.recordCount != 0) {
			animHandler.removeCallbacksAndMessages(null);
		}
	}
}
