/*
 * Stores an AddressInfo in the SearchHistroy table together with an isKeyWord flag that is false
 * by default.
 */
package com.yh.carcontrol.database.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SearchHistroy")
public class SearchHistroy extends AddressInfo {

	/**
	 * The copying constructor leaves this false, since it copies only the AddressInfo part.
	 */
	@Column(name = "isKeyWord")
	private boolean isKeyWord = false;

	public SearchHistroy() {
		super();
	}

	public SearchHistroy(AddressInfo addressInfo) {
		super(addressInfo);
	}

	public boolean isKeyWord() {
		return isKeyWord;
	}

	public void setKeyWord(boolean isKeyWord) {
		this.isKeyWord = isKeyWord;
	}
}
