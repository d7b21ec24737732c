/*
 * Resets the application, installs simulated devices, starts MMeasureService and exchanges
 * Messages with it through two Messengers. Requests carry what 1 with a device number and an
 * address or ":", what 2 for a command, and what 3 in teardown. Replies land on a main-looper
 * handler in got, and await picks them out by what and arg2. In the tests, 100 replies report
 * device states with the device number in arg1, and 200 replies carry a map holding status and
 * detail.
 */
package com.sellarel.mcloud.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sellarel.FreshStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devices.Devices;

/**
 * Readings set on the stand-in devices travel through search, link, worker and service to the
 * client Messenger, as MeasureServiceClient receives them.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class MMeasureServiceTest {
	/**
	 * Filled by the handler and read by await, both synchronizing on the list itself.
	 */
	private final List<Message> got = new ArrayList<Message>();
	private Messenger service;
	private Messenger client;
	private MMeasureService measureService;

	@Before
	public void setUp() {
		FreshStart.reset(RuntimeEnvironment.getApplication());
		Devices.install(RuntimeEnvironment.getApplication());
		measureService = Robolectric.setupService(MMeasureService.class);
		// Wraps the binder returned by onBind so the test can send to the service.
		service = new Messenger(measureService.onBind(null));
		client = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				synchronized (got) {
					// Keeps a copy, because the looper recycles the original message once
					// handleMessage returns.
					got.add(Message.obtain(msg));
				}
			}
		});
	}

	@After
	public void tearDown() {
		// Sends what 3 before onDestroy, so each test ends with that request to the service.
		send(3, 0, 0, null);
		measureService.onDestroy();
	}

	private void send(int what, int arg1, int arg2, Object obj) {
		Message msg = Message.obtain(null, what, arg1, arg2, obj);
		// replyTo is set so the service answers to the test's handler.
		msg.replyTo = client;
		try {
			service.send(msg);
		} catch (RemoteException e) {
			throw new AssertionError(e);
		}
	}

	private void command(int deviceNum, int cmd) {
		// arg1 is the device number and arg2 the command, with an empty map as the message object.
		send(2, deviceNum, cmd, new HashMap<String, Object>());
	}

	/** Runs the main looper (and its clock) until the service sent what/arg2, or fails after 30 s. */
	private Message await(int what, int arg2) {
		// Uses a wall-clock deadline, while idleFor also advances the looper's clock 100 ms per
		// round. The short sleep gives background threads time to post. A matched message is
		// removed, so a later await for the same pair gets the next one, and unmatched messages
		// stay for later awaits.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			synchronized (got) {
				for (Message m : got) {
					if (m.what == what && m.arg2 == arg2) {
						got.remove(m);
						return m;
					}
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no message " + what + "/" + arg2 + " in " + got);
	}

	private static Object detail(Message m) {
		return ((Map<?, ?>) m.obj).get("detail");
	}

	private static int status(Message m) {
		return (Integer) ((Map<?, ?>) m.obj).get("status");
	}

	@Test
	public void bloodPressureOverBleReachesTheClientAndALostLinkToo() {
		Devices.setNextReading("mCloud-P", 2, 128, 82, 70);
		// Requests device number 10; the ":" object is sent where no address is given.
		send(1, 10, 0, ":");
		Message found = await(100, 12288);
		// The found message carries the device name and address joined by "|".
		assertEquals("mCloud-P|C0:00:00:00:00:01", found.obj);
		Message connected = await(100, 1012);
		assertEquals(10, connected.arg1);
		command(10, 1);
		Message result = await(200, 2);
		assertEquals(10, result.arg1);
		assertEquals(0, status(result));
		assertEquals("128;82;70", detail(result));

		// After the link drops, a 100/1014 reply must name device 10.
		Devices.disconnect("mCloud-P");
		assertEquals(10, await(100, 1014).arg1);
	}

	@Test
	public void aDeviceErrorReachesTheClient() {
		Devices.setNextError("mCloud-P41", 2, 0x10);
		send(1, 12, 0, ":");
		await(100, 1012);
		command(12, 1);
		// The device's error code arrives as the result's status.
		assertEquals(0x10, status(await(200, 2)));
	}

	@Test
	public void oximeterOverClassicBluetooth() {
		Devices.setNextReading("mCloud-O", 2, 98, 72);
		send(1, 2, 0, "C0:00:00:00:00:02");
		await(100, 1012);
		command(2, 1);
		assertEquals("98;72", detail(await(200, 2)));
	}

	@Test
	public void bloodSugarOverTheAudioJack() {
		// function 2, value 2 (result), data: hundredths of mmol/L as two bytes, 2 * 256 + 38 = 550
		Devices.setNextReading("mCloud-S", 3, 2, 2, 38);
		send(1, 4, 0, ":");
		Message result = await(200, 2);
		assertEquals("5.5mmol/L", detail(result));
		// the blood sugar page takes status 0x5X as a finished reading
		assertEquals(0x50, status(result) & 0xf0);
	}

	@Test
	public void theGlucoseMeterReportingItsIdIsConnectedWithItsText() {
		// function 3, value 1: the meter's id; the connect page reads the state's obj as text
		Devices.setNextReading("mCloud-S", 3, 1, 0, 7);
		send(1, 4, 0, ":");
		Object id = await(100, 1012).obj;
		assertTrue(String.valueOf(id), id instanceof String);
	}

	@Test
	public void scaleW1LinksWithItsOwnCharacteristics() {
		Devices.setNextReading("mCloud-W1", 2, 600, 500);
		send(1, 9, 0, "C0:00:00:00:00:0E");
		await(100, 1012);
		command(9, 1);
		assertTrue(((String) detail(await(200, 2))).startsWith("60.0:"));
	}

	@Test
	public void urineAnalyserLinksThoughAskedTwiceAndGivesALevelAnItem() throws InterruptedException {
		Devices.setNextReading("EMP-Ui", 2, 0, 0, 0, 0, 3, 0, 2, 0, 0, 0, 1);
		// the screen and its host both ask; the analyser answers the scan before the second request
		send(1, 7, 0, ":");
		// Idling between the two requests lets the first be handled before the second arrives.
		shadowOf(Looper.getMainLooper()).idle();
		send(1, 7, 0, ":");
		Thread.sleep(200);
		await(100, 1012);
		command(7, 1);
		// The detail must be exactly the bytes given after the 2 in the reading above, returned
		// unchanged.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 3, 0, 2, 0, 0, 0, 1 }, (byte[]) detail(await(200, 2)));
	}

	@Test
	public void fetalHeartOverBleGivesTheRate() {
		Devices.setHeartRate("mCloud-FH_", 140);
		send(1, 15, 0, ":");
		await(100, 1012);
		double rate = 0;
		// Reads up to 20 results until one is within 5 of 140. Each await removes the result it
		// returns, so each round reads a later one.
		for (int i = 0; i < 20 && Math.abs(rate - 140) > 5; i++) {
			rate = Double.parseDouble((String) detail(await(200, 2)));
		}
		assertEquals(140, rate, 5);
		assertNotNull(detail(await(200, 4)));
	}

	@Test
	public void nothingFoundIsReported() {
		send(1, 23, 0, "C0:00:00:00:99:99");
		// No device answers at that address, so device 23 gets a 100/1006 reply.
		assertTrue(await(100, 1006).arg1 == 23);
	}
}
