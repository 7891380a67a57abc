/*
 * Static registry of receivers. sendMessage calls recvMsg on each receiver in turn, on the
 * caller's thread. It iterates over a snapshot array, so a receiver may register or unregister
 * during delivery. A receiver added twice is called twice.
 */
package com.yh.multimedia;

import java.util.Vector;

public class MessageCenter {
	
	private static Vector<BaseInterface> mMsgPassage = new Vector<BaseInterface>();
	
	public synchronized static void addPassage(BaseInterface _baseInterface)
	{
		if (_baseInterface == null) return;
		mMsgPassage.add(_baseInterface);
	}
	
	public synchronized static void removePassage(BaseInterface _baseInterface)
	{
		mMsgPassage.remove(_baseInterface);
	}
	
	public static synchronized void sendMessage(int msgCode, Object object)
	{
		for (BaseInterface _baseInterface : mMsgPassage.toArray(new BaseInterface[0])) {
			_baseInterface.recvMsg(msgCode, object);
		}
	}
}
