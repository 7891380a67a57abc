/*
 * Gathers the integer command identifiers used when building and dispatching server packages. The
 * first group are literal values defined in this class. The second group re-export constants from
 * Command, so their values follow that class and not this file. The class has only constants and
 * no behaviour.
 */
package com.yh.carcontrol.model.data;

import com.yh.apis.jxpkg.constan.Command;

/**
 * 命令号
 * 
 */
public class ServiceProtocalParam {
	public static final int CMD_UC_GET_DRIVED_PATH_TIME = 0xA30010; // 行车路线和统计信息
	public static final int CMD_UC_QUERY_CUSTOMERDATADICTIONARY = 0xa20067;

	public static final int CMD_UC_BIN_CAR = 0xa20054; //链接车辆
	public static final int CMD_UC_RECEIVE_ADDRESS = 0xa20058;
	public static final int CMD_UC_GET_CAR_LIST = 0xa20055; //获取车辆列表
	public static final int CMD_UC_POST_GPS_OTHER = 0xa20053; //上传自己gps给别人，让其终端显示
	public static final int CMD_SEND_TICK = 0xA20056;
	public static final int CMD_UC_USER_MANAGER = 0xa20060;
	public static final int CMD_UC_ADD_RELATIVE = 0xa20061;//添加亲友
	public static final int CMD_UC_MODIFY_RELATIVE = 0xa20062;//修改亲友
	public static final int CMD_UC_REMOVE_RELATIVE = 0xa20063;//删除亲友
	public static final int CMD_UC_FORCESOFF = 0xa20071;//踢人
	public static final int CMD_UC_POST_CUSTOMERINFO = 0xa20066;//提交客户资料

	/**
	 * From here each constant is an alias with the same value as its Command counterpart, so
	 * either name matches the same command.
	 */
	public static final int CMD_UC_SEND_VERCODE = Command.UC.User.CMD_UC_SEND_VERCODE;//发送验证码
	public static final int CMD_UC_Verif_VerCode = Command.UC.User.CMD_UC_Verif_VerCode;//验证验证码
	public static final int CMD_UC_CHANGE_USERNAME_PHONE = Command.UC.User.CMD_UC_CHANGE_USERNAME_PHONE;//修改用户手机号
	public static final int CMD_UC_QUERY_CARDATADICTIONARY = Command.UC.Public.CMD_UC_QUERY_CARDATADICTIONARY;//通用获取字典数据接口
	public static final int CMD_UC_POST_CARINFO = Command.UC.User.CMD_UC_POST_CARINFO; //提交车辆信息
	public static final int CMD_POSTGIS_QUERY_GPS = Command.POSTGIS.GPS.CMD_POSTGIS_QUERY_GPS;

	public static final int CMD_UC_CHECK_PHONE_ONLINE = Command.UC.User.CMD_UC_CHECK_PHONE_ONLINE;
	public static final int CMD_UC_MODIFY_CAR_INFO = Command.UC.User.CMD_UC_MODIFY_CAR_INFO;//修改车辆信息
	public static final int CMD_UC_DEL_ACCESS_CAR = Command.UC.User.CMD_UC_DEL_ACCESS_CAR;
}
