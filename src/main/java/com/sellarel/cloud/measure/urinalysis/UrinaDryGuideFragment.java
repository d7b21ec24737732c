/*
 * Plays a five-frame dry-step guide animation, 600 ms per frame, by chaining delayed messages on
 * animHandler; setReady starts or restarts it. Unless setReady was given true, the last frame
 * holds for 3000 ms and then a UrinalysisCacheEntry with recordCount 3 is posted on EventBus. The
 * fragment also subscribes to those entries and cancels its pending frames when one carries any
 * count other than 2.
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

public class UrinaDryGuideFragment extends BaseFragment implements GuideAnimationControl {

	private ImageView animView;
	private boolean isFinished = false;

	/**
	 * Each case shows its frame and queues the next, so frame 5 appears 2400 ms after message 1
	 * and the event goes out at 5400 ms; clearing the queue freezes the current frame.
	 */
	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				animView.setImageResource(R.drawable.uls_dry_1);
				sendEmptyMessageDelayed(2, 600);
				break;
			case 2:
				animView.setImageResource(R.drawable.uls_dry_2);
				sendEmptyMessageDelayed(3, 600);
				break;
			case 3:
				animView.setImageResource(R.drawable.uls_dry_3);
				sendEmptyMessageDelayed(4, 600);
				break;
			case 4:
				animView.setImageResource(R.drawable.uls_dry_4);
				sendEmptyMessageDelayed(5, 600);
				break;
			case 5:
				animView.setImageResource(R.drawable.uls_dry_5);
				if (isFinished) {
					return;
				} else {
					sendEmptyMessageDelayed(6, 3000);
				}
				break;
			case 6:
				UrinalysisCacheEntry entry = new UrinalysisCacheEntry();
				entry.recordCount = 3;
				EventBus.getDefault().post(entry);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.uls_guide_3, container, false);
		animView = (ImageView) view.findViewById(R.id.iv_anim);
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void setReady(boolean isFinish) {
		// Does nothing before onCreateView has set animView; clearing the queue first keeps an
		// earlier chain from interleaving with the new one.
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
		// Count 2 is the only one that leaves the chain running; the count 3 this fragment posts
		// itself also clears its queue.
		if (entry.recordCount != 2) {
			animHandler.removeCallbacksAndMessages(null);
		}
	}

}
