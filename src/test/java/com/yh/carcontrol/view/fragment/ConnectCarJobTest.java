package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.network.CarHeadUnit;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.network.ClientSocketConnectManager;
import com.yh.carcontrol.utils.Utils;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** Connecting to the car over BLE from the map, through the connect screens. */
@RunWith(RobolectricTestRunner.class)
public class ConnectCarJobTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void aScannedCarIsPickedFromTheListConnectedAndDisconnected() throws Exception {
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        app.click(R.id.nav_right_icon);
        app.onScreen(ConnectFragment.class);
        app.click(R.id.layout_connect_btn);
        app.onScreen(BluetoothConnectFragment.class);
        app.car.advertise();
        app.click(R.id.id_btn_search_dev);
        ListView list = app.view(R.id.bluetooth_devs_list);
        app.until("the car is listed", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        acceptTheCar(1);
        app.until("the car is shown as my car", () -> app.view(R.id.id_mycar).getVisibility() == View.VISIBLE);
        assertEquals(CarHeadUnit.NAME, ((TextView) app.view(R.id.id_bluetooth_name)).getText().toString());
        assertEquals(0, list.getAdapter().getCount());
        app.click(R.id.id_back);
        app.onScreen(ConnectFragment.class);
        app.until("the connect page names the car", () -> app.view(R.id.text_connect_tips) != null
                && ("已连接车机：" + CarHeadUnit.NAME).equals(((TextView) app.view(R.id.text_connect_tips)).getText().toString()));
        assertEquals(View.GONE, app.view(R.id.skip_layout).getVisibility());

        app.click(R.id.layout_connect_btn);
        app.onScreen(BluetoothConnectFragment.class);
        app.until("my car is shown", () -> app.view(R.id.id_mycar) != null && app.view(R.id.id_mycar).isShown());
        app.click(R.id.id_mycar);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.until("the car is no longer shown", () -> app.view(R.id.id_mycar).getVisibility() == View.GONE);
        assertEquals(false, ClientSocket.getInstance().isConnected());
    }

    @Test
    public void theSavedCarIsConnectedByItselfAndAgainAfterTheLinkIsLost() throws Exception {
        ClientSocketConnectManager.getInstance().writeBleMac(app.app, CarHeadUnit.ADDRESS);
        app.car.advertise();
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        acceptTheCar(1);
        app.until("the map shows the car", () -> app.view(R.id.connect_name).getVisibility() == View.VISIBLE);
        assertEquals(CarHeadUnit.NAME, ((TextView) app.view(R.id.connect_name)).getText().toString());

        app.car.dropLink();
        app.until("the map shows the link lost", () -> app.view(R.id.connect_name).getVisibility() == View.GONE);
        app.car.advertise();
        acceptTheCar(2);
        app.until("the map shows the car again", () -> app.view(R.id.connect_name).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theSavedCarIsTriedAgainWhenItMissesTheFirstConnect() throws Exception {
        ClientSocketConnectManager.getInstance().writeBleMac(app.app, CarHeadUnit.ADDRESS);
        app.car.advertise();
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        app.until("the phone connects to the car", () -> shadowOf(app.car.device).getBluetoothGatts().size() == 1);
        app.idle(10000); // the car never answers this connect
        acceptTheCar(2);
        app.until("the map shows the car", () -> app.view(R.id.connect_name).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theHeartbeatBringsTheMileageAndACarSilentFor15sIsDropped() throws Exception {
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        app.connectCar();
        app.car.recordWrites();
        app.until("the phone's heartbeat reaches the car", () -> app.car.lastFrame(0x3001) != null);
        app.carSends(0x3001, "{\"odo\":\"12345\"}");
        long answered = System.nanoTime();
        app.until("the car's mileage is kept", () -> "12345".equals(Utils.getUtilsInstance().getMileage(app.app)));
        app.until("the map shows the car", () -> app.view(R.id.connect_name).getVisibility() == View.VISIBLE);

        for (int i = 0; i < 300 && app.view(R.id.connect_name).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the link is dropped", View.GONE, app.view(R.id.connect_name).getVisibility());
        assertTrue("the link stays while the car was heard less than 15 s ago", System.nanoTime() - answered > 14_000_000_000L);
    }

    /** The car takes the phone's connect, the count-th, and stops advertising. */
    private void acceptTheCar(int count) throws ReflectiveOperationException {
        app.until("the phone connects to the car", () -> shadowOf(app.car.device).getBluetoothGatts().size() == count);
        stopAdvertising();
        app.car.acceptConnection();
    }

    /** A connected car stops advertising, as a BLE peripheral does, so later scans don't list it. */
    private void stopAdvertising() throws ReflectiveOperationException {
        Field results = ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");
        results.setAccessible(true);
        ((Set<?>) results.get(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()))).clear();
    }
}
