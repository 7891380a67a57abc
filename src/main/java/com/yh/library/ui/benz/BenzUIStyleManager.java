/*
 * Process-wide singleton that watches a settings content URI and passes the new integer style to
 * registered listeners whenever that content changes. The first getInstance() call keeps its
 * context and registers a ContentObserver. On each change notification it re-reads the value
 * column and hands it to every non-null listener, in the order they were added.
 */
package com.yh.library.ui.benz;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.yh.log.Log;

import java.util.ArrayList;
import java.util.List;

public class BenzUIStyleManager
{
	private static final String URI_STYLE = "content://com.yh.provider.settings/settingsinfo/5";
	private static Object synLock = new Object();
	private static BenzUIStyleManager instance = null;
	private List<StyleListener> listeners = null;
	private Context mContext = null;
	
	
	public interface StyleListener
	{
		public void onUIStyleChanged(int style);
	}
	
	public static  BenzUIStyleManager getInstance(Context context)
	{
		// Creation happens once under the lock; later calls get the same instance and their
		// context is ignored.
		synchronized (synLock)
		{
			if(instance == null)
			{
				instance = new BenzUIStyleManager(context);
			}
		}
		return instance;
		
	}
	
	private BenzUIStyleManager(Context context)
	{
		mContext = context;
		listeners = new ArrayList<>(3);
		ContentResolver localContentResolver = context.getContentResolver();
	    Uri localUri1 = Uri.parse(URI_STYLE);
		// new Handler() binds to the looper of the constructing thread, so onChange runs there;
		// constructing on a thread with no looper throws. Passing true also reports changes to
		// descendant URIs.
		localContentResolver.registerContentObserver(localUri1, true, new UIStyleObserver(new Handler()));
	}
	
	public boolean addListener(StyleListener styleListener)
	{
		return listeners.add(styleListener);
	}
	
	private void notifyStyleChanged(Context context)
	{
		int style = getContentInt(context.getContentResolver(), URI_STYLE);
		Log.d("notifyStyleChanged:"+style);
		for(StyleListener listener : listeners)
		{
			if(listener != null )
			{
				listener.onUIStyleChanged(style);
			}
		}
	}
	
	private class UIStyleObserver extends ContentObserver
	{
		
		public UIStyleObserver(Handler handler)
		{
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			notifyStyleChanged(mContext);
		}
		
	}
	
	private int getContentInt(ContentResolver resolver, String URI)
	{
		// Reads the first column of the first row. It returns 0 when the cursor is null or empty,
		// or when the query throws.
		int ret = 0;
		Cursor cursor = null;
		try
		{
			 final String PROJECTION[] = {"value"};
			Uri localUri = Uri.parse(URI);
		
			cursor = resolver.query(localUri, PROJECTION, null, null, null);
			if (cursor != null && cursor.moveToNext())
			{
				ret = cursor.getInt(0);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		
		}finally{
		
			if(cursor != null)
			{
				cursor.close();
			}
		}
			
		return ret;
	}

}
