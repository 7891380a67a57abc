/*
 * Static dispatcher that sends work to three places: the main thread through a Handler on the main
 * Looper, a cached thread pool, and one background HandlerThread for the "Sync" posts. init must
 * run first. Until then, and again after release, every post, remove and toast call does nothing
 * and submit returns null. Toasts use the stored Context, and init can be called again after
 * release to rebuild everything.
 */
package com.yh.executor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadExecutor
{

    private static Handler uiHandler = null;
    private static ExecutorService executorService = null;
    private static Context context = null;
    private static Handler syncHandler = null;
    /**
     * Every dispatch method checks this flag together with its target; those reads take no lock.
     */
    private static boolean inited = false;

    public static Context getContext()
    {
        return  ThreadExecutor.context;
    }

    public static void setContext(Context context)
    {
        ThreadExecutor.context = context;
    }

    /**
     * Repeated calls only swap the Context; handlers and the pool that already exist are kept.
     */
    public static void init(Context context){
        synchronized (ThreadExecutor.class)
        {
            setContext(context);

            if(uiHandler == null)
            {
                uiHandler = new Handler(Looper.getMainLooper());
            }

            if(executorService == null){
                executorService  = Executors.newCachedThreadPool();
            }

            if(syncHandler == null){
                // There is one looper thread, so runnables given to postSync run one after
                // another, never in parallel.
                HandlerThread handlerThread = new HandlerThread("ThreadExecutor.syncHandler");
                handlerThread.start();
                syncHandler = new Handler(handlerThread.getLooper());
            }
            inited = true;
        }
    }

    public static void release(){
        synchronized (ThreadExecutor.class)
        {
            // Cleared before teardown, so from here on the guard in each dispatch method fails.
            inited = false;
            if(uiHandler != null){
                // A null token removes every pending runnable and message, so delayed posts that
                // have not fired are dropped.
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler = null;
            }
            if(executorService != null){
                // shutdown lets already submitted tasks finish but accepts no new ones.
                executorService.shutdown();
                executorService = null;
            }
            if(syncHandler != null){
                syncHandler.removeCallbacksAndMessages(null);
                syncHandler.getLooper().quit();
                syncHandler = null;
            }
            context = null;
        }
    }

    public static void showToast(String msg,int duration){
        if(inited && uiHandler != null)
        {
            // The message and duration travel as ArgsRunnable arguments; the int is boxed to
            // Integer here and unboxed on the main thread.
            uiHandler.post(new ArgsRunnable(msg,duration)
            {
                @Override
                public void run()
                {
                    String msg = (String)this.getArgs(0);
                    int duration = (Integer)this.getArgs(1);
                    Toast.makeText(ThreadExecutor.getContext(),msg,duration).show();
                }
            });
        }
    }
    public static void showToast(String msg)
    {
        showToast(msg,Toast.LENGTH_SHORT);
    }

    public static void post(Runnable runnable)
    {
        if(inited && uiHandler != null){
            uiHandler.post(runnable);
        }
    }

    /**
     * The runnable is still dropped if release runs before the delay ends.
     */
    public static void postDelayed(Runnable runnable,int delayMillis){
        if(inited && uiHandler != null){
            uiHandler.postDelayed(runnable,delayMillis);
        }
    }

    public static void removeCallbacks(Runnable runnable){
        if(inited && uiHandler != null){
            uiHandler.removeCallbacks(runnable);
        }
    }

    public static void postSync(Runnable runnable)
    {
        if(inited && syncHandler != null){
            syncHandler.post(runnable);
        }
    }

    public static void postDelayedSync(Runnable runnable,int delayMillis){
        if(inited && syncHandler != null){
            syncHandler.postDelayed(runnable,delayMillis);
        }
    }

    public static void removeCallbacksSync(Runnable runnable){
        if(inited && syncHandler != null){
            syncHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Returns null when not initialised, so callers must check before using the Future.
     */
    public static Future<?> submit(Runnable runnable){
        if(inited && executorService != null ){
            return executorService.submit(runnable);
        }
        return null;
    }
}
