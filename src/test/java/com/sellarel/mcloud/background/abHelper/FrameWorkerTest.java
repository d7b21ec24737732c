/*
 * Checks the framing that the device workers share, using BPWorker, TWorker and BFWorker built
 * with null arguments. Replies are built with FrameWorker.frame and fed to unpack, and commands go
 * through pack. A worker keeps the bytes of an unfinished frame between unpack calls and joins
 * them with the next read. Frames with a bad checksum, and noise bytes ahead of a frame, are
 * dropped. Each surviving frame becomes one Reply with its command, status and formatted detail.
 */
package com.sellarel.mcloud.background.abHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sellarel.mcloud.background.bloodpressure.BPWorker;
import com.sellarel.mcloud.background.bodyfat.BFWorker;
import com.sellarel.mcloud.background.temperature.TWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FrameWorkerTest {

	/**
	 * Builds a framed reply whose payload is the status byte followed by the given values, each
	 * cut to one byte, so 0x80 is stored as (byte) -128.
	 */
	private static byte[] reply(int kind, int status, int... bytes) {
		byte[] payload = new byte[bytes.length + 1];
		payload[0] = (byte) status;
		for (int i = 0; i < bytes.length; i++) {
			payload[i + 1] = (byte) bytes[i];
		}
		return FrameWorker.frame(kind, payload);
	}

	@Test
	public void framesSplitOverReadsJoinAndSeveralInOneReadAllCome() {
		// The null constructor arguments are enough here because only pack and unpack run.
		BPWorker worker = new BPWorker(null, null);
		byte[] ack = reply(1, 1);
		byte[] result = reply(2, 0, 0, 128, 0, 82, 0, 70);
		byte[] both = new byte[ack.length + result.length];
		System.arraycopy(ack, 0, both, 0, ack.length);
		System.arraycopy(result, 0, both, ack.length, result.length);

		// The cut falls three bytes into the result frame, so only the whole ack comes back and
		// the partial result stays buffered inside the worker.
		Reply[] replies = worker.unpack(1, Arrays.copyOf(both, ack.length + 3));
		assertEquals(1, replies.length);
		assertEquals(1, replies[0].status);
		// Three more bytes still do not finish the result frame, so unpack returns null rather
		// than an empty array.
		assertNull(worker.unpack(1, Arrays.copyOfRange(both, ack.length + 3, ack.length + 6)));
		// The rest completes the buffered frame, and the value pairs 0,128 / 0,82 / 0,70 read as
		// unsigned 128, 82 and 70, joined with semicolons.
		replies = worker.unpack(1, Arrays.copyOfRange(both, ack.length + 6, both.length));
		assertEquals(1, replies.length);
		assertEquals(2, replies[0].command);
		assertEquals("128;82;70", replies[0].detail);

		// Every earlier byte has been used by now, so nothing is left in the buffer and both
		// frames come from this one read.
		replies = worker.unpack(1, both);
		assertEquals(2, replies.length);
		assertEquals(1, replies[0].status);
	}

	@Test
	public void aFrameWithABadChecksumOrNoiseBeforeItIsSkipped() {
		BPWorker worker = new BPWorker(null, null);
		byte[] bad = reply(2, 0, 0, 120, 0, 80, 0, 60);
		// Flipping the lowest bit of the last byte breaks the checksum of that frame.
		bad[bad.length - 1] ^= 1;
		byte[] good = reply(4, 0, 0, 150);
		byte[] data = new byte[bad.length + good.length + 2];
		// Two noise bytes sit ahead of the bad frame, so the reader must resync on the next frame
		// start.
		data[0] = 0x13;
		data[1] = 0x37;
		System.arraycopy(bad, 0, data, 2, bad.length);
		System.arraycopy(good, 0, data, 2 + bad.length, good.length);
		// Only the good frame survives, and its value pair 0,150 gives "150".
		Reply[] replies = worker.unpack(1, data);
		assertEquals(1, replies.length);
		assertEquals(4, replies[0].command);
		assertEquals("150", replies[0].detail);
	}

	@Test
	public void aDeviceErrorKeepsItsStatusAndText() {
		// A non-zero status makes the payload bytes be kept as text instead of being read as
		// numbers.
		Reply[] replies = new BPWorker(null, null).unpack(1, reply(2, 0x10, 'E', '1'));
		assertEquals(0x10, replies[0].status);
		assertEquals("E1", replies[0].detail);
	}

	@Test
	public void commandsArePackedInTheSameLayout() {
		BPWorker worker = new BPWorker(null, null);
		// Command frames are laid out as 0xAA, command, payload length, payload, then the XOR of
		// command, length and payload; with no payload the checksum is 1 ^ 0 = 1.
		assertArrayEquals(new byte[] { (byte) 0xAA, 1, 0, 1 }, worker.pack(new Request(1, null)));
		// Here the checksum is 7 ^ 1 ^ 5 = 3.
		assertArrayEquals(new byte[] { (byte) 0xAA, 7, 1, 5, 7 ^ 1 ^ 5 }, worker.pack(new Request(7, new byte[] { 5 })));
	}

	@Test
	public void thermometerRecordsAndScaleValuesAreFormattedForTheScreens() {
		TWorker thermometer = new TWorker(null, null);
		// The values 0x0E42 = 3650 read as 36.50 degrees, 0x07DF as the year 2015, and the
		// following pairs as month 3, day 7 and 06:30:00.
		Reply[] replies = thermometer.unpack(6, reply(5, 0, 0x0E, 0x42, 0x07, 0xDF, 0, 3, 0, 7, 0, 6, 0, 30, 0, 0));
		assertEquals("36.50/2015-03-07/06:30:00", replies[0].detail);
		// A reply holding only a status byte has no record and formats as "no data".
		assertEquals("no data", thermometer.unpack(6, reply(5, 0))[0].detail);

		// 70.0 kg at 500 ohm
		String[] values = ((String) new BFWorker(null, null).unpack(1, reply(2, 0, 0x02, 0xBC, 0x01, 0xF4))[0].detail)
				.split(":");
		// The scale detail has eight colon-separated values, and 0x02BC = 700 in the first is
		// shown as 70.0.
		assertEquals(8, values.length);
		assertEquals("70.0", values[0]);
	}
}
