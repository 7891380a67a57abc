/*
 * Builds the outgoing payload that shows a text string, such as a song name, on the car side.
 * setChar stores the text; getSendFrame, when OPType is 12, runs showSongNametoCar to encode it
 * into charBuffer and charSize, and sends that instead of the arguments it receives. Each encoding
 * overwrites both fields.
 */
package com.yh.multimedia.communication.protocol;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class FRAME_MMI_MESSAGE_CharUpdateEvent extends FRAME_APP {
	private byte[] charBuffer;
	private byte charSize;
	private String charString = "";

	public FRAME_MMI_MESSAGE_CharUpdateEvent(int optype) {
		super(optype);
		functionID = 48;
		propertyID = 38;
	}

	public FRAME_MMI_MESSAGE_CharUpdateEvent(FRAME_APP frame_app) {
		super(frame_app);
	}

	public void setChar(String str) {
		charString = str;
	}

	@Override
	public ByteBuffer getSendFrame(byte[] useBuf, int len) {
		byte[] data = new byte[]{};
		// Any other OPType sends an empty payload with charSize as last set.
		if (OPType == 12 && showSongNametoCar(charString)) {
			data = charBuffer;
		}
		return super.getSendFrame(data, charSize);
	}

	@SuppressLint("NewApi") 
	public boolean showSongNametoCar(String name) {
		boolean ret = false;
		charSize = 0;
		if (name == null) {
			return ret;
		}
		
		int sum = 0;
		int validByteSize = 0;
		byte[] utf8Buf = new byte[124];
		byte[] utf8BufTemp = name.getBytes(Charset.forName("UTF-8"));
		int index = 0;
		
		if(utf8BufTemp == null){
			return ret;
		}
		
		// at most 24 bytes of the name are sent
		if (utf8BufTemp.length > 24) {
			validByteSize = 24;
		} else {
			validByteSize = utf8BufTemp.length;
		}
		
		// 移除null 字符后面的不显示字符
		while (index < validByteSize) {
			if (utf8BufTemp[index] == 0) {
				break;
			} else {
				index++;
			}
		}
		System.arraycopy(utf8BufTemp, 0, utf8Buf, 0, validByteSize);
		// Counting one byte past the text takes in its terminating zero, which utf8Buf already
		// holds past the copied bytes; validByteSize then becomes header byte 1.
		index++;
		validByteSize = index + 8;
		byte key = 0;
		
		// checksum seed depends on the frame length
		if (validByteSize == 13) {
			key = (byte) 0xcd;
		} else if(validByteSize == 14) {
			key = (byte) 0xda;
		} else if(validByteSize == 15) {
			key = (byte) 0xe8;
		} else if(validByteSize == 16) {
			key = (byte) 0xf7;
		} else if(validByteSize == 17) {
			key = (byte) 0x7;
		} else if(validByteSize == 18) {
			key = (byte) 0x18;
		} else if(validByteSize == 19) {
			key = (byte) 0x2a;
		} else if(validByteSize == 20) {
			key = (byte) 0x3d;
		} else if(validByteSize == 21) {
			key = (byte) 0x51;
		} else if(validByteSize == 22) {
			key = (byte) 0x66;
		} else if(validByteSize == 23) {
			key = (byte) 0x7c;
		} else if(validByteSize == 24) {
			key = (byte) 0x93;
		} else if(validByteSize == 25) {
			key = (byte) 0xab;
		} else if(validByteSize == 26) {
			key = (byte) 0xc4;
		} else if(validByteSize == 27) {
			key = (byte) 0xde;
		} else if(validByteSize == 28) {
			key = (byte) 0xf9;
		} else if(validByteSize == 29) {
			key = (byte) 0x15;
		} else if(validByteSize == 30) {
			key = (byte) 0x32;
		} else if(validByteSize == 31) {
			key = (byte) 0x50;
		} else if(validByteSize == 32) {
			key = (byte) 0x6f;
		} else if(validByteSize == 33) {
			key = (byte) 0x8f;
		} else if(validByteSize == 34) {
			key = (byte) 0xb0;
		} else if(validByteSize == 35) {
			key = (byte) 0xd2;
		} else if(validByteSize == 36) {
			key = (byte) 0xf5;
		} else if(validByteSize == 37) {
			key = (byte) 0x19;
		} else if(validByteSize == 38) {
			key = (byte) 0x3e;
		} else if(validByteSize == 39) {
			key = (byte) 0x64;
		}
		byte[] canBytes = new byte[1024];

		// valuingBits counts payload bytes after the 8-byte header, starting with '!', 'S' and the
		// first text byte; each time it reaches a multiple of 8, a marker worth count / 8 + 33 is
		// inserted and i-- retries the same text byte. Example: "hello" gives index 6 and
		// validByteSize 14; its six bytes bring the count to 8, the trailing check adds marker 34,
		// and the checksum makes charSize 18.
		int valuingBits = 2;
		canBytes[0] = (byte) 0x10;
		canBytes[1] = (byte) validByteSize;
		canBytes[2] = (byte) 0x03;
		canBytes[3] = (byte) 0x26;
		canBytes[4] = (byte) 0x00;
		canBytes[5] = (byte) 0x8;
		canBytes[6] = (byte) 0x1;
		canBytes[7] = (byte) (index + 1);
		int insertByte = 8;
		sum = key;
		for (int i = 0; i < index; i++) {
			if (i == 0) {
				canBytes[insertByte++] = (byte) '!';
				canBytes[insertByte++] = (byte) 'S';
				canBytes[insertByte++] = utf8Buf[i];
				valuingBits = 3;
				sum += utf8Buf[i];
			} else {
				if (valuingBits % 8 == 0) {
					canBytes[insertByte++] = (byte) (valuingBits / 8 + 33);
					valuingBits++;
					i--;
				} else {
					canBytes[insertByte++] = utf8Buf[i];
					sum += utf8Buf[i];
					valuingBits++;
				}
			}
		}
		if (valuingBits % 8 == 0)
			canBytes[insertByte++] = (byte) (valuingBits / 8 + 33);
		// The checksum is the bitwise NOT of the low byte of the seed plus the signed text bytes;
		// header, '!', 'S' and markers are not summed.
		sum &= 0xff;
		canBytes[insertByte++] = (byte) ~sum;
		charBuffer = canBytes;
		charSize = (byte) insertByte;
		ret = true;
		return ret;
	}

}
