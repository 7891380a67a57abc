/*
 * Callback that receives a dispatched command code with its payload bytes and length.
 */
package com.yh.multimedia.cmdservice;

public interface ICmdHandler  extends CmdId{
	public boolean onCmdHandle(int cmd, byte[] data, int len);
}
