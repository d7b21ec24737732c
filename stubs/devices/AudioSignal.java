package devices;

/*
 * Stand-in device side of the audio-jack signal (see com.audio.communicate.AudioCommunicater):
 * a message as 44.1 kHz samples, 16 a bit, with silence around it.
 */
final class AudioSignal {
	private static final int BIT = 16;

	private AudioSignal() {
	}

	/** Frame kind = function, values[0] = value, values[1..] = data bytes. */
	static short[] encode(Devices.Frame f) {
		int value = f.values.length > 0 ? f.values[0] : 0;
		int n = Math.max(f.values.length - 1, 0);
		byte[] msg = new byte[7 + n];
		msg[0] = (byte) 0xA5;
		msg[1] = (byte) f.kind;
		msg[2] = (byte) f.status;
		msg[3] = (byte) (value >> 8);
		msg[4] = (byte) value;
		msg[5] = (byte) n;
		for (int i = 0; i < n; i++) {
			msg[6 + i] = (byte) f.values[i + 1];
		}
		byte sum = 0;
		for (int i = 1; i < msg.length - 1; i++) {
			sum ^= msg[i];
		}
		msg[msg.length - 1] = sum;
		short[] out = new short[(msg.length * 8 + 8) * BIT];
		int pos = 4 * BIT;
		for (byte b : msg) {
			for (int bit = 7; bit >= 0; bit--) {
				short level = (short) (((b >> bit) & 1) == 1 ? 12000 : -12000);
				for (int k = 0; k < BIT; k++) {
					out[pos++] = level;
				}
			}
		}
		return out;
	}
}
