/*
 * Stand-in for the map vendor's SDK (com.baidu.mapapi.map): the status changes the app asks for.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : status.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return newMapStatus(new MapStatus.Builder().target(target).build());
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return newMapStatus(new MapStatus.Builder().zoom(zoom).build());
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, current.zoom + amount);
            }
        };
    }

    /** Centres the box and takes the closest zoom at which it fits the view. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                LatLng center = bounds.getCenter();
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                double latSpan = (bounds.northeast.latitude - bounds.southwest.latitude)
                        / Math.cos(Math.toRadians(center.latitude));
                double span = Math.max(Math.max(lngSpan, latSpan), 1e-9);
                float zoom = width > 0 && height > 0
                        ? (float) Math.floor(BaiduMap.log2(Math.min(width, height) * BaiduMap.DEGREES_AT_ZOOM_0 / span))
                        : current.zoom;
                return new MapStatus(center, zoom);
            }
        };
    }
}
