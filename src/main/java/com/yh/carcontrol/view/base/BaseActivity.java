/*
 * Base for activities that need both connections. onCreate initializes AppManager and registers
 * the activity for ClientSocket connection changes and received data and for ClientServerConnect
 * messages. onDestroy releases AppManager and removes all three registrations, so subclasses get
 * these callbacks from creation to destruction. The two helpers report the current state of the
 * server and car links.
 */
package com.yh.carcontrol.view.base;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.yh.carcontrol.application.AppManager;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.network.IOnReceiveLisenter;

public abstract class BaseActivity extends SlidingFragmentActivity implements
        IOnReceiveLisenter, ClientServerConnect.IOnServerReceiveListener,
        ClientSocket.OnConnectChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.initialize(this);
        ClientSocket.getInstance().addConnectChangeListener(this);
        ClientSocket.getInstance().addOnReceiveLisenter(this);
        ClientServerConnect.getInstance().addOnServerReceiveListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each removal here matches an add in onCreate. Skipping one would leave the singleton
        // holding a destroyed activity and calling it.
        AppManager.release(getApplication());
        ClientSocket.getInstance().removeConnectChangeListener(this);
        ClientSocket.getInstance().removeOnReceiveLisenter(this);
        ClientServerConnect.getInstance().removeOnServerReceiveListener(this);
    }

    public boolean isServiceConnected() {
        return ClientServerConnect.getInstance().isServiceConnected();
    }

    public boolean isCarConnected() {
        return ClientSocket.getInstance().isConnected();
    }
}
