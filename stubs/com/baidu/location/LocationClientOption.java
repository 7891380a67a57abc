/*
 * Stand-in for the map vendor's location SDK (com.baidu.location): what a LocationClient reports:
 * whether it uses the satellite fix, the coordinates (bd09ll converts the fix to the map's; else
 * it stays as it is), whether it names the city ("all") and how often it reports (ms; under 1000
 * reports once).
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "";
    String addrType = "";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
