package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.DeviceWifiInfo;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.utils.NaviInfo;
import com.yh.carcontrol.utils.Utils;
import com.yh.library.ui.TaskProgressDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** Device management from the side menu, and the car's Wi-Fi, one of its screens. */
@RunWith(RobolectricTestRunner.class)
public class DevManagerJobTest {
    private final AppDriver app = new AppDriver();
    private ByteArrayOutputStream written;

    @After
    public void tearDown() throws Exception {
        TaskProgressDialog.cancelAll();
        app.close();
        Utils.getUtilsInstance().savaPhoneNum(app.app, null); // Utils keeps the phone number in memory
    }

    private void openDevManager() {
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        app.connectCar();
        written = app.car.recordWrites();
        app.activity.showMenu();
        app.click(R.id.id_dev_manager);
        app.onScreen(DevManagerFragment.class);
    }

    private static byte[] frame(int actionId, String text) {
        return DataPacket.setSocketSendData(1, actionId, text.getBytes(StandardCharsets.UTF_16LE));
    }

    /** Where the frame starts among the bytes the car got from the mark on, or -1. */
    private int wroteAt(byte[] frame, int mark) {
        byte[] got = written.toByteArray();
        for (int i = mark; i + frame.length <= got.length; i++) {
            if (Arrays.equals(frame, Arrays.copyOfRange(got, i, i + frame.length))) {
                return i;
            }
        }
        return -1;
    }

    private void carWrote(String what, byte[] frame) {
        app.until("the car gets " + what, () -> wroteAt(frame, 0) >= 0);
    }

    private void toggle(ToggleButton button) {
        button.performClick();
        app.idle(100);
    }

    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
        app.idle(50);
    }

    /** A view in the newest window (popup or dialog) that shows it. */
    private View window(int id) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no window shows " + app.app.getResources().getResourceEntryName(id));
    }

    @Test
    public void eachSettingReachesTheCarAndTheCarsRepliesShow() {
        openDevManager();
        carWrote("the volume request", frame(0x100c, ""));
        app.carSends(4108, "35");
        SeekBar voice = app.view(R.id.voice_seekbar);
        app.until("the bar shows the car's volume", () -> voice.getProgress() == 35);

        touch(voice, MotionEvent.ACTION_DOWN, voice.getWidth() / 2f);
        touch(voice, MotionEvent.ACTION_UP, voice.getWidth() / 2f);
        assertTrue("dragged to " + voice.getProgress(), voice.getProgress() > 35);
        carWrote("the dragged volume", frame(0x100b, Integer.toString(voice.getProgress())));

        ToggleButton mute = app.view(R.id.navi_silence_toggle);
        toggle(mute);
        carWrote("mute on", frame(0x100d, "1"));
        assertEquals(0, voice.getProgress());
        app.carSends(4110, "0");
        app.until("the car's unmute shows", () -> !mute.isChecked());
        carWrote("mute off", frame(0x100d, "0"));

        ToggleButton backlight = app.view(R.id.tb_backlight);
        toggle(backlight);
        carWrote("backlight on", frame(0x1021, "{\"backlight\":\"1\"}"));
        int mark = written.size();
        app.carSends(4129, "{\"backlight\":\"0\"}");
        app.until("the car's backlight shows", () -> !backlight.isChecked());
        app.idle(300);
        assertEquals("no frame echoes the reply", -1, wroteAt(frame(0x1021, "{\"backlight\":\"0\"}"), mark));

        app.click(R.id.id_select_backCar);
        carWrote("the reverse camera request", frame(0x1019, ""));
        app.carSends(4121, "{\"resultcode\":\"2\"}");
        app.until("the car's reverse camera is marked", () -> window(R.id.img_check_lookaround).getVisibility() == View.VISIBLE);
        assertTrue(window(R.id.layout_backcar_car).performClick());
        carWrote("the original camera", DataPacket.setSocketSendData(4101, 4101, new byte[4]));
        assertEquals(View.VISIBLE, window(R.id.img_check_car).getVisibility());

        app.click(R.id.id_screen_correct);
        carWrote("the screen calibration", frame(0x101a, ""));

        app.click(R.id.id_restart);
        AlertDialog reboot = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.activity.getString(R.string.reboot_hint), shadowOf(reboot).getMessage().toString());
        reboot.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        carWrote("the reboot", frame(0x1002, " "));
    }

    @Test
    public void theCarsNavigationAppsAreListedAndOneIsMadeItsDefaultEvenWhenTheCarAnswersAtOnce() throws Exception {
        openDevManager();
        AtomicBoolean answered = new AtomicBoolean();
        ClientSocket.getInstance().addOnReceiveLisenter((data, length) -> answered.compareAndSet(false,
                new DataPacket(data, length).getActionId() == 8194));
        assertTrue(app.view(R.id.rl_switchNavi).performClick());
        carWrote("the list request", frame(0x2002, " "));
        // The car answers before the main thread has run anything more.
        app.car.send(frame(8194, "{\"defaultnavi\":" + GAODE + ",\"navilist\":[" + BAIDU + "," + GAODE + "]}"));
        for (int i = 0; i < 500 && !answered.get(); i++) {
            Thread.sleep(10);
        }
        assertTrue(answered.get());
        app.onScreen(SwitchNavigation.class);
        app.idle(100);
        ListView list = app.view(R.id.navigation_list);
        app.until("the two apps are listed", () -> list.getChildCount() == 2);
        assertFalse(TaskProgressDialog.isShown("NaviGetList"));
        assertEquals("高德地图", ((TextView) list.getChildAt(1).findViewById(R.id.navi_name)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.navi_selected).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        carWrote("the new default", frame(0x1004, "com.baidu.navi"));
        assertEquals("com.baidu.navi", NaviInfo.getDefaultNaviPackagename(app.app));
        app.idle(100);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.navi_selected).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.navi_selected).getVisibility());
    }

    private static final String BAIDU = "{\"name\":\"百度导航\",\"packagename\":\"com.baidu.navi\",\"versioncode\":\"12\",\"versionname\":\"1.2\"}";
    private static final String GAODE = "{\"name\":\"高德地图\",\"packagename\":\"com.autonavi.minimap\",\"versioncode\":\"7\",\"versionname\":\"7.0\"}";

    @Test
    public void autoMapSettingsShowTheCarsAndSendTheChosenOnes() {
        openDevManager();
        app.click(R.id.id_automapconfig);
        app.onScreen(AutoMapConfigFragment.class);
        carWrote("the AutoMap settings request", frame(0x1020, " "));
        app.carSends(4128, "{\"traffic\":\"0\",\"switchView\":\"1\",\"routePrefer\":\"8\",\"routePreferEx\":\"2\"}");
        ToggleButton traffic = app.view(R.id.tb_traffic);
        app.until("the car's traffic setting shows", traffic::isChecked);
        assertFalse(TaskProgressDialog.isShown("GetAutoMapConfig"));
        assertFalse(TaskProgressDialog.isShown("SetAutoMapConfig"));
        app.idle(200);
        assertEquals("no frame echoes the reply", -1, wroteAt(frame(0x101f, "{\"traffic\":\"0\"}"), 0));

        app.click(R.id.rl_switchView);
        assertEquals(View.VISIBLE, row(1).findViewById(0x2006).getVisibility());
        assertTrue(row(2).performClick());
        carWrote("the map view", frame(0x101f, "{\"switchView\":\"2\"}"));
        assertTrue(TaskProgressDialog.isShown("SetAutoMapConfig"));
        app.carSends(4127, "{\"switchView\":\"2\"}");
        app.until("the car's answer ends the wait", () -> !TaskProgressDialog.isShown("SetAutoMapConfig"));

        app.click(R.id.rl_routePrefer);
        assertTrue(((CheckBox) row(0).findViewById(0x2006)).isChecked());
        assertTrue(row(3).performClick());
        carWrote("avoid jams and highways first", frame(0x101f, "{\"routePrefer\":\"9\"}"));
        assertTrue(row(1).performClick());
        carWrote("avoid tolls, which drops highways first", frame(0x101f, "{\"routePrefer\":\"12\"}"));
        assertFalse(((CheckBox) row(3).findViewById(0x2006)).isChecked());
    }

    /** A row of the choice window on top. */
    private View row(int index) {
        return ((ViewGroup) window(0x2003)).getChildAt(index);
    }

    @Test
    public void withNoCarConnectedDeviceManagementSaysSoAndGoesBackToTheMap() {
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        app.activity.showMenu();
        app.click(R.id.id_dev_manager);
        app.until("the app says no car is connected", () -> "蓝牙连接已断开!".equals(ShadowToast.getTextOfLatestToast()));
        app.onScreen(IWantToGoFragment.class);
    }

    /** The car's Wi-Fi, a screen of device management. */
    @Test
    public void theCarJoinsANetworkPickedFromItsListWithAPasswordAskedAgainAfterAnEmptyOne() {
        ListView list = openCarWifi();

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("请输入 Home 的密码", ((TextView) window(R.id.text_input_wifi_password)).getText().toString());
        assertTrue(window(R.id.btn_left).performClick());
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((EditText) window(R.id.edittext_wifi_password)).setText("secret 1");
        assertTrue(window(R.id.btn_left).performClick());
        carWrote("the network and its password", frame(0x1013, "{\"ssid\":\"Home\",\"pwd\":\"secret 1\"}"));

        app.carSends(4115, "{\"resultcode\":\"1\"}");
        app.until("the car's answer shows", () -> "车机已连接到 Home".equals(dialogMessage()));
        assertFalse(TaskProgressDialog.isShown("setupnetwork"));
        assertEquals(View.VISIBLE, app.view(R.id.id_connected_wifi).getVisibility());
        assertEquals("Home", ((TextView) app.view(R.id.connected_ssidTv)).getText().toString());
        assertEquals("only the other network stays listed", 1, list.getAdapter().getCount());
    }

    private static final String HOME = "{\"ssid\":\"Home\",\"sec\":\"[WPA2-PSK-CCMP]\",\"level\":\"-50\"}";

    private ListView openCarWifi() {
        openDevManager();
        app.click(R.id.rl_network);
        app.onScreen(SetUpDeviceNetWork.class);
        carWrote("the Wi-Fi list request", frame(0x1012, ""));
        app.carSends(4114, "[" + HOME + ",{\"ssid\":\"Cafe\",\"sec\":\"\",\"level\":\"-80\"}]");
        ListView list = app.view(R.id.network_list);
        app.until("the car's networks are listed", () -> list.getChildCount() == 2);
        assertFalse(TaskProgressDialog.isShown("setupnetwork"));
        return list;
    }

    private String dialogMessage() {
        return ((TextView) ((ViewGroup) window(R.id.dialog_Group)).getChildAt(0)).getText().toString();
    }

    @Test
    public void theCarsNetworkHeadsTheListTheCarLeavesItOnRequestAndAnOpenOneNeedsNoPassword() {
        ListView list = openCarWifi();
        app.carSends(4117, HOME);
        app.until("the car's network heads the list", () -> app.view(R.id.id_connected_wifi).getVisibility() == View.VISIBLE);
        assertEquals("Home", ((TextView) app.view(R.id.connected_ssidTv)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        app.click(R.id.id_connected_wifi);
        assertEquals("确定断开车机与 Home 的连接吗？", dialogMessage());
        assertTrue(window(R.id.btn_right).performClick());
        carWrote("leave the network", frame(0x1016, ""));
        app.carSends(4118, "{\"resultcode\":\"1\"}");
        app.until("the network goes back to the list", () -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, app.view(R.id.id_connected_wifi).getVisibility());

        int cafe = ((DeviceWifiInfo) list.getAdapter().getItem(0)).wifiSSID.equals("Cafe") ? 0 : 1;
        list.performItemClick(list.getChildAt(cafe), cafe, cafe);
        carWrote("the open network", frame(0x1013, "{\"ssid\":\"Cafe\",\"pwd\":\"\"}"));
        assertTrue(TaskProgressDialog.isShown("setupnetwork"));
        app.carSends(4115, "{\"resultcode\":\"0\",\"msg\":\"认证失败\"}");
        app.until("the car's reason shows", () -> "认证失败".equals(dialogMessage()));
        assertFalse(TaskProgressDialog.isShown("setupnetwork"));
        assertEquals(View.GONE, app.view(R.id.id_connected_wifi).getVisibility());
    }
}
