/*
 * Performs startup and teardown of the app's libraries and services. initialize only acts when the
 * current process name equals the package name, so other processes of the app skip it. Logging,
 * xUtils, AVOS push channels, the thread executor, the map SDK, BLE with two service definitions,
 * network clients, location and the database are set up in turn, and the client connection is
 * opened last. Push setup leaves the installation subscribed only to the phone-number channel and
 * saves it, retrying every 10 seconds until a save succeeds.
 */
package com.yh.carcontrol.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.baidu.mapapi.SDKInitializer;
import com.lanmerel.sck.ble.SckBluetooth;
import com.lanmerel.sck.ble.SckServiceUUID;
import com.yh.carcontrol.BuildConfig;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.network.ClientSocketConnectManager;
import com.yh.carcontrol.utils.GetYHLocation;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.HomeActivity;
import com.yh.executor.ThreadExecutor;
import com.yh.library.utils.SimulateActions;
import com.yh.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.x;

public class AppManager {
    public static void initialize(Context context) {
        if (getCurProcessName(context).equals(context.getApplicationContext().getPackageName())) {
            Log.e("initialize :" + getCurProcessName(context));
            Log.init(context);
            // The cast requires the application context to be an Application instance.
            x.Ext.init((Application)context.getApplicationContext());
            x.Ext.setDebug(BuildConfig.DEBUG);
            initAVOSCloud(context.getApplicationContext());
            ThreadExecutor.init(context.getApplicationContext());
            SDKInitializer.initialize(context.getApplicationContext());
            // The returned BLE instance gets both service definitions before it is handed to
            // ClientSocketConnectManager below.
            SckBluetooth sckBluetooth = SckBluetooth.init(context.getApplicationContext());
            // Each SckServiceUUID takes three UUID strings.
            sckBluetooth.addServiceUUID(new SckServiceUUID("6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                    "6e400002-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
            sckBluetooth.addServiceUUID(new SckServiceUUID("00008861-0000-1000-8000-00805F9B34FB",
                    "00000607-0000-1000-8000-00805F9B34FB", "00001990-0000-1000-8000-00805F9B34FB"));
            ClientServerConnect.init(context.getApplicationContext());
            GetYHLocation.init(context.getApplicationContext());
            // ClientSocket receives its context before the connect manager is initialized with it.
            ClientSocket.getInstance().setContext( context.getApplicationContext() );
            ClientSocketConnectManager.getInstance().init( context.getApplicationContext(), ClientSocket.getInstance() ,sckBluetooth);
            RecordDataBaseHelper.init( context.getApplicationContext() );
            SimulateActions.getInstance();

            // Runs last, after every component the client may rely on has been initialized.
            ClientServerConnect.getInstance().openClient();
        }
    }

    /**
     * Closes the network, database, location, executor and logging components; xUtils, the map
     * SDK, BLE and AVOS are not released here.
     */
    public static void release(Context context){
        Log.unInit(context);
        ClientServerConnect.getInstance().release();
        ClientSocketConnectManager.getInstance().release( );
        RecordDataBaseHelper.getInstance().close();
        GetYHLocation.getInstance().release();
        ThreadExecutor.release();
        Log.e("AppManager release()" );
    }

    /**
     * Scans running processes for this pid and returns its name, or null if none matches.
     */
    private static String getCurProcessName(Context context){
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private static void initAVOSCloud( Context context ) {
        initAVOSCloudChannel( context );
    }

    /**
     * Example: channels ["111","222"] with phone "222" unsubscribes "111" and subscribes "222"
     * again; with an empty number every channel is dropped and none is added, but the installation
     * is still saved.
     */
    public static void initAVOSCloudChannel( Context context ) {
        String phoneNum = Utils.getUtilsInstance().getPhoneNum( context );

        //退订与当前手机号不同的频道
        AVInstallation curInstallation = AVInstallation.getCurrentInstallation();
        JSONArray channels = curInstallation.getJSONArray( "channels" );
        Log.e("installation array = " + channels );
        // The array is null when the installation has never stored channels.
        if (null != channels) {
            for (int i = 0, size = channels.length(); i < size; i++) {
                try {
                    String str = channels.getString(i);
                    // With a null phone number equals is false, so every channel is unsubscribed.
                    if (!str.equals(phoneNum)) {
                        Log.e("installation 退订 channels  %s", str);
                        //取消订阅
                        PushService.unsubscribe(context, str);
                    }
                } catch (JSONException e) {
                    // A bad element is skipped and the loop continues with the next channel.
                    e.printStackTrace();
                }
            }
        }

        if( !TextUtils.isEmpty(phoneNum) ) {
            //订阅
            PushService.subscribe( context, phoneNum, HomeActivity.class );
            Log.e("installation 订阅  channels =  %s", phoneNum );
        }
        //保存 installation 数据
        saveInBackground();
    }

    /**
     * Each failure schedules another attempt 10000 ms later via ThreadExecutor, with no limit on
     * attempts.
     */
    static void saveInBackground(){
        Log.e("AVInstallation 保存数据 。。。");
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback(){
            @Override public void done(AVException e) {
                try {
                    if (e == null) {//成功
                        String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                        Log.e( "AVInstallation 保存成功 installationId = %s" , installationId );
                    } else {
                        Log.e("AVInstallation 保存失败  %s", e.getMessage());
                        ThreadExecutor.postDelayedSync(new Runnable() {
                            @Override
                            public void run() {
                                saveInBackground();
                            }
                        }, 10000);
                    }
                }catch (Exception e1){
                    // Exceptions thrown while handling the result are printed so the callback does
                    // not propagate them.
                    e1.printStackTrace();
                }
            }
        });
    }
}
