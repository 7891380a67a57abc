/*
 * Protocol layer that passes data through unchanged: pack2Write and both unpack2Read overloads
 * that take an array return that same array. The no-argument unpack2Read only logs and returns
 * null. Logging goes to the error level, tagged with the class's simple name.
 */
package com.lanmerel.sck.ble;

import android.util.Log;

import org.melneria.ble.ZBluetoothProtocol;

public class SckBluetoothProtocol extends ZBluetoothProtocol {
	private static final boolean Support_Ble_Head_End = true;

	private static final int LENGTH_L = 4;
	/**
	 * Encoded with the default charset; these ASCII markers give HEAD_L and END_L of three bytes
	 * each under an ASCII-compatible charset.
	 */
	private static final byte[] HEAD = "<H>".getBytes();
	private static final byte[] END = "<E>".getBytes();
	private static final int HEAD_L = HEAD.length;
	private static final int END_L = END.length;
	private byte[] data_read_head = null, data_read_end = null;
	private int data_read_len = 0;

	@Override
	protected void log(String content) {
		Log.e(SckBluetoothProtocol.class.getSimpleName(), content);
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	public byte[] unpack2Read(byte[] data, int len) {
		return data;
	}

	@Override
	protected byte[] unpack2Read() {
		Log.e("Pro", "unpack2Read()");
		return null;
	}

	@Override
	public byte[] unpack2Read(byte[] data) {
		return data;
	}

	@Override
	public byte[] pack2Write(byte[] data) {
		return data;
	}

}
