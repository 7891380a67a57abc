/*
 * Lets the user send a stored address to another phone number, and keeps a history of the numbers
 * sent to. A number comes from typing, a history tap or an incoming intent and is held in
 * phoneNum. The user confirms it in a dialog, and the send goes through PkgSendServer while a
 * progress dialog tagged "sendToOthers" waits. A send confirmation from the server saves the
 * number and reloads the history, and an online-status reply marks each history entry by position.
 * The contactsInfos list is shared by the click handlers, the adapter, the delete and clear
 * actions, and the updateList refresh.
 */
package com.yh.carcontrol.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.apis.jxpkg.constan.Command;
import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.utils.ContactsInfo;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask.OnTimeOutListener;
import com.yh.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendAddressToAppFragment extends BaseFragment implements OnClickListener {

	/**
	 * Intent actions and extra keys; onNewIntent and onBackPressed compare against
	 * ACTION_RECEIVE_PHONE to decide which screen the user came from and must return to.
	 */
	public static String ACTION_SEND_ADDRESS = "com.yh.sendAddress";
	public static String ACTION_RECEIVE_PHONE = "com.yh.receice.phone";
	public static String KEY_CONTACTS = "key_contacts";
	public static String KEY_CONTACTS_NAME = "key_contacts_name";
	public static String KEY_CONTACTS_PHONE = "key_contacts_phone";

	private EditText editPhone;
	private Button sendBtn;
	private ListView phoneListView;
	private Button clearHistoryBtn;
	private LinearLayout clearLayout;
	private TextWatcher textWatcher;
	private PhoneHistoryAdapter phoneHistoryAdapter;
	/**
	 * Action of the last intent seen by onNewIntent, reused by onBackPressed to build the return
	 * intent and pick the target fragment.
	 */
	private String actionString;
	/**
	 * Address to send, taken from the "key_addrdata" extra; the send button in the confirm dialog
	 * does nothing while it is null.
	 */
	private AddressInfo sendAddressInfo;
	
	/**
	 * Current history list. It is replaced in onResume and on server replies, and the adapter
	 * copies it in setData, so changes reach the screen only after setData runs.
	 */
	private ArrayList<ContactsInfo> contactsInfos = new ArrayList<ContactsInfo>();
	/**
	 * Number that the send, save and history actions act on; set from valid typed text, a history
	 * pick or an intent.
	 */
	private String phoneNum = null;

	@Override
	protected void mInit() {
		
		// The watcher must exist before it is attached to editPhone below.
		initTextWatcher();
		mRootView.findViewById(R.id.back_btn).setOnClickListener(this);
		mRootView.findViewById(R.id.delete_input_phone).setOnClickListener(this);
		editPhone = (EditText) mRootView.findViewById(R.id.id_edit_phone);
		editPhone.addTextChangedListener(textWatcher);
		sendBtn = (Button) mRootView.findViewById(R.id.id_send);
		sendBtn.setOnClickListener(this);
		phoneListView = (ListView) mRootView.findViewById(R.id.id_history_phone_list);
		phoneListView.setOnItemClickListener(itemClickListener);
		clearHistoryBtn = (Button) mRootView.findViewById(R.id.id_clear_send_phone);
		clearHistoryBtn.setOnClickListener(this);
		clearLayout = (LinearLayout) mRootView.findViewById(R.id.layout_clear);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_input_phone:
			editPhone.setText("");
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.id_send:
			// The watcher only changes clickability, so validity is checked again here before the
			// confirm dialog opens.
			if (phoneNum != null && Utils.getUtilsInstance().isMobileNum(phoneNum)) {
				onButtonClick();
			}
			break;
		case R.id.id_clear_send_phone:
			showNotifyDialog(mActivity);
		default:
			break;
		}
	}

	private void onButtonClick() {
		// Looks up a contact name for the number so the confirm dialog can show both name and
		// number.
		String name = Utils.getUtilsInstance().getContactsName(mActivity, phoneNum);
		ContactsInfo contactsInfo = new ContactsInfo();
		contactsInfo.contactsName = name;
		contactsInfo.contactsPhone = phoneNum;
		showSendDialog(contactsInfo);
	}

	/**
	 * Called only after the server confirms a send, so the history records only numbers that had
	 * an address sent successfully.
	 */
	private void savePhone(String phoneString) {
		ContactsInfo contactsInfo = new ContactsInfo();
		contactsInfo.contactsName = Utils.getUtilsInstance().getContactsName(mActivity, phoneString);
		contactsInfo.contactsPhone = phoneString;
		RecordDataBaseHelper.getInstance().addHistoryPhone(contactsInfo);
	}

	public void initTextWatcher() {
		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneString = s.toString();
				// An invalid edit does not clear phoneNum; it keeps the last valid number and only
				// the send button's clickability changes.
				if (Utils.getUtilsInstance().isMobileNum(phoneString)) {
					phoneNum = phoneString;
					sendBtn.setClickable(true);
				} else {
					sendBtn.setClickable(false);
				}
			}
		};
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.send_to_app_fragment, container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	/**
	 * Position indexes contactsInfos directly, which matches the rows because setData copies the
	 * list in the same order.
	 */
	AdapterView.OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			ContactsInfo seleContactsInfo = contactsInfos.get(position);
			phoneNum = seleContactsInfo.contactsPhone;
			editPhone.setText(phoneNum);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the history on every resume and asks the server which numbers are online; the
		// answer arrives later in handleServerReceiveMsg.
		contactsInfos = RecordDataBaseHelper.getInstance().getPhoneHistory();
		PkgSendServer.getInstance().sendToGetContactsInfoIsOnline(contactsInfos);
		// A fresh adapter is built on each resume; setData already sets clearLayout's visibility,
		// and the check below repeats it.
		phoneHistoryAdapter = new PhoneHistoryAdapter(mActivity);
		phoneHistoryAdapter.setData(contactsInfos);
		phoneListView.setAdapter(phoneHistoryAdapter);
		
		if (contactsInfos.size() <= 0) {
			clearLayout.setVisibility(View.GONE);
		} else {
			clearLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void handleServerReceiveMsg(Pkg pkg) {
		// Success reply to the send. The cancel tag matches the one created in showSendDialog,
		// which stops its 15-second timeout from also reporting failure.
		if (pkg.cmd == Command.UC.User.CMD_UC_POST_GPS_OTHER) {
			TaskProgressDialog.cancel("sendToOthers");
			ThreadExecutor.post(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, "发送地址成功！", Toast.LENGTH_SHORT).show();
					if (phoneNum != null) {
						savePhone(phoneNum);
						// Reloads after saving so the new number appears, then requests online
						// status again for the refreshed list.
						contactsInfos = RecordDataBaseHelper.getInstance().getPhoneHistory();
						phoneHistoryAdapter.setData(contactsInfos);
						PkgSendServer.getInstance().sendToGetContactsInfoIsOnline(contactsInfos);
					}
				}
			});
		} else if (pkg.cmd == Command.UC.User.CMD_UC_CHECK_PHONE_ONLINE) {
			// The status is parsed into the current list and the list is refreshed, both in a
			// runnable posted through ThreadExecutor.
			final String jsonString = pkg.getStr(1);
			ThreadExecutor.post(new Runnable() {
				public void run() {
					contactsInfos = getFromJsonString(jsonString);
					updateList.run();
				}
			});
		}
	}

	@Override
	public void handleServerErroMsg(Pkg pkg) {
		super.handleServerErroMsg(pkg);
		// On an error reply for the send, the progress dialog is closed after the base class
		// handling has run.
		if (pkg.cmd == Command.UC.User.CMD_UC_POST_GPS_OTHER) {
			TaskProgressDialog.cancel("sendToOthers");
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			actionString = action;
			// Coming from the contacts book, the chosen number is pre-filled. Both branches read
			// the same address, list and index extras so onBackPressed can hand them back.
			if (ACTION_RECEIVE_PHONE.equals(action)) {
				String phone = intent.getStringExtra(KEY_CONTACTS_PHONE);
				phoneNum = phone;
				editPhone.setText(phone);
				sendAddressInfo = intent.getParcelableExtra("key_addrdata");
				adds = intent.getParcelableArrayListExtra("key_multiadd");
				// Defaults to 0 when the intent carries no index.
				index = intent.getIntExtra("key_index", 0);
			} else {
				adds = intent.getParcelableArrayListExtra("key_multiadd");
				sendAddressInfo = (AddressInfo) intent.getParcelableExtra("key_addrdata");
				index = intent.getIntExtra("key_index", 0);
			}
		}
	}

	/**
	 * Matches status entries to history entries by position and stops at the shorter of the two; a
	 * 3-element array against 2 contacts updates only the first 2. On a parse error the exception
	 * is printed, entries set before it keep their new values, and the list is still returned. It
	 * changes and returns the same contactsInfos object.
	 */
	private ArrayList<ContactsInfo> getFromJsonString(String jsonString) {
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length() && i < contactsInfos.size(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				boolean isonline = jsonObject.getBoolean("isonline");
				contactsInfos.get(i).isOnline = isonline;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contactsInfos;
	}

	/**
	 * Pushes contactsInfos into the adapter, and blanks the number field once the list is empty.
	 * Posted after a single delete and after clear-all, and run after a status reply.
	 */
	private Runnable updateList = new Runnable() {
		@Override
		public void run() {
			phoneHistoryAdapter.setData(contactsInfos);
			if (contactsInfos.size() <= 0) {
				clearLayout.setVisibility(View.GONE);
				editPhone.setText("");
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the watcher added in mInit so a later view does not end up with a second one.
		editPhone.removeTextChangedListener(textWatcher);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy");
		editPhone.setText("");
	}

	private ArrayList<AddressInfo> adds = null;
	private int index = 0;

	@Override
	public boolean onBackPressed() {
		editPhone.setText("");
		// The return intent reuses the action recorded by onNewIntent.
		Intent intent = new Intent(actionString);
		// Returning to the contacts book needs no extras. Otherwise the address, address list and
		// index go back so the previous screen can restore its state. Returning true marks the
		// back press as handled.
		if (ACTION_RECEIVE_PHONE.equals(actionString)) {
			changeFragment(ContactsBookListFragment.class.getName());
		} else {
			intent.putParcelableArrayListExtra("key_multiadd", adds);
			intent.putExtra("key_addrdata", sendAddressInfo);
			intent.putExtra("key_index", index);
			changeFragment(IWantToGoFragment.class.getName(), intent);
		}
		return true;
	}

	/**
	 * 显示对话框，提示用户清除已发送的号码记录
	 * 
	 */
	private void showNotifyDialog(Context context) {
		final MyAlertDialog dialog = new MyAlertDialog(context);
		float w = context.getResources().getDimension(R.dimen.dialog_width);
		float h = context.getResources().getDimension(R.dimen.dialog_height_2);
		dialog.builder(w, h);
		dialog.setTitle(context.getResources().getString(R.string.clear_send_phone));
		dialog.setMessage(context.getResources().getString(R.string.clear_all_send_phone));
		dialog.setRightButton(context.getResources().getString(R.string.clear), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setDialogDismiss();
				// Clears the database first, then the in-memory list, then refreshes the rows and
				// clear bar through updateList.
				RecordDataBaseHelper.getInstance().removePhoneHistory();
				contactsInfos.clear();
				ThreadExecutor.post(updateList);
			}
		});
		dialog.setRightButtonTextColor(mActivity.getResources().getColor(R.color.color_red));
		dialog.setLeftButton(context.getResources().getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();
	}

	private void showSendDialog(ContactsInfo sendContactInfo) {
		final MyAlertDialog dialog = new MyAlertDialog(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_send_address, null);
		TextView questionTextView = (TextView) view.findViewById(R.id.question_send);
		TextView nameTextView = (TextView) view.findViewById(R.id.id_send_name);
		TextView phoneTextView = (TextView) view.findViewById(R.id.id_send_phone);
		questionTextView.setText(R.string.sure_send_address);
		nameTextView.setText(sendContactInfo.contactsName);
		phoneTextView.setText(sendContactInfo.contactsPhone);
		dialog.builder();
		dialog.setView(view);
		dialog.setTitle(mActivity.getResources().getString(R.string.send_address));
		dialog.setLeftButton(mActivity.getResources().getString(R.string.send), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending needs both a number and an address; if either is missing, the tap does
				// nothing.
				if (phoneNum != null) {
					if (sendAddressInfo != null) {						
						TaskProgressDialog taskProgressDialog = TaskProgressDialog.create(mActivity, "sendToOthers");
						taskProgressDialog.setMessage("正在发送...");
						// 15 * 1000 = 15000 ms. If no server reply cancels the "sendToOthers"
						// dialog by then, the failure toast is shown.
						taskProgressDialog.setTimeOut(15 * 1000L);
						taskProgressDialog.setOnTimeOutListener(new OnTimeOutListener() {
							@Override
							public void onTimeOut() {
								ThreadExecutor.showToast("发送失败!");
							}
						});
						taskProgressDialog.show();
						// The payload JSON carries the address, this device's own number and the
						// recipient's number, and the recipient is also passed as the target.
						PkgSendServer.getInstance()
								.sendToOthers(
										phoneNum,
										JSONTools.getJsonToolsInstance().getSendInfoJsonString(sendAddressInfo,
												Utils.getUtilsInstance().getPhoneNum(mActivity), phoneNum));
					}
				}
			}
		});
		dialog.setRightButton(mActivity.getResources().getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setDialogDismiss();
			}
		});
		// Touching outside the dialog does not close it; the cancel button does.
		dialog.setCanceledOnTouchOutSide(false);
		dialog.show(R.dimen.dialog_width, R.dimen.dialog_height_180);
	}
	
	/**
	 * Renders each history entry as a horizontal scroll row with an online icon, and with a delete
	 * button that is revealed by swiping. preScrollView remembers the last row left scrolled so
	 * the next release can close it.
	 */
	class PhoneHistoryAdapter extends ArrayAdapter<ContactsInfo> {
		
		private LayoutInflater inflater;
		private Context mContext;
		private HorizontalScrollView preScrollView;

		public PhoneHistoryAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			mContext = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Copies the given list into the adapter's own storage, so later changes to the caller's
		 * list need another setData. A null list is ignored and the current rows stay.
		 */
		public void setData(ArrayList<ContactsInfo> contactsInfos) {
			if (contactsInfos == null) {
				return;
			}
			clear();
			for (int i = 0; i < contactsInfos.size(); i++) {
				add(contactsInfos.get(i));
			}
			notifyDataSetChanged();
			// Hides the clear-history bar when there is nothing to clear.
			if (contactsInfos.size() <= 0) {
				clearLayout.setVisibility(View.GONE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are recycled; the holder caches the child views and the entry bound to the
			// row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contacts_list, null);
				viewHolder = new ViewHolder();
				viewHolder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.hsItem);
				viewHolder.isOnlineImg = (ImageView) convertView.findViewById(R.id.image_isonline);
				viewHolder.contactNameView = (TextView) convertView.findViewById(R.id.text_name);
				viewHolder.contactphoneView = (TextView) convertView.findViewById(R.id.text_phone);
				viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btDel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ContactsInfo item = getItem(position);
			viewHolder.data = item;
			// Listeners are bound again on every getView so they refer to this row's holder and
			// entry.
			scrollEvent(convertView, viewHolder);
			if (item.isOnline) {
				viewHolder.isOnlineImg.setImageResource(R.drawable.send_to_app_blue);
			} else {
				viewHolder.isOnlineImg.setImageResource(R.drawable.send_to_app_gray);
			}
			viewHolder.contactNameView.setText(item.contactsName);
			viewHolder.contactphoneView.setText(item.contactsPhone);

			// A recycled row may still be swiped open; scrolling back hides its delete button.
			if (viewHolder.scrollView.getScrollX() > 0) {
				viewHolder.scrollView.scrollTo(0, 0);
			}
			return convertView;
		}
		

		@SuppressLint("ClickableViewAccessibility")
		void scrollEvent(final View convertView, final ViewHolder holder) {
			convertView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent e) {
					// Only the release is handled here; other actions return false and are left to
					// normal handling.
					if (e.getAction() == MotionEvent.ACTION_UP) {
						// Any row opened earlier closes on the next release, whichever row that
						// release is on.
						if (preScrollView != null) {
							preScrollView.smoothScrollTo(0, 0);
						}

						// The snap threshold is half the delete button. With a 120-pixel button,
						// btn_width is 60, so a release at scroll 70 opens the row to 120 and a
						// release at 40 closes it to 0.
						int btn_width = holder.deleteButton.getWidth() / 2;
						int scrol_width = holder.scrollView.getScrollX();

						// No horizontal scroll means a tap, which selects the number as a list
						// item click does.
						if (scrol_width == 0) {
							ContactsInfo seleContactsInfo = (ContactsInfo) holder.data;
							phoneNum = seleContactsInfo.contactsPhone;
							editPhone.setText(phoneNum);
						} else {
							// 滑动超过删除按钮一半时展开，否则收回
							if (scrol_width >= btn_width) {
								holder.scrollView.smoothScrollTo(btn_width * 2, 0);
							} else
								holder.scrollView.smoothScrollTo(0, 0);
							preScrollView = holder.scrollView;
						}
						return true;
					}
					return false;
				}
			});

			holder.deleteButton.setOnClickListener(new OnClickListener() {
				private View itemview = convertView;
				@Override
				public void onClick(View v) {
					// The measured height is where the collapse starts; the layout-params height
					// is saved so the reused view can be restored afterwards.
					final int initialHeight = convertView.getMeasuredHeight();
					final int initialLayoutHeight = itemview.getLayoutParams().height;
					ContactsInfo contactsInfo = (ContactsInfo) holder.data;
					// The entry leaves the database, the memory list and the adapter right away;
					// the animation below only changes the visuals.
					RecordDataBaseHelper.getInstance().removePhoneHistory(contactsInfo.contactsPhone, contactsInfo.contactsName);
					contactsInfos.remove(contactsInfo);
					ThreadExecutor.post(updateList);
					Animation anim = new Animation() {
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							// Height shrinks linearly with progress: a 100-pixel row at
							// interpolatedTime 0.5 is 50 pixels high.
							itemview.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
							itemview.requestLayout();
						}
						@Override
						public boolean willChangeBounds() {
							return true;
						}
					};
					anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// Restores the original layout height so the recycled view is full
							// size when it is bound again.
							itemview.getLayoutParams().height = initialLayoutHeight;
							itemview.requestLayout();
						}
					});
					// Runs for 200 ms and is started on the tapped delete button.
					anim.setDuration(200);
					v.startAnimation(anim);
				}
			});
		}
		/**
		 * Holder kept in the row's tag; data is the entry the row is currently bound to, read by
		 * the touch and delete handlers.
		 */
		private class ViewHolder {
			HorizontalScrollView scrollView;
			ImageView isOnlineImg;
			TextView contactNameView;
			TextView contactphoneView;
			public Button deleteButton;
			public Object data;
		}
	}
}
