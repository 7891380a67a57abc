/*
 * Adapts a Bluetooth LE link from SckBluetooth to the Socket interface. Outgoing arrays are queued
 * to a dedicated writer thread, which feeds them to writeCharac in pieces of at most 20 bytes.
 * Incoming data arrives through onBluetoothReaded and is pushed byte by byte into a blocking queue
 * that the read methods drain. closeSocket interrupts the writer and disconnects, and connection
 * state comes straight from SckBluetooth.
 */
package com.yh.carcontrol.network;


import com.lanmerel.sck.ble.SckBluetooth;
import com.lanmerel.sck.ble.SckBluetoothIOListener;
import com.yh.carcontrol.protocol.Socket;

import java.io.IOException;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class BleClientSocket extends Socket implements SckBluetoothIOListener {
	SckBluetooth sckBluetooth;

	public BleClientSocket(SckBluetooth sckBluetooth) {
		super();
		this.sckBluetooth = sckBluetooth;

		writeThread = new WriteThread();
		writeThread.start();

		// Registered last, after the writer thread exists; the receive queue is a field
		// initialised before this constructor body runs, so incoming data always has a queue to
		// land in.
		sckBluetooth.setIOListener(this);
	}

	@Override
	public void setSoTimeout(int timeout) throws SocketException {

	}

	@Override
	public void closeSocket() throws IOException {
		if (writeThread != null) {
			writeThread.interrupt();
			writeThread = null;
		}
		sckBluetooth.disconnect(true);
	}

	@Override
	public boolean isClosed() {

		return sckBluetooth.isDisconnected();
	}

	@Override
	public boolean isConnected() {

		return sckBluetooth.isConnected();
	}

	@Override
	public void write(int b) throws IOException {

	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {

	}

	@Override
	public void write(byte[] buffer) throws IOException {
		write(buffer, true);
	}
	@Override
	public void write(byte[] buffer,boolean wait) throws IOException {
		// After closeSocket writeThread is null, so this returns without sending anything.
		if (writeThread != null) {
			// wrap shares the caller's array and does not copy it, so the caller must not change
			// the array until the writer thread has sent it.
			ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
			writeThread.write(byteBuffer,wait);
		}

	}

	class WriteData {
		ByteBuffer buffer;
		boolean wait = true;
		public WriteData(ByteBuffer buffer,boolean wait) {
			this.buffer = buffer;
			this.wait = wait;
		}
		public ByteBuffer getBuffer() {
			return buffer;
		}
		public void setBuffer(ByteBuffer buffer) {
			this.buffer = buffer;
		}
		public boolean isWait() {
			return wait;
		}
		public void setWait(boolean wait) {
			this.wait = wait;
		}
		
	}
	private int count = 0;
	@Override
	public void onBluetoothReaded(byte[] readBuf) {
		count += readBuf.length;
		try {
			for (byte data: readBuf) {
				queue.put(data);
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * This null initialiser runs before the constructor body, so the constructor's assignment is
	 * the one that remains.
	 */
	private WriteThread writeThread = null;
	@Override
	public void onBluetoothLog(String log) {

	}

	class WriteThread extends Thread {
		private LinkedBlockingQueue<WriteData> writeQueue = new LinkedBlockingQueue<WriteData>();

		@Override
		public void run() {
			try {
				while (!interrupted()) {
					// Blocks until an item is queued; an interrupt from closeSocket throws here
					// and ends the loop through the outer catch.
					WriteData writeData = writeQueue.take();
					// A RuntimeException while sending one item is printed, and the thread moves
					// on to the next item.
					try {
					ByteBuffer buffer = writeData.getBuffer();
					boolean wait = writeData.isWait();
					
					byte[] datas = buffer.array();
					int len = datas.length;
					((Buffer) buffer).position(0);

					// BLE 每次最多写 20 字节，超出时分包发送
					if (len > 20) {
						// Example: 45 bytes go out as 20, 20 and 5; each get advances the buffer
						// position, which was reset to 0 above.
						while (len > 0) {
							int canSendlen = 0;
							if(len>20 ) {
								canSendlen = 20;
							}else {
								canSendlen = len;
							}
							byte[] byte20 = new byte[canSendlen];
							
							buffer.get(byte20);
							
							sckBluetooth.writeCharac(byte20,wait);
							len = len-canSendlen;
						}
					} else {
						sckBluetooth.writeCharac(datas,wait);
					}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void write(ByteBuffer buffer,boolean wait) {
			try {
				writeQueue.put(new WriteData(buffer,wait));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public WriteThread() {
			super("BleClientWriteThrad");
		}

	}

	private LinkedBlockingQueue<Byte> queue = new LinkedBlockingQueue<Byte>();

	@Override
	public int read() throws IOException {
		int data = -1;
		try {
			// Masking turns the signed byte into 0..255, so -1 is returned only when the wait is
			// interrupted.
			data = queue.take() & 0xff;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int count = 0;
		// Does not block: it copies only bytes already queued and returns 0 when none are, so
		// callers must handle a short or zero count.
		for (int i = offset; i < offset + length; i++) {
			if(queue.size()>0) {
				buffer[i] = (byte) read();
				count++;
			}else {
				break;
			}
			
		}

		return count;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int read = read(buffer, 0, buffer.length);
		return read;
	}

}
