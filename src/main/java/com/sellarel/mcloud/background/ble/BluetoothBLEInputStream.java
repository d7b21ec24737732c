/*
 * Hands bytes pushed in by injectData to blocking InputStream reads. Every method synchronizes on
 * the stream, so a reader waiting in read wakes when injectData calls notifyAll. The unread bytes
 * always lie between mStart and mEnd.
 */
package com.sellarel.mcloud.background.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.InputStream;

/**
 * Bytes the device notified on its RX characteristic, queued by injectData and read in order.
 */
public class BluetoothBLEInputStream extends InputStream {
	private final BluetoothGatt mGatt;
	private final BluetoothGattCharacteristic mReader;
	private byte[] mBuffer = new byte[256];
	private int mStart = 0;
	private int mEnd = 0;

	public BluetoothBLEInputStream(BluetoothGatt gatt, BluetoothGattCharacteristic reader) {
		mGatt = gatt;
		mReader = reader;
	}

	public synchronized void injectData(byte[] data) {
		if (data == null) {
			return;
		}
		// When the new bytes don't fit after mEnd, the unread bytes move to the front. A larger
		// array, at least double, is made only if they still don't fit: a 256-byte buffer with 200
		// unread and 100 new gives 512.
		if (mEnd + data.length > mBuffer.length) {
			byte[] grown = mEnd - mStart + data.length > mBuffer.length
					? new byte[Math.max(mBuffer.length * 2, mEnd - mStart + data.length)] : mBuffer;
			System.arraycopy(mBuffer, mStart, grown, 0, mEnd - mStart);
			mEnd -= mStart;
			mStart = 0;
			mBuffer = grown;
		}
		System.arraycopy(data, 0, mBuffer, mEnd, data.length);
		mEnd += data.length;
		notifyAll();
	}

	@Override
	public synchronized int available() {
		return mEnd - mStart;
	}

	@Override
	public synchronized int read() {
		while (mStart == mEnd) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt ends the wait and is reported as end of stream.
				return -1;
			}
		}
		return mBuffer[mStart++] & 0xff;
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) {
		if (len == 0) {
			return 0;
		}
		int first = read();
		if (first < 0) {
			return -1;
		}
		b[off] = (byte) first;
		// After the one blocking byte, this takes only what is already buffered, so it never waits
		// to fill len.
		int n = Math.min(len - 1, mEnd - mStart);
		System.arraycopy(mBuffer, mStart, b, off + 1, n);
		mStart += n;
		return n + 1;
	}
}
