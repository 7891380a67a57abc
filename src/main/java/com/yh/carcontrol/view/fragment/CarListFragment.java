/*
 * Shows the locally stored cars as a list grouped under a "我的车" heading and a "访问过的车" heading, and
 * lets the user delete visited cars, edit the connected car, locate a car or open its driven-path
 * calendar. On ACTION_COME_IN it clears the list, shows the "GetCarInfo" dialog and asks the
 * server for cars. The CMD_UC_GET_CAR_LIST reply runs initData, which reads cars from
 * RecordDataBaseHelper and has addData rebuild carInfos for CarListAdapter. Tapping a car stores
 * clickCarInfo and opens a bottom popup whose buttons send server requests. The replies, a
 * location callback and a reverse geocode then switch to another fragment.
 */
package com.yh.carcontrol.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.database.bean.Car;
import com.yh.carcontrol.model.data.CarInfo;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.GetYHLocation;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Tools;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.SelectPicPopupWindow;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.global.YHLocation;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车列表2 Fragment
 *
 */
@SuppressLint("ResourceAsColor")
public class CarListFragment extends BaseFragment implements View.OnClickListener,GetYHLocation.ShowLocation,OnGetGeoCoderResultListener{
	public static String ACTION_BACK_LIST = "com.yh.backtolist";
	/**
	 * Intent action handled in onNewIntent: it empties both lists and requests a fresh car list
	 * from the server.
	 */
	public static String ACTION_COME_IN = "com.yh.comein";

	private LinearLayout bottomBtnLayout;

	CarListAdapter adapter;
	private ListView listView;

	private TextView bottomDialogTopTxt;

	private TextView lastPositionTimeTxt;

	private View menuView;

	private SelectPicPopupWindow menuWindow;

	private String nowStr;
	private String TAG=getClass().getSimpleName();
	/**
	 * Rows the adapter draws, by position: heading rows have a non-null title and car rows have a
	 * null title. addData rebuilds it, and the click handler reads it by adapter position.
	 */
	private List<CarInfo> carInfos = new ArrayList<CarInfo>();
	/**
	 * Raw Car records read from the database, replaced in each initData call and turned into rows
	 * by addData.
	 */
	private ArrayList<Car>carJsonCarInfos =new ArrayList<Car>();

	String phoneNum;
	/**
	 * True only when the database marks the current device's car online and the socket is
	 * connected; addData may set it back to false.
	 */
	boolean isOnline = false;
	private Button deleteButton;
	private boolean isDeleteCarMode =false;
	/**
	 * -1 means no delete is pending; it is set on tap and cleared when the server confirms the
	 * delete.
	 */
	private int deletePosition = -1;
	/**
	 * Chooses which branch the popup's top button takes in onBottomDialogTopClick.
	 */
	private boolean isMyCarOnlineMode = false;
	/**
	 * Created in mInit and destroyed and nulled in onDestroyView.
	 */
	private GeoCoder mSearch = null;
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Heading rows share the list with cars but react to no tap.
			if (carInfos.get(position).title != null) {
				return; // 分组标题行不是车辆
			}
			if (isDeleteCarMode) {
				// isOwner 1 and 4 are the values addData groups under "我的车", so those cars are
				// refused here.
				if (carInfos.get(position).isOwner == 1
						|| carInfos.get(position).isOwner == 4) {
					Toast.makeText(mActivity, "自己的车无法删除", Toast.LENGTH_SHORT).show();
				} else {
					if (carInfos.get(position).isOnline) {
						Toast.makeText(mActivity, "正在连接的车辆无法删除", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The row is not removed yet; the CMD_UC_DEL_ACCESS_CAR reply uses this
						// index to remove it.
						deletePosition = position;
						PkgSendServer.getInstance().sendToServerDeleteCarInfo(
								carInfos.get(position).did,
								carInfos.get(position).id);
					}
				}
			} else {
				if (!Utils.getUtilsInstance().isNetWork(mActivity)) {
					Toast.makeText(mActivity, "网络已断开，请连接网络！", Toast.LENGTH_SHORT).show();
					return;
				}
				String devid = RecordDataBaseHelper.getInstance()
						.getDeviceID();

				clickCarInfo = carInfos.get(position);
				// 当前连接的我的车可编辑信息，其他车辆查看位置
				if(position==1&&isOnline&&(carInfos.get(0).title.equals("我的车"))&&devid.equals(carInfos.get(position).did)){
					handleBottomDialog(true);
				}else{
					handleBottomDialog(false);
				}
			}
		}
	};

	/**
	 * Last tapped car row, read later by the popup buttons, the location request and the path-time
	 * reply.
	 */
	private CarInfo clickCarInfo;

	@Override
	protected void mInit() {
		listView = (ListView) mRootView.findViewById(R.id.listview);
		listView.setOnItemClickListener(itemClickListener);
		adapter = new CarListAdapter();
		listView.setAdapter(adapter);
		deleteButton = (Button) mRootView.findViewById(R.id.delete_car);
		deleteButton.setOnClickListener(this);
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		phoneNum = Utils.getUtilsInstance().getPhoneNum(mActivity);
		nowStr = getResources().getString(R.string.now);
		// The popup view must be built here, before any tap, because it fills bottomDialogTopTxt
		// and lastPositionTimeTxt, which handleBottomDialog writes to.
		menuView = getPopButtomDialogView();
		menuWindow = new SelectPicPopupWindow(mActivity, menuView);
		
		//初始化逆地理编码
		mSearch = GeoCoder.newInstance();
		//注册逆地理编码结果回调
		mSearch.setOnGetGeoCodeResultListener(this);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Registers for location callbacks; onDestroyView removes the registration.
		GetYHLocation.getInstance().addShowLocationListener(this);
		return v;
	}

	/**
	 * 车辆列表界面 右侧按钮 事件
	 * @param isMyCarOnline
	 */
	private void handleBottomDialog(boolean isMyCarOnline) {
		
		// Stored so the popup's top button knows whether to edit or to locate.
		isMyCarOnlineMode = isMyCarOnline;
		if(isMyCarOnline){
			lastPositionTimeTxt.setVisibility(View.GONE);
			bottomDialogTopTxt.setText("编辑车辆信息");
			menuWindow.showAtLocation(mActivity.findViewById(R.id.main_fragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else{
			lastPositionTimeTxt.setVisibility(View.VISIBLE);
			bottomDialogTopTxt.setText("车辆位置");
			// An empty time shows as "(无)"; otherwise as the time in parentheses.
			String time = (TextUtils.isEmpty(clickCarInfo.time)?"无":clickCarInfo.time);
			lastPositionTimeTxt.setText("("+time+")");
			menuWindow.showAtLocation(mActivity.findViewById(R.id.main_fragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Handles both the fragment's own buttons and the buttons inside the bottom popup, since
		// getPopButtomDialogView registers this listener too.
		switch (v.getId()) {
		case R.id.id_back:
			onBackPressed();
			break;
		case R.id.btn_cancel://取消
			menuWindow.dismiss();
			break;
		case R.id.layout_btn_top:
			onBottomDialogTopClick();
			menuWindow.dismiss();
			break;
		case R.id.btn_drived_path://查看轨迹
		{
			String phone = Utils.getUtilsInstance().getPhoneNum(mActivity);
			// The dialog is keyed by the tag "GetDrivedPathTimes". The reply handler and onDestroy
			// cancel it, and after 15 seconds it shows a failure toast.
			TaskProgressDialog dialog = TaskProgressDialog.create(mActivity,
					"GetDrivedPathTimes");
			dialog.setMessage("正在获取数据,请稍后...");
			dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
				@Override
				public void onTimeOut() {
					ThreadExecutor.showToast("获取数据失败");
				}
			});
			dialog.setTimeOut(15 * 1000);
			dialog.show();
			// The reply arrives as CMD_UC_GET_DRIVED_PATH_TIME in handleServerReceiveMsg.
			PkgSendServer.getInstance().sendToGetDrivedPathTimes(phone, clickCarInfo.did, "", "");
		}
			break;
		case R.id.delete_car:// 删除
			// Toggles delete mode and swaps the button text. The notify makes getView redraw every
			// row's right icon for the new mode.
			if (isDeleteCarMode) {
				isDeleteCarMode = false;
				deleteButton.setText(R.string.sure_delete);
			} else {
				isDeleteCarMode = true;
				deleteButton.setText(R.string.complete);
			}
			adapter.notifyDataSetChanged();

			break;

		default:
			break;
		}

	}

	/**
	 * 点击顶部按钮
	 */
	private void onBottomDialogTopClick() {

		if (isMyCarOnlineMode) {// 编辑车辆信息
			// Loads the record for the current device id, not clickCarInfo; this branch is reached
			// only when the tapped car is that device's car.
			Car car = RecordDataBaseHelper.getInstance().getCarByDid(
					RecordDataBaseHelper.getInstance().getDeviceID());
			Intent intent = new Intent();
			intent.setAction("com.yh.action.changeinfo");
			intent.putExtra("carinfo", car);
			changeFragment(EditCarInfoFragment.class.getName(), intent);

		} else {// 定位车辆
			// Kept so onRecvCarLocation can name the resulting address with the plate.
			lisenceString = clickCarInfo.carNumber;
			TaskProgressDialog dialog = TaskProgressDialog.create(mActivity,
					"getCarLoc");
			dialog.setMessage("正在获取数据...");
			dialog.setTimeOut(15 * 1000);
			dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
				@Override
				public void onTimeOut() {
					ThreadExecutor.showToast("获取数据失败!");
				}
			});
			dialog.show();
			// Only an isOwner 4 car with isfriendsee 0 sends the user's phone number with the
			// request; every other car sends an empty string. The result comes back through
			// onRecvCarLocation.
			if (clickCarInfo.isOwner == 4 && clickCarInfo.isfriendsee == 0) {
				GetYHLocation.getInstance().getCarLocationFromServer(
							Utils.getUtilsInstance().getPhoneNum(mActivity),clickCarInfo.did);
			} else {
				GetYHLocation.getInstance().getCarLocationFromServer(
						"", clickCarInfo.did);
			}
		}

	}

	/**
	 * 底部弹出菜单视图
	 */
	private View getPopButtomDialogView() {
		View mMenuView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.bottom_car_list_dialog, null);
		mMenuView.findViewById(R.id.layout_btn_top).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_drived_path).setOnClickListener(this);
		bottomDialogTopTxt = (TextView) mMenuView.findViewById(R.id.btn_car_location_info);
		lastPositionTimeTxt = (TextView) mMenuView.findViewById(R.id.id_txt_point_time);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		return mMenuView;
	}

	/**
	 * 汽车列表2Fragment ListView Adapter
	 *
	 */
	class CarListAdapter extends BaseAdapter {
		/**
		 * Reads carInfos directly, so the list must only change on the UI thread and be followed
		 * by notifyDataSetChanged.
		 */
		LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);

		public CarListAdapter() {
		}

		public int getCount() {
			return carInfos.size();
		}

		public Object getItem(int position) {
			return carInfos.get(position);
		}

		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			// Views are looked up once per inflated item and cached in its tag for reuse.
			if (convertView == null) {
				viewholder = new ViewHolder();

				convertView = mLayoutInflater.inflate(R.layout.item_car_list, null);
				viewholder.isOnlineIcon = (ImageView) convertView.findViewById(R.id.iv_state);
				viewholder.isOnlineText = (TextView) convertView.findViewById(R.id.tv_state);
				viewholder.carNumber = (TextView) convertView.findViewById(R.id.plate_number);
				viewholder.carName = (TextView) convertView.findViewById(R.id.car_name);
				viewholder.time = (TextView) convertView.findViewById(R.id.time);
				viewholder.distance = (TextView) convertView.findViewById(R.id.distance);
				viewholder.rightIcon = (ImageView) convertView.findViewById(R.id.locat_edit_icon);
				viewholder.titile = (TextView) convertView.findViewById(R.id.titile);
				viewholder.carInfoLayout = (RelativeLayout) convertView.findViewById(R.id.car_info_layout);
				viewholder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.my_car_title_layout);
				convertView.setTag(viewholder);

			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			try {
				// Each item holds both a heading layout and a car layout. Both visibilities are
				// set every time because a reused view may come from the other kind of row.
				if (carInfos.get(position).title != null) { // 是标题的时候，改变标题显示文本
					viewholder.titleLayout.setVisibility(View.VISIBLE);
					viewholder.carInfoLayout.setVisibility(View.GONE);
					viewholder.titile.setText(carInfos.get(position).title);
				} else { // 不是标题的时候，取消标题的可见性

					viewholder.titleLayout.setVisibility(View.GONE);
					viewholder.carInfoLayout.setVisibility(View.VISIBLE);
					if (carInfos.get(position).isOnline) {
						viewholder.isOnlineIcon.setBackgroundResource(R.drawable.online1);
						viewholder.isOnlineText.setText(R.string.online);
						viewholder.isOnlineText.setTextColor(getResources().getColor(R.color.color_green));
					} else {
						viewholder.isOnlineIcon.setBackgroundResource(R.drawable.offline);
						viewholder.isOnlineText.setText(R.string.off_line);
						viewholder.isOnlineText.setTextColor(getResources().getColor(R.color.text_gray));
					}
					String carLicense = carInfos.get(position).carNumber;
					// The plate "无无" is shown as "未设置".
					if(null!=carLicense&&carLicense.length()>0&&carLicense.equals("无无")){
						carLicense = "未设置";
					}
					
					String carType = carInfos.get(position).carName;
					
					viewholder.carNumber.setText(carLicense);
					viewholder.carName.setText(carType);
					viewholder.time.setText(carInfos.get(position).time);
					// For example, mileage "120" displays as " 120KM".
					viewholder.distance.setText(" " + carInfos.get(position).mileage + "KM");
				}
				// In delete mode the active delete icon follows the same rule as the click
				// handler: not owned (isOwner other than 1 and 4) and not online.
				if (isDeleteCarMode) {
					if (carInfos.get(position).isOwner != 1
							&& carInfos.get(position).isOwner != 4
							&& !carInfos.get(position).isOnline) {
						viewholder.rightIcon
								.setImageResource(R.drawable.selector_delete_car);
					} else {
						viewholder.rightIcon
								.setImageResource(R.drawable.delete_disabled);
					}

				} else {
					// Outside delete mode each row shows the icon addData chose for it.
					viewholder.rightIcon
							.setImageResource(carInfos.get(position).icon);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		public final class ViewHolder {
			ImageView isOnlineIcon;
			TextView isOnlineText;
			TextView carNumber;
			TextView carName;
			TextView time;
			TextView distance;
			ImageView rightIcon;//编辑按钮

			TextView titile;
			RelativeLayout carInfoLayout;
			RelativeLayout titleLayout;
		}

	}

	/**
	 * 捕获返回事件按钮
	 * 
	 */
	@Override
	public boolean onBackPressed() {
		// Back first only leaves delete mode and consumes the event; a second back leaves the
		// screen.
		if (isDeleteCarMode) {// 是删除模式
			isDeleteCarMode = false;
			deleteButton.setText("删除");
			adapter.notifyDataSetChanged();
		} else {// 其他模式
			// Shows the menu and switches to IWantToGoFragment with the "com.yh.showloaction"
			// action.
			mActivity.showMenu();
			Intent intent = new Intent();
			intent.setAction("com.yh.showloaction");
			changeFragment(IWantToGoFragment.class.getName(), intent);
		}
		return true;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets delete mode and cancels the two dialogs this screen may leave open; "getCarLoc"
		// is cancelled in onDestroyView.
		deleteButton.setText("删除");
		isDeleteCarMode = false;
		TaskProgressDialog.cancel("GetCarInfo");
		TaskProgressDialog.cancel("GetDrivedPathTimes");
	}
	@Override
	public void onNewIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (action.equals(ACTION_COME_IN)) {

				// 清空车辆信息
				carJsonCarInfos.clear();
				carInfos.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Besides showing progress, this dialog's presence gates whether the
				// CMD_UC_GET_CAR_LIST reply rebuilds the list.
				TaskProgressDialog dialog = TaskProgressDialog.create(mActivity,"GetCarInfo");
						dialog.setMessage("正在获取列表,请稍后...");
						dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
							@Override
							public void onTimeOut() {
								ThreadExecutor.showToast("获取车辆列表失败！");
							}
						});
						dialog.setTimeOut(15 * 1000);
						dialog.show();
				PkgSendServer.getInstance().sendToServerGetCarInfo();
			} else if (action.equals(ACTION_BACK_LIST)) {

			}
		}
	}

	@Override
	public void handleServerReceiveMsg(Pkg pkg) {
		// Read for every reply, but used only by the driven-path case, where it becomes the
		// calendar date.
		String str = pkg.getStr(1);
		switch (pkg.cmd) {
		case ServiceProtocalParam.CMD_UC_GET_CAR_LIST:
			// If the "GetCarInfo" dialog is not showing, the reply leaves the list as it is.
			if (TaskProgressDialog.isShown("GetCarInfo")) {
				//获取了车辆信息，在界面线程重建列表（ListView 只许在界面线程见到数据改动）
				ThreadExecutor.post(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				});
			}
			TaskProgressDialog.cancel("GetCarInfo");
			break;

		case ServiceProtocalParam.CMD_UC_DEL_ACCESS_CAR:
			// 删除汽车
			if (deletePosition != -1) {
				// Posted to the UI thread. It removes the car from the database by did, then the
				// row at deletePosition, then resets the index to -1.
				ThreadExecutor.post(new Runnable() {
					@Override
					public void run() {
						RecordDataBaseHelper.getInstance().removeCarByDid(
								carInfos.get(deletePosition).did);
						carInfos.remove(deletePosition);
						adapter.notifyDataSetChanged();
						Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
						deletePosition = -1;
					}
				});
			}
			break;
		case ServiceProtocalParam.CMD_UC_GET_DRIVED_PATH_TIME:
			// The reply string is passed as the calendar's KEY_DATE, together with the tapped
			// car's did.
			ThreadExecutor.post(new ArgsRunnable(str) {
				@Override
				public void run() {
					String date = (String) getArgs(0);
					Intent intent = new Intent(CalendarFragment.ACTION_CALENDAR);
					intent.putExtra(CalendarFragment.KEY_DATE, date);
					intent.putExtra(CalendarFragment.KEY_DEVID, clickCarInfo.did);
					changeFragment(CalendarFragment.class.getName(), intent);
					menuWindow.dismiss();
				}
			});
			TaskProgressDialog.cancel("GetDrivedPathTimes");
			break;
		}
	}

	/**
	 * Current device id, set in initData and matched against car dids in addData.
	 */
	String did = "";
	/**
	 * Plate used to name a located car. addData sets it to the connected owned car's plate, and
	 * onBottomDialogTopClick sets it to the tapped car's plate.
	 */
	String lisenceString = "";

	ArrayList<CarInfo> myCarInfos = new ArrayList<CarInfo>();
	/**
	 * 初始化车辆列表数据
	 */
	private void initData() {
		carJsonCarInfos.clear();
		// The cleared list is replaced by a new one from the database.
		carJsonCarInfos = RecordDataBaseHelper.getInstance().getAllCars();

		did = RecordDataBaseHelper.getInstance().getDeviceID();

		// Both the database's online flag and a live socket are required.
		isOnline = Tools.isCarOnline(carJsonCarInfos, did);
		isOnline &= ClientSocket.getInstance().isConnected();
		// addData changes carInfos on the calling thread, and the notify is posted afterwards.
		// onConnectChange calls initData directly.
		addData();
		// The adapter is notified even when the database has no cars.
		ThreadExecutor.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 动态添加车辆信息
	 */
	private void addData() {
		// Builds the rows in two passes. Owned cars (isOwner 1 or 4) go first, then visited cars
		// (isOwner 0); other isOwner values are left out. Each heading is added just before the
		// first car of its group, so an empty group has no heading. For example, cars [A owner 1,
		// B owner 0, C owner 4] give [我的车, A, C, 访问过的车, B].
		boolean isFirstCarInfo = true;
		boolean isFirstVisitCarInfo = true;
		carInfos.clear();

		if (carJsonCarInfos.size() > 0) {
			for (int i = 0; i < carJsonCarInfos.size(); i++) {
				Car carInfo = carJsonCarInfos.get(i);
				if (carInfo.getIsOwner() == 1 || carInfo.getIsOwner() == 4) {// *是否是自己的车*
					int id = carInfo.getId();
					if (isFirstCarInfo) {
						isFirstCarInfo = false;
						int icon_id = R.drawable.right_arrow;
						// 标题卡片数据
						carInfos.add(new CarInfo(-1, false, null, null, null,
								R.drawable.arrow_grey, 1, "我的车", null, null, 1));
						// Only the first owned car is checked for being the connected one. The
						// check is a substring match of its did inside the current device id. A
						// match shows "当前" as its time with a right arrow.
						if (isOnline && did.contains(carInfo.getDid())) {// 在线车辆信息
							// Makes the connected car's plate the default name for a located
							// address.
							lisenceString = carInfo.getPlateNum();
							carInfos.add(new CarInfo(id, true, carInfo
											.getPlateNum(), carInfo
											.getBrand()
											+ "-" + carInfo.getSeries(),
									"当前",icon_id,carInfo.getIsOwner(),null,carInfo.getDid(),
									carInfo.getMileage()+"",carInfo.getIsFriendSee()));
						} else {//不在线的车 

							carInfos.add(new CarInfo(id, false, carInfo
											.getPlateNum(), carInfo
											.getBrand()
											+ "-" + carInfo.getSeries(),
									carJsonCarInfos.get(i).getConntimeStr(),R.drawable.locationg,carInfo.getIsOwner(),
									null,carInfo.getDid(),carInfo.getMileage()+"",carInfo.getIsFriendSee()));
						}
					} else {//不是我的车辆卡片
						// Later owned cars get a disabled location icon when they have no
						// connection time.
						String time = carInfo.getConntimeStr();
						int icon_id;
						if(time.equals("")){
							icon_id = R.drawable.locationg_disabled;
						}else{
							icon_id = R.drawable.locationg;
						}
						carInfos.add(new CarInfo(id,
								false, carInfo.getPlateNum(), carInfo
								.getBrand() + "-"
								+ carInfo.getSeries(), time,icon_id,carInfo.getIsOwner(),null,carInfo.getDid(),carInfo.getMileage()+"",carInfo.getIsFriendSee()));
					}
				}
			}
			// Second pass: visited cars, in database order.
			for (int i = 0; i < carJsonCarInfos.size(); i++) {
				Car carInfo = carJsonCarInfos.get(i);
				int id = carInfo.getId();
				String time = carInfo.getConntimeStr();
				
				int icon_id;
				if(TextUtils.isEmpty(time)){
					icon_id = R.drawable.locationg_disabled;
				}else{
					icon_id = R.drawable.locationg;
				}
				if (carInfo.getIsOwner() == 0 ) {// *非我的车*
					if (isFirstVisitCarInfo) {
						isFirstVisitCarInfo = false;
						carInfos.add(new CarInfo(id, false, null, null,
								null, R.drawable.arrow_grey, carInfo.getIsOwner(), "访问过的车", null, null, 1));
						// Only the first visited car is tested against the connected device. A
						// match clears isOnline, so the click handler's edit check fails
						// afterwards.
						if (isOnline) {// 在线车辆信息
							if (did.contains(carInfo.getDid())) {
								isOnline = false;
								carInfos.add(new CarInfo(id,
										true, carInfo.getPlateNum(), carInfo
												.getBrand()
												+ "-"
												+ carInfo.getSeries(), "当前",R.drawable.locationg,carInfo.getIsOwner(),null,carInfo.getDid(),carInfo.getMileage()+"",carInfo.getIsFriendSee()));
							} else {
								carInfos.add(new CarInfo(id,
										false, carInfo.getPlateNum(), carInfo
										.getBrand() + "-"
										+ carInfo.getSeries(), time,icon_id,carInfo.getIsOwner(),null,carInfo.getDid(),carInfo.getMileage()+"",carInfo.getIsFriendSee()));
							}
						} else {
							carInfos.add(new CarInfo(id,
									false, carInfo.getPlateNum(), carInfo
									.getBrand() + "-"
									+ carInfo.getSeries(), time,icon_id,carInfo.getIsOwner(),null,carInfo.getDid(),carInfo.getMileage()+"",carInfo.getIsFriendSee()));
						}
					} else {
						carInfos.add(new CarInfo(id,
								false, carInfo.getPlateNum(), carInfo
								.getBrand() + "-"
								+ carInfo.getSeries(), time,icon_id,carInfo.getIsOwner(),null,carInfo.getDid(),carInfo.getMileage()+"",carInfo.getIsFriendSee()));
					}
				}
			}
		}
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.car_list_fragment, container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	public void onRecvUserLocation(YHLocation location) {
	}

	@Override
	public void onRecvCarLocation(YHLocation location, int locationMode) {
		// Only location mode 2 leads to a reverse geocode.
		if(locationMode==2){
			LatLng bdPosition = new LatLng(location.getLat(),location.getLng());
			
			// The Utils conversion result is used for both the stored coordinates and the geocode
			// query.
			LatLng gcjPosition = Utils.getUtilsInstance().converLatLngBd0911(bdPosition);
			
			// A fresh address per location, named with the plate stored in lisenceString;
			// onGetReverseGeoCodeResult completes it.
			carAddress = new AddressInfo();
			carAddress.setLat(gcjPosition.latitude);
			carAddress.setLng(gcjPosition.longitude);
			carAddress.setName(lisenceString);
			
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().
					location(gcjPosition));// 设置查询参数
		}
	}

	private AddressInfo carAddress;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		/**** 移除回调 *****/
		GetYHLocation.getInstance().removeShowLocationListener(this);
		// Released together with the location listener so no callbacks reach a destroyed view.
		mSearch.destroy();
		mSearch = null;
		
		TaskProgressDialog.cancel("getCarLoc");
	}
	
	@Override
	public void onConnectChange(Socket socket,boolean isConnect) {
		super.onConnectChange(socket,isConnect);
		// Every socket connect or disconnect rebuilds the list, so the online state stays current.
		initData();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	@Override
	public void onGetReverseGeoCodeResult(
			ReverseGeoCodeResult reverseGeoCodeResult) {
		// Ends the "getCarLoc" dialog started in onBottomDialogTopClick.
		TaskProgressDialog.cancel("getCarLoc");
		List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
		ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();
		// The city is set only when the result has address details.
		if (addressComponent != null) {
			carAddress.setCity(addressComponent.city);
		}
		// The nearest POI's address is preferred; without POIs the geocoder's whole address is
		// used.
		if(null!=poiInfos&&poiInfos.size()>0){
			PoiInfo info = findNearestPoi(reverseGeoCodeResult.getLocation(),poiInfos);
			carAddress.setDetailAddr(info.address);
		}else{
			carAddress.setDetailAddr(reverseGeoCodeResult.getAddress());
		}

		//跳转到 showcar 定位车辆
		ThreadExecutor.post(new ArgsRunnable(carAddress) {
			@Override
			public void run() {
				AddressInfo carAddress1 = (AddressInfo) getArgs(0);
				Intent intent = new Intent("com.yh.showcarlocation");
				intent.putExtra("key_addrdata", carAddress1);
				changeFragment(IWantToGoFragment.class.getName(), intent);
			}
		});
	}
	
	/**
	 * Linear search for the POI closest to target. Only POIs nearer than the 10000 starting bound
	 * count, and if none is, it returns null. For example, distances 12000, 350 and 800 pick the
	 * 350 one.
	 */
	private PoiInfo findNearestPoi(LatLng target,List<PoiInfo>poiInfos){
		PoiInfo returnInfo = null;
		double minDistence = 10000;
		for (PoiInfo poiInfo : poiInfos) {
			double currentDistence = DistanceUtil.getDistance(target, poiInfo.location);
			if(currentDistence<minDistence){
				minDistence = currentDistence;
				returnInfo = poiInfo;
			}
		}
		return returnInfo;
	}
}
