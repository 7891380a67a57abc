/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.poi): a place's details. The app asks for none,
 * so the stand-in never makes one; the type exists for the listener.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
