/*
 * Frames commands into packets for the socket peer and parses received packets back into a
 * version, action id and payload. Every packet shares one little-endian layout: two 0x5a sync
 * bytes, a version byte, a 16-bit payload length, a 16-bit action id, the payload, and one
 * trailing byte. The constructor splits a received buffer into these fields, and setSocketSendData
 * builds the same layout for sending. The send helpers choose an action id and encode a payload
 * (an int, raw bytes, or a UTF-16LE string), build the packet with setSocketSendData, and pass it
 * to write. write locks on the socket so that one packet is written at a time.
 */
package com.yh.carcontrol.protocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataPacket {
	private static final String TAG = "DataPacket";

	/**
	 * Encoding used by sendData for every String payload; each character in the Basic Multilingual
	 * Plane becomes two bytes, low byte first, with no byte-order mark.
	 */
	public static final String Charset = "UTF-16LE";

	/**
	 * The defaults equal the sync bytes that setSocketSendData writes; the parsing constructor
	 * overwrites them with whatever the buffer holds and does not check them.
	 */
	public byte headLow = 0x5a;
	public byte headHight = 0x5a;
	public byte protocolVersion;
	public byte dataLengthHight;
	public byte dataLengthLow;
	/**
	 * Action id of a parsed packet, rebuilt from the two id bytes at offsets 5 and 6; it stays 0
	 * when the constructor rejects the buffer.
	 */
	private int mActionId = 0;

	private byte[] mActionData;
	public byte[] data;
	public byte parityBit;

	/**
	 * Parses one received packet; socketDataSize is the count of valid bytes in socketByte, which
	 * may be a larger reusable read buffer.
	 */
	public DataPacket(byte[] socketByte, int socketDataSize) {
		// Rejected input returns with the field defaults kept, so mActionData stays null and
		// getActionData must be checked for null by callers.
		if (socketDataSize < 5 || socketByte == null || socketByte.length < 7
				|| socketDataSize > socketByte.length) {
			return;
		}
		ByteBuffer byteBuffer = ByteBuffer.wrap(socketByte);
		// Makes the getShort below read the length field low byte first, matching how
		// setSocketSendData writes it.
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

		headLow = byteBuffer.get();
		headHight = byteBuffer.get();
		protocolVersion = byteBuffer.get();
		// Masking keeps lengths from 0x8000 to 0xffff positive instead of sign-extending them to
		// negative ints.
		int funDataLen = byteBuffer.getShort() & 0xffff;

		int ctrolIdLow = byteBuffer.get() & 0xff;
		int ctrolIdHeight = byteBuffer.get() & 0xff;
		// Id bytes 0x04 then 0x10 give (0x10 << 8) + 0x04 = 0x1004, the id that sendSetDefaultNavi
		// writes.
		this.mActionId = (ctrolIdHeight << 8)
				+ ctrolIdLow;

		// The payload is copied only if the declared length fits within the received bytes after
		// the 7-byte header; otherwise it becomes empty. With socketDataSize 12, a declared length
		// of 4 copies bytes 7 to 10, but a declared length of 6 (more than 12 - 7 = 5) gives an
		// empty array.
		if (funDataLen > socketDataSize - 7) {
			funDataLen = 0;
		}
		mActionData = new byte[funDataLen];
		System.arraycopy(socketByte, 7, mActionData, 0, funDataLen);

		// Read from the last valid byte, not the end of the array, so a larger read buffer still
		// yields the correct trailing byte.
		this.parityBit = socketByte[socketDataSize - 1];
	}

	public int getProtocolVersion() {
		// The byte is sign-extended when widened, so a stored version byte of 0x80 returns -128.
		return protocolVersion;
	}

	public int getActionId() {
		return mActionId;
	}

	public byte[] getActionData() {
		return mActionData;
	}

	/**
	 * Builds a complete packet; a null funData gives an 8-byte packet whose length field is 0.
	 */
	public static byte[] setSocketSendData(int protocolVer, int funID,
			byte[] funData) {
		int funDataLen = 0;
		if (funData != null)
			funDataLen = funData.length;

		// Header of 7 bytes plus payload plus one trailing byte; a 4-byte int payload gives a
		// 12-byte packet.
		int packetLen = 2 + 1 + 2 + 2 + funDataLen + 1;
		byte[] sendData = new byte[packetLen];

		ByteBuffer byteBuffer = ByteBuffer.wrap(sendData);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.put((byte) 0x5a);
		byteBuffer.put((byte) 0x5a);
		byteBuffer.put((byte) protocolVer);
		// The length is cast to 16 bits, so payloads longer than 65535 bytes store only the low 16
		// bits of their length.
		byteBuffer.putShort((short) funDataLen);
		// Only the low 16 bits of funID are sent, low byte first; 0x7003 is written as 0x03 then
		// 0x10... rather, 0x03 then 0x70.
		byte ctrlIdLow = (byte) funID;
		byte ctrlIdHeight = (byte) (funID >> 8);
		byteBuffer.put(ctrlIdLow);
		byteBuffer.put(ctrlIdHeight);

		if (funData != null) {
			System.arraycopy(funData, 0, sendData, 7, funDataLen);
		}
		// The trailing byte is always written as 0; the parsing constructor reads this position
		// into parityBit.
		sendData[packetLen - 1] = 0;
		return sendData;
	}

	/**
	 * Passes true for the wait flag; every sender uses this form except sendMouseMoveEvent.
	 */
	private static boolean write(Socket socket ,byte[] pakectData){
		return write(socket, pakectData,true);
	}

	/**
	 * Returns false, without throwing, when the socket is null, closed or not connected, or when
	 * the write raises IOException, which is printed and swallowed.
	 */
	private static boolean write(Socket socket ,byte[] pakectData ,boolean wait){
		try {
			if(socket != null && !socket.isClosed() && socket.isConnected()){
				// Locking on the socket keeps packets from threads that share it from interleaving
				// their bytes on the stream.
				synchronized(socket){
					socket.write(pakectData ,wait);
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Renders the first len bytes as two lowercase hex digits plus a space each, for logging; len
	 * must not exceed input.length. For {0x5a, 0x01} with len 2 the result is "5a 01 " followed by
	 * CRLF.
	 */
	public static String ByteArraytoHexString(byte[] input, int len) {
		String debugOut = new String();
		for (int i = 0; i < len; i++) {
			debugOut += String.format("%02x ", input[i] & 0xff);
			// A CRLF follows every 32nd byte; when len is a multiple of 32, the final CRLF after
			// the loop produces a blank line.
			if (((i + 1) % 32) == 0) {
				debugOut += "\r\n";
			}
		}
		debugOut += "\r\n";
		return debugOut;

	}

	/**
	 * Sends action 1 with an 8-byte payload of two little-endian ints, making a 16-byte packet.
	 */
	public static boolean sendMouseMoveEvent(int protocolVer, Socket socket,
			int offsetX, int offsetY) throws IOException {
		byte[] pakectData = null;

		if (socket == null) {
			return false;
		}

		byte[] funData = new byte[8];

		ByteBuffer byteBuffer = ByteBuffer.wrap(funData);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.putInt(offsetX);
		byteBuffer.putInt(offsetY);

		pakectData = setSocketSendData(protocolVer, 1, funData);
		// Unlike the other senders, this passes false for the wait flag.
		return write(socket, pakectData,false);
	}

	/**
	 * Action 2 with the key code as a 4-byte little-endian int.
	 */
	public static boolean sendMouseKeyEvent(int protocolVer, Socket socket,
			int mouseKeyCode) throws IOException {
		byte[] pakectData = null;

		if (socket == null) {
			return false;
		}

		byte[] funData = new byte[4];
		ByteBuffer byteBuffer = ByteBuffer.wrap(funData);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

		byteBuffer.putInt(mouseKeyCode);

		pakectData = setSocketSendData(protocolVer, 2, funData);
		return write(socket, pakectData);
	}

	/**
	 * Action 3 with the key code as a 4-byte little-endian int.
	 */
	public static boolean sendKeyEvent(int protocolVer, Socket socket,
			int keyCode) throws IOException {
		byte[] pakectData = null;
		if (socket == null) {
			return false;
		}

		byte[] funData = new byte[4];
		ByteBuffer byteBuffer = ByteBuffer.wrap(funData);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.putInt(keyCode);

		pakectData = setSocketSendData(protocolVer, 3, funData);
		return write(socket, pakectData);
	}

	public static boolean sendBackCarMode(int protocolVer, Socket socket,
			int backCode)  throws IOException {
		byte[] pakectData = null;
		if (socket == null) {
			return false;
		}

		byte[] funData = new byte[4];
		ByteBuffer byteBuffer = ByteBuffer.wrap(funData);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.putInt(backCode);

		// 4101 is 0x1005, next to 0x1004 used by sendSetDefaultNavi.
		pakectData = setSocketSendData(protocolVer, 4101, funData);
		return write(socket, pakectData);
	}	

	public static boolean sendRebootEvent(int protocolVer, Socket socket,
			String args) throws IOException {
		// 4098 is 0x1002; the string travels as UTF-16LE like every other String payload.
		return sendData(protocolVer, socket, args, 4098);
	}

	public static boolean sendRemoteInputString(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 4);
	}

	public static boolean sendSetDefaultNavi(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x1004);
	}

	public static boolean sendNaviGetList(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		// sendNaviGetList and sendNaviList both use 0x2002, so the same args produce identical
		// packets.
		return sendData(protocolVer, socket, args, 0x00002002);
	}

	public static boolean sendNaviList(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00002002);
	}

	/**
	 * Only builds the action-5 packet and returns it; the caller must write it, since no socket is
	 * taken.
	 */
	public static byte[] sendStartInput(int protocolVer, int start)
			throws IOException {
		byte[] pakectData = null;
		int isStart = start;

		byte[] funData = new byte[4];
		ByteBuffer byteBuffer = ByteBuffer.wrap(funData);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.putInt(isStart);

		pakectData = setSocketSendData(protocolVer, 5, funData);
		return pakectData;
	}

	public static boolean sendRestartNavi(int protocolVer, Socket socket,
			int restart) throws IOException {
		byte[] pakectData = null;
		int isStartNavi = restart;
		if (socket == null) {
			return false;
		}

		byte[] funData = new byte[4];
		ByteBuffer byteBuffer = ByteBuffer.wrap(funData);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.putInt(isStartNavi);
		// Action 0x2003 carrying the int as a 4-byte little-endian payload.
		pakectData = setSocketSendData(protocolVer, 0x00002003, funData);
		return write(socket, pakectData);
	}

	/**
	 * only for debug
	 */
	public static boolean sendIntoDebugMsg(int protocolVer, Socket socket,
			int data) throws IOException {
		byte[] pakectData = null;
		int intoDebug = data;
		if (socket == null) {
			return false;
		}

		byte[] funData = new byte[4];
		ByteBuffer byteBuffer = ByteBuffer.wrap(funData);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.putInt(intoDebug);
		pakectData = setSocketSendData(protocolVer, 0x00001006, funData);
		return write(socket, pakectData);
	}

	public static boolean sendTickToServer(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		// sendTickToServer and sendTickToClient share 0x3001 and produce identical packets.
		return sendData(protocolVer, socket, args, 0x00003001);
	}

	public static boolean sendTickToClient(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00003001);
	}

	public static boolean sendGetImeList(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		// sendGetImeList and sendImeList share 0x4001.
		return sendData(protocolVer, socket, args, 0x00004001);
	}

	public static boolean sendImeList(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00004001);
	}

	public static boolean sendSetIme(int protocolVer, Socket socket, String args)
			throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00004002);
	}

	/**
	 * funData is framed as is with action 6; null gives a packet with an empty payload.
	 */
	public static boolean sendRemoteTouchMsg(int protocolVer, Socket socket,
			byte[] funData) throws IOException {
		byte[] pakectData = null;
		if (socket == null) {
			return false;
		}

		pakectData = setSocketSendData(protocolVer, 0x0006, funData);
		return write(socket, pakectData);
	}

	public static boolean sendNaviDestianation(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00002004);
	}

	public static boolean sendNaviDestianationResult(int protocolVer,
			Socket socket, String args) throws IOException,
			UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00002004);
	}

	public static boolean sendNaviDestianationStart(int protocolVer,
			Socket socket, String args) throws IOException,
			UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00002005);
	}

	public static boolean sendPhoneInputStart(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x0007);
	}

	public static boolean sendPhoneInputEnd(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x0008);
	}

	public static boolean sendResetDevice(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x1003);
	}

	public static boolean getProductId(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0X1007);
	}

	public static boolean responeProductId(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0X1007);
	}

	/**
	 * Encodes args as UTF-16LE before framing; "ab" becomes 4 bytes and a 12-byte packet, and null
	 * args gives an 8-byte packet with length 0.
	 */
	private static boolean sendData(int protocolVer, Socket socket,
			String args, int action) throws IOException,
			UnsupportedEncodingException {
		byte[] funData = null;
		if (args != null) {
			// getBytes throws UnsupportedEncodingException only if the platform lacks UTF-16LE.
			funData = args.getBytes(Charset);
		}

		return sendData(protocolVer, socket, funData, action);
	}

	/**
	 * Byte overload, called directly by sendFileTransferStart, so file data is framed without
	 * string encoding.
	 */
	private static boolean sendData(int protocolVer, Socket socket,
			byte[] args, int action) throws IOException,
			UnsupportedEncodingException {
		byte[] pakectData = null;
		// A null socket returns false before any packet is built.
		if (socket == null) {
			return false;
		}

		byte[] funData = args;

		pakectData = setSocketSendData(protocolVer, action, funData);
		return write(socket, pakectData);
	}

	public static boolean sendAuthUser(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00005001);
	}

	public static boolean sendOwnerInfo(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00005006);
	}

	public static boolean sendAuthUserReady(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00005001);
	}

	public static boolean responeAuthUserSuccess(int protocolVer,
			Socket socket, String args) throws IOException,
			UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00005002);
	}

	public static boolean responeAuthUserFail(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00005003);
	}

	public static boolean sendAuthUserInput(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00005004);
	}

	public static boolean sendgetLastLoc(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00002006);
	}

	public static boolean responeLastLoc(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00002006);
	}

	// 请求进行文件传输
	public static boolean requstFileTransfer(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00006001);
	}

	// 回复板端可以开始传输
	public static boolean sendFileTransferReady(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00006002);
	}

	// 回复板端暂时不能传输文件
	public static boolean sendFileTransferUnReady(int protocolVer,
			Socket socket, String args) throws IOException,
			UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00006003);
	}

	// 回复板端可以开始传输文件数据
	public static boolean sendFileTransferStart(int protocolVer, Socket socket,
			byte[] args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00006004);
	}

	// 回复板端文件传输成功
	public static boolean sendFileTransferSuccess(int protocolVer,
			Socket socket, String args) throws IOException,
			UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00006005);
	}

	// 回复板端文件传输失败
	public static boolean sendFileTransferFail(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x00006006);
	}

	public static boolean sendSetOwner(Socket socket, String oldNum,
			String newNum) throws IOException, UnsupportedEncodingException {
		// The numbers are inserted between quotes as given, for example {"old":"1","new":"2"}; the
		// methods from here on use protocol version 1 regardless of the caller.
		String args = String.format(
				"{\"old\":\"%s\",\"new\":\"%s\"}", oldNum,newNum);
		return sendData(1, socket, args, 0x1008);
	}

	public static boolean responeSetOwnerSuccess(Socket socket, String args)
			throws IOException, UnsupportedEncodingException {
		return sendData(1, socket, args, 0x1009);
	}

	public static boolean responeSetOwnerFail(Socket socket, String args)
			throws IOException, UnsupportedEncodingException {
		return sendData(1, socket, args, 0x100a);
	}

	public static boolean sendAuthShowOwner(Socket socket, String args)
			throws IOException, UnsupportedEncodingException {
		return sendData(1, socket, args, 0x5008);
	}

	public static boolean sendAuthOwner(Socket socket, String phoneNum)
			throws IOException, UnsupportedEncodingException {
		// Sends the phone number as the plain UTF-16LE payload with action 0x5009.
		return sendData(1, socket, phoneNum, 0x5009);
	}

	public static boolean sendPoneLater(int protocolVer, Socket socket,
			String args) throws IOException, UnsupportedEncodingException {
		return sendData(protocolVer, socket, args, 0x5007);
	}

	public static boolean setNaviVoice(Socket socket, String voice)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, voice, 0x100b);
	}

	public static boolean getNaviVoice(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x100c);
	}
	
	public static boolean setNaviVoiceMode(Socket socket, String mode)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, mode, 0x100d);
	}

	public static boolean getNaviVoiceMode(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x100e);
	}

	public static boolean startGestureSwitchScen(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x7001);
	}

	public static boolean selectGestureScen(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x7002);
	}

	public static boolean setCarInfo(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		// setCarInfo (0x100f) and getCarInfo (0x1010) use adjacent ids.
		return sendData(1, socket, args, 0x100f);
	}

	public static boolean getCarInfo(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x1010);
	}

	public static boolean addUserInfo(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x7003);
	}

	public static boolean removeUserInfo(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x7005);
	}

	public static boolean modifyUserInfo(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x7004);
	}

	public static boolean getUserInfo(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x7006);
	}

	public static boolean sendSyncUserInfo(Socket socket, String json)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, json, 0x7009);
	}

	public static boolean getCarBaseInfo(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x1011);
	}

	public static boolean getWifi(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x1012);
	}
	
	public static boolean setUpdate(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x1014);
	}

	/**
	 * The Wi-Fi actions use 0x1012 to get, 0x1013 to set, 0x1015 to read the connected network and
	 * 0x1016 to disconnect, with 0x1014 used by setUpdate.
	 */
	public static boolean setWifi(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x1013);
	}

	public static boolean getConnectWifi(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x1015);
	}

	public static boolean setWifiDisConnect(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x1016);
	}

	public static boolean setImproveNaviVoice(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x700a);
	}

	public static boolean setDropNaviVoice(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x700b);
	}

	public static boolean setMapZoomIn(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		// Zoom in uses 0x700d and zoom out uses 0x700c.
		return sendData(1, socket, args, 0x700d);
	}

	public static boolean setMapZoomOut(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x700c);
	}

	public static boolean getMileage(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x1017);
	}

	public static boolean setPriendsPermission(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		// setPriendsPermission and setLookupLocationPermission both send 0x700e, and both getters
		// send 0x700f, so each pair produces identical packets.
		return sendData(1, socket, args, 0x700e);
	}

	public static boolean getPriendsPermission(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x700f);
	}

	public static boolean setVisitorPermission(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x7007);
	}

	public static boolean getVisitorPermission(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x7008);
	}

	public static boolean setBleUpdateMode(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x1018);
	}

	public static boolean scanWritePad(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		// The write pad actions use 0x8002 to 0x8005, following 0x8001 used by
		// getBluetoothVersion.
		return sendData(1, socket, args, 0x8002);
	}

	public static boolean bindWritePad(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x8003);
	}
	public static boolean queryBindWritePad(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x8004);
	}
	public static boolean cancelBindWritePad(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x8005);
	}

	public static boolean getBackCarMode(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x1019);
	}

	public static boolean openTouchCorrect(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x101a);
	}
	
	public static boolean setLookupLocationPermission(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x700e);
	}

	public static boolean getLookupLocationPermission(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x700f);
	}

	//获取蓝牙版本号
	public static boolean getBluetoothVersion(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x8001);
	}

	//设置服务器地址和端口
	public static boolean setServiceIp(Socket socket, String carserver,int port)
			throws UnsupportedEncodingException, IOException {
		// The port is formatted as a quoted string, so server "host" and port 8080 give
		// {"server":"host","port":"8080"}.
		String data = String.format(
						"{\"server\":\"%s\",\"port\":\"%s\"}",
						carserver,port);
		return sendData(1, socket, data, 0x101b);
	}

	public static boolean setAutoMapConfig(Socket socket, String args)
			throws UnsupportedEncodingException, IOException {
		return sendData(1, socket, args, 0x101f);
	}

	public static boolean getAutoMapConfig(Socket socket)
	            throws UnsupportedEncodingException, IOException {
	    	// A single space gives a 2-byte payload (0x20, 0x00) and a 10-byte packet, so the
	    	// length field is never 0.
	    	return sendData(1, socket, " ", 0x1020);
	}
	
    public static boolean setBackLightOff(Socket socket, int state)
			throws UnsupportedEncodingException, IOException {
    	// The int is formatted as a quoted string, for example {"backlight":"1"}.
    	String data = String.format(
				"{\"backlight\":\"%s\"}",
				state);
		return sendData(1, socket, data, 0x1021);
	}
	public static boolean getBackLightOff(Socket socket)
	            throws UnsupportedEncodingException, IOException {
	    	return sendData(1, socket, " ", 0x1022);
	}
    
}
