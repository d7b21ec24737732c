package devices;

import com.sellarel.mcloud.data.bean.java.EcgSlice;
import com.sellarel.mcloud.data.bean.java.Event;
import com.sellarel.mcloud.data.bean.java.HeartRate;
import com.sellarel.mcloud.data.bean.java.MachineState;
import com.sellarel.mcloud.data.bean.java.RRParams;
import com.sellarel.mcloud.data.bean.java.VRG;
import com.sellarel.mcloud.util.ByteUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Stand-in for the ECG holter recorder "mCloud-E-0001" (hardware), answering the app's recorder
 * controller in the frame layout of the ECG worker (FrameWorker; payloads little-endian as the
 * beans read them). The wearer's heart rate is the device's, set with
 * Devices.setHeartRate("mCloud-E-", bpm) (72 when unset); a rate above 100 is reported as
 * tachycardia, below 50 as bradycardia. Its password is PASSWORD, its battery BATTERY percent.
 *
 * Commands: 1 hello, 3 password, 8 free record slots, 9 battery, 10 start monitoring (from then on
 * a VRG packet a second once the app asks for them with 54), 11 stop, 15 the list of records,
 * 55 its state (the record being written), 56 events, 57 heart rates, 58 a segment of stored
 * wave, 59 RR intervals, 60 a marked symptom. The answers of 15, 56, 57 and 58 end with a frame of
 * status 2 (end of the relay). Other commands are acknowledged (status 1, one byte: the ECG worker
 * drops an acknowledgement without one).
 */
final class EcgHolter implements Devices.Responder {

	static final int PASSWORD = 123456;
	static final int BATTERY = 85;
	private static final int SAMPLES_PER_SECOND = 250;

	private final List<int[]> records = new ArrayList<int[]>(); // id, packed start, duration s
	private final List<Event> events = new ArrayList<Event>();
	private volatile long startMillis;
	private volatile Thread stream;
	private int recordId;

	@Override
	public synchronized void respond(Devices.Device device, int command, byte[] payload) {
		switch (command) {
		case 1:
		case 10:
		case 11:
			if (command == 10) {
				start();
			} else if (command == 11) {
				stop();
			}
			// an acknowledgement the controller reads (status above 0, with a payload)
			device.sendFrame(command, 1, new byte[] { 0 });
			break;
		case 3:
			device.sendFrame(3, 0, intLE(PASSWORD));
			break;
		case 8:
			device.sendFrame(8, 0, shortLE(1000));
			break;
		case 9:
			device.sendFrame(9, 0, new byte[] { BATTERY });
			break;
		case 54:
			startStream(device);
			break;
		case 55:
			MachineState state = new MachineState();
			state.currentRecord = (short) recordId;
			// not monitoring: the last record written
			state.startTime = startMillis != 0 ? ByteUtils.encodePackedDate(new Date(startMillis))
					: records.isEmpty() ? 0 : records.get(records.size() - 1)[1];
			state.timeStamp = stamp(elapsed());
			state.filterTimeStamp = state.timeStamp;
			device.sendFrame(55, 0, state.toBytes());
			break;
		case 15:
			byte[] list = new byte[records.size() * 10];
			for (int i = 0; i < records.size(); i++) {
				int[] r = records.get(i);
				ByteUtils.writeShortLE(list, i * 10, r[0]);
				ByteUtils.writeIntLE(list, i * 10 + 2, r[1]);
				ByteUtils.writeIntLE(list, i * 10 + 6, r[2]);
			}
			device.sendFrame(15, 0, list);
			device.sendFrame(15, 2, new byte[] { 0 });
			break;
		case 56:
			device.sendFrame(56, 0, Event.writeArray(events));
			device.sendFrame(56, 2, new byte[] { 0 });
			break;
		case 57:
			int minutes = Math.max(1, (int) (duration() / 60) + 1);
			byte[] rates = new byte[minutes * HeartRate.SIZE];
			for (int i = 0; i < minutes; i++) {
				ByteUtils.writeIntLE(rates, i * HeartRate.SIZE, (60 * i) << 16);
				ByteUtils.writeShortLE(rates, i * HeartRate.SIZE + 4, bpm(device));
			}
			device.sendFrame(57, 0, rates);
			device.sendFrame(57, 2, new byte[] { 0 });
			break;
		case 58:
			int from = payload.length >= 4 ? ByteUtils.readIntLE(payload, 0) : 0;
			for (int second = 0; second < 30; second++) {
				device.sendFrame(58, 0, slice(3, stamp((((from >>> 16) + second) * 1000L)), bpm(device)).toBytes());
			}
			device.sendFrame(58, 2, new byte[] { 0 });
			break;
		case 59:
			RRParams rr = new RRParams();
			rr.timeStamp = payload.length >= 4 ? ByteUtils.readIntLE(payload, 0) : 0;
			rr.intervals = new short[30];
			for (int i = 0; i < rr.intervals.length; i++) {
				rr.intervals[i] = (short) (60000 / bpm(device) + (i % 3 - 1) * 8);
			}
			device.sendFrame(59, 0, rr.toBytes());
			break;
		case 60:
			if (payload.length >= 3) {
				int seconds = ByteUtils.readShortLE(payload, 0) & 0xffff;
				// an event is stamped at the end of the 30 s the recorder analyses (the app shows its start)
				events.add(new Event((seconds + 30) << 16, 0, payload[2]));
			}
			device.sendFrame(60, 1, new byte[] { 0 });
			break;
		default:
			device.sendFrame(command, 1, new byte[] { 0 });
			break;
		}
	}

	private void start() {
		if (startMillis == 0) {
			startMillis = System.currentTimeMillis();
			recordId++;
			events.clear();
		}
	}

	private void stop() {
		if (startMillis != 0) {
			records.add(new int[] { recordId, ByteUtils.encodePackedDate(new Date(startMillis)), (int) (elapsed() / 1000) });
			startMillis = 0;
		}
		stream = null;
	}

	private long elapsed() {
		return startMillis == 0 ? 0 : System.currentTimeMillis() - startMillis;
	}

	private long duration() {
		if (startMillis != 0) {
			return elapsed() / 1000;
		}
		return records.isEmpty() ? 0 : records.get(records.size() - 1)[2];
	}

	/** Streams a VRG packet a second while monitoring. */
	private void startStream(final Devices.Device device) {
		if (stream != null || startMillis == 0) {
			return;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (stream == Thread.currentThread()) {
					synchronized (EcgHolter.this) {
						if (startMillis == 0) {
							break;
						}
						int bpm = bpm(device);
						VRG vrg = new VRG();
						vrg.timeStamp = stamp(elapsed() / 1000 * 1000);
						vrg.heartRate = (short) bpm;
						vrg.event = bpm > 100 ? Event.TYPE_TACHYCARDIA : bpm < 50 ? Event.TYPE_BRADYCARDIA : 0;
						int windowEnd = ((vrg.timeStamp >>> 16) / 30 + 1) * 30 << 16;
						if (vrg.event != 0 && (events.isEmpty() || events.get(events.size() - 1).timeStamp < windowEnd)) {
							events.add(new Event(windowEnd, vrg.event, (byte) 0));
						} else if (vrg.event != 0) {
							events.get(events.size() - 1).type |= vrg.event; // one entry a window: a mark and a finding
						}
						vrg.power = BATTERY;
						vrg.slice = slice(1, vrg.timeStamp, bpm);
						device.sendFrame(54, 0, vrg.toBytes());
					}
					Devices.sleep(1000);
				}
			}
		}, "ecg-holter");
		t.setDaemon(true);
		stream = t;
		t.start();
	}

	private static int bpm(Devices.Device device) {
		return device.bpm > 0 ? device.bpm : 72;
	}

	/** A recorder time stamp: seconds in the upper 16 bits. */
	private static int stamp(long millis) {
		return (int) ((millis / 1000) << 16 | ((millis % 1000) << 16) / 1000);
	}

	/** A second of ECG at the heart rate: type 1 one channel (83 samples), type 3 three (40 each). */
	private static EcgSlice slice(int type, int timeStamp, int bpm) {
		int channels = type == 3 ? 3 : 1;
		int perChannel = type == 3 ? 40 : 83;
		short[] samples = new short[perChannel * channels];
		double beat = 60.0 / bpm;
		for (int i = 0; i < perChannel; i++) {
			double t = ((timeStamp >>> 16) + (double) i / perChannel) % beat / beat;
			// a QRS spike at the start of each beat and a T wave after it, on a 1750 baseline
			double value = 1750 + (t < 0.04 ? 1400 * Math.sin(Math.PI * t / 0.04) : 0)
					+ (t > 0.3 && t < 0.5 ? 300 * Math.sin(Math.PI * (t - 0.3) / 0.2) : 0);
			for (int c = 0; c < channels; c++) {
				samples[i * channels + c] = (short) value;
			}
		}
		return new EcgSlice(type, channels, timeStamp, samples);
	}

	private static byte[] intLE(int value) {
		byte[] data = new byte[4];
		ByteUtils.writeIntLE(data, 0, value);
		return data;
	}

	private static byte[] shortLE(int value) {
		byte[] data = new byte[2];
		ByteUtils.writeShortLE(data, 0, value);
		return data;
	}
}
