package com.yh.carcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.yh.carcontrol.network.CarHeadUnit;
import com.yh.carcontrol.network.ClientSocketConnectManager;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.update.UpdateManager;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.HomeActivity;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.fragment.IWantToGoFragment;
import com.yh.cloudserver.CloudServer;
import com.yh.library.utils.UpLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.melneria.ble.ZBluetoothDevice;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user and its surroundings would: the stand-in cloud server on free local
 * ports (reached through the app's own server setting), the car's head unit over BLE, and
 * HomeActivity started from the launcher intent. close() ends the activity (AppManager.release)
 * and clears the app's singletons, so the next test starts as a fresh process would.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final CarHeadUnit car = new CarHeadUnit();
    public CloudServer server;
    public ActivityController<HomeActivity> controller;
    public HomeActivity activity;

    /** Starts the stand-in cloud server and points the app's server and upload settings at it. */
    public AppDriver withServer() throws Exception {
        server = new CloudServer(0);
        Utils.getUtilsInstance().saveServerURL(app, "127.0.0.1");
        Utils.getUtilsInstance().saveServerPort(app, server.port);
        UpLoader.releaseurl = "http://127.0.0.1:" + server.httpPort + "/gpsstream.post?phone=%s&owner=%s&did=%s";
        UpdateManager.versionurl = "http://127.0.0.1:" + server.httpPort + "/version.get?type=%s&id=%s";
        UpdateManager.downloadurl = "http://127.0.0.1:" + server.httpPort + "/version.download?id=%s&uuid=%s";
        return this;
    }

    /** A phone registered before (the preferences VertifyPhoneNumFragment writes). */
    public AppDriver registered(String phone) {
        Utils.getUtilsInstance().savaPhoneNum(app, phone);
        Utils.getUtilsInstance().saveIsFirstInstall(app, false);
        return this;
    }

    public AppDriver launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts HomeActivity with the intent and lets the 2 s splash pass. */
    public AppDriver launch(Intent intent) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        activity = controller.get();
        idle(2500);
        return this;
    }

    /** Runs the main looper through ms of its clock, giving the app's threads real time too. */
    public void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s of real time) for what the app does on its threads and the main looper. */
    public void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    public BaseFragment fragment() {
        return activity.getCurrentFragment();
    }

    public void onScreen(Class<? extends BaseFragment> fragment) {
        until(fragment.getSimpleName() + " on screen, not " + fragment(), () -> fragment.isInstance(fragment()));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        View v = fragment() != null && fragment().getView() != null ? fragment().getView().findViewById(id) : null;
        return (T) (v != null ? v : activity.findViewById(id));
    }

    public void click(int id) {
        assertTrue("click " + app.getResources().getResourceEntryName(id), view(id).performClick());
        idle(100);
    }

    /** Connects the app to the car the way BluetoothConnectFragment does: scan, pick, connect. */
    public void connectCar() {
        ClientSocketConnectManager manager = ClientSocketConnectManager.getInstance();
        car.advertise();
        manager.connectBle(new ZBluetoothDevice(CarHeadUnit.NAME, CarHeadUnit.ADDRESS, 0));
        until("the phone connects to the car", () -> !shadowOf(car.device).getBluetoothGatts().isEmpty());
        car.acceptConnection();
        until("the car link is up", () -> com.yh.carcontrol.network.ClientSocket.getInstance().isConnected());
    }

    /** The car sends the app a frame of its protocol. */
    public void carSends(int actionId, byte[] payload) {
        car.send(DataPacket.setSocketSendData(1, actionId, payload));
        idle(200);
    }

    /** carSends, with the payload a text in UTF-16LE. */
    public void carSends(int actionId, String text) {
        carSends(actionId, text.getBytes(StandardCharsets.UTF_16LE));
    }

    public void close() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (String name : new String[] { "com.yh.carcontrol.network.ClientSocket", "com.yh.carcontrol.network.ClientSocketConnectManager",
                "com.yh.carcontrol.network.ClientServerConnect", "com.yh.carcontrol.utils.RecordDataBaseHelper",
                "com.yh.carcontrol.utils.PkgSendServer", "com.yh.carcontrol.utils.GetYHLocation", "com.yh.carcontrol.utils.MyLocationManager",
                "com.yh.carcontrol.utils.BDNaviUtils", "com.yh.carcontrol.update.UpdateManager", "com.yh.carcontrol.database.DbManagerHelper",
                "com.lanmerel.sck.ble.SckBluetooth", "com.yh.carcontrol.utils.Utils" }) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
                        && f.getType() != String.class && f.getType() != java.util.regex.Pattern.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private int taken;

    /**
     * A registered phone on the map connects to the car, keeping from then on all that it writes
     * to the car, and opens an entry of the side menu.
     */
    public void connectedFromSideMenu(int entry, Class<? extends BaseFragment> screen) {
        registered("13812345678").launch();
        onScreen(IWantToGoFragment.class);
        connectCar();
        car.recordWrites();
        activity.showMenu();
        idle(300);
        click(entry);
        onScreen(screen);
    }

    /** Waits until the phone writes the car this frame of its protocol after those taken before, and takes it. */
    public void carGets(int actionId, byte[] payload) {
        byte[] frame = DataPacket.setSocketSendData(1, actionId, payload);
        String wanted = new String(frame, StandardCharsets.ISO_8859_1);
        until("the car gets " + DataPacket.ByteArraytoHexString(frame, frame.length),
                () -> new String(car.written.toByteArray(), StandardCharsets.ISO_8859_1).indexOf(wanted, taken) >= 0);
        taken = new String(car.written.toByteArray(), StandardCharsets.ISO_8859_1).indexOf(wanted, taken) + frame.length;
    }

    /** Waits until the fragment is on screen and resumed, with the intent it was handed taken in. */
    public void shown(Class<? extends BaseFragment> fragment) {
        onScreen(fragment);
        until(fragment.getSimpleName() + " resumed", () -> fragment().isResumed());
        idle(300);
    }

    /** The car authenticates the phone as its owner (AUTH_SUCCESS); the app binds it through the server. */
    public void carAuthenticates(String did) {
        until("the app reaches the server", () -> com.yh.carcontrol.network.ClientServerConnect.getInstance().isServiceConnected());
        carSends(0x5002, "{\"type\":\"1\",\"visitor_permission\":\"0\",\"did\":\"" + did + "\"}");
        until("the server's car list after the bind", () -> RecordDataBaseHelper.getInstance().getCarByDid(did) != null);
    }

    public String text(int id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    /** carGets, with the payload a text in UTF-16LE. */
    public void carReceives(int actionId, String text) {
        carGets(actionId, text.getBytes(StandardCharsets.UTF_16LE));
    }
}
