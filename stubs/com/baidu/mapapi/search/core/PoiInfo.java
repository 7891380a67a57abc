/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.core): a place in a search
 * result.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public enum POITYPE {
        POINT, BUS_LINE
    }

    public String uid;
    public String name;
    public String address;
    public String city;
    public LatLng location;
    public POITYPE type;
}
