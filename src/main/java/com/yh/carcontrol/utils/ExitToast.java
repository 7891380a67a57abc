/*
 * Implements press-twice-to-exit. The first call shows a short toast, and a call made while that
 * toast is still visible runs the exit listener instead.
 */
package com.yh.carcontrol.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 退出用
 */
public class ExitToast
{
    private static Toast exitToast;

    public interface OnExitListener
    {
        void onExit();
    }

    public static synchronized void show(Context context, OnExitListener listener)
    {
        if (exitToast == null)
        {
            exitToast = Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT);
        }
        if (exitToast.getView().isShown())
        {
            if (listener != null)
            {
                listener.onExit();
            }
            // Dropping the toast makes the next call build a fresh one with the context given at
            // that time.
            exitToast = null;
        }
        else
        {
            exitToast.show();
        }
    }
}
