/*
 * Runs the app's main screen: a sliding-menu activity whose content area swaps fragments through
 * changeFragment and whose left menu holds a MyAddressFragment. Input comes from three places: raw
 * packets from the car device, decoded in handlerReceiveData by DataPacket action id; server
 * packages, handled in handleServerReceiveMsg and handleServerErroMsg; and intents, routed by
 * doIntent and later onFinishVertify. Results are stored through RecordDataBaseHelper and Utils,
 * and UI work started from those callbacks is posted with ThreadExecutor.post. Shared state
 * includes carPhone, which a file-transfer request sets and the following upload reads, and
 * focresoffDialog, which allows only one forced-logout dialog at a time.
 */
package com.yh.carcontrol.view;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.PushService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.Car;
import com.yh.carcontrol.database.bean.ReceiveAddressInfo;
import com.yh.carcontrol.database.bean.RecentCar;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.BluetoothBroadcast;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.ExitToast;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.utils.NaviInfo;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseMessage;
import com.yh.carcontrol.view.base.BdActivity;
import com.yh.carcontrol.view.component.DialogView;
import com.yh.carcontrol.view.component.MyOnGestureListener;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.carcontrol.view.fragment.ConnectFragment;
import com.yh.carcontrol.view.fragment.EditCarInfoFragment;
import com.yh.carcontrol.view.fragment.EditLastPhoneNum;
import com.yh.carcontrol.view.fragment.GestureFragment;
import com.yh.carcontrol.view.fragment.IWantToGoFragment;
import com.yh.carcontrol.view.fragment.MessageCenterFragment;
import com.yh.carcontrol.view.fragment.MyAddressFragment;
import com.yh.carcontrol.view.fragment.StartPageFragment;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.library.utils.UpLoader;
import com.yh.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BdActivity {

    public static final String KEY_RECVADD = "recvadd";
    /**
     * 更新消息的广播
     */
    public static final String ACTION_UPDATEMESSAGE = "com.yh.carcontrol.updateMeassage";
    /**
     * Created in initSlidingMenu and put into R.id.menu_frame. The menu open listener and
     * updateMessageTip call into it, and updateMessageTip checks it for null.
     */
    private MyAddressFragment leftFragment;

    private Vibrator vibrator;
    private MyOnGestureListener myOnGestureListener;
    private GestureDetector mGestureDetector;
    private IWXAPI api;
    /**
     * Built by initAnimation and handed to the sliding menu in initSlidingMenu, so it stays null
     * until initAnimation has run.
     */
    private SlidingMenu.CanvasTransformer mTransformer;

    private BluetoothBroadcast bluetoothBroadcast;

    /**
     * Non-null only while the forced-logout dialog exists. showFocresOffDialog uses this to avoid
     * stacking dialogs, and both of its buttons reset the field to null.
     */
    private MyAlertDialog focresoffDialog;
    /**
     * Set by FILE_TRANSFER_REQUST, or to "" when that packet has no payload, and passed to
     * UpLoader.upload when FILE_TRANSFER_START arrives. A start packet therefore uploads with
     * whatever value the most recent request left here.
     */
    private String carPhone = "";

    /**
     * Shows the dialog for a received address. Its button callbacks go to
     * onDialogButtonClickListener, which is attached in onCreate.
     */
    DialogView dialogView;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Log.e("HomeActivity onCreate %s*%s", Utils.getScreenHeight(this), Utils.getScreenWidth(this));
        // The API object is created and then registered with the same id. The registration result
        // is only logged, and onDestroy unregisters it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        boolean result = api.registerApp("YOUR_WECHAT_APP_ID");
        Log.e("api.registerApp %s", result);
        //设置消息推送通知
        PushService.setDefaultPushCallback(this, HomeActivity.class);
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // The listener gets the vibrator. dispatchTouchEvent feeds every touch into
        // mGestureDetector and reads the listener's long-press flag.
        myOnGestureListener = new MyOnGestureListener(vibrator);
        mGestureDetector = new GestureDetector(this, myOnGestureListener);

        // Must run before initSlidingMenu, because that method passes mTransformer to
        // setBehindCanvasTransformer at once; reversing the two calls would pass null.
        initAnimation();
        initSlidingMenu();

        bluetoothBroadcast = new BluetoothBroadcast();
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Goes through the logging registerReceiver override below and is unregistered in
        // onDestroy, so the two calls stay paired over the activity's life.
        registerReceiver(bluetoothBroadcast, intentFilter);
        dialogView = new DialogView();
        //注册监听回调点击事件
        dialogView.setOnDialogButtonClickListener(onDialogButtonClickListener);
        //接收启动页面传来的数据
        doIntent(getIntent(), true);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("HomeActivity  onNewIntent");
        // Intents delivered to the running activity go through doIntent with isFirstLaunch false,
        // which dispatches on the intent action.
        doIntent(intent, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onNewIntent never calls setIntent, so getIntent here still returns the intent that first
        // started the activity.
        AVAnalytics.trackAppOpened(getIntent());
    }


    /**
     * Returns the external storage path only when the storage state equals MEDIA_MOUNTED, ignoring
     * case; any other state returns null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("HomeActivity onDestroy()");
        // Tears down in reverse of onCreate: the Bluetooth receiver, the device socket singleton,
        // the API registration, and every TaskProgressDialog, such as the "sendNaviDestianation"
        // one, so none outlives the activity.
        unregisterReceiver(bluetoothBroadcast);
        //断开手机与设备的连接
        ClientSocket.getInstance().disconnect();
        //卸载微信Sdk
        api.unregisterApp();
        //清除进度对话框
        TaskProgressDialog.cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("HomeActivity onResume ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("HomeActivity onPause ");
    }


    /**
     * 监听连续按下两次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted on only two screens, each in one mode: IWantToGoFragment with action
        // "com.yh.showloaction" and EditCarInfoFragment with "com.yh.action.registerinfo". Every
        // other key or screen falls through to the default handling.
        if (getCurrentFragment() instanceof IWantToGoFragment) {
            IWantToGoFragment iWantToGoFragment = (IWantToGoFragment) getCurrentFragment();
            if (keyCode == KeyEvent.KEYCODE_BACK && iWantToGoFragment.getCurrentAction().equals("com.yh.showloaction")) {

                backPressAction(keyCode, event);
                return true;
            }
        } else if (getCurrentFragment() instanceof EditCarInfoFragment) {
            EditCarInfoFragment editCarInfoFragment = (EditCarInfoFragment) getCurrentFragment();
            if (keyCode == KeyEvent.KEYCODE_BACK && editCarInfoFragment.getCurrentActionString().equals("com.yh.action.registerinfo")) {
                backPressAction(keyCode, event);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按下返回键时提示再按一次退出
     */
    private void backPressAction(int keyCode, KeyEvent event) {
        // Acts only on ACTION_DOWN of back. The activity finishes only when ExitToast calls
        // onExit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ExitToast.show(getApplicationContext(), new ExitToast.OnExitListener() {
                @Override
                public void onExit() {
                    finish();
                }
            });
        }
    }


    @Override
    public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
        try {

            DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
            int actionId = dataPacket.getActionId();
            switch (actionId) {
                case ProtocolParam.AUTH_USER: {
                    //发送手机号码
                    Log.e("AUTH_USER:%s", Utils.getUtilsInstance().getPhoneNum(this));
                    // The device asks who the user is, and the reply is the stored phone number.
                    DataPacketEventUtil.sendPhoneNumber(Utils.getUtilsInstance().getPhoneNum(this));
                    break;
                }
                case ProtocolParam.AUTH_INPUT: {

                    Log.e("handlerReceiveData AUTH_INPUT");

                    // showContent is posted for the UI thread, but changeFragment is called
                    // directly on this thread.
                    ThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                        }
                    });
                    changeFragment(EditLastPhoneNum.class.getName());

                    break;
                }
                case ProtocolParam.AUTH_PERFRCTINFO: {

                    Log.e("AUTH_PERFRCTINFO");
                    // Here the payload is the bare device id string, not JSON as in AUTH_SUCCESS.
                    byte[] b = dataPacket.getActionData();
                    String data = new String(b, "UTF-16LE");
                    String devid = data;
                    Log.e(devid);
                    RecordDataBaseHelper.getInstance().saveDeviceID(devid);

                    //记录车机连接手机的类型
                    Utils.getUtilsInstance().saveVisitType(this, 1);
                    //记录车机访问权限
                    Utils.getUtilsInstance().saveVisitorPermission(this, 0);

                    // Skips navigation when EditCarInfoFragment is already showing, so the screen
                    // is not entered twice. The "com.yh.action.registerinfo" action is what
                    // onKeyDown checks to enable back-to-exit there.
                    if (!(getCurrentFragment() instanceof EditCarInfoFragment)) {
                        ThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                showContent();
                            }
                        });
                        changeFragment(EditCarInfoFragment.class.getName(),
                                new Intent("com.yh.action.registerinfo"));
                    }
                    break;
                }
                case ProtocolParam.AUTH_FAIL: {
                    byte[] b = dataPacket.getActionData();
                    // The payload is the failure text, shown as a toast as it is.
                    String msg = new String(b, "UTF-16LE");
                    Log.e("AUTH_FAIL:%s", msg);

                    ThreadExecutor.showToast(msg);
                    break;
                }
                case ProtocolParam.AUTH_SUCCESS: {
                    Log.e("AUTH_SUCCESS");
                    byte[] b = dataPacket.getActionData();
                    // The payload is JSON with string fields, for example
                    // {"type":"1","visitor_permission":"0","did":"X"}: this saves device id X,
                    // visit type 1 and permission 0. For type 2 or 3 only the device id is saved.
                    // A missing key or a non-number throws, and the outer catch then skips the
                    // rest of this case, including binding and the car-info request.
                    String str = new String(b, "UTF-16LE");
                    Log.e("devid= %s", str);
                    if (str != null) {
                        JSONObject jsonObject = new JSONObject(str);
                        int type = Integer.parseInt(jsonObject.getString("type"));
                        int visitorPermission = Integer.parseInt(jsonObject.getString("visitor_permission"));
                        String devid = jsonObject.getString("did");
                        //记录对应的设备ID
                        RecordDataBaseHelper.getInstance().saveDeviceID(devid);
                        // type 为2时候代表为一级社会访客
                        // type 为3时候代表为二级社会访客
                        if (type == 2 || type == 3) {

                        } else {
                            //保存type为一级车主还是二级车主
                            Utils.getUtilsInstance().saveVisitType(this, type);
                            //记录车机访问权限
                            Utils.getUtilsInstance().saveVisitorPermission(this, visitorPermission);
                        }
                    }
                    String phoneNum = Utils.getUtilsInstance().getPhoneNum(this);
                    // The bind request to the server is skipped only when the stored phone number
                    // equals this literal.
                    if (!"34343434343".equals(phoneNum)) {
                        PkgSendServer.getInstance().sendToBindDevice();
                    }
                    // Sent on every successful auth; the device answers with a GET_CARINFO packet
                    // handled below.
                    DataPacketEventUtil.sendGetCarInfo();
                    // There are three outcomes. On EditLastPhoneNum the app moves to
                    // IWantToGoFragment in "com.yh.showloaction" mode. On IWantToGoFragment that
                    // screen refreshes its tips and connection name. On any other screen nothing
                    // changes.
                    if (!(getCurrentFragment() instanceof IWantToGoFragment)) {
                        //当前在输入手机号页面时跳转到IToGoFragment界面
                        if (getCurrentFragment() instanceof EditLastPhoneNum) {
                            Intent it = new Intent("com.yh.showloaction");
                            changeFragment(IWantToGoFragment.class.getName(), it);
                        }
                    } else {
                        IWantToGoFragment iWantToGoFragment = (IWantToGoFragment) getCurrentFragment();
                        iWantToGoFragment.showChangePhoneTips();
                        iWantToGoFragment.showConnectName();
                    }
                    break;
                }
                // Stores the device-supplied phone for the upload that follows. It answers ready
                // only when a network is available, because FILE_TRANSFER_START uploads at once.
                case ProtocolParam.FILE_TRANSFER_REQUST: {
                    Log.e("FILE_TRANSFER_REQUST");
                    byte[] b = dataPacket.getActionData();
                    if (b == null || b.length == 0) {
                        carPhone = "";
                    } else {
                        carPhone = new String(dataPacket.getActionData(), "UTF-16LE");
                    }

                    //当有网络的时候自动上传文件
                    if (Utils.getUtilsInstance().isNetWork(this)) {
                        //回复已经准备好
                        DataPacketEventUtil.sendTransferReady();
                    }//没有网络
                    else {
                        DataPacketEventUtil.sendTransferUnReady();
                    }
                    break;
                }
                // The whole payload is the file content. It is written to "gps.arff" in the app
                // cache dir, which FileOutputStream truncates first, and then uploaded on this
                // same thread. The device is told success or failure from UpLoader.upload's
                // boolean, and the file is deleted after the call returns.
                case ProtocolParam.FILE_TRANSFER_START: {
                    Log.e("FILE_TRANSFER_START");
                    byte[] b = dataPacket.getActionData();
                    //构建文件夹路径
                    String path = getCacheDir().getPath();

                    //创建一个目标文件
                    File file = new File(path + File.separator + "gps.arff");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(b);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    if (UpLoader.upload(this, file.getPath(), Utils.getUtilsInstance().getPhoneNum(this), carPhone, RecordDataBaseHelper.getInstance().getDeviceID())) {
                        //发送传输已经完成
                        DataPacketEventUtil.sendTransferSuccess();
                    } else {
                        //发送传输失败包
                        DataPacketEventUtil.sendTransferFail();
                    }
                    file.delete();
                    break;
                }
                // The car info is parsed by RecentCar.fromDevJson_2 and stamped with the device id
                // saved during auth. Auth must come first, or the stored id is whatever was saved
                // before.
                case ProtocolParam.GET_CARINFO: {
                    byte[] b = dataPacket.getActionData();
                    String carinfo = new String(b, "UTF-16LE");
                    Log.e("\u8bbe\u5907\u8f66\u8f86\u4fe1\u606f\uff1a%s", carinfo);
                    RecentCar recentCar = RecentCar.fromDevJson_2(carinfo);
                    recentCar.setDid(RecordDataBaseHelper.getInstance().getDeviceID());
                    RecordDataBaseHelper.getInstance().savaRecentCar(recentCar);
                    break;
                }
                // A payload of exactly "1" means the device started navigation. Either way the
                // progress dialog tagged "sendNaviDestianation", created in sendToDev, is
                // cancelled by that tag. On success the device gets an acknowledgement and the
                // prompt is posted to the UI thread.
                case ProtocolParam.NAVI_DESTINATION: {
                    byte[] b = dataPacket.getActionData();
                    String result = new String(b, "UTF-16LE");
                    Log.e("\u6536\u5230\u5f00\u59cb\u5bfc\u822a\u7684result: %s", result);

                    if ("1".equals(result)) {
                        TaskProgressDialog.cancel("sendNaviDestianation");
                        DataPacketEventUtil.sendStartNaviOk();

                        ThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                showPrompt();
                            }
                        });
                    } else {
                        TaskProgressDialog.cancel("sendNaviDestianation");
                        ThreadExecutor.showToast("\u8f66\u673a\u5bfc\u822a\u5931\u8d25\uff01");
                    }
                    break;
                }
                //接收到设备里程数据
                case ProtocolParam.TICK: {
                    // The mileage is taken out of the heartbeat text and stored only when the
                    // extracted string is not empty.
                    byte[] b = dataPacket.getActionData();
                    String string = new String(b, "UTF-16LE");
                    Log.e("\u6536\u5230\u8bbe\u5907\u7aef\u56de\u590d\u5fc3\u8df3  %s", string);
                    String str = JSONTools.getJsonToolsInstance().getMileageFromDev(string);
                    if (!str.equals("")) {
                        //保存里程
                        Utils.getUtilsInstance().saveMileage(this, str);
                    }
                    break;
                }
                //获取车机的默认导航
                case ProtocolParam.NAVI_GETLIST: {
                    // The default navigation app is parsed only for logging; nothing is stored.
                    byte[] b = dataPacket.getActionData();
                    String string = new String(b, "UTF-16LE");
                    Log.e("ReceiveData:%s", string);
                    NaviInfo.NaviApp defultApp = NaviInfo.getDefultAppFromJson(string);
                    if (defultApp != null) {
                        Log.e("\u83b7\u53d6\u5230\u9ed8\u8ba4\u5bfc\u822a\uff1a%s %s %s %s", defultApp.name, defultApp.packagename, defultApp.versioncode, defultApp.versionname);
                    } else {
                        Log.e("\u83b7\u53d6\u5230\u9ed8\u8ba4\u5bfc\u822a\u4e3a\u7a7a");
                    }
                    break;
                }
                case ProtocolParam.SYNC_USER_INFO: {
                    // This answers the sendSyncUserInfo call made for CMD_UC_USER_MANAGER. The
                    // resultcode is only logged, and a missing key throws into the outer catch.
                    byte[] json = dataPacket.getActionData();
                    String str = new String(json, "UTF-16LE");

                    JSONObject jsonObject = new JSONObject(str);
                    String resultcode = jsonObject.getString("resultcode");

                    Log.e("\u540c\u6b65\u4eb2\u53cb\u7ed3\u679c: %s", resultcode);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run on the UI thread, which is why callers post it. The dialog cannot be cancelled, so
     * its single button is the only way out; it opens GestureFragment in COME_IN_FROM_MAP mode and
     * then dismisses.
     */
    private void showPrompt() {

        final MyAlertDialog myAlertDialog = new MyAlertDialog(this);
        float width = getResources().getDimension(R.dimen.dialog_width1);
        float height = getResources().getDimension(R.dimen.dialog_height_4);
        myAlertDialog.builder(width, height);
        myAlertDialog.setMessage("\u8f66\u673a\u5df2\u7ecf\u5f00\u59cb\u5bfc\u822a\uff0c\u9a7e\u9a76\u65f6\u8bf7\u52ff\u64cd\u4f5c\u624b\u673a\u786e\u4fdd\u5b89\u5168\u9a7e\u9a76");
        myAlertDialog.setCancelable(false);

        myAlertDialog.setRightButton(getResources().getString(R.string.know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出手势识别页面
                changeFragment(GestureFragment.class.getName(), new Intent(GestureFragment.COME_IN_FROM_MAP));
                myAlertDialog.setDialogDismiss();
            }
        });

        myAlertDialog.show();
    }


    @Override
    public void onConnectChange(Socket socket, boolean isConnect) {
        // Connection changes are only logged; reconnect logic is not handled here.
        Log.e("onConnectChange %s", isConnect);
    }


    /**
     * The behind view hosts MyAddressFragment. With TOUCHMODE_NONE the menu cannot be swiped open
     * from the content. The open and close listeners keep the sliding-open flag read by
     * updateMessageTip, the status bar colour and IWantToGoFragment's toggle state in step.
     */
    private void initSlidingMenu() {
        // set the Behind View
        setBehindContentView(R.layout.menu_frame);

        FragmentTransaction mFragementTransaction = getSupportFragmentManager().beginTransaction();

        leftFragment = new MyAddressFragment();

        mFragementTransaction.replace(R.id.menu_frame, leftFragment);
        mFragementTransaction.commit();

        //关闭SlidingActionBarEnabled支持
        setSlidingActionBarEnabled(false);
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);//设置左滑菜单
        // Integer division of the display width, so a 1080 px wide screen gives a 27 px shadow.
        sm.setShadowWidth(getWindowManager().getDefaultDisplay().getWidth() / 40);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.4f);
        // The menu behind scrolls at half the distance the content moves.
        sm.setBehindScrollScale(0.5f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);//禁止在内容区域滑出菜单
        sm.setBehindCanvasTransformer(mTransformer);

        sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                HomeActivity.this.setSlidingOpen(true);
                HomeActivity.this.setStatusBarTintResource(R.color.background_gray);
                leftFragment.onSliderMenuOpen();


                if (getCurrentFragment() instanceof IWantToGoFragment) {
                    IWantToGoFragment fragment = (IWantToGoFragment) getCurrentFragment();
                    fragment.setSlidingToggle(true);
                }
            }
        });
        sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {

                HomeActivity.this.setSlidingOpen(false);
                HomeActivity.this.setStatusBarTintResource(R.color.yh_blue);

                if (getCurrentFragment() instanceof IWantToGoFragment) {
                    IWantToGoFragment fragment = (IWantToGoFragment) getCurrentFragment();
                    fragment.setSlidingToggle(false);
                }


            }
        });
    }

    private void initAnimation() {

        mTransformer = new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scale runs linearly from 0.75 when closed to 1.0 when fully open, so at 50% open
                // it is 0.5*0.25+0.75 = 0.875. It is applied about the canvas centre, so the menu
                // grows into place.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch reaches the detector before normal dispatch, so a long press is seen
        // anywhere on screen. On the lift after a long press, the switch view is dismissed if set,
        // the gesture scene is sent to the device, and the flag is cleared so the next tap does
        // not send it again. The event is still dispatched to the views.
        mGestureDetector.onTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //判断是否是长按事件
            if (myOnGestureListener.getLongPress()) {
                if (onGestureDismissView != null) {
                    onGestureDismissView.dismissSwitchView();
                }
                //发送选择手势导航页面给设备
                DataPacketEventUtil.sendSelectGestureScen();
                myOnGestureListener.setLongPress(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /*点击回调接口*/
    DialogView.OnDialogButtonClickListener onDialogButtonClickListener = new DialogView.OnDialogButtonClickListener() {

        @Override
        public void changeToConnectFragment() {
            //跳转到链接页面
            changeFragment(ConnectFragment.class.getName());
        }

        /**
         * 在地图中查看位置
         */
        @Override
        public void lookUpAddressInMap(ReceiveAddressInfo receiveAddressInfo) {
            // Closes the menu and marks the address read before opening IWantToGoFragment in
            // "com.yh.search.address" mode, with the address under "key_addrdata".
            showContent();
            receiveAddressInfo.setRead(true);
            savaReceiveAddress(receiveAddressInfo);
            Intent it = new Intent("com.yh.search.address");
            it.putExtra("key_addrdata", receiveAddressInfo);
            changeFragment(IWantToGoFragment.class.getName(), it);

        }

        /**
         * 收藏到收藏夹
         */
        @Override
        public void collectToFavorite(ReceiveAddressInfo receiveAddressInfo) {
            // Duplicates are found through isFavorite. An address already in favourites only
            // triggers a toast and keeps its read state; a new one is timestamped, saved, and then
            // marked read.
            boolean isFavorite = RecordDataBaseHelper.getInstance().isFavorite(receiveAddressInfo);
            if (isFavorite) {
                Toast.makeText(HomeActivity.this, "\u8be5\u5730\u5740\u5df2\u5728\u6536\u85cf\u5939\u4e2d", Toast.LENGTH_SHORT).show();
            } else {
                receiveAddressInfo.setTime(Utils.getUtilsInstance().getCurrentDate());
                RecordDataBaseHelper.getInstance().savaFavorite(receiveAddressInfo);
                Toast.makeText(HomeActivity.this, "\u6536\u85cf\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
                receiveAddressInfo.setRead(true);
                savaReceiveAddress(receiveAddressInfo);
            }
        }

        @Override
        public void sendToDev(ReceiveAddressInfo receiveAddressInfo) {
            // When the device socket is connected, a progress dialog tagged "sendNaviDestianation"
            // waits up to 15000 ms (15 s) for the NAVI_DESTINATION reply, which cancels it by that
            // tag, and a timeout shows a failure toast. When not connected, a car list dialog is
            // posted with the address as its target. Both paths mark the address read.
            if (ClientSocket.getInstance().isConnected()) {
                TaskProgressDialog progressDialog = TaskProgressDialog.create(HomeActivity.this, "sendNaviDestianation");
                progressDialog.setButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                progressDialog.setTitle("\u8bf7\u7a0d\u7b49...");
                progressDialog.setMessage("\u53d1\u9001\u6210\u529f\uff0c\u8f66\u673a\u5bfc\u822a\u6b63\u5728\u542f\u52a8...");
                progressDialog.setTimeOut(15000L);
                progressDialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        ThreadExecutor.showToast("\u8f66\u673a\u5bfc\u822a\u5931\u8d25\uff01");
                    }
                });
                progressDialog.show();
                DataPacketEventUtil.sendNaviDestianationByBd0911(receiveAddressInfo.getName(), receiveAddressInfo.getLat(), receiveAddressInfo.getLng());
            } else {
                ThreadExecutor.post(new ArgsRunnable(receiveAddressInfo) {

                    @Override
                    public void run() {
                        // ArgsRunnable carries the address into the posted task, which reads it
                        // back with getArgs(0).
                        ReceiveAddressInfo addressInfo = (ReceiveAddressInfo) getArgs(0);
                        MyCarListDialog dialog = new MyCarListDialog(HomeActivity.this);
                        dialog.setTarget(addressInfo);
                        dialog.show();
                    }
                });
            }
            receiveAddressInfo.setRead(true);
            savaReceiveAddress(receiveAddressInfo);
        }
    };


    @Override
    public void handleServerReceiveMsg(Pkg pkg) {
        try {

            // Every command's payload is the string at index 1 of the package. Exceptions from
            // parsing or saving are caught below.
            String str = pkg.getStr(1);
            switch (pkg.cmd) {
                //手动登录后保存车辆信息并同步
                case ServiceProtocalParam.CMD_UC_BIN_CAR: {
                    saveCarListAndUpdate(str);
                    break;
                }
                //自动登录服务端保存车辆信息并同步
                case ServiceProtocalParam.CMD_UC_GET_CAR_LIST: {
                    saveCarListAndUpdate(str);
                    break;
                }
                case ServiceProtocalParam.CMD_UC_RECEIVE_ADDRESS: {
                    // Each address is marked unread, given a sender name looked up from contacts
                    // by its phone, and saved. Only the last one in the list gets a dialog, and an
                    // empty list shows none.
                    ArrayList<ReceiveAddressInfo> receiveAddre = JSONTools.getJsonToolsInstance().getReceiveAddreFromJson(str);
                    ReceiveAddressInfo receiveAddressInfo = null;
                    for (int i = 0; i < receiveAddre.size(); i++) {
                        receiveAddressInfo = receiveAddre.get(i);
                        //把消息变成未读状态
                        receiveAddressInfo.setRead(false);
                        //获取发送者的联系人名称
                        receiveAddressInfo.setSenderName(Utils.getUtilsInstance().getContactsName(this, receiveAddressInfo.getSenderPhone()));
                        //保存接收到的地址信息
                        savaReceiveAddress(receiveAddressInfo);
                    }
                    //显示自定义的dialog
                    if (receiveAddressInfo != null) {
                        showAddressInfoDialog(receiveAddressInfo);
                    }
                    break;
                }

                case ServiceProtocalParam.CMD_UC_USER_MANAGER: {
                    //给手机同步亲友
                    DataPacketEventUtil.sendSyncUserInfo(str);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleServerErroMsg(Pkg pkg) {
        // Only CMD_UC_FORCESOFF is handled. It shows a toast, closes the server client, and posts
        // the logout dialog, whose "re-login" button reopens that client.
        switch (pkg.cmd) {
            //您的账号在其它地方登录
            case ServiceProtocalParam.CMD_UC_FORCESOFF: {
                Log.e("\u7528\u6237\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u9646");
                ThreadExecutor.showToast("\u7528\u6237\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u9646");
                ClientServerConnect.getInstance().closeClient();
                ThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        showFocresOffDialog();
                    }
                });
                break;
            }
        }
    }

    //弹出对话框显示对方传来的地址
    public void showAddressInfoDialog(ReceiveAddressInfo receiveAddressInfo) {
        // Posted so that network callbacks can call this from any thread.
        ThreadExecutor.post(new ArgsRunnable(receiveAddressInfo) {
            @Override
            public void run() {
                ReceiveAddressInfo receiveAddressInfo = (ReceiveAddressInfo) getArgs(0);
                dialogView.buildShowAddressDialog(HomeActivity.this, receiveAddressInfo);
            }
        });
    }


    /**
     * 保存接收到的地址信息
     */
    private void savaReceiveAddress(ReceiveAddressInfo receiveAddressInfo) {

        // Each save also refreshes the unread tips, and the address callbacks rely on that side
        // effect.
        RecordDataBaseHelper.getInstance().savaReceiveAddress(receiveAddressInfo);
        //更新消息提示
        updateMessageTip();
    }


    private int getUserID(String json) {
        // Stays -1 when the JSON does not parse or has no integer "uid", and saveCarListAndUpdate
        // then saves that -1.
        int uid = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            uid = jsonObject.getInt("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uid;
    }

    private void saveCarListAndUpdate(String str) {
        // Replaces the stored cars wholesale: clear, then save the owned cars and the connected
        // cars. If a stored car matches the current device id, its info is pushed to the device,
        // it is recorded as the recent car, and message 1 is sent through BaseMessage.
        int uid = getUserID(str);
        //保存到数据库中保存车辆信息
        RecordDataBaseHelper.getInstance().savaUid(uid);
        RecordDataBaseHelper.getInstance().clearCars();
        ArrayList<Car> mycars = Car.getMyCarFromJson(str);
        ArrayList<Car> connedcars = Car.getConnedCarFromJson(str);
        RecordDataBaseHelper.getInstance().savaCars(mycars);
        RecordDataBaseHelper.getInstance().savaCars(connedcars);
        //根据设备ID设置车辆信息(头像同步到车机)
        String devid = RecordDataBaseHelper.getInstance().getDeviceID();
        Car car = RecordDataBaseHelper.getInstance().getCarByDid(devid);
        if (car != null) {
            DataPacketEventUtil.sendSetCarInfo(car.toDevJson());
            RecordDataBaseHelper.getInstance().savaRecentCar(new RecentCar(car));
            BaseMessage.sendMessage(1, null);
        }
    }


    /**
     * 显示对方分享过来的地址
     */
    private void showReceiveAddressInfo(ReceiveAddressInfo receiveAddressInfo) {

        Log.e("\u663e\u793a\u5206\u4eab\u7684\u5730\u5740:%s", receiveAddressInfo);
        // A null address is only logged. Otherwise the address is saved, which refreshes the tips,
        // and its dialog is shown.
        if (receiveAddressInfo != null) {
            savaReceiveAddress(receiveAddressInfo);
            showAddressInfoDialog(receiveAddressInfo);
        }
    }


    /*处理intent携带过来的数据*/
    private void doIntent(Intent intent, boolean isFirstLaunch) {
        // On later intents, ACTION_UPDATEMESSAGE only refreshes the tips, while ACTION_VIEW and
        // push intents go back through StartPageFragment. ACTION_MAIN and unknown actions do
        // nothing.
        String action = intent.getAction();
        // 判断是否从启动页面过来
        if (isFirstLaunch) {
            changeFragment(StartPageFragment.class.getName(), intent);
        } else {
            if (ACTION_UPDATEMESSAGE.equals(action)) {
                updateMessageTip();
            } else if (Intent.ACTION_VIEW.equals(action)) {
                changeFragment(StartPageFragment.class.getName(), intent);
            } else if (Utils.ACTION_PUSH.equals(action)) {
                //处理推送的通知消息
                changeFragment(StartPageFragment.class.getName(), intent);
            } else if (Intent.ACTION_MAIN.equals(action)) {
                //activity被杀了死后 再重新启动
            }
        }
    }

    private void updateMessageTip() {
        // Posted to the UI thread. It refreshes the content screen only when it is
        // IWantToGoFragment, and the menu only while it is open.
        ThreadExecutor.post(new Runnable() {

            @Override
            public void run() {
                if (getCurrentFragment() instanceof IWantToGoFragment) {
                    IWantToGoFragment iWantToGoFragment = (IWantToGoFragment) getCurrentFragment();
                    iWantToGoFragment.updateMeassageTip();
                }

                if (getSlidingOpen() && leftFragment != null) {
                    leftFragment.updateMeassageTip();
                }
            }
        });
    }


    /**
     * 页面来自用户验证
     */
    public void onFinishVertify(Intent intent) {
        // Picks the screen shown after the start page. ACTION_VIEW opens the location screen, and
        // for the "yhcarcontrol" scheme it also builds an address from the URI query. Push intents
        // open the message centre. Anything else goes to phone verification on first install, or
        // to the location screen.
        try {

            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }
            //判断是否是网络启动的H5页面
            if (Intent.ACTION_VIEW.equals(action)) {
                //connectFragment->showLocationFragment
                Intent it = new Intent();
                it.setAction("com.yh.showloaction");
                changeFragment(IWantToGoFragment.class.getName(), it);
                final String scheme = intent.getScheme();
                if ("yhcarcontrol".equals(scheme)) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        Log.e("uri = %s", uri);
                        // Parameters are read by name, so "...?lat=30.5&lng=114.3" gives lat 30.5
                        // and lng 114.3. A missing lat or lng makes Double.parseDouble throw,
                        // which the catch below absorbs, so no address is saved.
                        String lat = uri.getQueryParameter("lat");
                        String lng = uri.getQueryParameter("lng");
                        ReceiveAddressInfo receiveAddressInfo = new ReceiveAddressInfo();
                        receiveAddressInfo.setLat(Double.parseDouble(lat));
                        receiveAddressInfo.setLng(Double.parseDouble(lng));
                        receiveAddressInfo.setName(uri.getQueryParameter("destianation"));
                        receiveAddressInfo.setDetailAddr(uri.getQueryParameter("detailedaddress"));
                        receiveAddressInfo.setTime(Utils.getUtilsInstance().getCurrentDate());
                        receiveAddressInfo.setRead(false);
                        receiveAddressInfo.setSenderName("\u5fae\u4fe1");
                        receiveAddressInfo.setSenderPhone("");
                        savaReceiveAddress(receiveAddressInfo);
                        showReceiveAddressInfo(receiveAddressInfo);
                    }
                }
            } else if (Utils.ACTION_PUSH.equals(action)) {
                changeFragment(MessageCenterFragment.class.getName());
                showContent();
            } else {
                boolean isFirstInstall = Utils.getUtilsInstance().isFirstInstall(this);
                if (isFirstInstall) {
                    //首次安装进入验证
                    changeFragment(ConnectFragment.class.getName(), new Intent(ConnectFragment.ACTION_VERTIFY_PHONE));

                } else {
                    //进入查看分享地址页面
                    Intent it = new Intent();
                    it.setAction("com.yh.showloaction");
                    changeFragment(IWantToGoFragment.class.getName(), it);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronized, and with the null check, repeat calls while the dialog exists do nothing. The
     * dialog ignores back and outside touches. "Exit" finishes the activity, and the left button
     * reopens the server client closed in handleServerErroMsg; both clear the field first.
     */
    public synchronized void showFocresOffDialog() {
        if (focresoffDialog == null) {
            focresoffDialog = new MyAlertDialog(this);
            float width = getResources().getDimension(R.dimen.dialog_width1);
            float height = getResources().getDimension(R.dimen.dialog_height_4);
            focresoffDialog.builder(width, height);
            focresoffDialog.setMessage("\u7528\u6237\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55!");
            focresoffDialog.setCancelable(false);

            focresoffDialog.setRightButton("\u9000\u51fa", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focresoffDialog.setDialogDismiss();
                    focresoffDialog = null;
                    finish();
                }
            });

            focresoffDialog.setLeftButton("\u91cd\u65b0\u767b\u9646", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focresoffDialog.setDialogDismiss();
                    focresoffDialog = null;
                    ClientServerConnect.getInstance().openClient();
                }
            });

            focresoffDialog.setCanceledOnTouchOutSide(false);
            focresoffDialog.show();
        }
    }


    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Log.e("registerReceiver = %s", receiver);
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter,
                                   String broadcastPermission, Handler scheduler) {
        Log.e("registerReceiver2 = %s", receiver);
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        Log.e("unregisterReceiver = %s", receiver);
        super.unregisterReceiver(receiver);
    }
}
