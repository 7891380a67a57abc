/*
 * Drives a settings screen for a connected car unit: it sends requests through DataPacketEventUtil
 * for navigation volume, mute mode, backlight, reverse-camera mode, touch calibration and reboot,
 * and shows the unit's replies. onResume registers this fragment as a receive listener on the
 * ClientSocket singleton and asks for the current volume, mute mode and backlight; onPause
 * unregisters it. Replies reach handlerReceiveData as DataPacket payloads decoded as UTF-16LE,
 * some of them JSON, and each view change is posted through ThreadExecutor. The popup and dialogs
 * are kept in fields so clearDialog can close them on every click and when the view is destroyed,
 * and two static helpers keep a default reverse mode in SharedPreferences.
 */
package com.yh.carcontrol.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.yh.carcontrol.R;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.SelectPicPopupWindow;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import org.json.JSONObject;

public class DevManagerFragment extends BaseFragment{

    /**
     * Name of the preferences file shared by savaDefaultBackCar and getDefaultBackCarMode.
     */
    private static final String KEY_PREFERENCES_BACKCAR = "backcarsettings";
    public static final String KEY_DEFAULTBACKCAR = "defaultbackcar";


    /**
     * These are held in fields so clearDialog can dismiss whichever is open; each is reset to null
     * once closed.
     */
    private AlertDialog fuweiDialog;
    private AlertDialog restartDialog;
    private SelectPicPopupWindow backCarWindow;

    private ToggleButton muteToggleButton;
    private ToggleButton tb_backlight;

    private SeekBar voiceSeekBar;
    /**
     * selectMode holds the last reverse mode parsed from a GET_BACK_CAR reply; the posted runnable
     * reads it when it runs.
     */
    int  selectItem = 0;
    int  selectMode = 0;
    /**
     * Last known volume, 80 until the unit replies; onResume uses it to refill the seek bar right
     * away.
     */
    private int voiceLevel = 80;
    private int voiceMode = 0;


    private ImageView checkImgCar,checkImgUsual,checkImgLookAround;
    private TextView btnCancel;
    private TextView btnCar,btnUsual,btnLookAround;
    private RelativeLayout configCar,configUsual,configLookAround;

    int grayColor;
    int blueColor;

    /**
     * Sends the requested backlight state. Reply handlers detach this listener while they set the
     * toggle, so a state reported by the unit is not sent back as a new set command.
     */
    private CompoundButton.OnCheckedChangeListener backLightListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                DataPacketEventUtil.sendSetBackLight(true);//开启背光
            }else{
                DataPacketEventUtil.sendSetBackLight(false);//关闭背光
            }
        }
    };

    /**
     * Volume is sent only when the finger lifts, because onProgressChanged is empty. Releasing at
     * 0 sends "0", then mute mode "1", and checks the toggle, which fires checkedChangeListener.
     * Releasing at 35 sends "35" and unchecks the toggle; if it was checked, that sends mode "0"
     * and asks for the volume again.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int v = seekBar.getProgress();
            String voice = Integer.toString(v);
            DataPacketEventUtil.sendSetVoice(voice);

            voiceLevel= v;
            if(v==0){
                DataPacketEventUtil.sendSetVoiceMode("1");
                muteToggleButton.setChecked(true);
            }else{
                muteToggleButton.setChecked(false);
            }

        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {


        }
    };

    /**
     * Muting sends mode "1" and drops the bar to 0; a programmatic setProgress does not call
     * onStopTrackingTouch, so no volume is sent. Unmuting sends mode "0" and then asks for the
     * volume, whose GET_NAVIVOICE reply refills the bar.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                DataPacketEventUtil.sendSetVoiceMode("1");
                voiceSeekBar.setProgress(0);
            }else{
                DataPacketEventUtil.sendSetVoiceMode("0");
                DataPacketEventUtil.sendGetVoice();
            }
        }
    };

    String[] backCarStrings = {"使用原车倒车影像", "使用加装全景倒车", "使用加装普通倒车"};

    @Override
    public int getFragmentLayoutId() {
        // Returns a view id rather than a layout; the same id anchors the reverse-mode popup in
        // showSelectBackCar.
        return R.id.main_fragment;
    }

    @Override
    protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dev_manager, container, false);
    }

    /**
     * Every clickable row uses this fragment as its listener, so onClick dispatches on the view
     * id.
     */
    @Override
    protected void mInit() {
        super.mInit();

        mRootView.findViewById(R.id.id_back).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_switchNavi).setOnClickListener(this);
        mRootView.findViewById(R.id.id_select_backCar).setOnClickListener(this);
        mRootView.findViewById(R.id.id_restart).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_network).setOnClickListener(this);
        mRootView.findViewById(R.id.id_screen_correct).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_writepad).setOnClickListener(this);
        mRootView.findViewById(R.id.id_automapconfig).setOnClickListener(this);

        voiceSeekBar = (SeekBar) mRootView.findViewById(R.id.voice_seekbar);
        voiceSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        muteToggleButton = (ToggleButton) mRootView.findViewById(R.id.navi_silence_toggle);
        muteToggleButton.setOnCheckedChangeListener(checkedChangeListener);

        // Blue marks the selected reverse-mode row and gray the others in updateBackcarView.
        grayColor = mActivity.getResources().getColor(R.color.color_gray_6);
        blueColor = mActivity.getResources().getColor(R.color.text_blue);

        /*背光*/
        tb_backlight = (ToggleButton) mRootView.findViewById(R.id.tb_backlight);
        tb_backlight.setOnCheckedChangeListener(backLightListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs before the switch, so any popup or dialog already open closes on every click and
        // backCarWindow is reset to null.
        clearDialog();
        switch (v.getId()) {
            case R.id.id_back:
                onBackPressed();
                break;
            case R.id.rl_network:
                changeFragment(SetUpDeviceNetWork.class.getName(), new Intent(SetUpDeviceNetWork.ACTION_DEV));
                break;
            case R.id.rl_switchNavi:
                // Navigation list is only requested while the socket is connected. The progress
                // dialog times out after 15*1000 ms, which is 15 seconds, and then shows a failure
                // toast.
                if(ClientSocket.getInstance().isConnected()){
                    TaskProgressDialog dialog = TaskProgressDialog.create(mActivity,"NaviGetList");
                    dialog.setMessage("正在获取数据...");
                    dialog.setTimeOut(15*1000L);
                    dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            ThreadExecutor.showToast("获取导航列表失败！");
                        }
                    });
                    dialog.show();
                    // SwitchNavigation registers its receive listener as its view is made, so it is
                    // shown before the request goes out, and a quick reply still finds it.
                    changeFragment(SwitchNavigation.class.getName());
                    // Fragment commits normally run later; this runs the pending change now,
                    // before the request below is sent.
                    mActivity.getSupportFragmentManager().executePendingTransactions();
                    DataPacketEventUtil.sendNaviGetList();
                }else{
                    Toast.makeText(mActivity, "未连接车机设备!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_writepad:
                changeFragment(ConnectTouchPadFragment.class.getName());
                break;

            case R.id.id_select_backCar:
                showSelectBackCar();
                break;
            case R.id.id_screen_correct:
                DataPacketEventUtil.sendOpenTouchCorrect();
                break;
            case R.id.id_automapconfig:
                changeFragment(AutoMapConfigFragment.class.getName());
                break;
            case R.id.id_restart:
                showRebootInfo();
                break;

        }
    }

    @Override
    public boolean onBackPressed() {
        Intent intent= new Intent();
        intent.setAction("com.yh.showloaction");
        changeFragment(IWantToGoFragment.class.getName(),intent);
        mActivity.showMenu();
        return true;
    }

    /**
     * The current mode is requested before the window exists; the GET_BACK_CAR reply sets the
     * check marks. Because onClick calls clearDialog first, backCarWindow is null whenever this
     * runs from a click, so the popup view is inflated again each time.
     */
    private void showSelectBackCar() {
        /**获取默认倒车模式***/
        DataPacketEventUtil.sendGetBackCarMode();

        if(backCarWindow == null){
            View backcarView = getBackCarView();
            backCarWindow = new SelectPicPopupWindow(mActivity,backcarView);
        }
        backCarWindow.showAtLocation(mActivity.findViewById(R.id.main_fragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /***
     * 更新倒车模式选择界面的选中项
     * @param selectId
     */
    private void updateBackcarView(int selectId) {
        // 0 is the car row, 1 the usual row and 2 the look-around row; any other value leaves the
        // view as it is. The views are only set after getBackCarView has run.
        switch (selectId) {
            case 0:
                checkImgCar.setVisibility(View.VISIBLE);
                checkImgUsual.setVisibility(View.GONE);
                checkImgLookAround.setVisibility(View.GONE);

                btnCar.setTextColor(blueColor);
                btnUsual.setTextColor(grayColor);
                btnLookAround.setTextColor(grayColor);

                break;
            case 1:
                checkImgUsual.setVisibility(View.VISIBLE);
                checkImgCar.setVisibility(View.GONE);
                checkImgLookAround.setVisibility(View.GONE);

                btnUsual.setTextColor(blueColor);
                btnCar.setTextColor(grayColor);
                btnLookAround.setTextColor(grayColor);
                break;
            case 2:
                checkImgLookAround.setVisibility(View.VISIBLE);
                checkImgCar.setVisibility(View.GONE);
                checkImgUsual.setVisibility(View.GONE);

                btnLookAround.setTextColor(blueColor);
                btnCar.setTextColor(grayColor);
                btnUsual.setTextColor(grayColor);
                break;
        }

    }

    /**
     * Inflates the popup with no parent and keeps its rows, check marks and labels in fields for
     * updateBackcarView. Cancel only dismisses the window; clearDialog is what drops it.
     */
    private View getBackCarView() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.bottom_backcar_dialog, null);

        configCar = (RelativeLayout)mMenuView.findViewById(R.id.layout_backcar_car);
        configUsual = (RelativeLayout)mMenuView.findViewById(R.id.layout_backcar_usual);
        configLookAround = (RelativeLayout) mMenuView.findViewById(R.id.layout_backcar_lookaround);

        checkImgCar = (ImageView)mMenuView.findViewById(R.id.img_check_car);
        checkImgUsual = (ImageView)mMenuView.findViewById(R.id.img_check_usual);
        checkImgLookAround = (ImageView)mMenuView.findViewById(R.id.img_check_lookaround);

        btnCar = (TextView) mMenuView.findViewById(R.id.btn_backcar_car);
        btnUsual = (TextView) mMenuView.findViewById(R.id.btn_backcar_usual);
        btnLookAround = (TextView) mMenuView.findViewById(R.id.btn_backcar_lookaround);
        btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backCarWindow!=null){
                    backCarWindow.dismiss();
                }
            }
        });


        configCar.setOnClickListener(backCarViewItemClickListener);
        configUsual.setOnClickListener(backCarViewItemClickListener);
        configLookAround.setOnClickListener(backCarViewItemClickListener);

        return mMenuView;
    }

    /**
     * Each row sends its index to the unit and marks itself selected at once, without waiting for
     * a reply; the popup stays open.
     */
    private View.OnClickListener backCarViewItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_backcar_car:
                    DataPacketEventUtil.sendBackEvent(0);
                    updateBackcarView(0);
                    break;
                case R.id.layout_backcar_usual:
                    DataPacketEventUtil.sendBackEvent(1);
                    updateBackcarView(1);
                    break;
                case R.id.layout_backcar_lookaround:
                    DataPacketEventUtil.sendBackEvent(2);
                    updateBackcarView(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a confirmation dialog that outside touches cannot close; both buttons dismiss it and
     * drop the reference.
     */
    protected void showFuweiDialog() {
        AlertDialog.Builder fuweiBuilder = new AlertDialog.Builder(mActivity);
        fuweiBuilder.setMessage("     是否确定要复位");
        fuweiBuilder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fuweiDialog = null;
                    }
                });
        fuweiBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fuweiDialog = null;
                    }
                });
        fuweiDialog = fuweiBuilder.show();
        fuweiDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Reboot confirmation; only the positive button sends the reboot command. AlertDialog
     * dismisses itself after a button click, so that branch only clears the field.
     */
    private void showRebootInfo() {
        AlertDialog.Builder restartBuilder = new AlertDialog.Builder(mActivity);
        restartBuilder.setTitle(getString(R.string.hint));
        restartBuilder.setMessage(getString(R.string.reboot_hint));
        restartBuilder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        restartDialog = null;
                    }
                });
        restartBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartDialog = null;
                        DataPacketEventUtil.sendRebootDevice();
                    }
                });
        restartDialog = restartBuilder.show();
        restartDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * commit writes at once and returns whether the value was stored.
     */
    public static boolean savaDefaultBackCar(Context context, int backcarid) {
        SharedPreferences preferences = context.getSharedPreferences(
                KEY_PREFERENCES_BACKCAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_DEFAULTBACKCAR, backcarid);
        return editor.commit();
    }

    /**
     * With nothing saved yet, mode 1 is returned.
     */
    public static int getDefaultBackCarMode(Context context) {
        int backCarMode = context.getSharedPreferences(KEY_PREFERENCES_BACKCAR, Context.MODE_PRIVATE).getInt(
                KEY_DEFAULTBACKCAR, 1);
        return backCarMode;
    }

    @Override
    public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
        try {
            DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
            switch (dataPacket.getActionId()) {
                case ProtocolParam.GET_NAVIVOICE: {// 音量
                    String voiceString = new String(dataPacket.getActionData(), "UTF-16LE");
                    Log.e("voiceString %s", voiceString);
                    // An empty volume payload is skipped. For "45", voiceLevel becomes 45 and the
                    // bar shows 45, or 0 if the mute toggle is checked; the value is captured when
                    // the runnable is posted.
                    if (!voiceString.equals("")) {
                        voiceLevel = Integer.parseInt(voiceString);

                        ThreadExecutor.post(new ArgsRunnable(voiceLevel) {
                            @Override
                            public void run() {
                                if(muteToggleButton.isChecked()){
                                    voiceSeekBar.setProgress(0);
                                }else{
                                    voiceSeekBar.setProgress((Integer)getArgs(0));
                                }
                            }
                        });

                    }
                }
                break;
                case ProtocolParam.GET_NAVIVOICEMODE: {// 静音模式
                    String voiceModeString = new String(dataPacket.getActionData(), "UTF-16LE");
                    Log.e("voiceModeString %s", voiceModeString);
                    // An empty mode string throws here and is caught. "1" checks the mute toggle
                    // and any other number unchecks it; a real change fires checkedChangeListener,
                    // which sends the mode back and, when unmuting, asks for the volume.
                    voiceMode = Integer.parseInt(voiceModeString);
                    ThreadExecutor.post(new ArgsRunnable(voiceMode) {
                        @Override
                        public void run() {
                            int voiceMode = (Integer)getArgs(0);
                            boolean isMuted = voiceMode == 1;
                            muteToggleButton.setChecked(isMuted);
                        }
                    });
                }
                break;
                case ProtocolParam.GET_BACK_CAR:{// 倒车模式
                    String backcarString = new String(dataPacket.getActionData(),"UTF-16LE");
                    Log.e("倒车模式默认：%s", backcarString);
                    // For a payload like {"resultcode":"2"}, selectMode becomes 2 and the
                    // look-around row is checked. The runnable reads the field when it runs, not a
                    // captured copy.
                    JSONObject obj = new JSONObject(backcarString);
                    String backcarMode = obj.getString("resultcode");
                    selectMode = Integer.parseInt(backcarMode);
                    ThreadExecutor.post(new ArgsRunnable() {
                        @Override
                        public void run() {
                            updateBackcarView(selectMode);
                        }
                    });

                }
                break;
                // A "backlight" value of 1 means on and any other number off. The listener is
                // removed around setChecked so the reported state is not sent back as a set
                // command.
                case ProtocolParam.SET_BACKLIGHTOFF:{// 设置背光结果
                    String state = new String(dataPacket.getActionData(),"UTF-16LE");
                    Log.e("收到设置背光：%s", state);
                    JSONObject obj = new JSONObject(state);
                    String statestring = obj.getString("backlight");

                    Integer stateint = Integer.parseInt(statestring);
                    ThreadExecutor.post(new ArgsRunnable(stateint) {
                        @Override
                        public void run() {
                            int statein = (Integer)getArgs(0);
                            if(tb_backlight != null){
                                tb_backlight.setOnCheckedChangeListener(null);
                                tb_backlight.setChecked(statein==1?true:false);
                                tb_backlight.setOnCheckedChangeListener(backLightListener);
                            }
                        }
                    });

                }
                break;
                // Handled the same as a set-backlight reply.
                case ProtocolParam.GET_BACKLIGHTOFF:{// 获取背光结果
                    String state = new String(dataPacket.getActionData(),"UTF-16LE");
                    Log.e("收到获取背光：%s", state);
                    JSONObject obj = new JSONObject(state);
                    String statestring = obj.getString("backlight");
                    Integer stateint = Integer.parseInt(statestring);

                    ThreadExecutor.post(new ArgsRunnable(stateint) {
                        @Override
                        public void run() {
                            int statein = (Integer)getArgs(0);
                            if(tb_backlight != null){
                                tb_backlight.setOnCheckedChangeListener(null);
                                tb_backlight.setChecked(statein==1?true:false);
                                tb_backlight.setOnCheckedChangeListener(backLightListener);
                            }
                        }
                    });
                }
                break;
                // This packet type is accepted and ignored.
                case ProtocolParam.GET_IMELIST:
                break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        ClientSocket.getInstance().removeOnReceiveLisenter(this);
    }

    @Override
    public void onConnectChange(Socket socket, boolean isConnect) {
        super.onConnectChange(socket, isConnect);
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
    public void onResume() {
        super.onResume();
        ClientSocket.getInstance().addOnReceiveLisenter(this);
        DataPacketEventUtil.sendGetVoice();
        DataPacketEventUtil.sendGetVoiceMode();
        DataPacketEventUtil.sendGetBackLight();

        ThreadExecutor.post(new ArgsRunnable(voiceLevel) {
            @Override
            public void run() {
                if(muteToggleButton.isChecked()){
                    voiceSeekBar.setProgress(0);
                }else{
                    voiceSeekBar.setProgress((Integer)getArgs(0));
                }
            }
        });
    }
    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearDialog();
    }

    /**
     * Setting backCarWindow to null makes showSelectBackCar inflate a new popup and rebind its
     * view fields the next time it is opened.
     */
    private void  clearDialog(){
        if(backCarWindow != null){
            backCarWindow.dismiss();
            backCarWindow=null;
        }
        if(fuweiDialog != null){
            fuweiDialog.dismiss();
            fuweiDialog = null;
        }

        if(restartDialog != null){
            restartDialog.dismiss();
            restartDialog = null;
        }
    }
}
