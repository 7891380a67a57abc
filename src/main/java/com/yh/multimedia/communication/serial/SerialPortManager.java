/*
 * Owns the control serial port as a process-wide singleton. init opens the device chosen by
 * getSerialPortName at 115200 baud and wires it to a SerialPortMessageRecv decoder through
 * setControlPort. When Config.isHostApp is set, init also starts a HandlerThread that decodes
 * frames passed to PostToHandle, and starts MultiMedia_State's command thread. Each caller
 * registers a hash code; Exit removes it and releases the port, thread and handler once none
 * remain, and a port error calls reset to close and reopen. The navigation and config overrides
 * broadcast intents alongside the superclass sends, and the navi voice overrides consult stored
 * settings before sending.
 */
package com.yh.multimedia.communication.serial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortBle;

import com.yh.global.Settings;
import com.yh.library.utils.SimulateActions;
import com.yh.library.utils.Tools;
import com.yh.log.Log;
import com.yh.multimedia.MultiMedia_State;
import com.yh.multimedia.communication.protocol.FRAME_APP;
import com.yh.multimedia.config.Config;
import com.yh.telecontrol.OperateProtocolDecode;
import com.yh.yunnaviinterface.NaviVocieManager;
import com.yh.yunnaviinterface.NaviVoiceStreamManager;
import com.yh.yunnaviinterface.SerialPortBroadcastManager;

import java.io.File;
import java.util.HashSet;

public class SerialPortManager extends SerialPortMessageSend{

    /**
     * Created lazily by the synchronized getInstance and never cleared.
     */
    private static SerialPortManager instance = null;
    private SerialPortMessageRecv mMessageRecv;
    /**
     * Null until init succeeds and after the last Exit; reset stores a new object here.
     */
    public   SerialPort SerialPort_1;
    private  HandlerThread mThread;
    private  Handler      mHandle;
    /**
     * Set of registered callers; adding the same code twice keeps one entry, so one Exit undoes
     * both.
     */
    private  HashSet<Integer> mInitSerialPortHashCode = null;
    private  boolean          mInitFinish             = false;
    private  Context          mContext                = null;
    private  SerialPortManager(){
        mInitSerialPortHashCode = new HashSet<>();
        // Called only to create that manager; the returned instance is discarded.
        NaviVoiceStreamManager.getInstance();

    }
    public synchronized static SerialPortManager getInstance(){
        if (instance == null){
            instance = new SerialPortManager();
        }
        return instance;
    }
    /**
     * Each call replaces the receiver, so the handler thread decodes with the newest one.
     */
    public void setControlPort(Context context, SerialPort port){
        setPort(port);                      //设置串口
        mMessageRecv = new SerialPortMessageRecv(context);  //设置串口函数数据接收（总机）
    }

    /**
     * Returns false and drops the frame when no handler exists: in a non-host app, before init, or
     * after the last Exit. Frames are decoded one at a time on the handler thread, in posting
     * order.
     */
    public boolean PostToHandle(FRAME_APP app){
        if (mHandle != null){
            Message msg = new Message();
            msg.what = 0;
            msg.obj  = app;
            mHandle.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * 初始化串口管理器。初始化时启动串口控制数据消息处理线程、创建串口并完成初始化。
     */
    @SuppressLint("NewApi")
    public boolean init(final int instanceHashCode, Context context) {
        // Returns true when the port was opened by this call or was already open; false only when
        // opening it threw.
        Log.i("COM_VERSION:%s", Config.COM_CURRENT_VERSION);
        mContext = context;
        boolean isInit = false;
        // Only the first call opens the port. Every call records its hash code, and later calls
        // return true.
        if (!mInitFinish){
                // Called only to create that singleton; the returned instance is discarded.
                SimulateActions.getInstance();
            //安卓系统中mMessageRecv接收主机数据，并对数据进行协议解析，再将数据经MultiMedia_State转发到不同模块。
            if (Config.isHostApp){
                //设置接收handler
                mThread = new HandlerThread("SerialPortManager");       //创建线程
                mThread.start();                                        //启动线程
                //设置接收消息线程
                mHandle = new Handler(mThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg){
                        if (mMessageRecv != null){
                            mMessageRecv.ProtocolDecode((FRAME_APP) msg.obj);
                        }
                    }
                };
            }

            try {
                String serialPortDevice = getSerialPortName();  //获取串口设备文件名称。
                //创建串口
                SerialPort_1 = new SerialPortBle(new File(serialPortDevice),115200,0,SerialPortManager.this);
                // The listener keeps the hash code of this init call, so reset re-registers that
                // caller.
                SerialPort_1.setOnErroListener(new SerialPort.SerialPortErroListener() {
                    @Override
                    public void onErro() {
                        reset(instanceHashCode);
                    }
                });
                setControlPort(context, SerialPort_1);                                   //设置串口数据接收
                isInit = true;
                // Set only after the port and receiver are in place, so a failure above leaves it
                // false and the next call tries again.
                mInitFinish = true;
                mInitSerialPortHashCode.add(instanceHashCode);

                if(Config.isHostApp) {
                    //启动控制程序
                    MultiMedia_State.getInstance().startCommHandleThread();
                }
            }catch (Exception ex){
                // No entry exists yet for this hash code; if no other caller is registered, Exit
                // tears down the handler thread created above, and the method returns false.
                Exit(instanceHashCode);
            }
        }else {
            mInitSerialPortHashCode.add(instanceHashCode);
            isInit = true;
        }
        return isInit;
    }
    /**
     * 串口控制初始化数据采集线程退出，串口退出。释放所有资源
     */
    public void Exit(int instanceHashCode){
        // The command thread is stopped only when the last registration exits.
        mInitSerialPortHashCode.remove(instanceHashCode);
        if (mInitSerialPortHashCode.size() <= 0){
            MultiMedia_State.getInstance().stopCommHandleThread();
            if (SerialPort_1 != null) {
                SerialPort_1.closeSerialPort();//关闭串口1
                SerialPort_1 = null;
            }
            if (mHandle != null){
                mHandle.removeCallbacksAndMessages(null);
                // removeCallbacksAndMessages first drops frames still queued, then quitting the
                // looper lets the HandlerThread finish.
                mHandle.getLooper().quit();
                mHandle = null;
            }
            if (mThread != null){
                mThread.interrupt();
                mThread = null;
            }
            OperateProtocolDecode.exit();
            // Cleared last so the next init opens the port again instead of only registering.
            mInitFinish = false;
        }
    }
    public boolean isInit(){
        return mInitFinish;
    }

    /**
     * 串口重置，用于串口监听错误时重启串口
     */
    public void reset(int instanceHashCode){
        // Example: with holders {A, B} and an error on A's port, the set is emptied, Exit(A) tears
        // everything down, init(A) reopens and adds A, then B is restored. If init fails, its
        // catch calls Exit and the set stays empty.
        if(instance != null) {
            Log.e("reset");
            // The port is closed and reopened even while other callers hold it; they stay
            // registered when the reopen succeeds.
            HashSet<Integer> holders = new HashSet<>(mInitSerialPortHashCode);
            // Without clearing, Exit would still see B registered and keep the old port open.
            mInitSerialPortHashCode.clear();
            instance.Exit(instanceHashCode);
            if (instance.init(instanceHashCode, mContext)) {
                mInitSerialPortHashCode.addAll(holders);
            }
        }
    }
    /**
     * 获取串口地址
     */
    public static String getSerialPortName(){
        // Chooses by Build.DEVICE: a name containing "imx" gives ttymxc2, one containing "tcc" or
        // "89" gives ttyTCC3, and any other gives ttymxc2. Only when DEVICE is null does the SDK
        // version decide, with a value above 11 giving ttyTCC3. Every branch assigns, so the empty
        // default is never returned.
        String serialPortDevice = "";
        if(android.os.Build.DEVICE != null) {
            if (android.os.Build.DEVICE.contains("imx")) {
                serialPortDevice = "/dev/ttymxc2";
            } else if (android.os.Build.DEVICE.contains("tcc") || android.os.Build.DEVICE.contains("89")) {
                serialPortDevice = "/dev/ttyTCC3";
            }else{
                serialPortDevice = "/dev/ttymxc2";
            }
        }else{
            int versionNum = Tools.getSDKVersionNumber();
            if(versionNum > 11){
                serialPortDevice = "/dev/ttyTCC3";
            }else{
                serialPortDevice = "/dev/ttymxc2";
            }
        }
        return serialPortDevice;
    }


    public Context getContext(){
        return mContext;
    }

    /**
     * Broadcasts first, then returns the superclass result.
     */
    @Override
    public boolean naviShown(){
        SerialPortBroadcastManager.sendBroadcast(mContext, "com.yh.onnavishown");
        return super.naviShown();
    }

    @Override
    public boolean naviHidden(){
        SerialPortBroadcastManager.sendBroadcast(mContext, "com.yh.onnavihidden");
        return super.naviHidden();
    }

    /**
     * voiceStart always runs first. In the host app, a stored mode of 0 passes readNaviVoice to
     * changeVoice and sends through the superclass. Any other mode applies changeVoice(0) and
     * returns false without sending. A non-host app only broadcasts and returns false.
     */
    @Override
    public boolean connectNAVI(){
        boolean result = false;
        NaviVoiceStreamManager.getInstance().voiceStart();
        if(Config.isHostApp) {
            NaviVocieManager naviVocieManager = NaviVocieManager.getInstance(mContext);
            int value = naviVocieManager.readNaviVoiceMode();
            Log.e("导航音开始  开关：%s ",value);

            if (value == 0) {//开启导航音
                naviVocieManager.changeVoice(naviVocieManager.readNaviVoice());
                result = super.connectNAVI();
            }else{//关闭导航音
                naviVocieManager.changeVoice(0);
            }
        }else{
            SerialPortBroadcastManager.sendBroadcast(mContext, "com.yh.onnavisoundsstart");
        }
        return result;
    }

    /**
     * voiceEnd always runs first. The host app sends only when the mode read through Settings is
     * 0, and a non-host app only broadcasts; every other path returns false.
     */
    @Override
    public boolean freeNAVI(){
        boolean result = false;
        NaviVoiceStreamManager.getInstance().voiceEnd();
        if(Config.isHostApp){
            int value = Settings.readNaviVoiceMode(mContext);
            Log.e("导航音结束  开关：%s ",value);

            if(value == 0){
                result = super.freeNAVI();
            }
        }else{
            SerialPortBroadcastManager.sendBroadcast(mContext, "com.yh.onnavisoundsend");
        }
        return result;
    }

    /**
     * Broadcasts useCarRedo under "key_carre" before passing all arguments to the superclass.
     */
    @Override
    public boolean setConfigInfo(boolean useCarNavi, int useCarRedo, int uiMode, int nightStartTime, int nightEndTime){
        Bundle bundle = new Bundle();
        bundle.putInt("key_carre", useCarRedo);
        SerialPortBroadcastManager.sendBroadcast(mContext, "com.yh.oncarrechange", bundle);
        return super.setConfigInfo(useCarNavi, useCarRedo, uiMode, nightStartTime, nightEndTime);
    }
}
