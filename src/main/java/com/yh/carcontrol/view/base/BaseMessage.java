/*
 * Static publish-subscribe hub: callers register listeners, and sendMessage hands an action code
 * and payload to every registered listener. All access locks on the class object, so registering,
 * removing and sending from different threads never interleave. A null or already present listener
 * is not added.
 */
package com.yh.carcontrol.view.base;

import java.util.ArrayList;

public class BaseMessage {
	
	public static final int ACTION_CARINFOCHANGE = 1;
	
	private static ArrayList<OnMeassageListener> listeners = new ArrayList<OnMeassageListener>();
	
	public static void addOnMeassageListener(OnMeassageListener listener){
		synchronized (BaseMessage.class) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	public static void removeOnMeassageListener(OnMeassageListener listener){
		synchronized (BaseMessage.class) {
			listeners.remove(listener);
		}
	}
	
	public static void clearOnMeassageListener(){
		synchronized (BaseMessage.class) {
			listeners.clear();
		}
	}
	
	public static void sendMessage(int action, Object data){
		synchronized (BaseMessage.class) {
			// Iterating a copy lets a listener add or remove listeners inside its callback. An
			// exception from one listener is printed, and the remaining listeners still run.
			for (OnMeassageListener listener:new ArrayList<OnMeassageListener>(listeners)) {
				try {
					listener.onMeassage(action, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public interface OnMeassageListener{
		void onMeassage(int action, Object data);
	}
	
}
