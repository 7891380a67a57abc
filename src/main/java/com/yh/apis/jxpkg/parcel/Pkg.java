package com.yh.apis.jxpkg.parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端数据包：发送方角色、命令号、发送方用户ID，以及按顺序排列的带类型字段。
 * A reply carries its status byte as field 0 (0 = OK) and its JSON text as field 1.
 */
public class Pkg {
	public byte role;
	public int cmd;
	public int srcId;
	/** Byte, Integer and String values, in the order they were put. */
	public final List<Object> fields = new ArrayList<Object>();

	public static Pkg rawPkg() {
		return new Pkg();
	}

	public void put(byte value) {
		fields.add(value);
	}

	public void put(String value) {
		fields.add(value);
	}

	public void putInt(int value) {
		fields.add(value);
	}

	public byte get(int index) {
		return (Byte) fields.get(index);
	}

	public int getInt(int index) {
		return (Integer) fields.get(index);
	}

	public String getStr(int index) {
		return (String) fields.get(index);
	}
}
