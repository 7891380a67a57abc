/*
 * Socket-based transport that reads framed messages: a 7-byte head carrying a payload length at
 * index 3, then the payload, then 3 closing bytes. doConnect opens the socket with a ten-second
 * read timeout, write sends and flushes whole arrays, and read returns one complete frame or null.
 * Each failure is mapped to a RESULTCODE constant and reported through notifyErro, and write and
 * the connect hook also return that code to the send thread and connect.
 */
package com.yh.cloudctrl.socket;

import com.yh.library.utils.Tools;
import com.yh.log.Log;
import com.yh.multimedia.communication.protocol.CommonTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class TCPSocket extends AbsSocket {
    private Socket mSocket;

    public static final int HEAD_LEN = 7;
    /**
     * Bytes after the payload; they are read as part of the frame and returned with it.
     */
    public static final int END_LEN = 3;

    // 前7字节是头  其余n字节 业务数据
    ByteBuffer head = ByteBuffer.allocate(HEAD_LEN);

    @Override
    int doConnect() {
        int result = RESULTCODE_OK;
        try {
            // connect
            Log.w("do Connect:" + getHostName() + ":" + getPort());
            mSocket = new Socket(getHostName(), getPort());
            // Each read blocks for at most ten seconds, after which read reports
            // RESULTCODE_ERRO_SOCKETTIMEOUT.
            mSocket.setSoTimeout(10 * 1000);

        } catch (UnknownHostException e) {
            e.printStackTrace();
            // UnknownHostException is an IOException, so it must be caught before the IOException
            // branch; the literals 5 and 4 below equal UNKNOWHOST and SOCKETIO.
            notifyErro(this, RESULTCODE_ERRO_SOCKETUNKNOWHOST, null);
            result = 5;
        } catch (IOException e) {
            e.printStackTrace();
            notifyErro(this, RESULTCODE_ERRO_SOCKETIO, null);

            result = 4;
        } catch (Exception e) {
            e.printStackTrace();
            result = RESULTCODE_ERRO_UNKNOW;
            notifyErro(this, RESULTCODE_ERRO_UNKNOW, null);
        }
        return result;
    }

    @Override
    int doDisconnect() {
        int result;
        try {
            Log.w("doDisconnect close:" + getHostName() + ":" + getPort());
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            result = RESULTCODE_OK;
        } catch (IOException e) {
            e.printStackTrace();
            return RESULTCODE_ERRO_UNKNOW;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULTCODE_ERRO_UNKNOW;
        } finally {
            // mSocket is cleared even when close throws, so isConnected reports false in either
            // case.
            mSocket = null;
        }
        return result;
    }

    @Override
    int write(byte[] data) {
        int result = RESULTCODE_OK;

        if (mSocket != null) {
            try {
                if (isConnected()) {
                    mSocket.getOutputStream().write(data);
                    mSocket.getOutputStream().flush();
                } else {
                    Log.e("socket writebuff  erro unalive:" + data.length + " data:" + CommonTool.ByteArraytoHexString(data, data.length));
                    notifyErro(this, RESULTCODE_ERRO_SOCKETUNALIVE, null);
                    result = RESULTCODE_ERRO_SOCKETUNALIVE;
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is an IOException subclass, so it must come first; every
                // branch both reports its code and returns it.
                notifyErro(this, RESULTCODE_ERRO_SOCKETTIMEOUT, null);
                e.printStackTrace();
                result = RESULTCODE_ERRO_SOCKETTIMEOUT;

            } catch (IOException e) {
                e.printStackTrace();
                notifyErro(this, RESULTCODE_ERRO_SOCKETIO, null);
                result = RESULTCODE_ERRO_SOCKETIO;
            } catch (Exception e) {
                e.printStackTrace();
                result = RESULTCODE_ERRO_UNKNOW;
                notifyErro(this, RESULTCODE_ERRO_UNKNOW, null);
            }

        } else {
            notifyErro(this, RESULTCODE_ERRO_SOCKETUNALIVE, null);
            result = RESULTCODE_ERRO_SOCKETUNALIVE;
        }
        return result;
    }

    @Override
    byte[] read() {
        byte[] data = null;
        try {
            if (mSocket != null) {
                InputStream is = mSocket.getInputStream();
                // Clearing the reused head buffer sets position 0 and limit 7, so buffer.put below
                // copies exactly the seven head bytes.
                head.clear();
                // 前7字节是头 其余n字节 业务数据
                int headlen = readFully(is, head.array(), 0, HEAD_LEN);
                Log.e("read ok");
                if (headlen != -1) {
                    Log.e("READ HEAD:" + headlen + ":" + CommonTool.ByteArraytoHexString(head.array(), head.array().length));
                    // 从头数据里计算获得真实业务数据长度
                    int datalen = Tools.byte4ToIntHeight(head.array(), 3);
                    // The upper bound keeps datalen plus the ten framing bytes from overflowing
                    // int.
                    if (datalen < 0 || datalen > Integer.MAX_VALUE - HEAD_LEN - END_LEN) {
                        Log.e("read head invalid datalen:" + datalen);
                        notifyErro(this, RESULTCODE_ERRO_UNKNOW, null);
                        return null;
                    }
                    // Example: datalen 20 gives totallen 30; the head fills indexes 0 to 6 and
                    // readFully fetches the other 23 bytes at offset 7.
                    int totallen = datalen + HEAD_LEN + END_LEN;
                    Log.i("read head totallen:" + totallen);

                    ByteBuffer buffer = ByteBuffer.allocate(totallen);
                    buffer.put(head);

                    // 读取[头长度+数据长度+结尾长度in]字节数据，跳过头长度
                    int readDataLen = readFully(is, buffer.array(), HEAD_LEN, totallen - HEAD_LEN);
                    // An end of stream partway through a frame drops the partial frame and returns
                    // null.
                    if (readDataLen == -1) {
                        Log.e("read data:-1");
                        notifyErro(this, RESULTCODE_ERRO_SOCKETUNALIVE, null);
                        return null;
                    }

                    Log.i("read data ok,total:" + totallen);
                    // The array holds the whole frame, with its head and closing bytes, not only
                    // the payload.
                    data = buffer.array();
                } else {
                    Log.e("read head:-1");
                    notifyErro(this, RESULTCODE_ERRO_SOCKETUNALIVE, null);
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            Log.e("READ SocketException READ");
            // A socket closed while a read is blocked throws SocketException, which is reported as
            // SOCKETUNALIVE.
            notifyErro(this, RESULTCODE_ERRO_SOCKETUNALIVE, null);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // Reached when no bytes arrive for ten seconds, because of the timeout set in
            // doConnect.
            notifyErro(this, RESULTCODE_ERRO_SOCKETTIMEOUT, null);
        } catch (IOException e) {
            e.printStackTrace();
            notifyErro(this, RESULTCODE_ERRO_SOCKETIO, null);
        } catch (Exception e) {
            e.printStackTrace();
            notifyErro(this, RESULTCODE_ERRO_UNKNOW, null);
        } catch (OutOfMemoryError e) {
            // a length too large to hold is reported like an invalid one
            e.printStackTrace();
            notifyErro(this, RESULTCODE_ERRO_UNKNOW, null);
        }
        return data;
    }

    private static int readFully(InputStream is, byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            // read may return fewer bytes than asked, so the loop repeats until len bytes have
            // arrived; an end of stream returns -1 and loses the bytes already read.
            int n = is.read(b, off + total, len - total);
            if (n == -1) {
                return -1;
            }
            total += n;
        }
        return total;
    }

    @Override
    public boolean isConnected() {
        try {
            if (mSocket != null) {
                // Socket.isConnected stays true after close, so isClosed is checked as well.
                return mSocket.isConnected() && !mSocket.isClosed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
