/*
 * Base activity that stays registered with MessageCenter from onCreate to onDestroy, so subclasses
 * receive broadcasts through recvMsg. Each time any subclass resumes, it clears the
 * navigation-running flag in the shared handle info.
 */
package com.yh.multimedia;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity implements BaseInterface {

	@Override
	protected void onCreate(Bundle savBundle) {
		super.onCreate(savBundle);
		MessageCenter.addPassage(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageCenter.removePassage(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MultiMedia_State.getInstance().getHandleInfo().setNaviRunning(false);
	}

	/* (non-Javadoc)
	 * @see com.yh.multimedia.BaseInterface#recvMsg(int, java.lang.Object)
	 */
	@Override
	public abstract void recvMsg(int iMsg, Object iObject);
	
    
}
