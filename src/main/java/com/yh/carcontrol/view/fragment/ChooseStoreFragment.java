/*
 * Lists the stores of one region page by page and passes the tapped store on to
 * EditRegionStroreFragment. onNewIntent clears the list, resets paging and asks for the first
 * page. Each onLoad call, which AutoListView also triggers as its load listener, advances
 * pageIndex and sends a request through PkgSendServer. The reply arrives in
 * handleServerReceiveMsg, is parsed into stores and passed to LoadMoreRunnable through
 * ThreadExecutor.post, which appends the rows and ends the loading state. storeList, pageIndex and
 * regionId are shared across these steps, so a new region must go through onNewIntent to restart
 * paging.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.RegionStore;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.AutoListView;
import com.yh.log.Log;

import java.util.ArrayList;

/**
 * 选择门店
 * 
 */
public class ChooseStoreFragment extends BaseFragment implements AdapterView.OnItemClickListener, AutoListView.OnLoadListener {
	private ArrayList<RegionStore> storeList = new ArrayList<RegionStore>();
	private RegionStore selectedRegionStore;
	private int regionId;
	private AutoListView mAutoListView;
	private StoreListAdapter storeListAdapter;

	@Override
	protected void mInit() {
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		mAutoListView = (AutoListView) mRootView.findViewById(R.id.store_list);
		// Pull-to-refresh is off; only load-more is used, asking for PAGESIZE rows per page.
		mAutoListView.setPullEnable(false);
		mAutoListView.setOnLoadListener(this);
		mAutoListView.setPageSize(PAGESIZE);
		storeListAdapter = new StoreListAdapter();
		mAutoListView.setAdapter(storeListAdapter);
		mAutoListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			changeFragment(EditRegionStroreFragment.class.getName());
			break;
		default:
			break;
		}
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.choose_store_fragment, container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Order matters here: rows are cleared and the view reset before pageIndex drops to 0, so
		// the onLoad call below raises it to 1 and requests the first page of the new region.
		if (intent != null && intent.getAction().equals("com.yh.choose.store")) {

			storeList.clear();
			storeListAdapter.notifyDataSetChanged();
			mAutoListView.reset();
			pageIndex = 0;

			// The region id comes from an int extra named "regionlist" and defaults to 0 when
			// absent.
			regionId = intent.getIntExtra("regionlist", 0);
			onLoad();
		}
	}

	class StoreListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public StoreListAdapter() {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return storeList.size();
		}

		@Override
		public Object getItem(int position) {
			return storeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.region_list_item, null);

				holder.alpha = (TextView) convertView.findViewById(R.id.province_alpha);
				holder.name = (TextView) convertView.findViewById(R.id.province_name);
				holder.selectedImage = (ImageView) convertView.findViewById(R.id.province_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 赋值
			RegionStore item = storeList.get(position);
			holder.name.setText(item.name);
			// Stores have no letter groups, so the header view from the shared row layout is
			// always hidden.
			holder.alpha.setVisibility(View.GONE);

			// A store counts as selected when both its name and regionId match; INVISIBLE, unlike
			// GONE, keeps the check image's space in the row.
			if (selectedRegionStore != null) {
				if (item.name.equals(selectedRegionStore.name) && item.regionId == selectedRegionStore.regionId) {
					holder.selectedImage.setVisibility(View.VISIBLE);
				} else {
					holder.selectedImage.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

	}

	class ViewHolder {
		TextView alpha;
		TextView name;
		ImageView selectedImage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The tapped position is shifted down by one before indexing storeList; any exception
			// from the lookup or navigation is printed and the tap is otherwise ignored.
			selectedRegionStore = storeList.get(position - 1);
			storeListAdapter.notifyDataSetChanged();
			Intent intent = new Intent("com.yh.choose.store");
			intent.putExtra(EditRegionStroreFragment.KEY_STORE, selectedRegionStore);
			changeFragment(EditRegionStroreFragment.class.getName(), intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleServerReceiveMsg(Pkg pkg) {
		// Only the store-query reply is handled, and its string field at index 1 holds the JSON
		// store list.
		String msgString = pkg.getStr(1);
		switch (pkg.cmd) {
		case ServiceProtocalParam.CMD_UC_QUERY_CUSTOMERDATADICTIONARY:
			ArrayList<RegionStore> templist = JSONTools.getJsonToolsInstance().getStoreList(msgString);
			// List changes and view calls are deferred to LoadMoreRunnable through
			// ThreadExecutor.post and are not done here.
			ThreadExecutor.post(new LoadMoreRunnable(templist));
			break;

		default:
			break;
		}
	}

	/**
	 * Starts at 1, but onNewIntent sets it to 0 before the first onLoad; each onLoad increments it
	 * before sending, so requests go out as page 1, 2, 3 and so on.
	 */
	private int pageIndex = 1;
	public final int PAGESIZE=15;

	@Override
	public void onLoad() {
		pageIndex++;
		Log.e("onLoad: %s->%s", regionId, pageIndex);
		PkgSendServer.getInstance().sendToGetRegionStore(regionId, -1, pageIndex, PAGESIZE);
	}

	class LoadMoreRunnable implements Runnable {
		ArrayList<RegionStore> list;

		public LoadMoreRunnable(ArrayList<RegionStore> list) {
			this.list = list;
		}

		/**
		 * Always ends the list view's loading state, even for a null or empty page; rows are
		 * appended only when the page has items, and the row count (0 for null) is reported
		 * through setResultSize.
		 */
		public void run() {
			mAutoListView.onLoadComplete();

			if (list != null && !list.isEmpty()) {
				storeList.addAll(list);
				storeListAdapter.notifyDataSetChanged();
			}
			int size = list != null ? list.size() : 0;
			mAutoListView.setResultSize(size);
			Log.e("加载完成：%s", size);
		}
	}

}
