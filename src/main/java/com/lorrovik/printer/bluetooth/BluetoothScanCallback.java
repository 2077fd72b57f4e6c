/*
 * Receives discovery start, each found device, and discovery finish from BluetoothReceiver.
 */
package com.lorrovik.printer.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothScanCallback {
    void onScanFinish();
    void onScanning();
    void onScanning(BluetoothDevice device);
}
