/*
 * Switches which BaseFragment fills a container and keeps a back stack of fragments.
 * changeFragment by class name looks up a cached instance, or creates one by reflection and caches
 * it. changeFragment by instance then updates the stack, replaces the container content and hands
 * over any intent. onBackPressed first asks the current fragment to handle the press, then pops
 * the stack and shows the fragment below. On KitKat and later the window is made translucent and a
 * SystemBarTintManager colours the status bar.
 */
package com.yh.carcontrol.view.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.yh.carcontrol.utils.SystemBarTintManager;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.log.Log;

import java.util.HashMap;
import java.util.Stack;

public abstract class BaseFragmentActivity extends BaseActivity {
    FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    /**
     * The bottom of the stack is the first fragment shown. Going back pops from the top, and
     * navigating to a fragment already in the stack trims everything above it.
     */
    Stack<BaseFragment> fragmentsStack = new Stack<BaseFragment>();
    /**
     * Cached instances keyed by class name, so navigating by name reuses the same fragment object
     * until clear removes it.
     */
    private HashMap<String, BaseFragment> fragments = new HashMap<String, BaseFragment>();
    private SystemBarTintManager tintManager;
    private boolean sliddingOpen = false;
    protected IOnGestureDismissView onGestureDismissView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // tintManager is only created on KitKat and later, and the same version check keeps
            // this call from reaching a null manager on older releases.
            tintManager.setStatusBarTintResource(res);
        }
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment currentFragment) {
        Log.e("setCurrentFragment:%s", currentFragment);
        this.currentFragment = currentFragment;
    }

    public void changeFragment(BaseFragment targetFragment) {
        changeFragment(targetFragment, null);
    }

    public void changeFragment(final BaseFragment targetFragment,
            final Intent intent) {
        // 预想的效果是栈，即回退的时候是把当前页面退出
        if (targetFragment.equals(getCurrentFragment())) {
            // The fragment is not replaced and no onResume follows, so an intent for the current
            // fragment is passed straight to onNewIntent through ThreadExecutor instead of
            // postIntent. Without an intent the call does nothing.
            if (intent != null) {
                ThreadExecutor.post(new ArgsRunnable(targetFragment, intent) {
                    @Override
                    public void run() {
                        BaseFragment targetFragment = (BaseFragment) getArgs(0);
                        Intent intent = (Intent) getArgs(1);
                        targetFragment.onNewIntent(intent);
                    }
                });
            }
            return;
        }
        setCurrentFragment(targetFragment);
        // Going to a fragment already in the stack pops everything above it. For example, with
        // stack [A, B, C], changing to A gives index 0 and size 3, so C and B are popped and the
        // stack becomes [A].
        if (fragmentsStack.contains(targetFragment)) {
            int index = fragmentsStack.indexOf(targetFragment);
            int size = fragmentsStack.size();
            for (int i = size - 1; i > index; i--) {
                fragmentsStack.pop();
            }
        } else {
            fragmentsStack.push(targetFragment);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(targetFragment.getFragmentLayoutId(),
                targetFragment, "fragment");
        transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commitAllowingStateLoss lets the replace go ahead even after the activity's state was
        // saved, at the cost of the change being lost if the state is restored.
        transaction.commitAllowingStateLoss();
        // Set after the commit, which runs later, so the new fragment's onResume finds the intent
        // and passes it to onNewIntent.
        targetFragment.postIntent(intent);

    }

    public void setSlidingOpen(boolean sliddingOpen) {
        Log.e("setSlidingOpen:%s", sliddingOpen);
        this.sliddingOpen = sliddingOpen;
    }

    public boolean getSlidingOpen() {
        return sliddingOpen;
    }

    @Override
    public void onBackPressed() {
        // With stack [A, B], B on top, and B not handling the press, B is popped and A is shown
        // again through changeFragment. With a single entry the press does nothing, and super is
        // never called, so back never finishes the activity from here.
        if (currentFragment == null || !currentFragment.onBackPressed()) {
            if (fragmentsStack.size() > 1) {
                fragmentsStack.pop();
                changeFragment(fragmentsStack.peek());
            }
        }
    }

    public void changeFragment(String className) {
        changeFragment(className, null);
    }

    public void changeFragment(String className, Intent intent) {
        try {
            BaseFragment targetFragment = fragments.get(className);
            if (targetFragment == null) {
                Class<?> fragmentClass = Class.forName(className);
                // newInstance needs a public no-argument constructor. Any reflection failure is
                // only printed, and no navigation happens.
                targetFragment = (BaseFragment) fragmentClass.newInstance();
                fragments.put(className, targetFragment);
            }
            changeFragment(targetFragment, intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void changeFragmentAndExit(BaseFragment call, String className) {
        clear(call);
        changeFragment(className);
    }

    public void changeFragmentAndExit(BaseFragment call, String className,
            Intent intent) {
        clear(call);
        changeFragment(className, intent);
    }

    public BaseFragment getFragment(String className) {
        return fragments.get(className);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the cache and stack on destroy stops this activity from holding its fragments
        // afterwards.
        clear();
    }

    public void setIOnGestureDismissView(IOnGestureDismissView gestureDismissView){
        onGestureDismissView = gestureDismissView;
    }
    
    @Override
    public void handlerReceiveData(byte[] socketByte, int socketDataSize) {

    }
    
    /**
     * 清除所有fragment内容
     */
    public void clear(){
        fragments.clear();
        fragmentsStack.clear();
    }
    
    /**
     * 清除指定fragment
     * 
     * @param fragment
     */
    public void clear(BaseFragment fragment){
        Log.e("clear " + fragment + " size:" + fragments.size());
        // The cache is keyed by the class name, so this removes the entry that
        // changeFragment(String) created only when that name equals getClass().getName().
        fragments.remove(fragment.getClass().getName());
        fragmentsStack.remove(fragment);
        Log.e("clear end size:" + fragments.size());
    }
    
    
    /**
     * Subclasses can call the callback stored by setIOnGestureDismissView through the protected
     * onGestureDismissView field.
     */
    public interface IOnGestureDismissView {
        void dismissSwitchView();
    }

}
