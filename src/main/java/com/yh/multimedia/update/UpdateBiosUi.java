/*
 * Configures the shared update flow: the constructor replaces the default folder name with a
 * string resource, and show() sets the .Bin suffix and that folder, passes 0 to setPhyAddr, then
 * starts the base scan.
 */
package com.yh.multimedia.update;

import android.content.Context;

import com.yh.multimedia.common.R;

public class UpdateBiosUi extends UpdateUi {
	public static final String BIOSENDSTR = ".Bin";
	String BIOSDIRNAME = "固件升级/主单元";
	public UpdateBiosUi(Context context) {
		super(context);
		BIOSDIRNAME = context.getString(R.string.str_updata_bios_dir);
	}
	@Override
	public void show() {
		setFileEndStr(BIOSENDSTR);
		setFileDir(BIOSDIRNAME);
		getUpdateUnit().setPhyAddr((byte)0);
		super.show();
	}
	public String getUpdateDir() {
		return BIOSDIRNAME;
	}
}
