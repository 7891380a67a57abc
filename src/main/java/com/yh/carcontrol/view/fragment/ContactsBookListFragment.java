/*
 * Shows the device's phone contacts in a list, filters them by name or number prefix as the user
 * types, and passes a tapped contact on to the send-address screen. onNewIntent stores the
 * incoming action, address list, single address and index, and these are sent forward on item
 * click or back on back press. onResume loads contacts and attaches a fresh adapter. The text
 * watcher reloads and filters the list, then notifies that adapter. The adapter reads the
 * contactsInfoList field on every call, so replacing the field and notifying is enough to redraw.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.utils.ContactsInfo;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.log.Log;

import java.util.ArrayList;

public class ContactsBookListFragment extends BaseFragment implements
		View.OnClickListener {

	private ArrayList<ContactsInfo> contactsInfoList = new ArrayList<ContactsInfo>();
	private ListView contactsListView;
	private LayoutInflater inflater;
	private AutoCompleteTextView editPhone;
	private ImageButton deleteBtn;
	private ContactsListAdapter contactsListAdapter;
	private AddressInfo sendAddressInfo;
	private String actionString;
	private ArrayList<AddressInfo> adds = null;
	/**
	 * Holds the index received in onNewIntent, 0 when the intent has none, and is passed unchanged
	 * in both outgoing intents.
	 */
	private int index = 0;

	@Override
	protected void mInit() {
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		editPhone = (AutoCompleteTextView) mRootView
				.findViewById(R.id.id_search_phone_key);
		deleteBtn = (ImageButton) mRootView
				.findViewById(R.id.delete_input_phone);
		deleteBtn.setOnClickListener(this);
		contactsListView = (ListView) mRootView.findViewById(R.id.list_contacts);
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contactsListView.setOnItemClickListener(onItemClickListener);
		editPhone.addTextChangedListener(textWatcher);
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with addTextChangedListener in mInit so the watcher is detached when the view is
		// torn down.
		editPhone.removeTextChangedListener(textWatcher);
	}
	
	TextWatcher textWatcher = new TextWatcher() {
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
			// Runs after every edit, including setText("") from the delete button, so clearing the
			// field also refreshes the list.
			searchPhone(s.toString());
		}
	};

	private ArrayList<ContactsInfo> searchPhoneResults = new ArrayList<ContactsInfo>();

	// Keeps only contacts whose phone number or name starts with the input
	private void searchPhone(String phone) {

		// Reloads the full contact list each time so that a shortened or changed query filters all
		// contacts rather than the previous results.
		contactsInfoList = Utils.getUtilsInstance().getPhoneContacts(mActivity);
		// Empty input or no contacts leaves the freshly reloaded full list shown.
		if (phone.equals("") || contactsInfoList.size() == 0) {
		} else {
			searchPhoneResults.clear();
			int length = phone.length();
			for (int i = 0; i < contactsInfoList.size(); i++) {
				String srcPhone = "";
				// A field shorter than the query stays "" and cannot match; with query "Ab", a
				// contact named "A" is skipped.
				if (contactsInfoList.get(i).contactsPhone.length() >= length) {
					srcPhone = contactsInfoList.get(i).contactsPhone
							.substring(0, length);
				}
				String srcName = "";
				if (contactsInfoList.get(i).contactsName.length() >= length) {
					srcName = contactsInfoList.get(i).contactsName.substring(0,
							length);
				}
				// With query "13", phone "13800" gives prefix "13" and matches; the else-if adds a
				// contact only once even when both name and phone match.
				if (srcPhone.equals(phone)) {
					ContactsInfo contactsInfo = contactsInfoList.get(i);
					searchPhoneResults.add(contactsInfo);
				} else if (srcName.equals(phone)) {
					ContactsInfo contactsInfo = contactsInfoList.get(i);
					searchPhoneResults.add(contactsInfo);
				}
			}
			// The field now points at searchPhoneResults, but the next search reassigns it before
			// clearing, so the clear never empties the list being scanned.
			contactsInfoList = searchPhoneResults;
		}
		// Uses the adapter created in onResume; notifying makes the list read the new
		// contactsInfoList.
		contactsListAdapter.notifyDataSetChanged();
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes the currently shown, possibly filtered, list, which is the same
			// list the adapter reads.
			ContactsInfo contactsInfo = contactsInfoList.get(position);
			Intent intent = new Intent(SendAddressToAppFragment.ACTION_RECEIVE_PHONE);
			intent.putExtra(SendAddressToAppFragment.KEY_CONTACTS_NAME, 
					contactsInfo.contactsName);
			intent.putExtra(SendAddressToAppFragment.KEY_CONTACTS_PHONE, 
					contactsInfo.contactsPhone);
			// Forwards the state received in onNewIntent so the next screen still has it.
			intent.putExtra("key_addrdata", sendAddressInfo);
			intent.putExtra("key_multiadd", adds);
			intent.putExtra("key_index", index);
			changeFragment(SendAddressToAppFragment.class.getName(), intent);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_back:
				onBackPressed();
				break;
			case R.id.delete_input_phone:
				editPhone.setText("");
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume shows the full, unfiltered contact list with a new adapter.
		contactsInfoList = Utils.getUtilsInstance().getPhoneContacts(mActivity);
		contactsListAdapter = new ContactsListAdapter();
		contactsListView.setAdapter(contactsListAdapter);
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.contacts_fragment, container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	class ContactsView {
		/**
		 * 名字
		 */
		TextView nameTextView;
		/**
		 * 电话号码
		 */
		TextView phoneTextView;
	}

	class ContactsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contactsInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactsInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new holder is made on every call but is replaced by the tagged holder when a
			// recycled view is reused.
			ContactsView contactsView = new ContactsView();
			if (view == null) {
				view = inflater.inflate(R.layout.mobile_contacts_list, null);
				contactsView.nameTextView = (TextView) view
						.findViewById(R.id.contacts_name);
				contactsView.phoneTextView = (TextView) view
						.findViewById(R.id.contacts_phone);
				view.setTag(contactsView);
			} else {
				contactsView = (ContactsView) view.getTag();
			}
			contactsView.nameTextView.setText(contactsInfoList.get(position).contactsName);
			contactsView.phoneTextView.setText(contactsInfoList.get(position).contactsPhone);
			return view;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Sends the stored action back with the same keys read in onNewIntent, then returns true
		// to report the back press as handled.
		Intent intent = new Intent(actionString);
		intent.putParcelableArrayListExtra("key_multiadd", adds);
		intent.putExtra("key_addrdata", sendAddressInfo);
		intent.putExtra("key_index", index);
		changeFragment(IWantToGoFragment.class.getName(), intent);
		return true;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		if (intent != null) {
			actionString = intent.getAction();
			adds = intent.getParcelableArrayListExtra("key_multiadd");
			sendAddressInfo = intent.getParcelableExtra("key_addrdata");
			index = intent.getIntExtra("key_index", 0);
			
			Log.e("action:%s index:%s", actionString, index);
		}
	}
}
