package devices;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/*
 * Stand-in for the phone's microphone (hardware) behind android.media.MediaRecorder, as a
 * Robolectric shadow: a recording, once stopped, is in the file the app named (setOutputFile), in
 * the container the app set (setOutputFormat), silence for as long as it ran: AMR-NB (RAW_AMR,
 * "#!AMR" and a no-data frame each 20 ms) or AAC in ADTS (a silent mono frame each 1024 samples at
 * the sampling rate set, 8000 Hz when none). The app's other formats are not recorded here.
 *
 * Use: @Config(shadows = PhoneMicrophone.class).
 */
@Implements(MediaRecorder.class)
public class PhoneMicrophone extends ShadowMediaRecorder {

	/** A silent AAC-LC frame of one channel: a channel element with no bands, then the end. */
	private static final byte[] SILENT_AAC = {0x01, 0x40, 0x20, 0x07};
	/** The sampling rates ADTS names by index. */
	static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
			16000, 12000, 11025, 8000, 7350};

	private long started;

	@Implementation
	protected void start() {
		super.start();
		started = System.currentTimeMillis();
	}

	@Implementation
	protected void stop() {
		super.stop();
		long ms = System.currentTimeMillis() - started;
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			if (getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB) {
				out.write("#!AMR\n".getBytes("US-ASCII"));
				for (long t = 0; t < ms; t += 20) {
					out.write(0x7C); // no speech in this frame
				}
			} else if (getOutputFormat() == MediaRecorder.OutputFormat.AAC_ADTS) {
				int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
				int index = 0;
				while (ADTS_RATES[index] != rate) index++;
				int length = 7 + SILENT_AAC.length;
				byte[] header = {(byte) 0xFF, (byte) 0xF1, (byte) (1 << 6 | index << 2), (byte) (1 << 6 | length >> 11),
						(byte) (length >> 3), (byte) ((length & 7) << 5 | 0x1F), (byte) 0xFC};
				for (long samples = 0; samples < ms * rate / 1000; samples += 1024) {
					out.write(header);
					out.write(SILENT_AAC);
				}
			} else {
				throw new IllegalStateException("the stand-in microphone records AMR-NB and AAC (ADTS) only");
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
