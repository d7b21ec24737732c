package devices;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/*
 * Stand-in for the phone's media player's decoders, behind Robolectric's ShadowMediaPlayer: a sound
 * the app plays from a file on the phone is as long as that file's own audio, read as a player reads
 * it: a WAV file (RIFF) by its data chunk and byte rate, AMR-NB by its frames (20 ms each), AAC in
 * ADTS by its frames (1024 samples each at the rate its header names). Any other source (a raw
 * resource of the app, an address) is taken as a second long.
 *
 * Use: PhonePlayer.install() before the app plays.
 */
public final class PhonePlayer {

	/** AMR-NB frame sizes (bytes after the frame's header byte) by frame type. */
	private static final int[] AMR_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

	private PhonePlayer() {
	}

	public static void install() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(source), 0));
	}

	/** The length in ms of the sound behind the source. */
	private static int length(DataSource source) {
		String name = ReflectionHelpers.getField(source, "dataSource");
		File file = new File(name.startsWith("file://") ? name.substring(7) : name);
		if (!file.isFile()) {
			return 1000;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			byte[] head = new byte[12];
			in.readFully(head);
			String tag = new String(head, 0, 4, "US-ASCII");
			if (tag.equals("RIFF")) {
				return wavLength(in);
			}
			if (new String(head, 0, 6, "US-ASCII").equals("#!AMR\n")) {
				return amrLength(file);
			}
			if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xF0) == 0xF0) {
				return adtsLength(file);
			}
		} catch (IOException unreadable) {
			// a file too short for any header: no sound
		}
		return 0;
	}

	/** WAV: the chunks after "RIFF....WAVE"; fmt gives the byte rate, data the bytes. */
	private static int wavLength(DataInputStream in) throws IOException {
		long byteRate = 0;
		while (true) {
			byte[] id = new byte[4];
			in.readFully(id);
			long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
			String chunk = new String(id, "US-ASCII");
			if (chunk.equals("fmt ")) {
				in.skipBytes(8);
				byteRate = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
				in.skipBytes((int) size - 12);
			} else if (chunk.equals("data")) {
				return byteRate == 0 ? 0 : (int) (size * 1000 / byteRate);
			} else {
				in.skipBytes((int) size);
			}
		}
	}

	private static int amrLength(File file) throws IOException {
		byte[] all = java.nio.file.Files.readAllBytes(file.toPath());
		int frames = 0;
		for (int at = 6; at < all.length; at += 1 + AMR_SIZES[all[at] >> 3 & 0x0F]) {
			frames++;
		}
		return frames * 20;
	}

	private static int adtsLength(File file) throws IOException {
		byte[] all = java.nio.file.Files.readAllBytes(file.toPath());
		long samples = 0;
		int rate = 0;
		for (int at = 0; at + 7 <= all.length; ) {
			rate = PhoneMicrophone.ADTS_RATES[(all[at + 2] >> 2) & 0x0F];
			int frame = (all[at + 3] & 0x03) << 11 | (all[at + 4] & 0xFF) << 3 | (all[at + 5] & 0xFF) >> 5;
			if (frame < 7) {
				break;
			}
			samples += 1024;
			at += frame;
		}
		return rate == 0 ? 0 : (int) (samples * 1000 / rate);
	}
}
