/*
 * Decodes application frames received over the serial link and turns them into app state changes,
 * system actions and MessageCenter notifications. ProtocolDecode is the single entry point: it
 * switches on the frame's function ID and hands the frame to one of four private unit handlers,
 * which then switch on the property ID and usually on the operation type. The handlers share
 * singleton state (MultiMedia_State, Rounter_CommHandle_HandleInfo, Config.COM_CURRENT_VERSION)
 * and persist some of it through MultiMediaStatePreference. Each handler returns whether the
 * property was recognised, and every handler catches its own exceptions.
 */
package com.yh.multimedia.communication.serial;

import android.content.Context;
import android.content.Intent;

import com.yh.cloudctrl.CloudCtrlEvent;
import com.yh.library.utils.SystemTools;
import com.yh.library.utils.Time;
import com.yh.log.Log;
import com.yh.multimedia.MessageCenter;
import com.yh.multimedia.MultiMedia_State;
import com.yh.multimedia.communication.protocol.FRAME_APP;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_AirConditionEvent;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_ConfigInfo;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_DATETIME;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_OpeEvent;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_PowerOffEvent;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_TOUCH;
import com.yh.multimedia.communication.protocol.FRAME_NetBlock_MESSAGE_ChipID;
import com.yh.multimedia.communication.protocol.FRAME_Rounter_MESSAGE_CommHandle;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_AppVersion;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_BiosVersion;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_StartFileTransfer;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_UpdateFile;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_UpdateMode;
import com.yh.multimedia.communication.protocol.Rounter_CommHandle_HandleInfo;
import com.yh.multimedia.config.Config;
import com.yh.multimedia.preference.MultiMediaStatePreference;
import com.yh.telecontrol.OperateProtocolDecode;

import java.util.Calendar;

/**
 * 串口收到的消息接收处理
 * 
 */
public class SerialPortMessageRecv {


	/**
	 * Context given at construction; used to save the touch setting, build air-conditioning info
	 * and shut the system down. Other paths use SerialPortManager's context instead.
	 */
	private Context mContext;

	/**
	 * Only stores the context; no frame is processed until ProtocolDecode is called.
	 */
	public SerialPortMessageRecv(Context context) {
		super();
		this.mContext = context;
	}


	/**
	 * 协议头分析分发
	 * @param Buffer
	 */
	public boolean ProtocolDecode(FRAME_APP Buffer){
		// A null frame is logged and reported as handled (true), whereas a frame with an unknown
		// function ID returns false.
		if(Buffer == null){
			Log.e("null app frame");
			return true;
		}
		boolean bHandled = false;
		// If a unit handler throws, the result stays false. The unit handlers catch their own
		// exceptions, though, so this mostly guards the getters used in the switch and in the log
		// line.
		try{
			switch(Buffer.getFunctionID())
			{
			case 0:
				bHandled = NetBlockUnit(Buffer);
				break;
			case 1:
				bHandled = UpdateUnit(Buffer);
				break;
			case 2:
				bHandled = RounterUnit(Buffer);
				break;
			case 48:
				bHandled = MMIUnit(Buffer);
				break;
			default:
				Log.w("message not handled:%s %s %s", Buffer.getFunctionID(), Buffer.getPropertyID(), Buffer.getOPType());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bHandled;
	}


	/**
	 * 中心处理单元协议
	 * @param Buffer
	 */
	private boolean NetBlockUnit(FRAME_APP Buffer){
		// bHandled is set before the frame is parsed, so a parse exception still returns true for
		// a recognised property.
		boolean bHandled = false;
		try{
			switch(Buffer.getPropertyID()){
			case 2://芯片ID
				bHandled = true;
				if(Buffer.OPType == 12){
					FRAME_NetBlock_MESSAGE_ChipID msg = new FRAME_NetBlock_MESSAGE_ChipID(Buffer);
					// Physical addresses 0 and 1 both store the product ID as the unique chip ID
					// and send message 8. Address 3 only sends message 22. Other addresses are
					// accepted silently.
					switch(msg.getPhysicalAddr()){
					case 0:
					case 1:
						MultiMedia_State.getInstance().setUniqChipID(msg.getProductID());
						MessageCenter.sendMessage(8, msg.getProductID());
						break;	
					case 3:
						MessageCenter.sendMessage(22, msg.getProductID());
						break;
					}
				}
				break;
			// Property 18 is marked handled with no further action.
			case 18:
				bHandled = true;
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bHandled;
	}
	
	/**
	 * 路由单元协议
	 * @param Buffer
	 */
	private boolean RounterUnit(FRAME_APP Buffer){
		boolean bHandled = false;
		try{
			switch(Buffer.getPropertyID())
			{
				case 2:
					bHandled = true;
					// Only operation type 12 is processed. Other operation types on property 2 are
					// still reported as handled.
					if(Buffer.getOPType() == 12){
						FRAME_Rounter_MESSAGE_CommHandle msg = new FRAME_Rounter_MESSAGE_CommHandle(Buffer);
						// The media version ID read here selects one of two handling sequences.
						// With an ID of 17 the link version becomes 1, with 33 it becomes 2. With
						// any other ID both branches are skipped, and only message 17 is sent.
						if(Rounter_CommHandle_HandleInfo.getInstance().getMediaVersionID()==17){
							//设置系统时间
							int hour = msg.getHour();
							int min = msg.getMinute();
							// The clock is updated only for a plausible time of day, e.g. 23:59
							// passes but 24:00 is rejected. Message 12 goes out only if
							// Time.updateCalendar reports success.
							if(hour>=0 && hour <=23 && min>=0 && min <=59) {
								boolean isTimeSeted = Time.updateCalendar(msg.getYear(), msg.getMonth(), msg.getDay(), msg.getHour(), msg.getMinute(), msg.getSecond());
								if(isTimeSeted) {
									MessageCenter.sendMessage(12, null);
								}
							}
							// Each block below compares the current value in MultiMedia_State with
							// the handle info and acts only on a difference. Repeated identical
							// frames therefore cause no broadcasts, saves or messages.
							if (MultiMedia_State.getInstance().getFullScreenPlayVideo() != MultiMedia_State.getInstance().getHandleInfo().getFullScreenPlayVideo()) {
								MultiMedia_State.getInstance().setFullScreen(MultiMedia_State.getInstance().getHandleInfo().getFullScreenPlayVideo());
								SystemTools.setTouchFullScreen(MultiMedia_State.getInstance().getHandleInfo().getFullScreenPlayVideo());
								Log.e("FullScreenPlayVideo:%s", MultiMedia_State.getInstance().getFullScreenPlayVideo());
								Intent intent = new Intent();
								intent.setAction("android.yh.multimedia.Message.fullScreen");
								intent.putExtra("fullState",MultiMedia_State.getInstance().getFullScreenPlayVideo());
								// The full-screen broadcast needs SerialPortManager's context. If
								// it is null, the state and touch setting above are still changed
								// but no intent is sent.
								if(SerialPortManager.getInstance().getContext()!=null){
									SerialPortManager.getInstance().getContext().sendBroadcast(intent);
								}
							}
							if(MultiMedia_State.getInstance().getUseMode() != MultiMedia_State.getInstance().getHandleInfo().getUserMode()){
								MultiMedia_State.getInstance().setUseMode(Rounter_CommHandle_HandleInfo.getInstance().getUserMode());
								MessageCenter.sendMessage(18, MultiMedia_State.getInstance().getUseMode());
								if(SerialPortManager.getInstance().getContext()!=null){
									MultiMediaStatePreference.getInstance().saveUseMode(SerialPortManager.getInstance().getContext(), MultiMedia_State.getInstance().getUseMode());
								}
							}
							if(MultiMedia_State.getInstance().isTouchEnabled() != MultiMedia_State.getInstance().getHandleInfo().isTouchEnabled()){
								MultiMedia_State.getInstance().setTouchEnabled(MultiMedia_State.getInstance().getHandleInfo().isTouchEnabled());
								MultiMediaStatePreference.getInstance().saveTouchEnable(mContext, MultiMedia_State.getInstance().isTouchEnabled());
								MessageCenter.sendMessage(13, MultiMedia_State.getInstance().isTouchEnabled());
								Log.e("MessageCode.CAR_MMI_TOUCH_EVENT", "%s", MultiMedia_State.getInstance().isTouchEnabled());
							}
							// changeVersion runs only when the link version actually switches. A
							// stream of version-17 frames triggers it once, not on every frame.
							if(Config.COM_CURRENT_VERSION != 1){
								Config.COM_CURRENT_VERSION = 1;
								Rounter_CommHandle_HandleInfo.getInstance().changeVersion();
								Log.d("FRAME_SET.RounterUnit.PropertySet.CommHandle");
							}
						}
						else if(Rounter_CommHandle_HandleInfo.getInstance().getMediaVersionID()==33){
							if(MultiMedia_State.getInstance().getUseMode() != MultiMedia_State.getInstance().getHandleInfo().getUserMode()){
								MultiMedia_State.getInstance().setUseMode(Rounter_CommHandle_HandleInfo.getInstance().getUserMode());
								MessageCenter.sendMessage(18, MultiMedia_State.getInstance().getHandleInfo().getUserMode());
								if(SerialPortManager.getInstance().getContext()!=null){
									MultiMediaStatePreference.getInstance().saveUseMode(SerialPortManager.getInstance().getContext(), MultiMedia_State.getInstance().getUseMode());
								}
							}
							if(MultiMedia_State.getInstance().isTouchEnabled() != MultiMedia_State.getInstance().getHandleInfo().isTouchEnabled()){
								MultiMedia_State.getInstance().setTouchEnabled(MultiMedia_State.getInstance().getHandleInfo().isTouchEnabled());
								MultiMediaStatePreference.getInstance().saveTouchEnable(mContext, MultiMedia_State.getInstance().isTouchEnabled());
								MessageCenter.sendMessage(13, MultiMedia_State.getInstance().isTouchEnabled());
								Log.d("MessageCode.CAR_MMI_TOUCH_EVENT:%s", MultiMedia_State.getInstance().isTouchEnabled());
							}
							// In this branch the time is applied only when the frame is at least 9
							// long; no hour or minute range check is made.
							if(msg.getLen()>=9){//设置系统时间
								boolean isTimeSeted = Time.updateCalendar(msg.getYear(), msg.getMonth(), msg.getDay(), msg.getHour(), msg.getMinute(), msg.getSecond());
								if(isTimeSeted) {
									MessageCenter.sendMessage(12, null);
								}
							}
							// Same one-shot switch as above, this time to link version 2.
							if(Config.COM_CURRENT_VERSION != 2){
								Config.COM_CURRENT_VERSION = 2;
								Rounter_CommHandle_HandleInfo.getInstance().changeVersion();
								Log.d("FRAME_SET.RounterUnit.PropertySet.CommHandle");
							}
						}
						// Sent after every type-12 CommHandle frame, whichever version branch ran.
						MessageCenter.sendMessage(17, null);
					}
					break;
				case 4:
					bHandled = true;
					if(Buffer.getOPType() == 12){
						// Replies with the current UI debug state whenever a type-12 frame
						// arrives; the frame content itself is not read.
						MessageCenter.sendMessage(16, MultiMedia_State.getInstance().getUIDebugState());
					}
					break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bHandled;
	}
	
	/**
	 * 通用人机接口单元协议
	 * @param Buffer
	 */
	private boolean MMIUnit(FRAME_APP Buffer){
		boolean bHandled = false;
		try{
			switch(Buffer.getPropertyID()){
			case 35://日期时间
				bHandled = true;
				if(Buffer.getOPType() == 12){
					FRAME_MMI_MESSAGE_DATETIME msg = new FRAME_MMI_MESSAGE_DATETIME(Buffer);
					boolean isTimeSeted = false;
					// Type item 0 carries only a date, so the current hour, minute and second are
					// kept.
					if(msg.getTypeItem() == 0){
						Calendar time = Calendar.getInstance();
						isTimeSeted = Time.updateCalendar(msg.getYear(),msg.getMonth(), 
									msg.getDay(), time.get(Calendar.HOUR_OF_DAY),time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
					}
					else if(msg.getTypeItem() == 1){
						Calendar date = Calendar.getInstance();
						// Type item 1 carries only a time, so today's date is kept. Calendar.MONTH
						// is zero-based, so one is added to pass a 1-based month like the frame's
						// own: on 5 March it returns 2 and 3 is passed.
						isTimeSeted = Time.updateCalendar(date.get(Calendar.YEAR),date.get(Calendar.MONTH) + 1, 
								date.get(Calendar.DAY_OF_MONTH),msg.getHour(), msg.getMinute(), msg.getSecond());
					}
					else{
						// Any other type item sets date and time together from the frame.
						isTimeSeted = Time.updateCalendar(msg.getYear(),msg.getMonth(), 
									msg.getDay(), msg.getHour(),msg.getMinute(), msg.getSecond());
					}
					if(isTimeSeted) {
						MessageCenter.sendMessage(12, null);
					}
				}
				break;
			case 5://配置信息
				bHandled = true;
				if(Buffer.getOPType() == 12){
					FRAME_MMI_MESSAGE_ConfigInfo msg = new FRAME_MMI_MESSAGE_ConfigInfo(Buffer);
					// The three car-configuration flags are copied into the handle info before
					// message 3 is sent.
					Rounter_CommHandle_HandleInfo.getInstance().setReDoConfig(msg.getUseCarReDo());
					Rounter_CommHandle_HandleInfo.getInstance().setNaviConfig(msg.getUseCarNavi());
					Rounter_CommHandle_HandleInfo.getInstance().setUseLookAround(msg.isUseLookAround());
					MessageCenter.sendMessage(3,null);
				}
				break;
			case 34://触摸
				bHandled = true;
				if(Buffer.getOPType() == 12){
					FRAME_MMI_MESSAGE_TOUCH msg = new FRAME_MMI_MESSAGE_TOUCH(Buffer);
					// Nothing happens when the requested touch state equals the current one.
					// Otherwise the new state is stored in the handle info, the app state and
					// preferences before listeners are told.
					if(MultiMedia_State.getInstance().isTouchEnabled() != msg.getTouchState()){
						Rounter_CommHandle_HandleInfo.getInstance().setTouchState(msg.getTouchState());
						MultiMedia_State.getInstance().setTouchEnabled(msg.getTouchState());
						MultiMediaStatePreference.getInstance().saveTouchEnable(mContext, msg.getTouchState());
						MessageCenter.sendMessage(13, msg.getTouchState());
					}
				}
				break;
			case 32://操作事件
				bHandled = true;
				if(Buffer.getOPType() == 12){
					/** 数据转换 **/
					FRAME_MMI_MESSAGE_OpeEvent msg = new FRAME_MMI_MESSAGE_OpeEvent(Buffer);
					// The raw event code is passed to OperateProtocolDecode for interpretation.
					OperateProtocolDecode.ProtocolParse(msg.getEventCode());
				}
				break;
			case 38://歌曲名
				bHandled = true;
				// Operation type 1 asks for the song title; the reply carries the current title
				// from MultiMedia_State.
				if(Buffer.getOPType() == 1){
					SerialPortManager.getInstance().showSongNametoCar(MultiMedia_State.getInstance().getCurrentTitle());
				}
				break;
			case 2://终止导航
				bHandled = true;
				// Unlike most properties here, this one acts on operation type 0.
				if(Buffer.getOPType() == 0){
					Log.e("收到消息终止导航");
					MessageCenter.sendMessage(23, null);
				}
				break;
			case 36://空调
				bHandled = true;
				if(Buffer.getOPType() == 12){
					FRAME_MMI_MESSAGE_AirConditionEvent msg = new FRAME_MMI_MESSAGE_AirConditionEvent(Buffer);
					 // The air-conditioning payload is converted with the stored context and
					 // forwarded as message 14.
					 MessageCenter.sendMessage(14, msg.getAirConditionInfo(mContext));
				}
				break;
			case 240://关机
				bHandled = true;
				if(Buffer.getOPType() == 12){
					FRAME_MMI_MESSAGE_PowerOffEvent msg = new FRAME_MMI_MESSAGE_PowerOffEvent(Buffer);
					// The system shuts down only when the frame's power-off flag is set; a cleared
					// flag is accepted and ignored.
					if(msg.getPowerOffFlag()){
						SystemTools.shutDownSystem(mContext);
					}
				}
				break;
			// No operation-type check is made here. Every cloud-control frame sets serial status 1
			// and is forwarded.
			case 51://云控
				{
					bHandled = true;
					CloudCtrlEvent.getInstance().setSerialstatus(1);
					byte []buff = Buffer.getUserBuf();
					String command = null;
					// The command string is decoded from the user buffer with the platform default
					// charset and trimmed. With a null buffer both the buffer and the command are
					// passed as null.
					if(buff != null)
						command = new String(buff).trim();
					CloudCtrlEvent.getInstance().onReciveCommand(buff, command);
				}
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bHandled;
	}
	
 
	/**
	 * 升级处理单元协议
	 * @param Buffer
	 */
	private boolean UpdateUnit(FRAME_APP Buffer){
		boolean bHandled = false;
		try{
			switch(Buffer.getPropertyID()){
			case 18://应用版本
				{
					bHandled = true;
					if(Buffer.getOPType() == 12){
						FRAME_UpdateUnit_MESSAGE_AppVersion msg = new FRAME_UpdateUnit_MESSAGE_AppVersion(Buffer);
						Log.w("appVersion %s:%s", msg.getPhysicalAddr(),msg.getAppVersion());
						switch(msg.getPhysicalAddr()){
						// Addresses 0 and 1 store the version and pass the frame to
						// ClientUpdateUnit when one exists. Without one, the version is broadcast
						// as message 7 instead.
						case 0:
						case 1:
							MultiMedia_State.getInstance().setAppVerion(msg.getAppVersion());
							if(ClientUpdateUnit.getInstance() != null)
								ClientUpdateUnit.getInstance().appVersionHandler(msg);
							else
								MessageCenter.sendMessage(7, msg.getAppVersion());
							break;
						case 3:
							MultiMedia_State.getInstance().setAppVerion(msg.getAppVersion());
							MessageCenter.sendMessage(9, msg.getAppVersion());
							break;
						// Address 5 only sends message 5; the stored app version is left
						// unchanged.
						case 5:
							MessageCenter.sendMessage(5, msg.getAppVersion());
							break;
						}
					}
					else if(Buffer.getOPType() == 1){
						// Operation type 1 sends message 19 with the frame's physical address,
						// boxed as a Byte.
						MessageCenter.sendMessage(19, new Byte(Buffer.physicalAddr));
					}
				}
				break;
			case 17://BIOS版本
				{
					bHandled = true;
					// BIOS version, update mode, start-transfer and file-data frames are parsed
					// for any operation type, even when no ClientUpdateUnit exists. In that case
					// the frame is parsed and then dropped, but still reported as handled.
					FRAME_UpdateUnit_MESSAGE_BiosVersion msg = new FRAME_UpdateUnit_MESSAGE_BiosVersion(Buffer);
					if(ClientUpdateUnit.getInstance() != null)
						ClientUpdateUnit.getInstance().biosVersionHandler(msg);
				}
				break;
			case 2://升级模式
				{
					bHandled = true;
					FRAME_UpdateUnit_MESSAGE_UpdateMode msg = new FRAME_UpdateUnit_MESSAGE_UpdateMode(Buffer);
					if(ClientUpdateUnit.getInstance() != null)
						ClientUpdateUnit.getInstance().setUpdateModeHandler(msg);
				}
				break;
			case 255://开始文件传输
				{
					bHandled = true;
					// The file-transfer frames are forwarded in arrival order to the same
					// ClientUpdateUnit, so correct ordering depends on frames reaching
					// ProtocolDecode in sequence.
					FRAME_UpdateUnit_MESSAGE_StartFileTransfer msg = new FRAME_UpdateUnit_MESSAGE_StartFileTransfer(Buffer);
					if(ClientUpdateUnit.getInstance() != null)
						ClientUpdateUnit.getInstance().startFileTransferHandler(msg);
				}
				break;
			case 3://升级文件数据
				{
					bHandled = true;
					FRAME_UpdateUnit_MESSAGE_UpdateFile msg = new FRAME_UpdateUnit_MESSAGE_UpdateFile(Buffer);
					if(ClientUpdateUnit.getInstance() != null)
						ClientUpdateUnit.getInstance().UpdateFileHandler(msg);
				}
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bHandled;
	}
}
