/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.core): a city where a keyword
 * found places, and how many.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
    public final String city;
    public final int num;

    public CityInfo(String city, int num) {
        this.city = city;
        this.num = num;
    }
}
