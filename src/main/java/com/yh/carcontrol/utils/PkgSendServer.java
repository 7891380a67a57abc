/*
 * Builds a protocol packet for each client request and hands the encoded bytes to one shared
 * Client connection. init must run once before getInstance returns anything non-null, and open
 * connects. Every send method creates a Pkg via Pkg.rawPkg, sets cmd and usually role, appends its
 * fields, encodes with PkgParser.parsers and passes the bytes to sendByte. Phone number, device ID
 * and uid are read from the Utils and RecordDataBaseHelper singletons at send time rather than
 * stored here. reinit swaps the connection for a new host or port while keeping the same instance
 * and context.
 */
package com.yh.carcontrol.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.apis.jxpkg.parser.PkgParser;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.rpc.client.Client;
import com.yh.carcontrol.rpc.client.YHTCP;
import com.yh.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 用来向服务器发送消息
 * 
 *
 */
public class PkgSendServer {
	/**
	 * The only connection; reinit replaces it, and every send goes through it via sendByte.
	 */
	private Client client;
	private Context mContext;
	/**
	 * Set once by init; getInstance returns null until then.
	 */
	private static PkgSendServer instance;

	public static PkgSendServer getInstance() {
		return instance;
	}

	private PkgSendServer(Context context, String name, String host, int port,
			YHTCP.Iface iface) {
		mContext = context;
		client = new Client(name, host, port, iface);
	}

	/**
	 * Double-checked locking creates the instance at most once and ignores later calls, so a
	 * different host or port passed here has no effect after the first call; reinit handles that
	 * case.
	 */
	public static void init(Context context, String name, String host,
			int port, YHTCP.Iface iface) {
		if (null == instance) {
			synchronized (PkgSendServer.class) {
				if (null == instance) {
					instance = new PkgSendServer(context, name, host, port,
							iface);
				}
			}
		}
	}

	public void open() {

		if (null != client)
			client.open();

	}

	public boolean isOpened() {
		return client != null ? client.isOpened() : false;
	}

	public void close() {
		if (null != client)
			client.closed();
	}

	/**
	 * Does nothing before init. Closes the old client and assigns a new one without calling open
	 * on it, and keeps the original mContext.
	 */
	public static void reinit(Context context, String name, String host,
			int port, YHTCP.Iface iface) {
		if (null != instance) {
			instance.close();
			instance.client = new Client(name, host, port, iface);

		}
	}

	/**
	 * With no client the bytes are dropped silently; no result or error reaches the caller of any
	 * send method.
	 */
	private void sendByte(byte[] byts) {
		if (null != client)
			client.sendMsgToServer(byts);

	}

	

	/**
	 * 
	 * 发送心跳消息到服务器
	 * 
	 * @param heartbeatState
	 */
	public void sendTicket(int heartbeatState) {
		String phone = Utils.getUtilsInstance().getPhoneNum(mContext);

		Pkg pkg = Pkg.rawPkg();

		pkg.role = (byte) 1;
		pkg.cmd = ServiceProtocalParam.CMD_SEND_TICK;
				// When the stored phone equals this one fixed value, an empty string is sent in
				// its place.
				if("34343434343".equals(phone)){
					pkg.put("");
				}else{
					pkg.put(phone);
				}
		pkg.putInt(heartbeatState);

		// The branch tests ClientSocket's connection, not this class's client. Either way two
		// strings follow the heartbeat state, so the packet always holds phone, int state and two
		// strings: device ID and mileage when connected, two empty strings otherwise.
		if (ClientSocket.getInstance().isConnected()) {
			String did = RecordDataBaseHelper.getInstance().getDeviceID();
			pkg.put(did);
			pkg.put(Utils.getUtilsInstance().getMileage(mContext));
			Log.e("发送心跳到服务器 phone =%s  deviceId =%s", phone, did);
		} else {
			pkg.put("");
			pkg.put("");
			Log.e("发送心跳到服务器 phone = %s  deviceId = null  value =%s", phone, heartbeatState);
		}

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);

	}
	/**
	 * 获取用户管理列表属性
	 */
	public void sendToGetUserList() {
		Pkg pkg = Pkg.rawPkg();

		pkg.role = (byte) 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_USER_MANAGER;

		// The sequence of put and putInt calls forms the payload, here phone then device ID;
		// changing the order or count changes what the server reads for this command.
		pkg.put(Utils.getUtilsInstance().getPhoneNum(mContext));
		pkg.put(RecordDataBaseHelper.getInstance().getDeviceID());

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e(" 获取用户管理列表");
	}
	
/**
 * 添加用户
 * @param contactsInfo
 */
	public void sendToAddFamily(ContactsInfo contactsInfo) {
		Pkg pkg = Pkg.rawPkg();

		pkg.role = (byte) 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_ADD_RELATIVE;

		pkg.put(Utils.getUtilsInstance().getPhoneNum(mContext));
		// The contact's name and phone sit between the user's phone and the device ID; a null
		// contactsInfo throws before anything is sent.
		pkg.put(contactsInfo.contactsName);
		pkg.put(contactsInfo.contactsPhone);
		pkg.put(RecordDataBaseHelper.getInstance().getDeviceID());

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("添加亲友");
	}
/**
 *  修改用户
 * @param columsName 要修改的字段名
 * @param columsValue
 * @param id
 */
	public void sendToModifyUserInfo(String columsName, String columsValue,
			int id) {
		Pkg pkg = Pkg.rawPkg();

		pkg.role = (byte) 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_MODIFY_RELATIVE;

		pkg.put(Utils.getUtilsInstance().getPhoneNum(mContext));
		pkg.put(RecordDataBaseHelper.getInstance().getDeviceID());
		// The record id comes first, then the column name and its new value, e.g. id 5, column
		// "name", value "new".
		pkg.putInt(id);
		pkg.put(columsName);
		pkg.put(columsValue);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("修改亲友信息");
	}
/**
 * 删除用户
 * @param id
 */
	public void sendToDeleteUserInfo(int id) {
		Pkg pkg = Pkg.rawPkg();

		pkg.role = (byte) 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_REMOVE_RELATIVE;

		pkg.put(Utils.getUtilsInstance().getPhoneNum(mContext));
		pkg.put(RecordDataBaseHelper.getInstance().getDeviceID());
		pkg.putInt(id);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("删除亲友 %s", id);
	}
/**
 * 发送设备ID号和手机号给服务器端进行绑定
 */
	public void sendToBindDevice() {

		int uid = RecordDataBaseHelper.getInstance().getUid();
		String did = RecordDataBaseHelper.getInstance().getDeviceID();
		String phone = Utils.getUtilsInstance().getPhoneNum(mContext);

		Pkg pkg = Pkg.rawPkg();

		// Unlike the other requests, binding uses role 3 and sets srcId to the stored uid.
		pkg.role = 3;
		pkg.cmd = ServiceProtocalParam.CMD_UC_BIN_CAR;
		pkg.srcId = uid;
		pkg.put(phone);
		pkg.put(did);
		byte[] byts = PkgParser.parsers(pkg);
		sendByte(byts);
		Log.e("发送设备ID号和手机号给服务器端进行绑定 uid:%s did:%s phone:%s  ", uid, did,
				phone);
	}

/**
 * 发送请求获取验证码
 * @param phoneNum 为客户的手机号码
 */
	public void sendDataToGetIdentifyCode(String phoneNum) {

		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_SEND_VERCODE;
		pkg.put(phoneNum);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("发送请求获取验证码.");
	}

	/**
	 * 验证验证码是否有效
	 * @param phoneNumber 手机号码
	 * @param vertifyCode 验证码
	 * @param vercodeKey  验证码的key
	 */
	public void vertifyPhoneCode(String phoneNumber, String vertifyCode,
			String vercodeKey) {

		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_Verif_VerCode;
		pkg.put(phoneNumber);
		pkg.put(vertifyCode);
		pkg.put(vercodeKey);
		// A fixed trailing int of 1 follows the three strings.
		pkg.putInt(1);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("发送验证码验证.手机号：%s", phoneNumber);
	}

	/**
	 * 服务器中转
	 *  手机端通过服务器发送地址到设备
	 * @param devID
	 * @param addrString
	 */
	public void sendAddressToDev(String devID, String addrString) {

		int uid = RecordDataBaseHelper.getInstance().getUid();
		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_POST_GPS_OTHER;
		// Same command as sendToOthers; here the first field is a device ID, there a phone number.
		pkg.srcId = uid;
		pkg.put(devID);
		pkg.put(addrString);
		byte[] byts = PkgParser.parsers(pkg);
		sendByte(byts);
		Log.e(String.format("手机端通过服务器发送地址到设备：%s", addrString));
	}

	/**
	 * 发送消息到服务器获取车辆信息
	 *
	 */
	public void sendToServerGetCarInfo() {
		String phone = Utils.getUtilsInstance().getPhoneNum(mContext);

		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_GET_CAR_LIST;
		pkg.put(phone);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("发送消息到服务器获取车辆信息 %s", phone);
	}

	/**
	 * 修改手机号码
	 * @param oldPhone 原手机号
	 * @param newPhone 新手机号
	 * @param verCodeStr 验证码
	 * @param type
	 */
	public void sendChangePhone(String oldPhone, String newPhone,
			String verCodeStr, int type) {
		Pkg pkg = Pkg.rawPkg();
		pkg.role = (byte) 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_CHANGE_USERNAME_PHONE;
		// srcId carries the stored uid, and the type int is appended last, after the verification
		// code.
		pkg.srcId = RecordDataBaseHelper.getInstance().getUid();
		pkg.put(oldPhone);
		pkg.put(newPhone);
		pkg.put(RecordDataBaseHelper.getInstance().getDeviceID());
		pkg.put(verCodeStr);
		pkg.putInt(type);
		byte[] bytes = PkgParser.parsers(pkg);
		sendByte(bytes);
		Log.e("提交旧车主号码和新车主号码");
	}
/**
 * 发送请求获取车品牌
 */
	public void sendToGetBrandNames() {

		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_QUERY_CARDATADICTIONARY;
		// Two ints of -1 ask for brands under CMD_UC_QUERY_CARDATADICTIONARY; sendToGetCarTypes
		// reuses the command with the brand ID first, e.g. brand 7 sends 7 then -1.
		pkg.putInt(-1);
		pkg.putInt(-1);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("发送请求车品牌选项");
	}

	/**
	 * 发送消息到服务器获取门店区域
	 * @param brandProvinceID
	 * @param chinastoreID
	 * @param pageIndex 页码
	 * @param countPage
	 */
	public void sendToGetRegionStore(int brandProvinceID, int chinastoreID,
			int pageIndex, int countPage) {
		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_QUERY_CUSTOMERDATADICTIONARY;
		pkg.putInt(brandProvinceID);
		pkg.putInt(chinastoreID);
		// pageIndex and countPage are passed through unchecked.
		pkg.putInt(pageIndex);
		pkg.putInt(countPage);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("发送请求门店区域 ");
	}

	/**
	 * 提交售后服务信息
	 * @param phone
	 * @param did
	 * @param brandProvinceID
	 * @param chinastoreID
	 */
	public void sendCommitRegionStroe(String phone, String did,
			int brandProvinceID, int chinastoreID) {
		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_POST_CUSTOMERINFO;
		pkg.put(phone);
		// Unlike most senders, phone and device ID come from the caller rather than from Utils and
		// RecordDataBaseHelper.
		pkg.put(did);
		pkg.putInt(brandProvinceID);
		pkg.putInt(chinastoreID);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("提交售后服务信息");

	}

	/**
	 * 提交车辆信息
	 * @param brandid
	 * @param cartypeid
	 * @param phonenum
	 * @param carlienseNum
	 * @param deviceNum
	 * @param useForWork
	 */
	public void sendUserInfoData(int brandid, int cartypeid,
			String phonenum, String carlienseNum, String deviceNum,
			int useForWork) {

		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_POST_CARINFO;
		pkg.putInt(brandid);
		pkg.putInt(cartypeid);
		pkg.put(phonenum);
		pkg.put(carlienseNum);
		pkg.put(deviceNum);
		pkg.putInt(useForWork);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("提交车辆信息  品牌：%s   车型:%s 车牌：%s  did:%s  phone:%s tag:%s",
				brandid, cartypeid, carlienseNum, deviceNum, phonenum,
				useForWork);
	}

	/**
	 * 通过品牌ID发送请求获取车型选项
	 * @param brandID
	 */
	public void sendToGetCarTypes(int brandID) {
		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_QUERY_CARDATADICTIONARY;
		pkg.putInt(brandID);
		pkg.putInt(-1);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("填写车辆信息时：发送请求获取车型选项列表");

	}

	/**
	 * 通过手机端直接发送地址信息给别人
	 * @param phone
	 * @param addrInfo
	 */
	public void sendToOthers(String phone, String addrInfo) {
		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_POST_GPS_OTHER;
		pkg.srcId = RecordDataBaseHelper.getInstance().getUid();
		pkg.put(phone);
		pkg.put(addrInfo);
		byte[] byts = PkgParser.parsers(pkg);
		sendByte(byts);
		Log.e("发送地址信息给其他app用户  %s :%s", phone, addrInfo);
	}

	/**
	 * 判断该联系人是否在线
	 * @param contactsInfos
	 */
	public void sendToGetContactsInfoIsOnline(
			ArrayList<ContactsInfo> contactsInfos) {

		// A null or empty list returns without sending anything.
		if (null == contactsInfos || contactsInfos.size() <= 0) {
			return;
		}
		JSONArray array = new JSONArray();
		for (int i = 0; i < contactsInfos.size(); i++) {
			array.put(contactsInfos.get(i).contactsPhone);
		}

		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_CHECK_PHONE_ONLINE;

		// All phones travel as one JSON array string, e.g. two contacts give ["a","b"].
		String arrayToString = array.toString();
		pkg.put(arrayToString);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);

		Log.e("发送号码到服务器看该用户是否在线 %s", arrayToString);
	}

	/**
	 * 发送命令到服务器获取车机的位置
	 * @param phone
	 * @param devIDs
	 * @param startTime
	 * @param endTime
	 * @param currentSubsection 取分段区间
	 */
	public void sendToGetLocationFromService(String phone, String devIDs,
			String startTime, String endTime, int currentSubsection) {

		// The log runs before the check, so a request skipped for an empty devIDs is still logged.
		Log.e("发送命令到服务器获取车机的位置 phone=%s  devID= %s  mode= %s", phone, devIDs,
				currentSubsection);

		// A null or empty devIDs returns without sending.
		if (TextUtils.isEmpty(devIDs)) {
			return;
		}
		Pkg pkg = Pkg.rawPkg();

		// role is not set here, so the packet keeps whatever role Pkg.rawPkg gives; the same holds
		// in sendToGetDrivedPathTimes and sendToAdjustMileage.
		pkg.cmd = ServiceProtocalParam.CMD_POSTGIS_QUERY_GPS;
		pkg.put(phone);
		pkg.put(devIDs);
		pkg.put(startTime);
		pkg.put(endTime);
		pkg.putInt(currentSubsection);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);

	}

	/**
	 * 检查日期是否有行车轨迹
	 * @param phone
	 * @param devIDs
	 * @param startTime
	 * @param endTime
	 */
	public void sendToGetDrivedPathTimes(String phone, String devIDs,
			String startTime, String endTime) {
		Pkg pkg = Pkg.rawPkg();

		pkg.cmd = ServiceProtocalParam.CMD_UC_GET_DRIVED_PATH_TIME;
		pkg.put(phone);
		pkg.put(devIDs);
		pkg.put(startTime);
		pkg.put(endTime);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);

		Log.e("发送命令到服务器检查日期是否有行车轨迹  did:%s", devIDs);

	}
	/**
	 * 发送命令到服务器设置里程
	 * @param mileage
	 */
	public void sendToAdjustMileage(String mileage) {
		Pkg pkg = Pkg.rawPkg();

		pkg.cmd = ServiceProtocalParam.CMD_UC_MODIFY_CAR_INFO;
		pkg.put(RecordDataBaseHelper.getInstance().getDeviceID());
		// The literal "mileage" names the car field to change, followed by its new value; the
		// device ID is read at send time.
		pkg.put("mileage");
		pkg.put(mileage);

		byte[] byts = PkgParser.parsers(pkg);

		sendByte(byts);
		Log.e("发送命令到服务器获取校准里程数： %s", mileage);
	}
	/**
	 * 发送命令到服务器删除车辆  
	 * @param deviceId
	 * @param id
	 */
	public void sendToServerDeleteCarInfo(String deviceId,int id){
		Pkg pkg = Pkg.rawPkg();

		pkg.role = 1;
		pkg.cmd = ServiceProtocalParam.CMD_UC_DEL_ACCESS_CAR;
		// The phone comes from Utils, while the device ID is the caller's, and the id follows as
		// an int.
		pkg.put(Utils.getUtilsInstance().getPhoneNum(mContext));
		pkg.put(deviceId);
		pkg.putInt(id);
		
		byte[] byts = PkgParser.parsers(pkg);
		sendByte(byts);
		Log.e("删除车辆 did = %s", deviceId);
		
	}

}
