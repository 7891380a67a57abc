package android_serialport_api;

import com.yh.log.Log;
import com.yh.multimedia.communication.protocol.ClassHardwareNetRule;
import com.yh.multimedia.communication.serial.SerialPortManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * A serial port over its device node. The line settings (baud rate, flags) belong to the device's
 * driver and are not applied here, so any node that reads and writes, such as a pseudo-terminal,
 * serves as the port. A node that can't be opened leaves the port without streams, as
 * SerialPortBle does with its own node: sends then fail with an IOException.
 * A daemon thread reads through getInputStream(), which subclasses may override, and hands the
 * bytes to ClassHardwareNetRule; the start of a frame not yet complete waits for the next read.
 */
public class SerialPort {

	public interface SerialPortErroListener {
		void onErro();
	}

	/** Room for the longest frame (7 header bytes, 1024 body bytes, a checksum) and one more read. */
	private static final int BUFFER_SIZE = 2 * 1034;

	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;
	private RandomAccessFile mFile;
	private final SerialPortManager mManager;
	private SerialPortErroListener mErroListener;
	private volatile boolean mClosed = false;

	public SerialPort(File device, int baudrate, int flags, SerialPortManager manager) {
		mManager = manager;
		try {
			FileDescriptor fd = open(device.getAbsolutePath(), baudrate, flags);
			mFileInputStream = new FileInputStream(fd);
			mFileOutputStream = new FileOutputStream(fd);
		} catch (IOException e) {
			Log.e("SerialPort open %s failed: %s", device, e.getMessage());
		}
		Thread reader = new ReadThread();
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Opens the node for reading and writing; a missing node is not created. baudrate and flags
	 * are the line's, set by its driver.
	 */
	protected FileDescriptor open(String path, int baudrate, int flags) throws IOException {
		if (!new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		mFile = new RandomAccessFile(path, "rw");
		return mFile.getFD();
	}

	public InputStream getInputStream() throws IOException {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() throws IOException {
		return mFileOutputStream;
	}

	public void setOnErroListener(SerialPortErroListener listener) {
		mErroListener = listener;
	}

	public synchronized void SendSerialPortData(byte[] data) throws IOException {
		OutputStream out = getOutputStream();
		if (out == null) {
			throw new IOException("serial port not open");
		}
		out.write(data);
		out.flush();
	}

	public void closeSerialPort() {
		mClosed = true;
		try {
			close(getInputStream());
			close(getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		close(mFileInputStream);
		close(mFileOutputStream);
		close(mFile);
	}

	private static void close(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class ReadThread extends Thread {

		ReadThread() {
			super("SerialPortRead");
		}

		@Override
		public void run() {
			ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
			byte[] bytes = new byte[BUFFER_SIZE];
			try {
				while (!mClosed) {
					InputStream in = getInputStream();
					if (in == null) {
						// no node yet (SerialPortBle opens its own after this thread starts)
						Thread.sleep(500);
						continue;
					}
					int read = in.read(bytes, 0, buffer.remaining());
					if (read < 0) {
						throw new IOException("serial port closed by the device");
					}
					buffer.put(bytes, 0, read);
					int size = buffer.position();
					int rest = ClassHardwareNetRule.EasyProcessNetData(buffer, mManager);
					buffer.clear();
					if (rest >= 0) {
						buffer.put(buffer.array(), rest, size - rest);
					}
				}
			} catch (Exception e) {
				if (!mClosed) {
					Log.e("SerialPort read failed: %s", e);
					if (mErroListener != null) {
						mErroListener.onErro();
					}
				}
			}
		}
	}
}
