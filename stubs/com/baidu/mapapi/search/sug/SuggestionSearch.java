/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.sug): suggests the stand-in's places (see
 * core.Place) in the city that match what is typed, from the main looper; none gives
 * RESULT_NOT_FOUND and no list.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.SearchBase;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch extends SearchBase<OnGetSuggestionResultListener> {
    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        setListener(listener);
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (Place place : Place.find(option.keyword, option.city)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.city = place.city;
            info.district = place.district;
            info.pt = place.location;
            suggestions.add(info);
        }
        final SuggestionResult result = new SuggestionResult(suggestions.isEmpty() ? null : suggestions);
        answer(listener -> listener.onGetSuggestionResult(result));
        return true;
    }
}
