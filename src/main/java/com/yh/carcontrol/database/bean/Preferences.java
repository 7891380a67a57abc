package com.yh.carcontrol.database.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 偏好设置：one row per fixed id (1 the uid, 3 the device id), the value kept as text.
 */
@Table(name = "Preferences")
public class Preferences {

	/**
	 * autoGen is false: the caller picks the row by setting a fixed id before saving.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private int id;

	@Column(name = "value")
	private String value;

	public Preferences() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Stores the number as its decimal text, so getValue returns it as a string.
	 */
	public void setInt(int value) {
		this.value = String.valueOf(value);
	}

	public int getInt() {
		return Integer.parseInt(value);
	}
}
