/*
 * Opens an RFCOMM connection to one printer on a background thread and hands a connected socket to
 * PrinterBinder for monitoring. onPreExecute reports connecting on the UI thread, doInBackground
 * connects, and onPostExecute reports the result. Each connect attempt needs a new task, because
 * an AsyncTask runs only once.
 */
package com.lorrovik.printer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import com.lorrovik.printer.binder.PrinterBinder;
import com.lorrovik.printer.callback.IConnectCallback;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnectTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {

    private IConnectCallback connectCallback;
    private BluetoothSocket bluetoothSocket;
    private PrinterBinder binder;
    //串口服务(SPP)的UUID
    private UUID uuid;

    public BluetoothConnectTask(PrinterBinder binder,IConnectCallback connectCallback){
        this.binder = binder;
        this.connectCallback = connectCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        connectCallback.onConnecting();
        uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    protected BluetoothSocket doInBackground(BluetoothDevice... bluetoothDevices) {
        // For a new task the field is still null, so this call closes nothing. Only the first
        // device passed in is used.
        closeBluetoothSocket();
        BluetoothDevice bluetoothDevice = bluetoothDevices[0];
        System.out.println("-----------------------");
        try {
            bluetoothSocket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(uuid);
            bluetoothSocket.connect();
        } catch (IOException e) {
            // On failure the closed socket is still returned. onPostExecute treats it as a failure
            // because it is no longer connected.
            closeBluetoothSocket();
        }
        return bluetoothSocket;
    }

    @Override
    protected void onPostExecute(BluetoothSocket bluetoothSocket) {
        super.onPostExecute(bluetoothSocket);
        if(bluetoothSocket != null && bluetoothSocket.isConnected()){
            binder.startMonitor(bluetoothSocket);
            connectCallback.onConnectResult(true);
        }else connectCallback.onConnectResult(false);
    }

    private void closeBluetoothSocket(){
        if(bluetoothSocket != null){
            try {
                bluetoothSocket.close();
                System.out.println("``````````````````````````````");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
