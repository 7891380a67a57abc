/*
 * A lazily created, process-wide singleton that passes each command to every registered
 * ICmdHandler; the handler list is static, so all callers share it.
 */
package com.yh.multimedia.cmdservice;

import java.util.Vector;

public class CmdServiceProxy implements CmdId{

	private static volatile CmdServiceProxy mCmdServiceProxy;
	
	private static Vector<ICmdHandler> mMsgPassage = new Vector<ICmdHandler>();
	
	
	public void register(ICmdHandler passage){
		if(passage != null)
			mMsgPassage.add(passage);
	}
	
	public void unRegister(ICmdHandler passage){
		mMsgPassage.remove(passage);
	}
	
	public static CmdServiceProxy getInstance(){
		if(mCmdServiceProxy == null){
			synchronized (CmdServiceProxy.class) {
				if(mCmdServiceProxy == null){
					mCmdServiceProxy = new CmdServiceProxy();
				}
			}
		}
		
		return mCmdServiceProxy;
	}
	
	private CmdServiceProxy(){
		
	}
	
	public void sendCmd(int cmd, byte[] data, int len){
		// Dispatching over an array copy lets a handler unregister during a call; a handler
		// registered twice runs twice.
		for(ICmdHandler passage : mMsgPassage.toArray(new ICmdHandler[0])){
			passage.onCmdHandle(cmd, data, len);
		}
	}
}
