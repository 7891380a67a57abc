/*
 * Shows the installed client version and the connected device's firmware version, and asks
 * UpdateManager whether newer versions exist. It also offers upgrades, sign-out and a hidden
 * server-address editor. onResume requests car base info over the socket and starts a client
 * check; the GET_CARBASEINFO reply fills baseCarInfo and starts the device check. UpdateManager
 * answers through versionStateListener, which stores clientRemoteVersion or deviceRemoteVersion
 * and posts view changes. onClick then acts on those stored answers: a known remote version opens
 * showUpdateContentDialog, and a missing one starts a fresh check. Holding the
 * id_change_service_ip view for five seconds opens showIpChangeView.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.carcontrol.R;
import com.yh.carcontrol.application.AppManager;
import com.yh.carcontrol.model.data.BaseCarInfo;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.network.ClientSocketConnectManager;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.update.UpdateManager;
import com.yh.carcontrol.utils.APKInfo;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.IPEditView;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.executor.ThreadExecutor;
import com.yh.library.utils.RemoteVersion;
import com.yh.library.utils.TimeTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 显示软件更新界面
 */
public class UpdateFragment extends BaseFragment {
    private RelativeLayout updateClientLayout;
    private RelativeLayout updateDeviceLayout;
    private TextView tvClientVersion;
    private TextView tvDeviceVersion;
    private TextView clientVersionState;
    private TextView deviceVersionState;
    private Button logOutBtn;
    /**
     * Null while disconnected or before the base-info reply; the device click path and
     * updateDeviceVersionState both need it set.
     */
    private BaseCarInfo baseCarInfo;
    UpdateManager updateManager;

    /**
     * Starts as an empty RemoteVersion rather than null; onClick treats a version uuid of 0 the
     * same as no answer and checks again.
     */
    private RemoteVersion clientRemoteVersion = new RemoteVersion();
    private String clientVersion;
    /**
     * Starts null, so a device row click before any answer starts a check instead of opening a
     * dialog.
     */
    private RemoteVersion deviceRemoteVersion;
    /**
     * Kept in a field so that the IP change callback can dismiss the dialog it belongs to.
     */
    MyAlertDialog ipchangedialog;
    /**
     * 切换IP的操作
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing starts a 5000 ms timer named change_service_ip and releasing cancels it, so
            // only a hold of at least five seconds opens the editor.
            if (R.id.id_change_service_ip == v.getId()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        TimeTask.start("change_service_ip",5000, new TimeTask.OnTimeOutListener() {
                            @Override
                            public void onTimeOut() {
                                // The timeout callback is moved onto the UI thread before the
                                // dialog is built.
                                ThreadExecutor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showIpChangeView();
                                    }
                                });
                            }
                        });
                        break;

                    case MotionEvent.ACTION_UP:
                        TimeTask.cancal("change_service_ip");
                        break;

                }
            }
            // Returns false so the touch still goes on to the view's own handling.
            return false;
        }
    };

    @Override
    protected void mInit() {
        super.mInit();
        mRootView.findViewById(R.id.id_back).setOnClickListener(this);
        updateClientLayout = (RelativeLayout) mRootView.findViewById(R.id.id_update_app);
        updateClientLayout.setOnClickListener(this);
        updateDeviceLayout = (RelativeLayout) mRootView.findViewById(R.id.id_update_device);
        updateDeviceLayout.setOnClickListener(this);
        tvClientVersion = (TextView) mRootView.findViewById(R.id.client_version);
        tvDeviceVersion = (TextView) mRootView.findViewById(R.id.device_version);
        clientVersionState = (TextView) mRootView.findViewById(R.id.client_version_state);
        deviceVersionState = (TextView) mRootView.findViewById(R.id.device_version_state);
        logOutBtn = (Button) mRootView.findViewById(R.id.log_off_btn);
        logOutBtn.setOnClickListener(this);
        mRootView.findViewById(R.id.id_change_service_ip).setOnTouchListener(touchListener);
        updateManager = UpdateManager.getInstance(mActivity);
        // Registered through a static setter on UpdateManager, so version answers reach this
        // fragment's listener.
        UpdateManager.setIOnVersionStateListener(versionStateListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_back:
                onBackPressed();
                break;

            case R.id.id_update_app:
                // Null after onDestroy; both this case and a uuid of 0 start a new check. When the
                // installed client is already current, updateClientVersionState turns off clicks
                // on this row.
                if (clientRemoteVersion == null) {
                    updateManager.checkClientVersion();//检查客户端版本
                } else {
                    if (clientRemoteVersion.getVersionUuid() != 0) {
                        showUpdateContentDialog(clientRemoteVersion, false);
                    } else {
                        updateManager.checkClientVersion();//检查客户端版本
                    }
                }

                break;

            case R.id.id_update_device:
                // Any missing piece means no dialog. The user gets a not-connected toast, or a
                // device check starts when the socket is up, and the click ends there.
                if (baseCarInfo == null || baseCarInfo.netWork == null || deviceRemoteVersion == null) {
                    if ((!ClientSocket.getInstance().isConnected())) {
                        Toast.makeText(mActivity, R.string.not_connect_device, Toast.LENGTH_SHORT).show();
                    } else {
                        updateManager.checkDeviceVersion();//检查设备固件版本
                    }
                    return;
                }
                // netWork "1" opens the firmware dialog and "0" asks the user to set up the device
                // network; any other value does nothing.
                if (baseCarInfo.netWork.equals("1")) {//进入固件升级
                    showUpdateContentDialog(deviceRemoteVersion, true);
                } else if (baseCarInfo.netWork.equals("0")) {//连接外网提示
                    showConnectWifWarnDialog();
                }

                break;

            case R.id.log_off_btn:
                showLogOutWarnDialog();
                break;
        }
    }


    /**
     * 显示连接wifi提醒的对话框
     */
    private void showConnectWifWarnDialog() {
        // Dialog size comes from dimension resources. The right button opens SetUpDeviceNetWork
        // with its ACTION_UPDATE intent.
        final MyAlertDialog dialog = new MyAlertDialog(mActivity);
        float w = mActivity.getResources().getDimension(R.dimen.dialog_width);
        float h = mActivity.getResources().getDimension(R.dimen.dialog_height_5);
        dialog.builder(w, h);
        dialog.setTitle(mActivity.getResources().getString(R.string.not_connect_network));
        dialog.setMessage(mActivity.getResources().getString(R.string.connet_network_warn));
        dialog.setRightButton(mActivity.getResources().getString(R.string.setup_device_network), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(SetUpDeviceNetWork.class.getName(), new Intent(SetUpDeviceNetWork.ACTION_UPDATE));
                dialog.setDialogDismiss();
            }
        });
        dialog.setLeftButton(mActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setDialogDismiss();
            }
        });
        dialog.show();
    }

    private void showLogOutWarnDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(mActivity);
        // The dialog shows the saved phone number so the user sees which account will be signed
        // out; tapping outside does not close it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_send_address, null);
        TextView qustionText = (TextView) view.findViewById(R.id.question_send);
        TextView phoneTextView = (TextView) view.findViewById(R.id.id_send_phone);
        qustionText.setTextColor(mActivity.getResources().getColor(R.color.color_gray_6));
        phoneTextView.setTextColor(mActivity.getResources().getColor(R.color.text_blue));
        qustionText.setText(R.string.sure_quit_phone);
        phoneTextView.setText(Utils.getUtilsInstance().getPhoneNum(mActivity));
        dialog.builder();
        dialog.setView(view);
        dialog.setTitle(mActivity.getResources().getString(R.string.log_out));
        dialog.setLeftButton(mActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setDialogDismiss();
            }
        });
        dialog.setRightButton(mActivity.getResources().getString(R.string.quit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setDialogDismiss();
                // The dialog is dismissed before exitCurrentID, which replaces this fragment.
                exitCurrentID();
            }
        });
        dialog.setCanceledOnTouchOutSide(false);
        dialog.show(R.dimen.dialog_width, R.dimen.dialog_height_180);
    }

    /**
     * Clears the signed-in state in this order: record database closed, saved phone number
     * blanked, AppManager.initAVOSCloudChannel called, visit type reset to 0, stored BLE MAC
     * blanked and the BLE link dropped. The server client is then reopened, the activity cleared,
     * and the user sent to VertifyPhoneNumFragment.
     */
    private void exitCurrentID() {
        RecordDataBaseHelper.getInstance().close();
        String phoneNumber = "";
        Utils.getUtilsInstance().savaPhoneNum(mActivity, phoneNumber);
        AppManager.initAVOSCloudChannel(mActivity);
        Utils.getUtilsInstance().saveVisitType(mActivity, 0);
        ClientSocketConnectManager.getInstance().writeBleMac(mActivity, "");
        ClientSocketConnectManager.getInstance().disConnectBle();
        ClientServerConnect.getInstance().reopenClient();
        mActivity.clear();
        changeFragmentAndExit(VertifyPhoneNumFragment.class.getName());
    }

    @Override
    public boolean onBackPressed() {
        // Goes to IWantToGoFragment with the com.yh.showloaction action and shows the menu;
        // returning true marks the back press as handled.
        Intent intent = new Intent();
        intent.setAction("com.yh.showloaction");
        changeFragment(IWantToGoFragment.class.getName(), intent);
        mActivity.showMenu();
        return true;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.main_fragment;
    }

    @Override
    protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_update, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicks are turned back on at every resume; a later device answer may turn them off
        // again.
        updateDeviceLayout.setClickable(true);
        if (!ClientSocket.getInstance().isConnected()) {
            // Disconnected: old car info is dropped so the device click path starts again with a
            // connection check.
            baseCarInfo = null;

            tvDeviceVersion.setText(R.string.not_connect);
            deviceVersionState.setVisibility(View.GONE);
        } else {
            // The reply comes back through handlerReceiveData as GET_CARBASEINFO.
            DataPacketEventUtil.sendGetCarBaseInfo();
        }

        String version = APKInfo.getAPKVersionString(mActivity, "com.yh.carcontrol");
        // The full version string is displayed, while the shortened form from getSimpleVersion is
        // kept in clientVersion.
        clientVersion = APKInfo.getSimpleVersion(version);
        tvClientVersion.setText(String.format(mActivity.getResources().getString(R.string.client_version), version));
        // Runs on every resume, so the client state label is refreshed each time the screen is
        // shown.
        updateManager.checkClientVersion();//检查客户端版本
    }

    @Override
    public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
        DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
        switch (dataPacket.getActionId()) {

            // Car base info arrives as UTF-16LE JSON. The device version check asks for the
            // hardware id saved here, and its result is shown only once baseCarInfo is set.
            case ProtocolParam.GET_CARBASEINFO:
                try {
                    String carInfoString = new String(dataPacket.getActionData(), "UTF-16LE");
                    baseCarInfo = JSONTools.getJsonToolsInstance().getBaseCarInfo(carInfoString);
                    if (baseCarInfo != null) {
                        Utils.getUtilsInstance().saveHardWareID(mActivity, baseCarInfo.hardWareId);
                        updateManager.checkDeviceVersion();
                        ThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted because the packet handler may run off the UI thread; the
                                // runnable reads baseCarInfo when it runs.
                                tvDeviceVersion.setText(baseCarInfo.versionName);
                            }
                        });
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    UpdateManager.IOnVersionStateListener versionStateListener = new UpdateManager.IOnVersionStateListener() {
        @Override
        public void updateClientVersionState(RemoteVersion remoteVersion) {
            // Callbacks may arrive off the UI thread. Fields are set here, and views are changed
            // only inside the posted runnable, which reads this answer: onDestroy may have cleared
            // the field by the time it runs.
            clientRemoteVersion = remoteVersion;
            ThreadExecutor.post(new Runnable() {

                @Override
                public void run() {
                    // Compares the remote uuid with the installed version code. With installed 12,
                    // remote 13 shows find_new_version and stays clickable; remote 12 shows
                    // is_new_version and turns clicks off. A uuid of 0 hides the label and leaves
                    // the row clickable for a retry.
                    int versionCode = APKInfo.getInstallAPKVersionCode(mActivity, "com.yh.carcontrol");
                    int remoteVersionUUID = remoteVersion.getVersionUuid();
                    if (remoteVersionUUID == 0) {
                        updateClientLayout.setClickable(true);
                        clientVersionState.setVisibility(View.GONE);
                    } else {
                        clientVersionState.setVisibility(View.VISIBLE);
                        if (remoteVersionUUID > versionCode) {
                            clientVersionState.setText(R.string.find_new_version);
                            updateClientLayout.setClickable(true);
                        } else {
                            clientVersionState.setText(R.string.is_new_version);
                            updateClientLayout.setClickable(false);
                        }
                    }
                }
            });
        }

        @Override
        public void updateDeviceVersionState(RemoteVersion remoteVersion) {
            deviceRemoteVersion = remoteVersion;
            ThreadExecutor.post(new Runnable() {

                @Override
                public void run() {
                    // Does nothing until both the car info and the remote answer are present, so
                    // the label stays hidden until both arrive, whichever comes first.
                    if (baseCarInfo != null && deviceRemoteVersion != null) {
                        int deviceVerisonCode = 0;
                        deviceVersionState.setVisibility(View.VISIBLE);
                        // A missing device version code counts as 0, so any remote uuid above 0 is
                        // reported as new. For example, "105" against a remote 106 shows
                        // find_new_version.
                        if (baseCarInfo.versonCode != null) {
                            deviceVerisonCode = Integer.parseInt(baseCarInfo.versonCode);
                        }
                        if (deviceRemoteVersion.getVersionUuid() > deviceVerisonCode) {
                            updateDeviceLayout.setClickable(true);
                            deviceVersionState.setText(R.string.find_new_version);

                        } else {
                            updateDeviceLayout.setClickable(false);
                            deviceVersionState.setText(R.string.is_new_version);
                        }
                    }
                }
            });
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both answers means the next client-row click starts a fresh check instead of
        // reusing stale data.
        clientRemoteVersion = null;
        deviceRemoteVersion = null;
    }

    /**
     * 显示更新内容对话框
     */
    private void showUpdateContentDialog(final RemoteVersion remoteVersion, final boolean updateDevice) {
        // Fills the version name, the package size formatted through the pkg_size string and the
        // update notes. Tapping outside does not close it.
        final MyAlertDialog dialog = new MyAlertDialog(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.version_update, null);
        TextView versionNameTextView = (TextView) view.findViewById(R.id.version_name);
        TextView versionSizeTextView = (TextView) view.findViewById(R.id.version_pkg_size);
        TextView updateContentTextView = (TextView) view.findViewById(R.id.update_content);
        versionNameTextView.setText(remoteVersion.getVersion());
        String pkgSize = String.valueOf(remoteVersion.getSize());
        versionSizeTextView.setText(String.format(mActivity.getResources().getString(R.string.pkg_size), pkgSize));
        updateContentTextView.setText(remoteVersion.getUpdateContent());
        dialog.builder();
        dialog.setView(view);
        dialog.setTitle(mActivity.getResources().getString(R.string.version_update));
        dialog.setLeftButton(mActivity.getResources().getString(R.string.not_upgrade), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setDialogDismiss();
            }
        });
        dialog.setRightButton(mActivity.getResources().getString(R.string.upgrade_now), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device upgrade is started by sending a packet to the device; a client upgrade
                // goes to UpdateManager's download dialog with this same RemoteVersion.
                if (updateDevice) {
                    dialog.setDialogDismiss();
                    DataPacketEventUtil.sendSetUpdate();
                } else {
                    dialog.setDialogDismiss();
                    updateManager.showDownLoadDialog(remoteVersion);

                }
            }
        });
        dialog.setCanceledOnTouchOutSide(false);
        dialog.show(R.dimen.dialog_width, R.dimen.dialog_height_7);
    }

    //ip切换的view
    private void showIpChangeView() {
        // A new dialog is built on every call and replaces the field, so the callback dismisses
        // the latest one.
        ipchangedialog = new MyAlertDialog(mActivity);
        ipchangedialog.builder();
        IPEditView ipEditView = new IPEditView(mActivity);
        ipEditView.setOnIpChangeListener(new IPEditView.OnIpChangeListener() {
            @Override
            public void onIpChange(String carserver, int carport, String phoneserver, int phoneport) {
                try {
                    // The car-side address is written to the device socket. If this fails, the
                    // error is only printed, and the phone-side address below is still saved and
                    // applied.
                    DataPacket.setServiceIp(ClientSocket.getInstance().getSocket(),carserver,carport);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Utils.getUtilsInstance().saveServerURL(mActivity,phoneserver);
                Utils.getUtilsInstance().saveServerPort(mActivity,phoneport);
                // Reinitialized after both the saved URL and the port are written, so the server
                // connection reads the new values.
                ClientServerConnect.getInstance().reinitServer();
                if (ipchangedialog!=null){
                    ipchangedialog.setDialogDismiss();
                }
                ThreadExecutor.showToast(String.format("服务器地址已改变 %s:%s", phoneserver, phoneport));

            }
        });
        ipchangedialog.setContentView(ipEditView);
        ipchangedialog.show();
    }
}
