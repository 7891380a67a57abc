/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.busline): the bus line (a place's uid) and
 * its city.
 */
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {
    String city;
    String uid;

    public BusLineSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public BusLineSearchOption uid(String uid) {
        this.uid = uid;
        return this;
    }
}
