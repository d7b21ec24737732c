/*
 * Records microphone audio into a file derived from the name argument and reports the path, name
 * and duration in milliseconds through OnRecordFinishedListener. onViewCreated checks the name and
 * path, asks for the record permission if needed, and otherwise starts at once. startRecording
 * configures the MediaRecorder, sizes the dialog, wires the buttons and calls beginRecording,
 * which prepares the recorder, starts the 60-second countdown and begins recording. Recording ends
 * by commit, by cancel or by the countdown reaching zero, and onDetach removes pending ticks and
 * releases the recorder.
 */
package com.sellarel.subscribe.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.setting.PermissionUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.upload.UpLoadHelper;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.FragmentVoiceDialogBinding;

import java.io.IOException;

public class VoiceDialogFragment extends DialogFragment {

    public static VoiceDialogFragment newInstance(String fileNameAddSuffix) {
        VoiceDialogFragment voiceDialogFragment = new VoiceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("file_name", fileNameAddSuffix);
        voiceDialogFragment.setArguments(bundle);
        return voiceDialogFragment;
    }

    public interface OnRecordFinishedListener {

        void onRecordFinished(String filePath, String fileName, long duration);
    }

    FragmentVoiceDialogBinding binding;

    OnRecordFinishedListener listener;
    /**
     * Reset in beginRecording just before start, so durations are measured from the actual start
     * of recording.
     */
    long startTime = System.currentTimeMillis();

    MediaRecorder recorder;

    String filePath;

    String fileName;

    RecordTimerHandler timerHandler;

    /**
     * With no listener set, a finished recording is not reported to anyone.
     */
    public void setListener(OnRecordFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature has to be requested before the dialog's content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_voice_dialog, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fileName = getArguments().getString("file_name");

        // An empty name or an empty path closes the dialog without recording; the state-loss
        // variant allows this even after state has been saved.
        if (TextUtils.isEmpty(fileName)) {
            dismissAllowingStateLoss();
            return;
        }

        filePath = UpLoadHelper.getAudioFilePath(fileName);

        if (TextUtils.isEmpty(filePath)) {
            dismissAllowingStateLoss();
            return;
        }

        if (!PermissionUtils.hasRecordAudioPermission(getContext())) {
            // Requested through the fragment so that the result comes back to this fragment's
            // onRequestPermissionsResult with code 771.
            requestPermissions(PermissionUtils.AUDIO_PERMISSIONS, 771);
        } else {
            startRecording();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 771) {
            boolean hasPermission = false;
            // Any granted RECORD_AUDIO entry is enough to start; a denial, or any other request
            // code, closes the dialog.
            for (int i = 0; i < permissions.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.RECORD_AUDIO)
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                    break;
                }
            }
            if (hasPermission) {
                startRecording();
            } else {
                dismissAllowingStateLoss();
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //采样频率
        recorder.setAudioSamplingRate(8000);
        //aac acc
        recorder.setOutputFormat(6);
        recorder.setOutputFile(filePath);
        //设置音频的编码格式
        //AMR_NB:窄频;AMR_WB:宽频;
        //AAC_ADTS:高级音频传输流
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        //提示是否使用超过1分钟弹窗
        timerHandler = new RecordTimerHandler();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            // The dialog is sized to 75% of the screen width; for example, 1080 px gives 810 px.
            window.setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams
                    .WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        ImageLoader.loadResourceImageSource(R.drawable.patient_voice_hint, binding.voiceIcon);
        setupButtons();
        beginRecording();
    }

    private void beginRecording() {
        try {
            // If prepare fails, the dialog closes before the countdown or the recorder starts.
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            dismissAllowingStateLoss();
            return;
        }
        if (timerHandler != null) {
            // A what of 60 sets the countdown's starting value; later ticks carry 0.
            timerHandler.sendEmptyMessage(60);
        }
        startTime = System.currentTimeMillis();

        recorder.start();
    }

    @Override
    public void onDetach() {
        if (timerHandler != null) {
            // Every tick after the first uses what 0, so this removes the pending countdown before
            // the recorder is released.
            timerHandler.removeMessages(0);
        }
        if (recorder != null) {
            recorder.release();
        }
        super.onDetach();
    }

    private class RecordTimerHandler extends Handler {

        /**
         * Counts down from 60 by one per tick, so it reaches 0 about 60 seconds after recording
         * begins.
         */
        int secondsLeft = 60;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the first message carries a non-zero what; later ticks keep the current count.
            if (msg.what > 0) {
                secondsLeft = msg.what;
            }

            binding.timeCountText.setText("(" + secondsLeft + "s)");
            // At zero, a recording of at least 1000 ms is reported, and the over-length toast and
            // dismissal follow in every case.
            if (secondsLeft == 0) {
                recorder.stop();
                long duration = System.currentTimeMillis() - startTime;
                if (duration < 1000) {
                    Toasts.showMessage(getContext(), "说话时间太短");
                } else if (listener != null) {
                    listener.onRecordFinished(filePath, fileName, duration);
                }

                Toasts.showMessage(getContext(), "说话时间超长");
                dismissAllowingStateLoss();
            }
            // Decrements and schedules the next tick one second later; once the count reaches 0,
            // no further tick is sent.
            if (timerHandler != null && secondsLeft > 0) {
                --secondsLeft;
                timerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    private void setupButtons() {
        binding.commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid audio was
                    // captured, which is treated here as speech that was too short.
                    recorder.stop();
                } catch (RuntimeException e) {
                    Toasts.showMessage(getContext(), "说话时间太短");
                    dismissAllowingStateLoss();
                    return;
                }
                long duration = System.currentTimeMillis() - startTime;
                // A recording under one second is not reported; the dialog closes in either case.
                if (duration < 1000) {
                    Toasts.showMessage(getContext(), "说话时间太短");
                } else if (listener != null) {
                    listener.onRecordFinished(filePath, fileName, duration);
                }
                dismissAllowingStateLoss();
            }
        });
        binding.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Cancel ignores any failure from stop and reports nothing before closing.
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                dismissAllowingStateLoss();
            }
        });
    }

}
