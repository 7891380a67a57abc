/*
 * Lets the user choose which navigation app the connected device uses by default. A NAVI_GETLIST
 * packet carries UTF-16LE JSON with the installed navigation apps and the current default.
 * handlerReceiveData parses it, posts a UI-thread swap of apps and navigationInfos, and stores the
 * default's row index in selectedDefaultNavi. NavigationListAdapter draws navigationInfos and
 * marks the row at that index. Tapping a row moves the mark, sends the chosen package name to the
 * device and saves it locally. Losing the connection returns the user to IWantToGoFragment.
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
import android.widget.ListView;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.NaviInfo;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SwitchNavigation extends BaseFragment {//用于显示默认的导航应用

	/**
	 * Holds the three child views of one row so that a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView naviName;
		ImageView naviImage;
		ImageView selectedImage;
	}

	/**
	 * Display-only row data; entry i matches apps entry i because getNavigationInfo builds it in
	 * the same order.
	 */
	class NavigationInfo {
		String name;
		int icon;
	}

	ListView navigationListView;
	ArrayList<NavigationInfo> navigationInfos = new ArrayList<NavigationInfo>();
	/**
	 * Row index that shows the selected mark; it stays 0 until a list packet or a tap changes it.
	 */
	int selectedDefaultNavi = 0;
	private NavigationListAdapter navigationListAdapter;
	/**
	 * Full app records, including package names; onItemClick reads this list at the tapped
	 * position, so its order must match navigationInfos.
	 */
	private ArrayList<NaviInfo.NaviApp> apps = new ArrayList<NaviInfo.NaviApp>();

	@Override
	protected void mInit() {
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		navigationListView = (ListView) mRootView
				.findViewById(R.id.navigation_list);
		// The adapter starts with an empty list and only has rows after the first NAVI_GETLIST
		// reply.
		navigationListAdapter = new NavigationListAdapter();
		navigationListView.setAdapter(navigationListAdapter);
		navigationListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			changeFragment(DevManagerFragment.class.getName());
			break;
		}
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.switch_navigation_fragment, container,
				false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
		DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
		switch (dataPacket.getActionId()) {
		case ProtocolParam.NAVI_GETLIST: {
			try {

				// One decoded string is parsed twice: once for the default app and once for the
				// full list.
				String json = new String(dataPacket.getActionData(), "UTF-16LE");
				NaviInfo.NaviApp defult = NaviInfo.getDefultAppFromJson(json);
				if (defult != null) {
					Log.e("获取到默认导航：" + defult.name + " " + defult.packagename
							+ " " + defult.versioncode + " " + defult.versionname);
				} else {
					Log.e("获取到默认导航为空");
				}

				final ArrayList<NaviInfo.NaviApp> newApps = NaviInfo.getNaviAppListFromJson(json);
				if (newApps != null) {
					// The lists are replaced on the UI thread right before notifyDataSetChanged
					// runs, so the adapter reads the new entries together with the notification.
					ThreadExecutor.post(new Runnable() {

						@Override
						public void run() {
							apps = newApps;
							// getNavigationInfo reads the apps field, so apps must be assigned on
							// the line before.
							navigationInfos = getNavigationInfo();
							navigationListAdapter.notifyDataSetChanged();
							// Closes the progress dialog registered under the key NaviGetList once
							// the list is in place.
							TaskProgressDialog.cancel("NaviGetList");
						}
					});

				}

				// When no default was parsed, the match below compares against "" instead of a
				// package name.
				String selectedPackagename;
				if (defult != null) {
					selectedPackagename = defult.packagename;
				} else {
					selectedPackagename = "";
				}
				// If several entries match, the last one wins. For example, a default in the third
				// entry sets selectedDefaultNavi to 2. If none matches, the earlier value stays.
				for (int i = 0; i < newApps.size(); i++) {
					Log.e("获取到已安装导航：" + newApps.get(i).name + " "
							+ newApps.get(i).packagename + " "
							+ newApps.get(i).versioncode + " "
							+ newApps.get(i).versionname);

					if (newApps.get(i).packagename.equals(selectedPackagename)) {
						selectedDefaultNavi = i;
					}
				}

				// postInvalidate asks for a redraw from a thread other than the UI thread.
				mRootView.postInvalidate();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}

		default:
			break;

		}

	}

	/**
	 * Names are compared exactly against two fixed pairs, each with its own drawable; any other
	 * name, including null, gets default_nav.
	 */
	private ArrayList<NavigationInfo> getNavigationInfo() {
		ArrayList<NavigationInfo> list = new ArrayList<NavigationInfo>();
		for (int i = 0; i < apps.size(); i++) {
			NavigationInfo navigationInfo = new NavigationInfo();
			String name = apps.get(i).name;
			navigationInfo.name = name;
			if ("百度导航".equals(name) || "百度导航HD".equals(name)) {
				navigationInfo.icon = R.drawable.baidu_nav;
			} else if ("高德导航".equals(name) || "高德地图".equals(name)) {
				navigationInfo.icon = R.drawable.gaode_nav;
			} else {
				navigationInfo.icon = R.drawable.default_nav;
			}
			list.add(navigationInfo);
		}
		return list;
	}

	class NavigationListAdapter extends BaseAdapter {

		/**
		 * Created when the adapter is built in mInit, so mActivity must already be attached.
		 */
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public NavigationListAdapter() {
		}

		@Override
		public int getCount() {
			return navigationInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return navigationInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.navi_item_list, null);
				viewHolder.naviName = (TextView) convertView
						.findViewById(R.id.navi_name);

				viewHolder.naviImage = (ImageView) convertView
						.findViewById(R.id.navi_icon);
				viewHolder.selectedImage = (ImageView) convertView
						.findViewById(R.id.navi_selected);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.naviName.setText((navigationInfos.get(position)).name);
			viewHolder.naviImage
					.setImageResource((navigationInfos.get(position).icon));
			// INVISIBLE rather than GONE keeps the mark's space, so marked and unmarked rows share
			// one layout.
			if (selectedDefaultNavi == position) {
				viewHolder.selectedImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectedImage.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// The mark moves at once, before the device answers; the package name comes from apps
			// at the same position.
			selectedDefaultNavi = position;
			navigationListAdapter.notifyDataSetChanged();

			NaviInfo.NaviApp naviApp = apps.get(position);
			String naviPackageName = naviApp.packagename;
			DataPacketEventUtil.sendSetDefaultNavi(naviPackageName);
			NaviInfo.savaDefaultNavi(mActivity, naviPackageName);

		}
	};

	@Override
	public void onConnectChange(Socket socket, boolean isConnect) {
		super.onConnectChange(socket, isConnect);

		// Runs on the UI thread through post because it shows a toast and replaces the fragment.
		if (isConnect == false) {

			ThreadExecutor.post(new Runnable() {

				@Override
				public void run() {
					ThreadExecutor.showToast("蓝牙连接已断开!");
					Intent intent = new Intent();
					intent.setAction("com.yh.showloaction");
					changeFragment(IWantToGoFragment.class.getName(), intent);
					mActivity.showMenu();

				}
			});

		}
	}

}
