package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.TouchPadInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pairing a touchpad through the car, from the side menu's device management. */
@RunWith(RobolectricTestRunner.class)
public class TouchPadJobTest {
    private static final byte[] NONE = new byte[0];
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /** Opens the touchpad screen from the side menu's device management; the car answers which pad it has. */
    private void openTouchPad(String boundPad, int tipImage) {
        app.connectedFromSideMenu(R.id.id_dev_manager, DevManagerFragment.class);
        app.click(R.id.rl_writepad);
        app.onScreen(ConnectTouchPadFragment.class);
        app.carGets(0x8004, NONE);
        app.carSends(0x8004, boundPad);
        ImageView tip = app.view(R.id.configure_touchpad_connect_tips);
        assertEquals(tipImage, shadowOf(tip.getDrawable()).getCreatedFromResId());
        app.click(R.id.layout_connect_touchpad_btn);
        app.onScreen(ConfigureTouchPadFragment.class);
        app.carGets(0x8002, NONE);
    }

    @Test
    public void aPadTheCarFindsIsPairedAndShown() {
        openTouchPad("{\"name\":\"\",\"mac\":\"\"}", R.drawable.touchpad_disconnect);
        app.carSends(0x8002, "{\"name\":\"Pad\",\"mac\":\"AA:BB:CC:DD:EE:FF\"}");
        ListView pads = app.view(R.id.touchpad_devs_list);
        app.until("the pad is listed", () -> pads.getAdapter().getCount() == 1);
        pads.performItemClick(pads.getAdapter().getView(0, null, pads), 0, 0);
        app.carReceives(0x8003, "{\"mac\":\"AA:BB:CC:DD:EE:FF\"}");
        app.carSends(0x8003, "{\"resultcode\":\"1\"}");
        app.carGets(0x8004, NONE);
        app.carSends(0x8004, "{\"name\":\"Pad\",\"mac\":\"AA:BB:CC:DD:EE:FF\"}");
        app.until("the pad shows as paired", () -> app.view(R.id.layout_connected_touchpad).getVisibility() == View.VISIBLE);
        assertEquals("Pad", ((TextView) app.view(R.id.id_connected_touchpad_name)).getText().toString());
        app.until("the paired pad leaves the list", () -> pads.getAdapter().getCount() == 0);
    }

    @Test
    public void aPadBoundBeforeIsShownLeftOutOfTheScanAndUnpairedOnRequest() {
        openTouchPad("{\"name\":\"Pad\",\"mac\":\"AA:BB:CC:DD:EE:FF\"}", R.drawable.touchpad_connect);
        app.until("the bound pad shows as paired", () -> app.view(R.id.layout_connected_touchpad).getVisibility() == View.VISIBLE);
        assertEquals("Pad", ((TextView) app.view(R.id.id_connected_touchpad_name)).getText().toString());
        app.carSends(0x8002, "{\"name\":\"Pad\",\"mac\":\"AA:BB:CC:DD:EE:FF\"}");
        app.carSends(0x8002, "{\"name\":\"Other\",\"mac\":\"11:22:33:44:55:66\"}");
        ListView pads = app.view(R.id.touchpad_devs_list);
        app.until("only the other pad is listed", () -> pads.getAdapter().getCount() == 1);
        assertEquals("Other", ((TouchPadInfo) pads.getAdapter().getItem(0)).getName());

        pads.performItemClick(pads.getAdapter().getView(0, null, pads), 0, 0);
        app.carReceives(0x8003, "{\"mac\":\"11:22:33:44:55:66\"}");
        app.carSends(0x8003, "{\"resultcode\":\"0\"}");
        app.until("the refusal is told", () -> "配置触控板失败,请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, app.view(R.id.layout_connected_touchpad).getVisibility());
        assertEquals("Pad", ((TextView) app.view(R.id.id_connected_touchpad_name)).getText().toString());

        app.click(R.id.layout_connected_touchpad);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.carReceives(0x8005, "{\"mac\":\"AA:BB:CC:DD:EE:FF\"}");
        app.carSends(0x8005, "{\"resultcode\":\"1\"}");
        app.until("the pad shows as unpaired", () -> app.view(R.id.layout_connected_touchpad).getVisibility() == View.GONE);
    }
}
