package devices;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/*
 * Stand-in for the measuring devices themselves (hardware): each plays one device under
 * Robolectric on the link its worker opens - BLE through Robolectric's GATT shadows, classic
 * Bluetooth through the shadow RFCOMM socket, the audio jack through the shadow AudioRecord - and
 * answers in the frame layouts of com.sellarel.mcloud.background (FrameWorker, AudioCommunicater,
 * BleFetalHeartProtocal).
 *
 * Use: Devices.install(application) once (turns Bluetooth and BLE on, plugs the jack), then set
 * what the device reports next, by the name it advertises:
 *   Devices.setNextReading("mCloud-P", 2, 128, 82, 70)   // BP: frame kind 2, values high, low, rate
 *   Devices.setNextReading("mCloud-O", 2, 98, 72)        // oximeter: SpO2, pulse
 *   Devices.setNextText("CVR-100B", 2, "110101199001011234|Zhang San|")
 *   Devices.setNextError("mCloud-P", 2, 0x10)            // a device error status
 *   Devices.setMotherAndBaby("mCloud-W1", 523, 565)     // mother-and-baby scale: 52.3 kg, 56.5 with the baby
 *   Devices.setNextReading("mCloud-S", 3, 2, 2, 38)      // audio meter: function 3, result 2, 5.50 mmol/L
 *   Devices.setHeartRate("mCloud-FH_", 142)              // fetal Doppler sound at 142 bpm
 *   Devices.setHeartRate("mCloud-E-", 110)               // the ECG recorder's wearer (EcgHolter)
 *   Devices.disconnect("mCloud-P")                       // the link drops
 *   Devices.switchOff("mCloud-T")                        // off or out of reach: not found, no link
 * A frame device sends its queued frames when asked to start (command 1) and acknowledges every
 * command; answer() sets the payload of any other command's answer. An oximeter, worn, sends its
 * reading again every second until the next reading, the link drops or it is switched off.
 */
public final class Devices {
	static final String TX_SHARED = "0000ffb2-0000-1000-8000-00805f9b34fb";
	static final String TX_NEW = "0000fff6-0000-1000-8000-00805f9b34fb";
	static final String CCC = "00002902-0000-1000-8000-00805f9b34fb";

	private static final Map<String, Device> sDevices = new HashMap<String, Device>();
	private static Application sApp;
	private static Thread sPump;
	private static Device sAudioDevice;
	private static Device sClassicDevice;
	/** The device service (MMeasureService) the phone runs for the app, once. */
	private static android.app.Service sMeasureService;

	static {
		ble("mCloud-P", "C0:00:00:00:00:01", TX_SHARED, TX_SHARED);
		ble("mCloud-P4", "C0:00:00:00:00:0B", TX_NEW, TX_NEW);
		ble("mCloud-P41", "C0:00:00:00:00:0C", TX_NEW, TX_NEW);
		ble("mCloud-O4", "C0:00:00:00:00:15", TX_NEW, TX_NEW).streams = true;
		ble("mCloud-E-0001", "C0:00:00:00:00:06", TX_SHARED, TX_SHARED).responder = new EcgHolter();
		ble("EMP-Ui", "C0:00:00:00:00:07", TX_SHARED, TX_SHARED);
		ble("mCloud-T", "C0:00:00:00:00:08", "00013165-6e6f-7a64-654d-676e6f6c7553",
				"00023165-6e6f-7a64-654d-676e6f6c7553");
		ble("mCloud-W", "C0:00:00:00:00:09", "0000fff1-0000-1000-8000-00805f9b34fb",
				"0000fff4-0000-1000-8000-00805f9b34fb");
		ble("mCloud-W1", "C0:00:00:00:00:0E", "0000fff1-0000-1000-8000-00805f9b34fb",
				"00002a9c-0000-1000-8000-00805f9b34fb");
		ble("OTC-GLU", "C0:00:00:00:00:17", "0000fff1-0000-1000-8000-00805f9b34fb",
				"0000fff1-0000-1000-8000-00805f9b34fb");
		ble("mCloud-FH_01", "C0:00:00:00:00:0F", "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
				"6e400003-b5a3-f393-e0a9-e50e24dcca9e").sound = true;
		classic("mCloud-O", "C0:00:00:00:00:02").streams = true;
		classic("CVR-100B", "C0:00:00:00:00:64");
		// the glucose meter's status: high nibble 5 = reading finished (BloodSugarMeasureFragment),
		// low nibble 5 = meter ready (BloodSugarCommunicater's id report)
		audio("mCloud-S").status = 0x55;
		audio("mCloud-ET");
		audio("mCloud-FH").sound = true;
	}

	private Devices() {
	}

	private static Device ble(String name, String addr, String tx, String rx) {
		Device d = new Device(name, addr, Link.BLE);
		d.tx = tx;
		d.rx = rx;
		sDevices.put(name, d);
		return d;
	}

	private static Device classic(String name, String addr) {
		Device d = new Device(name, addr, Link.CLASSIC);
		sDevices.put(name, d);
		return d;
	}

	private static Device audio(String name) {
		Device d = new Device(name, null, Link.AUDIO);
		sDevices.put(name, d);
		return d;
	}

	/** Finds a device by the start of its advertised name, e.g. "mCloud-E-" or "mCloud-FH_". */
	static synchronized Device get(String name) {
		Device d = sDevices.get(name);
		if (d == null) {
			for (Device each : sDevices.values()) {
				if (each.name.startsWith(name)) {
					return each;
				}
			}
			throw new IllegalArgumentException("no stand-in device " + name);
		}
		return d;
	}

	public static synchronized void install(Application app) {
		sApp = app;
		ShadowPackageManager pm = Shadow.extract(app.getPackageManager());
		pm.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		ShadowContextWrapper context = Shadow.extract(app);
		context.grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.RECORD_AUDIO);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		for (final Device d : sDevices.values()) {
			// a new phone: each device at hand and switched on
			d.off = false;
			if (d.link == Link.BLE) {
				BluetoothDevice device = adapter.getRemoteDevice(d.addr);
				ShadowBluetoothDevice shadow = Shadow.extract(device);
				shadow.setName(d.name);
				shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
					@Override
					public void onNewGattConnection(BluetoothGatt gatt) {
						d.attach(gatt);
					}
				});
			} else if (d.link == Link.CLASSIC) {
				((ShadowBluetoothDevice) Shadow.extract(adapter.getRemoteDevice(d.addr))).setName(d.name);
				// a new phone: no link to it yet, nothing started
				d.classicOut = null;
				d.started = false;
			}
		}
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				Device d = sAudioDevice;
				if (d == null) {
					java.util.Arrays.fill(data, offset, offset + size, (short) 0);
				} else {
					d.signal(data, offset, size);
				}
				sleep(Math.max(1, size * 250 / 44100));
				return size;
			}
		});
		if (sPump == null) {
			sPump = new Thread(new Runnable() {
				@Override
				public void run() {
					pump();
				}
			}, "device-stand-ins");
			sPump.setDaemon(true);
			sPump.start();
		}
		bindMeasureService(app);
		// the app bound it when it started (before this), and got no service then
		com.sellarel.cloud.measure.MeasureServiceClient.init(app);
	}

	/**
	 * The app binds the device service (MMeasureService) by its class: that binding (and only that
	 * one) answers the service's own messenger, as on a phone. The service is created through Robolectric, which is
	 * on the class path when the app runs under it.
	 */
	private static void bindMeasureService(Application app) {
		try {
			Class<?> robolectric = Class.forName("org.robolectric.Robolectric");
			android.app.Service service = (android.app.Service) robolectric.getMethod("setupService", Class.class)
					.invoke(null, com.sellarel.mcloud.background.MMeasureService.class);
			sMeasureService = service;
			Intent intent = new Intent(app, com.sellarel.mcloud.background.MMeasureService.class);
			((org.robolectric.shadows.ShadowApplication) Shadow.extract(app)).setComponentNameAndServiceForBindServiceForIntent(
					intent, new android.content.ComponentName(app, com.sellarel.mcloud.background.MMeasureService.class),
					service.onBind(intent));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("the device service could not be set up", e);
		}
	}

	/** The running device service, which the app's own start of it reaches too (as on a phone). */
	public static android.app.Service measureService() {
		return sMeasureService;
	}

	public static void setNextReading(String name, int kind, int... values) {
		Device d = get(name);
		// numbers are two bytes, but the urine analyser's levels (UrineWorker frame 2) one byte each
		int width = d.name.equals("EMP-Ui") && kind == 2 ? 1 : 2;
		byte[] payload = new byte[values.length * width];
		for (int i = 0; i < values.length; i++) {
			if (width == 2) {
				payload[i * 2] = (byte) (values[i] >> 8);
			}
			payload[i * width + width - 1] = (byte) values[i];
		}
		d.queue(kind, d.status, payload, values);
	}

	/**
	 * A scale in mother-and-baby mode weighs the mother, then her holding her baby (tenths of a
	 * kilogram), and sends in that mode's text frames (kind 3, status 9) her weight, then
	 * "mother:baby".
	 */
	public static void setMotherAndBaby(String name, int mother, int withBaby) {
		Device d = get(name);
		String kg = mother / 10 + "." + mother % 10;
		d.queue(3, 9, kg.getBytes(), new int[0]);
		d.queue(3, 9, (kg + ":" + (withBaby - mother) / 10 + "." + (withBaby - mother) % 10).getBytes(), new int[0]);
	}

	public static void setNextText(String name, int kind, String text) {
		get(name).queue(kind, 0, text.getBytes(), new int[0]);
	}

	public static void setNextError(String name, int kind, int status) {
		get(name).queue(kind, status, new byte[0], new int[0]);
	}

	/** Sets the payload the device answers a command with (status 0). */
	public static void answer(String name, int command, int kind, byte[] payload) {
		get(name).answers.put(command, new Frame(kind, 0, payload, new int[0]));
	}

	public static void setHeartRate(String name, int bpm) {
		Device d = get(name);
		d.bpm = bpm;
		if (d.link == Link.AUDIO) {
			sAudioDevice = d;
		}
	}

	public static void disconnect(String name) {
		get(name).drop();
	}

	public static void switchOff(String name) {
		Device d = get(name);
		d.off = true;
		d.drop();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Answers scans and discoveries, and serves the classic socket. */
	private static void pump() {
		Set<BluetoothAdapter.LeScanCallback> served = new HashSet<BluetoothAdapter.LeScanCallback>();
		boolean discovering = false;
		while (true) {
			sleep(20);
			try {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				ShadowBluetoothAdapter shadow = Shadow.extract(adapter);
				Set<BluetoothAdapter.LeScanCallback> scans = new HashSet<BluetoothAdapter.LeScanCallback>(
						shadow.getLeScanCallbacks());
				served.retainAll(scans);
				for (BluetoothAdapter.LeScanCallback cb : scans) {
					if (served.add(cb)) {
						for (Device d : devices(Link.BLE)) {
							cb.onLeScan(adapter.getRemoteDevice(d.addr), -50, new byte[0]);
						}
					}
				}
				boolean now = adapter.isDiscovering();
				if (now && !discovering) {
					for (Device d : devices(Link.CLASSIC)) {
						Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
						found.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(d.addr));
						found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
						sApp.sendBroadcast(found);
					}
					adapter.cancelDiscovery();
					sApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
					now = false;
				}
				discovering = now;
				serveClassic(adapter);
			} catch (RuntimeException e) {
				// the app is being torn down
			}
		}
	}

	/** The devices of a link that are on (found by scans and discoveries). */
	private static List<Device> devices(Link link) {
		List<Device> ret = new ArrayList<Device>();
		synchronized (Devices.class) {
			for (Device d : sDevices.values()) {
				if (d.link == link && !d.off) {
					ret.add(d);
				}
			}
		}
		return ret;
	}

	private static void serveClassic(BluetoothAdapter adapter) {
		Device d = sClassicDevice;
		if (d == null) {
			return;
		}
		try {
			BluetoothSocket socket = adapter.getRemoteDevice(d.addr)
					.createRfcommSocketToServiceRecord(UUID.randomUUID());
			if (!socket.isConnected()) {
				return;
			}
			ShadowBluetoothSocket shadow = Shadow.extract(socket);
			InputStream fromApp = shadow.getOutputStreamSink();
			if (fromApp.available() > 0) {
				byte[] buf = new byte[fromApp.available()];
				int n = fromApp.read(buf);
				d.received(buf, n, shadow.getInputStreamFeeder());
			}
		} catch (IOException | SecurityException e) {
			// not connected yet
		}
	}

	/** Answers the commands of the app for a device with its own protocol. */
	interface Responder {
		void respond(Device device, int command, byte[] payload);
	}

	enum Link {
		BLE, CLASSIC, AUDIO
	}

	static final class Frame {
		final int kind;
		final int status;
		final byte[] payload;
		final int[] values;

		Frame(int kind, int status, byte[] payload, int[] values) {
			this.kind = kind;
			this.status = status;
			this.payload = payload;
			this.values = values;
		}

		byte[] encode() {
			byte[] ret = new byte[payload.length + 5];
			ret[0] = (byte) 0xAA;
			ret[1] = (byte) kind;
			ret[2] = (byte) (payload.length + 1);
			ret[3] = (byte) status;
			System.arraycopy(payload, 0, ret, 4, payload.length);
			byte sum = 0;
			for (int i = 1; i < ret.length - 1; i++) {
				sum ^= ret[i];
			}
			ret[ret.length - 1] = sum;
			return ret;
		}
	}

	static final class Device {
		final String name;
		final String addr;
		final Link link;
		String tx;
		String rx;
		boolean sound;
		/** Switched off or out of reach: not advertised, no link. */
		volatile boolean off;
		/** The status byte the device sends with its readings. */
		int status;
		/** A worn oximeter: its reading (frame 2) goes out every second while started and linked. */
		boolean streams;
		private Frame reading;
		private Thread streamer;
		volatile int bpm;
		final LinkedList<Frame> next = new LinkedList<Frame>();
		final Map<Integer, Frame> answers = new HashMap<Integer, Frame>();
		/** A device that answers the app's commands itself (the ECG recorder). */
		Responder responder;
		private byte[] pending = new byte[0];
		private final LinkedList<byte[]> written = new LinkedList<byte[]>();
		private BluetoothGatt gatt;
		/** The app started a measurement on this link: a reading set now goes out at once. */
		private boolean started;
		private BluetoothGattCallback app;
		private BluetoothGattCharacteristic notifier;
		private OutputStream classicOut;
		private final LinkedList<short[]> audioQueue = new LinkedList<short[]>();
		private short[] audioNow;
		private int audioPos;
		private long soundSample;
		private double beatPhase;
		private double beatStart = -1;

		Device(String name, String addr, Link link) {
			this.name = name;
			this.addr = addr;
			this.link = link;
		}

		synchronized void queue(int kind, int status, byte[] payload, int[] values) {
			Frame f = new Frame(kind, status, payload, values);
			if (link == Link.AUDIO) {
				sAudioDevice = this;
				audioQueue.add(AudioSignal.encode(f));
			} else {
				if (link == Link.CLASSIC) {
					sClassicDevice = this;
				}
				if (started && linked()) {
					send(f);
				} else {
					next.add(f);
				}
				if (streams && kind == 2) {
					reading = f;
					stream();
				}
			}
		}

		private boolean linked() {
			return link == Link.CLASSIC ? classicOut != null
					: gatt != null && !((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed();
		}

		private void stream() {
			if (streamer != null) {
				return;
			}
			streamer = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						sleep(1000);
						synchronized (Device.this) {
							if (reading != null && started && linked()) {
								send(reading);
							}
						}
					}
				}
			}, name + "-reading");
			streamer.setDaemon(true);
			streamer.start();
		}

		/** Plays the device end of a new GATT connection: services, then connected. */
		void attach(final BluetoothGatt gatt) {
			if (off) {
				return;
			}
			final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
			this.gatt = gatt;
			started = false;
			this.app = shadow.getGattCallback();
			BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(),
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			int props = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY
					| BluetoothGattCharacteristic.PROPERTY_READ;
			BluetoothGattCharacteristic txChar = new BluetoothGattCharacteristic(UUID.fromString(tx), props,
					BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
			txChar.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCC),
					BluetoothGattDescriptor.PERMISSION_WRITE));
			service.addCharacteristic(txChar);
			if (!rx.equals(tx)) {
				BluetoothGattCharacteristic rxChar = new BluetoothGattCharacteristic(UUID.fromString(rx), props,
						BluetoothGattCharacteristic.PERMISSION_READ);
				rxChar.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCC),
						BluetoothGattDescriptor.PERMISSION_WRITE));
				service.addCharacteristic(rxChar);
			}
			notifier = new BluetoothGattCharacteristic(UUID.fromString(rx), props, 0);
			shadow.addDiscoverableService(service);
			final BluetoothGattCallback appCallback = app;
			shadow.setGattCallback(new BluetoothGattCallback() {
				private int mState = BluetoothProfile.STATE_DISCONNECTED;

				@Override
				public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
					// a radio reports link changes later, on its own thread, and only once
					synchronized (this) {
						if (newState == mState) {
							return;
						}
						mState = newState;
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							sleep(20);
							// a closed GATT has no callback any more
							if (!shadow.isClosed()) {
								appCallback.onConnectionStateChange(g, status, newState);
							}
						}
					}).start();
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					appCallback.onServicesDiscovered(g, status);
					if (sound) {
						startSound();
					}
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					byte[] value = c.getValue();
					appCallback.onCharacteristicWrite(g, c, status);
					if (c.getUuid().toString().equals(tx) && value != null) {
						synchronized (Device.this) {
							written.add(value.clone());
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								sleep(10);
								// the chunks of a long frame are read in the order they were written
								synchronized (Device.this) {
									byte[] copy = written.removeFirst();
									received(copy, copy.length, null);
								}
							}
						}).start();
					}
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					sleep(50);
					shadow.notifyConnection(addr);
				}
			}).start();
		}

		synchronized void drop() {
			reading = null;
			if (gatt != null) {
				BluetoothGatt g = gatt;
				gatt = null;
				((ShadowBluetoothGatt) Shadow.extract(g)).notifyDisconnection(addr);
			} else if (link == Link.CLASSIC) {
				try {
					BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr)
							.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
				} catch (IOException e) {
					// already closed
				}
			}
		}

		/** Bytes the app wrote: frames of the FrameWorker layout, answered in order. */
		synchronized void received(byte[] data, int n, OutputStream out) {
			if (out != null && out != classicOut) {
				// a new link: nothing started on it yet
				classicOut = out;
				started = false;
			}
			byte[] buf = new byte[pending.length + n];
			System.arraycopy(pending, 0, buf, 0, pending.length);
			System.arraycopy(data, 0, buf, pending.length, n);
			int pos = 0;
			while (buf.length - pos >= 4 && buf.length - pos >= (buf[pos + 2] & 0xff) + 4) {
				if ((buf[pos] & 0xff) != 0xAA) {
					pos++;
					continue;
				}
				int command = buf[pos + 1] & 0xff;
				byte[] payload = java.util.Arrays.copyOfRange(buf, pos + 3, pos + 3 + (buf[pos + 2] & 0xff));
				pos += (buf[pos + 2] & 0xff) + 4;
				if (responder != null) {
					responder.respond(this, command, payload);
					continue;
				}
				send(new Frame(command, 1, new byte[0], new int[0]));
				Frame answer = answers.get(command);
				if (answer != null) {
					send(new Frame(answer.kind, 0, answer.payload, answer.values));
				}
				if (command == 1 || command == 6) {
					started = true;
					while (!next.isEmpty()) {
						send(next.removeFirst());
					}
				}
			}
			pending = java.util.Arrays.copyOfRange(buf, pos, buf.length);
		}

		/** Sends a frame to the app over the device's link. */
		void sendFrame(int kind, int status, byte[] payload) {
			send(new Frame(kind, status, payload, new int[0]));
		}

		private void send(Frame f) {
			write(f.encode());
		}

		private void write(byte[] bytes) {
			try {
				if (link == Link.BLE && gatt != null) {
					synchronized (notifier) {
						notifier.setValue(bytes);
						app.onCharacteristicChanged(gatt, notifier);
					}
				} else if (classicOut != null) {
					classicOut.write(bytes);
					classicOut.flush();
				}
			} catch (IOException | RuntimeException e) {
				// the link is gone, or the app has not subscribed yet
			}
		}

		/** The BLE Doppler streams its sound, 100 ms of 4 kHz samples at a time. */
		private void startSound() {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					while (gatt != null) {
						short[] pcm = new short[400];
						fillSound(pcm, 0, pcm.length, 4000);
						byte[] bytes = new byte[800];
						for (int i = 0; i < pcm.length; i++) {
							bytes[i * 2] = (byte) pcm[i];
							bytes[i * 2 + 1] = (byte) (pcm[i] >> 8);
						}
						write(bytes);
						sleep(25);
					}
				}
			}, name + "-sound");
			t.setDaemon(true);
			t.start();
		}

		/**
		 * A Doppler heartbeat: a 300 Hz tone swelling and fading over 80 ms each beat. As in a living
		 * heart no two beats come at the same interval: the rate sways 1.6% above and below the one
		 * set, once every four seconds (as breathing sways it), and holds it over each four seconds.
		 */
		void fillSound(short[] data, int offset, int size, int rate) {
			for (int i = 0; i < size; i++) {
				double t = (double) soundSample++ / rate;
				beatPhase += bpm / 60.0 * (1 + 0.016 * Math.sin(Math.PI * t / 2)) / rate;
				if (beatPhase >= 1) {
					beatPhase -= 1;
					beatStart = t;
				}
				double inBeat = t - beatStart;
				double swell = inBeat < 0.08 ? 0.5 - 0.5 * Math.cos(2 * Math.PI * inBeat / 0.08) : 0;
				data[offset + i] = (short) (12000 * swell * Math.sin(2 * Math.PI * 300 * t));
			}
		}

		/** The audio-jack signal: queued messages, then silence (or the heartbeat of a Doppler). */
		synchronized void signal(short[] data, int offset, int size) {
			if (sound) {
				fillSound(data, offset, size, 44100);
				return;
			}
			for (int i = 0; i < size; i++) {
				if (audioNow == null || audioPos >= audioNow.length) {
					audioNow = audioQueue.pollFirst();
					audioPos = 0;
				}
				data[offset + i] = audioNow == null ? 0 : audioNow[audioPos++];
			}
		}
	}
}
