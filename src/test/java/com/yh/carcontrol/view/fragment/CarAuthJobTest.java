package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.Car;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The car authenticates the phone (HomeActivity.handlerReceiveData). */
@RunWith(RobolectricTestRunner.class)
public class CarAuthJobTest {
    static final String PHONE = "13812345678";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    static String text(byte[] payload) {
        return payload == null ? null : new String(payload, StandardCharsets.UTF_16LE);
    }

    /**
     * A phone just registered, on the first install's connect page, linked to the car and to the
     * stand-in server.
     */
    static void connected(AppDriver app) throws Exception {
        Utils.getUtilsInstance().savaPhoneNum(app.app, PHONE);
        app.withServer().launch();
        app.shown(ConnectFragment.class);
        app.until("the server link is up", () -> ClientServerConnect.getInstance().isServiceConnected());
        app.connectCar();
        app.car.recordWrites();
    }

    @Test
    public void theCarAsksForThePhoneAndItsLastFourDigitsThenBindsAndLandsOnTheMap() throws Exception {
        connected(app);
        app.carSends(20481, new byte[0]);
        app.until("the phone number reaches the car", () -> PHONE.equals(text(app.car.lastFrame(0x5001))));

        app.carSends(20484, new byte[0]);
        app.shown(EditLastPhoneNum.class);
        ((EditText) app.view(R.id.edit_input_phone)).setText("567");
        assertFalse(app.view(R.id.btn_connect).isClickable());
        ((EditText) app.view(R.id.edit_input_phone)).setText("5678");
        app.click(R.id.btn_connect);
        app.until("the last four digits reach the car", () -> "5678".equals(text(app.car.lastFrame(0x5004))));

        app.carSends(20482, "{\"type\":\"1\",\"visitor_permission\":\"1\",\"did\":\"CAR1\"}");
        app.shown(IWantToGoFragment.class);
        app.until("the car is asked for its info", () -> app.car.lastFrame(0x1010) != null);
        app.until("the server binds the car to the phone", () -> RecordDataBaseHelper.getInstance().getCarByDid("CAR1") != null);
        assertEquals(1, Utils.getUtilsInstance().getVisitType(app.app));
    }

    /** Taps the key with this code on the keyboard. */
    private void tap(KeyboardView keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        app.idle(100);
    }

    /** Picks the first entry of the wheel dialog the screen opens. */
    private void pickFromWheel() {
        app.until("the wheel dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick());
        app.idle(100);
    }

    @Test
    public void aCarWithoutItsOwnerInfoHasItFilledInCommittedAndConfirmed() throws Exception {
        connected(app);
        app.carSends(20485, "CAR2");
        app.shown(EditCarInfoFragment.class);
        app.click(R.id.car_brand);
        pickFromWheel();
        app.click(R.id.car_type);
        pickFromWheel();
        EditText province = app.view(R.id.edittext_province);
        province.requestFocus();
        KeyboardView keyboard = app.view(R.id.keyboard_view);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        tap(keyboard, -27);
        assertEquals("粤", province.getText().toString());
        ((EditText) app.view(R.id.edittext_plate_num)).setText("B1234");
        app.click(R.id.imagebtn_commit);
        assertEquals("请输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
        ((EditText) app.view(R.id.edittext_plate_num)).setText("B12345");
        app.click(R.id.imagebtn_commit);
        app.shown(EditRegionStroreFragment.class);

        app.click(R.id.framelayout_region);
        app.shown(ChooseRegionFragment.class);
        ListView regions = app.view(R.id.list_view);
        app.until("the regions are listed", () -> regions.getAdapter().getCount() > 0);
        regions.performItemClick(null, 0, 0);
        app.shown(EditRegionStroreFragment.class);
        app.click(R.id.framelayout_store);
        app.shown(ChooseStoreFragment.class);
        ListView stores = app.view(R.id.store_list);
        app.until("the stores are listed", () -> stores.getAdapter().getCount() > 2);
        stores.performItemClick(null, 1, 0);
        app.shown(EditRegionStroreFragment.class);
        app.click(R.id.imagebtn_commit);

        app.shown(IWantToGoFragment.class);
        app.until("the plate goes to the car", () -> "{\"area\":\"粤\",\"num\":\"B12345\"}".equals(text(app.car.lastFrame(0x5006))));
        // the car answers with the auth result, and the server's car list carries what was committed
        app.carSends(20482, "{\"type\":\"1\",\"visitor_permission\":\"0\",\"did\":\"CAR2\"}");
        app.until("the server keeps the car's info", () -> RecordDataBaseHelper.getInstance().getCarByDid("CAR2") != null);
        Car car = RecordDataBaseHelper.getInstance().getCarByDid("CAR2");
        assertEquals("宝马 3系 粤B12345", car.getBrand() + " " + car.getSeries() + " " + car.getArea() + car.getNum());
    }

    @Test
    public void aRefusalShowsTheCarsTextEvenWhenItsLengthTakesTwoBytes() throws Exception {
        connected(app);
        StringBuilder refusal = new StringBuilder("车主拒绝了连接：");
        while (refusal.length() < 150) {
            refusal.append("请联系车主后重试。");
        }
        app.carSends(20483, refusal.toString());
        app.until("the car's text is shown", () -> refusal.toString().equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.fragment() instanceof ConnectFragment);
    }
}
