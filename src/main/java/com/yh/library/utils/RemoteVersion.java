package com.yh.library.utils;

/**
 * A version published on the update server: its number (0 while none is known), name, package
 * size and release notes.
 */
public class RemoteVersion {

	private int versionUuid;
	private String version;
	private String size;
	private String updateContent;

	public int getVersionUuid() {
		return versionUuid;
	}

	public void setVersionUuid(int versionUuid) {
		this.versionUuid = versionUuid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
}
