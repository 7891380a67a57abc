/*
 * Holds one shared record of the state exchanged with the peer: an ID, a local and a peer protocol
 * version, and two tables of eight flags. Incoming packets go through setAsyncByte2, which fills
 * the ID, the peer version and, for some versions, the second flag table. getAsyncByte1 packs the
 * ID, the local version and the first flag table into an outgoing byte array. The other accessors
 * each read or write one slot of a table. Only the navigation-running pair is synchronized; the
 * rest share the buffers without locking.
 */
package com.yh.multimedia.communication.protocol;

import com.yh.log.Log;
import com.yh.multimedia.config.Config;

import java.nio.ByteBuffer;

public class Rounter_CommHandle_HandleInfo {
	private static String TAG = "Rounter_CommHandle_HandleInfo";
	/**
	 * Number of flag slots. Each flag takes a whole byte in the tables below and becomes one bit
	 * on the wire.
	 */
	private static final int CONFIGBITCOUNT = 8;
	
	private static final int ASYNCBYTE_BIT0 = 0;//UI组件是否加载完	
	private static final int ASYNCBYTE_BIT1 = 1;//SDCard是否可用
	private static final int ASYNCBYTE_BIT2 = 2;//导航软件是否初始化完毕（dspx）
	private static final int ASYNCBYTE_BIT3 = 3;//导航程序是否正在运行
	private static final int ASYNCBYTE_BIT4 = 4;//语音提示是否打开
	private static final int ASYNCBYTE_BIT5 = 5;//视频全屏播放状态
	private static final int ASYNCBYTE_BIT6 = 6;//预留
	private static final int ASYNCBYTE_BIT7 = 7;//媒体程序是否在更新界面时屏蔽dsp处理
	
	public static final int VERSIONID10 = 0x10;//车机--媒体协议版本1.0
	public static final int VERSIONID11 = 0x11;//媒体--媒体协议版本1.1
	public static final int VERSIONID20 = 0x20;//车代--媒体协议版本2.0
	public static final int VERSIONID21 = 0x21;//媒体协议版本2.1
	
	private int IDSize = 0;//ID号的长度
	private int currentAppVersionID = VERSIONID10;//本地协议版本ID号
	private int mediaVersionID;//媒体传过来的协议ID号--
	private byte[] uniqID;
	
	/**
	 * Slots are always addressed by absolute index, so the buffer position never moves and the
	 * same index can be read back later.
	 */
	private ByteBuffer asyncByte1 = ByteBuffer.allocate(CONFIGBITCOUNT);//车机--异步数据
	private ByteBuffer asyncByte2 = ByteBuffer.allocate(CONFIGBITCOUNT);//媒体--异步数据
		
	private static Rounter_CommHandle_HandleInfo instance = new Rounter_CommHandle_HandleInfo();
	/**
	 * If the configured value is neither 1 nor 2, the field keeps its default of VERSIONID10.
	 */
	private Rounter_CommHandle_HandleInfo(){
		
		//本地打开时候的版本ID号
		if (Config.COM_CURRENT_VERSION == 1) {
			currentAppVersionID = VERSIONID10;
		} else if (Config.COM_CURRENT_VERSION == 2) {
			currentAppVersionID = VERSIONID20;
		}
		
		//默认关闭语音提示
		setNaviVoice(false);
	}
	public static Rounter_CommHandle_HandleInfo getInstance(){
		return instance;
	}
	
	//根据配置文件改变版本ID号(运行过程中更换)
	public void changeVersion() {
		// For any other configured value the version already set is kept.
		if (Config.COM_CURRENT_VERSION == 1) {
			currentAppVersionID = VERSIONID10;
		} else if (Config.COM_CURRENT_VERSION == 2) {
			currentAppVersionID = VERSIONID20;
		}
	}
	
	/**
	 * The array is stored as given. getAsyncByte1 copies its first idSize bytes, so the array must
	 * hold at least that many.
	 */
	public void setUniqID(byte[] id, int idSize){
		this.uniqID = id;
		this.IDSize = idSize;
	}
	
	public byte[] getUniqID() {
		return uniqID;
	}

	public int getIDSize() {
		return IDSize;
	}

	public void setAsyncByte2(byte[] asyncData){
		try {
			// Three bytes is the smallest packet: one length byte plus the two-byte version when
			// the ID is empty.
			if ((asyncData == null) || (asyncData.length < 3)) return;
			
			ByteBuffer data = ByteBuffer.wrap(asyncData);
			// The length byte is signed, so values above 127 read as negative and are clamped to 0
			// below. For a length of 0 or less the previous uniqID is kept.
			IDSize = data.get();
			if (IDSize > 0) {
				uniqID = new byte[IDSize];
				data.get(uniqID);
			} else if (IDSize < 0){
				IDSize = 0;
			}
			
			// The version is read big-endian, so bytes 00 11 give VERSIONID11. Only versions 1.1
			// and 2.1 carry a trailing config byte.
			mediaVersionID = data.getShort();
			if ((mediaVersionID == VERSIONID11) || (mediaVersionID == VERSIONID21)) {
				int config = data.get();
				
				for (int i = 0; i < CONFIGBITCOUNT; i++) {
					// Bit i goes to slot i. For example, config 0x21 sets slots 0 and 5 to 1 and
					// all the others to 0.
					asyncByte2.put(i, (byte) ((config>>i) & 1));
				}
			}
		} catch (Exception e) {
			// A truncated packet lands here with the fields only partly updated; for example,
			// IDSize may already hold the new length.
			e.printStackTrace();
		}
		
	}
	
	public void setUIState(boolean bLoadUIOK){//UI组件是否加载完	
		asyncByte1.put(ASYNCBYTE_BIT0, bLoadUIOK?(byte)1:0);
	}
	public boolean getUIState(){
		return (asyncByte1.get(ASYNCBYTE_BIT0)!=0);
	}
	
	public void setSDCardState(boolean bLoadSDCardOK){//SDCard是否可用
		asyncByte1.put(ASYNCBYTE_BIT1, bLoadSDCardOK?(byte)1:0);
	}
	public boolean getSDCardState(){
		return (asyncByte1.get(ASYNCBYTE_BIT1)!=0);
	}
	
	public void setNaviAppState(boolean bNaviOK){//导航软件是否初始化完毕（dsp）
		asyncByte1.put(ASYNCBYTE_BIT2, bNaviOK?(byte)1:0);
	}
	public int getNaviAppState(){
		return asyncByte1.get(ASYNCBYTE_BIT2);
	}
	
	
	public synchronized void setNaviRunning(boolean bNaviRunning){//导航程序是否正在运行
		asyncByte1.put(ASYNCBYTE_BIT3, bNaviRunning?(byte)1:0);
	}
	public synchronized boolean getNaviRunning(){
		return (asyncByte1.get(ASYNCBYTE_BIT3)!=0);
	}
	
	public void setNaviVoice(boolean bNaviVoice){//语音提示是否打开
		asyncByte1.put(ASYNCBYTE_BIT4, bNaviVoice?(byte)1:0);
	}
	public boolean getNaviVoice(){
		return asyncByte1.get(ASYNCBYTE_BIT4) != 0;
	}
	
	public void setUIMode(boolean dayMode){//白天/黑夜模式
		asyncByte1.put(ASYNCBYTE_BIT5, dayMode?(byte)1:0);
	}
	public boolean getUIMode(){
		return (asyncByte1.get(ASYNCBYTE_BIT5) != 0);
	}
	
	public boolean getFullScreenPlayVideo(){//视频全屏播放状态
		return asyncByte2.get(ASYNCBYTE_BIT5) != 0;
	}
	
	public void setUIUpdating(boolean bUIUpdating){//媒体程序是否在更新界面时屏蔽dsp处理
		asyncByte1.put(ASYNCBYTE_BIT7, bUIUpdating?(byte)1:0);
	}
	public boolean getUIUpdating(){
		return asyncByte1.get(ASYNCBYTE_BIT7)!= 0;
	}
	
	public byte[] getAsyncByte1(){
		if (IDSize < 0) {
			IDSize = 0;
		}
		// The layout is one length byte, IDSize ID bytes, two version bytes and one flag byte. An
		// ID of 2 bytes therefore gives 6 bytes in all.
		ByteBuffer data = ByteBuffer.allocate(4 + IDSize);// IDSize[1], uniqID[IDSize], versionID[2], asyncByte1[1]
		data.put((byte) IDSize);
		if (IDSize > 0 && uniqID != null) {
			data.put(uniqID, 0, IDSize);
		} else {
			// With no ID array, the ID bytes are skipped and stay zero.
			data.position(1 + IDSize);
		}
		
		data.putShort((short)(currentAppVersionID & 0xffff));
		int config = 0;
		for (int i = 0; i< CONFIGBITCOUNT; i++) {
			// Only slots holding exactly 1 set their bit.
			if (asyncByte1.get(i) == 1) {
				config |= (1<<i); 
			}
		}
		data.put((byte) (config & 0xff));
		return data.array();
	}
	

	public void setTouchState(boolean touchState){
		Log.i("TOUCH_STATE:%s", touchState);
		asyncByte2.put(ASYNCBYTE_BIT0, touchState?(byte)1:0);
	}
	public boolean isTouchEnabled(){
		return asyncByte2.get(ASYNCBYTE_BIT0) == 1;//==1only enable touch panel
	}
	
	public void setUserMode(boolean userMode){
		asyncByte2.put(ASYNCBYTE_BIT1, userMode?(byte)1:0);
	}
	public int getUserMode(){
		return (asyncByte2.get(ASYNCBYTE_BIT1));
	}
	
	/** 是否重刷界面，0：不重刷 1：正常重刷 2：倒车影像重刷 3：预留 */
	public static final int REDO_CONFIG_CAR  = 0; // 不重刷
	public static final int REDO_CONFIG_USUAL  = 1; //正常重刷
	public static final int REDO_CONFIG_LOOKAROUND  = 2; //倒车影像重刷
	public static final int REDO_CONFIG_RESERVED  = 3; //预留
	
	private int redoConfigGet;
	/**
	 * Under version 1.0 the whole value goes into slot 2. Under 2.0 it is split into two bits:
	 * REDO_CONFIG_LOOKAROUND (2) gives slot 2 = 0 and slot 3 = 1. Slot 3 is shared with
	 * setNaviConfig, so whichever call comes later wins.
	 */
	public void setReDoConfig(int redoConfig){
		redoConfigGet = redoConfig;
		if (currentAppVersionID == VERSIONID10) {
			asyncByte2.put(ASYNCBYTE_BIT2, (byte)redoConfig);
		} else if (currentAppVersionID == VERSIONID20) {
			asyncByte2.put(ASYNCBYTE_BIT2, (byte)(redoConfig & 1));
			asyncByte2.put(ASYNCBYTE_BIT3, (byte)((redoConfig >> 1) & 1));
		}
	}
	public boolean getUseReDoLookAround() {
		return redoConfigGet == REDO_CONFIG_LOOKAROUND;
	}
	public int getUseCarRedo(){
		return asyncByte2.get(ASYNCBYTE_BIT2);
	}
	
	/**
	 * For peer version 1.1 the value comes from slot 2. For 2.1 it is the last value passed to
	 * setReDoConfig. Any other peer version yields 0.
	 */
	public int getReDoConfig(){
		int useReDo = 0;
		if (mediaVersionID == VERSIONID11) {
			useReDo = asyncByte2.get(ASYNCBYTE_BIT2);
		} else if (mediaVersionID == VERSIONID21) {
			useReDo = redoConfigGet;
		}
		return useReDo;
	}
	
	//设置本地是导航还是使用车载     true-车载导航，false-使用本地导航
	public void setNaviConfig(boolean useCarNavi){
		// The stored value is inverted: true is written as 0.
		asyncByte2.put(ASYNCBYTE_BIT3, useCarNavi?(byte)0:(byte)1);
	}
	public int getNaviConfig(){
		return asyncByte2.get(ASYNCBYTE_BIT3);
	}
	
	public void setUseLookAround(boolean use){
		asyncByte2.put(ASYNCBYTE_BIT4, use?(byte)1:0);
	}
	public int getUseLookAround(){
		return asyncByte2.get(ASYNCBYTE_BIT4);
	}
	
	// 数字电视状态，与倒车影像共用同一位
	public void setDigiTVState(boolean stateOK) {
		// Uses the same slot as setUseLookAround, so each call overwrites the other.
		asyncByte2.put(ASYNCBYTE_BIT4, (byte) (stateOK ? 1 : 0));
	}

	public int getDigiTVState() {
		return asyncByte2.get(ASYNCBYTE_BIT4);

	}
	
	public int getMediaVersionID() {
		return mediaVersionID;
	}
	
}
