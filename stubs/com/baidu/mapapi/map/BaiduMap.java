/*
 * Stand-in for the map vendor's SDK (com.baidu.mapapi.map): the map behind a MapView, without
 * tiles or a renderer. It keeps the status (centre and zoom), the overlays, the info window, the
 * location layer's configuration and data, and the listeners. Setting the status calls the
 * status-change listener's start, change and finish at once; animating calls start at once and
 * change and finish from the main looper. Drags on the view pan the map and taps reach the marker
 * and my-location click listeners, through a flat projection around the centre.
 */
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    /** Degrees of longitude that 1 pixel spans at zoom 0 (a 256-pixel world). */
    static final double DEGREES_AT_ZOOM_0 = 360.0 / 256;
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private OnMapStatusChangeListener statusListener;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnMyLocationClickListener myLocationClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStart();
        apply(update);
        changeFinish();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStart();
        apply(update);
        handler.post(this::changeFinish);
    }

    private void apply(MapStatusUpdate update) {
        MapStatus next = update.apply(status, view.getWidth(), view.getHeight());
        status = new MapStatus(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        view.requestLayout();
    }

    void changeStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    void changeFinish() {
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private double degreesPerPixel() {
        return DEGREES_AT_ZOOM_0 / Math.pow(2, status.zoom);
    }

    /** Where a point lies on the view, in pixels. */
    PointF toScreen(LatLng point) {
        double perPixel = degreesPerPixel();
        double latPerPixel = perPixel * Math.cos(Math.toRadians(status.target.latitude));
        return new PointF((float) (view.getWidth() / 2.0 + (point.longitude - status.target.longitude) / perPixel),
                (float) (view.getHeight() / 2.0 - (point.latitude - status.target.latitude) / latPerPixel));
    }

    /** A drag by (dx, dy) pixels moves the centre the other way. */
    void panBy(float dx, float dy) {
        double perPixel = degreesPerPixel();
        double latPerPixel = perPixel * Math.cos(Math.toRadians(status.target.latitude));
        status = new MapStatus(new LatLng(status.target.latitude + dy * latPerPixel,
                status.target.longitude - dx * perPixel), status.zoom);
        view.requestLayout();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void touch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** The topmost marker within the radius takes the tap; else the location layer's point. */
    void tap(float x, float y, float radius) {
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && near(((Marker) overlay).position, x, y, radius)
                    && (hit == null || overlay.zIndex >= hit.zIndex)) {
                hit = (Marker) overlay;
            }
        }
        if (hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit)) {
            return;
        }
        if (myLocationEnabled && locationData != null && myLocationClickListener != null
                && near(new LatLng(locationData.latitude, locationData.longitude), x, y, radius)) {
            myLocationClickListener.onMyLocationClick();
        }
    }

    private boolean near(LatLng point, float x, float y, float radius) {
        PointF p = toScreen(point);
        return Math.hypot(p.x - x, p.y - y) <= radius;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void toTop(Overlay overlay) {
        overlays.remove(overlay);
        overlays.add(overlay);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return locationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Kept for the app; the stand-in's markers are not dragged. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    /** After the view is destroyed the map forgets its overlays and calls no listener. */
    void destroy() {
        clear();
        statusListener = null;
        touchListener = null;
        markerClickListener = null;
        markerDragListener = null;
        myLocationClickListener = null;
    }
}
