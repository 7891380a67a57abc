/*
 * Full-screen activity that shows a slide control and closes itself when the slide is completed.
 * onCreate lays a view that consumes every touch over the layout, hands SlideView a handler whose
 * message 1 finishes the activity, publishes itself in the static mInstance and watches a settings
 * content URI. Whenever the activity resumes or that URI changes, checkCanvasRunState reads the
 * first row's value and sends the task to the back when it is 1. onDestroy removes the observer
 * and clears mInstance, so moveToBack does nothing once the activity is gone.
 */
package com.yh.screencanvas;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.yh.log.Log;
import com.yh.multimedia.common.R;

public class CanvasActivity extends Activity {
    
    private SlideView mSlideView;
    public static boolean locked = false;
    
    public static CanvasActivity mInstance = null;
    
    /**
     * SlideView sends message 1 when the slider is released near its right end; other message
     * codes are ignored.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
                case 1:
                    finish();
                    break;
                
            }
            
        }
    };
    
    private View mTransparentCover;
    
    private ContentResolver resolver;
    private Uri URI_TOUCHENABLE = Uri.parse("content://com.yh.provider.settings/handleinfo/2");
    private String[] PROJECTION = new String[] {
        "value"
    };
    
    @Override
    public void onCreate(Bundle bundle) {
        
        Log.i("CanvasActivity super.onCreate");
        super.onCreate(bundle);
        
        setContentView(R.layout.activity_canvas);
        
        mTransparentCover = findViewById(R.id.hdlf_transparent_cover);
        // Returning true consumes every touch that reaches the cover, so views beneath it get none
        // while it is VISIBLE.
        mTransparentCover.setOnTouchListener(new View.OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        mTransparentCover.setVisibility(View.VISIBLE);
        
        mSlideView = (SlideView)findViewById(R.id.slide_parent_layout);
        mSlideView.setHandler(mHandler);
        
        Log.i("CanvasActivity onCreate");
        
        mInstance = this;
        
        registerContentObserver();
    }
    
    /**
     * Returning true without calling super skips Activity's default key handling for every key,
     * including Back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        return true;
    }
    
    private void lockScreen(boolean isLock) {
        if (isLock) {
            mTransparentCover.setVisibility(View.VISIBLE);
        } else {
            mTransparentCover.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onDestroy() {
        Log.i("CanvasActivity onDestroy");
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        
        unRegisterContentObserver();
        // Cleared so the static moveToBack stops referring to this destroyed activity.
        mInstance = null;
        
        super.onDestroy();
    }
    
    @Override
    protected void onRestart() {
        Log.i("CanvasActivity onRestart");
        
        super.onRestart();
    }
    
    @Override
    protected void onResume() {
        Log.i("CanvasActivity onResume");
        
        // The setting is re-read on every resume, so a change made while the activity was not
        // visible still takes effect.
        checkCanvasRunState();
        super.onResume();
    }
    
    /**
     * With false, moveTaskToBack only acts when this activity is the root of its task; otherwise
     * the task stays in front.
     */
    public static void moveToBack() {
        if (mInstance != null) {
            mInstance.moveTaskToBack(false);
        }
    }
    
    /**
     * 检查Canvsa 运行状态
     */
    private void checkCanvasRunState() {
        Cursor cursor = null;
        try {
            resolver = getContentResolver();
            // A null cursor or a failed query ends up in the catch below, where it is only
            // printed.
            cursor = resolver.query(URI_TOUCHENABLE, PROJECTION, null, null, null);
            
            while (cursor.moveToNext()) {
                
                int value = cursor.getInt(0);
                
                Log.i("Canvas Touchable:%s", value);
                
                if (value == 1) {
                    moveToBack();
                }
                
                // Only the first row is consulted; any further rows are ignored.
                break;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Closing after the try, not inside it, also releases the cursor when reading threw.
        if (cursor != null) {
            cursor.close();
        }
        
    }
    
    private void registerContentObserver() {
        resolver = getContentResolver();
        // notifyForDescendants is false, so only changes to this exact URI trigger the observer.
        resolver.registerContentObserver(URI_TOUCHENABLE, false, touchableObserver);
        
    }
    
    private void unRegisterContentObserver() {
        resolver = getContentResolver();
        resolver.unregisterContentObserver(touchableObserver);
    }
    
    @Override
    protected void onPause() {
        Log.i("CanvasActivity onPause");
        super.onPause();
    }
    
    /**
     * With a null handler, onChange is delivered on a binder thread, so checkCanvasRunState then
     * runs off the main thread.
     */
    private ContentObserver touchableObserver = new ContentObserver(null) {
        
        @Override
        public void onChange(boolean selfChange) {
            checkCanvasRunState();
            
        }
    };
    
    /**
     * 显示Activity
     * @param mContext
     */
    public static void startCanvasActivity(Context mContext) {
        Log.i("startCanvasActivity+ mContext:%s", mContext);
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it; CLEAR_TOP reuses an
        // existing instance and removes activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, CanvasActivity.class);
        mContext.startActivity(intent);
        
    }
    
}
