/*
 * Lets the user pick a Wi-Fi network for the connected device to join, by sending requests through
 * DataPacketEventUtil and handling the device's replies in handlerReceiveData. onResume shows a
 * progress dialog and asks for both the network list and the network the device is on. Each reply
 * is decoded as UTF-16LE JSON, and the work that touches views is posted with ThreadExecutor.post.
 * Tapping a row sends a join request, after a password dialog if the network is locked. Tapping
 * the header row offers to disconnect. updateUi moves the joined network between the list and the
 * header, using isDevWifiConnected, connectingWifiInfo and connectedWifiInfo, which the replies,
 * timeouts and clicks all write.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.DeviceWifiInfo;
import com.yh.carcontrol.network.wifi.WifiUtil;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：设备联网
 */
public class SetUpDeviceNetWork extends BaseFragment {
    /**
     * onClick compares these against the action delivered to onNewIntent to choose the fragment
     * the back button returns to; any other action makes back do nothing.
     */
    public static String ACTION_DEV = "com.yh.setupdev";
    public static String ACTION_UPDATE = "com.yh.update";

    private ListView netWorkListView;
    private NetWorkAdapter netWorkAdapter;
    private ArrayList<DeviceWifiInfo> wifiInfos = new ArrayList<>();

    private RelativeLayout connectedWifiLayout;
    private TextView connectedWifiNameTv;
    private ImageView connectedLockImg, connectedLevelImg;

    private MyAlertDialog dialog;
    /**
     * connectingWifiInfo is the network last tapped or last reported as joined; connectedWifiInfo
     * is the one updateUi currently shows in the header, or null when the header is hidden.
     */
    private DeviceWifiInfo connectingWifiInfo = null,
            connectedWifiInfo = null;

    /**
     * Set from the tapped row and used in the success message of the SET_WIFI reply.
     */
    private String connectWifiName = "";
    /**
     * Written by the GET_CONNECTWIFI, SET_WIFI and disconnect replies and by the connect timeout;
     * updateUi branches on it.
     */
    private boolean isDevWifiConnected = false;// 判断wifi是否已连接
    private String action = "";
    /**
     * Reset to false when a connect progress dialog starts and set true once a SET_WIFI reply is
     * handled, so the timeout reports failure only when no reply came.
     */
    private boolean isGetConnectedResult = false;
    /**
     * True while fetching the list (onResume), false once a join request is sent; it picks both
     * the progress message and what the timeout does.
     */
    private boolean isGettingWifiList = true;

    @Override
    protected void mInit() {
        mRootView.findViewById(R.id.id_back).setOnClickListener(this);

        connectedWifiLayout = (RelativeLayout) mRootView.findViewById(R.id.id_connected_wifi);
        connectedWifiLayout.setOnClickListener(this);
        connectedWifiNameTv = (TextView) mRootView.findViewById(R.id.connected_ssidTv);
        connectedLockImg = (ImageView) mRootView.findViewById(R.id.connected_lockIv);
        connectedLevelImg = (ImageView) mRootView.findViewById(R.id.connected_wifiImage);

        netWorkListView = (ListView) mRootView.findViewById(R.id.network_list);
        netWorkAdapter = new NetWorkAdapter();
        netWorkListView.setAdapter(netWorkAdapter);
        netWorkListView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            // Reads the adapter's own list because updateUi may have added or removed the joined
            // network, so positions only match the rows shown there.
            wifiInfos = netWorkAdapter.getWifiResults();
            DeviceWifiInfo deviceWifiInfo = wifiInfos.get(position);

            connectingWifiInfo = deviceWifiInfo;
            connectWifiName = deviceWifiInfo.wifiSSID;
            //判断该wifi是否是加密的
            if (WifiUtil.isHasPwd(deviceWifiInfo.lock)) {
                showEditPasswordDialog(deviceWifiInfo.wifiSSID);
            } else {
                // Open network: no password is asked, and the join request carries an empty
                // password while the progress dialog shows the connecting text.
                isGettingWifiList = false;
                showProgressDialog();
                DataPacketEventUtil.sendSetWifi(JSONTools.getJsonToolsInstance().getConnectJsonString(connectWifiName, ""));
            }
        }
    };

    /**
     * Fills the header from connectingWifiInfo, which updateUi has just copied into
     * connectedWifiInfo. The icon follows WifiUtil.getSignalLevel: 3 or more gives wifi3, 2 gives
     * wifi2, anything lower gives wifi1; for example a level of 2 shows wifi2.
     */
    private void showConnectedWifiInfo() {
        if (connectingWifiInfo != null) {
            connectedWifiNameTv.setText(connectingWifiInfo.wifiSSID);
            if (WifiUtil.isHasPwd(connectingWifiInfo.lock)) {
                connectedLockImg.setVisibility(View.VISIBLE);
            } else {
                connectedLockImg.setVisibility(View.GONE);
            }
            int level = WifiUtil.getSignalLevel(connectingWifiInfo.level);
            if (level >= 3) {
                connectedLevelImg.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.wifi3));
            } else if (level >= 2) {
                connectedLevelImg.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.wifi2));
            } else {
                connectedLevelImg.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.wifi1));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                if (action.equals(ACTION_DEV)) {
                    changeFragment(DevManagerFragment.class.getName());
                } else if (action.equals(ACTION_UPDATE)) {
                    changeFragment(UpdateFragment.class.getName());
                }
                break;
            case R.id.id_connected_wifi:
                showDisconnectDialog();
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        action = intent.getAction();
    }

    /**
     * Asks before disconnecting, naming the SSID in connectingWifiInfo. OK only sends the command;
     * the header changes when the SET_WIFI_DISCONNECT reply arrives. The local dialog hides the
     * field, so the password dialog's guard is not touched.
     */
    private void showDisconnectDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(mActivity);
        float w = mActivity.getResources().getDimension(R.dimen.dialog_width);
        float h = mActivity.getResources().getDimension(R.dimen.dialog_height_2);
        dialog.builder(w, h);
        dialog.setTitle(mActivity.getResources().getString(R.string.disconnect_wifi));
        String msg = String.format(mActivity.getResources().getString(R.string.cut_wifi_connect), connectingWifiInfo.wifiSSID);
        dialog.setMessage(msg);
        dialog.setRightButton(mActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送蓝牙指令，让设备端断开wifi
                DataPacketEventUtil.sendSetWifiDisconnect();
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

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches the list and the joined network under one progress dialog in list
        // mode; the GET_WIFI reply cancels it.
        isGettingWifiList = true;
        showProgressDialog();
        DataPacketEventUtil.sendGetWifi();
        DataPacketEventUtil.sendGetConnectWifi();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list and hides the header, and cancels the progress dialog by its shared
        // tag.
        connectedWifiLayout.setVisibility(View.GONE);
        wifiInfos.clear();
        netWorkAdapter.setWifiResults(wifiInfos);
        TaskProgressDialog.cancel("setupnetwork");
    }

    private void showEditPasswordDialog(final String wifiName) {
        // The guard stops a second password dialog from stacking. The field goes back to null as
        // either button closes the dialog.
        if (dialog == null) {
            // This local hides the field of the same name; the field keeps the value set when the
            // row was tapped.
            final String connectWifiName = wifiName;
            dialog = new MyAlertDialog(mActivity);
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View view = inflater.inflate(R.layout.dialog_input_wifi_password, null);

            TextView wifiNameTextView = (TextView) view.findViewById(R.id.text_input_wifi_password);
            final EditText editPassword = (EditText) view.findViewById(R.id.edittext_wifi_password);
            String text = String.format(mActivity.getResources().getString(R.string.please_input_password), connectWifiName);
            wifiNameTextView.setText(text);

            dialog.builder();
            dialog.setView(view);
            // Here the left button confirms, unlike the other dialogs in this class, where the
            // right button confirms.
            dialog.setLeftButton(mActivity.getResources().getString(R.string.ok), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String editString = editPassword.getText().toString();
                    // An empty password is refused with a toast; this button closes the dialog anyway.
                    if (TextUtils.isEmpty(editString)) {
                        Toast.makeText(mActivity, "请输入密码!", Toast.LENGTH_SHORT).show();
                        dialog = null;
                    } else {
                        // The join request carries the SSID and the typed password in the JSON
                        // built by getConnectJsonString.
                        String connectWifiJson = JSONTools.getJsonToolsInstance().getConnectJsonString(connectWifiName, editString);
                        Log.e("发送到设备端连接WiFi：%s", connectWifiName);
                        DataPacketEventUtil.sendSetWifi(connectWifiJson);

                        dialog.setDialogDismiss();
                        dialog = null;
                        // Switches the progress dialog to connect mode; showProgressDialog also
                        // clears isGetConnectedResult so that the 15 s timeout can report a failed
                        // join.
                        isGettingWifiList = false;
                        showProgressDialog();
                    }
                }
            });
            dialog.setRightButton(mActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.setDialogDismiss();
                    dialog = null;
                }

            });
            dialog.setCanceledOnTouchOutSide(false);
            // Unlike the other dialogs here, the size is passed as dimension resource ids rather
            // than as resolved pixel values.
            dialog.show(R.dimen.dialog_width, R.dimen.dialog_height_180);
        }
    }

    @Override
    protected View onInflate(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setup_device_network, container, false);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.main_fragment;
    }

    /**
     * Dispatches on the packet's action id. Every payload is decoded as UTF-16LE; if decoding
     * throws, the string stays empty and the parsing goes on.
     */
    @Override
    public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
        DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
        switch (dataPacket.getActionId()) {
            case ProtocolParam.GET_WIFI: //得到WiFi列表信息
                String wifiInsoJson = "";
                try {
                    wifiInsoJson = new String(dataPacket.getActionData(), "UTF-16LE");
                    Log.e("GET_WIFI result：%s", wifiInsoJson);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // Replacing wifiInfos matters to the timeout listener: a non-empty list stops the
                // failed-fetch toast.
                wifiInfos = JSONTools.getJsonToolsInstance().getWifiInfoList(wifiInsoJson);
                ThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // setWifiResults restores the full list, so updateUi runs afterwards to
                        // remove the joined network from it again and refresh the header.
                        TaskProgressDialog.cancel("setupnetwork");
                        netWorkAdapter.setWifiResults(wifiInfos);
                        updateUi();
                    }
                });
                break;
            case ProtocolParam.SET_WIFI://连接到指定的WiFi, 返回值：0:连接WiFi失败，1:连接WiFi成功
                // The progress dialog closes as soon as the reply arrives. resultcode "0" shows
                // the device's msg and marks the device as not joined; "1" shows the success text
                // with connectWifiName and marks it as joined; any other code shows an empty
                // dialog and leaves the flag alone. A missing key throws JSONException, and then
                // no dialog appears.
                TaskProgressDialog.cancel("setupnetwork");
                try {
                    String resultJson = new String(dataPacket.getActionData(), "UTF-16LE");
                    ThreadExecutor.post(new ArgsRunnable(resultJson) {
                        @Override
                        public void run() {
                            String resultJson = (String) getArgs(0);
                            String resultMsg = "";
                            // Set before parsing, so a late timeout will not also show "connection
                            // timed out".
                            isGetConnectedResult = true;
                            try {
                                Log.e("SET_WIFI result：%s", resultJson);
                                JSONObject jsonObject = new JSONObject(resultJson);
                                String resultCodeStr = jsonObject.getString("resultcode");
                                if (resultCodeStr.equals("0")) {
                                    String errorMsg = jsonObject.getString("msg");
                                    resultMsg = errorMsg;
                                    isDevWifiConnected = false;
                                } else if (resultCodeStr.equals("1")) {
                                    resultMsg = String.format(mActivity.getResources().getString(R.string.connect_device_wifi_success),
                                            connectWifiName);
                                    isDevWifiConnected = true;
                                }
                                showConnectResultDialog(resultMsg);
                                updateUi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                break;
            case ProtocolParam.GET_CONNECTWIFI://获取当前连接的硬件WiFi
                String connectedWifisoJson = "";
                // A reply of exactly "{}" means the device is on no network; the flag then stays
                // false but no UI refresh is posted. Otherwise the reported network replaces
                // connectingWifiInfo and updateUi moves it into the header.
                isDevWifiConnected = false;
                try {
                    connectedWifisoJson = new String(dataPacket.getActionData(), "UTF-16LE");
                    Log.e("GET_CONNECTWIFI result：%s", connectedWifisoJson);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                if (!connectedWifisoJson.equals("{}")) {
                    isDevWifiConnected = true;
                    connectingWifiInfo = JSONTools.getJsonToolsInstance().getWifiInfo(connectedWifisoJson);
                    ThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            updateUi();
                        }
                    });
                }
                break;
            case ProtocolParam.SET_WIFI_DISCONNECT:
                try {
                    // The payload is only logged; any reply counts as disconnected, so updateUi
                    // puts the network back in the list and hides the header.
                    String disconnectStr = new String(dataPacket.getActionData(), "UTF-16LE");
                    Log.e("SET_WIFI_DISCONNECT : %s", disconnectStr);
                    ThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            isDevWifiConnected = false;
                            updateUi();
                        }
                    });
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Not cancelable, so only the Close button dismisses it.
     */
    private void showConnectResultDialog(String msg) {
        final MyAlertDialog myAlertDialog = new MyAlertDialog(mActivity);
        float w = mActivity.getResources().getDimension(R.dimen.dialog_width1);
        float h = mActivity.getResources().getDimension(R.dimen.dialog_height_4);
        myAlertDialog.builder(w, h);
        myAlertDialog.setMessage(msg);
        myAlertDialog.setCancelable(false);
        myAlertDialog.setRightButton(mActivity.getResources().getString(R.string.close), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                myAlertDialog.setDialogDismiss();
            }

        });
        myAlertDialog.show();
    }

    /**
     * When joined, the previously shown network (if any) is appended back to the list, every row
     * with the new network's SSID is removed, and the new one goes to the header. For example,
     * joined to A and then B is reported: A is appended, the B rows are dropped, and the header
     * shows B. When not joined, a previously shown network is appended to the end and the header
     * is hidden; with none shown, only the list is refreshed.
     */
    private void updateUi() {
        if (isDevWifiConnected) {
            if (connectedWifiInfo != null) {
                netWorkAdapter.addDeviceWifi(connectedWifiInfo);
            }
            netWorkAdapter.removeDeviceWifi(connectingWifiInfo);
            connectedWifiInfo = connectingWifiInfo;
            connectedWifiLayout.setVisibility(View.VISIBLE);
            showConnectedWifiInfo();
        } else {
            if (connectedWifiInfo != null) {
                netWorkAdapter.addDeviceWifi(connectedWifiInfo);
                connectedWifiLayout.setVisibility(View.GONE);
                connectedWifiInfo = null;
            }
        }
        netWorkAdapter.notifyDataSetChanged();
    }

    /**
     * All progress dialogs share the tag "setupnetwork", which is how the reply handlers and
     * onDestroy cancel them. After 15000 ms in list mode, a toast appears only if wifiInfos is
     * still empty; in connect mode, sendMessage reports a timeout unless a SET_WIFI reply has
     * already arrived.
     */
    private void showProgressDialog() {
        //超时时间15s
        TaskProgressDialog dialog = TaskProgressDialog.create(mActivity, "setupnetwork");
        if (isGettingWifiList) {
            dialog.setMessage("正在获取列表,请稍后...");
        } else {
            dialog.setMessage("正在连接,请稍后...");
            isGetConnectedResult = false;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTimeOut(15 * 1000);
        dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                if (isGettingWifiList) {
                    if (!(wifiInfos.size() > 0)) {
                        ThreadExecutor.showToast("获取车机WiFi列表失败！");
                    }
                } else if (!isGetConnectedResult) {
                    sendMessage("连接超时!");
                }
            }
        });
        dialog.show();
    }

    /**
     * Posted so that the dialog and the list change happen through ThreadExecutor; marking the
     * device as not joined makes updateUi restore any network shown in the header to the list.
     */
    private void sendMessage(final String result) {
        ThreadExecutor.post(new ArgsRunnable(result) {
            @Override
            public void run() {
                showConnectResultDialog((String) getArgs(0));
                isDevWifiConnected = false;
                updateUi();
            }
        });
    }

    @Override
    public void onConnectChange(Socket socket, boolean isConnect) {
        super.onConnectChange(socket, isConnect);
        // When the link drops, this fragment is left for IWantToGoFragment with the
        // "com.yh.showloaction" action, and the menu is shown again.
        if (!isConnect) {
            ThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    ThreadExecutor.showToast("蓝牙连接已断开!");
                    Intent intent = new Intent();
                    intent.setAction("com.yh.showloaction");
                    changeFragment(IWantToGoFragment.class.getName(), intent);
                    mActivity.showMenu();
                }
            });
        }
    }

    /**
     * Keeps its own list: setWifiResults empties it and copies in the caller's elements.
     * addDeviceWifi and removeDeviceWifi each notify the view, so the list updates at once.
     */
    class NetWorkAdapter extends BaseAdapter {
        private ArrayList<DeviceWifiInfo> deviceWifiInfos = new ArrayList<DeviceWifiInfo>();
        LayoutInflater inflater;

        public NetWorkAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }

        public ArrayList<DeviceWifiInfo> getWifiResults() {
            return deviceWifiInfos;
        }

        public void setWifiResults(ArrayList<DeviceWifiInfo> wifiInfos) {
            deviceWifiInfos.clear();
            deviceWifiInfos.addAll(wifiInfos);
            notifyDataSetChanged();
        }

        public void addDeviceWifi(DeviceWifiInfo device) {
            deviceWifiInfos.add(device);
            notifyDataSetChanged();
        }

        /**
         * Removes every row whose SSID matches; i-- steps back so the element that shifts into the
         * freed slot is also checked. For example, removing B from [A,B,B,C] deletes index 1 twice
         * and leaves [A,C]. A null argument only triggers a refresh.
         */
        public void removeDeviceWifi(DeviceWifiInfo device) {
            if (device != null) {
                for (int i = 0; i < getCount(); i++) {
                    if (deviceWifiInfos.get(i).wifiSSID.equals(device.wifiSSID)) {
                        deviceWifiInfos.remove(i);
                        i--;
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return deviceWifiInfos == null ? 0 : deviceWifiInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceWifiInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever a row is added or removed above.
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder stored in the view's tag. If getSignalLevel
         * throws, level stays 0 and the row shows wifi1.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_wifi_list, null);
                viewHolder.ssidTv = (TextView) convertView.findViewById(R.id.ssidTv);
                viewHolder.lockIv = (ImageView) convertView.findViewById(R.id.lockIv);
                viewHolder.wifiImage = (ImageView) convertView.findViewById(R.id.wifiImage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DeviceWifiInfo wifiInfo = deviceWifiInfos.get(position);
            viewHolder.ssidTv.setText(wifiInfo.wifiSSID);
            if (WifiUtil.isHasPwd(wifiInfo.lock)) {
                viewHolder.lockIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockIv.setVisibility(View.GONE);
            }
            int level = 0;
            try {
                level = WifiUtil.getSignalLevel(wifiInfo.level);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (level >= 3) {
                viewHolder.wifiImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.wifi3));
            } else if (level >= 2) {
                viewHolder.wifiImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.wifi2));
            } else {
                viewHolder.wifiImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.wifi1));
            }
            return convertView;
        }

        class ViewHolder {
            TextView ssidTv, stateTv;
            ImageView lockIv, wifiImage;
        }
    }


}
