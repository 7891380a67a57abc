/*
 * Configures the shared update flow: the constructor replaces the default folder name with a
 * string resource, and show() sets the .Bin suffix and that folder, passes 3 to setPhyAddr, then
 * starts the base scan.
 */
package com.yh.multimedia.update;

import android.content.Context;

import com.yh.multimedia.common.R;

public class UpdateMostUi extends UpdateUi {
	public static final String MOSTENDSTR = ".Bin";
	String MOSTDIRNAME = "固件升级/Most单元";
	public UpdateMostUi(Context context) {
		super(context);
		MOSTDIRNAME = context.getString(R.string.str_updata_most_dir);
	}
	@Override
	public void show() {
		setFileEndStr(MOSTENDSTR);
		setFileDir(MOSTDIRNAME);
		getUpdateUnit().setPhyAddr((byte)3);
		super.show();
	}
	public String getUpdateDir() {
		return MOSTDIRNAME;
	}
}
