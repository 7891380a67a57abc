/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.geocode): names a point after the nearest of
 * the stand-in's places (see core.Place), listing those within 1 km nearest first, and answers
 * from the main looper.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchBase;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder extends SearchBase<OnGetGeoCoderResultListener> {
    private static final double NEARBY_RADIUS = 1000;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        setListener(listener);
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        Place nearest = Place.nearest(option.location);
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        component.city = nearest.city;
        component.district = nearest.district;
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Place place : Place.nearby(null, option.location, NEARBY_RADIUS)) {
            pois.add(place.toPoiInfo());
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, nearest.address, component, pois);
        answer(listener -> listener.onGetReverseGeoCodeResult(result));
        return true;
    }
}
