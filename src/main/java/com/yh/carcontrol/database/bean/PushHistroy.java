package com.yh.carcontrol.database.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 发送过地址的联系人记录
 */
@Table(name = "PushHistroy")
public class PushHistroy {

	@Column(name = "id", isId = true, autoGen = true)
	private int id;

	@Column(name = "contactsName")
	private String contactsName;

	@Column(name = "contactsPhone")
	private String contactsPhone;

	@Column(name = "time")
	private String time;

	public PushHistroy() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getContactsPhone() {
		return contactsPhone;
	}

	public void setContactsPhone(String contactsPhone) {
		this.contactsPhone = contactsPhone;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
