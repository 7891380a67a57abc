/*
 * Plain public-field holder of four strings describing version, network and hardware.
 */
package com.yh.carcontrol.model.data;

public class BaseCarInfo {
	public String versionName;
	public String versonCode;
	public String netWork;
	public String hardWareId;
}
