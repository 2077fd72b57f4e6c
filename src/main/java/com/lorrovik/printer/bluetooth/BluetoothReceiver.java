/*
 * Turns Bluetooth system broadcasts into calls on the scan callback held by PrinterBinder.
 * onReceive maps the action string to a local state code and then dispatches on it. Discovery
 * start, discovery finish and each found device go to the callback, while connection and bond
 * changes lead to no callback. setBinder must be called, and onScanBluetoothDevice must have set a
 * callback, before discovery broadcasts arrive. The two acquire methods turn device type and bond
 * codes into display strings, using the last context received.
 */
package com.lorrovik.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrovik.printer.R;
import com.lorrovik.printer.binder.PrinterBinder;

public class BluetoothReceiver extends BroadcastReceiver {

    private static final int ACTION_FOUND = 0;
    private static final int ACTION_DISCOVERY_STARTED = 1;
    private static final int ACTION_DISCOVERY_FINISH = 2;
    private static final int ACTION_BOND_STATE_CHANGE = 3;
    private static final int ACTION_CONNECT_STATE_CHANGE = 4;
    /**
     * Set only in onReceive, so the string lookups below need at least one broadcast to have been
     * received first.
     */
    private Context mContext;
    private PrinterBinder binder;

    public void setBinder(PrinterBinder binder){
        this.binder = binder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        if(action != null)
            actionState(intent,action);
    }

    private void actionState(Intent intent,String action){
        // Actions not listed keep -1, which matches no case in the second switch, so they are
        // ignored.
        int state = -1;
        switch(action){
            case BluetoothDevice.ACTION_FOUND:
                state = ACTION_FOUND;
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                state = ACTION_DISCOVERY_STARTED;
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                state = ACTION_DISCOVERY_FINISH;
                break;
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                state = ACTION_CONNECT_STATE_CHANGE;
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                state = ACTION_BOND_STATE_CHANGE;
                break;
        }
        switch (state){
            case ACTION_FOUND:
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // An intent without a device extra is skipped rather than passed on as null.
                if (device != null) {
                    foundDevice(device);
                }
                break;
            case ACTION_DISCOVERY_STARTED:
                binder.getBluetoothScanCallback().onScanning();
                break;
            case ACTION_DISCOVERY_FINISH:
                binder.getBluetoothScanCallback().onScanFinish();
                break;
            case ACTION_CONNECT_STATE_CHANGE:

                break;
            case ACTION_BOND_STATE_CHANGE:
                BluetoothDevice device2 = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device2 != null) {
                    changeBound(device2);
                }
                break;
        }

    }

    /**
     * Only unbonded devices have their name printed, but every found device is forwarded to the
     * scan callback.
     */
    private void foundDevice(BluetoothDevice device) {
        if(device.getBondState() != BluetoothDevice.BOND_BONDED){
            System.out.println(device.getName());
        }
        binder.getBluetoothScanCallback().onScanning(device);
    }

    private void changeBound(BluetoothDevice device){
        device.getBondState();
    }

    /**
     * Takes a BluetoothDevice type constant. Unknown type codes get the same string as dual mode.
     */
    public String acquireDeviceType(int type){
        switch(type){
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return mContext.getString(R.string.classic_bluetooth);
            case BluetoothDevice.DEVICE_TYPE_LE:
                return mContext.getString(R.string.low_power_bluetooth);
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return mContext.getString(R.string.dual_bluetooth);
            default:
                return mContext.getString(R.string.dual_bluetooth);
        }
    }

    /**
     * Takes a BluetoothDevice bond constant. Codes other than the three listed read as unpaired.
     */
    public String acquireBondState(int bond){
        switch(bond){
            case BluetoothDevice.BOND_BONDED:
                return mContext.getString(R.string.bonded);
            case BluetoothDevice.BOND_BONDING:
                return mContext.getString(R.string.bonding);
            case BluetoothDevice.BOND_NONE:
                return mContext.getString(R.string.unpaired);
            default:
                return mContext.getString(R.string.unpaired);
        }
    }
}
