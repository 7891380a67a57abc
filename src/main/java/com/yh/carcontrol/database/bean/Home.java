package com.yh.carcontrol.database.bean;

import org.xutils.db.annotation.Table;

/**
 * 家的地址：its own table, with only the columns inherited from AddressInfo.
 */
@Table(name = "Home")
public class Home extends AddressInfo {

	public Home() {
		super();
	}

	public Home(AddressInfo addressInfo) {
		super(addressInfo);
	}
}
