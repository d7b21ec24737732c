/*
 * Turns a button into a press-and-hold voice recorder. Pressing starts a MediaRecorder that writes
 * AMR-NB audio to one file under external storage, and shows a dialog whose image changes while a
 * background AmplitudeMonitor samples the microphone level. Releasing inside the button keeps the
 * file. Releasing outside, or holding for under one second, deletes it. The monitor thread and the
 * UI thread share recorder and volumeLevel: the monitor writes volumeLevel and calls
 * postInvalidate, and onDraw then updates the dialog image. Callers fetch the audio with
 * readAndDeleteRecording. A separate loading dialog can be shown and dismissed on demand.
 */
package com.sellarel.cloud.measure.electrocardiogram.record;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.mcloud.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RecordButton extends Button {

	/**
	 * There are two frames, and updateAnimationFrame picks one by level % 2: levels 0 and 2 show
	 * record_animate_01, levels 1 and 3 show record_animate_02.
	 */
	private static int[] animationFrameIds = { R.drawable.record_animate_01,
			R.drawable.record_animate_02 };
	private MediaRecorder recorder;

	private ImageView dialogImage;

	private Dialog recordingDialog;
	/**
	 * Set once by prepareOutputFile at construction, so every recording by this button writes to,
	 * and is read from, this same path.
	 */
	private String outputPath;

	/**
	 * AmplitudeMonitor sets this to 0..3, and each show*Hint method resets it to -1. onDraw only
	 * changes the dialog image while it is 0 or above.
	 */
	private int volumeLevel;

	private long recordStartTime;

	private Dialog loadingDialog;

	private AmplitudeMonitor amplitudeMonitor;

	private final String pressToTalkText = "按住说话";
	private final String releaseDoneText = "松开完成";
	private final String releaseCancelText = "松开  取消";

	private TextView loadingText;

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public RecordButton(Context context) {
		super(context);
		setup();
	}

	public String getOutputPath() {
		return outputPath;
	}

	/**
	 * Returns null when the path is empty, is not a regular file, does not end in .amr, or reading
	 * fails. The file is deleted only after it has been read to the end.
	 */
	public byte[] readAndDeleteRecording() {

		byte[] data = null;

		String outputPath = getOutputPath();
		File outputFile = new File(outputPath);

		if (!TextUtils.isEmpty(outputPath) && outputFile.isFile()
				&& outputPath.endsWith(".amr")) {
			BufferedInputStream in = null;
			ByteArrayOutputStream out = null;
			try {

				// Sized to the file length so the buffer need not grow during the copy.
				out = new ByteArrayOutputStream((int) outputFile.length());
				in = new BufferedInputStream(new FileInputStream(outputFile));

				byte[] buffer = new byte[1024];
				int count = 0;
				while (true) {
					count = in.read(buffer, 0, buffer.length);
					if (-1 == count)
						break;
					out.write(buffer, 0, count);// write the file to out
												// content
				}
				outputFile.delete();// delete the record file
				data = out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return data;
	}

	private void setup() {

		showPressToTalkHint();

		prepareOutputFile();
	}

	private void showPressToTalkHint() {
		setText(pressToTalkText);
		setCompoundDrawables(getResources().getDrawable(
				R.drawable.ic_bloodsugar), null, null, null);
		volumeLevel = -1;
	}

	private void showReleaseDoneHint() {
		setText(releaseDoneText);
		setCompoundDrawables(null, null, null, null);
		volumeLevel = -1;
	}

	private void showReleaseCancelHint() {
		setText(releaseCancelText);
		setCompoundDrawables(null, null, null, null);
		volumeLevel = -1;
	}

	private void updateAnimationFrame(int level) {
		setCompoundDrawables(null, null, null, null);
		dialogImage.setImageResource(animationFrameIds[level % 2]);
	}

	/**
	 * Runs on the UI thread after AmplitudeMonitor calls postInvalidate, which is how each
	 * background reading reaches the dialog image.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (volumeLevel >= 0)
			updateAnimationFrame(volumeLevel);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Stops the parent from intercepting this gesture (for example, to scroll), so MOVE and UP
		// reach this button. Interception is only allowed again on UP.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_MOVE:
			updateHintForTouch(event);
			break;
		case MotionEvent.ACTION_UP:

			// Release inside keeps the recording. Release outside passes false, which deletes the
			// file without a toast.
			if (isTouchInside(this, event))
				stopRecording(true);
			else
				stopRecording(false);

			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture counts as success, so the file is kept if it lasted at least one
			// second.
			stopRecording(true);
			break;
		}

		// Consuming every event, DOWN included, is what makes the later MOVE and UP events arrive
		// here.
		return true;
	}

	/**
	 * The dialog, its layout and its cancel callback are set up on the first call only. Later
	 * calls just change the text and show the dialog if it is hidden.
	 */
	public void showLoadingDialog(String text,
			DialogInterface.OnCancelListener onCancelCallback) {

		if (null == loadingDialog) {
			loadingDialog = new Dialog(getContext(), R.style.Dialogstyle);
			View v = loadingDialog.getLayoutInflater().inflate(
					R.layout.dialog_ecg_load_stop, null);
			loadingText = (TextView) v.findViewById(R.id.dialog_txt);
			loadingDialog.setContentView(v);
			loadingDialog.setOnCancelListener(onCancelCallback);
		}

		if (null != loadingText) {
			loadingText.setText(text);
		}

		if (!isLoadingShowing()) {
			loadingDialog.show();
		}
	}

	public boolean isLoadingShowing() {
		return null == loadingDialog ? false : loadingDialog.isShowing();
	}

	public void dismissLoadingDialog() {
		loadingDialog.dismiss();
	}

	private void startRecording() {
		try {

			// MediaRecorder requires this order: source, format, encoder, output file, prepare,
			// start. A call out of order throws IllegalStateException, which is caught below.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(outputPath);
			try {
				recorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
			recorder.start();
			// Taken after start returns. stopRecording subtracts it to get the duration.
			recordStartTime = System.currentTimeMillis();
			recordingDialog = new Dialog(getContext(), R.style.Dialogstyle);
			recordingDialog.setContentView(R.layout.dialog_ecg_record);
			dialogImage = (ImageView) recordingDialog
					.findViewById(R.id.record_dialog_img);
			dialogImage.setImageResource(R.drawable.record_animate_02);
			recordingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			recordingDialog.show();
			// This also sets volumeLevel to -1, so the image keeps record_animate_02 until the
			// monitor's first sample, about 200 ms later.
			showReleaseDoneHint();
			amplitudeMonitor = new AmplitudeMonitor();
			amplitudeMonitor.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Synchronized on the same lock that the monitor holds while it reads the recorder.
	 */
	private synchronized void stopRecording(boolean success) {
		if (recordingDialog != null) {
			recordingDialog.dismiss();
		}
		if (amplitudeMonitor != null) {
			// Cleared before the recorder is released, so the monitor exits at its next check.
			amplitudeMonitor.running = false;
		}
		if (recorder != null) {
			try {
				// stop can throw when called too soon after start. The recorder is still released.
				recorder.stop();
				recorder.reset(); // You can reuse the object by going back to
									// setAudioSource() step
				recorder.release(); // Now the object cannot be reused
				recorder = null;
			} catch (Exception e) {
				recorder.release();
				recorder = null;
			}

		}

		long recordEndTime = System.currentTimeMillis();
		long actualRecordTime = recordEndTime - recordStartTime;
		// Example: releasing inside after 600 ms deletes the file and shows the too-short toast.
		// Releasing outside after 5 s deletes it silently.
		if (!success || actualRecordTime < 1000) {
			if (success) {
				Toast.makeText(getContext(), "录音时间太短！", Toast.LENGTH_SHORT)
						.show();
			}
			File outputFile = new File(outputPath);
			if (outputFile.exists())
				outputFile.delete();
		}

		showPressToTalkHint();
	}

	private void updateHintForTouch(MotionEvent event) {
		if (isTouchInside(this, event)) {
			showReleaseDoneHint();
		} else {
			showReleaseCancelHint();
		}
	}

	/**
	 * Compares raw screen coordinates with the view's on-screen top-left corner. The inequalities
	 * are strict, so the edges count as outside. Example: for a view at (100, 500) that is 200
	 * wide, rawX 300 is outside.
	 */
	private boolean isTouchInside(View button, MotionEvent event) {

		int[] buttonRect = new int[2];
		button.getLocationOnScreen(buttonRect);
		int buttonX = buttonRect[0];
		int buttonY = buttonRect[1];

		if (event.getRawX() > buttonX && event.getRawY() > buttonY
				&& event.getRawX() < buttonX + getWidth()
				&& event.getRawY() < buttonY + getHeight())
			return true;
		else
			return false;
	}

	/**
	 * The path is the external storage root plus /MCloud/ecg/ plus the current milliseconds plus
	 * .amr. mkdirs creates any missing directories.
	 */
	private void prepareOutputFile() {
		String externalDirPath = Environment.getExternalStorageDirectory()
				.getPath() + "/MCloud/ecg/";

		outputPath = externalDirPath + System.currentTimeMillis() + ".amr";

		File externalDir = new File(externalDirPath);
		externalDir.mkdirs();
	}

	/**
	 * One thread per recording, started by startRecording. It stops when running is cleared or
	 * recorder becomes null.
	 */
	class AmplitudeMonitor extends Thread {

		public boolean running = true;

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				double ratio;
				// stopRecording nulls recorder, which ends the loop. It releases the recorder
				// under the same lock, so the recorder read here is not released meanwhile.
				synchronized (RecordButton.this) {
					if (recorder == null || !running)
						break;
					// getMaxAmplitude gives the peak since the previous call, so each 200 ms sleep
					// yields one sample.
					ratio = (double) recorder.getMaxAmplitude();
				}
				int db = 0;// 分贝
				// A zero reading is skipped, leaving volumeLevel and the image unchanged, because
				// log of 0 would be negative infinity.
				if (ratio == 0)
					continue;
				// This is 10 × log10 of the amplitude. Example: 1000 gives 30, which is level 1.
				// 5000 gives 36, which is level 2. Any amplitude up to 398 stays below 26, which
				// is level 0.
				db = (int) (10 * Math.log(ratio) / Math.log(10));
				if (db < 26) {
					volumeLevel = 0;
				} else if (db < 32) {
					volumeLevel = 1;
				} else if (db < 38) {
					volumeLevel = 2;
				} else {
					volumeLevel = 3;
				}
				postInvalidate();
			}
		}
	}
}
