package com.yh.carcontrol.model.data;

import java.io.Serializable;

/**
 * 区域或门店：a store keeps its own id in regionId and an empty pinyin.
 */
public class RegionStore implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name = "";
	public String pinyin = "";
	public int regionId;

	public RegionStore() {
	}

	public RegionStore(String name, String pinyin, int id) {
		this.name = name;
		this.pinyin = pinyin;
		this.regionId = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * 拼音首字母
	 */
	public String getPinyi() {
		return pinyin;
	}
}
