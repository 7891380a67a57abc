package com.yh.carcontrol.view.fragment;

import static com.yh.carcontrol.view.fragment.CarAuthJobTest.PHONE;
import static com.yh.carcontrol.view.fragment.CarAuthJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A visitor allowed to, who knows the owner's number, hands the car to a new owner. */
@RunWith(RobolectricTestRunner.class)
public class ChangeOwnerJobTest {
    static final String NEW_OWNER = "85212345678";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    private void press(int id) {
        app.until("enabled: " + app.app.getResources().getResourceEntryName(id), () -> app.view(id).isClickable());
        app.click(id);
    }

    private void type(int id, String text) {
        ((EditText) app.view(id)).setText(text);
        app.idle(100);
    }

    /** From the side menu: the car checks the owner's number, then the new one and its code. */
    private void changeOwner(String oldOwner, String newOwner, String code) {
        assertEquals(View.VISIBLE, app.view(R.id.id_change_phone_layout).getVisibility());
        app.click(R.id.id_change_phone);
        app.shown(ChangePhoneFragment.class);
        type(R.id.edit_phone, "13900000000");
        app.until("the number goes to the car", () -> "13900000000".equals(text(app.car.lastFrame(0x5009))));
        app.carSends(20489, "0");
        app.until("a wrong number is told", () -> "车主手机号码错误！".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.edit_phone, oldOwner);
        app.until("the number goes to the car", () -> oldOwner.equals(text(app.car.lastFrame(0x5009))));
        app.carSends(20489, "1");
        press(R.id.commit_btn);
        type(R.id.edit_phone, newOwner);
        press(R.id.send_massage_btn);
        type(R.id.edit_identify, code);
        press(R.id.commit_btn);
    }

    @Test
    public void theOwnerChangesOnceServerAndCarAgreeAndALaterRefusedChangeStaysUndone() throws Exception {
        CarAuthJobTest.connected(app);
        app.carSends(20482, "{\"type\":\"0\",\"visitor_permission\":\"1\",\"did\":\"CAR3\"}");
        app.until("the server binds the car", () -> RecordDataBaseHelper.getInstance().getRecentCar() != null);
        app.activity.showMenu();
        app.idle(100);
        changeOwner(PHONE, NEW_OWNER, "5678");
        app.until("the server's consent goes on to the car",
                () -> ("{\"old\":\"" + PHONE + "\",\"new\":\"" + NEW_OWNER + "\"}").equals(text(app.car.lastFrame(0x1008))));
        app.carSends(4105, new byte[0]);
        app.shown(IWantToGoFragment.class);
        assertTrue(ShadowToast.showedToast("车主手机号码更换成功！"));
        assertEquals(0, Utils.getUtilsInstance().getVisitType(app.app));

        // a second change, with a wrong code: the server refuses it, and a late answer of the car
        // does not complete it
        app.click(R.id.setup_btn);
        changeOwner(NEW_OWNER, PHONE, "0000");
        app.until("the server refuses", () -> ShadowToast.showedToast("验证码错误"));
        app.carSends(4105, new byte[0]);
        app.carSends(20489, "0");
        app.until("the frames after the car's answer are handled", () -> "车主手机号码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.fragment() instanceof ChangePhoneFragment);
        assertEquals(0, Utils.getUtilsInstance().getVisitType(app.app));
    }
}
