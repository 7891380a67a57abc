/*
 * Drains a queue of outgoing IoBuffers on its own thread, writing each to the TcpKeepAliveClient,
 * so send itself only enqueues.
 */
package com.yh.carcontrol.rpc.client;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.mina.core.buffer.IoBuffer;

public class MessageSender implements Runnable {

	private boolean flag = true;
	private final TcpKeepAliveClient _client;
	private final BlockingQueue<IoBuffer> msgSendQueue;

	public MessageSender(TcpKeepAliveClient client) {
		_client = client;
		msgSendQueue = new LinkedBlockingQueue<IoBuffer>();
	}

	public void send(IoBuffer msg) {
		msgSendQueue.add(msg);
	}

	public void stop(Thread th) {
		flag = false;
		// stop clears flag and then interrupts; the swallowed InterruptedException returns to the
		// loop test, which then ends the loop.
		if (th.isAlive()) {
			th.interrupt();
		}
	}

	@Override
	public void run() {
		while (flag) {
			try {
				IoBuffer msg = msgSendQueue.take();
				_client.write(msg);
			} catch (InterruptedException e) {
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

}
