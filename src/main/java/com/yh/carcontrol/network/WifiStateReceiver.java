/*
 * Watches connectivity broadcasts and turns them into available or unavailable callbacks on one
 * listener that all receiver instances share. On each connectivity change it reads the active
 * network and compares it with the stored static flag. It calls the listener only when the state
 * flips, so repeated broadcasts reporting the same state are ignored.
 */
package com.yh.carcontrol.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yh.log.Log;

public class WifiStateReceiver extends BroadcastReceiver {

    private static NetWorkListener mNetWorkListener;
    private NetworkInfo info = null;
    /**
     * Starts false, so the first broadcast showing a usable network fires netWorkAvailable.
     */
    private static boolean isAvailable=false;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {  
            //receiver Network Change
        	ConnectivityManager connManager = (ConnectivityManager)context
                		.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(null != mNetWorkListener){
	           	info = connManager.getActiveNetworkInfo();
	            // A missing active network counts the same as one that reports itself unavailable.
	            if (info == null || !info.isAvailable()) {  
	            	if(isAvailable){
	            		isAvailable=false;
	            		Log.e("网络不不不可用状态1！");
	                	mNetWorkListener.setIsNetWorkAvailable(false);
	            		mNetWorkListener.netWorkInavailable();
	            	}
	            }else{
	            	if(!isAvailable){
	            		isAvailable=true;
	            		Log.e("网络可用状态1！");
	            		mNetWorkListener.netWorkAvailable();
	            		mNetWorkListener.setIsNetWorkAvailable(true);
	            	}
	            }
            }
        }
    }

    public void setOnReceivedMessageListener(NetWorkListener messageListener) {
        this.mNetWorkListener = messageListener;
    }
    /**
     * Clears the shared listener whatever argument is passed.
     */
    public void removeOnReceivedMessageListener(NetWorkListener messageListener) {
        this.mNetWorkListener = null;
    }
    
    public interface NetWorkListener {
    	void netWorkInavailable();
    	void setIsNetWorkAvailable(boolean isAvailable);
    	boolean getIsNetWorkAvailable();
    	void netWorkAvailable();
    }  
}
