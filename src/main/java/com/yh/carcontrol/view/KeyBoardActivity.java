/*
 * Mirrors what the user types on the phone to the remote side. On each resume the activity raises
 * the soft keyboard, a TextWatcher sends the whole edit-box text after every change, and a key
 * listener turns Enter and Delete into separate sends. DataPacketEventUtil is told that input
 * starts in onCreate and ends in onDestroy. The close button and InputSoftListenView's
 * keyboard-hidden callback both go through onKeyBack, which hides the keyboard and finishes the
 * activity.
 */
package com.yh.carcontrol.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.view.component.InputSoftListenView;
import com.yh.library.utils.Tools;

public class KeyBoardActivity extends Activity implements View.OnClickListener {
    private RemoteEtOnKeyListener mRemoteOnKey;
    private InputSoftListenView msgLayout = null;
    private View msgParent;
    private EditText editMsg = null;
    String msg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);

        msgLayout = (InputSoftListenView) findViewById(R.id.id_msgLayout);
        msgParent = findViewById(R.id.id_msgLayout);
        findViewById(R.id.id_input_off).setOnClickListener(this);

        editMsg = (EditText) findViewById(R.id.id_EditMsg);
        editMsg.addTextChangedListener(textWatcher);
        // The listener is also kept in mRemoteOnKey; its rules for Enter and Delete depend on
        // whether the box is empty.
        editMsg.setOnKeyListener(mRemoteOnKey = new RemoteEtOnKeyListener());

        msgLayout.setOnInputSoftStateChange(new InputSoftListenView.OnInputSoftState() {

            @Override
            public void onState(boolean isShow) {
                // When the keyboard is shown, the layout becomes visible and takes focus. When it
                // is hidden, the layout goes away and onKeyBack closes the activity, so dismissing
                // the keyboard ends the input session.
                msgLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                if (isShow)
                    msgLayout.requestFocus();
                else
                    onKeyBack();
            }

        });

        msgLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch y, which MotionEvent gives relative to the touched view, is compared
                // with the layout's top edge. Returning true consumes every touch on the layout
                // whether or not the keyboard is hidden.
                if (event.getY() > msgParent.getTop()) {
                    hideKeyboard(v);
                }
                return true;
            }
        });

        // Paired with sendPhoneInputEnd in onDestroy, so the remote side sees one start and one
        // end per activity instance.
        DataPacketEventUtil.sendPhoneInputStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back after the activity returns from the
        // background.
        toggleKeyboard();
    }

    public void toggleKeyboard() {
        // 弹出输入法窗口主动请求焦点
        msgLayout.setVisibility(View.VISIBLE);
        if (msgLayout.getVisibility() == View.VISIBLE) {
            msgLayout.requestFocus();
        }
        Tools.toggleKeyboard(this);
    }

    public void hideKeyboard(View v) {
        msgLayout.setVisibility(View.INVISIBLE);
        Tools.hideKeyboard(v);
    }

    /**
     * The keyboard is hidden before finish() so it does not stay open over the previous screen.
     */
    private void onKeyBack() {
        hideKeyboard(msgLayout);
        finish();
    }

    String beforeText;
    String afterText;
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            afterText = s.toString();
            // beforeText is not assigned in this class, so while it is null, equals returns false
            // and every change is sent, including the empty string produced when Enter clears the
            // box.
            if (!afterText.equals(beforeText)) {
                msg = afterText;
                DataPacketEventUtil.sendRemoteInputString(msg);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watcher is detached before the end notice is sent, so no text send follows
        // sendPhoneInputEnd.
        editMsg.removeTextChangedListener(textWatcher);
        DataPacketEventUtil.sendPhoneInputEnd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_input_off:
            onKeyBack();
            break;
        default:
            break;
        }
    }

    class RemoteEtOnKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ishandle = true;
            // An empty box means Enter and Delete have no local text to act on, so they are
            // forwarded as a bare newline and a DEL key event. Only ACTION_UP sends, and ENTER's
            // ACTION_DOWN is consumed so it does not act twice. DEL's ACTION_DOWN falls through to
            // return false.
            if (editMsg.getText().toString().length() == 0) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        DataPacketEventUtil.sendRemoteInputString("\n");
                        return ishandle;
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return ishandle;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        DataPacketEventUtil.sendKeyEvent(KeyEvent.KEYCODE_DEL);
                        return ishandle;
                    }
                }
            } else {
                // With text present, Enter up sends the text with line breaks stripped and then
                // clears the box. For example, "ab" sends "ab", and the setText("") that follows
                // makes the watcher send "". The up event then reaches return false and is not
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        DataPacketEventUtil.sendRemoteInputString(editMsg
                                .getText().toString().replace("\n", ""));
                        editMsg.setText("");
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return ishandle;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
