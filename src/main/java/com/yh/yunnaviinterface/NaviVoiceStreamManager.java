/*
 * Watches whether navigation voice audio actually plays. Across each voice start/end pair it
 * compares a heartbeat counter read from the tcc.audio.monitor system property, and it also reads
 * tcc.audio.error. voiceStart arms a 60-second timeout on a private HandlerThread; voiceEnd
 * cancels it and then runs the property checks. Each failure goes to onErro, which raises
 * erroCount and logs, while a heartbeat that moved resets the count to 0. The last heartbeat value
 * is kept in audioMonitor, seeded from the property when the single instance is built.
 */
package com.yh.yunnaviinterface;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.yh.library.utils.SystemTools;
import com.yh.log.Log;

/*** 控制 单例 检查导航音频流是否还工作了 */
public class NaviVoiceStreamManager {
	/** 导航音超时时间（毫秒） */
	private int timeout = 60000;
	private static final int ERRO_STREAM = 2;
	private static final int ERRO_SYSTEM = 3;
	private static final int ERRO_TIMEOUT = 1;
	private static final int MAX_ERRO = 6;
	private static final int MSG_TIMEOUT = 1;
	public static final String AUDIO_ERRO = "system audio error";
	public static final String PROP_ERRO = "tcc.audio.error";
	public static final String PROP_MONITOR = "tcc.audio.monitor";
	/** 当导航音开始播放 声音 正常 流*/
	private boolean isStreamOk = false;
	private static volatile NaviVoiceStreamManager instance = null;
	private Handler handler;
	/** 导航音 音频 心跳 */
	private int audioMonitor = 0;

	public int getAudioMonitor() {
		return audioMonitor;
	}

	public void setAudioMonitor(int audioMonitor) {
		this.audioMonitor = audioMonitor;
	}

	public static NaviVoiceStreamManager getInstance() {
		if (instance == null) {
			synchronized (NaviVoiceStreamManager.class) {
				if (null == instance) {
					instance = new NaviVoiceStreamManager();
				}
			}
		}
		return instance;
	}

	public boolean isVocieStart() {
		return isVocieStart;
	}

	private void setVocieStart(boolean isVocieStart) {
		this.isVocieStart = isVocieStart;
	}

	/** 导航音开始播放时 */
	private boolean isVocieStart = false;

	private NaviVoiceStreamManager() {
		HandlerThread handlerThread = new HandlerThread(
				"NaviVoiceStreamManager");
		handlerThread.start();
		// Timeout messages are handled on the HandlerThread's looper, so onErro can run there as
		// well as on the thread that calls voiceEnd.
		handler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onHandlerMeassage(msg);
			}
		};
		initProp();
	}

	/** 当导航开始时 */
	public void voiceStart() {
		setStreamOk(false);
		setVocieStart(true);
		checkTimeout();// 启动检查
	}

	/** 当导航消息 stop时 */
	public void voiceEnd() {
		setVocieStart(false);
		// Cancelled before the checks, so a voice that ends within 60 seconds never counts as a
		// timeout.
		stopCheckTimeout();
		checkErro();// 流检查
		setStreamOk(false);
	}

	/** 检查导航音 流问题 或者系统音频错误问题 */
	private void checkErro() {
		try {
			int audioMonitor =Integer.valueOf(SystemTools.getprop(PROP_MONITOR, "-1")) ;
			// A value of -1 means the property was absent. Otherwise a change since the last read
			// means audio flowed: if 41 was stored, reading 42 is OK, while reading 41 again is a
			// stream error.
			if(audioMonitor!=-1 && audioMonitor!=getAudioMonitor()){
				setStreamOk(true);
			}else{
				setStreamOk(false);
			}
			setAudioMonitor(audioMonitor);
			if (!isStreamOk()) {// 音频心跳停止了
				onErro(ERRO_STREAM);
			}
			String error = SystemTools.getprop(PROP_ERRO, "-1");
			if (AUDIO_ERRO.equals(error)) {
				onErro(ERRO_SYSTEM);
			}
		} catch (Exception e) {
			// A non-numeric property makes Integer.valueOf throw, which skips the stored update
			// and both error checks.
			e.printStackTrace();
		}
	}

	private void onHandlerMeassage(Message message) {
		switch (message.what) {
		case MSG_TIMEOUT:
			onErro(ERRO_TIMEOUT);
			break;
		}
	}

	/***
	 * 开启定时检查
	 * */
	private void checkTimeout() {
		handler.removeMessages(MSG_TIMEOUT);
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout);
	}

	private void stopCheckTimeout() {
		handler.removeMessages(MSG_TIMEOUT);
	}

	/**
	 * Every code only increments the count and logs; ERRO_STREAM gets no message of its own.
	 */
	private void onErro(int erroCode) {
		erroCount++;
		Log.e("导航音出现错误%s,当前次数：%s", erroCode, erroCount);
		switch (erroCode) {
		case ERRO_TIMEOUT:
			Log.e("导航音焦点超时需要重新导航！");
			break;
		case ERRO_SYSTEM:
			Log.e("导航音音频出现问题 ，需要重启系统！");
			break;
		}
	}

	/** 用户判断 是否要重启系统 */
	private int erroCount = 0;

	public int getErroCount() {
		return erroCount;
	}

	public void setErroCount(int erroCount) {
		this.erroCount = erroCount;
	}

	private void initProp() {
		Log.e("开始监听导航音频流");
		try {
			int audioMonitor = Integer.valueOf(SystemTools.getprop(PROP_MONITOR, "-1")) ;
			this.setAudioMonitor(audioMonitor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isStreamOk() {
		return isStreamOk;
	}

	/**
	 * Setting true also resets erroCount, so the count tracks failures since the last moving
	 * heartbeat.
	 */
	public void setStreamOk(boolean isStreamOk) {
		this.isStreamOk = isStreamOk;
		if (isStreamOk) {
			this.setErroCount(0);
		}
	}

}
