/*
 * Shows a list of regions sorted by the first letter of their pinyin, with a letter header above
 * the first row of each letter group, and passes the tapped region on to EditRegionStroreFragment.
 * mInit connects the list view to ListAdapter over an empty regionList. onNewIntent later replaces
 * that list with one parsed from JSON, sorts it with comparator and refreshes the adapter.
 * ListAdapter reads the outer regionList and selectedRegion fields directly, so changes to them
 * show after notifyDataSetChanged. getAlpha is the shared rule that turns a pinyin string into its
 * header letter.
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
import com.yh.carcontrol.model.data.RegionStore;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 选择地区
 * 
 */
public class ChooseRegionFragment extends BaseFragment implements View.OnClickListener {
	private ArrayList<RegionStore> regionList;
	private ListView regionListView;

	private ListAdapter adapter;
	private RegionStore selectedRegion;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Indexed by list position; holds the header letter only at positions that start a new letter
	 * run and null elsewhere.
	 */
	private String[] sections;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Remembering the tapped region lets getView mark it with the check image and blue
			// text on the refresh below.
			selectedRegion = regionList.get(position);
			adapter.notifyDataSetChanged();
			// The same action string that onNewIntent checks is reused here, and the chosen region
			// goes along under EditRegionStroreFragment.KEY_GEGION.
			Intent intent = new Intent("com.yh.choose.region");
			intent.putExtra(EditRegionStroreFragment.KEY_GEGION, selectedRegion);
			changeFragment(EditRegionStroreFragment.class.getName(), intent);
		}

	};

	@Override
	protected void mInit() {
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		// Starts empty so the adapter built below has a list to count; real data arrives through
		// onNewIntent.
		regionList = new ArrayList<RegionStore>();
		regionListView = (ListView) mRootView.findViewById(R.id.list_view);
		regionListView.setOnItemClickListener(onItemClickListener);
		adapter = new ListAdapter(mActivity);
		regionListView.setAdapter(adapter);
	}

	/**
	 * Maps a pinyin string to its uppercase first letter, or "#" when it is null, blank or starts
	 * with a non-letter; for example "  shanghai" trims to 's' and gives "S", while "3d" gives
	 * "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式匹配
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.choose_region_fragment, container, false);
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
	public void onNewIntent(Intent intent) {
		// Only intents with action "com.yh.choose.region" are handled; the JSON text under the
		// "regionlist" extra becomes a fresh list that replaces the old one.
		if (intent != null && intent.getAction().equals("com.yh.choose.region")) {
			String msgString = intent.getStringExtra("regionlist");
			regionList = JSONTools.getJsonToolsInstance().getRegionList(msgString);

			// Sorting must come before the refresh because headers are drawn by comparing each row
			// with the one above it, so equal letters have to be adjacent.
			Collections.sort(regionList, comparator);
			adapter.notifyDataSetChanged();
		}
	}

	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public ListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;

			// Walks rows in order and records, for each letter, the position of the first row in
			// its run; the previous letter of row 0 is a single space, which never equals a letter
			// or "#", so row 0 always starts a run.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[regionList.size()];

			for (int i = 0; i < regionList.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(regionList.get(i).getPinyi());
				// 上一个汉语拼音首字母，如果不存在为“ ”
				String previewStr = (i - 1) >= 0 ? getAlpha(regionList.get(i - 1).getPinyi()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(regionList.get(i).getPinyi());
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return regionList.size();
		}

		@Override
		public Object getItem(int position) {
			return regionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled: a new row is inflated once and its child views cached in a
			// ViewHolder tag, and reused rows read that holder back.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.region_list_item, null);

				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.province_alpha);
				holder.name = (TextView) convertView.findViewById(R.id.province_name);
				holder.check = (ImageView) convertView.findViewById(R.id.province_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RegionStore regionStore = regionList.get(position);
			holder.name.setText(regionStore.getName());

			// 当前汉语拼音首字母
			String currentStr = getAlpha(regionStore.getPinyi());
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (position - 1) >= 0 ? getAlpha(regionList.get(position - 1).getPinyi()) : " ";
			// The header shows only on the first row of a letter run; sorted "anhui", "aomen",
			// "beijing" give A on row 0, no header on row 1 and B on row 2.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}

			// A row counts as selected when both name and pinyin equal the stored selection; this
			// styling runs only once something has been tapped.
			if (selectedRegion != null) {
				if (regionStore.getName().equals(selectedRegion.getName()) && regionStore.getPinyi().equals(selectedRegion.getPinyi())) {
					holder.name.setTextColor(context.getResources().getColor(R.color.province_text_blue));
					holder.check.setVisibility(View.VISIBLE);
				} else {
					holder.name.setTextColor(context.getResources().getColor(R.color.color_back_3));
					holder.check.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
			ImageView check;
		}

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

	/**
	 * Orders regions by the first character of their pinyin only, using plain String comparison,
	 * so "beijing" against "anhui" compares "b" with "a" and puts anhui first; Collections.sort is
	 * stable, so regions sharing a letter keep their parsed order, and uppercase letters sort
	 * before lowercase.
	 */
	Comparator comparator = new Comparator<RegionStore>() {
		@Override
		public int compare(RegionStore lhs, RegionStore rhs) {
			int flag = 0;

			String arg1 = lhs.getPinyi().substring(0, 1);
			String arg2 = rhs.getPinyi().substring(0, 1);

			flag = arg1.compareTo(arg2);

			if (flag != 0) {
				return flag;
			} else {
				return flag = arg1.compareTo(arg2);
			}
		}
	};

}
