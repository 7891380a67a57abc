/*
 * Stand-in for the map vendor's SDK (com.baidu.mapapi.map): something drawn on the map, kept by the
 * map that added it.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;
}
