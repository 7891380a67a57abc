/*
 * Base for fragments hosted by a BdActivity. onCreateView inflates the root once and reuses it
 * while isCache() is true. It registers the fragment for BaseMessage, ClientSocket and
 * ClientServerConnect callbacks, and onDestroyView removes the same registrations. Navigation
 * calls are passed to the activity. An intent handed over with postIntent is held until onResume
 * and then passed to onNewIntent. By default, server errors other than ticks are shown as a toast
 * of the error description.
 */
package com.yh.carcontrol.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.network.IOnReceiveLisenter;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.view.fragment.IWantToGoFragment;
import com.yh.executor.ThreadExecutor;
import com.yh.library.utils.Tools;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements
        View.OnClickListener, ClientSocket.OnConnectChangeListener, IOnReceiveLisenter,
        ClientServerConnect.IOnServerReceiveListener, BaseMessage.OnMeassageListener {
    protected View mRootView;
    protected BdActivity mActivity;
    protected ImageButton mNavLeftBtn;

    Intent intent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The cast means the host must be a BdActivity; any other activity throws
        // ClassCastException here.
        mActivity = (BdActivity) getActivity();

        // The status bar colour follows the sliding menu state: gray while the menu is open, blue
        // otherwise.
        if (mActivity.getSlidingOpen()) {
            mActivity.setStatusBarTintResource(R.color.background_gray);
        } else {
            mActivity.setStatusBarTintResource(R.color.yh_blue);
        }

        // With caching on, the root is inflated only the first time, but initView still runs on
        // every onCreateView. View setup in mInit therefore has to tolerate running again on the
        // same views.
        if (isCache()) {
            if (mRootView == null) {
                mRootView = onInflate(inflater, container, savedInstanceState);
            }

            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootView已经有parent的错误。
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            initView();
        } else {
            mRootView = onInflate(inflater, container, savedInstanceState);
            initView();
        }
        // 增加消息监听
        BaseMessage.addOnMeassageListener(this);

        // 增加数据监听
        ClientSocket.getInstance().addOnReceiveLisenter(this);
        // These registrations run on every onCreateView and are matched by the removals in
        // onDestroyView. Each creation and destruction of the view adds and removes the fragment
        // once.
        ClientServerConnect.getInstance().addOnServerReceiveListener(this);
        ClientSocket.getInstance().addConnectChangeListener(this);
        return mRootView;
    }

    protected void initView() {
        mInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden and the root detached from its parent before the listeners are
        // dropped, so a cached mRootView can be attached again by the next onCreateView.
        Tools.hideKeyboard(mRootView);
        // 删除消息监听
        BaseMessage.removeOnMeassageListener(this);
        ((ViewGroup) mRootView.getParent()).removeView(mRootView);

        ClientSocket.getInstance().removeConnectChangeListener(this);

        // 删除数据监听
        ClientSocket.getInstance().removeOnReceiveLisenter(this);
        ClientServerConnect.getInstance().removeOnServerReceiveListener(this);
    }

    protected abstract View onInflate(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState);

    protected void mInit() {

    }

    protected void initNavLeftBtn() {
        // Uses the view with id nav_right_icon, and its clicks go to this fragment's onClick.
        mNavLeftBtn = (ImageButton) mRootView.findViewById(R.id.nav_right_icon);
        mNavLeftBtn.setOnClickListener(this);
    }

    /**
     * BaseFragmentActivity uses this id as the container whose content is replaced when this
     * fragment is shown.
     */
    public abstract int getFragmentLayoutId();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
    }

    public void postIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current connection state is replayed on each resume, so a subclass's onConnectChange
        // can bring its UI up to date with changes made while it was not visible.
        onConnectChange(ClientSocket.getInstance().getSocket(),
                ClientSocket.getInstance().isConnected());
        // The pending intent is delivered once and then dropped, so a later resume does not
        // deliver it again.
        if (intent != null) {
            onNewIntent(intent);
            intent = null;
        }
    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * Returning false means the back press was not handled, and BaseFragmentActivity then pops its
     * fragment stack.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void changeFragment(String className) {
        mActivity.changeFragment(className);
    }

    public void changeFragment(String className, Intent intent) {
        mActivity.changeFragment(className, intent);
    }

    /**
     * The activity first removes this fragment from its cache and stack, so the next visit to this
     * class creates a new instance.
     */
    public void changeFragmentAndExit(String className) {
        // 跳转更换fragment view
        mActivity.changeFragmentAndExit(this, className);
    }

    public void changeFragmentAndExit(String className, Intent intent) {
        mActivity.changeFragmentAndExit(this, className, intent);
    }

    /**
     * 是否需要缓存rootView
     * 
     * @return true:缓存，false:每次创建时刷新mRootView
     */
    public boolean isCache() {
        return true;
    }

    /**
     * Sends IWantToGoFragment an intent with action "com.yh.showloaction", delivered through the
     * same pending-intent path as other intents.
     */
    public void backToMapView() {
        // 跳转更换fragment view
        Intent intent = new Intent();
        intent.setAction("com.yh.showloaction");
        changeFragment(IWantToGoFragment.class.getName(), intent);
    }

    @Override
    public void onConnectChange(Socket socket, boolean isConnect) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the private mChildFragmentManager field of the support Fragment is set to
        // null by reflection. If the field is missing or cannot be set, the RuntimeException ends
        // the app.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public BaseFragment getFragment(String className) {
        return mActivity.getFragment(className);
    }

    @Override
    public void handlerReceiveData(byte[] socketByte, int socketDataSize) {

    }

    @Override
    public void handleServerReceiveMsg(Pkg pkg) {

    }

    @Override
    public void handleServerErroMsg(Pkg pkg) {
        // Errors for CMD_SEND_TICK are ignored and produce no toast.
        if (pkg.cmd == ServiceProtocalParam.CMD_SEND_TICK) {
            return;
        }
        // The body is expected to be a JSON object whose "error" value is parsed again as JSON for
        // its "desc". getString also turns a nested object into text, so {"error":{"desc":"x"}}
        // and {"error":"{\"desc\":\"x\"}"} both toast x. A body that does not parse only prints a
        // stack trace.
        try {
            String body = pkg.getStr(1);
            String errObj = new JSONObject(body).getString("error");
            String errStr = new JSONObject(errObj).getString("desc");
            ThreadExecutor.showToast(errStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isServiceConnected() {
        return ClientServerConnect.getInstance().isServiceConnected();
    }

    public boolean isCarConnected() {
        return ClientSocket.getInstance().isConnected();
    }

    @Override
    public void onMeassage(int action, Object data) {

    }

    public void clear(BaseFragment fragment) {
        mActivity.clear(fragment);
    }
}
