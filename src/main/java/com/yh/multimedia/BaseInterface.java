/*
 * Callback through which MessageCenter hands a message code and its payload to every registered
 * receiver.
 */
package com.yh.multimedia;

public interface BaseInterface {
	public void recvMsg(int iMsg, Object iObject);
	
}
