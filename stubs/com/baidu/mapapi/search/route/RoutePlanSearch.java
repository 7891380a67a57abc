/*
 * Stand-in for the map vendor's search SDK (com.baidu.mapapi.search.route): there are no roads here, so a drive is
 * the straight line between its nodes, its length the great-circle distance and its duration
 * that length at a fixed 40 km/h (whatever the policy). It answers from the main looper;
 * a node without a location answers RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchBase;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch extends SearchBase<OnGetRoutePlanResultListener> {
    private static final double METRES_PER_SECOND = 40 / 3.6;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        setListener(listener);
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result;
        if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
            result = new DrivingRouteResult(null);
        } else {
            double metres = DistanceUtil.getDistance(option.from.location, option.to.location);
            result = new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(
                    Arrays.asList(option.from.location, option.to.location), (int) Math.round(metres),
                    (int) Math.round(metres / METRES_PER_SECOND))));
        }
        final DrivingRouteResult answer = result;
        answer(listener -> listener.onGetDrivingRouteResult(answer));
        return true;
    }
}
