package com.sellarel.mcloud.background.abHelper;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the Bluetooth workers that share one frame layout in both directions:
 * <pre>0xAA, command, length n, n payload bytes, XOR of command, length and payload</pre>
 * A frame from the device carries its status as the first payload byte (0 result, above 0
 * acknowledgement, 0x10..0xF0 device error) and the values after it; numbers are 16-bit big-endian.
 * Frames may be split over reads or several may share one read. Every reply goes to the service
 * Handler as what 200.
 */
public abstract class FrameWorker extends BTCommunicator {
	public static final int HEAD = 0xAA;
	protected final Handler mHandler;
	private byte[] mPending = new byte[0];

	public FrameWorker(Handler handler, IChannel channel) {
		super(handler, channel);
		mHandler = handler;
	}

	protected static void register(DeviceType type, int id, int[] children, BFactory.ChannelType channel,
			Class<? extends IWorker> worker) {
		MeasureDevice device = new MeasureDevice();
		device.type = type;
		device.deviceId = id;
		device.childDeviceIds = children;
		device.channelType = channel;
		device.isAutoOpen = true;
		device.workerClass = worker;
		BFactory.registerMeasureDevice(device);
	}

	public static byte[] frame(int command, byte[] payload) {
		byte[] ret = new byte[payload.length + 4];
		ret[0] = (byte) HEAD;
		ret[1] = (byte) command;
		ret[2] = (byte) payload.length;
		System.arraycopy(payload, 0, ret, 3, payload.length);
		ret[ret.length - 1] = checksum(ret, 1, payload.length + 2);
		return ret;
	}

	private static byte checksum(byte[] data, int offset, int len) {
		byte sum = 0;
		for (int i = offset; i < offset + len; i++) {
			sum ^= data[i];
		}
		return sum;
	}

	/** Reads the i-th 16-bit value after the status byte. */
	protected static int value(byte[] values, int i) {
		return ((values[i * 2] & 0xff) << 8) | (values[i * 2 + 1] & 0xff);
	}

	@Override
	public byte[] pack(Request req) {
		return frame(req.command, req.content == null ? new byte[0] : req.content);
	}

	@Override
	public synchronized Reply[] unpack(int lastCmd, byte[] data) {
		byte[] buf = new byte[mPending.length + data.length];
		System.arraycopy(mPending, 0, buf, 0, mPending.length);
		System.arraycopy(data, 0, buf, mPending.length, data.length);
		List<Reply> replies = new ArrayList<Reply>();
		int pos = 0;
		while (pos < buf.length) {
			if ((buf[pos] & 0xff) != HEAD) {
				pos++;
				continue;
			}
			if (buf.length - pos < 4 || buf.length - pos < (buf[pos + 2] & 0xff) + 4) {
				break;
			}
			int len = buf[pos + 2] & 0xff;
			if (checksum(buf, pos + 1, len + 2) != buf[pos + len + 3] || len == 0) {
				pos++;
				continue;
			}
			int status = buf[pos + 3];
			byte[] values = Arrays.copyOfRange(buf, pos + 4, pos + 3 + len);
			Reply reply = new Reply();
			reply.command = buf[pos + 1] & 0xff;
			reply.status = status;
			reply.detail = status == 0 ? toDetail(reply.command, values) : errorDetail(values);
			if (reply.detail != null) {
				replies.add(reply);
			}
			pos += len + 4;
		}
		mPending = Arrays.copyOfRange(buf, pos, buf.length);
		return replies.isEmpty() ? null : replies.toArray(new Reply[replies.size()]);
	}

	/**
	 * Turns the values of a result frame into what the screens read; null drops the frame.
	 * Command 1 carries the device id as text.
	 */
	protected Object toDetail(int command, byte[] values) {
		return new String(values);
	}

	/** The text an error or acknowledgement frame carries. */
	protected Object errorDetail(byte[] values) {
		return new String(values);
	}

	@Override
	public boolean isValid(int command, int received) {
		return command == received;
	}

	@Override
	public int getExpiration(int command) {
		return 1000;
	}

	@Override
	public void onPrevOperatrion(HashMap<?, ?> params) {
	}

	@Override
	public Request onNextOperation(Reply reply) {
		// a raw chunk (command -1) and a time-out (status -1) of the link reach the screens in the
		// form of the device's other details and errors
		Object detail = reply.detail;
		if (detail instanceof byte[] && (reply.command == -1 || reply.status == -1)) {
			detail = reply.command == -1 ? toDetail(-1, (byte[]) detail) : errorDetail((byte[]) detail);
		}
		post(reply.command, reply.status, detail);
		return null;
	}

	protected void post(int command, int status, Object detail) {
		int num = BFactory.getDeviceNum(getDeviceType());
		Message msg = mHandler.obtainMessage(200);
		msg.arg1 = BFactory.getParentType(num) | num << 16;
		msg.arg2 = command;
		HashMap<String, Object> h = new HashMap<String, Object>();
		h.put("status", status);
		h.put("detail", detail);
		msg.obj = h;
		mHandler.sendMessage(msg);
	}
}
