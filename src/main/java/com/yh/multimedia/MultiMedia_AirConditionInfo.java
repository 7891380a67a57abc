/*
 * Plain mutable holder for air-conditioning state. The on/off flags are booleans, the left and
 * right temperatures are strings, and the mode, step and status fields are ints.
 */
package com.yh.multimedia;

public class MultiMedia_AirConditionInfo {
	public boolean bACOnOff;// air condition on/off.
	public boolean bMaxWinf;
	public boolean bAutoMode;
	public boolean bAIROnOff;
	public boolean bPartition;
	public String uLeftTemp;
	public String uRightTemp;
	public int eWinfMode;
	public int uWinfStep;
	public int bSwitchStatus;
}
