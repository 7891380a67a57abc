/*
 * Callback interface for connection events and received frames, implemented by Client and by the
 * handler it forwards to.
 */
package com.yh.carcontrol.rpc.client;

import java.nio.ByteBuffer;

public class YHTCP {

	public static interface Iface {

		public abstract void onOpen();
		
		public abstract void onLogin();

		public abstract void onClose();
		
		public abstract void onMessage(ByteBuffer data, int offset, int length);
	}

}
