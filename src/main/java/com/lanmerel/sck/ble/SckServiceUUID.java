package com.lanmerel.sck.ble;

/**
 * One GATT service of the device and the two characteristics of its link: the one written to
 * (T) and the one whose notifications are read (R). UUIDs compare without regard to case.
 */
public class SckServiceUUID {
	private final String sUUID;
	private final String tUUID;
	private final String rUUID;

	public SckServiceUUID(String service, String write, String notify) {
		this.sUUID = service;
		this.tUUID = write;
		this.rUUID = notify;
	}

	public String getSUUID() {
		return sUUID;
	}

	public String getTUUID() {
		return tUUID;
	}

	public String getRUUID() {
		return rUUID;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SckServiceUUID))
			return false;
		SckServiceUUID u = (SckServiceUUID) o;
		return sUUID.equalsIgnoreCase(u.sUUID) && tUUID.equalsIgnoreCase(u.tUUID)
				&& rUUID.equalsIgnoreCase(u.rUUID);
	}

	@Override
	public int hashCode() {
		return (sUUID + tUUID + rUUID).toLowerCase().hashCode();
	}
}
