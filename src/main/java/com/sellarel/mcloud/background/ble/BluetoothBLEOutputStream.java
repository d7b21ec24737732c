/*
 * An OutputStream that writes data to a BLE GATT characteristic. Each write is split into chunks
 * of at most 20 bytes, and each chunk is written in turn. After each chunk the stream waits up to
 * one second on this object unless isWaiting has already reported the chunk's index. close
 * detaches the GATT and characteristic, so later writes throw.
 */
package com.sellarel.mcloud.background.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.IOException;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class BluetoothBLEOutputStream extends OutputStream {

	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mWriter;
	/**
	 * Count of chunks sent; compared with the index reported through isWaiting.
	 */
	private int mIndex = 0;
	private boolean mWaiting;
	private int mWriteIndex = 0;

	public BluetoothBLEOutputStream(BluetoothGatt blGatt,
			BluetoothGattCharacteristic wblTar) {
		mBluetoothGatt = blGatt;
		mWriter = wblTar;

	}

	@Override
	public void close() {
		mBluetoothGatt = null;
		mWriter = null;
	}

	@Override
	public void write(int arg0) throws IOException {
		byte[] data = new byte[1];
		data[0] = (byte) arg0;
		write(data);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		if (mWriter == null || mBluetoothGatt == null)
			throw new IOException("Gatt or writer is null");

		byte[][] pack = splitPackage(buffer);
		for (int i = 0; i < pack.length; i++)
			writeValue(pack[i]);
	}

	// Splits the buffer into packets of at most 20 bytes
	public byte[][] splitPackage(byte[] buffer) {
		// Rounds up: 45 bytes give 3 chunks of 20, 20 and 5; an empty buffer gives no chunks, so
		// nothing is written.
		byte[][] ret = new byte[(buffer.length + 20 - 1) / 20][];
		for (int i = 0; i < ret.length; i++) {
			int len = Math.min(buffer.length - i * 20, 20);
			ret[i] = new byte[len];
			System.arraycopy(buffer, i * 20, ret[i], 0, len);
		}
		return ret;
	}

	private void writeValue(byte[] buffer) {
		mWriter.setValue(buffer);
		mIndex++;
		mBluetoothGatt.writeCharacteristic(mWriter);
		waitConfirm();
	}

	/**
	 * Records the latest confirmed index and tells the caller whether a writer is blocked in
	 * waitConfirm.
	 */
	public boolean isWaiting(int index) {
		mWriteIndex = index;
		return mWaiting;
	}

	private void waitConfirm() {
		// Skips waiting when the index given to isWaiting already matches this chunk; otherwise it
		// returns on notify or after 1000 ms.
		if (mWriteIndex != mIndex) {
			synchronized (this) {
				try {
					mWaiting = true;
					this.wait(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mWaiting = false;
		}
	}

}
