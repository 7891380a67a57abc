/*
 * Plans a driving route between two coordinates and hands it to the Baidu navigation engine,
 * initializing the engine first when needed. startRoutePlanDriving stores the activity and shows a
 * progress dialog tagged "RoutePlanDriving". It then either starts navigation at once or defers it
 * to MyNaviInitListener, whose initSuccess calls startNavi. startNavi posts the launch through
 * ThreadExecutor, and MyRoutePlanListener closes the dialog by its tag and then either opens
 * BNGuideActivity or reports failure. Later steps use the activity held in the shared field, so a
 * second call replaces it for any plan still in progress.
 */
package com.yh.carcontrol.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.yh.carcontrol.view.BNGuideActivity;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 百度导航
 *
 */
public class BDNaviUtils
{
    //SD卡中新建以项目名称命名的文件夹名称用户存放数据
    public static final String FOLDERNAME = "yunnavi";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile BDNaviUtils instance = null;

    /**
     * Set by each startRoutePlanDriving call and read later by startNavi and the route listener
     * callbacks.
     */
    private Activity activity;
    
    public static BDNaviUtils getInstance()
    {
        if (instance == null)
        {
            synchronized (BDNaviUtils.class)
            {
                if (instance == null)
                {
                    instance = new BDNaviUtils();
                }
            }
        }
        return instance;
    }

    public void startRoutePlanDriving(Activity activity, LatLng stratLatLng, LatLng endLatLng)
    {
        Log.e("startRoutePlanDriving");
        this.activity = activity;
        // The tag lets the init and route listeners cancel this dialog without holding a reference
        // to it.
        TaskProgressDialog dialog = TaskProgressDialog.create(activity, "RoutePlanDriving");
        dialog.setMessage("路径规划中...");
        // 45000 ms; if no listener cancels the dialog by then, the timeout listener shows a
        // failure toast.
        dialog.setTimeOut(45000);
        dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener()
        {
            @Override
            public void onTimeOut()
            {
                ThreadExecutor.showToast("路径规划失败！");
            }
        });
        dialog.show();
        // BNRoutePlanNode takes longitude before latitude, and both points are treated as BD09LL
        // coordinates.
        BNRoutePlanNode sNode = new BNRoutePlanNode(stratLatLng.longitude, stratLatLng.latitude, "我的位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode eNode = new BNRoutePlanNode(endLatLng.longitude, endLatLng.latitude, "终点位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
        ArrayList<BNRoutePlanNode> routePlanNodes = new ArrayList<BNRoutePlanNode>();
        routePlanNodes.add(sNode);
        routePlanNodes.add(eNode);
        if (!BaiduNaviManager.isNaviInited())
        {
            // The node list travels inside the init listener so that navigation can start once
            // initSuccess fires. The storage path and the folder name are passed as separate
            // arguments.
            BaiduNaviManager.getInstance().init(activity, getSdcardDir(), FOLDERNAME, new MyNaviInitListener(routePlanNodes), null, null, null);
        } else
        {
            startNavi(routePlanNodes);
        }
    }

    public void startNavi(final List<BNRoutePlanNode> list)
    {
        ThreadExecutor.post(new ArgsRunnable(list)
        {
            @Override
            public void run()
            {
                List<BNRoutePlanNode> list = (List<BNRoutePlanNode>) getArgs(0);
                // Settings are reapplied before every launch, once the engine is known to be
                // initialized.
                initSetting();
                BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, new MyRoutePlanListener());
            }
        });
    }

    class MyNaviInitListener implements BaiduNaviManager.NaviInitListener
    {
        private List<BNRoutePlanNode> list;

        public MyNaviInitListener(List<BNRoutePlanNode> list)
        {
            this.list = list;
        }

        @Override
        public void onAuthResult(int status, String msg)
        {
            Log.e("onAuthResult:" + (status == 0) + " " + msg);
            // Only a non-zero status is handled; it closes the dialog and shows the message
            // returned by the engine.
            if (status != 0)
            {
                TaskProgressDialog.cancel("RoutePlanDriving");
                ThreadExecutor.showToast("导航引擎初始化失败! " + msg);
            }
        }

        public void initSuccess()
        {
            Log.e("initSuccess");
            startNavi(list);
        }

        public void initStart()
        {
            Log.e("initStart");
        }

        public void initFailed()
        {
            Log.e("initFailed");
            TaskProgressDialog.cancel("RoutePlanDriving");
            ThreadExecutor.showToast("导航引擎初始化失败! ");
        }
    }

    private void initSetting()
    {
        BNaviSettingManager.setDayNightMode(1);
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(0);
        BNaviSettingManager.setPowerSaveMode(2);
        BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * Returns the external storage root when it is mounted, otherwise an empty string, after
     * creating the FOLDERNAME directory under that path if it is absent. The folder is left out of
     * the returned path because init receives it as its own argument.
     */
    private static String getSdcardDir()
    {
        String sdcardPath = "";
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
        {
            sdcardPath = Environment.getExternalStorageDirectory().toString();
        }
        File f = new File(sdcardPath, FOLDERNAME);
        if (!f.exists())
        {
            try
            {
                f.mkdir();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return sdcardPath;
    }

    public class MyRoutePlanListener implements BaiduNaviManager.RoutePlanListener
    {
        @Override
        public void onJumpToNavigator()
        {
            TaskProgressDialog.cancel("RoutePlanDriving");
            Intent intent = new Intent(activity, BNGuideActivity.class);
            activity.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed()
        {
            TaskProgressDialog.cancel("RoutePlanDriving");
            Toast.makeText(activity, "路径规划失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
