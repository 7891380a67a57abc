/*
 * Abstract client connection that runs the connect, disconnect and reconnect steps and leaves the
 * byte transport to subclasses through doConnect, doDisconnect, write, read and isConnected. A
 * successful connect starts two daemon threads: SendThread drains the sendDatas queue that send
 * fills, and RecvThread calls read in a loop and hands non-empty results to the listener. Progress
 * and failures reach one SocketListener, and errors pass through notifyErro, which stays silent
 * while disConnect runs. The methods connect, send, disConnect and reConnect are synchronized on
 * the instance, while the worker threads share the queue and the listener with them.
 */
package com.yh.cloudctrl.socket;

import com.yh.log.Log;

import java.util.Vector;

public abstract class AbsSocket
{
	public static final int RESULTCODE_OK = 0;
	public static final int RESULTCODE_ERRO_UNKNOW = 1;
	public static final int RESULTCODE_ERRO_SOCKETUNALIVE = 2;
	public static final int RESULTCODE_ERRO_SOCKETTIMEOUT = 3;
	public static final int RESULTCODE_ERRO_SOCKETIO = 4;
	public static final int RESULTCODE_ERRO_SOCKETUNKNOWHOST = 5;

	private String hostName;
	private int port;
	private SocketListener socketListener = null;
	/**
	 * True only while disConnect runs, so errors raised inside doDisconnect are not forwarded to
	 * the listener.
	 */
	private boolean isFinishing = false;

	private RecvThread recvThread = null;
	private SendThread sendThread = null;
	/**
	 * FIFO of outgoing arrays: send appends under the instance lock, while SendThread reads and
	 * removes index 0 without it, using only Vector's per-call locking.
	 */
	private Vector<byte[]> sendDatas = new Vector<byte[]>();

	public SocketListener getSocketListener()
	{
		return socketListener;
	}

	public void setSocketListener(SocketListener mSocketListener)
	{
		this.socketListener = mSocketListener;
	}

	public void setAddress(String hostName, int port)
	{
		this.hostName = hostName;
		this.port = port;
	}

	public String getHostName()
	{
		return hostName;
	}

	public int getPort()
	{
		return port;
	}

	boolean isAddressChange(String hostName, int port)
	{
		// True when no host is stored, the host string differs or the port differs; a null
		// argument also counts as a change.
		return ((this.hostName == null) || !this.hostName.equals(hostName) || this.port != port) ? true : false;
	}

	public void connect()
	{
		connect(hostName, port);
	}

	public synchronized void connect(String hostName, int port)
	{
		if (hostName != null)
		{
			boolean isConnected = isConnected();
			// An open connection to the same host and port is left as it is; otherwise any old
			// connection is closed and the new address is stored before doConnect.
			if (isAddressChange(hostName, port) || !isConnected)
			{
				if (isConnected)
				{
					disConnect();
				}
				setAddress(hostName, port);

				if (null != socketListener)
				{
					socketListener.onStartConnect(hostName, port);
				}

				int result = doConnect();

				if (result == RESULTCODE_OK)
				{
					if (null != socketListener)
					{
						socketListener.onConnected(hostName, port);
					}

					// start work thread 
					try
					{
						// The half-second wait holds the instance lock, so send, disConnect and
						// the other synchronized calls block until the threads have started.
						Thread.sleep(500);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					startWorkThread();
				}
			}
		}
		else
		{
			notifyErro(this, RESULTCODE_ERRO_SOCKETUNKNOWHOST, null);
		}
	}

	public synchronized void send(byte[] data)
	{
		// The error is reported, but the array is still queued and stays pending for SendThread.
		if (!isConnected())
		{
			Log.e("send didnot connected");
			notifyErro(this, RESULTCODE_ERRO_SOCKETUNALIVE, null);
		}
		sendDatas.add(data);
	}

	/**
	 * disconnect connect from address and port
	 * 
	 */
	public synchronized boolean disConnect()
	{
		isFinishing = true;
		final String hostName = getHostName();
		final int port = getPort();
		
		Log.e("disConnect：" + hostName + ":" + port);
		int resultCode = doDisconnect();

		isFinishing = false;
		// With the address cleared, a later connect() without arguments ends in an UNKNOWHOST
		// error, and isAddressChange reports a change for any address.
		setAddress(null, 0);
		
		return resultCode == RESULTCODE_OK;
	}

	public synchronized void reConnect()
	{
		final String hostName = getHostName();
		final int port = getPort();
		Log.e("reConnect:" + hostName + ":" + port);
		disConnect();
		try
		{
			Thread.sleep(5000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		connect(hostName, port);
	}

	abstract int doConnect();
	abstract int doDisconnect();

	abstract int write(byte[] data);

	abstract byte[] read();

	public abstract boolean isConnected();
 
	/**
	 * Only threads whose field is null are created; each thread clears its own field when its loop
	 * ends, so a later connect can start a replacement.
	 */
	synchronized void startWorkThread()
	{
		if (sendThread == null)
		{
			sendThread = new SendThread("SocketSendThread");
			sendThread.setDaemon(true);
			sendThread.start();
		}

		if (recvThread == null)
		{
			recvThread = new RecvThread("SocketRecvThread");
			recvThread.setDaemon(true);
			recvThread.start();
		}
	}

	synchronized void stopWorkThrad()
	{
		if (recvThread != null)
		{
			recvThread.stopLoop();
			recvThread.interrupt();
			recvThread = null;
		}
		if (sendThread != null)
		{
			sendThread.stopLoop();
			sendThread.interrupt();
			sendThread = null;
		}
	}

	class RecvThread extends Thread
	{
		private boolean isLoop = true;

		public RecvThread(String threadName)
		{
			super(threadName);
		}

		public void stopLoop()
		{
			isLoop = false;
		}

		@Override
		public void run()
		{
			super.run();
			try
			{
				while (isLoop)
				{
					// read may block inside the subclass; null and empty arrays are dropped, and
					// only a non-empty array reaches onRecv.
					byte[] result = read();
					if (null != result)
					{
						if (result.length > 0)
						{
							if (null != socketListener)
								socketListener.onRecv(result);
						}
					}
					Thread.sleep(100);
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				recvThread = null;
			}
		}
	};

	class SendThread extends Thread
	{
		private boolean isLoop = true;

		public SendThread(String threadName)
		{
			super(threadName);
		}

		public void stopLoop()
		{
			isLoop = false;
		}

		@Override
		public void run()
		{
			super.run();
			try
			{
				while (isLoop)
				{
					// At most one queued array is handled per pass, so with the 100 ms sleep a
					// backlog of 30 arrays takes at least three seconds to drain.
					if (sendDatas.size() > 0)
					{
						byte[] data = sendDatas.get(0);
						sendDatas.remove(0);
						if (null != socketListener)
							socketListener.onStartSend(data);

						int result = write(data);
						// onSendOk fires only for RESULTCODE_OK, and an array whose write failed
						// has already left the queue, so it is not sent again.
						if (result == RESULTCODE_OK)
						{
							if (null != socketListener)
							{
								socketListener.onSendOk(data);
							}
						}
					}
					Thread.sleep(100);
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				sendThread = null;
			}
		}
	};

	protected void notifyErro(AbsSocket socket, int erroCode, Object extresData)
	{
		Log.e("notifyErro:" + erroCode + ":" + isFinishing);

		if (socketListener != null && !isFinishing)
		{
			socketListener.onErro(socket, erroCode, extresData);
		}
	}

	public void onDestroy()
	{
		stopWorkThrad();
		if (isConnected())
		{
			disConnect();
		}
	}

	public interface SocketListener
	{
		public void onStartConnect(String hostName, int port);

		public void onConnected(String hostName, int port);

		public void onDisconnet(String hostName, int port);

		public void onStartSend(Object data);

		public void onSendOk(Object data);

		public void onRecv(Object data);

		public void onErro(AbsSocket socket, int errocode,
				Object extraData);
	}

	/**
	 * Empty body for every callback, so a listener can extend it and override only the events it
	 * needs.
	 */
	public static class SocketAdapter implements SocketListener
	{

		@Override
		public void onStartConnect(String hostName, int port)
		{

		}

		@Override
		public void onConnected(String hostName, int port)
		{

		}

		@Override
		public void onDisconnet(String hostName, int port)
		{

		}

		@Override
		public void onStartSend(Object data)
		{

		}

		@Override
		public void onSendOk(Object data)
		{

		}

		@Override
		public void onRecv(Object data)
		{

		}

		@Override
		public void onErro(AbsSocket socket, int errocode,
				Object extraData)
		{

		}

	}
}
