/*
 * Lists received address messages from RecordDataBaseHelper, opens a tapped one on the
 * IWantToGoFragment screen and marks it read, and in an edit mode lets the user select messages
 * and delete them after a confirmation. onResume replaces messageCenterInfos with a fresh database
 * list, and the inner MessageCenterAdapter renders it. Checkbox listeners keep selectAddressList
 * and the remove button's count label in step. The iscompile flag and the adapter's multi-choose
 * flag are switched together by changeViewMode and onBackPressed.
 */
package com.yh.carcontrol.view.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.ReceiveAddressInfo;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.executor.ThreadExecutor;

import java.util.ArrayList;

/**
 * 消息中心界面
 */

public class MessageCenterFragment extends BaseFragment {

	private ListView listView;
	private TextView compile;
	MessageCenterAdapter adapter;
	private View removeTopLline;
	private TextView remove;
	private ImageButton back;
	private ArrayList<ReceiveAddressInfo> messageCenterInfos = new ArrayList<ReceiveAddressInfo>();
	/**
	 * True while edit mode is on; it is kept in step with the adapter's multi-choose flag.
	 */
	private boolean iscompile = false;

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message_center, container, false);
	}

	@Override
	protected void mInit() {
		listView = (ListView) mRootView.findViewById(R.id.listview);
		listView.setOnItemClickListener(itemClickListener);
		compile = (TextView) mRootView.findViewById(R.id.compile);
		compile.setOnClickListener(this);
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		mRootView.findViewById(R.id.remove).setOnClickListener(this);
		removeTopLline = mRootView.findViewById(R.id.remove_top_line);
		remove = (TextView) mRootView.findViewById(R.id.remove);
		adapter = new MessageCenterAdapter(mActivity);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
		// 清除所有通知
		NotificationManager notifyMgr = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening the message center dismisses every notification from this app, read or not.
		notifyMgr.cancelAll();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The position indexes messageCenterInfos directly, which matches the rows because
			// getItem and getView use the same list.
			ReceiveAddressInfo addressInfo = messageCenterInfos.get(position);
			Intent intent = new Intent("com.yh.search.address");
			intent.putExtra("key_addrdata", addressInfo);
			changeFragment(IWantToGoFragment.class.getName(), intent);
			// Only an unread message is written back; the message is marked read and the
			// notification whose id equals the message id is cancelled. The flag is set on the
			// object the list holds, so the mail icon changes on the next redraw.
			if(!addressInfo.isRead()){
				addressInfo.setRead(true);
				RecordDataBaseHelper.getInstance().savaReceiveAddress(addressInfo);
				NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(addressInfo.getId());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			onBackPressed();
			break;
		case R.id.compile:
			// Selection is cleared before toggling, so entering or leaving edit mode always starts
			// with nothing checked.
			selectAddressList.clear();
			changeViewMode();
			break;
		case R.id.remove:
			// The confirmation dialog only appears when at least one message is checked.
			if (selectAddressList.size() > 0)
				hintRemove();
			break;
		default:
			break;
		}
	}

	/**
	 * 改变默认适配器模式
	 */
	private void changeViewMode() {
		// Leaving edit mode hides the remove bar, resets its label and color, and clears the
		// selection through setShowMultiChoose(false); entering it shows the bar and relabels the
		// toggle.
		if (iscompile) {
			adapter.setShowMultiChoose(false);
			iscompile = false;
			remove.setVisibility(View.GONE);
			removeTopLline.setVisibility(View.GONE);
			compile.setText("编辑");
			remove.setText("删除选中");
			remove.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
			adapter.notifyDataSetChanged();
		} else {
			adapter.setShowMultiChoose(true);
			iscompile = true;
			remove.setVisibility(View.VISIBLE);
			removeTopLline.setVisibility(View.VISIBLE);
			compile.setText("完成");
		}
	}

	@Override
	public boolean onBackPressed() {
		// In edit mode, back only leaves edit mode and stays on this screen; otherwise it shows
		// the menu and returns to IWantToGoFragment with the showloaction action. Returning true
		// in both cases marks back as handled.
		if (iscompile) {
			adapter.setShowMultiChoose(false);
			iscompile = false;
			remove.setVisibility(View.GONE);
			removeTopLline.setVisibility(View.GONE);
			compile.setText("编辑");
			remove.setText("删除选中");
			remove.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
			adapter.notifyDataSetChanged();
		} else {
			mActivity.showMenu();
			Intent intent = new Intent();
			intent.setAction("com.yh.showloaction");
			this.changeFragment(IWantToGoFragment.class.getName(), intent);
		}
		return true;
	}

	private void hintRemove() {
		final MyAlertDialog myAlertDialog = new MyAlertDialog(mActivity);
		float w = mActivity.getResources().getDimension(R.dimen.dialog_width1);
		float h = mActivity.getResources().getDimension(R.dimen.dialog_height_2);
		myAlertDialog.builder(w, h);
		// The dialog is made non-cancelable, so it closes only through its buttons.
		myAlertDialog.setCancelable(false);
		String str = "删除的消息无法恢复，是否确认删除？";
		myAlertDialog.setMessage(str);
		myAlertDialog.setTitle("删除消息");
		myAlertDialog.setRightButton(mActivity.getResources().getString(R.string.delete), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remove();
				myAlertDialog.setDialogDismiss();
			}
		});
		myAlertDialog.setRightButtonTextColor(Color.RED);
		myAlertDialog.setLeftButton(mActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		myAlertDialog.show();
	}

	private void remove() {
		if (selectAddressList != null && selectAddressList.size() != 0) {
			// All selected messages are removed from the database in one call, then from the
			// in-memory list one by one, matched by equals.
			RecordDataBaseHelper.getInstance().removeReceiveAddress(selectAddressList);
			for (int i = 0; i < selectAddressList.size(); i++) {
				messageCenterInfos.remove(selectAddressList.get(i));
			}
		}
		// Edit mode stays on after deleting; only the selection and the label are reset, for
		// example from 删除选中(2条) back to 删除选中 in gray.
		selectAddressList.clear();
		remove.setText("删除选中");
		remove.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();		
	}

	private void initData() {
		// The field is replaced with a new list, which works because the adapter reads
		// messageCenterInfos on every call instead of keeping its own reference.
		messageCenterInfos = RecordDataBaseHelper.getInstance().getReceiveAddressInfos();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Messages checked in edit mode, without duplicates; it drives the remove label and is what
	 * remove() deletes.
	 */
	private ArrayList<ReceiveAddressInfo> selectAddressList = new ArrayList<ReceiveAddressInfo>();

	class MessageCenterAdapter extends BaseAdapter {

		LayoutInflater mLayoutInflater;
		private boolean isShowMultiChoose = false;

		public MessageCenterAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messageCenterInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return messageCenterInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.item_message_center, null);
				viewholder.isReadSign = (ImageView) convertView.findViewById(R.id.iv_mail);
				viewholder.senderName = (TextView) convertView.findViewById(R.id.user_name);
				viewholder.senderPhone = (TextView) convertView.findViewById(R.id.tel);
				viewholder.addressName = (TextView) convertView.findViewById(R.id.place);
				viewholder.time = (TextView) convertView.findViewById(R.id.time);
				viewholder.location = (ImageView) convertView.findViewById(R.id.iv_logo);
				viewholder.checkBox = (CheckBox) convertView.findViewById(R.id.check_delete);
				// Attached once per inflated row; the item comes from the checkbox tag, so a
				// recycled row updates the right entry. After each change, the label refresh is
				// handed to ThreadExecutor.post.
				viewholder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						ReceiveAddressInfo addressInfo = (ReceiveAddressInfo) buttonView.getTag();
						if (isChecked) {
							if (!selectAddressList.contains(addressInfo)) {
								selectAddressList.add(addressInfo);
							}
						} else {
							selectAddressList.remove(addressInfo);
						}
						ThreadExecutor.post(new Runnable() {
							
							@Override
							public void run() {
								showDeletSize();
							}
						});
					}
				});
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			ReceiveAddressInfo addressInfo = messageCenterInfos.get(position);
			if(messageCenterInfos.get(position).isRead()) {
				viewholder.isReadSign.setBackgroundResource(R.drawable.mail_read);
			} else {
				viewholder.isReadSign.setBackgroundResource(R.drawable.mail);
			}
			// Lets the row click listener find the checkbox under the row's id.
			convertView.setTag(convertView.getId(), viewholder.checkBox);
			// Set before setChecked so that the listener, if it fires, acts on this row's message
			// and not the recycled row's previous one.
			viewholder.checkBox.setTag(addressInfo);
			viewholder.checkBox.setChecked(selectAddressList.contains(addressInfo));
			// In edit mode the location icon gives way to the checkbox and a tap anywhere on the
			// row toggles it; otherwise the row drops its listener so taps reach the list's item
			// click listener.
			if (isShowMultiChoose) {
				viewholder.location.setVisibility(View.GONE);
				viewholder.checkBox.setVisibility(View.VISIBLE);
				convertView.setClickable(true);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox checkBox = (CheckBox) v.getTag(v.getId());
						boolean ischecked = checkBox.isChecked();
						checkBox.setChecked(!ischecked);
					}
				});
			} else {
				viewholder.checkBox.setVisibility(View.GONE);
				viewholder.location.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			}
			viewholder.senderName.setText(addressInfo.getSenderName());
			viewholder.senderPhone.setText(addressInfo.getSenderPhone());
			viewholder.addressName.setText(addressInfo.getName());
			viewholder.time.setText(addressInfo.getTime());
			return convertView;
		}

		public final class ViewHolder {
			ImageView isReadSign;

			TextView senderName;
			TextView senderPhone;
			TextView addressName;
			TextView time;
			ImageView location;
			CheckBox checkBox;
		}

		/**
		 * 是否显示多选
		 * 
		 * @return true:多选有效；false:多选无效
		 */
		public boolean isShowMultiChoose() {
			return isShowMultiChoose;
		}

		/**
		 * 设置多选有效或无效
		 * 
		 * @param isShowMultiChoose
		 *            true:多选有效；false:多选无效
		 */
		public void setShowMultiChoose(boolean isShowMultiChoose) {
			this.isShowMultiChoose = isShowMultiChoose;
			if (!isShowMultiChoose) {
				// Turning multi-choose off drops every selection before the redraw unchecks the
				// rows.
				selectAddressList.clear();
			}
			notifyDataSetChanged();
		}
	}

	private void showDeletSize() {
		// With three messages selected the label reads 删除选中(3条) in red; with none it returns to
		// the gray default text.
		if (selectAddressList.size() <= 0) {
			remove.setText("删除选中");
			remove.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
		} else {
			remove.setText("删除选中(" + selectAddressList.size() + "条" + ")");
			remove.setTextColor(Color.RED);
		}
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

}
