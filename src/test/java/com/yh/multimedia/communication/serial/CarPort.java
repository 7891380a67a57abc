package com.yh.multimedia.communication.serial;

import android.content.Context;

import android_serialport_api.SerialPort;

import com.yh.multimedia.communication.protocol.FRAME_APP;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The car's end of the serial line in tests: a pseudo-terminal made by util-linux's script(1),
 * whose node the program's SerialPort opens. The test writes the car's frames to the master side
 * and reads back the frames the program sends. connect() does the host's part: it starts
 * SerialPortManager and hands it a port on this node in place of the head unit's.
 */
public class CarPort {
	static final int HOST = 7;
	private final SerialPort port;
	private final Process script;
	private final OutputStream toProgram;
	private final BlockingQueue<FRAME_APP> fromProgram = new LinkedBlockingQueue<FRAME_APP>();

	public static CarPort connect(Context context) throws IOException {
		SerialPortManager manager = SerialPortManager.getInstance();
		manager.init(HOST, context);
		CarPort car = new CarPort();
		manager.SerialPort_1.closeSerialPort();
		manager.SerialPort_1 = car.port;
		manager.setControlPort(context, car.port);
		return car;
	}

	private CarPort() throws IOException {
		script = new ProcessBuilder("script", "-qfec", "stty raw -echo; tty; exec sleep 600", "/dev/null").start();
		toProgram = script.getOutputStream();
		final DataInputStream in = new DataInputStream(script.getInputStream());
		StringBuilder tty = new StringBuilder();
		for (int c = in.read(); c != '\n' && c >= 0; c = in.read()) {
			tty.append((char) c);
		}
		port = new SerialPort(new File(tty.toString().trim()), 115200, 0, SerialPortManager.getInstance());
		Thread reader = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						byte[] frame = new byte[7 + 1024 + 1];
						in.readFully(frame, 0, 2);
						if (frame[0] != 0x10 || frame[1] != 0x03) {
							continue;
						}
						in.readFully(frame, 2, 5);
						int size = 7 + (((frame[5] & 0x1f) << 8) | (frame[6] & 0xff)) + 1;
						in.readFully(frame, 7, size - 7);
						FRAME_APP app = new FRAME_APP();
						app.ParseRecvFrame(ByteBuffer.wrap(frame, 0, size), size);
						fromProgram.add(app);
					}
				} catch (IOException e) {
					// script ended
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/** Sends one frame as the car, built by FRAME_APP. */
	public void send(int functionId, int propertyId, int opType, int addr, byte... body) throws IOException {
		send(frame(functionId, propertyId, opType, addr, body));
	}

	public static byte[] frame(int functionId, int propertyId, int opType, int addr, byte... body) {
		FRAME_APP app = new FRAME_APP(opType);
		app.functionID = (byte) functionId;
		app.propertyID = (byte) propertyId;
		app.physicalAddr = (byte) addr;
		return app.getSendFrame(body, body.length).array();
	}

	public void send(byte[] bytes) throws IOException {
		toProgram.write(bytes);
		toProgram.flush();
	}

	/** The next frame the program sends with this function and property, skipping others. */
	public FRAME_APP receive(int functionId, int propertyId) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		for (FRAME_APP app; (app = fromProgram.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (app.getFunctionID() == functionId && app.getPropertyID() == propertyId) {
				return app;
			}
		}
		return null;
	}

	public void close() {
		SerialPortManager.getInstance().Exit(HOST);
		SerialPortManager.getInstance().unsetPort();
		port.closeSerialPort();
		script.destroy();
	}
}
