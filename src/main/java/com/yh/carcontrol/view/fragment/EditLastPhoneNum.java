/*
 * Lets the user type the last four digits of a phone number and send them, while showing which
 * device the client socket manager reports as connected. A text watcher keeps lastFourPhoneNum in
 * step with the field and makes the connect button clickable only at exactly four characters. The
 * connect button sends that value through DataPacketEventUtil, and the other layout sends a
 * separate packet that takes no arguments. Connection changes update the status labels. Back
 * disconnects and switches to IWantToGoFragment.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.network.ClientSocketConnectManager;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;

public class EditLastPhoneNum extends BaseFragment{

    private EditText editLastPhone;

    private Button connectBtn;

    /**
     * Holds whatever text the watcher last saw in the edit field; the watcher's clickable state on
     * the connect button is the only length check before it is sent.
     */
    private String lastFourPhoneNum;

    private RelativeLayout showInDeviceLayout;

    private TextView connectStateTv;

    private TextView connectNameTv;


    /**
     * Cached singleton, read when a connection arrives to get the connected device's mac and name.
     */
    private ClientSocketConnectManager mConnectManager;
    @Override
    protected void mInit() {
        mRootView.findViewById(R.id.id_back).setOnClickListener(this);

        connectStateTv = (TextView) mRootView.findViewById(R.id.connect_state_tv);
        connectNameTv = (TextView) mRootView.findViewById(R.id.connect_name_tv);
        editLastPhone = (EditText) mRootView.findViewById(R.id.edit_input_phone);
        // Registered once per view and removed in onDestroyView, so a re-created view does not
        // stack watchers.
        editLastPhone.addTextChangedListener(textWatcher);
        connectBtn = (Button) mRootView.findViewById(R.id.btn_connect);
        connectBtn.setOnClickListener(this);
        showInDeviceLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_send_last_phone);
        showInDeviceLayout.setOnClickListener(this);

        mConnectManager = ClientSocketConnectManager.getInstance();
    }

    @Override
    protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_input_last_four_phone_num_fragment, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        case R.id.id_back:
            onBackPressed();
            break;
        case R.id.layout_send_last_phone:
            // Sends no digits; it does not depend on what was typed.
            DataPacketEventUtil. sendLastPone();
            break;
        case R.id.btn_connect:
            // The value is sent exactly as typed; it is reached only while the watcher has left
            // the button clickable with four characters.
            DataPacketEventUtil.sendLastFourPhneNum(lastFourPhoneNum);
            break;
        default:
            break ;
        }

    }

    @Override
    public boolean onBackPressed() {
        // Disconnects first, then switches fragments; returning true tells the caller the back
        // press was handled here.
        ClientSocketConnectManager.getInstance().disConnectBle();
        changeFragment(IWantToGoFragment.class.getName(), new Intent("com.yh.showloaction"));
        return true;
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void afterTextChanged(Editable editable) {
            // Example: typing "1234" gives length 4, so the button gets the selector background
            // and becomes clickable; deleting to "123" turns it gray and unclickable again.
            lastFourPhoneNum = editable.toString();
            if (lastFourPhoneNum.length() == 4){
                connectBtn.setBackgroundResource(R.drawable.commit_button_selector);
                connectBtn.setClickable(true);
            }else {
                connectBtn.setBackgroundResource(R.color.gray_btn);
                connectBtn.setClickable(false);
            }

        }
    };

    @Override
    public int getFragmentLayoutId() {
        return R.id.main_fragment;
    }

    @Override
    public void onConnectChange(final Socket socket, final boolean isConnect) {
        super.onConnectChange(socket, isConnect);
        // The socket and flag go into the ArgsRunnable and are read back inside run by index, in
        // the order they were passed.
        ThreadExecutor.post(new ArgsRunnable(socket, isConnect) {
            @Override
            public void run() {
                final Socket socket = (Socket) getArgs(0);
                boolean isConnect = (boolean) getArgs(1);
                // Labels switch to connected only when the socket is non-null, the flag is true
                // and both mac and name are known; if either is null, the labels stay as they
                // were.
                if(socket != null && isConnect){
                    final String mac = mConnectManager.getBleConnectedMac();
                    final String name = mConnectManager.getBleConnectedName();
                    if (mac != null && name != null) {
                        connectStateTv.setText(R.string.current_connet_bluetooth);
                        connectNameTv.setText(name);
                        connectNameTv.setVisibility(View.VISIBLE);
                    }
                }else {
                    connectStateTv.setText(R.string.current_none);
                    connectNameTv.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        editLastPhone.removeTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the field fires the watcher, so each resume starts with an empty entry and a
        // disabled connect button.
        editLastPhone.setText("");
    }
}
