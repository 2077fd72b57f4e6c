/*
 * Writes command bytes to each given socket on a background thread and reports each outcome on the
 * main thread through the binder's Handler. A disconnected socket gets onFailed. A connected
 * socket gets onSucceed or onFailed from sendData. An empty array produces no callback at all.
 */
package com.lorrovik.printer.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import com.lorrovik.printer.PrinterCommand;
import com.lorrovik.printer.binder.PrinterBinder;
import com.lorrovik.printer.callback.ProcessData;
import com.lorrovik.printer.callback.TaskCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class BluetoothSendTask extends AsyncTask<BluetoothSocket, Void, Void> {

    private TaskCallback taskCallback;
    private PrinterBinder binder;
    private ProcessData processData;

    public BluetoothSendTask(PrinterBinder binder,TaskCallback taskCallback,ProcessData processData){
        this.binder =binder;
        this.taskCallback = taskCallback;
        this.processData = processData;
    }

    @Override
    protected Void doInBackground(BluetoothSocket... bluetoothSockets) {
        for(BluetoothSocket bluetoothSocket:bluetoothSockets){
            if(bluetoothSocket.isConnected()){
                sendData(bluetoothSocket,processData);
            }else {
                binder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        taskCallback.onFailed();
                    }
                });
            }
        }
        return null;
    }

    private void sendData(BluetoothSocket socket,ProcessData data){
        // The bytes are built afresh for each socket from a new PrinterCommand, so
        // processDataBeforeSend runs once per connected socket.
        List<byte[]> send = data.processDataBeforeSend(new PrinterCommand());
        OutputStream outputStream = null;
        try {
            outputStream = socket.getOutputStream();
            // The arrays are written in list order and flushed once, so success is reported only
            // after every array has been written.
            for(int i=0;i<send.size();i++){
                outputStream.write(send.get(i));
            }
            outputStream.flush();
            binder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    taskCallback.onSucceed();
                }
            });
        } catch (IOException e) {
            binder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    taskCallback.onFailed();
                }
            });
            // The stream is non-null here only if the exception came from writing or flushing, not
            // from getOutputStream.
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
