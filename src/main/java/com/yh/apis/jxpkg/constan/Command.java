package com.yh.apis.jxpkg.constan;

/**
 * 云端命令号：0xA2xxxx 用户中心 (UC)，0xA3xxxx 位置服务 (POSTGIS). A reply carries the command
 * of its request.
 */
public class Command {
	public static class UC {
		public static class User {
			public static final int CMD_UC_POST_CARINFO = 0xA20028;
			public static final int CMD_UC_MODIFY_CAR_INFO = 0xA2003F;
			public static final int CMD_UC_SEND_VERCODE = 0xA20041;
			public static final int CMD_UC_CHANGE_USERNAME_PHONE = 0xA20045;
			public static final int CMD_UC_Verif_VerCode = 0xA20052;
			public static final int CMD_UC_POST_GPS_OTHER = 0xA20053;
			public static final int CMD_UC_CHECK_PHONE_ONLINE = 0xA20057;
			public static final int CMD_UC_DEL_ACCESS_CAR = 0xA20065;
		}

		public static class Public {
			public static final int CMD_UC_QUERY_CARDATADICTIONARY = 0xA20010;
		}
	}

	public static class POSTGIS {
		public static class GPS {
			public static final int CMD_POSTGIS_QUERY_GPS = 0xA30011;
		}
	}
}
