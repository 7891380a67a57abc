/*
 * Receives each complete frame; length counts valid bytes from index 0.
 */
package com.yh.carcontrol.network;

/**
 *	监听接受到的数据
 */
public interface IOnReceiveLisenter {
	public void handlerReceiveData(byte[] data, int length);
}
