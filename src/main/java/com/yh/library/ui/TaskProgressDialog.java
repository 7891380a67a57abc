/*
 * Progress dialogs kept in a static map keyed by a string tag, so any caller can create, look up,
 * cancel or dismiss a task's dialog by its tag alone. create() returns the registered dialog for a
 * tag, or registers a new non-cancelable one. When a positive timeout is set, show() starts a
 * TimeTask under the same tag; when it expires, it runs the optional listener and then dismiss().
 * dismiss() and cancel() both stop that timer and drop the tag from the map, so a later create()
 * builds a fresh dialog.
 */
package com.yh.library.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.yh.library.utils.TimeTask;
import com.yh.library.utils.TimeTask.OnTimeOutListener;
import com.yh.log.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskProgressDialog extends ProgressDialog
{
	/**
	 * Holds each dialog, and with it its context, until that dialog is dismissed or cancelled.
	 */
	private static HashMap<String, TaskProgressDialog> taskList = new HashMap<>();
	private long timeout = 0;
	private OnTimeOutListener onTimeOutListener;
	private Context context;
	private String tag; 
	
	public TaskProgressDialog(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public TaskProgressDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	public static void cancelAll()
	{
		// cancel() removes the task from taskList, so iterate over a copy
		for (String tag : new ArrayList<>(taskList.keySet()))
		{
			cancel(tag);
		}
	}
	
	public static TaskProgressDialog create(Context context, String tag)
	{
		// An existing dialog is returned as is, even when the caller passes a different context.
		TaskProgressDialog task = getTask(tag);
		if (task == null)
		{
			task = new TaskProgressDialog(context);
			task.setTag(tag);
			task.setCancelable(false);
			taskList.put(tag, task);
		}
		
		return task;
	}
	
	public static TaskProgressDialog create(Context context, int tag)
	{
		// The number becomes its decimal text, so create(ctx, 7) and create(ctx, "7") share one
		// entry.
		String tagstr = tag+"";
		return create(context, tagstr);
	}
	
	public static TaskProgressDialog getTask(String tag)
	{
		return taskList.get(tag);
	}
	
	public static void cancel(String tag)
	{
		TaskProgressDialog task = getTask(tag);
		if (task != null)
		{
			task.cancel();
		}
	}
	
	public static void cancel(int tag)
	{
		String tagStr = tag+"";
		cancel(tagStr);
	}
	
	public static void dismiss(String tag)
	{
		TaskProgressDialog task = getTask(tag);
		if (task != null)
		{
			task.dismiss();
		}
	}
	

	
	private static void removeTask(String tag)
	{
		// Only non-empty tags are removed from the map.
		if (!TextUtils.isEmpty(tag))
		{
			taskList.remove(tag);
			Log.e("removeTask:"+tag);
		}
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		TimeTask.cancal(getTag());
		removeTask(getTag());
	}
	
	@Override
	public void cancel()
	{
		super.cancel();
		TimeTask.cancal(getTag());
		removeTask(getTag());
	}

	@Override
	public void show()
	{
		super.show();
		
		// A timeout of 0, the default, or less starts no timer.
		if (timeout > 0)
		{
			TimeTask.start(getTag(), timeout, new OnTimeOutListener() {
				
				@Override
				public void onTimeOut()
				{
					if (onTimeOutListener != null)
					{
						onTimeOutListener.onTimeOut();
					}
					dismiss();
				}
			});
		}
	}

	public OnTimeOutListener getOnTimeOutListener()
	{
		return onTimeOutListener;
	}

	public void setOnTimeOutListener(OnTimeOutListener onTimeOutListener)
	{
		this.onTimeOutListener = onTimeOutListener;
	}

	public long getTimeOut()
	{
		return timeout;
	}

	public void setTimeOut(long timeout)
	{
		this.timeout = timeout;
	}

	public String getTag()
	{
		return tag;
	}
	
	public void setTag(String tag)
	{
		this.tag = tag;
	}
    
	public static boolean isShown(String tag)
	{
		TaskProgressDialog dialog = getTask(tag);
		// False both for unknown tags and for registered dialogs that are not currently showing.
		return (dialog != null && dialog.isShowing());
	}
	

}
