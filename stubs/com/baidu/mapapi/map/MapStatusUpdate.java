/*
 * Stand-in for the map vendor's SDK (com.baidu.mapapi.map): a change of the map's status, applied to
 * the current status and the map view's size in pixels.
 */
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current, int width, int height);
}
