/*
 * Shows the stored history of route addresses in a list and lets the user reopen one on the map
 * screen or delete entries, either by multi-selection or all at once. onResume reloads
 * directionDatas from RecordDataBaseHelper, and the inner Adapter renders that list. Checkbox
 * listeners in the adapter fill selectid, which delectDirections reads to remove rows from both
 * the database and the list. The bottom clear button acts as "clear all" or "delete selected"
 * depending on the adapter's multi-choose flag, so each path that leaves multi-choose mode also
 * restores its label and icon.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.ButtonLayout;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.executor.ThreadExecutor;

import java.util.ArrayList;

/**
 * 历史路线记录
 */
public class HistoryDirectionFragment extends BaseFragment {

	private ListView historyListView;
	private Adapter historyItemAdapter;
	/**
	 * Items checked in multi-choose mode; the checkbox listener adds without duplicates (matched
	 * by AddressInfo.equals), and setShowMultiChoose(false) empties it.
	 */
	private ArrayList<AddressInfo> selectid = new ArrayList<AddressInfo>();
	/**
	 * Backing list for the adapter; it is cleared and refilled in place rather than replaced, so
	 * the adapter always reads the same object.
	 */
	private ArrayList<AddressInfo> directionDatas = new ArrayList<AddressInfo>();
	private ImageButton delectBtn;
	private Button cancelSelect;
	private ButtonLayout clearButton;

	
	@Override
	protected void mInit() {
		// The adapter is created before the list view is looked up because setAdapter below needs
		// it.
		historyItemAdapter = new Adapter(mActivity);
		delectBtn = (ImageButton) mRootView.findViewById(R.id.delect_btn);
		delectBtn.setOnClickListener(this);
		cancelSelect = (Button) mRootView.findViewById(R.id.cancel_select);
		cancelSelect.setOnClickListener(this);
		historyListView = (ListView) mRootView.findViewById(R.id.id_hitory_list);
		clearButton = (ButtonLayout) mRootView.findViewById(R.id.id_clear);
		clearButton.setText(mActivity.getResources().getString(R.string.clear_all));
		clearButton.setImgResource(R.drawable.history_clear_all_selector);
		clearButton.setTextColor(mActivity.getResources().getColor(R.color.color_red));
		clearButton.setOnClickListener(this);
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		historyListView.setAdapter(historyItemAdapter);
		// When directionDatas is empty the list shows the emptyview instead of rows.
		historyListView.setEmptyView(mRootView.findViewById(R.id.emptyview));
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				onListItemClick(index);
			}
		});
		// 增加长按点击
		registerForContextMenu(historyListView);
	}

	/**
	 * 在前台显示
	 */
	@Override
	public void onResume() {
		super.onResume();
		directionDatas.clear();
		// Reloading on every resume picks up entries saved elsewhere, such as the time update
		// written by onListItemClick.
		directionDatas.addAll(getHistoryDirection());
		historyItemAdapter.notifyDataSetChanged();
		// With no rows there is nothing to clear, so the button is hidden; a non-empty reload
		// shows it again.
		if (historyItemAdapter.getCount() <= 0) {
			clearButton.setVisibility(View.INVISIBLE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置数据在地图上显示
	 * 
	 * @param index
	 *            索引
	 */
	private void onListItemClick(int index) {
		// 更新时间并保存到历史
		AddressInfo addr = directionDatas.get(index);
		// Stamping the current date before saving moves the chosen entry's time forward, so
		// picking a route refreshes its record in the history store.
		addr.setTime(Utils.getUtilsInstance().getCurrentDate());
		RecordDataBaseHelper.getInstance().savaHistroy(addr);

		// 显示在地图上
		Intent intent = new Intent();
		// IWantToGoFragment receives the chosen address under key_addrdata together with this
		// action.
		intent.setAction("com.yh.view.history");
		intent.putExtra("key_addrdata", addr);
		changeFragment(IWantToGoFragment.class.getName(), intent);
	}

	/**
	 * 从数据库中获取数据
	 * 
	 * @return 历史路线
	 */
	private ArrayList<AddressInfo> getHistoryDirection() {
		ArrayList<AddressInfo> arrayList = (ArrayList<AddressInfo>) RecordDataBaseHelper.getInstance().getHistroyList();
		return arrayList;
	}

	class ViewHolder {
		TextView timeText; 
		TextView nameText; 
		TextView addrText; 
		CheckBox checkBox; 
	}

	/**
	 * 发送数据更新消息
	 */
	private void sendUpdateMessage() {
		// Hands the refresh to ThreadExecutor.post; the button label and icon go back to clear-all
		// because any deletion ends the delete-selected state. The button is only ever hidden
		// here, not shown; onResume is what shows it again.
		ThreadExecutor.post(new Runnable() {

			@Override
			public void run() {
				clearButton.setText(mActivity.getResources().getString(R.string.clear_all));
				clearButton.setImgResource(R.drawable.history_clear_all_selector);
				historyItemAdapter.notifyDataSetChanged();
				if (historyItemAdapter.getCount() <= 0) {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 删除选中的路线
	 */
	private void delectDirections() {
		// Nothing selected means no database or list change and no refresh.
		if (selectid == null || selectid.size() == 0) {
			return;
		} else {
			for (int i = 0; i < selectid.size(); i++) {
				AddressInfo addressInfo = selectid.get(i);
				// 移出历史点
				RecordDataBaseHelper.getInstance().removeHistroy(addressInfo);
				// Removal from the list matches by AddressInfo.equals, the same test the checkbox
				// listener uses for selectid.
				directionDatas.remove(addressInfo);
			}
			// 刷新界面
			sendUpdateMessage();
		}
	}

	/**
	 * 删除所有的历史点
	 */
	private void deleteAllDirection() {
		// An empty list skips the confirmation dialog entirely.
		if (historyItemAdapter.getCount() == 0) {
			return;
		} else {
			// 提示用户是否删除所有
			final MyAlertDialog dialog = new MyAlertDialog(mActivity);
			float w = mActivity.getResources().getDimension(R.dimen.dialog_width);
			float h = mActivity.getResources().getDimension(R.dimen.dialog_height_2);
			dialog.builder(w, h);
			dialog.setTitle(mActivity.getResources().getString(R.string.clear_all_title));
			dialog.setMessage(mActivity.getResources().getString(R.string.clear_all_msg));
			dialog.setRightButton(mActivity.getResources().getString(R.string.ok), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The database is cleared first, then the in-memory list, so the refreshed
					// adapter reports zero rows and sendUpdateMessage hides the button as well.
					RecordDataBaseHelper.getInstance().clearHistroy();
					directionDatas.clear();
					sendUpdateMessage();
					clearButton.setVisibility(View.INVISIBLE);
					dialog.setDialogDismiss();
				}
			});
			// The cancel button gets an empty listener; closing the dialog in that case is left to
			// MyAlertDialog.
			dialog.setLeftButton(mActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:// 返回的按钮
			historyItemAdapter.setShowMultiChoose(false);
			onBackPressed();
			break;
		case R.id.delect_btn:// 点击原有删除多选的按钮
			// Entering multi-choose mode shows the checkboxes, relabels the clear button as
			// delete, and swaps the delete icon for the cancel button.
			historyItemAdapter.setShowMultiChoose(true);
			clearButton.setText(mActivity.getResources().getString(R.string.delete));
			clearButton.setImgResource(R.drawable.delect_selector);
			cancelSelect.setVisibility(View.VISIBLE);
			delectBtn.setVisibility(View.INVISIBLE);
			break;
		case R.id.cancel_select:// 取消多选的点击
			delectBtn.setVisibility(View.VISIBLE);
			cancelSelect.setVisibility(View.INVISIBLE);
			historyItemAdapter.setShowMultiChoose(false);
			clearButton.setText(mActivity.getResources().getString(R.string.clear_all));
			clearButton.setImgResource(R.drawable.history_clear_all_selector);
			break;
		case R.id.id_clear:// 删除所有按钮的点击
			// Deleting must run before setShowMultiChoose(false), because that call empties
			// selectid.
			if (historyItemAdapter.isShowMultiChoose()) {
				delectDirections();
				historyItemAdapter.setShowMultiChoose(false);
				clearButton.setText(mActivity.getResources().getString(R.string.clear_all));
				clearButton.setImgResource(R.drawable.history_clear_all_selector);
				delectBtn.setVisibility(View.VISIBLE);
				cancelSelect.setVisibility(View.INVISIBLE);
			} else {
				deleteAllDirection();
			}
			break;
		}
	}

	@Override
	public int getFragmentLayoutId() {
		// Returns an id resource rather than a layout; the inflated layout comes from onInflate.
		return R.id.main_fragment;
	}


	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.history_direction_fragment, container, false);
	}
	
	@Override
	public boolean onBackPressed() {
		// Leaving always goes to SearchResultFragment and resets the multi-choose state, so the
		// screen reopens in clear-all mode; returning true marks the back press as handled.
		changeFragment(SearchResultFragment.class.getName(), new Intent("com.yh.show.search.poi"));
		delectBtn.setVisibility(View.VISIBLE);
		cancelSelect.setVisibility(View.INVISIBLE);
		historyItemAdapter.setShowMultiChoose(false);
		clearButton.setText(mActivity.getResources().getString(R.string.clear_all));
		clearButton.setImgResource(R.drawable.history_clear_all_selector);
		return true;
	}
	
	/**
	 * Reads directionDatas and selectid of the enclosing fragment directly, so changes to them
	 * only show after notifyDataSetChanged.
	 */
	class Adapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private boolean isShowMultiChoose = false;

		public Adapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return directionDatas.get(position);
		}

		@Override
		public int getCount() {
			return directionDatas.size();
		}


		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.history_listem, null);
				TextView timeText = (TextView) view.findViewById(R.id.id_time);
				TextView nameText = (TextView) view.findViewById(R.id.id_history_name);
				TextView addrText = (TextView) view.findViewById(R.id.id_history_addr);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
				holder.timeText = timeText;
				holder.nameText = nameText;
				holder.addrText = addrText;
				holder.checkBox = checkBox;
				// The listener is attached once per inflated row and finds its item through the
				// checkbox tag, so it keeps working when the row is recycled for another position.
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						AddressInfo addressInfo = (AddressInfo) buttonView.getTag();
						if (isChecked) {
							if (!selectid.contains(addressInfo)) {
								selectid.add(addressInfo);
							}
						} else {
							selectid.remove(addressInfo);
						}
					}
				});
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			AddressInfo addressInfo = directionDatas.get(position);
			holder.timeText.setText(addressInfo.getTime());
			holder.nameText.setText(addressInfo.getName());
			holder.addrText.setText(addressInfo.getDetailAddr());
			// Stores the checkbox on the row under the row's id so the row click listener below
			// can reach it without the holder.
			view.setTag(view.getId(), holder.checkBox);
			// The tag must be set before setChecked, because setChecked can fire the listener,
			// which must act on this row's item and not the one the recycled row showed before.
			holder.checkBox.setTag(addressInfo);
			holder.checkBox.setChecked(selectid.contains(addressInfo));
			// In multi-choose mode the row itself is made clickable and toggles its checkbox, so a
			// tap anywhere selects; otherwise the listener is removed and taps reach the list's
			// item click.
			if (isShowMultiChoose) {
				holder.checkBox.setVisibility(View.VISIBLE);
				view.setClickable(true);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox checkBox = (CheckBox) v.getTag(v.getId());
						boolean ischecked = checkBox.isChecked();
						checkBox.setChecked(!ischecked);
					}
				});
			} else {
				holder.checkBox.setVisibility(View.INVISIBLE);
				view.setOnClickListener(null);
				view.setClickable(false);
			}
			return view;
		}

		/**
		 * 是否显示多选
		 * 
		 * @return true:多选有效；false:多选无效
		 */
		public boolean isShowMultiChoose() {
			return isShowMultiChoose;
		}

		/**
		 * 设置多选有效或无效
		 * 
		 * @param isShowMultiChoose
		 *            true:多选有效；false:多选无效
		 */
		public void setShowMultiChoose(boolean isShowMultiChoose) {
			this.isShowMultiChoose = isShowMultiChoose;
			if (!isShowMultiChoose) {
				// Turning multi-choose off drops every selection, and notifyDataSetChanged redraws
				// the rows so the checkboxes hide and uncheck.
				selectid.clear();
			}
			notifyDataSetChanged();
		}
	}

}
