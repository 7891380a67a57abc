package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.apis.jxpkg.parser.PkgParser;
import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.utils.RecordDataBaseHelper;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A destination sent to the car over BLE, or through the server to a chosen car. */
@RunWith(RobolectricTestRunner.class)
public class SendDestinationJobTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /** The payload of the last frame with this action that the car got, as text. */
    private String carGot(int actionId) throws Exception {
        app.until("the car gets a frame " + Integer.toHexString(actionId), () -> app.car.lastFrame(actionId) != null);
        return new String(app.car.lastFrame(actionId), "UTF-16LE");
    }

    /** What the cloud holds for the car: it logs in with its did and takes the addresses sent to it. */
    private static String carInbox(int port, String did) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(5000);
            Pkg tick = Pkg.rawPkg();
            tick.cmd = 10616918;
            tick.put(did);
            tick.putInt(40000);
            tick.put("");
            tick.put("");
            socket.getOutputStream().write(PkgParser.parsers(tick));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                while (in.readUnsignedByte() != 0xfa || in.readUnsignedByte() != 0xfb) {
                }
                byte[] frame = new byte[in.readInt() + 8];
                ByteBuffer.wrap(frame).putShort((short) 0xfafb).putInt(frame.length - 8);
                in.readFully(frame, 6, frame.length - 6);
                Pkg pkg = PkgParser.parsers(frame);
                if (pkg.cmd == 10616920) {
                    return pkg.getStr(1);
                }
            }
        }
    }

    @Test
    public void overBleTheCarGetsThePlaceStartsNavigatingAndTheGesturePadOpens() throws Exception {
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        app.connectCar();
        app.car.recordWrites();
        String name = SearchJobTest.pickNearby(app, R.id.gas_station, 0);

        app.click(R.id.id_send_navi);
        JSONObject sent = JSON.parseObject(carGot(0x2004));
        assertEquals(name, sent.getString("destianation"));
        // the map's point goes to the car as GPS: converted back it is the place again, within metres
        LatLng place = MapJobTest.onMap(sent.getDoubleValue("lat"), sent.getDoubleValue("lng"));
        assertEquals(22.8217, place.latitude, 3e-4);
        assertEquals(108.3786, place.longitude, 3e-4);

        app.carSends(8196, "1");
        carGot(0x2005);
        app.until("the start-navi prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        app.onScreen(GestureFragment.class);
    }

    @Test
    public void unconnectedWithNoCarItSaysSoAndOnceACarIsBoundItGetsThePlaceThroughTheServer() throws Exception {
        app.withServer().registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        app.until("the server link is up", () -> ClientServerConnect.getInstance().isServiceConnected());
        SearchJobTest.pickNearby(app, R.id.gas_station, 0);
        app.click(R.id.id_send_navi);
        app.until("no car message", () -> "您还没有绑定属于您的车机，无法离线发送导航!".equals(ShadowToast.getTextOfLatestToast()));

        // a car connects and authenticates this phone, which binds it on the server; then the link drops
        app.connectCar();
        app.carSends(20482, "{\"type\":\"1\",\"visitor_permission\":\"0\",\"did\":\"CAR-1\"}");
        app.until("the server binds the car", () -> RecordDataBaseHelper.getInstance().getCarByDid("CAR-1") != null);
        app.car.dropLink();
        app.until("the car link is down", () -> !ClientSocket.getInstance().isConnected());

        app.click(R.id.back_btn);
        app.onScreen(SearchResultFragment.class);
        app.click(R.id.gas_station);
        app.onScreen(MultiAddressFragment.class);
        SearchJobTest.clickRow(app, R.id.id_multi_addr_list, 1);
        app.onScreen(IWantToGoFragment.class);
        app.click(R.id.id_send_navi);
        app.until("the car list", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView cars = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, cars.getAdapter().getCount());
        shadowOf(cars).performItemClick(0);
        app.until("sent", () -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
        String inbox = carInbox(app.server.port, "CAR-1");
        assertTrue(inbox, inbox.contains("中国石油加油站(竹溪大道)"));
        assertEquals(1, JSON.parseArray(inbox).size());
    }
}
