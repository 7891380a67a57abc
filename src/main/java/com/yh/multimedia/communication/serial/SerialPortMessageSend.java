/*
 * Sends control and query frames over a serial port, each method building one protocol frame
 * object, filling in its fields, turning it into bytes with getSendFrame(null, 0).array() and
 * writing those bytes with SendSerialPortData. The only state kept here is the port reference,
 * which setPort must supply before any frame can go out; while it is null the methods return false
 * and send nothing, or else just return true. Several methods also update flags in the shared
 * MultiMedia_State singleton, and some do so before checking the port, so that state changes even
 * when nothing is sent. A true result means the write returned without an exception; nothing here
 * waits for a reply to a query.
 */
package com.yh.multimedia.communication.serial;

import android.annotation.SuppressLint;

import android_serialport_api.SerialPort;

import com.yh.log.Log;
import com.yh.multimedia.MultiMedia_State;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_CharUpdateEvent;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_CloudCtrlEvent;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_ConfigInfo;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_FullScreenPlayVideo;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_NAVLoadEvent;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_NAVShowEvent;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_NAVStopEvent;
import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_OpenMediaDeviceEvent;
import com.yh.multimedia.communication.protocol.FRAME_NetBlock_MESSAGE_ChipID;
import com.yh.multimedia.communication.protocol.FRAME_NetBlock_MESSAGE_RestLocal;
import com.yh.multimedia.communication.protocol.FRAME_Rounter_MESSAGE_CommHandle;
import com.yh.multimedia.communication.protocol.FRAME_Rounter_MESSAGE_KeepOpenChannel;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_AppVersion;
import com.yh.multimedia.config.Config;

import java.io.IOException;

public class SerialPortMessageSend {

	/**
	 * Target of every write; null until setPort is called and again after unsetPort.
	 */
	SerialPort mPort = null;

	/**
	 * Only stores the reference; opening and configuring the port happen elsewhere.
	 */
	public void setPort(SerialPort pPort) {
		this.mPort = pPort;
	}

	/**
	 * Only drops the reference, leaving the port object itself untouched; later calls then report
	 * false or skip sending.
	 */
	public void unsetPort() {
		this.mPort = null;
	}

	/*
	 * MSG_RestLocal 
	 */
	public boolean restLocal() {
		boolean result = false;
		if (mPort != null) {
			FRAME_NetBlock_MESSAGE_RestLocal mMsg = new FRAME_NetBlock_MESSAGE_RestLocal(2);
			try {
				// The frame is serialized with no extra payload and written in one call; an
				// IOException is printed and leaves result false.
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * MSG_KeepOpenChannel
	 */
	public boolean openDebug(boolean isOpen) {
		boolean result = false;
		if (mPort != null) {
			// 保持开启
			MultiMedia_State.getInstance().getHandleInfo().setUIUpdating(isOpen);
			// Only the opening case sends a frame; with isOpen false nothing is written, yet the
			// method still returns true when a port is set.
			if (isOpen) {
				FRAME_Rounter_MESSAGE_KeepOpenChannel mMsg = new FRAME_Rounter_MESSAGE_KeepOpenChannel(2);
				mMsg.setKeepOpenChannel(isOpen);
				try {
					mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				} catch (IOException e) {
					e.printStackTrace();
					// Early return keeps result false so the true assignment below is skipped.
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	/*
	 * MSG_CommHandle
	 */
	public boolean commHandle() {
		boolean result = false;
		if (mPort != null) {
			FRAME_Rounter_MESSAGE_CommHandle mMsg = new FRAME_Rounter_MESSAGE_CommHandle(2);
			// physicalAddr ends up as 1 whatever value COM_CURRENT_VERSION has.
			if (Config.COM_CURRENT_VERSION == 2) {
				mMsg.physicalAddr = 1;
			} else {
				mMsg.physicalAddr = 1;
			}
			try {
				byte[] data = mMsg.getSendFrame(null, 0).array();
				mPort.SendSerialPortData(data);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * MSG_GetConfigInfo
	 */
	public boolean getConfigInfo() {
		boolean result = false;
		if (mPort != null) {
			Log.w("getConfigInfo()");
			// Built with 1 here, while setConfigInfo and setReDoConfig build the same frame type
			// with 2 and fill in its fields.
			FRAME_MMI_MESSAGE_ConfigInfo mMsg = new FRAME_MMI_MESSAGE_ConfigInfo(1);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * MSG_SetConfigInfo
	 */

	public boolean setConfigInfo(boolean useCarNavi, int useCarRedo, int uiMode, int nightStartTime, int nightEndTime) {
		boolean result = false;
		if (mPort != null) {
			// Logs the redo and navi settings currently held in MultiMedia_State, not the
			// arguments passed to this call.
			Log.w("setConfigInfo():%s,%s", MultiMedia_State.getInstance().getRedoConfig(), MultiMedia_State.getInstance().getNaviConfig());
			FRAME_MMI_MESSAGE_ConfigInfo mMsg = new FRAME_MMI_MESSAGE_ConfigInfo(2);
			mMsg.setCarNavi(useCarNavi);
			mMsg.setCarReDo(useCarRedo);
			// The night start and end times travel together with the UI mode in a single setter.
			mMsg.setUIMode(uiMode, nightStartTime, nightEndTime);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * onNAVILoaded()
	 */
	public boolean connectNAVI() {
		boolean result = false;
		// The navi voice flag is set before the port check, so it becomes true even when no frame
		// is sent and false is returned.
		MultiMedia_State.getInstance().getHandleInfo().setNaviVoice(true);
		if (mPort != null) {
			FRAME_MMI_MESSAGE_NAVLoadEvent mMsg = new FRAME_MMI_MESSAGE_NAVLoadEvent(12);
			mMsg.setNaviLoadEvent(true);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * onNAVIFree()
	 */
	public boolean freeNAVI() {
		boolean result = false;
		// Mirror of connectNAVI: flag cleared first, then the same frame type is sent with the
		// load event set to false.
		MultiMedia_State.getInstance().getHandleInfo().setNaviVoice(false);
		if (mPort != null) {
			FRAME_MMI_MESSAGE_NAVLoadEvent mMsg = new FRAME_MMI_MESSAGE_NAVLoadEvent(12);
			mMsg.setNaviLoadEvent(false);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * onNAVIShow()
	 */

	public boolean naviShown() {
		boolean result = false;
		// Navi running state is recorded regardless of whether the port exists.
		MultiMedia_State.getInstance().getHandleInfo().setNaviRunning(true);
		if (mPort != null) {
			FRAME_MMI_MESSAGE_NAVShowEvent mMsg = new FRAME_MMI_MESSAGE_NAVShowEvent(12);
			mMsg.setNavShowEvent(true);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				// Logged only after a successful write.
				Log.w("naviShown()");
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * onNAVIHide()
	 */

	public boolean naviHidden() {
		boolean result = false;
		// Navi running is cleared before the port check, as in naviShown.
		MultiMedia_State.getInstance().getHandleInfo().setNaviRunning(false);
		if (mPort != null) {
			FRAME_MMI_MESSAGE_NAVShowEvent mMsg = new FRAME_MMI_MESSAGE_NAVShowEvent(12);
			mMsg.setNavShowEvent(false);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				Log.w("naviHidden()");
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * onTelConnect()
	 */
	public boolean onTelConnect() {
		// Sends nothing; the result only reports whether a port is set, and the same holds for
		// onTelDisConnect, onTelHide (which ignores bIsHide) and disConnectMedia.
		boolean result = false;
		if (mPort != null) {
			result = true;
		}
		return result;
	}

	/*
	 * onTelDisConnect()
	 */

	public boolean onTelDisConnect() {
		boolean result = false;
		if (mPort != null) {
			result = true;
		}
		return result;
	}

	/*
	 * onTelHide
	 */

	public boolean onTelHide(boolean bIsHide) {
		boolean result = false;
		if (mPort != null) {
			result = true;
		}
		return result;
	}

	/*
	 * onPlayerConnect()
	 */

	public boolean connectMedia() {
		// Returns false on every call, with or without a port.
		return false;
	}

	/*
	 * onPlayerDisConnect()
	 */

	public boolean disConnectMedia() {
		boolean result = false;
		if (mPort != null) {
			result = true;
		}
		return result;
	}

	/*
	 * MSG_OpenMediaDeviceEvent()
	 */

	public boolean openMediaDevice(int eDevice) {
		boolean result = false;
		if (mPort != null) {
			FRAME_MMI_MESSAGE_OpenMediaDeviceEvent mMsg = new FRAME_MMI_MESSAGE_OpenMediaDeviceEvent(2);
			// The device code is passed through unchanged with the open flag set to true.
			mMsg.setExtDevice(eDevice, true);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
			// The device code is logged in hex, for example 26 appears as "1a"; this runs only
			// after the write succeeded.
			Log.w("openMediaDevice:%s", Integer.toHexString(eDevice));
			result = true;
		}
		return result;
	}

	/*
	 * SetReDoConfig()
	 */

	public boolean setReDoConfig(Integer CAM, Integer LA, Integer USB, Integer NAVI, Integer TEL) {
		boolean result = false;
		if (mPort != null) {
			FRAME_MMI_MESSAGE_ConfigInfo mMsg = new FRAME_MMI_MESSAGE_ConfigInfo(2);
			// NAVI of 0 maps to true and any other value to false, while LA maps the opposite way,
			// so NAVI=0, LA=2 gives carNavi true and lookAround true; USB and TEL are not read,
			// and NAVI, LA and CAM are unboxed outside the try, so passing null for any of them
			// throws NullPointerException.
			mMsg.setCarNavi(NAVI == 0 ? true : false);
			mMsg.setCarReDo(CAM);
			mMsg.setUseLookAround(LA == 0 ? false : true);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * getBackLight()
	 */

	public boolean getBackLight() {
		// Like getBackLight, setBackLight sends nothing and only reports whether a port is set.
		boolean result = false;
		if (mPort != null) {
			result = true;
		}
		return result;
	}

	/*
	 * setBackLight
	 */

	public boolean setBackLight() {
		boolean result = false;
		if (mPort != null) {
			result = true;
		}
		return result;
	}

	/*
	 * getProductID()
	 */

	public boolean getProductID() {
		boolean result = false;
		if (mPort != null) {
			FRAME_NetBlock_MESSAGE_ChipID mMsg = new FRAME_NetBlock_MESSAGE_ChipID(1);
			// The same ChipID frame serves getUCICode too; only physicalAddr differs, 1 here and 3
			// there.
			mMsg.physicalAddr = 1;
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * getUCICode()
	 */

	public boolean getUCICode() {
		boolean result = false;
		if (mPort != null) {
			FRAME_NetBlock_MESSAGE_ChipID mMsg = new FRAME_NetBlock_MESSAGE_ChipID(1);
			mMsg.physicalAddr = 3;
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * getMostVersion()
	 */

	public boolean getMostVersion() {
		boolean result = false;
		if (mPort != null) {
			FRAME_UpdateUnit_MESSAGE_AppVersion mMsg = new FRAME_UpdateUnit_MESSAGE_AppVersion(1);
			// AppVersion requests differ only by physicalAddr: 3 here, 1 in getCommVersion and 5
			// in getVideoVersion.
			mMsg.physicalAddr = 3;
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * getCommVersion()
	 */
	public boolean getCommVersion() {
		boolean result = false;
		if (mPort != null) {
			FRAME_UpdateUnit_MESSAGE_AppVersion mMsg = new FRAME_UpdateUnit_MESSAGE_AppVersion(1);
			mMsg.physicalAddr = 1;
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * returnAppVersion()
	 */

	public boolean returnAppVersion(byte addr, String pVersion) {
		boolean result = false;
		if (mPort != null) {
			// Unlike the version requests, built with 12, addressed to the caller's addr and
			// carrying the version string.
			FRAME_UpdateUnit_MESSAGE_AppVersion mMsg = new FRAME_UpdateUnit_MESSAGE_AppVersion(12);
			mMsg.physicalAddr = addr;
			mMsg.setAppVersion(pVersion);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
			// Logged only after a successful write.
			Log.e("returnAppVersion:%s | %s", addr, pVersion);
			result = true;
		}
		return result;
	}

	/*
	 * getVideoVersion()
	 */
	public boolean getVideoVersion() {
		boolean result = false;
		if (mPort != null) {
			FRAME_UpdateUnit_MESSAGE_AppVersion mMsg = new FRAME_UpdateUnit_MESSAGE_AppVersion(1);
			mMsg.physicalAddr = 5;
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * showSongNametoCar()
	 */
	@SuppressLint("NewApi")
	public boolean showSongNametoCar(final String pFileName) {
		boolean result = false;
		// For any COM_CURRENT_VERSION other than 2 the method returns true without sending or
		// touching state.
		if (Config.COM_CURRENT_VERSION == 2) {
			if (pFileName == null) {
				return result;
			}
			// The title is stored before the port check, so it is updated even when there is no
			// port and false is returned.
			MultiMedia_State.getInstance().setCurrentTitle(pFileName);
			if (mPort == null) {
				return result;
			}
			FRAME_MMI_MESSAGE_CharUpdateEvent mMsg = new FRAME_MMI_MESSAGE_CharUpdateEvent(12);
			mMsg.physicalAddr = 1;
			mMsg.setChar(pFileName);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
		}
		// Reached after a successful send, or directly when the version check fails.
		return true;
	}

	/*
	 * appSetLoadDVD()
	 */
	public boolean appSetLoadDVD(Integer IsDVD) {
		// IsDVD is not read; the result only reflects whether a port is set.
		boolean result = false;

		if (mPort != null) {
			result = true;
		}
		return result;
	}

	/*
	 * setFullScreen()
	 */

	public boolean setFullScreen(boolean isFullScreeen) {
		boolean result = false;
		if (mPort != null) {
			// Only version 1 sends the frame and records the UI mode; other versions return true
			// whenever a port is set.
			if (Config.COM_CURRENT_VERSION == 1) {
				FRAME_MMI_MESSAGE_FullScreenPlayVideo mMsg = new FRAME_MMI_MESSAGE_FullScreenPlayVideo(12);
				mMsg.setFullScreenPlayVideo(isFullScreeen);
				MultiMedia_State.getInstance().getHandleInfo().setUIMode(isFullScreeen);
				try {
					mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				} catch (Exception e) {
					e.printStackTrace();
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	/*
	 * sendToCloudCtrl()
	 */

	public boolean sendToCloudCtrl(String pCmds) {
		boolean result = false;
		if (mPort != null) {
			// Both overloads build the same frame with 0 and differ only in whether the command is
			// a String or raw bytes.
			FRAME_MMI_MESSAGE_CloudCtrlEvent mMsg = new FRAME_MMI_MESSAGE_CloudCtrlEvent(0);
			mMsg.setCommand(pCmds);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * sendToCloudCtrl()
	 */

	public boolean sendToCloudCtrl(byte[] datas) {
		boolean result = false;
		if (mPort != null) {
			FRAME_MMI_MESSAGE_CloudCtrlEvent mMsg = new FRAME_MMI_MESSAGE_CloudCtrlEvent(0);
			mMsg.setCommand(datas);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * setNaviStoped()
	 */

	public boolean setNaviStoped(boolean isStoped) {
		boolean result = false;
		if (mPort != null) {
			// The stop flag is passed through as given, so the same frame reports both stopping
			// and resuming.
			FRAME_MMI_MESSAGE_NAVStopEvent mMsg = new FRAME_MMI_MESSAGE_NAVStopEvent(12);
			mMsg.setNavStop(isStoped);
			try {
				mPort.SendSerialPortData(mMsg.getSendFrame(null, 0).array());
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
