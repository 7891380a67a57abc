/*
 * Stand-in for the map vendor's SDK (com.baidu.mapapi.model): a point in the map's coordinates
 * (bd09ll), latitude first.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
