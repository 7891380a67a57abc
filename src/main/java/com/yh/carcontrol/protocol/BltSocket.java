/*
 * Adapts a BluetoothSocket to the package's Socket type by forwarding each read and write to the
 * Bluetooth socket's input or output stream, fetched anew on every call.
 */
package com.yh.carcontrol.protocol;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.net.SocketException;

public class BltSocket extends Socket {

	private boolean isClosed = false;
	private BluetoothSocket socket;

	public BltSocket(BluetoothSocket socket) {
		super();
		this.socket = socket;
	}

	/**
	 * Timeouts are not applied; the call returns without touching the Bluetooth socket.
	 */
	public void setSoTimeout(int timeout) throws SocketException {
		return;
	}

	public void closeSocket() throws IOException {
		isClosed = true;
		socket.close();
	}

	/**
	 * Reflects only whether closeSocket was called here, not a close by the remote side.
	 */
	public boolean isClosed() {
		return isClosed;
	}

	public boolean isConnected() {
		return socket.isConnected();
	}

	public int read() throws IOException {
		return socket.getInputStream().read();
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		return socket.getInputStream().read(buffer, offset, length);
	}

	public int read(byte[] buffer) throws IOException {
		return socket.getInputStream().read(buffer);
	}

	public void write(int arg0) throws IOException {
		socket.getOutputStream().write(arg0);
	}

	public void write(byte[] buffer, int offset, int count) throws IOException {
		socket.getOutputStream().write(buffer, offset, count);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		socket.getOutputStream().write(buffer);
	}

	@Override
	public void write(byte[] buffer, boolean repeatany) throws IOException {
		socket.getOutputStream().write(buffer);
	}
}
