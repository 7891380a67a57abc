/*
 * Form for adding a family member by name and mobile number. Two TextWatchers copy each field's
 * text into name and phoneNum and show or hide its clear button, and the phone watcher enables
 * saving only for a valid mobile number. addFamily refuses the user's own number, sends the
 * contact to the server and a JSON message to the device, and shows a progress dialog with the tag
 * "sendAddUserInfo". The server reply handlers close that dialog by the same tag; on success the
 * user list is fetched again and the view goes back to UserManagerFragment.
 */
package com.yh.carcontrol.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.utils.ContactsInfo;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.edittext.filter.EditTextFilter;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;

public class AddFamilyFragment extends BaseFragment {

    private EditText editName;
    private EditText editPhone;
    private ImageButton deleteEditName;
    private ImageButton deleteEditPhone;
    private Button saveButton;
    /**
     * These mirror the field text and change only in the watchers' afterTextChanged, which
     * addFamily then reads.
     */
    private String phoneNum = "";
    private String name = "";

    @Override
    protected void mInit() {
        mRootView.findViewById(R.id.id_back).setOnClickListener(this);

        editName = (EditText) mRootView.findViewById(R.id.edittext_name);
        editName.addTextChangedListener(nameTextWatcher);
        editName.setFilters(EditTextFilter.NameFilter());

        editPhone = (EditText) mRootView.findViewById(R.id.edittext_phonenum);
        editPhone.addTextChangedListener(phoneTextWatcher);

        // setOnClickListener also makes the button clickable, so it stays clickable until the
        // phone watcher first turns it off.
        saveButton = (Button) mRootView.findViewById(R.id.imagebtn_save);
        saveButton.setOnClickListener(this);

        deleteEditName = (ImageButton) mRootView.findViewById(R.id.delete_input_name);
        deleteEditName.setOnClickListener(this);

        deleteEditPhone = (ImageButton) mRootView.findViewById(R.id.delete_input_phone);
        deleteEditPhone.setOnClickListener(this);

    }

    private TextWatcher nameTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            name = s.toString();
            if (s.length() == 0) {
                deleteEditName.setVisibility(View.GONE);
            } else {
                deleteEditName.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            phoneNum = s.toString();
            if (s.length() == 0) {
                deleteEditPhone.setVisibility(View.GONE);
            } else {
                deleteEditPhone.setVisibility(View.VISIBLE);
            }
            // With clickable false, taps on the save button never reach onClick, and the gray
            // background shows this.
            if (Utils.getUtilsInstance().isMobileNum(phoneNum)) {//输入正确的手机号码后才可保存
                saveButton.setClickable(true);
                saveButton.setBackgroundResource(R.drawable.commit_button_selector);
            } else {
                saveButton.setClickable(false);
                saveButton.setBackgroundResource(R.color.gray_btn);
            }

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the watchers stops their callbacks into this fragment once its view is gone.
        editName.removeTextChangedListener(nameTextWatcher);
        editPhone.removeTextChangedListener(phoneTextWatcher);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back://返回上一界面
                changeFragment(UserManagerFragment.class.getName());
                break;
            case R.id.delete_input_name:
                // Clearing the text also fires the watcher, which resets name.
                editName.setText("");
                deleteEditName.setVisibility(View.GONE);
                break;
            case R.id.delete_input_phone:
                editPhone.setText("");
                deleteEditPhone.setVisibility(View.GONE);
                break;
            case R.id.imagebtn_save:
                addFamily();//保存输入的用户信息
                break;

            default:
                break;
        }

    }

    /**
     * 保存用户输入的名称和绑定的手机号
     */
    private void addFamily() {

        // Exact string match: the same digits with a space or another prefix do not match. On a
        // match only a toast is shown and nothing is sent.
        String mPhoneNum = Utils.getUtilsInstance().getPhoneNum(mActivity);
        if (mPhoneNum.equals(phoneNum)) {
            ThreadExecutor.showToast("\u60a8\u4e0d\u80fd\u5c06\u81ea\u5df1\u7684\u53f7\u7801\u6dfb\u52a0\u4e3a\u4eb2\u53cb!");
            return;
        }

        ContactsInfo contactsInfo = new ContactsInfo();
        contactsInfo.contactsName = name;
        contactsInfo.contactsPhone = phoneNum;
        // The server request goes out first; the device message is sent only after the dialog is
        // shown.
        PkgSendServer.getInstance().sendToAddFamily(contactsInfo);

        String sendDevStr = JSONTools.getJsonToolsInstance().getAddFamilyInfoJson(name, phoneNum);
        // This tag must match the one passed to cancel in both reply handlers, or the dialog stays
        // open until it times out.
        final TaskProgressDialog dialog = TaskProgressDialog.create(mActivity, "sendAddUserInfo");
        dialog.setMessage("\u6b63\u5728\u63d0\u4ea4\u6570\u636e...");
        // If the dialog is not cancelled within 15000 ms (15 s), the timeout listener shows a
        // failure toast.
        dialog.setTimeOut(15000L);
        dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {

            @Override
            public void onTimeOut() {
                ThreadExecutor.showToast("\u63d0\u4ea4\u6570\u636e\u5931\u8d25!");
            }
        });
        dialog.show();
        DataPacketEventUtil.sendAddUserInfo(sendDevStr);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing both fields on every resume shows an empty form again, and the watchers reset
        // name, phoneNum and the save button state for the empty text.
        editName.setText("");
        editPhone.setText("");
        deleteEditName.setVisibility(View.GONE);
        deleteEditPhone.setVisibility(View.GONE);
    }

    @Override
    protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // system attaches the view.
        return inflater.inflate(R.layout.add_family_fragment, container, false);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.main_fragment;
    }

    @Override
    public void handleServerReceiveMsg(final Pkg pkg) {
        // Only the add-relative reply is handled here. The dialog is cancelled on the calling
        // thread, and the UI work goes through runOnUiThread, which posts it to the main thread
        // when called from another thread.
        if (pkg.cmd == ServiceProtocalParam.CMD_UC_ADD_RELATIVE) {
            TaskProgressDialog.cancel("sendAddUserInfo");

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The user list is requested again before going back, so the manager screen
                    // can pick up the new member.
                    PkgSendServer.getInstance().sendToGetUserList();
                    Toast.makeText(mActivity, "\u6dfb\u52a0\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
                    changeFragment(UserManagerFragment.class.getName());
                }
            });
        }
    }

    @Override
    public void handleServerErroMsg(Pkg pkg) {
        // After the base error handling, only the dialog is closed; the form keeps its input so
        // the user can try again.
        super.handleServerErroMsg(pkg);
        if (pkg.cmd == ServiceProtocalParam.CMD_UC_ADD_RELATIVE) {
            TaskProgressDialog.cancel("sendAddUserInfo");
        }
    }


}
