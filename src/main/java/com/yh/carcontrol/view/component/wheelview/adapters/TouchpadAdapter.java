/*
 * Keeps a list of paired touchpads, shown as rows with name and MAC address. addTouchpadData skips
 * a touchpad whose MAC address is already listed, removeTouchpad drops a matching entry, and both
 * redraw attached views only when the list actually changed.
 */
package com.yh.carcontrol.view.component.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.TouchPadInfo;

import java.util.ArrayList;

/**
 * 展示触控板的适配器
 * 
 */
public class TouchpadAdapter extends BaseAdapter {
	private ArrayList<TouchPadInfo> touchPadInfos = new ArrayList<TouchPadInfo>();
	private Context mContext;
	LayoutInflater inflater;

	public TouchpadAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	/**
	 * 添加配对的touchpad
	 * @param touchPad
	 */
	public void addTouchpadData(TouchPadInfo touchPad) {
		// A null touchpad is ignored. The MAC check returns on the first match, so a second entry
		// with the same MAC but a different name is dropped and the first name stays.
		if (touchPad != null) {
			for (TouchPadInfo tInfo : touchPadInfos){
				if(tInfo.macAddress.equals(touchPad.macAddress)){
					return;
				}
			}
			touchPadInfos.add(touchPad);
			notifyDataSetChanged();
		}
	}

	/**
	 * 删除触控板
	 * @param touchPad
	 */
	public void removeTouchpad(TouchPadInfo touchPad){
		if (touchPad != null) {
			// contains and remove both match by TouchPadInfo.equals, not by MAC address, and
			// remove drops only the first match.
			if (touchPadInfos.contains(touchPad)){
				touchPadInfos.remove(touchPad);
				notifyDataSetChanged();
			}
		}
	}
	@Override
	public int getCount() {
		return touchPadInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return touchPadInfos.get(position);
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
			convertView = inflater.inflate(R.layout.item_bluetooth_list, null);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.bluetooth_name);
			viewHolder.addrTv = (TextView) convertView.findViewById(R.id.addr_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both fields are read from the same list entry, so a row always pairs a name with its own
		// MAC address.
		viewHolder.nameTv.setText(touchPadInfos.get(position).getName());
		viewHolder.addrTv.setText(touchPadInfos.get(position).getMacAddress());
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView addrTv;
	}
}
