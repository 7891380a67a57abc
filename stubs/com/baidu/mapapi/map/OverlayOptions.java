/*
 * Stand-in for the map vendor's SDK (com.baidu.mapapi.map): the description from which the map makes
 * an overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
