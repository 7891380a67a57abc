/*
 * Wraps one Apache MINA NIO connection and acts as its IoHandler. connect sets up the filter
 * chain, waits for the connection, then starts a MessageSender thread for writes and an
 * ExpkgThread that splits received data into frames; both threads start only there, so an instance
 * serves a single connection. Session events go to the YHTCP handler, and closeHandled makes the
 * teardown path run at most once, whether the peer ends the session or close is called.
 */
package com.yh.carcontrol.rpc.client;

import com.yh.log.Log;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class TcpKeepAliveClient extends IoHandlerAdapter {

	private IoConnector connector;
	private ConnectFuture future;
	private IoSession session;
	private String ip;
	private int port;
	private YHTCP.Iface handler;
	private MessageSender sender;
	private Thread senderThread;
	private ExpkgThread readPkgThread;
	/**
	 * Set by close or by the first onSessionClosed; after that, later close events neither repeat
	 * teardown nor call onClose.
	 */
	private final AtomicBoolean closeHandled = new AtomicBoolean(false);

	public TcpKeepAliveClient(String ip, int port, YHTCP.Iface handler) {
		this.handler = handler;
		this.ip = ip;
		this.port = port;
		sender = new MessageSender(this);
		senderThread = new Thread(sender);
		senderThread.setName("MessageSender");
		readPkgThread = new ExpkgThread(handler);
	}

	public void connect() throws Exception {
		connector = new NioSocketConnector();
		connector.getSessionConfig().setReadBufferSize(10240);
		connector.getFilterChain().addLast("logger", new LoggingFilter());
		// MINA's keep-alive filter sends the factory's ping when nothing has been read for 10
		// seconds, with 5 seconds as the response timeout under the DEAF_SPEAKER policy.
		connector.getFilterChain().addLast("keepalive", new KeepAliveFilter(new ClientKeepAliveMessageFactoryImp(),
				IdleStatus.READER_IDLE, KeepAliveRequestTimeoutHandler.DEAF_SPEAKER, 10, 5));
		connector.setHandler(this);
		future = connector.connect(new InetSocketAddress(ip, port));
		future.awaitUninterruptibly();
		// On failure the connector is disposed and an exception thrown for the caller's retry
		// loop; the worker threads stay unstarted.
		if (future.isDone() && !future.isConnected()) {
			Log.e("fail to connect");
			connector.dispose();
			connector = null;
			throw new Exception("fail to connect");
		}
		session = null;
		session = future.getSession();

		// Started only after the session is assigned, so the first queued write finds a session.
		senderThread.start();
		readPkgThread.start();
	}

	public void sendMessage(byte[] message) {
		sendMessage(message, 0, message.length);
	}

	public void sendMessage(byte[] data, int offset, int length) {
		IoBuffer ioBuffer = IoBuffer.allocate(length);
		ioBuffer.put(data, offset, length);
		ioBuffer.flip();
		// The copy is flipped for reading and queued; the MessageSender thread writes it later.
		sender.send(ioBuffer);
	}

	public void close() {
		// A close asked for by the caller is not reported back through onClose.
		closeHandled.set(true);
		if (session != null) {
			session.close(true);
			session = null;
		}
		if (connector != null) {
			connector.dispose();
		}
		if (future != null) {
			future.cancel();
		}
		if (sender != null) {
			sender.stop(senderThread);
		}
		if (readPkgThread != null && readPkgThread.isAlive()) {
			readPkgThread.interrupt();
		}
	}

	public boolean isConnected() {
		IoSession current = session;
		return null == current ? false : current.isConnected();
	}

	/**
	 * Runs on the MessageSender thread; with no session the buffer is not written.
	 */
	public void write(final IoBuffer buffer) {
		IoSession current = session;
		if (current != null) {
			current.write(buffer);
		}
	}

	// ===================================================================================
	// IoHandlerAdapter Function
	// ===================================================================================

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		Log.e("sessionCreated");
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		// Stored here too, so isConnected reflects the session as soon as it opens.
		this.session = session;
		Log.e("sessionOpened:" + isConnected());
		handler.onOpen();
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		Log.e("sessionClosed");
		onSessionClosed();
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);
		Log.e(" exceptionCaught:%s", cause.getMessage());
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
		IoBuffer buffer = (IoBuffer) message;
		ByteBuffer buf = buffer.buf();
		// Framing is handed to the ExpkgThread queue, so parsing and onMessage callbacks run off
		// the MINA I/O thread.
		readPkgThread.add(buf);

	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
	}

	@Override
	public void inputClosed(IoSession session) throws Exception {
		super.inputClosed(session);
		Log.e("inputClosed");
		onSessionClosed();
	}

	private void onSessionClosed() {
		// Both inputClosed and sessionClosed lead here; the compareAndSet lets only the first one
		// through.
		if (!closeHandled.compareAndSet(false, true)) {
			return;
		}
		sender.stop(senderThread);
		if (readPkgThread.isAlive()) {
			readPkgThread.interrupt();
		}
		IoSession current = session;
		if (current != null) {
			current.close(true);
		}
		connector.dispose();
		future.cancel();
		// Reported last, after teardown, so Client may start a fresh connection right away.
		handler.onClose();
	}
}
