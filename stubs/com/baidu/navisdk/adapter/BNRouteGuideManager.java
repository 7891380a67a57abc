/*
 * Stand-in for the map vendor's navigation SDK (com.baidu.navisdk.adapter): the turn-by-turn guide view is a renderer
 * and is not rebuilt. It shows the route last launched as plain text; Back ends guidance.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class BNRouteGuideManager {
    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    private static final BNRouteGuideManager instance = new BNRouteGuideManager();
    private OnNavigationListener listener;

    public static BNRouteGuideManager getInstance() {
        return instance;
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        this.listener = listener;
        TextView view = new TextView(activity);
        view.setText(String.valueOf(BaiduNaviManager.route));
        return view;
    }

    public void onBackPressed(boolean unused) {
        if (listener != null) {
            listener.onNaviGuideEnd();
        }
    }

    public void onDestroy() {
        listener = null;
    }
}
