/*
 * Widens signed values into the next larger type as unsigned, so byte -1 becomes 255.
 */
package com.yh.carcontrol.utils;

public class Unsign {
   
    public static int fromShort(short source) {
        return 0x0000ffff & (int) source;
    }
  
    public static short fromByte(byte source) {
        return (short) (0x00ff & (short) source);
    }

    public static long fromInt(int source) {
        return 0xffffffffL & (long) source;
    }


}
