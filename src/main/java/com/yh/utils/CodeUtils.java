package com.yh.utils;

import com.yh.multimedia.communication.protocol.CommonTool;

public class CodeUtils {

	/** Lower-case hex, two digits a byte. */
	public static String encodeHexStr(byte[] data) {
		return CommonTool.ByteArraytoHexString(data, 0, data.length);
	}
}
