/*
 * Maps a text command from the serial side to the integer action id the event handler uses as
 * Message.what. Each command is recognised by its leading AT^ prefix, and a <H> prefix marks
 * pass-through data.
 */
package com.yh.cloudctrl;

/**
 * 统一化串口消息
 */
public class CloudCtrlEventAction {
	//未知
	public static final int ACTION_UNKONW=0;
	//查询状态
	public static final int ACTION_GETSTATUS=1;
	//socket连接
	public static final int ACTION_IPOPEN=2;
	//socket断开
	public static final int ACTION_IPCLOSE=3;
	//关闭pppd3g
	public static final int ACTION_PPPDCLOSE=4;
	//重拨pppd
	public static final int ACTION_PPPDREDIAL=5;
	//恢复默认状态
	public static final int ACTION_DEFAULT=6;
	//开始切换
	public static final int ACTION_SHARESTAT=7;
	//F,ERROR,A,B,C//
	public static final int ACTION_ERROR=8;

	//G,END,K,//结束切换
	public static final int ACTION_END=9;
	
	//透传数据
	public static final String HEAD_DATA="<H>";
	public static final String END_DATA="<E>";
	public static final int ACTION_DATA=16;
	//从3g中接收到的数据转发
	public static final int ACTION_RECVDATA=240;
	
	
	

	public static final String HEAD_GETSTATUS="AT^GETSTATUS";
	public static final String HEAD_IPOPEN="AT^IPOPEN";
	public static final String HEAD_IPCLOSE="AT^IPCLOSE";
	public static final String HEAD_PPPDCLOSE="AT^PPPDCLOSE";
	public static final String HEAD_PPPDREDIAL="AT^PPPDREDIAL";
	public static final String HEAD_DEFAULT="AT^DEFAULT";
	public static final String HEAD_SHARESTAT="AT^SHARE";
	public static final String HEAD_ERROR="AT^ERROR";
	public static final String HEAD_END="AT^END";
	
	/**
	 * Checks are prefix matches in a fixed order and the first match wins, so any command starting
	 * with AT^SHARE, such as AT^SHARESTART, maps to ACTION_SHARESTAT. Null or unmatched text
	 * yields ACTION_UNKONW, which the handler only logs as unknown.
	 */
	public static int parseActionId(String command){
		if(command != null){
			if(command.startsWith(HEAD_DATA)){
				return ACTION_DATA;
			}
			if(command.startsWith(HEAD_GETSTATUS)){
				return ACTION_GETSTATUS;
			}else if(command.startsWith(HEAD_IPOPEN)){
				return ACTION_IPOPEN;
			}else if(command.startsWith(HEAD_IPCLOSE)){
				return ACTION_IPCLOSE;
			}else if(command.startsWith(HEAD_PPPDCLOSE)){
				return ACTION_PPPDCLOSE;
			}else if(command.startsWith(HEAD_PPPDREDIAL)){
				return ACTION_PPPDREDIAL;
			}else if(command.startsWith(HEAD_DEFAULT)){
				return ACTION_DEFAULT;
			}else if(command.startsWith(HEAD_SHARESTAT)){
				return ACTION_SHARESTAT;
			}else if(command.startsWith(HEAD_ERROR)){
				return ACTION_ERROR;
			}else if(command.startsWith(HEAD_END)){
				return ACTION_END;
			}
		}
		return ACTION_UNKONW;
	}
	
	

	
	
}
