/*
 * Holds the action, the type extra name and the type names MediaServiceReceiver matches on; each
 * type's value travels in an extra named after the type.
 */
package com.yh.bmwmultimedia.mediaservice;

public class MediaServiceMsg {
	public static final String action = "android.yh.multimedia.Message";
	public static final String msgName = "msgtype";
	public class MsgType
	{
		//	是否全屏播放接口,bool 类型
		public static final String fullScreen = "FullScreen";
		public static final String showStringToCar = "ShowStringToCar";
	}
}
