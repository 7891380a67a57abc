/*
 * Reacts to Bluetooth adapter state broadcasts by starting the client socket connection manager
 * when Bluetooth turns on; every other state is only logged.
 */
package com.yh.carcontrol.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yh.carcontrol.network.ClientSocketConnectManager;
import com.yh.log.Log;

/**
 * 蓝牙开关广播
 */
public class BluetoothBroadcast extends BroadcastReceiver
{
    /**
     * Fetched once when the receiver object is created, so each broadcast this receiver gets uses
     * that same manager.
     */
    ClientSocketConnectManager connectManager = ClientSocketConnectManager.getInstance();
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing extra gives -1, which matches no case, so nothing happens.
        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        switch (blueState)
        {
            case BluetoothAdapter.STATE_ON:
                Log.e("BluetoothAdapter.STATE_ON");
                connectManager.start();
                break;
            case BluetoothAdapter.STATE_CONNECTED:
                Log.e("BluetoothAdapter.STATE_CONNECTED");
                break;
            case BluetoothAdapter.STATE_CONNECTING:
                Log.e("BluetoothAdapter.STATE_CONNECTING");
                break;
            case BluetoothAdapter.STATE_OFF:
                Log.e("BluetoothAdapter.STATE_OFF");
                break;
            case BluetoothAdapter.STATE_DISCONNECTED:
                Log.e("BluetoothAdapter.STATE_DISCONNECTED");
                break;
        }
    }
}
