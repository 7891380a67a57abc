/*
 * Process-wide singleton that records whether the canvas should be shown and starts or backgrounds
 * CanvasActivity to match. showScreenCanvas stores the flag, then either launches the activity
 * with the stored context or asks CanvasActivity to move its task to the back.
 */
package com.yh.screencanvas;

import android.content.Context;
import android.content.Intent;

import com.yh.log.Log;

public class ScreenCanvas {
    private static ScreenCanvas mInstance;
    /**
     * Set only by the first getInstance call; contexts passed later are ignored.
     */
    private static Context mContext = null;
    
    /**
     * Defaults to true until setIsShowCanvas or showScreenCanvas changes it.
     */
    private static boolean mIsShowCanvas = true;
    
    
    private ScreenCanvas ( Context pContext ){
        mContext = pContext;
    }
    
    
    public static ScreenCanvas getInstance( Context pContext ) {
        if( mInstance == null ){
            mInstance = new ScreenCanvas(pContext);
        }
        
        return mInstance;
    }
    
    public void initScreenService(  ){
    }
    
    
    public synchronized void setIsShowCanvas( boolean pShow ){
    	
    	Log.i("setIsShowCanvas  BBBBBBBBBBBBBB :%s",pShow);
        mIsShowCanvas = pShow;
    }
    
    public synchronized boolean getIsShowCanvas( ){
    	Log.i("getIsShowCanvas  VVVVVVVVVVVVVVVVV :%s",mIsShowCanvas);
        return mIsShowCanvas;
    }

 
    public synchronized void showScreenCanvas( boolean pShow ){
    	Log.i("showScreenCanvas :%s",pShow);
    	// Monitors are reentrant, so calling the synchronized setter while holding this lock does
    	// not block.
    	setIsShowCanvas(pShow);
        if( pShow ){
            startCanvasActivity();
        }else{
            closeCanvasActivity();
        }
    }
    
    private void startCanvasActivity(){
    	Log.i("startCanvasActivity+ mContext:%s",mContext);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, CanvasActivity.class);
        mContext.startActivity(intent);
    }
    
    private void closeCanvasActivity(){
    	Log.i("closeCanvasActivity");
        // Does nothing when no CanvasActivity instance currently exists.
        CanvasActivity.moveToBack();
    }
    
}
