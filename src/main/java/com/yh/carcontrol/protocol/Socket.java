/*
 * Defines the abstract byte transport that the protocol layer reads from and writes to. Subclasses
 * supply single-byte and array I/O, connection and closed state, closing, and a read timeout.
 */
package com.yh.carcontrol.protocol;

import java.io.IOException;
import java.net.SocketException;

public abstract class Socket {
	
	/**
	 * getClass() runs on the runtime object, so TAG and getName() give the concrete subclass's
	 * name, not Socket.
	 */
	protected String TAG = getClass().getSimpleName();
	public String getName(){
		return getClass().getSimpleName();
	}
	
	public abstract int read() throws IOException;
	
	public abstract int read(byte[] buffer) throws IOException;
	
	public abstract int read(byte[] buffer, int offset, int length) throws IOException;
	
	public abstract void write(int in) throws IOException;
	
	public abstract void write(byte[] buffer, boolean enc) throws IOException;
	
	public abstract void write(byte[] buffer) throws IOException;
	
	public abstract void write(byte[] buffer, int offset, int length) throws IOException;
	
	public abstract boolean isConnected();
	
	public abstract boolean isClosed();
	
	public abstract void closeSocket() throws IOException;
	
	public abstract void setSoTimeout(int timeout) throws SocketException;

}
