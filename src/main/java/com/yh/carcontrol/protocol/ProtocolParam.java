/*
 * Collects the numeric constants of the car-control protocol: the sizes and positions of the frame
 * header, data length, parity and function-ID fields, the protocol version, and the function IDs
 * sent between the PC or phone side and the vehicle side. The IDs are grouped by their top hex
 * digit: 0x1xxx settings, 0x2xxx navigation, 0x3001 connection tick, 0x4xxx input method, 0x5xxx
 * authorization, 0x6xxx file transfer, 0x7xxx gestures and user management, and 0x8xxx Bluetooth
 * pad, plus one-byte control codes 0x01 to 0x08. The class holds no state or methods, and both
 * ends of a connection must use the same values.
 */
package com.yh.carcontrol.protocol;

/**
 * Every field is a compile-time constant, so other classes that read one must be rebuilt after its
 * value changes. The largest ID, 0x8005, fits a two-unit function-ID field when the units are
 * bytes. It is above 32767, though, so reading the 0x8xxx IDs into a signed Java short gives
 * negative numbers unless the value is masked with 0xFFFF.
 */
public class ProtocolParam {
	//包头
	public static final int HEAD_BIT_NUM = 5;
	//数据长度位
	public static final int DATA_LENGTH_HEIGHT_BIT = 4;
	/**
	 * The high part of the data length is at 4 and the low part is at 3, so the lower-numbered
	 * constant names the less significant part. Mixing the two up swaps the halves of the length.
	 */
	public static final int DATA_LENGTH_LOW_BIT = 3;
	
	//校验位数
	public static final int PARITY_BIT_NUM = 1;
	//功能ID位数
	public static final int FUN_ID_BIT_NUM = 2;
	
	//协议版本
	public static final int PROTOCOL_VERSION = 1;
	//////////////////////////////////////////////////////////////////////////////////
	//以下为功能ID
				//点击事件
				public static final int CTL_MOUSE_MOVE  = 0x01;
				/**
				 * CTL_MOUSE_MOVE through CTL_REMOTE_INPUT take 0x01 to 0x04, and the codes from
				 * REMOUNT_INPUT_START onward take 0x05 to 0x08, so no one-byte control code
				 * repeats.
				 */
				public static final int CTL_MOUSE_CLICK = 0x02;
				public static final int CTL_KEY = 0x03;
				public static final int CTL_REMOTE_INPUT = 0x04;
				//鼠标按键
				public static final int KEY_CODE_MOUSE_LEFT_KEY_CLICK = 0x01;
				/**
				 * These key codes reuse 0x01 and 0x02, the same values as CTL_MOUSE_MOVE and
				 * CTL_MOUSE_CLICK, so the value alone does not tell which set it belongs to.
				 */
				public static final int KEY_CODE_MOUSE_RIGHT_KEY_CLICK = 0x02;
				/*配网*/
				/** PC->后台：设置网络配置 */
				 public static final int SET_NETCONFIG = 0x1001;
				 /** PC->后台： 重启导航 */
				 public static final int SET_REBOOT_NAVI = 0x1002;
				 /** PC->后台： 复位导航 */
				 public static final int SET_RESET_NAVI = 0x1003;
				 /** PC->后台： 设置导航 */
				 public static final int SET_NAVI = 0x1004;
				 /** PC->后台： 设置倒车 */
				 public static final int SET_BACK_CAR = 0x1005;
				 /** PC->后台： 获取产品系列号PID */
				 public static final int GET_PRODUCT_ID = 0x1007;
				 /** PC->后台： 进入调试模式 */
				 public static final int SET_INTO_DEBUG = 0x1006;
				 /** PC->后台： 设置车主 */
				 public static final int SET_OWNER = 0x1008;
				 /** 后台->PC： 存储权限成功 */
				 public static final int SET_OWNER_SUCCESS = 0x1009;
				 /** 后台->PC： 存储权限失败 */
				 public static final int SET_OWNER_FAIL = 0x100A;
				 
				 /** PC->后台： 获取语音 */
				 public static final int GET_NAVIVOICE = 0x100C;
			         /** PC->后台： 设置语音 */
				    public static final int SET_NAVIVOICE = 0x100B;
				    /** PC->后台： 获取语音播报模式 */
				    public static final int GET_NAVIVOICEMODE = 0x100E;
				    /** PC->后台： 设置语音播报模式 */
				    public static final int SET_NAVIVOICEMODE = 0x100D;
				    /** PC->后台： 获取行车信息 */
				    public static final int GET_CARINFO = 0x1010;
					/** PC->后台： 设置行车信息 */
				    public static final int SET_CARINFO = 0x100F;
				 /** PC->后台： 获取WIFI信息 */
				 public static final int GET_WIFI = 0x1012;
				 /** PC->后台： 设置WIFI信息 */
				 public static final int SET_WIFI = 0x1013;
				 /** PC->后台： 设置升级 */
				 public static final int SET_UPDATE = 0x1014;
				 /** PC->后台： 获取WIFI连接状态信息 */
				 public static final int GET_CONNECTWIFI = 0x1015;
				 /** PC->后台： 断开WIFI连接状态信息 */
				 public static final int SET_WIFI_DISCONNECT = 0x1016;
				 /** PC->后台： 获取里程 */
				 public static final int GET_ODOMETER = 0x1017;
				 /** PC->后台： 获取倒车 */
				 public static final int GET_BACK_CAR = 0x1019;
				 /** PC->后台： 设置蓝牙升级模式 */
				 public static final int SET_BLE_UPDATEMODE = 0x1018;
				 /** PC->后台： 获取载具基本信息 */
				 public static final int GET_CARBASEINFO = 0x1011;
				 /** PC->后台： 启动地图触摸校准 */
				 public static final int OPEN_TOUCH_CORRECT = 0x101A;
				 /** PC->后台： 设置URL链接 */
				 public static final int SET_TYPE_URL = 0x101B;
				 /** ======[PC->后台]=====导航地图配置信息 */
				 public static final int SET_AUTOMAPCONFIG = 0x101F;
				 /** ======[PC->后台]=====获取导航地图配置 */
				 public static final int GET_AUTOMAPCONFIG = 0x1020;
				 /** ======[PC->后台]=====设置背光时间 */
				 public static final int SET_BACKLIGHTOFF = 0x1021;
				 /** ======[PC->后台]=====获取背光时间*/
				 public static final int GET_BACKLIGHTOFF = 0x1022;
				/*输入法*/
				 public static final int GET_IMELIST = 0x4001;
				 public static final int SET_IME = 0x4002;
				/*蓝牙手柄*/
					/** PC->后台： 获取蓝牙hid设备版本 */
				 public static final int GET_BLE_VERSION = 0x8001;
					/** PC->后台： 进入蓝牙hid配对模式 */
				 public static final int WRITE_PAD_SCAN = 0x8002;
					/** PC->后台： 设置蓝牙hid设备 */
				 public static final int WRITE_PAD_BIND = 0x8003;
					/** PC->后台： 查询蓝牙hid绑定状态 */
				 public static final int QUERY_WRITE_PAD_BIND = 0x8004;
					/** PC->后台： 取消配对 */
				 public static final int CANCEL_WRITE_PAD_BIND = 0x8005;
				/*导航*/
				/** PC->后台： 获取历史导航记录 */
				 public static final int NAVI_GETLIST = 0x2002;
				/** PC->后台： 重启导航 */
				 public static final int RESTART_NAVI = 0x2003;
				/** [PC->后台]: 获取最后一次定位*/
				 public static final int GET_LASTLOC = 0x2006;
				/** [PC->后台]:导航 */
				 public static final int NAVI_START = 0x2001;
				/** PC->后台： 导航目的地 */
				 public static final int NAVI_DESTINATION = 0x2004;
				/** PC->后台： 导航目的地 和开启导航 */
				 public static final int NAVI_DESTINATION_START = 0x2005;
				 /**
				  * Authorization IDs run without gaps from 0x5001 to 0x5009, so a new one would
				  * take 0x500A.
				  */
				 public static final int AUTH_USER = 0x5001;
				 public static final int AUTH_SUCCESS = 0x5002;
				 public static final int AUTH_FAIL = 0x5003;
				 public static final int AUTH_INPUT = 0x5004;
				 public static final int AUTH_PERFRCTINFO = 0x5005;
				 public static final int AUTH_PERFRCTINFO_DONE = 0x5006;
				 public static final int AUTH_SHOWNUM = 0x5007;
				 public static final int AUTH_SHOWOWNER = 0x5008;
				 public static final int AUTH_AUTHOWNER = 0x5009;
				 
				 /* 连接状态  */
			     
				 public static final int TICK = 0x3001;

				    /** 所有PC请求指令码 */
				    public static final int REMOUNT_INPUT_START = 0x05;
				    /**
				     * These are listed out of numeric order: REMOTE_TOUCH holds 0x06, between
				     * REMOUNT_INPUT_START at 0x05 and PHONE_INPUT_START at 0x07.
				     */
				    public static final int PHONE_INPUT_START = 0x07;
				    public static final int PHONE_INPUT_END = 0x08;
				    public static final int REMOTE_TOUCH = 0x06;
				    //============================

				   
				    public static final int GESTURE_SWITCHSCENE = 0x7001;
				    /**
				     * The gesture IDs 0x7001 and 0x7002 share the 0x70xx range with the
				     * user-management IDs that follow, which run from 0x7003 to 0x700f, so the
				     * next unused value there is 0x7010.
				     */
				    public static final int GESTURE_SELECTSCENE = 0x7002;
				    //////////////////////文件传输
				    public static final int FILE_TRANSFER_REQUST = 0x6001;
				    /**
				     * File-transfer IDs run from 0x6001 to 0x6006: a request, a ready or not-ready
				     * reply, a start, then success or failure.
				     */
				    public static final int FILE_TRANSFER_READEY = 0x6002;
				    public static final int FILE_TRANSFER_UNREADEY = 0x6003;
				    public static final int FILE_TRANSFER_START = 0x6004;
				    public static final int FILE_TRANSFER_SUCCESS = 0x6005;
				    public static final int FILE_TRANSFER_FAIL = 0x6006;
				    public static final int ADD_USER_FRIENDS = 0x7003;//手机端-》车机端增加好友信息指令
				    public static final int CHANGE_USER_INFO = 0x7004;//手机端-》车机端更改用户信息指令 
				    public static final int DELETE_USER_INFO = 0x7005;//手机端-》车机端删除好友信息指令 
				    public static final int GET_USER_INFO = 0x7006;//手机端-》车机端查询用户信息指令 
				    public static final int CHANGE_VISITOR_PERMISSION = 0x7007;//手机端-》车机端设置设为访客的权限  
				    public static final int RETURN_VISITOR_PERMISSION = 0x7008;//车机端-》手机端反馈设置访客的权限 
				    public static final int SYNC_USER_INFO = 0x7009;//车机端-》手机端更新用户信息指令   
				    public static final int IMPROVE_NAVI_VIOCE = 0x700a;//手机端 -》车机端  提升导航音量  
				    public static final int DROP_NAVI_VIOCE = 0x700b;//手机端-》车机端 降低导航音量 
				    public static final int MAP_ZOOM_OUT = 0x700c;//手机端 -》车机端 地图缩小 
				    public static final int MAP_ZOOM_IN = 0x700d;//手机端-》车机端 地图放大
				    public static final int SET_FRIENDS_PERMISSION=0x700e;// 手机端-》车机端 设置好友是否有控制权限
				    public static final int RETURN_FRIENDS_PERMISSION=0x700f;// 车机端 -》手机端 反馈好友是否拥有控制权限
}
