/*
 * Mutable record for one car, with online state, naming, last contact time, ownership and sharing
 * flags; it is filled either field by field or through the full constructor.
 */
package com.yh.carcontrol.model.data;

public class CarInfo {
	public int id;
	public boolean isOnline;
	public String carNumber;
	public String carName;
	/***	最近一次与设备通信的时间*/
	public String time;
	public int icon;
	public int isOwner;//是否是车主
	public String title;
	public String did;
	public String mileage ;//里程
	public int isfriendsee ;//分享情况
	public CarInfo() {
	}
	/**
	 * Parameter isMyCar is stored in isOwner and mid in did; every other argument goes to the
	 * field of the same name.
	 */
	public CarInfo(int id, boolean isOnline, String carNumber,
			String carName,String time, int icon, int isMyCar, String title,
			String mid, String mileage, int isfriendsee) {
		super();
		this.id = id;
		this.isOnline = isOnline;
		this.carNumber = carNumber;
		this.carName = carName;
		this.time = time;
		this.icon = icon;
		this.isOwner = isMyCar;
		this.title = title;
		this.did = mid;
		this.mileage = mileage;
		this.isfriendsee = isfriendsee;
	}
	
	
	
	
}
