package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.view.View;
import android.widget.EditText;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The side menu (MyAddressFragment), its entries, restarting the car's navi and the debug menu. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuJobTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void theMenuSlidesInScaledAndItsEntriesOpenTheirScreens() throws Exception {
        app.registered("13812345678").launch();
        app.shown(IWantToGoFragment.class);
        app.click(R.id.setup_btn);
        assertTrue(app.activity.getSlidingOpen());
        // What HomeActivity hands the menu to scale it as it slides in.
        Field handed = SlidingMenu.class.getDeclaredField("transformer");
        handed.setAccessible(true);
        SlidingMenu.CanvasTransformer transformer = (SlidingMenu.CanvasTransformer) handed.get(app.activity.getSlidingMenu());
        assertNotNull("the menu's canvas transformer", transformer);

        int[] entries = { R.id.car_info, R.id.id_message_center, R.id.id_network };
        Class<?>[] screens = { CarListFragment.class, MessageCenterFragment.class, ConnectFragment.class };
        for (int i = 0; i < entries.length; i++) {
            app.activity.showMenu();
            app.idle(300);
            app.click(entries[i]);
            app.shown((Class<? extends BaseFragment>) screens[i]);
            assertFalse(app.activity.getSlidingOpen());
        }
    }

    @Test
    public void theDebugNumberRestartsTheCarsNaviAndEntersItsDebugMenu() {
        app.registered("13812345678").launch();
        app.shown(IWantToGoFragment.class);
        app.connectCar();
        ByteArrayOutputStream written = app.car.recordWrites();
        // the maker's debug number, which the app holds in memory only and shows as a visitor
        Utils.getUtilsInstance().savaPhoneNum(app.app, "34343434343");
        app.click(R.id.setup_btn);
        app.idle(300);
        assertEquals(View.VISIBLE, app.view(R.id.id_restartNavi).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.id_debug).getVisibility());

        app.click(R.id.id_restartNavi);
        app.until("the car gets the restart (0x2003)", () -> carGot(written, 0x2003, 0));
        app.click(R.id.id_debug);
        app.until("the car is asked its Bluetooth version (0x8001)", () -> carGot(written, 0x8001, -1));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.id_password)).setText("1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals("密码输入有误！", getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.id_password)).setText("5598988");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        shadowOf(app.app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_one).performClick();
        app.until("the car goes into its debug screen (0x1006)", () -> carGot(written, 0x1006, 0));
    }

    /** Whether the car got a frame with the action and, unless it is -1, the int payload. */
    private static boolean carGot(ByteArrayOutputStream written, int actionId, int payload) {
        byte[] b = written.toByteArray();
        for (int i = 0; i + 8 <= b.length; i++) {
            if (b[i] == 0x5a && b[i + 1] == 0x5a && (b[i + 5] & 0xff | (b[i + 6] & 0xff) << 8) == actionId
                    && (payload == -1 || i + 11 <= b.length && b[i + 3] == 4
                            && (b[i + 7] & 0xff | (b[i + 8] & 0xff) << 8 | (b[i + 9] & 0xff) << 16 | (b[i + 10] & 0xff) << 24) == payload)) {
                return true;
            }
        }
        return false;
    }
}
