package com.yh.carcontrol.view.component.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮文字适配器：each item is the given layout with getItemText(index) in its text view. An
 * item text resource of 0 means the layout's root is the text view.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private DataSetObservable dataSetObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * An index outside 0..count-1 gives null.
	 */
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = getView(convertView, parent);
		getTextView(view).setText(getItemText(index));
		return view;
	}

	/**
	 * The same layout with no text, so empty slots keep the item height.
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		View view = getView(convertView, parent);
		getTextView(view).setText("");
		return view;
	}

	private View getView(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
	}

	private TextView getTextView(View view) {
		return (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}
}
