/*
 * Turns Baidu search results into AddressInfo lists for display, adding each entry's distance from
 * the saved user location in kilometres, rounded to one decimal. A POI result that contains a bus
 * line is not converted; instead it starts a bus line search on the activity. busLineResultFormat
 * converts the stations of a BusLineResult in the same way.
 */
package com.yh.carcontrol.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.model.data.DataPreferences;
import com.yh.carcontrol.view.base.BdActivity;
import com.yh.log.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BDSearchUtils
{
    public static ArrayList<AddressInfo> poiResultFormat(BdActivity activity, PoiResult result)
    {
        // Read once per call from preferences, which GetYHLocation writes on every location fix.
        AddressInfo localLoc = DataPreferences.getLocLoction(activity);

        List<PoiInfo> poiInfosList = result.getAllPoi();
        Log.e("poiResultFormat size %s" , poiInfosList != null ? poiInfosList.size() : 0);
        ArrayList<AddressInfo> adds = new ArrayList<>();
        // A null POI list yields an empty list, not null.
        if (poiInfosList != null)
        {
            for (int i = 0; i < poiInfosList.size(); i++)
            {
                PoiInfo poiInfo = poiInfosList.get(i);
                // The first bus line entry stops the loop and returns null, discarding the entries
                // built so far, so callers must treat null as a pending bus line search.
                if(poiInfo.type == PoiInfo.POITYPE.BUS_LINE)
                {
                    activity.searchBusLine(new BusLineSearchOption().city(poiInfo.city).uid(poiInfo.uid));
                    return null;
                }
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setName(poiInfo.name);
                addressInfo.setCity(poiInfo.city);
                addressInfo.setDetailAddr(poiInfo.address);
                addressInfo.setLat(poiInfo.location.latitude);
                addressInfo.setLng(poiInfo.location.longitude);
                // Metres are divided by 1000, and HALF_UP at one decimal turns 1260 m into 1.26
                // and then 1.3 km.
                double dis = DistanceUtil.getDistance(new LatLng(localLoc.getLat(), localLoc.getLng()), poiInfo.location) / 1000;
                addressInfo.distance = new BigDecimal(dis).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                adds.add(addressInfo);
            }
            return adds;
        }
        return adds;
    }
    public static ArrayList<AddressInfo> busLineResultFormat(BdActivity activity, BusLineResult busLineResult)
    {
        List<BusLineResult.BusStation> busStations = busLineResult.getStations();
        ArrayList<AddressInfo> adds = new ArrayList<>();
        for(BusLineResult.BusStation busStation : busStations)
        {
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.setName(busStation.getTitle());
            // Stations get no city, and the detail address holds the bus line name.
            addressInfo.setDetailAddr(busLineResult.getBusLineName());
            addressInfo.setLat(busStation.getLocation().latitude);
            addressInfo.setLng(busStation.getLocation().longitude);
            // Preferences are read again for every station rather than once per call.
            AddressInfo localLoc = DataPreferences.getLocLoction(activity);
            double dis = DistanceUtil.getDistance(new LatLng(localLoc.getLat(), localLoc.getLng()), busStation.getLocation()) / 1000;
            addressInfo.distance = new BigDecimal(dis).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            adds.add(addressInfo);
        }
        return adds;
    }
}
