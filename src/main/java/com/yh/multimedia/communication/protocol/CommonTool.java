/*
 * Static helpers that turn byte ranges into hex text for logging, and parse hex text back into
 * bytes.
 */
package com.yh.multimedia.communication.protocol;

public class CommonTool {
	/**
	 * Lowercase pairs, each followed by a space, with CRLF after every 32nd byte and once more at
	 * the end.
	 */
	public static String ByteArraytoHexString(byte[] input, int len) {
		String debugOut = new String();
		for (int i = 0; i < len; i++) {
			debugOut += String.format("%02x ", (input[i]&0xff));
			if ((i + 1) % 32 == 0)
				debugOut += "\r\n";
		}
		debugOut += "\r\n";
		return debugOut;
	}
	public static String ByteArraytoHexStringNoNextLine(byte[] input, int len) {
		String debugOut = new String();
		for (int i = 0; i < len; i++) {
			debugOut += String.format("%02x ", (input[i]&0xff));
		}
		return debugOut;
	}
	/**
	 * Ranged variants clamp the end to the array length and emit bare pairs; ByteArrayToHexString4
	 * with a start argument does the same in uppercase.
	 */
	public static String ByteArraytoHexString(byte[] input, int start, int len) {
		String debugOut = new String();
		int stop = (start + len) < input.length ? start + len : input.length;

		for (int i = start; i < stop; i++) {
			debugOut += String.format("%02x", (input[i]&0xff));
		}
		return debugOut;
	}


	public static String ByteArrayToHexString4(byte[] input, int start, int len) {
		String result = "";
		String hex;

		int stop = (start + len) < input.length ? start + len : input.length;
		for (int i = start; i < stop; i++) {
			hex = String.format("%02X", input[i]&0xff);
			result += hex;
		}
		return result;
	}

	/**
	 * Uppercase, with a dash after each group of four bytes but not at the end; six bytes give
	 * e.g. 0A0B0C0D-0E0F, and ByteArrayToHexString2 groups by two instead.
	 */
	public static String ByteArrayToHexString4(byte[] input, int len) {
		String debugOut = new String();

		for (int i = 0; i < len; i++) {
			debugOut += String.format("%02X", (input[i]&0xff));
			if ((i % 4 == 3) && (i != (len - 1))) {
				debugOut += "-";
			}
		}
		return debugOut;
	}

	public static String ByteArrayToHexString2(byte[] input, int len) {
		String debugOut = new String();

		for (int i = 0; i < len; i++) {
			debugOut += String.format("%02X", (input[i]&0xff));
			if ((i % 2 == 1) && (i != (len - 1))) {
				debugOut += "-";
			}
		}
		return debugOut;
	}
	

	
	
	// 将十六进制的字符串转换成数组
	public static byte[] HexStringToByteArray(String input) {
		// Odd-length input yields null; each two-character pair is parsed in base 16, so a non-hex
		// pair throws NumberFormatException.
		byte[] msg = null;
		//判断输入的字符串的位数是否为偶数
		if((input.length()%2)!=0)//是奇数
		{
			return null;
		}
		
		msg = new byte[input.length()/2];
		for (int i = 0; i < input.length(); i+=2) {
			msg[i != 0 ? i / 2 : i] = (byte) Integer.parseInt(input.substring(i, i + 2), 16);
		}
		return msg;
	}
	
	
	public static String byteArraytoHexStringWithSpace(byte[] input, int start, int len) {
		String debugOut = new String();
		
		if(input == null){
			return debugOut;
		}
		
		int stop = (start + len) < input.length ? start + len : input.length;

		for (int i = start; i < stop; i++) {
			debugOut += String.format("%02x ", (input[i]&0xff));
			// The break follows the absolute index, not the offset from start, so with start 30 it
			// comes after two bytes.
			if ((i + 1) % 32 == 0)
				debugOut += "\r\n";
		}
		return debugOut;
	}
}
