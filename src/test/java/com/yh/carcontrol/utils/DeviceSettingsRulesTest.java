package com.yh.carcontrol.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yh.carcontrol.model.data.DeviceWifiInfo;
import com.yh.carcontrol.protocol.DataPacket;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under device management and the car's Wi-Fi: the settings' frames and the parsing of the car's replies. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsRulesTest {

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void settingFramesPutTheActionLowByteFirstAndTheirTextInUtf16() {
        assertArrayEquals("volume 35", bytes(0x5a, 0x5a, 1, 4, 0, 0x0b, 0x10, '3', 0, '5', 0, 0),
                DataPacket.setSocketSendData(1, 0x100b, "35".getBytes(StandardCharsets.UTF_16LE)));
        assertArrayEquals("reverse camera mode 2, under its own version byte",
                bytes(0x5a, 0x5a, 0x05, 4, 0, 0x05, 0x10, 2, 0, 0, 0, 0),
                DataPacket.setSocketSendData(4101, 4101, bytes(2, 0, 0, 0)));

        // A reply as the car link hands it on: the frame at the start of its reused 5 KB buffer.
        byte[] buffer = new byte[5120];
        byte[] reply = DataPacket.setSocketSendData(1, 4121, "{\"resultcode\":\"1\"}".getBytes(StandardCharsets.UTF_16LE));
        System.arraycopy(reply, 0, buffer, 0, reply.length);
        buffer[reply.length] = 0x5a;
        DataPacket packet = new DataPacket(buffer, reply.length);
        assertEquals(4121, packet.getActionId());
        assertEquals("{\"resultcode\":\"1\"}", new String(packet.getActionData(), StandardCharsets.UTF_16LE));
    }

    @Test
    public void theCarsWifiListIsReadAndAJoinRequestKeepsAnyCharacterOfNameAndPassword() throws Exception {
        ArrayList<DeviceWifiInfo> list = JSONTools.getJsonToolsInstance().getWifiInfoList(
                "[{\"ssid\":\"Home\",\"sec\":\"[WPA2-PSK]\",\"level\":\"-50\"},\"{\\\"ssid\\\":\\\"Cafe\\\",\\\"sec\\\":\\\"\\\",\\\"level\\\":\\\"-80\\\"}\"]");
        assertEquals(2, list.size());
        assertEquals("Home", list.get(0).wifiSSID);
        assertEquals("[WPA2-PSK]", list.get(0).lock);
        assertEquals("-50", list.get(0).level);
        assertEquals("Cafe", list.get(1).wifiSSID);
        assertTrue("a broken list gives none", JSONTools.getJsonToolsInstance().getWifiInfoList("[{\"ssid\"").isEmpty());

        JSONObject join = new JSONObject(JSONTools.getJsonToolsInstance().getConnectJsonString("Bob's \"5G\"", "p\\w:\"1\""));
        assertEquals("Bob's \"5G\"", join.getString("ssid"));
        assertEquals("p\\w:\"1\"", join.getString("pwd"));
    }

    @Test
    public void theCarsNavigationAppsAreReadInOrderWithTheirDefault() {
        String reply = "{\"defaultnavi\":{\"name\":\"B\",\"packagename\":\"b.nav\",\"versioncode\":\"7\",\"versionname\":\"7.0\"},"
                + "\"navilist\":[{\"name\":\"A\",\"packagename\":\"a.nav\",\"versioncode\":12,\"versionname\":\"1.2\"},"
                + "{\"name\":\"B\",\"packagename\":\"b.nav\",\"versioncode\":\"7\",\"versionname\":\"7.0\"}]}";
        NaviInfo.NaviApp defaultApp = NaviInfo.getDefultAppFromJson(reply);
        assertEquals("b.nav", defaultApp.packagename);
        assertEquals(7, defaultApp.versioncode);
        ArrayList<NaviInfo.NaviApp> apps = NaviInfo.getNaviAppListFromJson(reply);
        assertEquals(2, apps.size());
        assertEquals("a.nav", apps.get(0).packagename);
        assertEquals(12, apps.get(0).versioncode);
        assertEquals("1.2", apps.get(0).versionname);

        assertNull("no default named", NaviInfo.getDefultAppFromJson("{\"navilist\":[]}"));
        assertTrue("not JSON", NaviInfo.getNaviAppListFromJson("oops").isEmpty());
    }
}
