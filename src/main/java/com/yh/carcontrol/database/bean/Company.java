package com.yh.carcontrol.database.bean;

import org.xutils.db.annotation.Table;

/**
 * 公司地址：its own table, with only the columns inherited from AddressInfo.
 */
@Table(name = "Company")
public class Company extends AddressInfo {

	public Company() {
		super();
	}

	public Company(AddressInfo addressInfo) {
		super(addressInfo);
	}
}
