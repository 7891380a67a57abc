/*
 * Lists several address matches received by intent and opens either one address or the whole list
 * on the map screen. onNewIntent stores the incoming action and the map action from KEY_ACTION. It
 * copies the addresses into addressInfoList and hands them to the adapter. List taps and the map
 * button build IWantToGoFragment intents from these stored values. Back returns to the location
 * view for recommendations and to the search results otherwise.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.wheelview.adapters.MultiAddressAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiAddressFragment extends BaseFragment {
	public static final String ACTION_MULTI_ADDR = "com.yh.multi_search_result";
	public static final String KEY_MultiAdd = "key_multiadd";
	public static final String KEY_ACTION = "key_action";
	private ListView multiAddreListView;
	private ImageButton btn_lookinmap;
	private MultiAddressAdapter multiAddressAdapter;
	/**
	 * One list is reused for the whole life of the fragment. showResult clears and refills it, and
	 * item clicks index into it, so adapter positions match.
	 */
	private ArrayList<AddressInfo> addressInfoList = new ArrayList<AddressInfo>();
	private ProgressBar mProgressBar;
	/**
	 * Map action taken from the incoming extras. It becomes the action of each single-address
	 * intent and selects the setup branch below.
	 */
	private String mapViewCurrentAction;
	private String action;
	private TextView titleTextView;

	@Override
	protected void mInit() {
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		btn_lookinmap = ((ImageButton) mRootView
				.findViewById(R.id.look_in_map_btn));
		btn_lookinmap.setOnClickListener(this);
		mProgressBar = (ProgressBar) mRootView
				.findViewById(R.id.id_search_progressbar);
		titleTextView = (TextView) mRootView
				.findViewById(R.id.multi_address_title);
		multiAddreListView = (ListView) mRootView
				.findViewById(R.id.id_multi_addr_list);
		multiAddreListView.setOnItemClickListener(itemClickListener);
		multiAddressAdapter = new MultiAddressAdapter(mActivity);
		multiAddreListView.setAdapter(multiAddressAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			onBackPressed();
			break;
		case R.id.look_in_map_btn:
			Intent intent = new Intent();
			// The company and home setup flows keep their own action. Recommendations keep
			// "com.yh.recommand", and anything else is sent as a nearby search. All three branches
			// pass the full list.
			if ((mapViewCurrentAction.equals("com.yh.setup.company.two"))
					|| (mapViewCurrentAction.equals("com.yh.setup.home.two"))) {
				intent.putParcelableArrayListExtra(KEY_MultiAdd,
						addressInfoList);
				intent.setAction(mapViewCurrentAction);
			}else if ("com.yh.recommand".equals(action)) {
				intent.putParcelableArrayListExtra(KEY_MultiAdd,
						addressInfoList);
				intent.setAction("com.yh.recommand");
			} else {
				intent.putParcelableArrayListExtra(KEY_MultiAdd,
						addressInfoList);
				intent.setAction("com.yh.search.nearby");
			}
			changeFragment(IWantToGoFragment.class.getName(), intent);
			break;
		default:
			break;
		}

	}

	 AdapterView.OnItemClickListener itemClickListener =  new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			// The position indexes addressInfoList directly, which holds the same data given to
			// the adapter.
			changeToMapView(addressInfoList.get(position));
		}
	};

	private void changeToMapView(AddressInfo addressInfo) {

		Intent intent = new Intent();
		intent.setAction(mapViewCurrentAction);
		// A single address goes under "key_addrdata" with the stored map action.
		intent.putExtra("key_addrdata", addressInfo);
		changeFragment(IWantToGoFragment.class.getName(), intent);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// The title is cleared first, so an unknown action leaves it blank while the list keeps
		// its earlier contents.
		titleTextView.setText("");
		String action = intent.getAction();
		this.action = action;
		// Both known actions read the same extras. The separate branches matter only through the
		// stored action used by the map button and by back.
		if (action.equals(ACTION_MULTI_ADDR)) {
			mapViewCurrentAction = intent
					.getStringExtra(MultiAddressFragment.KEY_ACTION);
			List<AddressInfo> adds = intent
					.getParcelableArrayListExtra(KEY_MultiAdd);
			showResult(adds);
		} else if (action.equals("com.yh.recommand")) {
			mapViewCurrentAction = intent
					.getStringExtra(MultiAddressFragment.KEY_ACTION);
			List<AddressInfo> adds = intent
					.getParcelableArrayListExtra(KEY_MultiAdd);
			showResult(adds);
		}
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.multi_address_fragment, container,
				false);

	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	private void showResult(List<AddressInfo> adds) {
		addressInfoList.clear();
		// The intent must carry the list, since addAll needs a non-null collection.
		addressInfoList.addAll(adds);
		mProgressBar.setVisibility(View.GONE);
		// For example, three matches give "找到3个相关地点".
		titleTextView.setText("找到" + addressInfoList.size() + "个相关地点");
		multiAddressAdapter.setAddressData(addressInfoList);
		btn_lookinmap.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onBackPressed() {
		// Uses the action stored by onNewIntent, not the map action.
		if ("com.yh.recommand".equals(action)) {
			Intent intent = new Intent();
			intent.setAction("com.yh.showloaction");
			changeFragment(IWantToGoFragment.class.getName(), intent);
		}else {
			changeFragment(SearchResultFragment.class.getName());
		}
		return true;
	}
}
