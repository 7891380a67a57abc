package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.view.BNGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Navigation on the phone, the route planned and then the guide screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNaviJobTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void theRouteFromTheSavedLocationIsPlannedAndTheGuideScreenStarts() {
        MapJobTest.phoneAt(app, 22.8195, 108.3218);
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        String name = SearchJobTest.pickNearby(app, R.id.gas_station, 0);

        app.click(R.id.mobile_navigation);
        app.until("the route", () -> app.view(R.id.nav_info_layout).getVisibility() == View.VISIBLE
                && app.text(R.id.distance).length() > 0);
        assertEquals("3分钟", app.text(R.id.time)); // 2.5 km at the stand-in's 40 km/h
        assertEquals("2.5公里", app.text(R.id.distance));

        app.click(R.id.nav_info_layout);
        app.until("the guide screen is started", () -> shadowOf(app.activity).peekNextStartedActivity() != null);
        Intent guide = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(BNGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(name, RecordDataBaseHelper.getInstance().getHistroyList().get(0).getName());

        Activity screen = Robolectric.buildActivity(BNGuideActivity.class, guide).setup().get();
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) content).getText().toString().endsWith("终点位置 (22.8262, 108.3085)]"));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutANetworkItSaysSo() {
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        SearchJobTest.pickNearby(app, R.id.gas_station, 0);
        shadowOf((ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.click(R.id.mobile_navigation);
        assertEquals(app.app.getString(R.string.notify_none_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, app.view(R.id.nav_info_layout).getVisibility());
    }
}
