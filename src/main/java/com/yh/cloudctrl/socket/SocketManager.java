/*
 * TCPSocket that listens to its own events and passes each one on to an outer listener, adding
 * bounded retries on errors. While PppdManager reports the link as open and an address is still
 * stored, an error causes a reconnect. A failed error counter stops the retries after five in a
 * row, and a successful send or receive resets the counter to zero.
 */
package com.yh.cloudctrl.socket;

import com.yh.cloudctrl.pppd.PppdManager;
import com.yh.log.Log;

public class SocketManager  extends TCPSocket implements AbsSocket.SocketListener
{
	private SocketListener proxySocketListener;

	public static final int MAXERRO = 5;
	private int netWorkErroCount = 0;
	
	public SocketManager()
	{
		// The base class reads its private listener field directly, so every base event comes
		// here; the overrides below only hold the outer listener.
		super.setSocketListener(this);
	}
	
	public void setSocketListener(SocketListener mSocketListener)
	{
		this.proxySocketListener = mSocketListener;
	}
	
	public SocketListener getSocketListener()
	{
		return proxySocketListener;
	}
	
	@Override
	public void onStartConnect(String hostName, int port)
	{
		if(proxySocketListener != null)
			proxySocketListener.onStartConnect(hostName, port);
	}
	@Override
	public void onConnected(String hostName, int port)
	{
		if(proxySocketListener != null)
			proxySocketListener.onConnected(hostName, port);
	}
	@Override
	public void onDisconnet(String hostName, int port)
	{
		if(proxySocketListener != null)
			proxySocketListener.onDisconnet(hostName,port);
	}
	
	@Override
	public void onStartSend(Object data)
	{
		if(proxySocketListener != null)
			proxySocketListener.onStartSend(data);
	}
	
	@Override
	public void onSendOk(Object data)
	{
		netWorkErroCount = 0;
		if(proxySocketListener != null)
			proxySocketListener.onSendOk(data);
	}
	@Override
	public void onRecv(Object data)
	{
		netWorkErroCount = 0;
		if(proxySocketListener != null)
			proxySocketListener.onRecv(data);
	}
	
	@Override
	public void onErro(AbsSocket socket, int erroCode, Object extresData)
	{
		// Example: errors seen with the counter at 0 through 4 each cause a reconnect, and a
		// failing reconnect calls onErro again from inside reConnect; the next error, with the
		// counter at 5, goes out and resets the counter.
		if(netWorkErroCount < MAXERRO)
		{
			// retry only while the dial-up link is up
			if(PppdManager.isPppdOpened())
			{
				if(getHostName() != null)
				{
					tryReConnnect(socket,erroCode);
				}
				else
				{
					notifyProxyErro(AbsSocket.RESULTCODE_ERRO_SOCKETUNKNOWHOST);	
				}
			}
			else
			{
				notifyProxyErro(erroCode);
			}
			
		}
		else
		{
			notifyProxyErro(erroCode);
		}
		
	}

	private void tryReConnnect(AbsSocket socket, int erroCode)
	{
		Log.e("onErro： "+erroCode+" ReConnect:"+netWorkErroCount);
		netWorkErroCount++;
		socket.reConnect();
	}

	private void notifyProxyErro(int erroCode)
	{
		Log.e("onErro notify cloudctrl："+erroCode);
		netWorkErroCount = 0;
		
		if(proxySocketListener != null)
			proxySocketListener.onErro(this,erroCode,null);
	}
}
