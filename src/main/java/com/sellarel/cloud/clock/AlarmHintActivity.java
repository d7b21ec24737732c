/*
 * Full-screen alarm screen. launch passes the hint text in an extra, and onCreate wakes the
 * screen, displays the text and starts the ringtone at a fixed music volume. onDestroy restores
 * the volume saved at start and stops playback.
 */
package com.sellarel.cloud.clock;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.sellarel.cloud.clock.controller.RingtonePlayer;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.AlarmHintDialogBinding;

public class AlarmHintActivity extends BaseActivity {

    /**
     * Music stream volume used while ringing, set as an absolute level rather than relative to the
     * current one.
     */
    private final int DEFAULT_VOLUME = 8;

    private AudioManager audioManager;

    /**
     * Music stream volume read before the alarm raises it; onDestroy writes it back.
     */
    private int originalVolume;

    AlarmHintDialogBinding binding;

    public static void launch(Context context, String content) {
        Intent launcher = new Intent(context, AlarmHintActivity.class);
        // Needed because the caller may be a receiver context with no activity task.
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The hint text travels under the "request_code" key, which onCreate reads back.
        launcher.putExtra("request_code", content);
        context.startActivity(launcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets the alarm light up a sleeping screen and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_alarm_hint_dialog);
        binding.content.setText(getIntent().getStringExtra("request_code"));
        // Must run in onCreate so audioManager and originalVolume are set before onDestroy uses
        // them.
        startAlarm();
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops playback at once; onDestroy stops it again, which covers leaving the
                // screen without pressing confirm.
                RingtonePlayer.getInstance(AlarmHintActivity.this).stop();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        RingtonePlayer.getInstance(this).stop();
        super.onDestroy();
    }

    /**
     * 开始闹钟
     */
    private void startAlarm() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Flags of 0 change the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, DEFAULT_VOLUME, 0);
        RingtonePlayer.getInstance(this).play(R.raw.ring_usedrug, false, false);
    }


}
