/*
 * Helpers that format byte arrays as hex text for logging, and parse an even-length hex string
 * back into bytes. Each formatter masks with 0xff so a negative byte prints as two digits; for
 * example, -1 prints as "ff". The variants differ in case, separators, line breaks, byte order and
 * whether a start offset is taken.
 */
package com.lanmerel.sck.ble;

public class CommonTool {

	public static String  ByteArraytoHexString(byte[] input, int len)
	{
		String debugOut = new String();
		
		for (int i = 0; i < len; ++i)
		{
			// Without the mask, sign extension would turn byte -1 into the int -1, and the output
			// would be "ffffffff".
			debugOut += String.format("%02x ", (int)(input[i] & 0xff));
			// Adds a CRLF after each 32nd byte, so a 64-byte input yields two full lines plus the
			// trailing CRLF.
			if ((i+1) % 32 == 0)
			{
				debugOut += "\r\n";
			}
		}
		debugOut += "\r\n";
		return debugOut;
	}
	
	
	public static String  ByteArraytoHexStringNoSpace(byte[] input, int len)
	{
		String debugOut = new String();
		
		for (int i = 0; i < len; ++i)
		{
			debugOut += String.format("%02x", (int)(input[i] & 0xff));
			if ((i+1) % 32 == 0)
			{
				debugOut += "\r\n";
			}
		}
		debugOut += "\r\n";
		return debugOut;
	}
	
	public static String ByteArraytoHexStringReverseNoSpace(
			byte[] input, int len) {
		String debugOut = new String();

		// Walks from the last byte to the first, so {0x01, 0x02} becomes "0201\r\n".
		for (int i = len - 1; i >= 0; --i) {
			debugOut += String.format("%02x", (int) (input[i] & 0xff));
		}
		debugOut += "\r\n";
		return debugOut;
	}
	
	public static String  ByteArraytoHexStringNoNextLine(byte[] input, int len)
	{
		String debugOut = new String();
		
		for (int i = 0; i < len; ++i)
		{
			debugOut += String.format("%02x ", (int)(input[i] & 0xff));
			
		}

		return debugOut;
	}
	//三个参数的方法，带start和length
	public static String  ByteArraytoHexString(byte[] input, int start, int length)
	{
		String debugOut = new String();
		
		int end=0;
		
		// The end is clamped to the array length. With start 2, length 10 and an 8-byte array, end
		// is 8 and six bytes are printed.
		if((start+length) < input.length){
			end=start+length;
		}else{
			end=input.length;
		}
		
		for (int i = start; i < end; ++i)
		{
			debugOut += String.format("%02x", (int)(input[i] & 0xff));
		}
		return debugOut;
	}
	
	
	
	public  static String ByteArrayToHexString4(byte[] input,int start,int length) 
	{
		String debugOut = "";
		int end=0;
		
		if((start+length) < input.length){
			end=start+length;
		}else{
			end=input.length;
		}
		for (int i = start; i < end; ++i)
		{
			debugOut += String.format("%02X", (int) (input[i] & 0xff));
		}
				    
		return debugOut;
	}

	//两个参数的方法
	
	public  static String ByteArrayToHexString4(byte[] input,int length) 
	{
		String debugOut = new String();
		for (int i = 0; i < length; i++) {
			debugOut += String.format("%02X", (int) (input[i] & 0xff));
			// Puts a dash after every fourth byte except the last, so six bytes give
			// "01020304-0506".
			if (i % 4 == 3 && i != length-1)
				debugOut += "-";
		}

		return debugOut;
	}

	
	
	public static String ByteArrayToHexString2(byte[] input, int length) 
	{
		String debugOut = new String();
		for (int i = 0; i < length; i++) {
			debugOut += String.format("%02X", (int) (input[i] & 0xff));
			// Puts a dash after every second byte except the last, so {0xAB, 0xCD, 0xEF} gives
			// "ABCD-EF".
			if (i % 2 == 1 && i != length-1)
				debugOut += "-";
		}

		return debugOut;
	}
	public static byte[] HexStringToByteArray(String input)
	{ 
		// An odd-length string returns null. Non-hex characters make Integer.parseInt throw
		// NumberFormatException.
		if(input.length()%2!=0){
			return null;
		}else{
			byte[] msg = new byte[input.length()/2];
			for (int i = 0; i < input.length();)
			{
			
				// Both branches store at i/2, because 0/2 is 0. "0aff" gives {0x0a, (byte)0xff}.
				if(i==0)
				{
					msg[i] = (byte) Integer.parseInt(input.substring(i, i+2),16);
					
				}else{
					
					msg[i/2] = (byte) Integer.parseInt(input.substring(i, i+2),16);
				}
				i+=2;
			}
			return msg;
					
		}	
		
	}
	public static String  byteArraytoHexStringWithSpace(byte[] input, int start, int length)
	{
		String debugOut = new String();
		 int end =0;
		// A null array yields an empty string rather than an exception.
		if(input !=null){
			  if((start+length) < input.length){
					end=start+length;
				}else{
					end=input.length;
				}
			for (int i = start; i < end; ++i)
			{
				debugOut += String.format("%02x ", (int)(input[i] & 0xff));
				if ((i+1) % 32 == 0)
				{
					debugOut += "\r\n";
				}
			}
			return debugOut;
		}else{
		return debugOut;
		}
		
	}
}
