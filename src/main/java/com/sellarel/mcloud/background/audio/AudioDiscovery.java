/*
 * Reports whether something is plugged into the headset jack as the result of a search. init
 * fetches the AudioManager, search asks it whether a wired headset is on and posts exactly one
 * message to the Handler, and research simply repeats search. Without init the manager stays null,
 * so every search reports not found.
 */
package com.sellarel.mcloud.background.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IDiscovery;

/**
 * "Search" for an audio-jack device: something plugged into the headset jack counts as found
 * (12288, "name|jack"), else 12289.
 */
public class AudioDiscovery implements IDiscovery {
	private final Handler mHandler;
	private AudioManager mAudioManager;

	public AudioDiscovery(Handler handler) {
		mHandler = handler;
	}

	@Override
	public int init(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return 0;
	}

	@Override
	public int uninit(Context context) {
		return 0;
	}

	@Override
	public int cancel() {
		return 0;
	}

	@Override
	public int search(DeviceType type, String regex) {
		int num = BFactory.getDeviceNum(type);
		Message msg = mHandler.obtainMessage();
		if (mAudioManager != null && mAudioManager.isWiredHeadsetOn()) {
			msg.what = 12288;
			// Packs the device number into both halves of arg1: number 5 gives 5 | 5<<16 = 327685.
			// The not-found message carries only the low half.
			msg.arg1 = num | (num << 16);
			msg.obj = BFactory.getDevName(num) + "|jack";
		} else {
			msg.what = 12289;
			msg.arg1 = num;
		}
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int research(DeviceType type, String regex) {
		return search(type, regex);
	}

	@Override
	public boolean isProbable(String name) {
		return false;
	}
}
