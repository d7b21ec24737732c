package com.sellarel.cloud.base.util;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

/**
 * Whether Bluetooth low energy can be used for the devices: the phone has a Bluetooth adapter that
 * is switched on, on a system that has BLE (API 18 and up).
 */
public final class ConnectionChecker {

    private ConnectionChecker() {
    }

    public static boolean isAvailable() {
        if (Build.VERSION.SDK_INT < 18) {
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
