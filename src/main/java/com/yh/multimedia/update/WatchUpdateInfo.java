/*
 * Listens, once registered, for packages being added or removed. On each such event it starts a
 * repeating Timer that calls IWatchWrokCallBack.TimerTaskWork every 8 seconds, then calls
 * FinishTestUpdata. timerStart creates a timer only when none exists, so repeated broadcasts do
 * not stack timers. timerStop cancels and clears both the timer and its task so the next start
 * builds new ones. The timer work runs on the Timer's own thread, not on the thread that delivers
 * broadcasts.
 */
package com.yh.multimedia.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yh.log.Log;

import java.util.Timer;
import java.util.TimerTask;

public class WatchUpdateInfo extends BroadcastReceiver {
    //定时器相关变量
    private Timer mTimer; //定时器
    private TimerTask mTask; //定时任务
    /**
     * Period between timer runs, in milliseconds.
     */
    private final int mSpaceTime = 8000; //定时任务的间隔时间
    private IWatchWrokCallBack mWrokCallBack = null; //定时做事的回调函数接口
    private Context mContext = null;

    /**
     * 通知监控处理事件接口集合
     */
    public interface IWatchWrokCallBack {
        public void TimerTaskWork();

        public void FinishTestUpdata();
    }

    public WatchUpdateInfo(Context context, IWatchWrokCallBack callBack) {
        super();
        mTimer = null;
        mTask = null;
        mWrokCallBack = null;
        mContext = null;

        mContext = context;
        mWrokCallBack = callBack;
    }

    /**
     * 通过定时器启动测试流程
     */
    public void timerStart() {
        timerStart(0);
    }

    /**
     * 延迟启动并通过定时器启动测试流程
     *
     * @param delayTime 启动定时器的延迟时间
     */
    public void timerStart(int delayTime) {
        // No-op while a timer exists, so the first start wins and its delay stands.
        if (null == mTimer) {
            if (null == mTask) {
                mTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (null != mWrokCallBack) {
                            mWrokCallBack.TimerTaskWork(); //在此处执行回调函数
                        } else {
                            Log.d("监控回调接口对象没有赋值！");
                        }
                    }
                };
            }
            mTimer = new Timer(); //在此处通过定时器启动定时任务的执行
            // The first run comes after delayTime ms, then every mSpaceTime ms. With schedule each
            // run is spaced from the actual start of the previous one, not from fixed start
            // points.
            mTimer.schedule(mTask, delayTime, mSpaceTime);
        }
    }

    /**
     * 关闭定时启动的流程
     */
    public void timerStop() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        // A cancelled TimerTask cannot be scheduled again (Timer throws IllegalStateException), so
        // clearing it makes the next timerStart create a fresh task.
        if (null != mTask) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * 动态注册广播
     */
    public void registerWatchReceiver() {
        if (null != mContext) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: data URI, and without this scheme the filter
            // would not match them.
            filter.addDataScheme("package");
            try {
                // Registration failures are ignored.
                mContext.registerReceiver(this, filter);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 动态取消注册的广播
     */
    public void unregisterWatchReceiver() {
        if (null != mContext) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is swallowed here.
                mContext.unregisterReceiver(this);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // getDataString returns the full data URI, i.e. "package:" followed by the package
            // name.
            String packageName = intent.getDataString();
            Log.d("安装了:%s", packageName);
            if (null != mWrokCallBack) {
                // Starts the periodic work if it is not already running, then reports the finished
                // install.
                timerStart();
                mWrokCallBack.FinishTestUpdata();
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            String packageName = intent.getDataString();
            Log.d("卸载了:%s", packageName);
            if (null != mWrokCallBack) {
                timerStart();
                mWrokCallBack.FinishTestUpdata();
            }
        }
    }
}
