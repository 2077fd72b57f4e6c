/*
 * Holds the Bluetooth connections to printers and coordinates scanning, connecting, sending and
 * listening for printer status. Connected sockets live in one synchronized list that three parts
 * share: the connect task adds to it through startMonitor, the send path copies it, and the reader
 * threads remove a socket when reading from it fails. Callbacks are posted to a Handler on the
 * main looper, so listeners run on the UI thread. setBluetoothAdapter must be called before
 * scanning or connecting.
 */
package com.lorrovik.printer.binder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import com.lorrovik.printer.bluetooth.BluetoothConnectTask;
import com.lorrovik.printer.bluetooth.BluetoothScanCallback;
import com.lorrovik.printer.bluetooth.BluetoothSendTask;
import com.lorrovik.printer.callback.IConnectCallback;
import com.lorrovik.printer.callback.ProcessData;
import com.lorrovik.printer.callback.TaskCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrinterBinder extends Binder{
    private IConnectCallback connectCallback;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothScanCallback bluetoothScanCallback;
    private List<BluetoothSocket> mBluetoothSocketList;
    /**
     * The cached pool gives each monitored socket its own reader thread, and that thread ends when
     * the socket is no longer connected.
     */
    private ExecutorService mExecutorService;
    private Handler handler = new Handler(Looper.getMainLooper());

    public PrinterBinder(){
        mBluetoothSocketList = Collections.synchronizedList(new ArrayList<BluetoothSocket>());
        mExecutorService = Executors.newCachedThreadPool();
    }

    public void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter){
        this.bluetoothAdapter = bluetoothAdapter;
    }

    public BluetoothScanCallback getBluetoothScanCallback() {
        return bluetoothScanCallback;
    }

    public Handler getHandler(){return handler;}

    public List<BluetoothSocket> getBluetoothSocketList(){
        return mBluetoothSocketList;
    }

    /**
     * The scan callback is stored before the adapter check, so BluetoothReceiver can reach it once
     * discovery broadcasts arrive. A discovery that is already running is not restarted.
     */
    public void onScanBluetoothDevice(BluetoothScanCallback bluetoothScanCallback)throws Exception{
        this.bluetoothScanCallback = bluetoothScanCallback;
        if(bluetoothAdapter == null)
            throw new Exception("the device is not support to bluetooth");
        if(!bluetoothAdapter.isDiscovering())
            bluetoothAdapter.startDiscovery();
    }

    /**
     * The callback is kept in a shared field, so every reader thread reports status and lost
     * connections to the callback from the most recent connect call, whichever device that call
     * was for.
     */
    public void onConnectBluetoothDevice(String macAddress,IConnectCallback connectCallback){
        this.connectCallback = connectCallback;
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);
        boolean flag = false;
        // A device counts as connected if any listed socket's remote address equals its address.
        // In that case success is reported at once and no new socket is opened.
        synchronized (mBluetoothSocketList) {
            for(BluetoothSocket bluetoothSocket:mBluetoothSocketList){
                if(bluetoothSocket.getRemoteDevice().getAddress().equals(device.getAddress()))
                    flag = true;
            }
        }
        if(!flag) {
            BluetoothConnectTask task = new BluetoothConnectTask(this,connectCallback);
            task.execute(device);
        }else connectCallback.onConnectResult(true);
    }

    public void writeSendBluetoothData(TaskCallback taskCallback,ProcessData processData){
        BluetoothSocket[] bluetoothSockets;
        // Copying under the lock gives the send task a fixed array, so reader threads that remove
        // failed sockets cannot change it during a send. An empty list yields an empty array.
        synchronized (mBluetoothSocketList) {
            bluetoothSockets = new BluetoothSocket[mBluetoothSocketList.size()];
            for(int i = 0;i<mBluetoothSocketList.size();i++){
                bluetoothSockets[i] = mBluetoothSocketList.get(i);
            }
        }
        BluetoothSendTask task = new BluetoothSendTask(this,taskCallback,processData);
        task.execute(bluetoothSockets);
    }

    public void startMonitor(BluetoothSocket bluetoothSocket){
        // The socket is listed before its reader thread starts, so a read failure removes an entry
        // that is already present.
        mBluetoothSocketList.add(bluetoothSocket);
        mExecutorService.execute(new receiveRunnable(bluetoothSocket));
    }

    private class receiveRunnable implements Runnable{

        private BluetoothSocket bluetoothSocket;
        private StringBuilder acceptMessage = new StringBuilder();

        public receiveRunnable(BluetoothSocket bluetoothSocket){
            this.bluetoothSocket = bluetoothSocket;
        }

        @Override
        public void run() {
            // Loops until the socket disconnects. After a read failure the socket is closed, so
            // isConnected turns false and the thread exits.
            while(bluetoothSocket.isConnected()){
                try {
                    acceptMessage();
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectCallback.onLostConnect(bluetoothSocket);
                        }
                    });
                    try {
                        mBluetoothSocketList.remove(bluetoothSocket);
                        bluetoothSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        private void acceptMessage() throws IOException {
            InputStream inputStream = bluetoothSocket.getInputStream();
            // With a one-byte buffer, each call handles a single status byte. n is 1 in that case,
            // while a result of -1 at the end of the stream adds nothing to the message.
            byte[] data = new byte[1];
            int n = inputStream.read(data);
            acceptMessage.setLength(0);
            for(int i=0;i<n;i++){
                // Masking with 0xFF stops sign extension, and the zero pad makes two digits. For
                // example, byte 0x0C gives 12, then "c", then "C", then "0C".
                String hex = Integer.toHexString(data[i] & 0xFF).toUpperCase();
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                acceptMessage.append(hex);
            }
            // 打印机回传 0x0C 表示开盖或纸尽
            if(acceptMessage.toString().equals("0C"))
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectCallback.onConnectStatus(bluetoothSocket,"开盖/纸尽");
                    }
                });
            else
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectCallback.onConnectStatus(bluetoothSocket,"正常");
                    }
                });

            System.out.println("收到服务端发来数据toHexString:"+acceptMessage.toString());
        }
    }

}
