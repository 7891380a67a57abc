package com.yh.carcontrol.model.data;

import java.io.Serializable;

/**
 * 触控板信息：two entries are the same touchpad when their mac addresses match.
 */
public class TouchPadInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name = "";
	public String macAddress = "";

	public String getName() {
		return name;
	}

	public String getMacAddress() {
		return macAddress;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TouchPadInfo)) {
			return false;
		}
		return macAddress.equals(((TouchPadInfo) o).macAddress);
	}

	@Override
	public int hashCode() {
		return macAddress.hashCode();
	}
}
