/*
 * Splash screen that waits two seconds and then either reports the user as already verified to
 * HomeActivity or reveals a start button leading to phone verification. The Intent last given to
 * onNewIntent is passed along on both paths.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.HomeActivity;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;

public class StartPageFragment extends BaseFragment {

    private String registerPhoneNum;
    private Button startAppButton;
    private Intent intent;

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Passes the stored intent, which is still null if onNewIntent was never called.
            changeFragmentAndExit(VertifyPhoneNumFragment.class.getName(), intent);
        }
    };

    @Override
    protected View onInflate(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_start_page, container, false);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.main_fragment;
    }

    @Override
    protected void mInit() {
        super.mInit();
        mActivity.setStatusBarTintResource(R.color.start_blue);
        // Read once here, before the delay, so a number saved during the two seconds is not seen.
        registerPhoneNum = Utils.getUtilsInstance().getPhoneNum(mActivity);
        startAppButton = (Button) mRootView.findViewById(R.id.id_start);
        startAppButton.setOnClickListener(clickListener);
        // 停留二秒后查看是否验证注册
        ThreadExecutor.postDelayed(new ArgsRunnable() {
            @Override
            public void run() {
                // 注册过
                if (!TextUtils.isEmpty(registerPhoneNum) && !registerPhoneNum.equals("34343434343")) {
                    ((HomeActivity) StartPageFragment.this.mActivity).onFinishVertify(intent);
                    StartPageFragment.this.clear(StartPageFragment.this);
                } else {
                    // An empty number, or that fixed value, keeps the user here with the start
                    // button shown.
                    startAppButton.setVisibility(View.VISIBLE);
                }
            }
        }, 2 * 1000);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
    }
}
