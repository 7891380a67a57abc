/*
 * Keeps one process-wide Bluetooth link. connectBle wraps the SckBluetooth in a BleClientSocket
 * and starts a reader thread and a heartbeat thread, and both loop only while isConnected() stays
 * true. The reader cuts the byte stream into frames made of a 0x5A 0x5A header, a version byte,
 * two length bytes and then length plus three more bytes. It hands each complete frame to the
 * receive listeners and restarts a 15 second watchdog that disconnects when no frame arrives.
 * isConnected() also records the state through setConnected, so any caller that polls it may
 * trigger disconnect() and the connect-change callbacks. disconnect() stops both threads, closes
 * the socket and cancels the watchdog.
 */
package com.yh.carcontrol.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanmerel.sck.ble.SckBluetooth;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.Unsign;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * 蓝牙连接
 */
public class ClientSocket {

    /**
     * Receive listeners. The reader iterates a copy taken under the ClientSocket.class lock, so a
     * listener may remove itself during its own callback.
     */
    private ArrayList<IOnReceiveLisenter> onReceiveLisenters;
    private ClientThread mClientThread;
    private TickThread mTickThread;
    private Socket mSocket = null;
    /**
     * Flag held for callers; this class only stores and returns it.
     */
    private boolean isAuthed = false;
    /**
     * Heartbeat period in milliseconds between TickThread sends.
     */
    public static final long TICKTIME = 5000;
    /**
     * Last state seen by setConnected; each new value is compared with it so that listeners fire
     * only on a change.
     */
    private boolean isConnected = false;
    private Context mContext;
    private static ClientSocket mClientSocket;


    private ClientSocket() {
        onReceiveLisenters = new ArrayList<IOnReceiveLisenter>();
    }

    /**
     * Lazily creates the single instance; synchronized on the class so that concurrent first calls
     * share one object.
     */
    public synchronized static ClientSocket getInstance() {
        if (mClientSocket == null) {
            mClientSocket = new ClientSocket();
        }
        return mClientSocket;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Socket getSocket() {
        return mSocket;
    }

    /**
     * Starts the reader before the heartbeat. Both run only while isConnected() reports a live
     * socket, so if the new BleClientSocket is not yet connected they exit at once. A failure is
     * only printed, and no callback reports it.
     */
    public void connectBle(SckBluetooth bluetooth) {
        try {
            mSocket = new BleClientSocket(bluetooth);
            mClientThread = new ClientThread();
            mClientThread.start();

            mTickThread = new TickThread();
            mTickThread.start();

            Log.e("connectBle BleClientSocket %s", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOnReceiveLisenter(IOnReceiveLisenter lisenter) {
        if (!onReceiveLisenters.contains(lisenter)) {
            onReceiveLisenters.add(lisenter);
        }
    }

    public void removeOnReceiveLisenter(IOnReceiveLisenter lisenter) {
        onReceiveLisenters.remove(lisenter);
    }

    /**
     * Each step checks for null, so calling this again after a disconnect only cancels the
     * watchdog again. Interrupting the tick thread ends its sleep with an exception, which ends
     * its loop. The reader leaves its loop at its next isConnected() check, which now finds no
     * socket.
     */
    public void disconnect() {
        Log.e("ClientSocket disconnect:" + mSocket + "clent:" + mClientThread);
        try {
            if (mClientThread != null) {
                mClientThread.interrupt();
                mClientThread = null;
            }
            if (mSocket != null) {
                mSocket.closeSocket();
                mSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mTickThread != null) {
            mTickThread.interrupt();
            mTickThread = null;
        }

        // mSocket is null here, so if this call records the change, listeners receive a null
        // socket.
        setConnected(mSocket, false);

        // Cancels the frame watchdog that resetTimer starts under the same key.
        TimeTask.cancal("devtick");
    }

    /**
     * Uses the same class lock as listener notification and frame delivery.
     */
    public void setSocket(Socket socket) {
        synchronized (ClientSocket.class) {
            this.mSocket = socket;
        }
    }

    /**
     * Not a pure query: the result is fed to setConnected, so the first call that finds the socket
     * gone runs disconnect() and notifies listeners.
     */
    public boolean isConnected() {
        boolean isConnect = false;
        if (mSocket != null && mSocket.isConnected() && !mSocket.isClosed()) {
            isConnect = true;
        }
        setConnected(mSocket, isConnect);
        return isConnect;
    }

    /**
     * The XOR is true only when the new value differs from the stored one. The field is updated
     * before disconnect() runs, so the setConnected(false) inside disconnect() sees no change and
     * neither recurses nor notifies twice. Listeners get the socket passed in, which is the old
     * socket when isConnected() detects the loss.
     */
    public void setConnected(Socket socket, boolean isConnected) {
        boolean isChange;
        synchronized (this) {
            isChange = this.isConnected ^ isConnected;
            this.isConnected = isConnected;
        }
        if (isChange) {
            Log.e("isConnecteChange：%s", isConnected);
            if (!isConnected) {
                disconnect();
            }
            notifyConnectChange(socket, isConnected);
        }
    }

    /**
     * Runs under the class lock, so adding or removing a connect listener waits until delivery has
     * finished.
     */
    public void notifyConnectChange(Socket socket, boolean isconnect) {
        synchronized (ClientSocket.class) {
            for (OnConnectChangeListener l : onChangeListeners) {
                l.onConnectChange(socket, isconnect);
            }
        }
    }

    ArrayList<ClientSocket.OnConnectChangeListener> onChangeListeners = new ArrayList<ClientSocket.OnConnectChangeListener>();

    public void addConnectChangeListener(ClientSocket.OnConnectChangeListener l) {
        synchronized (ClientSocket.class) {
            if (!onChangeListeners.contains(l)) {
                onChangeListeners.add(l);
            }
        }
    }

    public void removeConnectChangeListener(ClientSocket.OnConnectChangeListener l) {
        synchronized (ClientSocket.class) {
            onChangeListeners.remove(l);
        }
    }

    public boolean isAuthed() {
        return isAuthed;
    }

    public void setAuthed(boolean isAuthed) {
        this.isAuthed = isAuthed;
    }


    /**
     * Waits TICKTIME ms and then sends a heartbeat, repeating while connected. An interrupt during
     * the sleep throws and ends the thread, and so does any exception from the send.
     */
    private class TickThread extends Thread {
        public TickThread() {
            super("TickThread");
        }

        @Override
        public void run() {
            try {
                while (isConnected()) {
                    Thread.sleep(TICKTIME);
                    DataPacketEventUtil.sendTickToServer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ClientThread extends Thread {
        // 帧头 0x5A 0x5A | 协议版本 | 长度低字节 | 长度高字节 | 数据
        private Handler handler;
        /**
         * True while the body of a frame is being collected. The looper's timeout message clears
         * it, so the next byte is treated as a possible header.
         */
        private boolean isReadData = false;
        /**
         * Body bytes still expected for the current frame.
         */
        private int dataCount = 0;

        /**
         * Starts a companion looper thread whose handler exists only to time out a stalled frame.
         * Until that thread has built the handler, handler is null and the reader skips the
         * timeout.
         */
        public ClientThread() {
            super("ClientThread");
            Log.e("ClientSocket ClientThread %s", getId());
            looper = new Thread("ClientLooper" + getId()) {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Log.e("ClientThread()==>> read data time out: %s", dataCount);
                                isReadData = false;
                            }
                        };
                        Looper.loop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            looper.start();
        }

        private Thread looper;

        @Override
        public void run() {
            ByteBuffer dataBuffer = ByteBuffer.allocate(1024 * 5);
            try {
                while (isConnected()) {
                    // Reads one byte per call as an int; -1 is handled below as the end of the
                    // stream.
                    int data = mSocket.read();
                    if (isReadData) {
                        if (handler != null) {
                            // Every byte cancels the pending timeout, so the 600 ms limit applies
                            // between consecutive bytes, not to the whole frame.
                            handler.removeMessages(0);
                        }
                        dataCount--;
                        dataBuffer.put((byte) data);
                        if (dataCount == 0) {
                            synchronized (ClientSocket.class) {
                                // Each complete frame restarts the 15 second watchdog.
                                resetTimer();

                                for (Iterator<IOnReceiveLisenter> iterator = new ArrayList<IOnReceiveLisenter>(onReceiveLisenters).iterator(); iterator.hasNext(); ) {
                                    try {
                                        IOnReceiveLisenter l = iterator.next();
                                        // Listeners get the reader's own backing array and the
                                        // frame length counted from index 0, header included. The
                                        // next frame overwrites that array, so anything kept must
                                        // be copied during the callback.
                                        l.handlerReceiveData(dataBuffer.array(), dataBuffer.position());
                                    } catch (ConcurrentModificationException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            isReadData = false;
                        } else if (handler != null) {
                            handler.sendEmptyMessageDelayed(0, 600);
                        }
                    } else {
                        // Outside a frame every byte starts over at position 0, discarding any
                        // partial header.
                        dataBuffer.rewind();
                        if (data == 0x5A) {
                            dataBuffer.put((byte) data);
                            // If this second byte is not 0x5A it is dropped, and the search
                            // resumes with the byte after it.
                            data = mSocket.read();
                            if (data == 0x5A) {
                                dataBuffer.put((byte) data);
                                int proctrolVer = mSocket.read();
                                int lenghtlow = mSocket.read();
                                int lenghthigh = mSocket.read();
                                // The length is little-endian. Example: low 0x10 and high 0x00
                                // give dataSize 16 and dataLen 19, so listeners receive the 5
                                // header bytes plus 19 more, a length of 24.
                                int dataSize = Unsign.fromByte((byte) lenghtlow) + (Unsign.fromByte((byte) lenghthigh) << 8);
                                int dataLen = dataSize + 2 + 1;
                                dataBuffer.put((byte) proctrolVer);
                                dataBuffer.put((byte) lenghtlow);
                                dataBuffer.put((byte) lenghthigh);
                                // After the five header bytes, 5115 bytes remain. A larger body,
                                // such as 0xFFFF giving 65538, is logged and skipped, and the
                                // reader keeps scanning for the next header.
                                if (dataLen > dataBuffer.remaining()) {
                                    Log.e("ClientSocket 无效数据长度： %s", dataLen);
                                } else {
                                    dataCount = dataLen;
                                    isReadData = true;
                                }
                            }
                        } else if (data == -1) {
                            // disconnect() clears mSocket, so the loop check fails on the next
                            // pass.
                            disconnect();
                            Log.e("ClientSocket data==-1 ");
                        } else {
                            Log.e("ClientSocket 无效数据： %s", Integer.toHexString(data));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A listener exception other than ConcurrentModificationException also reaches
                // this point and drops the link.
                disconnect();
            }
            Log.e("ClientSocket 结束： ");
            // Stops the timeout looper thread so that it does not outlive the reader.
            if (handler != null) {
                handler.getLooper().quit();
                handler = null;
            }
        }
    }


    public interface OnConnectChangeListener {
        public void onConnectChange(Socket socket, boolean isConnected);
    }


    /**
     * Called from the reader after each frame. If 15 s pass without another frame, the callback
     * disconnects, provided the link still reports connected.
     */
    private void resetTimer() {
        TimeTask.start("devtick", 1000 * 15, new TimeTask.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                //心跳超时，断开连接
                if (ClientSocket.getInstance().isConnected()) {
                    Log.e("心跳超时断开连接 ");
                    ClientSocket.getInstance().disconnect();
                }
            }
        });
    }


}
