package com.yh.carcontrol.view.component.wheelview.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yh.carcontrol.database.bean.AddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多目的地地址卡片的翻页适配器：one page per prepared view. The views already show their
 * addresses, so the address list only comes along with them.
 */
public class MyPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public MyPagerAdapter(ArrayList<View> views, List<AddressInfo> adds) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
