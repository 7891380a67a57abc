/*
 * Address list adapter that copies the given addresses into its own list and shows each one's
 * name, detail address (or city when that is empty) and distance in km. setAddressData replaces
 * the contents and tells attached views to redraw; getView binds rows through a tag-cached
 * ViewHolder.
 */
package com.yh.carcontrol.view.component.wheelview.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;

import java.util.ArrayList;

/**
 * 地址列表适配器
 */
public class MultiAddressAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;// 得到一个LayoutInflater对象用来导入布局
	/**
	 * One holder field is shared by all getView calls and overwritten each time, so it only refers
	 * to the row being bound at that moment.
	 */
	private ViewHolder viewHolder; // 缓存查找到的view，减少view的查找

	private ArrayList<AddressInfo> addressList = new ArrayList<AddressInfo>(); // 地址信息集合

	public MultiAddressAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null argument is ignored and the old data stays; any non-null list, even an empty one,
	 * replaces everything. The elements are copied, so later changes to the caller's list are not
	 * shown until it is set again.
	 */
	public void setAddressData(ArrayList<AddressInfo> addressinfos) {
		if (addressinfos == null) {
			return;
		} else {
			addressList.clear();
			addressList.addAll(addressinfos);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView nameTextView;
		TextView addTextView;
		TextView distanceTextView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.addr_list, null);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.id_addr_name);
			viewHolder.addTextView = (TextView) convertView
					.findViewById(R.id.id_detail_addr);
			viewHolder.distanceTextView = (TextView) convertView
					.findViewById(R.id.id_distance);
			// The distance view is made visible when the row is created, whatever the layout sets.
			viewHolder.distanceTextView.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (addressList.size() > 0) {
			AddressInfo addressInfo = addressList.get(position);
			viewHolder.nameTextView.setText(addressInfo.getName());
			// A null or empty detail address falls back to the city.
			if (TextUtils.isEmpty(addressInfo.getDetailAddr())) {
				viewHolder.addTextView.setText(addressInfo.getCity());
			} else {
				viewHolder.addTextView.setText(addressInfo.getDetailAddr());
			}
			// A distance of 3.5 shows as "3.5km".
			viewHolder.distanceTextView.setText(addressInfo.distance + "km");
		}

		return convertView;
	}

}
