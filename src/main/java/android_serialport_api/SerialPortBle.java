/*
 * Wraps a serial device node as a socket-like pair of streams. The constructor runs the superclass
 * setup and then open(), which passes a fixed device path at 115200 baud to the inherited
 * open(String, int, int) and wraps the returned descriptor in an input stream and an output
 * stream. closeSocket drops the descriptor, resets the flags and closes both streams. reOpen runs
 * closeSocket and then open. isConnected only reports whether a descriptor is held.
 */
package android_serialport_api;

import com.yh.log.Log;
import com.yh.multimedia.communication.serial.SerialPortManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class SerialPortBle extends SerialPort {
	private FileDescriptor bleFd;
	private FileInputStream bleFileInputStream;
	private FileOutputStream bleFileOutputStream;
	private boolean isClosed=false;
	private boolean isBleSerialReady=false;
	
	public boolean isBleSerialReady() {
		return isBleSerialReady;
	}



	public SerialPortBle(File device, int baudrate, int flags,SerialPortManager mSerialPortManager)
			throws SecurityException, IOException,InterruptedException{
		super(device, baudrate, flags,mSerialPortManager);
		open();
	}

	/**
	 * Has no body, so a timeout passed here has no effect on the streams.
	 */
	public void setSoTimeout(int timeout) throws SocketException {
	}

	public InputStream getInputStream() throws IOException {
		return bleFileInputStream;
	}

	/**
	 * The descriptor and flags are reset before the streams are closed, so isConnected reads false
	 * even if a close throws. Close errors are printed, not rethrown.
	 */
	public void closeSocket() throws IOException {
		try {
			bleFd = null;
			isClosed=true;
			isBleSerialReady=false;
			if(bleFileInputStream!=null){
				bleFileInputStream.close();
			}
			if(bleFileOutputStream!=null){
				bleFileOutputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public boolean isClosed(){
		return isClosed;
	}
	public boolean isConnected(){
		return bleFd!=null;
	}
	public OutputStream getOutputStream() throws IOException {
		return bleFileOutputStream;
	}
	/**
	 * Every exception is caught and logged, so the constructor and reOpen never fail here. After a
	 * failed first open the fields stay null, and both getters return null.
	 */
	private void open(){
		try {
    		String blefile="/dev/ttyTCC1";
    		bleFd = open(new File(blefile).getAbsolutePath(), 115200, 0);
    		bleFileInputStream = new FileInputStream(bleFd);
    		bleFileOutputStream = new FileOutputStream(bleFd);
    		isBleSerialReady=true;
    		isClosed=false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SerialPortBle init erro");
		}
	}
	public void reOpen() throws IOException{
		closeSocket();
		open();
	}
}
