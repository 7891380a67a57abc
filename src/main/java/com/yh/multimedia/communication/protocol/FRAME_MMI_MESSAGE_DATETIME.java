/*
 * Reads a received date and time frame whose byte 0 selects the layout. DATE_EVENT holds year,
 * month and day in bytes 1 to 3, and TIME_EVENT holds hour, minute and second in bytes 1 to 3.
 * DATE_TIME_EVENT holds the date in bytes 1 to 3 and the time in bytes 4 to 6. Each getter returns
 * the raw byte, or 0 when the layout lacks that field.
 */
package com.yh.multimedia.communication.protocol;

public class FRAME_MMI_MESSAGE_DATETIME extends FRAME_APP {

    public static final int DATE_EVENT = 0;
    public static final int TIME_EVENT = 1;
    public static final int DATE_TIME_EVENT = 2;

    public FRAME_MMI_MESSAGE_DATETIME() {
        functionID = 48;
        propertyID = 35;
    }

    public FRAME_MMI_MESSAGE_DATETIME(FRAME_APP app) {
        super(app);
    }

    public byte getHour() {
        byte hour = 0;
        if(useBuf[0] == TIME_EVENT) {
            hour = useBuf[1];
        } else if(useBuf[0] == DATE_TIME_EVENT) {
            hour = useBuf[4];
        }
        return hour;
    }

    public byte getMinute() {
        byte minute = 0;
        if(useBuf[0] == TIME_EVENT) {
            minute = useBuf[2];
        } else if(useBuf[0] == DATE_TIME_EVENT) {
            minute = useBuf[5];
        }
        return minute;
    }

    public byte getSecond() {
        byte second = 0;
        if(useBuf[0] == TIME_EVENT) {
            second = useBuf[3];
        } else if(useBuf[0] == DATE_TIME_EVENT) {
            second = useBuf[6];
        }
        return second;
    }
    
    public byte getYear() {
        byte mYear = 0;
        if(useBuf[0] == DATE_EVENT || useBuf[0] == DATE_TIME_EVENT) {
            mYear = useBuf[1];
        }
        return mYear;
    }
    
    public byte getMonth() {
        byte month = 0;
        if(useBuf[0] == DATE_EVENT || useBuf[0] == DATE_TIME_EVENT) {
            month = useBuf[2];
        }
        return month;
    }
    
    public byte getDay() {
        byte day = 0;
        if(useBuf[0] == DATE_EVENT || useBuf[0] == DATE_TIME_EVENT) {
            day = useBuf[3];
        }
        return day;
    }
    
    public int getTypeItem() {
    	return useBuf[0];
    }
}
