/*
 * Remote-control screen: a mouse pad, key buttons, a hand-mode picker, and links to the
 * connection, gesture and map screens. Buttons send key events or an input-method switch through
 * DataPacketEventUtil; the keyboard button also opens KeyBoardActivity. The hand mode (0, 1 or 2)
 * is applied to OkBackView and the switch icon. mInit reads it from the "handsettings"
 * preferences; the picker starts from the value in Utils and saves the choice to both. Connection
 * changes update the top-bar icon, and on disconnect the screen shows a toast and goes back.
 * currentAction, set by onNewIntent, chooses the back target and is forwarded to the gesture
 * screen.
 */
package com.yh.carcontrol.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.network.BleClientSocket;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.NaviInfo;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.KeyBoardActivity;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.ButtonLayout;
import com.yh.carcontrol.view.component.DirectView;
import com.yh.carcontrol.view.component.MouseView;
import com.yh.carcontrol.view.component.OkBackView;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;

import java.util.ArrayList;

public class MouseControlFragment extends BaseFragment implements
        View.OnClickListener {
    private static final float SYSTEM_ICON_SCALE = 3.6105263f;
    public static final String ACTION_SHOW_CONNECT = "com.yh.action.show.connect";
    private ImageButton switchControl;
    private String currentAction;
    private OkBackView okBackView;
    private ButtonLayout keyboardBtn;
    public static final String ACTION_SHOWINPUT = "com.yh.action.showinput";
    private DirectView directLayout;
    private ButtonLayout deleteBtn;
    private MouseView mouseView;

    private ArrayList<NaviInfo.NaviApp> apps;
    /**
     * Input-method component passed to sendSetIme before the keyboard activity opens.
     */
    String yHImeString = "com.yh.carcontrolservice/.inputmethod.YhIME";

    String baiduImeString = "com.baidu.input/.ImeService";

    private AlertDialog.Builder mListDialog = null;
    private AlertDialog.Builder mBackCarDialog = null;
    /**
     * Preference file and key for the hand mode, stored as a decimal string, for example "2".
     */
    private String KEY_Handle_PREFERENCES = "handsettings";
    private String KEY_HANDLESETTING = "defaulthandle";
    /**
     * Pending choice in the picker. It only takes effect when OK is pressed.
     */
    private int selectItem = 0;
    /**
     * Labels indexed to match modes 0, 1 and 2, as used by changeButton and OkBackView.
     */
    String[] controlModes = new String[]{"初始模式", "左手模式", "右手模式"};
    private AddressInfo addressInfo;
    private boolean isMultiAddress = false;
    private String keyword = "";

    @Override
    public void mInit() {
        mouseView = (MouseView) mRootView.findViewById(R.id.mouseView);
        mRootView.findViewById(R.id.gesture_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.id_back).setOnClickListener(this);

        keyboardBtn = (ButtonLayout) mRootView.findViewById(R.id.keyborad);
        keyboardBtn.setOnClickListener(this);
        keyboardBtn.setImgResource(R.drawable.main_keyborad_selector);
        keyboardBtn.setText(R.string.keyboard);

        deleteBtn = (ButtonLayout) mRootView.findViewById(R.id.id_delete);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setImgResource(R.drawable.main_delete_selector);
        deleteBtn.setText(R.string.delete);
        deleteBtn.setTextColor(mActivity.getResources().getColor(R.color.color_red));

        mRootView.findViewById(R.id.nav_right_icon).setOnClickListener(this);
        directLayout = (DirectView) mRootView.findViewById(R.id.id_directLayout);
        okBackView = (OkBackView) mRootView.findViewById(R.id.id_hand_control);
        switchControl = (ImageButton) mRootView
                .findViewById(R.id.switch_control);
        switchControl.setOnClickListener(this);
        // The stored mode is applied to both the control view and the icon before any user input.
        okBackView.changeControlMode(getDefaultControlMode());
        changeButton(getDefaultControlMode());
    }

    @Override
    public void onConnectChange(final Socket socket, boolean isConnect) {
        super.onConnectChange(socket, isConnect);
        // The socket and flag travel as arguments 0 and 1 of the runnable and are read back by
        // index inside run.
        ThreadExecutor.post(new ArgsRunnable(socket, isConnect) {

            @Override
            public void run() {
                ImageButton icon = (ImageButton) mRootView
                        .findViewById(R.id.nav_right_icon);
                Socket socket = (Socket) getArgs(0);
                boolean isConnect = (Boolean) getArgs(1);
                // The layout may lack the icon, in which case nothing changes.
                if (icon == null) {
                    return;
                }
                // A null socket or a disconnect restores the default icon.
                if (socket == null || !isConnect) {
                    icon.setImageResource(R.drawable.selector_top_bar_right);
                    return;
                }
                // Only a BLE socket changes the icon, so other connected sockets leave it as it
                // was.
                if (socket instanceof BleClientSocket) {
                    icon.setImageResource(R.drawable.selector_bluetooth);
                }
            }
        });

        // Posted separately from the icon update, so the screen still leaves on disconnect even if
        // the icon lookup returned early.
        if (!isConnect) {
            ThreadExecutor.post(new Runnable() {

                @Override
                public void run() {
                    ThreadExecutor.showToast("蓝牙连接已断开!");
                    onBackPressed();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // -1 means no key. Only the delete button sets a code, so only that path sends a key event
        // after the switch.
        int keyCode = -1;
        switch (v.getId()) {
            case R.id.id_back:
                onBackPressed();
                break;
            case R.id.nav_right_icon:
                changeFragment(ConnectFragment.class.getName(), new Intent(
                        ACTION_SHOW_CONNECT));
                break;
            case R.id.gesture_btn:
                // Forwards the entry action so the gesture screen can route back the same way.
                Intent intent = new Intent(currentAction);
                changeFragment(GestureFragment.class.getName(), intent);
                break;
            case R.id.switch_control:
                showSwitchControl();
                break;
            case R.id.keyborad:
                // The input method is switched before KeyBoardActivity starts.
                DataPacketEventUtil.sendSetIme(yHImeString);
                Intent intent2 = new Intent();
                intent2.setClass(mActivity, KeyBoardActivity.class);
                startActivity(intent2);
                break;
            case R.id.id_delete:
                // 退格键
                keyCode = KeyEvent.KEYCODE_DEL;
                break;
            default:
                break;
        }
        if (keyCode != -1) {
            DataPacketEventUtil.sendKeyEvent(keyCode);
        }
    }

    private void showSwitchControl() {
        // The builder is reused only while non-null. OK, Cancel and back or outside tap clear it, so the next open
        // builds it again from the saved mode.
        if (mListDialog == null) {
            mListDialog = new AlertDialog.Builder(mActivity);
            mListDialog.setTitle(getString(R.string.switch_control_titel));
            int selected = Utils.getUtilsInstance().getDefaultControlMode(
                    mActivity);
            // Resets the pending choice to the saved mode, so pressing OK without touching the
            // list applies the saved mode again.
            selectItem = selected;
            mListDialog.setSingleChoiceItems(controlModes, selected,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectItem = which;
                        }
                    });
            mListDialog.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // setHandControlChange updates the control view and the local
                            // preferences. The Utils call stores the same value there, and then
                            // the icon follows.
                            setHandControlChange(selectItem);
                            Utils.getUtilsInstance().saveHandControlMode(mActivity,
                                    selectItem);
                            mListDialog = null;
                            changeButton(selectItem);
                            okBackView.changeControlMode(selectItem);
                        }
                    });
            mListDialog.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mListDialog = null;
                        }
                    });
            mListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mListDialog = null;
                }
            });
        }
        // The dialog is shown only while the activity is not finishing. Otherwise the builder
        // stays cached and is shown on the next call.
        if (mActivity != null && mActivity instanceof Activity
                && !mActivity.isFinishing()) {
            AlertDialog dialog = mListDialog.create();
            dialog.show();
        }
    }

    /**
     * Maps modes to icon backgrounds. Any other value leaves the current background unchanged.
     */
    private void changeButton(int selectItem) {
        switch (selectItem) {
            case 0:
                switchControl.setBackgroundResource(R.drawable.selector_general_model);
                break;
            case 1:
                switchControl.setBackgroundResource(R.drawable.selector_left_hand);
                break;
            case 2:
                switchControl.setBackgroundResource(R.drawable.selector_right_model);
                break;
            default:
                break;
        }
    }

    /**
     * Writes synchronously with commit and returns whether the write succeeded;
     * setHandControlChange ignores that result.
     */
    private boolean saveHandControlMode(int controlMode) {
        String controlStr = String.valueOf(controlMode);
        SharedPreferences preferences = mActivity.getSharedPreferences(
                KEY_Handle_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_HANDLESETTING, controlStr);
        return editor.commit();

    }

    private void setHandControlChange(int id) {
        okBackView.changeControlMode(id);
        saveHandControlMode(id);
    }

    private int getDefaultControlMode() {
        SharedPreferences preferences = mActivity.getSharedPreferences(
                KEY_Handle_PREFERENCES, Activity.MODE_PRIVATE);
        // Returns "0" when nothing has been saved yet.
        String controlStr = preferences.getString(KEY_HANDLESETTING, "0");
        int controlMode = Integer.parseInt(controlStr);
        // Out-of-range values fall back to the initial mode, for example a stored "5" yields 0.
        if (controlMode != 0 && controlMode != 1 && controlMode != 2) {
            controlMode = 0;
        }
        return controlMode;
    }

    /**
     * Runs the keyboard button's click handler, so it also sends the input-method switch. It does
     * nothing if the view is absent.
     */
    public void performKeyboardClick() {

        View v = mRootView.findViewById(R.id.keyborad);
        if (v != null) {
            v.performClick();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A null intent keeps the previous action.
        if (intent != null) {
            currentAction = intent.getAction();
        }
    }

    @Override
    protected View onInflate(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mouse_control_fragment, container, false);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.main_fragment;
    }


    @Override
    public boolean onBackPressed() {
        // currentAction must have been set by onNewIntent. Both known entry points return to the
        // map screen, and the sliding one also opens the menu. Any other action stays on this
        // screen but still reports the back press as handled.
        if (currentAction.equals(GestureFragment.COME_IN_FROM_MAP)) {
            Intent intent2 = new Intent();
            intent2.setAction("com.yh.showloaction");
            changeFragment(IWantToGoFragment.class.getName(), intent2);
        } else if (currentAction.equals(GestureFragment.COME_IN_FROM_SLIDDING)) {
            Intent intent2 = new Intent();
            intent2.setAction("com.yh.showloaction");
            changeFragment(IWantToGoFragment.class.getName(), intent2);
            mActivity.showMenu();
        }
        return true;
    }
}
