/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.poi): searches the stand-in's places (see
 * core.Place) and answers the listener from the main looper. A city search that finds nothing
 * in the city but something elsewhere answers AMBIGUOUS_KEYWORD with those cities; a nearby
 * search lists the nearest first; nothing found answers RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchBase;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch extends SearchBase<OnGetPoiSearchResultListener> {
    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        setListener(listener);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<Place> found = Place.find(option.keyword, option.city);
        if (found.isEmpty()) {
            Map<String, Integer> cities = new LinkedHashMap<String, Integer>();
            for (Place place : Place.find(option.keyword, null)) {
                cities.merge(place.city, 1, Integer::sum);
            }
            List<CityInfo> suggestions = new ArrayList<CityInfo>();
            for (Map.Entry<String, Integer> city : cities.entrySet()) {
                suggestions.add(new CityInfo(city.getKey(), city.getValue()));
            }
            if (!suggestions.isEmpty()) {
                deliver(new PoiResult(ERRORNO.AMBIGUOUS_KEYWORD, null, suggestions));
                return true;
            }
        }
        deliver(found, option.pageNum, option.pageCapacity);
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        deliver(Place.nearby(option.keyword, option.location, option.radius), option.pageNum, option.pageCapacity);
        return true;
    }

    private void deliver(List<Place> found, int pageNum, int pageCapacity) {
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Place place : Place.page(found, pageNum, pageCapacity)) {
            pois.add(place.toPoiInfo());
        }
        deliver(pois.isEmpty() ? new PoiResult(ERRORNO.RESULT_NOT_FOUND, null, null)
                : new PoiResult(ERRORNO.NO_ERROR, pois, null));
    }

    private void deliver(final PoiResult result) {
        answer(listener -> listener.onGetPoiResult(result));
    }
}
