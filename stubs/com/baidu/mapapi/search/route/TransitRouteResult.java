/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.route): a transit route. The app plans none, so
 * the stand-in never makes one; the type exists for the listener.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
