/*
 * Reads a power-off flag from a received frame: getPowerOffFlag returns true only when the payload
 * exists, the inherited len is above zero and byte 0 equals ENABLE.
 */
package com.yh.multimedia.communication.protocol;

public class FRAME_MMI_MESSAGE_PowerOffEvent extends FRAME_APP {
    public static final int DISABLE = 0;
    public static final int ENABLE = 1;

    public FRAME_MMI_MESSAGE_PowerOffEvent(int optype) {
        super(optype);
        functionID = 48;
        propertyID = 39;
    }

    public FRAME_MMI_MESSAGE_PowerOffEvent(FRAME_APP frame_app) {
        super(frame_app);
    }


    public boolean getPowerOffFlag() {
        boolean powerOffFlag = false;
        if(useBuf != null && len > 0) {
            if(useBuf[0] == ENABLE) {
            	powerOffFlag = true;
            }
        }
        return powerOffFlag;
    }
}
