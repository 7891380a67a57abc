/*
 * Tracks whether the network is available in one static flag and tells registered listeners when
 * that flag flips. Each received broadcast re-reads availability through SystemTools and notifies
 * only when the new value differs from the stored one. init seeds the flag, so the first broadcast
 * after it is compared with the real starting state rather than false. Listeners sit in one static
 * list, and every access to it is synchronized on that list.
 */
package com.yh.recevicer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yh.library.utils.SystemTools;
import com.yh.log.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class NetWorkStateReceiver extends BroadcastReceiver
{
    private static boolean isAvailable = false;
    
    public interface OnNetWorkStateChangeListener
    {
        void onNetWorkStateChange( boolean isAvailable );
    }
    
    private static ArrayList<OnNetWorkStateChangeListener> listeners = new ArrayList<NetWorkStateReceiver.OnNetWorkStateChangeListener>();
    
    @Override
    public void onReceive( Context context, Intent intent )
    {
        boolean isAva = SystemTools.isNetworkAvailable( context );
        // XOR is true only when the old and new values differ, e.g. false ^ true gives true and a
        // notification, while true ^ true gives false and none.
        boolean isChange = isAvailable ^ isAva;
        
        // The flag is stored before notifying, so a listener that calls isAvailable() sees the new
        // value.
        isAvailable = isAva;
        
        Log.e( "CONNECTIVITY_CHANGE isNetworkAvailable:" + isAvailable );
        
        if( isChange )
        {
            notifyOnNetWorkStateChangeListener( isAvailable );
        }
        
    }
    
    public static boolean isAvailable()
    {
        return isAvailable;
    }
    
    public static boolean init( Context context )
    {
        isAvailable = SystemTools.isNetworkAvailable( context );
        return isAvailable;
    }
    
    public static void addOnNetWorkStateChangeListener( OnNetWorkStateChangeListener listener )
    {
        synchronized( listeners )
        {
            // contains compares with equals, so registering the same listener twice keeps a single
            // entry.
            if( !listeners.contains( listener ) )
            {
                listeners.add( listener );
            }
        }
    }
    
    public static void removeOnNetWorkStateChangeListener( OnNetWorkStateChangeListener listener )
    {
        synchronized( listeners )
        {
            listeners.remove( listener );
        }
    }
    
    public static void notifyOnNetWorkStateChangeListener( boolean isAvailable )
    {
        synchronized( listeners )
        {
            OnNetWorkStateChangeListener listener;
            // Listeners are called on a snapshot of the list, so a callback may add or remove
            // listeners without disturbing this iteration.
            Iterator< OnNetWorkStateChangeListener > iterator = new ArrayList< OnNetWorkStateChangeListener >( listeners ).iterator();
            
            // The try wraps the whole loop, so an exception from one listener ends delivery for
            // the listeners after it in the snapshot.
            try
            {
                while( iterator.hasNext() )
                {
                    listener = iterator.next();
                    listener.onNetWorkStateChange( isAvailable );
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
}
