/*
 * Finds frames in received bytes: a 0x10 0x03 marker, three header bytes, a 13-bit body length,
 * the body and a checksum byte. Each valid frame is parsed into a FRAME_APP and posted to the
 * SerialPortManager; the returned index is where an incomplete frame starts, or -1 if none does.
 */
package com.yh.multimedia.communication.protocol;

import com.yh.multimedia.communication.serial.SerialPortManager;

import java.nio.ByteBuffer;

public class ClassHardwareNetRule {
	public static int EasyProcessNetData(ByteBuffer readbuff, SerialPortManager manager){
	    int size = readbuff.position();

	    int base_size = 7;
	    
	    int i = 0; 
	    while(i < size){
	    	if((readbuff.get(i)&0xff) == FRAME_APP.AFX_COMM_PHYLAYER_ID1){
	            if(i+1 < size){
	                if((readbuff.get(i+1)&0xff) == FRAME_APP.AFX_COMM_PHYLAYER_ID2){
	                	if(i + base_size > size){
	                		return i;
	                	}

	                	// Only the low 13 bits count, since senders put inverted size bits in the
	                	// top three; e.g. bytes 0x60 0x04 give 4, making a 12-byte frame.
	                	int bobysize = (readbuff.get(i+5) & 0x1f) << 8 | (readbuff.get(i+6) & 0xff);
	                	
	                	if(bobysize <= FRAME_APP.AFX_COMM_APPBUFF_SIZE){
	                		if(i+base_size +bobysize + 1> size){
	                			return i;
	                		}
	                		
	                		if(checkSum(readbuff.array(), i, i + base_size +bobysize + 1)){	                			
	                			int FrameSize = base_size+bobysize+1;
	                			FRAME_APP app = new FRAME_APP();
	                			app.ParseRecvFrame(readbuff, i, FrameSize);
	                			manager.PostToHandle(app);
	                			
	                			// Together with the loop's i++ this lands on the byte after the
	                			// checksum; a failed checksum instead moves on by one byte.
	                			i += FrameSize - 1;
	                		}
	                			                		
	                	}
	                }
	            }else{
	            	return i;
	            }
	            
	        }
	    	
	    	i++;
	    }


	    return -1;
	}
	
	public static boolean checkSum(byte[] data, int strat, int end){
		byte sum = 0;
		for(int i = strat + 2; i < end - 1; i++){
			sum += (data[i]& 0xff);
		}
		
		if(data[end-1] == sum){
			return true;		
		}
		
		return false;
	}
	
	public static byte getSum(byte[] data, int size){
		Integer sum = 0;
		for(int i = 2; i < size; i++){
			sum += (data[i] > 0 ? data[i] : data[i] + 256)&0xff;
		}
		
		return sum.byteValue();
	}
}
