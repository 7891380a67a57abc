/*
 * Stores an AddressInfo as a row of the Favorite table, copying it through the superclass
 * constructor.
 */
package com.yh.carcontrol.database.bean;

import org.xutils.db.annotation.Table;

@Table(name = "Favorite")
public class Favorite extends AddressInfo {

	public Favorite() {
		super();
	}

	public Favorite(AddressInfo addressInfo) {
		super(addressInfo);
	}
}
