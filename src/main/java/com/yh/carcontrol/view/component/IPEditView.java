/*
 * A form with car server, car port, phone server and phone port fields. On OK it checks all four
 * entries and hands them to an OnIpChangeListener, with the ports parsed as ints. Invalid input
 * shows a toast instead. Valid input with no listener set does nothing.
 */
package com.yh.carcontrol.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yh.carcontrol.R;
import com.yh.executor.ThreadExecutor;

public class IPEditView extends LinearLayout implements View.OnClickListener{
    private EditText et_carserver = null;
    private EditText et_carport = null;
    private EditText et_phoneport = null;
    private EditText et_phoneserver = null;
    private Button btn_ok;

    private OnIpChangeListener onIpChangeListener;

    public IPEditView(Context context) {

        super(context);
        LayoutInflater.from(context).inflate(R.layout.bottom_swith_ip2, this);
        et_carserver = (EditText) findViewById(R.id.et_carserver);
        et_carport = (EditText) findViewById(R.id.et_carport);
        et_phoneport = (EditText) findViewById(R.id.et_phoneport);
        et_phoneserver = (EditText) findViewById(R.id.et_phoneserver);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every value is trimmed, so an entry of only spaces counts as empty and fails the check.
        String carserver = et_carserver.getText().toString().trim();
        String carport = et_carport.getText().toString().trim();
        String phoneserver = et_phoneserver.getText().toString().trim();
        String phoneport = et_phoneport.getText().toString().trim();

        // Both host and port pairs must pass. One bad field rejects the whole form, and the
        // listener is not called.
        if (checkInput(carserver, carport) && checkInput(phoneserver, phoneport)) {
            if (onIpChangeListener != null){
                try {
                    // Integer.valueOf runs again here on ports that checkInput already parsed, so
                    // the values passed are the same ones validated.
                    onIpChangeListener.onIpChange(carserver, Integer.valueOf(carport), phoneserver, Integer.valueOf(phoneport));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ThreadExecutor.showToast("地址输入有误!");
                }

            }
        } else {
            ThreadExecutor.showToast("地址输入有误!");
        }
    }

    /**
     * Accepts a non-empty server and a port string that Integer.valueOf parses. For example,
     * "8080" and "-1" pass, while "80a" and "99999999999" (beyond int range) fail. An empty port
     * fails without being parsed. The server text is checked only for being non-empty.
     */
    private boolean checkInput(String server, String port) {
        boolean isServerOk = !TextUtils.isEmpty(server);
        boolean isProtok = false;
        if (!TextUtils.isEmpty(port)) {
            try {
                Integer.valueOf(port);
                isProtok = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                isProtok = false;
            }
        }
        return isServerOk && isProtok;
    }

    public interface OnIpChangeListener {
        public void onIpChange(String carServer, int carPort, String phoneServer, int phonePort);
    }

    public OnIpChangeListener getOnIpChangeListener() {
        return onIpChangeListener;
    }

    public void setOnIpChangeListener(OnIpChangeListener onIpChangeListener) {
        this.onIpChangeListener = onIpChangeListener;
    }
}
