package com.yh.library.utils;

import com.yh.multimedia.communication.protocol.CommonTool;

/**
 * CRC-16/XMODEM (polynomial 0x1021, initial value 0) over update files, and the byte helpers
 * that read their header.
 */
public class CRC16 {

	/** Lower-case hex, two digits a byte: {0xa5, 0x5a} gives "a55a". */
	public static String bytesToHexString(byte[] src) {
		return CommonTool.ByteArraytoHexString(src, 0, src.length);
	}

	/** Two bytes, high byte first. */
	public static int bytesToInt(byte[] src) {
		return ((src[0] & 0xff) << 8) | (src[1] & 0xff);
	}

	public static int caluCRC(byte[] data, int offset, int length) {
		int crc = 0;
		for (int i = offset; i < offset + length; i++) {
			crc ^= (data[i] & 0xff) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xffff;
	}
}
