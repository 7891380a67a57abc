package com.yh.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.library.R;
import com.yh.library.utils.Tools;

/**
 * A list that asks its OnLoadListener for the next page when it is scrolled to its end (or its
 * footer is tapped), until a page comes back shorter than the page size. The header row, shown
 * while pulling is enabled, tells when the list was last loaded.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener onLoadListener;
	private int pageSize = 10;
	private boolean isLoading = false;
	private boolean isLoadFull = false;
	private View header;
	private View more, loading, loadFull, noData;

	public AutoListView(Context context) {
		this(context, null);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		more = footer.findViewById(R.id.more);
		loading = footer.findViewById(R.id.loading);
		loadFull = footer.findViewById(R.id.loadFull);
		noData = footer.findViewById(R.id.noData);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		showFooter(more);
	}

	public void setPullEnable(boolean enable) {
		header.findViewById(R.id.layout).setVisibility(enable ? VISIBLE : GONE);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** Forgets that the last page was reached, for a list that starts again. */
	public void reset() {
		isLoading = false;
		isLoadFull = false;
		showFooter(more);
	}

	public void onLoadComplete() {
		isLoading = false;
		((TextView) header.findViewById(R.id.lastUpdate)).setText(
				getContext().getString(R.string.lastUpdateTime, Tools.getTime()));
	}

	/** The size of the page just loaded: an empty page shows "no data", a short one "all loaded". */
	public void setResultSize(int size) {
		isLoadFull = size < pageSize;
		showFooter(size == 0 ? noData : isLoadFull ? loadFull : more);
	}

	private void showFooter(View shown) {
		for (View v : new View[] { more, loading, loadFull, noData }) {
			v.setVisibility(v == shown ? VISIBLE : GONE);
		}
	}

	private void load() {
		if (!isLoading && !isLoadFull && onLoadListener != null) {
			isLoading = true;
			showFooter(loading);
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
