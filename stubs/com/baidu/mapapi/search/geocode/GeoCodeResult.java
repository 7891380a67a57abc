/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.geocode): an address's point. The app asks
 * for none, so the stand-in never makes one; the type exists for the listener.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
