package com.lorrovik.printer.callback;

import android.bluetooth.BluetoothSocket;

public interface IConnectCallback {
    /**
     * 蓝牙连接时的回调
     */
    void onConnecting();

    /**
     * 蓝牙结果的回调
     *
     * @param isSucceed
     */
    void onConnectResult(boolean isSucceed);

    /**
     * 连接状态的回调
     *
     * @param socket
     * @param connectState
     */
    void onConnectStatus(BluetoothSocket socket, String connectState);

    /**
     * 连接丢失的回调
     *
     * @param socket
     */
    void onLostConnect(BluetoothSocket socket);
}
