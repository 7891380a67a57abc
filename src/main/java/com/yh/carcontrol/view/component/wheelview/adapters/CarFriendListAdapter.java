/*
 * Lists cars by plate number and "brand-series" text, and builds a JSON navigation message for one
 * fixed address that can be sent to a chosen car's device. The car list and the target address are
 * passed to the constructor and used by every method. getView reuses row views through a
 * ViewHolder stored in each view's tag. The click listener keeps a row index and, on click, sends
 * that car's device id with the output of getAddressJson through PkgSendServer.
 */
package com.yh.carcontrol.view.component.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.database.bean.Car;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.Utils;

import java.util.ArrayList;

public class CarFriendListAdapter extends BaseAdapter {
	private Context mContext;
	boolean isRadioChecked = true;
	private LayoutInflater mLayoutInflater;
	private ArrayList<Car> myCarInfoList;
	private AddressInfo sendtargetAddressInfo;

	public CarFriendListAdapter(Context c, ArrayList<Car> carList,
			AddressInfo addressInfo) {
		// The list is kept by reference, so later changes made by the caller show up in getCount
		// and getView; a null list makes getCount throw.
		myCarInfoList = carList;
		mLayoutInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sendtargetAddressInfo = addressInfo;
		mContext = c;
	}

	@Override
	public int getCount() {
		return myCarInfoList.size();
	}

	@Override
	public Object getItem(int i) {
		return myCarInfoList.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder mViewHolder;
		// Only a new row view is inflated and searched with findViewById; a recycled view brings
		// back its holder from the tag, so each row view does the lookups once.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.my_car_info, null);
			mViewHolder = new ViewHolder();
			mViewHolder.carLicense = (TextView) view
					.findViewById(R.id.id_car_license);
			mViewHolder.carBrand = (TextView) view.findViewById(R.id.car_brand);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		mViewHolder.carLicense.setText(myCarInfoList.get(i)
				.getPlateNum());
		// Brand and series are joined with a hyphen: brand "A" and series "B" give "A-B", and a
		// null part prints as "null".
		mViewHolder.carBrand.setText(myCarInfoList.get(i).getBrand() + "-"
				+ myCarInfoList.get(i).getSeries());
		return view;
	}

	class ViewHolder {
		TextView carLicense;
		TextView carBrand;
		RadioButton sendButton;
	}

	private class OnListViewClickListener implements View.OnClickListener {

		int selectItem;

		public OnListViewClickListener(int i) {
			selectItem = i;
		}

		@Override
		public void onClick(View v) {
			// The index was fixed when the listener was created, so the car is looked up at click
			// time; an index past the list's current end throws.
			Car carInfo = myCarInfoList.get(selectItem);
			PkgSendServer.getInstance().sendAddressToDev(carInfo.getDid(), getAddressJson());
		}

	}

	
	/**
	 * Builds the message with String.format. The name and detailed address have backslashes and
	 * double quotes escaped; other values are inserted as they are, and the key names are sent
	 * exactly as spelled. A null getter value becomes the text "null".
	 */
	public String getAddressJson(){
		String navidest = "{\"destianation\":\"%s\",\"detailedaddress\":\"%s\",\"fromphone\":\"%s\",\"lat\":\"%s\",\"lng\":\"%s\"}";
		navidest = String.format(navidest,
				escapeJson(sendtargetAddressInfo.getName()),
				escapeJson(sendtargetAddressInfo.getDetailAddr()),
				Utils.getUtilsInstance().getPhoneNum(mContext),
				sendtargetAddressInfo.getLat(),
				sendtargetAddressInfo.getLng());
		return navidest;
	}

	/**
	 * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
	 * doubled again: a"b\ becomes a\"b\\.
	 */
	private static String escapeJson(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

}
