/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.busline): receives bus line results.
 */
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
    void onGetBusLineResult(BusLineResult result);
}
