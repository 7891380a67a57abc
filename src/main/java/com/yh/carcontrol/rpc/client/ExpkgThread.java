/*
 * Reassembles framed packets from TCP chunks on its own thread: the network side calls add, and
 * run takes each buffer from the queue and scans it byte by byte. A frame starts with 0xFA 0xFB,
 * followed by a four-byte big-endian length and that many payload bytes. Parser state lives in
 * fields, so a frame may span several buffers. Each finished frame goes to the handler's onMessage
 * on this thread.
 */
package com.yh.carcontrol.rpc.client;

import com.yh.log.Log;
import com.yh.utils.CodeUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ExpkgThread extends Thread {
	private YHTCP.Iface handler;
	private byte[] Pkg;
	private int Pkg_index = 0;
	private int pkg_size = 0;
	private byte[] pkg_head;
	private byte[] pkg_length;
	private int pkg_length_index;
	/**
	 * Last byte seen, kept across buffers so that a 0xFA ending one chunk and a 0xFB starting the
	 * next still form a header.
	 */
	private byte revbuf;

	private BlockingQueue<ByteBuffer> _mQueue;

	public ExpkgThread(YHTCP.Iface handler) {
		super("ExpkgThread");
		this.handler = handler;
		_mQueue = new LinkedBlockingQueue<ByteBuffer>();
	}

	public void add(ByteBuffer buffer) {
		_mQueue.add(buffer);
	}

	@Override
	public void run() {
		try {
			while (true) {
				ByteBuffer rawBuffer = _mQueue.take();

				byte[] msg = new byte[rawBuffer.limit()];
				rawBuffer.get(msg);

				for (int i = 0; i < msg.length; i++) {
					if (msg[i] == (byte) 0xfb) {
						if (revbuf == (byte) 0xfa && pkg_head == null) {
							pkg_head = new byte[2];
							pkg_head[0] = revbuf;
							pkg_head[1] = msg[i];
							pkg_length = new byte[4];
							pkg_length_index = 0;
							i++;
							if (i >= msg.length) {
								continue;
							}
						}
					}
					if (pkg_head != null && pkg_length_index < 4) {
						pkg_length[pkg_length_index] = msg[i];
						pkg_length_index++;
					}
					if (pkg_length_index == 4) {
						if (pkg_size == 0) {
							pkg_size = byteArrayToInt(pkg_length);
							// A negative length, from a top length byte of 0x80 or above, drops
							// the header and resumes the search; the upper bound keeps pkg_size +
							// 8 from overflowing.
							if (pkg_size < 0 || pkg_size > Integer.MAX_VALUE - 8) {
								pkg_head = null;
								pkg_length = null;
								pkg_length_index = 0;
								pkg_size = 0;
								Pkg = null;
								Pkg_index = 0;
							} else {
								Pkg = new byte[8];
								Pkg[0] = pkg_head[0];
								Pkg[1] = pkg_head[1];
								Pkg[2] = pkg_length[0];
								Pkg[3] = pkg_length[1];
								Pkg[4] = pkg_length[2];
								Pkg[5] = pkg_length[3];
								Pkg_index = 0;
							}
						}
					}
					revbuf = msg[i];
					// On the byte that completes the length, Pkg[5] is rewritten with that same
					// last length byte, so the payload lands at Pkg[6] onward; with pkg_size 2 the
					// payload fills Pkg[6] and Pkg[7] and Pkg_index ends at 3.
					if (Pkg != null && Pkg_index <= pkg_size) {
						ensurePkgCapacity(Pkg_index + 6);
						Pkg[Pkg_index + 5] = msg[i];
						Pkg_index++;
					} else if (pkg_size != 0 && Pkg_index > pkg_size) {
						ensurePkgCapacity(pkg_size + 8);
						Pkg[pkg_size + 6] = (byte) 0xbf;
						Pkg[pkg_size + 7] = (byte) 0xaf;
						pkg_head = null;
						pkg_length = null;
						pkg_length_index = 0;
						pkg_size = 0;
						Pkg_index = 0;

						CodeUtils.encodeHexStr(Pkg);
						if (handler != null) {
							handler.onMessage(ByteBuffer.wrap(Pkg), 0, Pkg.length);
						}
						Pkg = null;
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.e("ExpkgThread InterruptedException:");
		}
		Log.e("ExpkgThread  run end()");
	}

	private void ensurePkgCapacity(int capacity) {
		if (Pkg.length < capacity) {
			int target = pkg_size + 8;
			// Doubles until past half of the final size pkg_size+8, then jumps to it, so a large
			// declared length is not allocated up front: for pkg_size 100 the array grows 8, 16,
			// 32, 64, 108.
			int grown = Pkg.length > target / 2 ? target : Pkg.length * 2;
			Pkg = Arrays.copyOf(Pkg, Math.max(capacity, grown));
		}
	}

	/**
	 * 将byte数组转换为int数（低位在前）
	 */
	public static int toInt(byte[] bRefArr) {
		int iOutcome = 0;
		byte bLoop;

		for (int i = 0; i < bRefArr.length; i++) {
			bLoop = bRefArr[i];
			iOutcome += (bLoop & 0xFF) << (8 * i);
		}

		return iOutcome;
	}

	/**
	 * 将byte数组转换为int数（高位在前），不足4字节时高位补0
	 */
	public static int byteArrayToInt(byte[] input) {
		byte[] bytes = new byte[4];
		for (int i = bytes.length - 1, j = input.length - 1; i >= 0; i--, j--) {// 从b的尾部(即int值的最末位)开始copy数据
			if (j >= 0) {
				bytes[i] = input[j];// copy当前字节
			} else {
				bytes[i] = 0;
			}
		}
		int temp = 0;
		int result = 0;
		// 将bytes各项合住,组成int
		for (int i = 0; i < 4; i++) {
			result <<= 8;
			temp = bytes[i] & 0xff;
			result |= temp;
		}
		return result;
	}

	/**
	 * byte数组拼接
	 */
	public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
		byte[] byte_3 = new byte[byte_1.length + byte_2.length];
		System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
		System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
		return byte_3;
	}
}
