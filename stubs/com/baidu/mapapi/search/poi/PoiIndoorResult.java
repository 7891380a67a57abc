/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.poi): indoor places. The stand-in has none; the
 * type exists for the listener.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
