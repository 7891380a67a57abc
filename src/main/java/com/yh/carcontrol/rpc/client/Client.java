/*
 * Keeps one TCP connection to a server alive and relays its events to a caller-supplied handler.
 * The constructor calls open, which sets keepAlive and starts a KeepAliveThread that creates a new
 * TcpKeepAliveClient on each attempt, with this object as its callback. An onClose while keepAlive
 * is set starts the thread again; closed clears keepAlive first, so no reconnect follows.
 */
package com.yh.carcontrol.rpc.client;

import com.yh.log.Log;

import java.nio.ByteBuffer;

public class Client implements YHTCP.Iface {

	/**
	 * Read from the KeepAliveThread and from transport callback threads; while true, each onClose
	 * triggers a new connection attempt.
	 */
	private volatile boolean keepAlive = false;
	private TcpKeepAliveClient tcpClient;
	private KeepAliveThread keepAliveThread;

	private String _name;
	private String _server;
	private int _port;
	private YHTCP.Iface _handler;

	public Client(String name, String server, int port, YHTCP.Iface handler) {
		_name = name;
		_server = server;
		_port = port;
		_handler = handler;
		open();
	}

	public String getName() {
		return _name;
	}

	public void sendMessageToServer(String msg) {
		sendMsgToServer(msg.getBytes());
	}

	public void sendMsgToServer(byte[] msg) {
		TcpKeepAliveClient client = tcpClient;
		if (client != null && client.isConnected()) {
			client.sendMessage(msg);
			Log.e("发送消息至服务器成功");
		} else {
			Log.e("发送消息至服务器失败:" + tcpClient);
			// The bytes are dropped, not queued; a connection attempt starts only when no
			// KeepAliveThread is already running.
			if (!isKeepAliveRunning()) {
				startConnect();
			}
		}
	}

	public void send(ByteBuffer msg) {
		// The duplicate leaves the caller's position unchanged; only the bytes between position
		// and limit are sent.
		ByteBuffer buf = msg.duplicate();
		byte[] bytes = new byte[buf.remaining()];
		buf.get(bytes);
		sendMsgToServer(bytes);
	}

	public void closed() {
		Log.e("tcpClient close");
		keepAlive = false;
		stopConnect();
		TcpKeepAliveClient client = tcpClient;
		tcpClient = null;
		if (client != null) {
			client.close();
		}
	}

	public boolean isOpened() {
		TcpKeepAliveClient client = tcpClient;
		return client != null ? client.isConnected() : false;
	}

	public void open() {
		keepAlive = true;
		startConnect();
	}

	@Override
	public void onOpen() {
		Log.e("onOpen()");
		if (_handler != null) {
			_handler.onOpen();
		}
	}

	@Override
	public void onLogin() {
		Log.e("onLogin()");
		if (_handler != null) {
			_handler.onLogin();
		}
	}

	@Override
	public void onClose() {
		Log.e("onClose()");
		tcpClient = null;
		if (_handler != null) {
			_handler.onClose();
		}
		Log.e("onClose  keepAlive:" + keepAlive);
		if (keepAlive) {
			startConnect();
		}
	}

	@Override
	public void onMessage(ByteBuffer data, int offset,
			int length) {
		Log.e("onMessage()");
		if (_handler != null) {
			_handler.onMessage(data, offset, length);
		}
	}

	class KeepAliveThread extends Thread {

		private int tryCount = 0;
		private boolean isRunning = false;

		public KeepAliveThread() {
			super("KeepAliveThread");
		}

		@Override
		public void run() {
			setRunning(true);
			try {
				while (true) {
					if (isOpened()) {
						break;
					}
					if (!keepAlive) {
						break;
					}
					Log.e(String.format("正在连接  Client ip:%s prot:%s keepAlive:%s", _server,
							_port, keepAlive));
					try {
						// A new client is made on each attempt because its threads can start only
						// once; tcpClient is set before connect so closed can reach it while
						// connect blocks.
						TcpKeepAliveClient client = new TcpKeepAliveClient(_server, _port, Client.this);
						tcpClient = client;
						client.connect();
						// closed may have run while connect was blocking; the new connection is
						// then shut at once.
						if (!keepAlive) {
							client.close();
							break;
						}
						Log.e(String.format("已连接  Client ip:%s prot:%s", _server,
								_port));
						break;
					} catch (Exception e) {
						e.printStackTrace();
						tryCount++;
						// Waits tryCount times two seconds up to the fifth failure, then ten
						// seconds: tryCount 1 waits 2000 ms, 6 and later wait 10000 ms.
						long time = tryCount > 5 ? 10 * 1000 : tryCount * 2 * 1000;
						Thread.sleep(time);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			setRunning(false);
		}

		public boolean isRunning() {
			return isRunning;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}

		@Override
		synchronized
		public void start() {
			// Marked running before the thread starts, so an immediate isKeepAliveRunning check
			// cannot start a second thread.
			setRunning(true);
			super.start();
		}

	}

	private void startConnect() {
		synchronized (KeepAliveThread.class) {
			if (!isKeepAliveRunning()) {
				keepAliveThread = new KeepAliveThread();
				keepAliveThread.start();
			}
		}
	}

	private void stopConnect() {
		synchronized (KeepAliveThread.class) {
			if (isKeepAliveRunning()) {
				keepAliveThread.interrupt();
				keepAliveThread = null;
			}
		}
	}

	private boolean isKeepAliveRunning() {
		KeepAliveThread thread = keepAliveThread;
		return thread != null && thread.isRunning();
	}
}
