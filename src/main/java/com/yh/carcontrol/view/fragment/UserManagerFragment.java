/*
 * Lists the car owner and family members on the user-management screen. Each onResume clears the
 * held data, shows a progress dialog tagged "GetUserList" and asks the server for the list;
 * handleServerReceiveMsg parses the reply into ownerInfo and relativesContactsInfos and posts
 * updateList, which fills the owner row and refreshes UserAdapter. The owner row and list items
 * open UserDetailFragment with ACTION_CAR_OWNER or ACTION_FAMILY and the chosen ContactsInfo under
 * KEY_USERINFO. The visit type from Utils decides who may open the owner row and whether the
 * change-owner button shows. A lost connection or a back press returns to IWantToGoFragment and
 * shows the menu.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.ContactsInfo;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.Tools;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.ButtonLayout;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;

import java.util.ArrayList;

/**
 * 用户设置界面
 */
public class UserManagerFragment extends BaseFragment {
    /**
     * Stays -1 until the first onResume reads the visit type, so before that a tap on the owner
     * row fails the type check.
     */
    private int type =-1;//1 为车主，0为亲友
    private TextView userName, userPhone;
    private ButtonLayout changeCarOwnerBtn;
    private RelativeLayout carOwnerLayout;
    private ListView familyListView;
    private UserAdapter userAdapter;
    /**
     * Each applied reply replaces the whole list rather than refilling it; the adapter reads this
     * field on every call, so it sees the new list once notified.
     */
    private ArrayList<ContactsInfo> relativesContactsInfos = new ArrayList<ContactsInfo>();
    /**
     * Null until a reply with an owner arrives; a tap on the owner row does nothing while it is
     * null.
     */
    private ContactsInfo ownerInfo;
    private String TAG=getClass().getSimpleName();

    protected void mInit() {
        mRootView.findViewById(R.id.id_back).setOnClickListener(this);
        userName = (TextView) mRootView.findViewById(R.id.user_name);
        userPhone = (TextView) mRootView.findViewById(R.id.user_phone);
        mRootView.findViewById(R.id.add_btn).setOnClickListener(this);

        carOwnerLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_car_owner);
        // Hidden until updateList has an owner to show; nothing in this class hides it again.
        carOwnerLayout.setVisibility(View.GONE);
        carOwnerLayout.setOnClickListener(this);

        changeCarOwnerBtn = (ButtonLayout) mRootView.findViewById(R.id.change_car_owner);
        initButtonLayout();
        changeCarOwnerBtn.setOnClickListener(this);

        familyListView = (ListView) mRootView.findViewById(R.id.family_list);
        userAdapter = new UserAdapter();
        familyListView.setAdapter(userAdapter);

        familyListView.setOnItemClickListener(itemClickListener);
    }

    private void initButtonLayout() {
        changeCarOwnerBtn.setText(R.string.change_car_owner);
        changeCarOwnerBtn.setImgResource(R.drawable.selector_change_car_owner);
        changeCarOwnerBtn.setBackgroundResource(R.drawable.setting_item_selector);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                changeFragment(IWantToGoFragment.class.getName(), new Intent("com.yh.showloaction"));
                mActivity.showMenu();
                break;
            case R.id.add_btn:
                // Adding a member needs the network; without it only a toast shows.
                if (Utils.getUtilsInstance().isNetWork(mActivity)) {
                    changeFragment(AddFamilyFragment.class.getName());
                } else {
                    Toast.makeText(mActivity, "网络已断开，请连接网络！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_car_owner:

                // Three checks in order: owner type, network, then a loaded ownerInfo. If the list
                // reply has not arrived yet, the tap is ignored silently.
                if (type != 1) {//不是车主
                    Toast.makeText(mActivity, "只有车主才能设置！", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.getUtilsInstance().isNetWork(mActivity)) {
                        if(ownerInfo != null){
                            Intent intent = new Intent(UserDetailFragment.ACTION_CAR_OWNER);
                            intent.putExtra(KEY_USERINFO,ownerInfo);
                            changeFragment(UserDetailFragment.class.getName(),intent);
                        }
                    } else {
                        Toast.makeText(mActivity, "网络已断开，请连接网络！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.change_car_owner:
                showWarnDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Confirming only opens ChangePhoneFragment; no owner change is sent from here.
     */
    private void showWarnDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(mActivity);
        float w = mActivity.getResources().getDimension(R.dimen.dialog_width);
        float h = mActivity.getResources().getDimension(R.dimen.dialog_height_2);
        dialog.builder(w, h);
        dialog.setTitle(mActivity.getResources().getString(R.string.change_car_owner));
        dialog.setMessage(mActivity.getResources().getString(R.string.change_car_owner_warn));
        dialog.setRightButton(mActivity.getResources().getString(R.string.sure_change), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserManagerFragment.this.changeFragment(ChangePhoneFragment.class.getName());
                dialog.setDialogDismiss();
            }
        });
        dialog.setRightButtonTextColor(mActivity.getResources().getColor(R.color.color_red));
        dialog.setLeftButton(mActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.setDialogDismiss();
            }
        });
        dialog.show();
    }

    protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_manager_fragment, container, false);
    }

    public int getFragmentLayoutId() {
        return R.id.main_fragment;
    }

    /**
     * Held data is cleared before asking again, but the list is not redrawn until updateList runs
     * and the owner row keeps its last text. If no reply cancels the dialog within 15000 ms it
     * times out with a toast, and a later reply is dropped.
     */
    public void onResume() {
        super.onResume();
        ownerInfo = null;
        relativesContactsInfos.clear();
        TaskProgressDialog dialog = TaskProgressDialog.create(mActivity, "GetUserList");
        dialog.setMessage("正在获取数据,请稍后...");
        dialog.setTimeOut(15000);
        dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {

            @Override
            public void onTimeOut() {
                ThreadExecutor.showToast("获取用户列表失败！");
            }
        });
        dialog.show();

        PkgSendServer.getInstance().sendToGetUserList();
        // The visit type is read after the request is sent: 1 (owner) hides the change-owner
        // button, any other value shows it.
        type = Utils.getUtilsInstance().getVisitType(mActivity);
        
        if(type==1){
        	changeCarOwnerBtn.setVisibility(View.GONE);
        }else{
        	changeCarOwnerBtn.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancelling here makes the isShown check fail for replies that arrive after the screen is
        // gone.
        TaskProgressDialog.cancel("GetUserList");
    }

    /**
     * Same navigation as the back button in onClick; returns true.
     */
    public boolean onBackPressed() {
        changeFragment(IWantToGoFragment.class.getName(), new Intent("com.yh.showloaction"));
        mActivity.showMenu();
        return true;
    }

    /**
     * 10616928 is the reply to sendToGetUserList. It is applied only while the "GetUserList"
     * dialog is still shown, so a reply that arrives after a timeout or after onDestroy is
     * dropped. Only an applied reply cancels the dialog: the reply to a list request sent before
     * this screen's own (AddFamilyFragment and UserDetailFragment ask too) leaves it for its own.
     */
    public void handleServerReceiveMsg(Pkg pkg) {
        if (pkg.cmd == ServiceProtocalParam.CMD_UC_USER_MANAGER) {
            if (TaskProgressDialog.isShown("GetUserList")) {
                // Owner and family list are parsed from the same JSON string, taken at index 1 of
                // the package.
                String userInfoJsonStr = pkg.getStr(1);
                final ContactsInfo owner = JSONTools.getJsonToolsInstance().getCarOwnerInfo(mActivity, userInfoJsonStr);

                final ArrayList<ContactsInfo> families = JSONTools.getJsonToolsInstance().getFamilyInfos(mActivity, userInfoJsonStr);
                // Both fields are assigned in the posted runnable, just before updateList runs in
                // the same call.
                ThreadExecutor.post(new Runnable() {

                    public void run() {
                        ownerInfo = owner;
                        relativesContactsInfos = families;
                        updateList.run();
                    }
                });
                // Cancelled right after posting, before the posted runnable has necessarily run.
                TaskProgressDialog.cancel("GetUserList");
            }
        }
    }

    /**
     * The error text at index 1 is shown as a toast as it is; unlike UserDetailFragment, the base
     * handler is not called.
     */
    public void handleServerErroMsg(Pkg pkg) {
        if (pkg.cmd == ServiceProtocalParam.CMD_UC_USER_MANAGER) {
            TaskProgressDialog.cancel("GetUserList");
            String userInfoJsonStr = pkg.getStr(1);
            ThreadExecutor.showToast(userInfoJsonStr);
        }
    }

    /**
     * Runs after an applied server reply and on GET_USER_INFO device packets. With no owner it
     * only refreshes the list and leaves the owner row as it was.
     */
    private Runnable updateList = new Runnable() {

        public void run() {

            if (ownerInfo != null) {
                carOwnerLayout.setVisibility(View.VISIBLE);
                userName.setText(ownerInfo.contactsName);
                userPhone.setText(Tools.hideMiddleFourNum(ownerInfo.contactsPhone));
            }
            userAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Views the current relativesContactsInfos; an item's id is its position.
     */
    class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return relativesContactsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return relativesContactsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            ViewHolder viewHolder = null;
            // Inflate and tag a holder on first use, otherwise reuse the holder from the tag. The
            // image view is held but not set here.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_user_manager, null);
                viewHolder = new ViewHolder();
                viewHolder.userImageView = (ImageView) convertView.findViewById(R.id.user_image);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.phoneTextView = (TextView) convertView.findViewById(R.id.user_phone);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ContactsInfo contactsInfo = relativesContactsInfos.get(position);

            viewHolder.nameTextView.setText(contactsInfo.contactsName);
            viewHolder.phoneTextView.setText(Tools.hideMiddleFourNum(contactsInfo.contactsPhone));

            return convertView;
        }

    }

    class ViewHolder {
        ImageView userImageView;
        TextView nameTextView;
        TextView phoneTextView;
    }

    /**
     * Opens the detail screen in family mode for the tapped entry, using the position as an index
     * into relativesContactsInfos.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(UserDetailFragment.ACTION_FAMILY);
            ContactsInfo contactsInfo = relativesContactsInfos.get(position);
            intent.putExtra(KEY_USERINFO, contactsInfo);
            changeFragment(UserDetailFragment.class.getName(), intent);
        }
    };

    /**
     * Extra key under which UserDetailFragment reads the ContactsInfo passed from this screen.
     */
    public static String KEY_USERINFO = "userinfo";
    public static String KEY_USERID = "userid";
    
    /**
     * On disconnect the toast and onBackPressed run in a runnable posted through ThreadExecutor.
     */
    public void onConnectChange(Socket socket, boolean isConnect) {
    	super.onConnectChange(socket, isConnect);
    	
    	if (!isConnect) {
			ThreadExecutor.post(new Runnable() {

				public void run() {
					ThreadExecutor.showToast("蓝牙连接已断开!");
					onBackPressed();
				}
			});
		}
	}
    
    /**
     * A GET_USER_INFO packet only redraws from data already held; the packet body is not read.
     */
    public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
		final DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
		switch (dataPacket.getActionId()) {
		case ProtocolParam.GET_USER_INFO:
			ThreadExecutor.post(updateList);
			break;
		}
	}
    
    
}
