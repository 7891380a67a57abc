package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.library.utils.UpLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map (IWantToGoFragment) with my position, the car's, a dragged pin and zoom. */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /** The phone's GPS has a fix there (WGS-84), which the location stand-in reports. */
    static void phoneAt(AppDriver app, double lat, double lng) {
        shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    static LatLng onMap(double lat, double lng) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
    }

    private BaiduMap map() {
        return ((MapView) app.view(R.id.bmapView)).getMap();
    }

    private void assertCentre(LatLng expected) {
        app.until("the map centres on " + expected.latitude + "," + expected.longitude, () -> {
            LatLng centre = map().getMapStatus().target;
            return Math.abs(centre.latitude - expected.latitude) < 1e-6 && Math.abs(centre.longitude - expected.longitude) < 1e-6;
        });
    }

    @Test
    public void myPositionTheCarsPositionADraggedPinAndZoom() throws Exception {
        phoneAt(app, 22.8190, 108.3250);
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        assertCentre(onMap(22.8190, 108.3250));
        app.idle(15000); // the next fix of the location stand-in
        assertEquals("我的位置", ((TextView) app.view(R.id.bmapView).findViewById(R.id.pop_text)).getText().toString());

        app.connectCar();
        app.click(R.id.id_car_location);
        assertEquals(View.VISIBLE, app.view(R.id.hint_location).getVisibility());
        app.until("the car is asked where it is", () -> app.car.shadowGatt().getLatestWrittenBytes() != null
                && new DataPacket(app.car.shadowGatt().getLatestWrittenBytes(), 10).getActionId() == 0x2006);
        app.carSends(0x2006, "{\"lat\":\"22.83\",\"lng\":\"108.37\",\"mtime\":\"2024-05-01 08:00:00\"}");
        assertCentre(onMap(22.83, 108.37));
        assertEquals(View.GONE, app.view(R.id.hint_location).getVisibility());

        View mapView = app.view(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 260, 240, 0));
        assertEquals(View.VISIBLE, app.view(R.id.layout_choose_pin).getVisibility());
        assertEquals("正在定位...", app.text(R.id.id_addrssname));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 260, 240, 0));
        app.until("the pin is named", () -> app.text(R.id.id_addrssname).equals("东盟汽修中心（附近）"));
        assertEquals("青秀区东葛路118号", app.text(R.id.id_addrssinfo));

        app.click(R.id.zoom_in_btn);
        app.click(R.id.zoom_in_btn);
        assertEquals(20f, map().getMapStatus().zoom, 0f);
        assertFalse(app.view(R.id.zoom_in_btn).isEnabled());
        app.click(R.id.zoom_out_btn);
        assertTrue(app.view(R.id.zoom_in_btn).isEnabled());

        // the map again after a visit to the search screen
        app.click(R.id.back_btn);
        app.click(R.id.id_search_edit);
        app.onScreen(SearchResultFragment.class);
        app.click(R.id.back_btn);
        app.onScreen(IWantToGoFragment.class);
        assertCentre(onMap(22.8190, 108.3250));
        app.click(R.id.zoom_in_btn);
        assertEquals(19f, map().getMapStatus().zoom, 0f);
    }

    /** A finger drags the map so that its centre comes to the point (a drag pans the map by as much). */
    private void dragMapTo(double lat, double lng) {
        LatLng centre = map().getMapStatus().target;
        double perPixel = 360.0 / 256 / Math.pow(2, map().getMapStatus().zoom);
        float dx = (float) ((centre.longitude - lng) / perPixel);
        float dy = (float) ((lat - centre.latitude) / (perPixel * Math.cos(Math.toRadians(centre.latitude))));
        View mapView = app.view(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500 + dx, 500 + dy, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500 + dx, 500 + dy, 0));
        app.idle(200);
    }

    @Test
    public void aPinOnAPlaceTakesItsNameAndOneFarFromAnyTakesTheDistrict() {
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        dragMapTo(22.8211, 108.3337);
        assertEquals("广西博物馆", app.text(R.id.id_addrssname));
        assertEquals("青秀区民族大道34号", app.text(R.id.id_addrssinfo));
        dragMapTo(22.90, 108.20); // no place within a kilometre: named after the district of the nearest
        assertEquals("西乡塘区", app.text(R.id.id_addrssname));
        assertEquals("西乡塘区大学东路100号", app.text(R.id.id_addrssinfo));
    }

    @Test
    public void unconnectedTheCarsLastPointComesFromTheServer() throws Exception {
        app.withServer().registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        app.until("the server link is up", () -> ClientServerConnect.getInstance().isServiceConnected());
        RecordDataBaseHelper.getInstance().saveDeviceID("CAR-1");
        File gps = File.createTempFile("gps", ".arff");
        Files.write(gps.toPath(), "108.3700,22.8300,2024-05-01 08:00:00\n".getBytes());
        assertTrue(UpLoader.upload(app.app, gps.getPath(), "13812345678", "13812345678", "CAR-1"));

        app.click(R.id.id_car_location);
        assertCentre(onMap(22.83, 108.37));
        assertEquals(View.GONE, app.view(R.id.hint_location).getVisibility());
    }
}
