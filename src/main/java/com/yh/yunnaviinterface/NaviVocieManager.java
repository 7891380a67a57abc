/*
 * Keeps the navigation voice level as a 0–100 value in Settings and applies it to the music stream
 * through AudioManager, from a single instance that holds the application context. savaNaviVoice
 * applies a new level to the stream only while the stored mode is 0. Any other mode set through
 * savaNaviVoiceMode forces the stream to 0, and switching back to mode 0 reapplies the stored
 * level.
 */
package com.yh.yunnaviinterface;

import android.content.Context;
import android.media.AudioManager;

import com.yh.global.Settings;
import com.yh.log.Log;

/***
 * 有关声音的管理
 * */
public class NaviVocieManager {
	public static final String KEY_VOICE = "voice";
	public static final int VOICE_MAX = 100;
	private static volatile NaviVocieManager instance = null;
	private AudioManager audioManager = null;
	private Context context;
	private int curVocie = VOICE_MAX;

	public static NaviVocieManager getInstance(Context context) {
		if (instance == null) {
			synchronized (NaviVocieManager.class) {
				if (null == instance) {
					instance = new NaviVocieManager(context);
				}
			}
		}
		return instance;
	}

	private NaviVocieManager(Context context) {
		this.context = context.getApplicationContext();
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Clamps first, so -5 is saved as 0 and 150 as 100. The stream is changed only in mode 0, but
	 * the level is saved in either mode.
	 */
	public boolean savaNaviVoice(int voice) {
		if (voice < 0) {
			voice = 0;
		} else if (voice > VOICE_MAX) {
			voice = VOICE_MAX;
		}
		if (readNaviVoiceMode() == 0) {
			changeVoice(voice);// 修改声音
		}
		return Settings.savaNaviVoice(context, voice);
	}

	public int readNaviVoice() {
		return Settings.readNaviVoice(context);
	}

	public boolean savaNaviVoiceMode(int mode) {
		if (mode == 0) {
			changeVoice(readNaviVoice());// 修改声音
		} else {
			// 静音
			changeVoice(0);
		}

		return Settings.savaNaviVoiceMode(context, mode);
	}

	public int readNaviVoiceMode() {
		return Settings.readNaviVoiceMode(context);
	}

	public boolean changeVoice(int voice) {
		boolean result = true;
		try {
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Scales the 0–100 level to the stream's own range and truncates: voice 50 with max 15
			// gives 7.5, which is set as 7.
			float newvoice = ((float) voice / (float) VOICE_MAX) * max;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) newvoice, 0);
			curVocie = voice;
			Log.e("改变音量:%s  %s/%s", voice, (int) newvoice, max);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

}
