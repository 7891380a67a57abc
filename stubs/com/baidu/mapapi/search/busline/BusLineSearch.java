/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.busline): the stand-in's places (see
 * core.Place) hold no bus lines, so every search answers RESULT_NOT_FOUND from the main looper.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchBase;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

public class BusLineSearch extends SearchBase<OnGetBusLineSearchResultListener> {
    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        setListener(listener);
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        final BusLineResult result = new BusLineResult();
        result.error = ERRORNO.RESULT_NOT_FOUND;
        answer(listener -> listener.onGetBusLineResult(result));
        return true;
    }
}
