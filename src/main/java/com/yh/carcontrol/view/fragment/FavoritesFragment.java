/*
 * Shows the saved favourite addresses as a list, reloaded from RecordDataBaseHelper on every
 * resume, with an empty-state layout when there are none. Tapping an entry stamps it with the
 * current date and passes it to IWantToGoFragment under a details action. Back always switches to
 * SearchResultFragment rather than popping the stack.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;

import java.util.ArrayList;

public class FavoritesFragment extends BaseFragment {

	private ListView favoritesListView;
	/**
	 * The adapter's backing list; onResume clears and refills this same instance so the adapter
	 * keeps the reference it reads from.
	 */
	private ArrayList<AddressInfo> favoriteDirections = new ArrayList<AddressInfo>();
	private RelativeLayout mLayout;

	private String currentAction;

	@Override
	protected void mInit() {
		favoritesListView = (ListView) mRootView
				.findViewById(R.id.id_favorites_list);
		mLayout = (RelativeLayout) mRootView
				.findViewById(R.id.id_none_collection);
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		favoritesListView.setAdapter(favoritesItemAdapter);
		favoritesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				onListItemClick(i);
			}
		});
		// The empty-state layout replaces the list whenever getCount returns 0.
		favoritesListView.setEmptyView(mLayout);
	}

	private void onListItemClick(int position) {
		// The click position indexes the same list getCount is based on.
		AddressInfo addr = favoriteDirections.get(position);
		// The date is set on the in-memory object that is sent on; it is not written back to the
		// database here.
		addr.setTime(Utils.getUtilsInstance().getCurrentDate());
		Intent intent = new Intent();
		intent.setAction("com.yh.view.favorites.details");
		intent.putExtra("key_addrdata", addr);
		changeFragment(IWantToGoFragment.class.getName(), intent);
	}

	private ArrayList<AddressInfo> getFavoriteDirection() {
		ArrayList<AddressInfo> arrayList;
		RecordDataBaseHelper dataBaseHelper = RecordDataBaseHelper
				.getInstance();
		// The helper's list is cast to ArrayList and then copied into favoriteDirections by
		// onResume.
		arrayList = (ArrayList<AddressInfo>) dataBaseHelper.getFavoritesList();
		return arrayList;
	}

	private BaseAdapter favoritesItemAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// View-holder reuse: a new row is inflated and its text views cached in the tag only
			// when convertView is null, and recycled rows read them back from the tag; both
			// branches set the texts.
			FavoritesViewHolder viewHolder = null;
			AddressInfo addressInfo = favoriteDirections
					.get(position);
			if (convertView == null) {
				convertView = ((LayoutInflater) mActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.favorites_item, null);
				viewHolder = new FavoritesViewHolder();

				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.id_favorite_name);
				viewHolder.addrText = (TextView) convertView
						.findViewById(R.id.id_favorite_addr);
				convertView.setTag(viewHolder);
				viewHolder.nameText.setText(addressInfo.getName());
				viewHolder.addrText.setText(addressInfo.getDetailAddr());
			} else {
				viewHolder = (FavoritesViewHolder) convertView.getTag();
				viewHolder.nameText.setText(addressInfo
						.getName());
				viewHolder.addrText.setText(addressInfo
						.getDetailAddr());
			}
			// Each row view's id is set to its list position.
			convertView.setId(position);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they shift when the list is reloaded.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return favoriteDirections.get(position);
		}

		@Override
		public int getCount() {
			return favoriteDirections.size();
		}
	};

	class FavoritesViewHolder {
		TextView nameText;
		TextView addrText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up favourites added or removed elsewhere;
		// notifyDataSetChanged redraws the rows and the empty state.
		favoriteDirections.clear();
		favoriteDirections.addAll(getFavoriteDirection());
		favoritesItemAdapter.notifyDataSetChanged();

	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.favorites_fragment, null);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		currentAction = action;
	}

	@Override
	public boolean onBackPressed() {
		// Back always goes to search results, and returning true marks the press as handled.
		Intent intent = new Intent(
				"com.yh.show.search.poi");
		changeFragment(SearchResultFragment.class.getName(), intent);
		return true;
	}
}
