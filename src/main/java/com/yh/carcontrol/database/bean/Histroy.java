/*
 * Stores an AddressInfo as a row of the Histroy table, with no fields of its own.
 */
package com.yh.carcontrol.database.bean;

import org.xutils.db.annotation.Table;

@Table(name = "Histroy")
public class Histroy extends AddressInfo {

	public Histroy() {
		super();
	}

	public Histroy(AddressInfo addressInfo) {
		super(addressInfo);
	}
}
