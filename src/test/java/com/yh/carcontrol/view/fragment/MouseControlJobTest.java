package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.view.KeyBoardActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The remote control screen (mouse pad, D-pad, OK/Back, delete, hand mode) and its keyboard. */
@RunWith(RobolectricTestRunner.class)
public class MouseControlJobTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void openRemoteControl() {
        app.connectedFromSideMenu(R.id.id_control, GestureFragment.class);
        app.click(R.id.control_btn);
        app.onScreen(MouseControlFragment.class);
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            buffer.putInt(v);
        }
        return buffer.array();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private ActivityController<KeyBoardActivity> openKeyboard() {
        app.click(R.id.keyborad);
        app.carReceives(0x4002, "com.yh.carcontrolservice/.inputmethod.YhIME");
        ActivityController<KeyBoardActivity> keyboard = Robolectric.buildActivity(KeyBoardActivity.class,
                shadowOf(app.activity).getNextStartedActivity()).setup();
        app.carReceives(7, " ");
        return keyboard;
    }

    private static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void movesClicksKeysAndTypedTextReachTheCar() {
        View pad = app.view(R.id.mouseView);
        float y = pad.getHeight() / 2f;
        touch(pad, MotionEvent.ACTION_DOWN, 100, y);
        touch(pad, MotionEvent.ACTION_MOVE, 130, y - 10);
        touch(pad, MotionEvent.ACTION_UP, 130, y - 10);
        app.carGets(1, ints(30, -10));
        touch(pad, MotionEvent.ACTION_DOWN, 100, y);
        touch(pad, MotionEvent.ACTION_UP, 105, y);
        app.carGets(2, ints(1));

        View up = app.view(R.id.id_up_btn);
        touch(up, MotionEvent.ACTION_DOWN, 1, 1);
        touch(up, MotionEvent.ACTION_UP, 1, 1);
        app.carGets(3, ints(KeyEvent.KEYCODE_DPAD_UP));
        app.click(R.id.ok3);
        app.carGets(3, ints(KeyEvent.KEYCODE_ENTER));
        app.click(R.id.id_back3);
        app.carGets(3, ints(KeyEvent.KEYCODE_BACK));
        app.click(R.id.id_delete);
        app.carGets(3, ints(KeyEvent.KEYCODE_DEL));

        ActivityController<KeyBoardActivity> keyboard = openKeyboard();
        ((EditText) keyboard.get().findViewById(R.id.id_EditMsg)).setText("导航 ok");
        app.carReceives(4, "导航 ok");
        keyboard.get().findViewById(R.id.id_input_off).performClick();
        assertTrue(keyboard.get().isFinishing());
        keyboard.pause().stop().destroy();
        app.carReceives(8, " ");
    }

    @Test
    public void padMovesAddUpUntilOnePassesAPixelAndGoOutWithoutTheirFractions() {
        View pad = app.view(R.id.mouseView);
        float y = pad.getHeight() / 2f;
        touch(pad, MotionEvent.ACTION_DOWN, 100, y);
        touch(pad, MotionEvent.ACTION_MOVE, 101, y + 1);
        touch(pad, MotionEvent.ACTION_MOVE, 101.9f, y + 1.5f);
        app.carGets(1, ints(1, 1));
        touch(pad, MotionEvent.ACTION_MOVE, 99.2f, y + 1.5f);
        app.carGets(1, ints(-2, 0));
    }

    @Test
    public void theKeyboardsEnterSendsAndClearsTheTextAndDeleteOnAnEmptyFieldReachesTheCar() {
        EditText field = openKeyboard().get().findViewById(R.id.id_EditMsg);
        field.setText("abc");
        app.carReceives(4, "abc");
        press(field, KeyEvent.KEYCODE_ENTER);
        app.carReceives(4, "abc");
        app.carReceives(4, "");
        assertEquals("", field.getText().toString());
        press(field, KeyEvent.KEYCODE_ENTER);
        app.carReceives(4, "\n");
        press(field, KeyEvent.KEYCODE_DEL);
        app.carGets(3, ints(KeyEvent.KEYCODE_DEL));
    }

    private AlertDialog handModeDialog() {
        app.click(R.id.switch_control);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theHandModeDialogAppliesTheModeItShows() {
        AlertDialog dialog = handModeDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.idle(100);
        dialog = handModeDialog();
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.cancel();
        app.idle(100);
        dialog = handModeDialog();
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(100);
        assertEquals(View.VISIBLE, app.view(R.id.ok3).getVisibility());
        assertEquals(View.INVISIBLE, app.view(R.id.ok1).getVisibility());
    }
}
