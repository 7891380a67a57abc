/*
 * Stand-in for the map vendor's navigation SDK (com.baidu.navisdk.adapter): the turn-by-turn navigator (an engine with
 * voice and road data) is not rebuilt here. Its initialisation succeeds (initStart, then
 * initSuccess) and launching a route of two or more nodes hands over at once through
 * onJumpToNavigator, where the app opens its own guide screen; both answer from the main looper.
 * No authorisation result is reported.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager instance = new BaiduNaviManager();
    private static volatile boolean inited;
    /** The route last handed to the navigator; the guide screen shows it. */
    static List<BNRoutePlanNode> route;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /** The last three arguments (voice and authorisation hooks) are unused by the stand-in. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener,
            Object ttsCallback, Object ttsHandler, Object authCallback) {
        handler.post(() -> {
            listener.initStart();
            inited = true;
            listener.initSuccess();
        });
    }

    public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
            boolean isGpsNavi, final RoutePlanListener listener) {
        handler.post(() -> {
            if (inited && nodes != null && nodes.size() >= 2) {
                route = nodes;
                listener.onJumpToNavigator();
            } else {
                listener.onRoutePlanFailed();
            }
        });
        return true;
    }
}
