package com.yh.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.IllegalFormatException;

/**
 * Log的封装工具类
 *
 */
public class Log {

    public static final String KEY_LEVEL = "level";
    public static final String ACTION = "com.yh.log";
    private static BroadcastReceiver receiver;

    /**
     * 标记 <br/>
     * 1.%1$s：类名称<br/>
     * 2.%2$s：方法名称<br/>
     * 3.%3$s：行号
     */
    public static final String TAG_FROMAT = "%s.%s(L:%s)";
    /**
     * Levels are bit flags and loglevel is a mask, so levels can be combined: LOG_D | LOG_E = 18
     * enables d() and e() only. LOG_N (0) disables everything.
     */
    public static final int LOG_N = 0;
    public static final int LOG_V = 1;
    public static final int LOG_D = 2;
    public static final int LOG_I = 4;
    public static final int LOG_W = 8;
    public static final int LOG_E = 16;
    /**
     * This applies only until init() runs. init() replaces it with the stored level, which
     * defaults to LOG_N.
     */
    private static int loglevel = LOG_E;

    public static void init(Context context) {
        try {
            // Repeated init() calls do nothing, so the stored level is read only on the first
            // call.
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            if (intent != null && intent.hasExtra(KEY_LEVEL)) {
                                // The extra must be a numeric string. An int extra or non-numeric
                                // text throws, the catch below handles it, and the level stays
                                // unchanged.
                                loglevel = Integer.valueOf(intent.getStringExtra(KEY_LEVEL));
                                SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("SP_LOG", android.content.Context.MODE_PRIVATE);
                                // commit() writes synchronously, so the next init() reads this
                                // level.
                                sharedPreferences.edit().putInt(KEY_LEVEL, loglevel).commit();
                                android.util.Log.e("Log", "设置log等级：" + loglevel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION);
                context.getApplicationContext().registerReceiver(receiver, intentFilter);
                SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("SP_LOG", android.content.Context.MODE_PRIVATE);
                // After this, logging is silent until a level has been stored through the
                // broadcast.
                loglevel = sharedPreferences.getInt(KEY_LEVEL, LOG_N);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unInit(Context context) {
        try {
            if (receiver != null) {
                context.getApplicationContext().unregisterReceiver(receiver);
                // This is cleared only if unregistering succeeded. Otherwise receiver stays set
                // and init() will not register again.
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getLoglevel() {
        return loglevel;
    }

    public static void setLoglevel(int loglevel) {
        Log.loglevel = loglevel;
    }

    private static String generateTag() {
        // The caller is two frames past generateTag, a level method in between; getStackTrace
        // adds its own frames ahead (two on Android, one on a JVM). Any wrapper method in between
        // would tag the wrong frame.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int at = 0;
        while (!"generateTag".equals(stack[at].getMethodName())) {
            at++;
        }
        StackTraceElement caller = stack[at + 2];
        String callerClazzName = caller.getClassName();
        // Strips the package. With no dot, lastIndexOf gives -1, so the whole name is kept. Nested
        // classes keep "$", e.g. "Outer$Inner".
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        // This gives, for example, "MainActivity.onCreate(L:42)".
        String tag = String.format(TAG_FROMAT, new Object[]{callerClazzName, caller.getMethodName(),
                caller.getLineNumber()});
        return tag;
    }

    public static void v(String msg, Object... args) {
        if ((loglevel & LOG_V) > 0) {
            try {
                String tag = generateTag();
                // A literal '%' in msg must be written "%%". A bad format or null msg throws, the
                // catch below handles it, and the line is dropped.
                String message = String.format(msg, args);
                android.util.Log.v(tag, message);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static void d(String msg, Object... args) {
        if ((loglevel & LOG_D) > 0) {
            try {
                String tag = generateTag();
                String message = String.format(msg, args);
                android.util.Log.d(tag, message);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static void i(String msg, Object... args) {
        if ((loglevel & LOG_I) > 0) {
            try {
                String tag = generateTag();
                String message = String.format(msg, args);
                android.util.Log.i(tag, message);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static void w(String msg, Object... args) {
        if ((loglevel & LOG_W) > 0) {
            try {
                String tag = generateTag();
                String message = String.format(msg, args);
                android.util.Log.w(tag, message);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(String msg, Object... args) {
        if ((loglevel & LOG_E) > 0) {
            try {
                String tag = generateTag();
                String message = String.format(msg, args);
                android.util.Log.e(tag, message);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

}
