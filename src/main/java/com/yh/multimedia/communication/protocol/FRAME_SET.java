/*
 * Groups the protocol's numeric codes as compile-time constants in nested classes: op types,
 * physical addresses, and each unit's function ID with its property, link, mode, result or event
 * codes. Frame classes pair a unit's FUNCIONTID with one of its PropertySet values to address a
 * message. Property IDs are therefore unique only within a unit: 2 is ChipID, CommHandle and
 * UpdateMode in three different units. Units with an empty PropertySet have no property codes
 * defined here.
 */
package com.yh.multimedia.communication.protocol;

public class FRAME_SET {
	/**
	 * Parsing constructors check for STATUS (12, that is 0xC) before they decode a payload, and
	 * UpdateMode sends its mode byte only for SETGET.
	 */
	public class OPTypeSet {
		public static final int SET = 0;
		public static final int GET = 1;
		public static final int SETGET = 2;
		public static final int STATUS = 12;
		public static final int ERROR = 15;
	}

	/**
	 * KeepOpenChannel sends PHY_ADDR_FOUR as the first byte of its payload.
	 */
	public class PhyAddr {
		public static final int PHY_ADDR_MAIN0 = 0;
		public static final int PHY_ADDR_MAIN1 = 1;
		public static final int PHY_ADDR_SECOND = 2;
		public static final int PHY_ADDR_THIRD = 3;
		public static final int PHY_ADDR_FOUR = 4;
		public static final int PHY_ADDR_FIVE = 5;
	}
	
	public class UpdateUnit{
		public static final int FUNCIONTID = 1;
		/**
		 * Values for the link ID byte that starts every UpdateFile payload built by its
		 * getSendFrame overloads.
		 */
		public class UpdateLinkIDSet{
			public static final int FirstID = 0;
			public static final int MidID = 1;
			public static final int ResultID = 2;
			public static final int ReadyID = 0x10;
			public static final int LastResultID = 0x12;
		}
		/**
		 * These codes are paired with function ID 1 by the update unit frame classes.
		 */
		public class PropertySet{
			public static final int UpdateMode = 2;
			public static final int UpdateFile = 3;
			public static final int BiosVersion = 0x11;
			public static final int AppVersion = 0x12;
			public static final int StartFileTransfer = 0xFF;
		}
		public class UpdateModeSet{
			public static final int UPDATE_BIOS = 0;
			public static final int UPDATE_APP = 1;
		}
		
		/**
		 * Transfer result codes: 0 means success, and 1 through 6 each mark a different failure.
		 */
		public class FileTransferFlagSet{
			public static final int TRANSFER_SUCCESS = 0;
			public static final int TRANSFER_OVER_TIME = 1;
			public static final int TRANSFER_CRC_ERRO = 2;
			public static final int TRANSFER_PARAMETER_ERROR = 3;
			public static final int TRANSFER_CANCEL_ERROR =4;
			public static final int TRANSFER_NOT_READY =5;
			public static final int TRANSFER_UNKNOW_ERRO = 6;
		}
	}
	
	/**
	 * The CommHandle and KeepOpenChannel frame classes pair these properties with function ID 2.
	 */
	public class RounterUnit{
		public static final int FUNCIONTID = 2;
		public class PropertySet{
			public static final int CommHandle = 2;
			public static final int KeepOpenChannel = 4;
		}
	}
	public class PowerManager{
		public static final int FUNCIONTID = 4;
		public class PropertySet{
			
		}
	}
	
	public class NetMasterUnit{
		public static final int FUNCIONTID = 3;
		public class PropertySet{
			
		}
	}
	public class DiagnoseUnit{
		public static final int FUNCIONTID = 5;
		public class PropertySet{
			
		}
	}
	public class DebugUnit{
		public static final int FUNCIONTID = 6;
		public class PropertySet{
			
		}
	}
	public class RTCUnit{
		public static final int FUNCIONTID = 7;
		public class PropertySet{
			
		}
	}
	public class SaveUnit{
		public static final int FUNCIONTID = 8;
		public class PropertySet{
			
		}
	}
	public class ChannelUnit{
		public static final int FUNCIONTID = 9;
		public class PropertySet{
			
		}
	}
	
	public class SensorUnit
	{
		public static final int FUNCIONTID = 0x20;
		public class PropertySet{
			
		}
	}
	
	public class CamearUnit
	{
		public static final int FUNCIONTID = 0x21;
		public class PropertySet{
			
		}
	}
	
	public class GPRSUnit
	{
		public static final int FUNCIONTID = 0x22;
		public class PropertySet{
			
		}
	}
	
	public class MMIUnit
	{
		public static final int FUNCIONTID = 0x30;
		/**
		 * MMI_MAINMENU_EVENT and MMI_CANCEL_NAV_EVENT both equal 0x26, so code that compares a
		 * received code cannot tell these two apart.
		 */
		public class OperateCodeSet{
			public static final int MMI_UP_EVENT = 0x40;
			public static final int MMI_DOWN_EVENT = 0x41;	
			public static final int MMI_LEFT_EVENT = 0x42;	
			public static final int MMI_RIGHT_EVENT = 0x43;	
			
			public static final int MMI_LEFT_CIR_EVENT = 0x44;	
			public static final int MMI_RIGHT_CIR_EVENT = 0x45;	
			
			public static final int MMI_CLEAR_EVENT = 0x05;	
			public static final int MMI_ENTER_EVENT = 0x03;	
			public static final int MMI_RETURN_EVENT = 0x04;	
			public static final int MMI_BACK_EVENT = 0x09;	
			public static final int MMI_SPEED_EVENT = 0x08;	
			public static final int MMI_PLAY_EVENT = 0x06;	
			public static final int MMI_PAUSE_EVENT = 0x07;	
			public static final int MMI_MAINMENU_EVENT = 0x26;	
			public static final int MMI_NAV_EVENT = 0x25;	
			public static final int MMI_CANCEL_NAV_EVENT = 0x26;	
			public static final int MMI_NAV_MUTE_EVENT = 0x27;	
			public static final int MMI_OPTION_EVENT = 0x20;	
		}
		
		public class PropertySet{
			public static final int TouchEnable = 0x22;
			public static final int ConfigInfo = 0x05;
			public static final int OpenMediaDeviceEvent = 0x01;
			public static final int CarRateEvent = 0x25;
			public static final int CharUpdateEvent = 0x26;
			public static final int MMIOpeEvent= 0x20;
			public static final int NaviStopEvent = 0x02;
			public static final int DateTime= 0x23;
			public static final int AirConditionEvent= 0x24;
			public static final int CarInfo= 0x30;
			public static final int NAVLoadEvent = 0x27;
			public static final int FullScreenPlayVideo = 0x07;
			public static final int CloudeCtrEvent = 0x33;
			
			public static final int PowerOffEvent = 0xf0;
			public static final int NAVShowEvent = 0x29;
			
		}
	}
	
	public class MostUnit
	{
		public static final int FUNCIONTID = 240;
		public class PropertySet{
			
		}
	}
	
	public class CANUnit
	{
		public static final int FUNCIONTID = 241;
		public class PropertySet{
			
		}
	}
	
	/**
	 * The ChipID and RestLocal frame classes address this unit with function ID 0.
	 */
	public class NetBlockUnit
	{
		public static final int FUNCIONTID = 0;
		public class PropertySet{
			public static final int ChipID = 2;
			public static final int RestLocal = 0x12;
		}
	}
}
