/*
 * Builds and sends the app's requests to the connected device. Each sending method fetches
 * ClientSocket.getInstance(), takes its socket at call time and hands it, with a payload, to the
 * matching DataPacket method. No fields are kept here, so the socket is read again on every call
 * rather than cached. Checked I/O failures are caught and printed, and no method returns a value,
 * so callers never learn whether a request went out. The destination variants first shift their
 * coordinates with CoordinateConverter and then pass the result to sendNaviDestianation, which
 * builds the JSON body.
 */
package com.yh.carcontrol.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Keeps no fields of its own; any connection state lives in the ClientSocket instance that each
 * method looks up.
 */
public class DataPacketEventUtil {
    /**
     * Sends an owner change from oldPhone to newPhone; the DataPacket call takes no leading int
     * argument. UnsupportedEncodingException is caught before IOException because it is a
     * subclass, and Java rejects a catch whose type an earlier catch already covers. Both branches
     * only print the trace.
     */
    public static void sendChangePhone(String oldPhone, String newPhone) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("sendChangePhone更改车主");
            DataPacket.sendSetOwner(clientSocket.getSocket(), oldPhone, newPhone);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the key code with leading argument 1; no range check on keyCode is made here.
     */
    public static void sendKeyEvent(int keyCode) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendKeyEvent(1, clientSocket.getSocket(), keyCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards msg as typed text; a null or empty msg is passed to DataPacket without a check
     * here.
     */
    public static void sendRemoteInputString(String msg) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendRemoteInputString(1, clientSocket.getSocket(), msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送鼠标终端滑动点坐标数据
    public static void sendMouseMoveEvent(float offsetX, float offsetY) {
        // The casts truncate toward zero, so an offset of 3.7 becomes 3 and -3.7 becomes -3. The
        // dropped fraction is not carried into the next call, so a run of moves each smaller than
        // 1.0 sends 0 every time.
        int moveX = (int) offsetX;
        int moveY = (int) offsetY;

        // Logs the truncated values, which are exactly the values sent.
        Log.i("sendMouseMoveEvent=>moveX=%s  moveY=%s", moveX, moveY);
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendMouseMoveEvent(1, clientSocket.getSocket(), moveX, moveY);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送鼠标 右键 左键 单击 双击事件
    public static void sendMouseClickEvent(int mouseKeyCode) {
        // mouseKeyCode is forwarded without mapping or validation; a single int carries both the
        // button and the click kind.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.i("sendMouseClickEvent");
            DataPacket.sendMouseKeyEvent(1, clientSocket.getSocket(), mouseKeyCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送message--导航列表请求命令
    public static void sendNaviGetList() {
        // The request has no data of its own, so the payload is a fixed single space rather than
        // an empty string.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendNaviGetList(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送手机号码给设备端
    public static void sendPhoneNumber(String phoneNumber) {
        // The log call runs before the send, so the line appears even when the send then fails.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("手机连接车机时，向车机发送认证消息:%s", phoneNumber);
            DataPacket.sendAuthUser(1, clientSocket.getSocket(), phoneNumber);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送车主信息给设备端
    public static void sendCompleteCarOwnerInfo(String carinfo) {
        // This is the only method here that catches Exception rather than just IOException.
        // Runtime exceptions from the socket lookup or from sendOwnerInfo are therefore printed
        // and swallowed too, instead of reaching the caller.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("身份认证完善信息完成");
            DataPacket.sendOwnerInfo(1, clientSocket.getSocket(), carinfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送身份认证手机号码后四位给设备端
    public static void sendLastFourPhneNum(String phoneNumL4) {
        // phoneNumL4 is passed as given; its length and digits are not checked here.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("发送身份认证手机号码后四位");
            DataPacket.sendAuthUserInput(1, clientSocket.getSocket(), phoneNumL4);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //请求车机端的位置信息
    public static void sendGetCarLocation() {
        // Only issues the request with a single-space body. It returns void and reads no reply, so
        // the location is not available from this call.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendgetLastLoc(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送message--设置应用包名为默认应用
    public static void sendSetDefaultNavi(String pkgname) {
        // pkgname is forwarded unchanged as the message body.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendSetDefaultNavi(1, clientSocket.getSocket(), pkgname);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送心跳消息给设备端
    public static void sendTickToServer() {
        // The log call comes after the send, so it is written only when sendTickToServer returned
        // without throwing. A failed tick leaves only the stack trace.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendTickToServer(1, clientSocket.getSocket(), " ");
            Log.e("发送心跳到设备端");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送设备重启的消息
    public static void sendRebootDevice() {
        // Single-space body with leading argument 1; the method returns without any result from
        // the device.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendRebootEvent(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送倒车模式消息
    public static void sendBackEvent(int uicode) {
        // The leading argument here is 4101 instead of the 1 used by most senders, and uicode is
        // passed after the socket.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendBackCarMode(4101, clientSocket.getSocket(), uicode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送重启导航的数据
    public static void sendRestartNavi(int naviCode) {
        // Passes 8195 as the leading argument, together with naviCode.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendRestartNavi(8195, clientSocket.getSocket(), naviCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //进入调试界面
    public static void sendIntoDebug(int debugCode) {
        // The leading argument is 4102 here, and debugCode follows the socket.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendIntoDebugMsg(4102, clientSocket.getSocket(), debugCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //请求车机的输入法列表
    public static void sendGetImeListToServer() {
        // Asks for the input method list with a single-space body; the list itself is not returned
        // by this method.
        ClientSocket _clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendGetImeList(1, _clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送选定的输入法给车机打开
    public static void sendSetIme(String inputImeId) {
        // Sends inputImeId unchanged; nothing here checks it against a list obtained through
        // sendGetImeListToServer.
        ClientSocket _clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendSetIme(1, _clientSocket.getSocket(), inputImeId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //向车机发送触摸屏的事件消息
    public static void sendRemoteTouch(byte[] px) {
        // Takes touch data already encoded as bytes and passes the array as is with leading
        // argument 6. A null or empty array is not rejected here.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendRemoteTouchMsg(6, clientSocket.getSocket(), px);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送导航目的地
    public static void sendNaviDestianation(String naviModle, double lati, double longe) {
        // %s on a double uses Double.toString, so 30.5 is written as "30.5" and values below 0.001
        // come out as, for example, "1.0E-4". lat and lng go out as quoted strings, not JSON
        // numbers. naviModle is quoted and escaped, so any name stays valid JSON.
        String navi = String.format("{\"destianation\":%s,\"lat\":\"%s\",\"lng\":\"%s\"}", JSONTools.quoteJson(naviModle), lati, longe);

        // Sends the JSON built above; sendNaviDestianationByBd0911 and sendNaviDestianationByBdhd
        // also end up here after shifting their coordinates.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendNaviDestianation(1, clientSocket.getSocket(), navi);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送目的地 坐标系转换--百度09-11
    public static void sendNaviDestianationByBd0911(String naviModle, double lati, double longe) {
        // Sets the converter to treat the input as CoordType.GPS. Both from and coord must be
        // called before convert, which uses the source type and point they set.
        CoordinateConverter converter = new CoordinateConverter();
        LatLng sourceLatLng = new LatLng(lati, longe);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);

        // geolat and geolng subtract the shift the converter would add. For example, with lati
        // 30.0 converted to 30.006, geolat is 2*30.0 - 30.006 = 29.994. Where the shift changes
        // little over so short a distance, converting 29.994 with the same settings gives roughly
        // 30.0 again.
        LatLng desLatLng = converter.convert();
        double geolat = 2 * lati - desLatLng.latitude;
        double geolng = 2 * longe - desLatLng.longitude;

        // The shifted point, not the input, goes into the JSON sent to the device.
        DataPacketEventUtil.sendNaviDestianation(naviModle, geolat, geolng);
    }

    //坐标系转换--百度09-11
    public static LatLng changeToBd0911(double lati, double longe) {
        // Uses the same GPS-source conversion and shift as sendNaviDestianationByBd0911, but
        // returns the shifted point instead of sending it.
        CoordinateConverter converter = new CoordinateConverter();
        LatLng sourceLatLng = new LatLng(lati, longe);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);

        LatLng desLatLng = converter.convert();
        // Longitude is treated the same way: with longe 120.0 converted to 120.011, geolng is
        // 240.0 - 120.011 = 119.989.
        double geolat = 2 * lati - desLatLng.latitude;
        double geolng = 2 * longe - desLatLng.longitude;

        LatLng vertiLatLng = new LatLng(geolat, geolng);
        return vertiLatLng;
    }

    //发送目的地 坐标系转换-- 百度火星坐标系
    public static void sendNaviDestianationByBdhd(String naviModle, double lati, double longe) {
        // Identical to sendNaviDestianationByBd0911 except that the converter's source type is
        // CoordType.COMMON instead of GPS. The shift subtracted below is therefore the one the
        // converter applies to COMMON input.
        CoordinateConverter converter = new CoordinateConverter();
        LatLng sourceLatLng = new LatLng(lati, longe);
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);

        LatLng desLatLng = converter.convert();
        // Same formula as the GPS variant: result = 2 * input - converted, for each axis.
        double geolat = 2 * lati - desLatLng.latitude;
        double geolng = 2 * longe - desLatLng.longitude;

        DataPacketEventUtil.sendNaviDestianation(naviModle, geolat, geolng);
    }

    //APP端 设备导航开始success
    public static void sendStartNaviOk() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Single-space body with leading argument 1; no destination data is included.
            DataPacket.sendNaviDestianationStart(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //手机号码录入 开始
    public static void sendPhoneInputStart() {
        // sendPhoneInputStart and sendPhoneInputEnd are separate requests. Nothing here tracks
        // whether a start was sent before an end, so any pairing is up to the caller.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendPhoneInputStart(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //手机号码录入 结束
    public static void sendPhoneInputEnd() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Same single-space body as the start request; only the DataPacket method differs.
            DataPacket.sendPhoneInputEnd(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * sendTransferReady, sendTransferUnReady, sendTransferSuccess and sendTransferFail differ only
     * in the DataPacket call and the log text. Each sends a single-space body, and none records
     * which status was sent last.
     */
    public static void sendTransferReady() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("GPS上传就绪");
            DataPacket.sendFileTransferReady(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendTransferUnReady() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("GPS未就绪");
            DataPacket.sendFileTransferUnReady(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendTransferSuccess() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("GPS上传成功");
            DataPacket.sendFileTransferSuccess(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendTransferFail() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("GPS上传失败");
            DataPacket.sendFileTransferFail(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //请求在设备端显示车主手机号码
    public static void sendAuthShowOwnerPhone() {
        // The log call sits outside the try, so it runs before the socket is used. The payload is
        // an empty string, and, as in sendChangePhone, the DataPacket call has no leading int
        // argument.
        ClientSocket clientSocket = ClientSocket.getInstance();
        Log.e("发送到设备端显示车主手机号码");
        try {
            DataPacket.sendAuthShowOwner(clientSocket.getSocket(), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送车主手机号码的验证
    public static void sendVertigyAuthOwnerPhone(String oldPhone) {
        // oldPhone is written to the log first and then passed to sendAuthOwner unchanged.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("验证车主号码：%s", oldPhone);
            DataPacket.sendAuthOwner(clientSocket.getSocket(), oldPhone);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //请求设备端显示车主手机号码的后四位
    public static void sendLastPone() {
        // Uses a single-space body and leading argument 1, in contrast to sendAuthShowOwnerPhone,
        // which passes an empty string and no leading int.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("让设备端显示车主手机号后四位");
            DataPacket.sendPoneLater(1, clientSocket.getSocket(), " ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //设置语音播放
    public static void sendSetVoice(String voiceString) {
        // From here on, most requests use DataPacket methods that take only the socket and a
        // string. Set requests pass the caller's string, and get requests pass an empty string.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.setNaviVoice(clientSocket.getSocket(), voiceString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取语音
    public static void sendGetVoice() {
        // Returns void, so the current voice setting is not available from this call.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.getNaviVoice(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //设置语音模式
    public static void sendSetVoiceMode(String voiceTale) {
        // voiceTale is forwarded unchanged, with no check on its value.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.setNaviVoiceMode(clientSocket.getSocket(), voiceTale);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取语音模式
    public static void sendGetVoiceMode() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.getNaviVoiceMode(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //进入手势界面扫描--手势切换场景
    public static void sendStartSwitchGesture() {
        // Sends an empty body to start the gesture scan.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.startGestureSwitchScen(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //选择手势场景
    public static void sendSelectGestureScen() {
        // No scene identifier is passed from here; the body is an empty string.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.selectGestureScen(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送设置车辆信息
    public static void sendSetCarInfo(String carJson) {
        // carJson is logged in full and then passed on as is; it is neither parsed nor validated
        // here, so malformed JSON is not caught at this point.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("添加车辆信息 %s", carJson);
            DataPacket.setCarInfo(clientSocket.getSocket(), carJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取车辆信息
    public static void sendGetCarInfo() {
        // Logs before the socket lookup, so the line appears even if the lookup or the send fails.
        Log.e("获取车辆信息");
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.getCarInfo(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送设置添加用户信息
    public static void sendAddUserInfo(String userJson) {
        // sendAddUserInfo, sendModifyUserInfo and sendDeleteUserInfo all take a userJson string
        // and differ only in the DataPacket method they call.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.addUserInfo(clientSocket.getSocket(), userJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送设置修改用户信息
    public static void sendModifyUserInfo(String userJson) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.modifyUserInfo(clientSocket.getSocket(), userJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送设置删除用户信息
    public static void sendDeleteUserInfo(String userJson) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // The whole userJson is sent for a removal too; no id is extracted from it here.
            DataPacket.removeUserInfo(clientSocket.getSocket(), userJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取用户列表
    public static void sendGetUserInfo() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Requests the user list with an empty-string body; the list is not returned here.
            DataPacket.getUserInfo(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //同步用户信息给车机
    public static void sendSyncUserInfo(String userJson) {
        // Unlike the three user methods above, this one catches UnsupportedEncodingException
        // separately ahead of IOException; both branches only print the trace.
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.sendSyncUserInfo(clientSocket.getSocket(), userJson);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取车辆基本信息
    public static void sendGetCarBaseInfo() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-string request; the base information is not returned by this method.
            DataPacket.getCarBaseInfo(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取wifi
    public static void sendGetWifi() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-string request for the Wi-Fi data; the result is not returned by this method.
            DataPacket.getWifi(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //设置wifi接口
    public static void sendSetWifi(String json) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // json is passed through without being parsed or checked.
            DataPacket.setWifi(clientSocket.getSocket(), json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //系统升级接口
    public static void sendSetUpdate() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // A single call sends the update request at once, with an empty body and no
            // confirmation step here.
            DataPacket.setUpdate(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取已连接wifi接口
    public static void sendGetConnectWifi() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-string query; the connected network is not returned here.
            DataPacket.getConnectWifi(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //断开网络接口
    public static void sendSetWifiDisconnect() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Sends the disconnect request with an empty body; no network is named.
            DataPacket.setWifiDisConnect(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //增大导航声音接口
    public static void sendImproveVoice() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Each call sends one request, and repeated calls send repeated requests; nothing here
            // limits how many.
            DataPacket.setImproveNaviVoice(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //减小导航声音接口
    public static void sendDropVoice() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Like sendImproveVoice, each call is one request with an empty body.
            DataPacket.setDropNaviVoice(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //缩小地图接口
    public static void sendMapZoomIn() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-body request; no zoom level is passed.
            DataPacket.setMapZoomIn(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //放大地图接口
    public static void sendMapZoomOut() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-body request; no zoom level is passed.
            DataPacket.setMapZoomOut(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取里程信息
    public static void sendGetMileage() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // getMileage can also throw UnsupportedEncodingException, which is caught ahead of
            // IOException.
            DataPacket.getMileage(clientSocket.getSocket(), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //设置访客权限
    public static void sendSetVisitorPermission(String enable) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // enable is a string, not a boolean, so whatever string the caller passes goes out
            // unchanged.
            DataPacket.setVisitorPermission(clientSocket.getSocket(), enable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //读取访客权限
    public static void sendGetVisitorPermission() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-string query; the permission value is not returned here.
            DataPacket.getVisitorPermission(clientSocket.getSocket(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //设置蓝牙升级模式
    public static void sendSetBleUpdateMode() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-string body, with the same two-catch handling as the methods that follow.
            DataPacket.setBleUpdateMode(clientSocket.getSocket(), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //扫描手写板
    public static void sendScanWritePad() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-string scan request; the scan result is not returned here.
            DataPacket.scanWritePad(clientSocket.getSocket(), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //绑定手写板
    public static void sendBindWritePad(String imei) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // sendBindWritePad and sendCancelBindWritePad both pass the caller's imei string
            // unchanged, while the scan and query requests send an empty string.
            DataPacket.bindWritePad(clientSocket.getSocket(), imei);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //查询手写板是否绑定
    public static void sendGetBindWritePad() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Queries the binding with an empty body; the answer is not returned here.
            DataPacket.queryBindWritePad(clientSocket.getSocket(), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //手动解绑手写板
    public static void sendCancelBindWritePad(String imei) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // imei is passed as given, with no check that it matches an earlier bind.
            DataPacket.cancelBindWritePad(clientSocket.getSocket(), imei);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //倒车模式状态查询
    public static void sendGetBackCarMode() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-string query; the mode is not returned here.
            DataPacket.getBackCarMode(clientSocket.getSocket(), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //触发屏幕校准
    public static void sendOpenTouchCorrect() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-string request; the method returns as soon as the request is handed to
            // DataPacket.
            DataPacket.openTouchCorrect(clientSocket.getSocket(), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //查找车机权限设置
    public static void sendSetLookupLocationPermission(String permission) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // permission is forwarded unchanged as a string.
            DataPacket.setLookupLocationPermission(clientSocket.getSocket(), permission);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //查找车机权限查询
    public static void sendGetLookupLocationPermission() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // Empty-string query matching sendSetLookupLocationPermission above.
            DataPacket.getLookupLocationPermission(clientSocket.getSocket(), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lacks the send prefix used elsewhere but works the same way: an empty-string request whose
     * result is not returned.
     */
    public static void getBluetoothVersion() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            DataPacket.getBluetoothVersion(clientSocket.getSocket(), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //设置高德地图参数
    public static void sendSetAutoMapConfig(String args) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            // args is logged and then forwarded unchanged.
            Log.e("设置高德地图：%s", args);
            DataPacket.setAutoMapConfig(clientSocket.getSocket(), args);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取高德地图参数
    public static void sendGetAutoMapConfig() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("获取高德地图配置：");
            // getAutoMapConfig takes only the socket, so no body string is passed.
            DataPacket.getAutoMapConfig(clientSocket.getSocket());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //设置背光开关
    public static void sendSetBackLight(boolean checked) {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e(" 设置背光开关：%s", checked);
            // The boolean is mapped to an int before sending: true sends 1 and false sends 0.
            DataPacket.setBackLightOff(clientSocket.getSocket(), checked ? 1 : 0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取背光开关
    public static void sendGetBackLight() {
        ClientSocket clientSocket = ClientSocket.getInstance();
        try {
            Log.e("获取背光开关：");
            // As with getAutoMapConfig, only the socket is passed.
            DataPacket.getBackLightOff(clientSocket.getSocket());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
