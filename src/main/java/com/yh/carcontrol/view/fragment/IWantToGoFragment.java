/*
 * Runs the map screen where a destination is chosen. It shows the phone or car position,
 * reverse-geocodes the map centre after the user drags, and shows one search result or several
 * numbered results with a looping pager. It can plan a driving route, send the destination to the
 * car unit or to phone navigation, save favorites, home and company, share an address, and draw a
 * recorded track. A mode string, currentAction, is set mainly by onNewIntent and decides the
 * title, right icon, bottom buttons and back behavior. Results come back through listener
 * callbacks (POI search, reverse geocode, route plan, location, server packets), and these update
 * the shared fields targetAddressInfo, addressInfos, marks and selectAddrPosition.
 */
package com.yh.carcontrol.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.Animation.AnimationManage;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.database.bean.ReceiveAddressInfo;
import com.yh.carcontrol.database.bean.RecentCar;
import com.yh.carcontrol.model.data.DataPreferences;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.network.ClientSocketConnectManager;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.BDNaviUtils;
import com.yh.carcontrol.utils.BDSearchUtils;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.GetYHLocation;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.utils.WeiXinShareMessage;
import com.yh.carcontrol.view.MyCarListDialog;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.base.BdActivity;
import com.yh.carcontrol.view.component.ButtonLayout;
import com.yh.carcontrol.view.component.CarLoactionConfig;
import com.yh.carcontrol.view.component.NumOverlay;
import com.yh.carcontrol.view.component.SelectPicPopupWindow;
import com.yh.carcontrol.view.component.UserLoactionConfig;
import com.yh.carcontrol.view.component.calendarutil.DateTimePickDialogUtil;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.carcontrol.view.component.wheelview.adapters.MyPagerAdapter;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.global.YHLocation;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment itself is the callback object handed to the activity's searches, to
 * RoutePlanSearch, to GetYHLocation, to the date picker and to the map's marker clicks, so its
 * callbacks all update the same fields.
 */
@SuppressLint({ "CutPasteId", "InflateParams" })
public class IWantToGoFragment extends BaseFragment implements OnGetPoiSearchResultListener,
		OnGetGeoCoderResultListener, GetYHLocation.ShowLocation, OnGetRoutePlanResultListener,
		DateTimePickDialogUtil.IOnUpdateTitleTime, BaiduMap.OnMarkerClickListener {

	// Fetched as a singleton and started in mInit; onConnectChange reads the connected BLE mac and
	// name from it to label the title bar.
	private ClientSocketConnectManager mConnectManager;

	/**
	 * 显示车辆位置action
	 */
	public static final String ACTION_SHOWCARLOCATION = "com.yh.showcarlocation";
	// Used both as the intent action that handleServerReceiveMsg feeds into onNewIntent and as the
	// currentAction while a track is displayed.
	public static final String ACTION_DRAW_PATH_LINE = "com.yh.draw.path.line";// 画轨迹的action
	// Keyword for the nearby recommendation search; it stays empty until setAddressRecommend runs
	// after a connection change or action 1 in onMeassage.
	private String brandStr = "";
	/**
	 * 标题栏各种ACTION 关键字
	 */
	// 显示当前位置
	public static final String ACTION_SHOWLOCATION = "com.yh.showloaction";
	// 显示poi唯一点
	public static final String ACTION_SHOW_POI = "com.yh.showpoi";
	// 显示搜索poi信息
	public static final String ACTION_SHOW_SEARCH_POI = "com.yh.show.search.poi";
	// 显示地图选点的poi信息
	public static final String ACTION_SHOW_POINT_POI = "com.yh.show.point.poi";
	// 显示搜索的结果列表action
	public static final String ACTION_SHOW_SEARCH_RESULTS = "com.yh.show_search.results";

	// onNewIntent answers this action by showing the cached addressInfos list again from index 0.
	public static final String ACTION_BACK_MAP_MULTI = "com.yh.back_map.multi";

	// 设置home广播action, 一阶段，二阶段
	public static final String ACTION_SETUP_HOME_1 = "com.yh.setup.home.one";
	// Both stages of home setup are handled the same way by the bottom buttons, changeTitleBar and
	// changeBottomButton.
	public static final String ACTION_SETUP_HOME_2 = "com.yh.setup.home.two";

	// 设置company广播action，一阶段，二阶段
	public static final String ACTION_SETUP_COMPANY_1 = "com.yh.setup.company.one";
	// As with home, stage one and stage two of company setup share every branch that tests them.
	public static final String ACTION_SETUP_COMPANY_2 = "com.yh.setup.company.two";

	// 查看company和home的详细信息
	public static final String ACTION_VIEW_COMPANY_DETAILS = "com.yh.view.company.details";
	// In this mode the right title button switches into ACTION_SETUP_HOME_1, so the user can pick
	// a new home point by dragging the map.
	public static final String ACTION_VIEW_HOME_DETAILS = "com.yh.view.home.details";
	public static final String ACTION_VIEW_FAVORITES_DETAILS = "com.yh.view.favorites.details";// 显示收藏的详细信息
	public static final String ACTION_VIEW_HISTORY_DETAILS = "com.yh.view.history"; // 查看历史记录
	public static final String ACTION_RECOMMAND = "com.yh.recommand"; // 查看推荐地址

	/**
	 * 显示各种搜索记录的附件的地址
	 */
	// 全地图的搜索
	public static final String ACTION_SEARCH_ADDRESS = "com.yh.search.address";
	// 附近的搜索
	public static final String ACTION_SEARCH_NEARBY = "com.yh.search.nearby";
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	// The address that navigation, favorites, sharing and home/company saving act on. showPoi,
	// showPageAddress, showMultiAdd and the reverse-geocode callback set it. It is cleared to null
	// as soon as a user drag starts, so any action taken mid-drag sees no target.
	public AddressInfo targetAddressInfo;
	// Mode string that most handlers branch on; onNewIntent overwrites it with every incoming
	// intent action before branching.
	private String currentAction = ACTION_SHOWLOCATION;
	// Intent extra keys: one AddressInfo, the selected index, an AddressInfo ArrayList, and a JSON
	// string for track drawing.
	public static final String KEY_ADDRDATA = "key_addrdata";
	public static final String KEY_Index = "key_index";
	public static final String KEY_MultiAdd = "key_multiadd";
	public static final String KEY_EXTDATA = "key_extdata";
	public static final String KEY_CONNECTE = "key_connect";
	private MapView mMapView;

	// Map controller taken from mMapView; each clear() on it removes every overlay, including the
	// numbered markers still referenced from marks.
	BaiduMap mBaiduMap = null;
	private String navidest = "";
	private RelativeLayout mainTitleLayout;
	private RelativeLayout resultTitleLayout;
	LinearLayout addressRecommendLayout;
	private RelativeLayout searchEditLayout;
	private RelativeLayout searchResultLayout;
	LinearLayout addrssInfoLayout;
	RelativeLayout navInfoLayout;
	// hintLocationLayout is shown while a car location fix is awaited, hintConnect is the
	// first-run connect prompt, and hintChangePhone is a one-time tip.
	private RelativeLayout hintLocationLayout, hintConnect, hintChangePhone;
	private MapStatus mMapStatus;
	private ButtonLayout mblNvtBtn;
	private ButtonLayout bottomBtn;
	private EditText searchEdit;
	private TextView connectedNameTv;
	private TextView addrInfoTextView;
	private TextView addrNameTextView;
	private TextView addrtimeTextView;
	private TextView addressRecommendTextView;
	LinearLayout locationBtnLayout;
	LinearLayout layoutNavigation;
	private ImageView showMessageTips;

	private ImageButton zoomInButton, zoomOutButton;
	private ImageButton userLocationButton, carLocationButton;
	private ImageButton sendToAppButton;
	private ImageButton deleteImaButton;

	private ImageButton setup_button;
	private ImageButton back_button;
	private ImageButton rightImgButton;
	private ImageButton connectIcon;
	private TextView titleTV;
	private Button sureButton, cancelButton;
	public static UpdateCarInfo update;
	// Whichever of these is set as the map's MyLocationConfiguration marks whether the location
	// dot is the car or the phone; myLocationClickListener and onRecvUserLocation decide by
	// instanceof.
	private CarLoactionConfig carLoactionConfig;
	private UserLoactionConfig userLoactionConfig;

	// initMapTools sets these. The maximum is the map's own maximum minus one, so the zoom-in
	// button is disabled one level before the map limit.
	private float maxZoomLevel = 0.0f;
	private float minZoomLevel = 0.0f;
	// Shared zoom-to-18 update replayed when entering multi-result and home/company setup views.
	MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.zoomTo(18.0f);
	RoutePlanSearch routeSearch = null;
	// Holds the most recent driving route overlay assigned in onGetDrivingRouteResult.
	OverlayManager routeOverlay = null;

	TextView naiTime;
	TextView naiDistance;

	MyPagerAdapter myPagerAdapter;
	private ViewPager slideViewPager;
	private LinearLayout containerViewPagerLayout;
	private LayoutInflater inflater;
	// Multi-result list backing the pager and the numbered markers; index i here is marker i in
	// marks and the prefix "i:" of that marker's title. It is cleared and refilled from intent
	// extras, and a shallow clone is passed to the share fragments.
	private ArrayList<AddressInfo> addressInfos = new ArrayList<AddressInfo>();
	private RelativeLayout pathTimeLayout;
	private TextView dateTextView;
	// Start and end clock times of the shown track, joined with "至" in the time bar; set by the
	// track branch of onNewIntent and by updateTitleTime, reset in onDestroyView.
	private String startTimeStr = null;
	private String endTimeStr = null;
	DateTimePickDialogUtil dateTimePickDialogUtil;
	// Track title built from the start calendar as year, month (zero-based month plus one) and
	// day.
	private String titleTime;

	// 选择位置图钉容器
	ViewGroup choosePointLayout;
	private View shadowView;

	private AnimationManage animationManage;
	// Armed by a touch-down on the map and disarmed when the following status change finishes.
	// Only status changes that follow a touch clear the map and trigger reverse geocoding, so
	// programmatic animateMapStatus calls do not. With the touch listener removed by
	// setMapMovable(false), the flag is never armed.
	private boolean isSearching = false;

	// Markers are created draggable, but this listener only logs the drag events.
	BaiduMap.OnMarkerDragListener onMarkerDragListener = new BaiduMap.OnMarkerDragListener() {
		// 拖动marker是调用
		public void onMarkerDrag(Marker marker) {
			Log.e("onMarkerDrag");
		}

		public void onMarkerDragEnd(Marker marker) {
			Log.e("onMarkerDragEnd");
		}

		public void onMarkerDragStart(Marker marker) {
			Log.e("onMarkerDragStart");
		}
	};

	BaiduMap.OnMapTouchListener onMapTouchListener = new BaiduMap.OnMapTouchListener() {
		@Override
		public void onTouch(MotionEvent arg0) {
			// Only ACTION_DOWN arms the drag state; moves and ups leave it unchanged.
			if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
				Log.e("onMapStatusChangeonTouch:");
				isSearching = true;
			}
		}
	};
	// Zero-based index into addressInfos and marks. The pager page for it is one higher because
	// page 0 is a copy of the last entry.
	private int selectAddrPosition = 0;
	// Together with onMapTouchListener this turns a finger drag into point selection: start hides
	// old results and shows the pin, finish geocodes the new centre.
	BaiduMap.OnMapStatusChangeListener mMapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			Log.e("onMapStatusChangeStart:");
			// For a user drag, removes overlays, switches to the address card and result title,
			// shows a locating placeholder and drops the target until the geocode result arrives.
			if (isSearching) {
				mBaiduMap.clear();

				choosePointLayout.setVisibility(View.VISIBLE);
				addrssInfoLayout.setVisibility(View.VISIBLE);
				navInfoLayout.setVisibility(View.GONE);
				layoutNavigation.setVisibility(View.VISIBLE);
				resultTitleLayout.setVisibility(View.VISIBLE);
				mainTitleLayout.setVisibility(View.GONE);
				searchEditLayout.setVisibility(View.GONE);
				addressRecommendLayout.setVisibility(View.GONE);
				searchResultLayout.setVisibility(View.VISIBLE);
				containerViewPagerLayout.setVisibility(View.GONE);

				animationManage.startPinAnimation();
				addrNameTextView.setText("正在定位...");
				addrInfoTextView.setText("");
				targetAddressInfo = null;
			}
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// 缩放完成后更新按钮状态
			updateZoomBtn();
			Log.e("onMapStatusChangeFinish:");
			// mapstatuschangestart方法中没有进行mapstatus的获取

			if (isSearching) {
				// Disarmed before searching so the next programmatic move does not count as a
				// drag.
				isSearching = false;
				animationManage.stopPinAnimation();

				// A drag from plain location mode becomes point-selection mode. Other modes, such
				// as home or company setup, keep their action so the picked point is used there.
				if (getCurrentAction().equals(ACTION_SHOWLOCATION)) {
					setCurrentAction(ACTION_SHOW_POINT_POI);
				}
				// The final centre is reverse-geocoded through the activity; the answer comes back
				// in onGetReverseGeoCodeResult.
				LatLng latLng = mBaiduMap.getMapStatus().target;
				search(latLng);
			}

		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {
		}

	};

	/** 定位按钮回调监听 */
	BaiduMap.OnMyLocationClickListener myLocationClickListener = new BaiduMap.OnMyLocationClickListener() {
		@Override
		public boolean onMyLocationClick() {
			// Labels the tapped location dot by the configuration type currently set, car or
			// phone; returning true marks the click as handled even when no popup is shown.
			MyLocationConfiguration configuration = mBaiduMap
					.getLocationConfigeration();
			MyLocationData data = mBaiduMap.getLocationData();

			if (configuration != null && data != null) {
				if (configuration instanceof CarLoactionConfig) {
					// 如果是车的位置
					showPopupWindow(new LatLng(data.latitude, data.longitude),
							"汽车的位置");
				} else if (configuration instanceof UserLoactionConfig) {
					showPopupWindow(new LatLng(data.latitude, data.longitude),
							"我的位置");
				}
			}
			return true;
		}
	};

	// initMapView must run first because every later step uses mBaiduMap or the bound views. The
	// location listener added at the end is removed again in onDestroyView.
	@Override
	protected void mInit() {
		Log.e("mInit");
		userLoactionConfig = UserLoactionConfig.create(mActivity);
		carLoactionConfig = CarLoactionConfig.create(mActivity);
		initMapView();
		initMapTools();
		showConnectTips();
		dateTimePickDialogUtil = new DateTimePickDialogUtil(mActivity);
		dateTimePickDialogUtil.setIOnUpdateTitleTime(this);
		mConnectManager = ClientSocketConnectManager.getInstance();
		mConnectManager.start();
		updateMeassageTip();
		GetYHLocation.getInstance().addShowLocationListener(this);
		setSlidingToggle(mActivity.getSlidingOpen());

	}

	// 第一次进入程序的界面显示是否连接车机的提示
	private void showConnectTips() {
		// The prompt only applies on the first map visit and only if the socket is disconnected
		// now; the async task checks the connection again before showing it.
		boolean isShow = Utils.getUtilsInstance()
				.isFirstIntoMap(mActivity);
		if (isShow) {
			if (ClientSocket.getInstance().isConnected() == false) {
				sleepAdyncTask s = new sleepAdyncTask();// sleepAdyncTask
				s.execute(2000);
			}
		}
	}

	// Sleeps 15000 ms off the UI thread, then in onPostExecute shows the connect hint if the
	// socket is still disconnected. Only then does it clear the first-visit flag, so a connection
	// made during the wait leaves the check pending for the next visit.
	private class sleepAdyncTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... value) {
			String str = null;
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!(ClientSocket.getInstance().isConnected())) {
				hintConnect.setVisibility(View.VISIBLE);
				Utils.getUtilsInstance().saveIsFirstIntoMap(
						mActivity, false);
			}
		}
	}

	// 收取车机数据的回调接口定义
	public static interface UpdateCarInfo {
		public void updateCarInfo();
	}

	// 设置获取车机数据的回调接口
	public static void setUpdateCarInfo(UpdateCarInfo updateInfo) {
		update = updateInfo;
	}

	/**
	 * 获取手机位置
	 */
	private void getlocationPoint() {
		TimeTask.cancal("getCarlocation");
		TimeTask.start("getUserlocation", 4 * 2500,
				new TimeTask.OnTimeOutListener() {
					@Override
					public void onTimeOut() {
						ThreadExecutor.showToast("获取位置失败!");
						ThreadExecutor.post(new Runnable() {
							@Override
							public void run() {
								hintLocationLayout.setVisibility(View.GONE);

								AddressInfo add = DataPreferences
										.getLocLoction(mActivity);
								LatLng ll = new LatLng(add.getLat(), add
										.getLng());
								MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
										.newMapStatus(new MapStatus.Builder()
												.target(ll).zoom(18).build());
								mBaiduMap.animateMapStatus(mapStatusUpdate);
								Log.e("显示默认位置:%s,%s", ll.latitude,
										ll.longitude);
							}
						});
					}
				});

		hintLocationLayout.setVisibility(View.VISIBLE);
		GetYHLocation.getInstance().getUserLocation();
		choosePointLayout.setVisibility(View.GONE);
	}

	/**
	 * 初始化百度地图
	 */
	private void initMapView() {
		// 地图初始化
		mMapView = (MapView) mRootView.findViewById(R.id.bmapView);
		// Every listener, overlay and camera call in this class goes through this map object.
		mBaiduMap = mMapView.getMap();

		// Clickable views register the fragment itself, so their taps all end in onClick's switch
		// on the view id.
		hintConnect = (RelativeLayout) mRootView
				.findViewById(R.id.hint_connect);
		hintChangePhone = (RelativeLayout) mRootView
				.findViewById(R.id.hint_change_phone);
		connectedNameTv = (TextView) mRootView.findViewById(R.id.connect_name);
		mainTitleLayout = (RelativeLayout) mRootView
				.findViewById(R.id.topbar_main);
		mainTitleLayout.setOnClickListener(this);

		resultTitleLayout = (RelativeLayout) mRootView
				.findViewById(R.id.topbar_search);
		resultTitleLayout.setOnClickListener(this);

		searchEditLayout = (RelativeLayout) mRootView
				.findViewById(R.id.layout_search_edit);
		searchEditLayout.setOnClickListener(this);

		searchResultLayout = (RelativeLayout) mRootView
				.findViewById(R.id.layout_search_result);
		addrssInfoLayout = (LinearLayout) mRootView
				.findViewById(R.id.addrss_info_layout);
		navInfoLayout = (RelativeLayout) mRootView
				.findViewById(R.id.nav_info_layout);
		layoutNavigation = (LinearLayout) mRootView
				.findViewById(R.id.layout_navigation);
		addressRecommendLayout = (LinearLayout) mRootView
				.findViewById(R.id.layout_address_recommend);
		addressRecommendLayout.setOnClickListener(this);
		addressRecommendTextView = (TextView) mRootView
				.findViewById(R.id.text_address_recommend);

		connectIcon = (ImageButton) mRootView
				.findViewById(R.id.nav_right_icon);
		mRootView.findViewById(R.id.nav_right_icon1).setOnClickListener(this);
		mRootView.findViewById(R.id.nav_left_icon1).setOnClickListener(this);
		mRootView.findViewById(R.id.i_know).setOnClickListener(this);
		mRootView.findViewById(R.id.addrss_info_layout)
				.setOnClickListener(this);
		// 展示消息提示符
		showMessageTips = (ImageView) mRootView.findViewById(R.id.id_show_tips);
		shadowView = mRootView.findViewById(R.id.id_shadow);
		titleTV = (TextView) mRootView.findViewById(R.id.title_search_result);

		rightImgButton = (ImageButton) mRootView
				.findViewById(R.id.title_right_icon);
		rightImgButton.setOnClickListener(this);
		deleteImaButton = (ImageButton) mRootView
				.findViewById(R.id.delete_home_company);
		deleteImaButton.setOnClickListener(this);
		sendToAppButton = (ImageButton) mRootView
				.findViewById(R.id.send_to_app);
		sendToAppButton.setOnClickListener(this);

		userLocationButton = (ImageButton) mRootView
				.findViewById(R.id.id_user_location);
		userLocationButton.setOnClickListener(this);

		carLocationButton = (ImageButton) mRootView
				.findViewById(R.id.id_car_location);
		carLocationButton.setOnClickListener(this);
		zoomInButton = (ImageButton) mRootView.findViewById(R.id.zoom_in_btn);
		zoomInButton.setOnClickListener(this);
		zoomOutButton = (ImageButton) mRootView.findViewById(R.id.zoom_out_btn);
		zoomOutButton.setOnClickListener(this);

		sureButton = (Button) mRootView.findViewById(R.id.sure_setting);
		sureButton.setOnClickListener(this);
		cancelButton = (Button) mRootView.findViewById(R.id.cancel_setting);
		cancelButton.setOnClickListener(this);
		slideViewPager = (ViewPager) mRootView
				.findViewById(R.id.id_addr_viewpage);
		containerViewPagerLayout = (LinearLayout) mRootView
				.findViewById(R.id.container);
		mRootView.findViewById(R.id.id_search_btn).setOnClickListener(this);
		searchEdit = (EditText) mRootView.findViewById(R.id.id_search_edit);
		searchEdit.requestFocus();
		bottomBtn = (ButtonLayout) mRootView.findViewById(R.id.id_send_navi);
		// The two bottom buttons start as car and phone navigation; changeBottomButton relabels
		// bottomBtn as save and hides the phone button in home/company setup modes.
		bottomBtn.setText("车机导航");
		bottomBtn.setImgResource(R.drawable.selector_start_navi);
		bottomBtn.setOnClickListener(this);

		mblNvtBtn = (ButtonLayout) mRootView.findViewById(R.id.mobile_navigation);
		mblNvtBtn.setText("手机导航");
		mblNvtBtn.setImgResource(R.drawable.selector_mobile_navi_start);
		mblNvtBtn.setOnClickListener(this);

		setup_button = (ImageButton) mRootView.findViewById(R.id.setup_btn);
		setup_button.setOnClickListener(this);
		mRootView.findViewById(R.id.nav_right_icon).setOnClickListener(this);
		back_button = (ImageButton) mRootView.findViewById(R.id.back_btn);
		back_button.setOnClickListener(this);
		addrtimeTextView = (TextView) mRootView.findViewById(R.id.time_text);
		// Stays hidden unless showAddressInfo is in history mode with a non-empty time.
		addrtimeTextView.setVisibility(View.GONE);
		addrNameTextView = (TextView) mRootView.findViewById(R.id.id_addrssname);
		addrInfoTextView = (TextView) mRootView.findViewById(R.id.id_addrssinfo);

		naiTime = (TextView) mRootView.findViewById(R.id.time);
		naiDistance = (TextView) mRootView.findViewById(R.id.distance);

		searchEdit.setOnClickListener(this);
		hintLocationLayout = (RelativeLayout) mRootView
				.findViewById(R.id.hint_location);
		hintLocationLayout.setOnClickListener(this);
		mRootView.findViewById(R.id.close).setOnClickListener(this);

		choosePointLayout = (ViewGroup) mRootView
				.findViewById(R.id.layout_choose_pin);
		animationManage = new AnimationManage(choosePointLayout);
		pathTimeLayout = (RelativeLayout) mRootView
				.findViewById(R.id.layout_time);
		dateTextView = (TextView) mRootView.findViewById(R.id.duration_time);
		mRootView.findViewById(R.id.btn_set_time).setOnClickListener(this);
		locationBtnLayout = (LinearLayout) mRootView
				.findViewById(R.id.layout_location);

	}

	/**
	 * 初始化百度地图工具
	 */
	private void initMapTools() {
		// The activity runs geocoding and POI searches and passes results to registered listeners;
		// onDestroyView unregisters both.
		mActivity.addOnGetGeoCoderResultListener(this);
		mActivity.addOnGetPoiSearchResultListener(this);
		mBaiduMap.setMyLocationEnabled(true);
		// removeViewAt shifts the remaining children down, so the second call removes the child
		// that was at index 3 before the first removal; both depend on MapView's internal child
		// order.
		mMapView.removeViewAt(1);
		mMapView.removeViewAt(2);
		mMapView.showZoomControls(false);// 隐藏自带缩放控件
		// Normal mode with direction enabled and a null icon, so the SDK's default location marker
		// is drawn until a custom configuration replaces it.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setOnMyLocationClickListener(myLocationClickListener);// 定位按钮回调监听
		mBaiduMap.setOnMapStatusChangeListener(mMapStatusListener);// 地图状态监听
		mBaiduMap.setOnMarkerDragListener(onMarkerDragListener);// mark监听
		mBaiduMap.setOnMapTouchListener(onMapTouchListener);
		mBaiduMap.setOnMarkerClickListener(this);
		maxZoomLevel = mBaiduMap.getMaxZoomLevel() - 1.0f;
		minZoomLevel = mBaiduMap.getMinZoomLevel();
		// Destroyed and nulled in onDestroyView; its driving results arrive in
		// onGetDrivingRouteResult.
		routeSearch = RoutePlanSearch.newInstance();// 路线规划实例
		routeSearch.setOnGetRoutePlanResultListener(this);
	}

	public String getCurrentAction() {
		return currentAction;
	}

	public void setCurrentAction(String currentAction) {
		this.currentAction = currentAction;
		Log.e("setCurrentAction:%s", currentAction);
	}

	public AddressInfo getTargetAddressInfo() {
		return targetAddressInfo;
	}

	@Override
	public void onClick(View view) {
		// Dispatches every registered view by id; several ids share one branch, such as the three
		// search views or the two menu buttons.
		switch (view.getId()) {

		case R.id.nav_right_icon: // 连接车机
			Intent intent = new Intent();
			intent.setAction(ACTION_SHOWLOCATION);
			changeFragment(ConnectFragment.class.getName(), intent);
			break;
		case R.id.setup_btn: // 侧滑菜单
		case R.id.nav_left_icon1: // 侧滑菜单
			mActivity.showMenu();
			hintChangePhone.setVisibility(View.GONE);
			break;
		case R.id.back_btn: // 后退
			backToLastView();
			break;
		case R.id.title_right_icon: // 收藏地址
			rightButtonClick();
			break;
		// A new share popup and view are built on each tap and anchored to the bottom of the
		// activity's main_fragment container.
		case R.id.send_to_app:// 共享手机地址
			if (targetAddressInfo != null) {
				menuView = getPopupWindowView();
				menuWindow = new SelectPicPopupWindow(mActivity, menuView);
				menuWindow.showAtLocation(mActivity
						.findViewById(R.id.main_fragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				ThreadExecutor.showToast("请先选定一个地址!");
			}
			break;
		case R.id.delete_home_company: // 删除家或者公司的位置信息
			showDelectHomeComDialog();
			break;

		case R.id.btn_set_time:
			dateTimePickDialogUtil.showDateTimePickDialog();
			break;
		case R.id.id_user_location:// 返回手机定位点按钮
			moveToUserLocation();
			break;
		case R.id.id_car_location:// 返回车机定位点按钮
			// Shows the waiting hint, cancels the phone timer and starts a 10 s (4 × 2500 ms) car
			// timer. moveToCarLoactaion cancels that timer when a fix arrives; if none does, the
			// timeout only hides the hint.
			hintLocationLayout.setVisibility(View.VISIBLE);
			TimeTask.cancal("getUserlocation");
			TimeTask.start("getCarlocation", 4 * 2500,
					new TimeTask.OnTimeOutListener() {
						@Override
						public void onTimeOut() {
							ThreadExecutor.showToast("获取位置失败!");
							ThreadExecutor.post(new Runnable() {
								@Override
								public void run() {
									hintLocationLayout.setVisibility(View.GONE);
								}
							});
						}
					});
			GetYHLocation.getInstance().getCarLocation();
			choosePointLayout.setVisibility(View.GONE);
			break;
		// Offline, the tap resets to plain location mode. Online, it runs a city POI search with
		// brandStr in the stored city and marks the mode as RECOMMAND, which onGetPoiResult
		// forwards as key_action.
		case R.id.layout_address_recommend:
			// 搜索附近推荐
			if (!Utils.getUtilsInstance().isNetWork(
					mActivity)) {
				Toast.makeText(mActivity, "搜索失败", Toast.LENGTH_SHORT)
						.show();
				setCurrentAction(IWantToGoFragment.ACTION_SHOWLOCATION);
				changeTitleBar(currentAction);
				changeBottomButton(currentAction);
			} else {
				mActivity.searchInCity(new PoiCitySearchOption().city(
						DataPreferences.getLocCity(mActivity)).keyword(
						brandStr).pageCapacity(BdActivity.PageCapacity));
				setCurrentAction(ACTION_RECOMMAND);
			}
			break;
		case R.id.zoom_in_btn:
			setBaiduMapZoom(true);
			break;
		case R.id.zoom_out_btn:
			setBaiduMapZoom(false);
			break;
		case R.id.mobile_navigation:
			mobileNaviButtonClick();
			break;
		case R.id.id_send_navi:
			sendNaviButtonClick();
			break;
		case R.id.addrss_info_layout:
			// Tapping the address card redraws the current target; with a null target showPoi only
			// clears the map.
			showPoi(targetAddressInfo);
			break;
		case R.id.layout_search_edit:
		case R.id.id_search_edit:
		case R.id.id_search_btn:
			changeToSearchFragment();
			break;
		case R.id.nav_right_icon1:
			intent = new Intent();
			intent.setAction(ACTION_SHOWLOCATION);
			changeFragment(ConnectFragment.class.getName(), intent);
			break;
		case R.id.sure_setting:
			intent = new Intent();
			intent.setAction(ACTION_SHOWLOCATION);
			changeFragment(ConnectFragment.class.getName(), intent);
			break;
		case R.id.cancel_setting:
			hintConnect.setVisibility(View.GONE);
			break;
		case R.id.i_know:
			hintChangePhone.setVisibility(View.GONE);
			break;
		case R.id.close:
			hintLocationLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * @param adds
	 * @param selected
	 */
	@SuppressLint({ "CutPasteId", "InflateParams" })
	private void initViewPager(List<AddressInfo> adds, int selected) {
		// Builds N+2 pages: a copy of the last address at page 0, the N real addresses at pages
		// 1..N and a copy of the first at N+1. onPageSelected jumps off a copy without animation,
		// so swiping wraps around. With three addresses A, B, C the pages are C, A, B, C, A.
		containerViewPagerLayout.setVisibility(View.VISIBLE);
		MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// keep track of pageviews you create above
		ArrayList<View> views = new ArrayList<View>();

		View view1 = inflater.inflate(R.layout.show_address, null);
		TextView nameText1 = (TextView) view1
				.findViewById(R.id.id_page_addrssname);
		nameText1.setText(adds.get(adds.size() - 1).getName());
		TextView addrText1 = (TextView) view1
				.findViewById(R.id.id_page_addrssinfo);
		addrText1.setText(adds.get(adds.size() - 1).getDetailAddr());
		TextView numTextView1 = (TextView) view1.findViewById(R.id.number);
		// Number label for the leading copy; addressInfos and adds are the same list in every
		// caller shown here, so this equals N.
		numTextView1.setText(Integer.toString(addressInfos.size()));
		views.add(view1);

		for (int i = 0; i < adds.size(); i++) {
			final View view = inflater.inflate(R.layout.show_address, null);
			TextView nameText = (TextView) view
					.findViewById(R.id.id_page_addrssname);
			nameText.setText(adds.get(i).getName());
			TextView addrText = (TextView) view
					.findViewById(R.id.id_page_addrssinfo);
			// Real pages fall back to the city when the detail address is empty; the two copy
			// pages show the detail address as is.
			if (TextUtils.isEmpty(adds.get(i).getDetailAddr())) {
				addrText.setText(adds.get(i).getCity());
			} else {
				addrText.setText(adds.get(i).getDetailAddr());
			}
			TextView numTextView = (TextView) view.findViewById(R.id.number);
			numTextView.setText(Integer.toString(i + 1));
			views.add(view);
		}
		View view2 = inflater.inflate(R.layout.show_address, null);
		TextView nameText2 = (TextView) view2
				.findViewById(R.id.id_page_addrssname);
		nameText2.setText(adds.get(0).getName());
		TextView addrText2 = (TextView) view2
				.findViewById(R.id.id_page_addrssinfo);
		addrText2.setText(adds.get(0).getDetailAddr());
		TextView numTextView2 = (TextView) view2.findViewById(R.id.number);
		numTextView2.setText("1");
		views.add(view2);
		// Tapping any page re-centres the map on the selected target, not on the tapped page's own
		// address.
		for (View v : views) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("多目的地标签点击:%s", selectAddrPosition);
					if (targetAddressInfo != null) {
						animateMapToPonit(new LatLng(
								targetAddressInfo.getLat(), targetAddressInfo
										.getLng()));
					}
				}
			});
		}

		myPagerAdapter = new MyPagerAdapter(views, adds);
		// Keeps up to adds.size() pages on each side of the current one alive.
		slideViewPager.setOffscreenPageLimit(adds.size());
		slideViewPager.setPageMargin(10);// 间距
		// Touches anywhere in the container are forwarded to the pager, so swipes there also turn
		// pages.
		containerViewPagerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return slideViewPager.dispatchTouchEvent(event);
			}
		});
		slideViewPager.setAdapter(myPagerAdapter);
		slideViewPager.setOnPageChangeListener(myOnPageChangeListener);
		// Skips the leading copy page. The listener is already attached, so the pager reports the
		// change and showPageAddress highlights and centres the chosen entry; selectAddrPosition
		// already equals selected from showMulitiPoi.
		slideViewPager.setCurrentItem(selected + 1);
		selectAddrPosition = selected;
	}

	/**
	 * 翻页时改变当前选中的位置marker
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public int getSelectedIndex() {
			return selectAddrPosition;
		}

		@Override
		public void onPageSelected(int position) {
			// Maps copy pages to their real counterparts and converts to a zero-based index. With
			// N = 3: page 0 becomes page 3, index 2; page 4 becomes page 1, index 0; page 2 stays
			// as index 1.
			if (position < 1) { // 首位之前，跳转到末尾（N）
				position = addressInfos.size();
			} else if (position > addressInfos.size()) { // 末位之后，跳转到首位（1）
				position = 1;
			}
			slideViewPager.setCurrentItem(position, false); // 最后无需使用immediately
			int oldselected = selectAddrPosition;
			selectAddrPosition = position - 1;

			showPageAddress(oldselected, selectAddrPosition);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Redraws the container on every scroll step so neighbouring pages shown in the
			// margins repaint.
			if (containerViewPagerLayout != null) {
				containerViewPagerLayout.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	// Resets the old marker to its plain numbered icon and gives the new one the highlighted icon
	// on top. It then makes that address the target, refreshes the star and re-centres. For old 0
	// and new 2, marker 0 shows a plain 1 and marker 2 a highlighted 3. marks must hold one marker
	// per addressInfos entry, or get() throws.
	private void showPageAddress(int oldselected, int newselected) {
		Log.e("showPageAddress:%s->%s", oldselected, newselected);
		Marker markerNew = marks.get(newselected);
		NumOverlay numOverlayOld;
		BitmapDescriptor descriptorOld = null;
		if (oldselected != newselected) {
			Marker markerOld = marks.get(oldselected);
			numOverlayOld = new NumOverlay(mActivity, oldselected + 1, false);
			descriptorOld = BitmapDescriptorFactory.fromView(numOverlayOld);
			markerOld.setIcon(descriptorOld);
		}

		NumOverlay numOverlayNew = new NumOverlay(mActivity, newselected + 1,
				true);
		BitmapDescriptor descriptorNew = BitmapDescriptorFactory
				.fromView(numOverlayNew);
		markerNew.setIcon(descriptorNew);
		markerNew.setToTop();

		targetAddressInfo = addressInfos.get(newselected);
		LatLng latLng = new LatLng(targetAddressInfo.getLat(), targetAddressInfo.getLng());
		changeRightIcon(getCurrentAction(), RecordDataBaseHelper
				.getInstance().isFavorite(targetAddressInfo));
		animateMapToPonit(latLng);

		if (descriptorOld != null) {
			descriptorOld.recycle();
		}
		descriptorNew.recycle();
	}

	// Animates the camera to the point; only the target is set on the builder.
	private void animateMapToPonit(LatLng latLng) {
		Log.e("animateMapToPonit:%s,%s", latLng.latitude, latLng.longitude);
        MapStatus mapStatus = new MapStatus.Builder()
                .target(latLng)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
	}

	// Any open info window is hidden first so only one bubble shows; yOffset shifts it vertically
	// relative to the point.
	private void showPopupWindow(LatLng latLng, String text, int yOffset) {
		// 创建InfoWindow展示的view
		View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_layout,
				null);
		TextView textView = (TextView) view.findViewById(R.id.pop_text);
		textView.setText(text);

		LatLng pt = new LatLng(latLng.latitude, latLng.longitude);

		// 创建InfoWindow
		InfoWindow mInfoWindow = new InfoWindow(view, pt, yOffset);

		// 显示InfoWindow
		mBaiduMap.hideInfoWindow();
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	// Posts the call through ThreadExecutor with a zero offset; ArgsRunnable carries the
	// arguments, read back by index in the order passed.
	private void showPopupWindow(final LatLng latLng, final String text) {
		ThreadExecutor.post(new ArgsRunnable(latLng, text, 0) {
			@Override
			public void run() {
				LatLng latLng = (LatLng) getArgs(0);
				String text = (String) getArgs(1);
				int yOffset = (Integer) getArgs(2);
				showPopupWindow(latLng, text, yOffset);
			}
		});
	}

	// Zoom steps are applied immediately with setMapStatus, then the buttons are refreshed.
	private void setBaiduMapZoom(boolean zoomIn) {
		mMapStatus = mBaiduMap.getMapStatus();
		if (zoomIn) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
		} else {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
		updateZoomBtn();
	}

	// With a map maximum of 21, maxZoomLevel is 20, so at zoom 20 zoom-in is disabled; zoom-out
	// disables at the map minimum.
	private void updateZoomBtn() {
		float zoom = mBaiduMap.getMapStatus().zoom;

		// 如果到了最大或者最小的级别，按钮不可用
		if (zoom >= maxZoomLevel) {
			zoomInButton.setEnabled(false);
			zoomInButton.setImageResource(R.drawable.zoom_in_disabled);
		} else {
			zoomInButton.setEnabled(true);
			zoomInButton.setImageResource(R.drawable.map_zoom_in_selector);
		}
		if (zoom <= minZoomLevel) {
			zoomOutButton.setEnabled(false);
			zoomOutButton.setImageResource(R.drawable.zoom_out_disabled);
		} else {
			zoomOutButton.setEnabled(true);
			zoomOutButton.setImageResource(R.drawable.map_zoom_out_selector);
		}
	}

	/**
	 * 设置地图时候可以允许拖动
	 * 
	 * @param isMapCanMove
	 */
	private void setMapMovable(boolean isMapCanMove) {
		Log.e("setMapMovable%s", isMapCanMove);
		// The map can still be panned either way. Removing the touch listener keeps isSearching
		// false, so drags no longer clear results or trigger reverse geocoding.
		if (!isMapCanMove) {
			mBaiduMap.setOnMapTouchListener(null);
		} else {
			mBaiduMap.setOnMapTouchListener(onMapTouchListener);
		}
	}

	/**
	 * 右按钮单击的事件均在此函数中响应
	 */
	private void rightButtonClick() {
		String action = getCurrentAction();
		// In search, point, history, car and recommend modes the button toggles the favorite; in
		// favorites mode it deletes; in home or company details mode it enters setup stage one.
		if (action.equals(ACTION_VIEW_HISTORY_DETAILS)
				|| action.equals(ACTION_SHOW_SEARCH_POI)
				|| action.equals(ACTION_SHOW_POINT_POI)
				|| action.equals(ACTION_SHOW_SEARCH_RESULTS)
				|| action.equals(ACTION_SEARCH_ADDRESS)
				|| action.equals(ACTION_SEARCH_NEARBY)
				|| action.equals(ACTION_SHOWCARLOCATION)
				|| action.equals(ACTION_RECOMMAND)) {
			putIntoFavorites();
		} else if (action.equals(ACTION_VIEW_FAVORITES_DETAILS)) {
			delectFavoriteAddr();
		} else if (action.equals(ACTION_VIEW_HOME_DETAILS)) {
			setCurrentAction(ACTION_SETUP_HOME_1);
			changeTitleBar(ACTION_SETUP_HOME_1);
			// The previous details action is passed on, so the details branch of
			// changeBottomButton runs and shows the search field rather than the save button.
			changeBottomButton(action);
			setMapMovable(true);
		} else if (action.equals(ACTION_VIEW_COMPANY_DETAILS)) {
			setCurrentAction(ACTION_SETUP_COMPANY_1);
			changeTitleBar(ACTION_SETUP_COMPANY_1);
			changeBottomButton(action);
			setMapMovable(true);
		}
	}

	/**
	 * 底部button的点击事件
	 */
	private void sendNaviButtonClick() {
		// In home or company setup modes the car-navigation button saves the target instead of
		// navigating.
		String action = getCurrentAction();
		if ((action.equals(ACTION_SETUP_HOME_1) || action
				.equals(ACTION_SETUP_HOME_2))) {
			setupHome(targetAddressInfo);
		} else if ((action.equals(ACTION_SETUP_COMPANY_1) || action
				.equals(ACTION_SETUP_COMPANY_2))) {
			setupCompany(targetAddressInfo);
		} else {
			startNavi();
		}
	}

	/**
	 * 底部button的点击事件
	 */
	private void mobileNaviButtonClick() {
		// Mirrors sendNaviButtonClick: setup modes save, other modes start phone navigation.
		String action = getCurrentAction();
		if ((action.equals(ACTION_SETUP_HOME_1) || action
				.equals(ACTION_SETUP_HOME_2))) {
			setupHome(targetAddressInfo);
		} else if ((action.equals(ACTION_SETUP_COMPANY_1) || action
				.equals(ACTION_SETUP_COMPANY_2))) {
			setupCompany(targetAddressInfo);
		} else {
			startMblNavi();
		}
	}

	// Needs network and uses the stored phone location from DataPreferences rather than a fresh
	// fix. It hides the pager, puts a transparent location icon at the phone position, clears the
	// map and requests a time-first driving route under a 15 s progress dialog tagged
	// "drivingSearch", which onGetDrivingRouteResult cancels. The map is then locked and the nav
	// info panel shown; tapping that panel launches route planning through BDNaviUtils and records
	// the target in history.
	private void startMblNavi(){
		if (!Utils.getUtilsInstance().isNetWork(mActivity)) {
			Toast.makeText(mActivity, R.string.notify_none_network, Toast.LENGTH_LONG)
					.show();
		} else {
			final LatLng phoneloc = getUserLocation();

			if (phoneloc == null || targetAddressInfo == null) {
				Toast.makeText(mActivity, R.string.lat_hint_null, Toast.LENGTH_LONG)
						.show();
			} else {
                containerViewPagerLayout.setVisibility(View.GONE);
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(0.0005f).direction(-1)
                        .latitude(phoneloc.latitude)
                        .longitude(phoneloc.longitude).build();

                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.diaphanous);
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
                mBaiduMap.setMyLocationData(locData);
                // The descriptor is recycled right after the configuration is set, following the
                // same pattern as the other marker descriptors here.
                mCurrentMarker.recycle();
				final LatLng enLat = new LatLng(targetAddressInfo.getLat(),
						targetAddressInfo.getLng());
				mBaiduMap.clear();
				PlanNode stNote = PlanNode.withLocation(phoneloc);
				PlanNode enNote = PlanNode.withLocation(enLat);
				TaskProgressDialog dialog = TaskProgressDialog.create(mActivity,
						"drivingSearch");
				dialog.setMessage("正在获取路线...");
				dialog.setTimeOut(15000);
				dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
					@Override
					public void onTimeOut() {
						ThreadExecutor.showToast("获取路线失败！");
					}
				});
				dialog.show();
				routeSearch.drivingSearch((new DrivingRoutePlanOption())
						.from(stNote).to(enNote)
						.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST));

				layoutNavigation.setVisibility(View.GONE);
				addrssInfoLayout.setVisibility(View.GONE);
				choosePointLayout.setVisibility(View.GONE);
				setMapMovable(false);
				navInfoLayout.setVisibility(View.VISIBLE);

				// The listener captures phoneloc and enLat as they are now, so later map moves do
				// not change the route passed to BDNaviUtils.
				navInfoLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startRoutePlanDriving(phoneloc, enLat);
						targetAddressInfo.setTime(Utils.getUtilsInstance()
								.getCurrentDate());
						addHistroy(targetAddressInfo);
					}
				});
			}
		}
	}

	/**
	 * 启动百度导航APP的driving路线规划
	 * 
	 * @param stratLatLng
	 * @param endLatLng
	 */

	private void startRoutePlanDriving(LatLng stratLatLng, LatLng endLatLng) {
		// Delegates to the BDNaviUtils singleton with the activity as context.
		BDNaviUtils.getInstance().startRoutePlanDriving(mActivity, stratLatLng,
				endLatLng);
	}


	// Favorite deletion always goes through the confirmation dialog.
	private void delectFavoriteAddr() {
		showDelectDialog();
	}

	/**
	 * 收藏夹删除提示框
	 */
	private void showDelectDialog() {
		// Dialog size comes from dimension resources; confirming removes the target from favorites
		// and returns to FavoritesFragment.
		final MyAlertDialog myAlertDialog = new MyAlertDialog(mActivity);
		float w = mActivity.getResources().getDimension(R.dimen.dialog_width);
		float h = mActivity.getResources().getDimension(
				R.dimen.dialog_height_2);
		myAlertDialog.builder(w, h);
		myAlertDialog.setTitle(mActivity.getResources().getString(
				R.string.delect_favorite_title));
		myAlertDialog.setMessage(mActivity.getResources().getString(
				R.string.delect_favorite_msg));
		myAlertDialog.setRightButton(mActivity.getResources().getString(
				R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecordDataBaseHelper.getInstance().removeFavorite(
						targetAddressInfo);
				changeFragment(FavoritesFragment.class.getName());
				myAlertDialog.setDialogDismiss();
			}
		});
		myAlertDialog.setLeftButton(mActivity.getResources().getString(
				R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		myAlertDialog.show();
	}

	/**
	 * 公司/家的地址删除提示框
	 */
	private void showDelectHomeComDialog() {
		final MyAlertDialog myAlertDialog = new MyAlertDialog(mActivity);
		float w = mActivity.getResources().getDimension(R.dimen.dialog_width);
		float h = mActivity.getResources().getDimension(
				R.dimen.dialog_height_2);
		myAlertDialog.builder(w, h);
		myAlertDialog.setTitle(mActivity.getResources().getString(
				R.string.clean_address));
		myAlertDialog.setMessage(mActivity.getResources().getString(
				R.string.delete_point));
		myAlertDialog.setRightButtonTextColor(mActivity.getResources()
				.getColor(R.color.text_blue));
		myAlertDialog.setLeftButtonTextColor(mActivity.getResources().getColor(
				R.color.color_red));
		// Buttons are reversed compared with the favorites dialog: right is cancel in blue, left
		// is clean in red.
		myAlertDialog.setRightButton(mActivity.getResources().getString(
				R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.setDialogDismiss();
			}
		});
		myAlertDialog.setLeftButton(mActivity.getResources().getString(
				R.string.clean), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("currentAction:%s", currentAction);
				boolean result;
				// Company details and company setup stage one remove the company entry; every
				// other action removes the home entry.
				if (currentAction.equals(ACTION_VIEW_COMPANY_DETAILS)
						|| currentAction.equals(ACTION_SETUP_COMPANY_1)) {
					result = RecordDataBaseHelper.getInstance().removeCompany();
				} else {
					result = RecordDataBaseHelper.getInstance().removeHome();
				}

				// Only on success does the view return to search results; on failure it stays with
				// a toast.
				if (result) {
					Toast.makeText(mActivity, R.string.point_deleted,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ACTION_SHOW_SEARCH_POI);
					changeFragment(SearchResultFragment.class.getName(), intent);
				} else {
					Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();

				}
			}
		});
		myAlertDialog.show();
	}

	/**
	 * 
	 * @param isToggle
	 */
	public void setSlidingToggle(boolean isToggle) {
		// INVISIBLE keeps the shadow's layout space, unlike GONE.
		if (isToggle) {
			shadowView.setVisibility(View.VISIBLE);
		} else {
			shadowView.setVisibility(View.INVISIBLE);
		}
	}

	// Passes the current mode to the search fragment; plain location mode is sent as
	// ACTION_SHOW_SEARCH_POI.
	private void changeToSearchFragment() {
		Intent intent = new Intent();
		if (!getCurrentAction().equals(ACTION_SHOWLOCATION)) {
			intent.setAction(getCurrentAction());
		} else {
			intent.setAction(ACTION_SHOW_SEARCH_POI);
		}
		changeFragment(SearchResultFragment.class.getName(), intent);
	}

	/**
	 * 将当前位置/POI投入到数据库中
	 */
	private void putIntoFavorites() {
		// Toggles the target's favorite state. On a failed database call it returns before
		// touching the icon, so the star keeps its old state.
		if (targetAddressInfo == null) {
			Toast.makeText(mActivity, "添加收藏失败", Toast.LENGTH_SHORT).show();
		} else {
			boolean isFavorite = RecordDataBaseHelper.getInstance()
					.isFavorite(targetAddressInfo);

			if (isFavorite) {

				if (!RecordDataBaseHelper.getInstance().removeFavorite(
						targetAddressInfo)) {
					Toast.makeText(mActivity, "从收藏夹中移除失败！",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					Toast.makeText(mActivity, "已从收藏夹中移除！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// The timestamp is set before saving, so the stored favorite carries the current
				// date.
				targetAddressInfo.setTime(Utils.getUtilsInstance()
						.getCurrentDate());
				if (!RecordDataBaseHelper.getInstance().savaFavorite(
						targetAddressInfo)) {
					Toast.makeText(mActivity, "添加收藏失败！", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					Toast.makeText(mActivity, "已添加至收藏夹！",
							Toast.LENGTH_SHORT).show();
				}
			}
			// HISTORY_DETAILS is passed only to select the star branch of changeRightIcon, and
			// !isFavorite gives the new state.
			changeRightIcon(IWantToGoFragment.ACTION_VIEW_HISTORY_DETAILS,
					!isFavorite);
		}
	}

	/**
	 * 改变右按钮的ICON
	 * 
	 * @param action
	 * @param favorite
	 */
	public void changeRightIcon(String action, boolean favorite) {

		// Star modes show filled or empty by favorite. Favorites mode shows a delete icon. Home
		// and company details show a modify icon and swap the share button for the delete button.
		// Any other action keeps the image.
		if (action.equals(ACTION_VIEW_HISTORY_DETAILS)
				|| action.equals(ACTION_SHOW_SEARCH_POI)
				|| action.equals(ACTION_SHOW_POINT_POI)
				|| action.equals(ACTION_SHOW_SEARCH_RESULTS)
				|| action.equals(ACTION_SEARCH_ADDRESS)
				|| action.equals(ACTION_SEARCH_NEARBY)
				|| action.equals(ACTION_SHOWCARLOCATION)
				|| action.equals(ACTION_RECOMMAND)) {
			if (favorite) {
				rightImgButton.setImageResource(R.drawable.map_favorited_selector);
			} else {
				rightImgButton.setImageResource(R.drawable.map_favorite_selector);
			}
		} else if (action.equals(ACTION_VIEW_FAVORITES_DETAILS)) {
			rightImgButton
					.setImageResource(R.drawable.history_top_delect_selector);
		} else if (action.equals(ACTION_VIEW_HOME_DETAILS)
				|| action.equals(ACTION_VIEW_COMPANY_DETAILS)) {
			sendToAppButton.setVisibility(View.GONE);
			deleteImaButton.setVisibility(View.VISIBLE);
			rightImgButton.setImageResource(R.drawable.top_main_modify_selector);
		}
		// The button is made visible for every action, including ones that changed no image.
		rightImgButton.setVisibility(View.VISIBLE);
	}

	// Saves the passed address when a target exists and toasts on success, then returns to search
	// results whether or not the save worked.
	private void setupCompany(AddressInfo companyAddressInfo) {
		if (targetAddressInfo != null) {
			if (RecordDataBaseHelper.getInstance().savaCompany(
					companyAddressInfo)) {
				Toast.makeText(mActivity, R.string.save_company_succeed,
						Toast.LENGTH_SHORT).show();
			}
		}
		changeFragment(SearchResultFragment.class.getName(), new Intent(
				ACTION_SHOW_SEARCH_POI));
	}

	// Saves targetAddressInfo when it exists and toasts on success, then returns to search results
	// whatever the outcome.
	private void setupHome(AddressInfo homeAddressInfo) {
		if (targetAddressInfo != null) {
			if (RecordDataBaseHelper.getInstance().savaHome(targetAddressInfo)) {
				Toast.makeText(mActivity, R.string.save_home_succeed,
						Toast.LENGTH_SHORT).show();
			}
		}
		changeFragment(SearchResultFragment.class.getName(), new Intent(
				ACTION_SHOW_SEARCH_POI));
	}

	/**
	 * 展示目的地详细信息对话框
	 * 
	 * @param aInfo
	 *            目的地详细信息对象
	 */
	public void showAddressInfo(AddressInfo aInfo) {
		// A null address leaves the panels unchanged.
		if (aInfo == null) {
			return;
		}

		// Switches from the search field to the result title and single-address card and hides the
		// nav info panel.
		final String action = getCurrentAction();
		Log.e("showAddressInfo %s", aInfo);
		addrssInfoLayout.setVisibility(View.VISIBLE);
		navInfoLayout.setVisibility(View.GONE);
		layoutNavigation.setVisibility(View.VISIBLE);
		resultTitleLayout.setVisibility(View.VISIBLE);
		mainTitleLayout.setVisibility(View.GONE);
		searchEditLayout.setVisibility(View.GONE);
		addressRecommendLayout.setVisibility(View.GONE);
		searchResultLayout.setVisibility(View.VISIBLE);
		addrNameTextView.setText(aInfo.getName());
		addrInfoTextView.setText(aInfo.getDetailAddr());
		// The visit time is shown only in history mode and only when the stored time is non-empty.
		if (action.equals(IWantToGoFragment.ACTION_VIEW_HISTORY_DETAILS) && (!aInfo.getTime().equals(""))) {
			addrtimeTextView.setText(aInfo.getTime());
			addrtimeTextView.setVisibility(View.VISIBLE);
		}
	}

	// When the car unit socket is connected, shows a cancellable 15 s dialog and sends the name
	// and BD09 coordinates through DataPacketEventUtil. Otherwise it opens MyCarListDialog with
	// the target. Either way the target is time-stamped and added to history; with no target it
	// only shows a toast.
	private void startNavi() {
		if (targetAddressInfo != null) {
			String name = targetAddressInfo.getName();
			if (ClientSocket.getInstance().isConnected()) {
				TaskProgressDialog dialog = TaskProgressDialog.create(mActivity,
						"sendNaviDestianation");
				dialog.setButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dialog.setTitle("请稍等...");
				dialog.setMessage("发送成功，车载导航正在启动...");
				dialog.setTimeOut(15000);
				dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
					@Override
					public void onTimeOut() {
						ThreadExecutor.showToast("车机导航失败！");
					}
				});
				dialog.show();
				DataPacketEventUtil.sendNaviDestianationByBd0911(name,
						targetAddressInfo.getLat(), targetAddressInfo.getLng());
			} else {
				MyCarListDialog dialog = new MyCarListDialog(mActivity);
				dialog.setTarget(targetAddressInfo);
				dialog.show();
			}
			targetAddressInfo.setTime(Utils.getUtilsInstance()
					.getCurrentDate());
			addHistroy(targetAddressInfo);

			mRootView.postInvalidate();
		} else {
			ThreadExecutor.showToast("请先选定一个地址!");
		}
	}

	// Save errors are caught and printed so a history failure does not interrupt navigation.
	private void addHistroy(AddressInfo addressInfo) {
		try {
			RecordDataBaseHelper.getInstance().savaHistroy(addressInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param lat
	 * @param lng
	 */
	private void initOverlay(double lat, double lng) {
		// Adds one draggable end-pin marker at z-index 9, centres on it, then recycles the
		// descriptor once the overlay holds it.
		LatLng latLng = new LatLng(lat, lng);
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.pin_end);
		 OverlayOptions overlay = new MarkerOptions()
 			.position(latLng)
 			.icon(bd)
 			.zIndex(9)
 			.draggable(true);
		 Marker marker = (Marker) mBaiduMap.addOverlay(overlay);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(u);
		bd.recycle();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	/**
	 * 在中心位置发生变化时反显位置，并显示在界面上
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Builds the target from a reverse-geocode result: nearest POI name and address first,
		// then address components as fallbacks.
		Log.e("onGetReverseGeoCodeResult:%s", getCurrentAction());
         // Results are ignored in plain location mode; a drag from that mode has already switched
         // to ACTION_SHOW_POINT_POI before searching.
         if (!ACTION_SHOWLOCATION.equals(getCurrentAction())) {
             if (result == null) {
                 addrNameTextView.setText("定位失败!");
                 addrInfoTextView.setText("");
             } else {
                 LatLng latLng = result.getLocation();
                 if (latLng == null) {
                     addrNameTextView.setText("定位失败!");
                     addrInfoTextView.setText("");
                 } else {
                     AddressInfo addressInfo = new AddressInfo();
                     addressInfo.setLat(result.getLocation().latitude);
                     addressInfo.setLng(result.getLocation().longitude);
                     List<PoiInfo> poiInfos = result.getPoiList();
                     ReverseGeoCodeResult.AddressComponent addressComponent = result
                             .getAddressDetail();
                     addressInfo.setCity(addressComponent.city);
                     // The nearest POI within 10 km is used. Under 10 m its plain name is used;
                     // otherwise "（附近）" is appended, so a POI named X 35 m away becomes "X（附近）".
                     if (poiInfos != null && poiInfos.size() > 0) {
                         PoiInfo info = findNearestPoi(result.getLocation(), poiInfos);
                         if (DistanceUtil.getDistance(result.getLocation(), info.location) < 10) {
                             addressInfo.setName(info.name);
                         } else {
                             addressInfo.setName(info.name + "（附近）");
                         }
                         addressInfo.setDetailAddr(info.address);
                     } else {
                         // With no POIs the name starts empty and the formatted address becomes
                         // the detail.
                         addressInfo.setName("");
                         addressInfo.setDetailAddr(result.getAddress());
                     }

                     // Empty names fall back to street plus number, then district, then business
                     // circle.
                     if (TextUtils.isEmpty(addressInfo.getName())) {
                         String name;
                         if (!TextUtils.isEmpty(addressComponent.street)) {
                             name = addressComponent.street
                                     + addressComponent.streetNumber;
                         } else if (!TextUtils.isEmpty(addressComponent.district)) {
                             name = addressComponent.district;
                         } else {
                             name = result.getBusinessCircle();
                         }
                         addressInfo.setName(name);
                         Log.e("补全名字:%s", name);
                     }
                     // An empty detail falls back to the formatted address, then to province,
                     // city, district, street and number joined without separators.
                     if (TextUtils.isEmpty(addressInfo.getDetailAddr())) {
                         String add;
                         if (!TextUtils.isEmpty(result.getAddress())) {
                             add = result.getAddress();
                         } else {
                             add = addressComponent.province + addressComponent.city
                                     + addressComponent.district + addressComponent.street
                                     + addressComponent.streetNumber;
                         }
                         Log.e("补全地址:%s", add);
                         addressInfo.setDetailAddr(add);
                     }
                     // The new address becomes the target before the title and bottom buttons
                     // refresh, so the star reflects it.
                     targetAddressInfo = addressInfo;
                     showAddressInfo(addressInfo);
                     changeTitleBar(getCurrentAction());
                     changeBottomButton(getCurrentAction());
                 }
             }
         }
	}

	// Cancels both location timeouts, unregisters the location, geocode and POI listeners,
	// recycles the custom marker bitmaps, destroys the route search and finally the map view.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		startTimeStr = null;
		endTimeStr = null;
		TimeTask.cancal("getCarlocation");
		TimeTask.cancal("getUserlocation");
		GetYHLocation.getInstance().removeShowLocationListener(this);
		if (userLoactionConfig != null) {
			userLoactionConfig.customMarker.recycle();
			userLoactionConfig = null;
		}

		if (carLoactionConfig != null) {
			carLoactionConfig.customMarker.recycle();
			carLoactionConfig = null;
		}

		if (routeSearch != null) {
			routeSearch.destroy();
			routeSearch = null;
		}
		mActivity.removeOnGetGeoCoderResultListener(this);
		mActivity.removeOnGetPoiSearchResultListener(this);
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		// The socket receive listener is registered only while resumed and removed again in
		// onPause.
		ClientSocket.getInstance().addOnReceiveLisenter(this);
		searchEdit.requestFocus();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
		ClientSocket.getInstance().removeOnReceiveLisenter(this);
	}

	// Id of the activity container this fragment is placed in.
	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	// The map view is destroyed with the view and initMapTools strips a fresh one, so each visit
	// inflates anew.
	@Override
	public boolean isCache() {
		return false;
	}

	/**
	 * 获取最近车型
	 */
	private void setAddressRecommend() {
		// Without a recent car a fixed default keyword is used; otherwise the brand followed by
		// the service suffix.
		brandStr = "";
		RecentCar recentCar = RecordDataBaseHelper.getInstance()
				.getRecentCar();

		if (recentCar == null) {
			brandStr = "宝马汽车服务";
		} else {
			brandStr = recentCar.getBrand() + "汽车服务";
		}
		addressRecommendTextView.setText(brandStr);
	}

	/**
	 * 显示单个的poi信息
	 * 
	 * @param addressInfo
	 *            地址信息
	 */
	public void showPoi(AddressInfo addressInfo) {
		// The map is cleared even for null, so a null address leaves an empty map and the old
		// target.
		mBaiduMap.clear();
		if (addressInfo != null) {
			choosePointLayout.setVisibility(View.GONE);
			showAddressInfo(addressInfo);
			// initOverlay already pans to the point; the next update also sets zoom 18.
			initOverlay(addressInfo.getLat(), addressInfo.getLng());
			LatLng latLng = new LatLng(addressInfo.getLat(), addressInfo.getLng());
			MapStatus mapStatus = new MapStatus.Builder()
					.target(latLng)
					.zoom(18)
					.build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
	        mBaiduMap.animateMapStatus(mapStatusUpdate);
			targetAddressInfo = addressInfo;
		}

	}

	/**
	 * 显示多个poi信息
	 * 
	 * @param addressInfos
	 *            地址列表
	 * @param seleceted
	 *            被选择的地址的位置
	 */
	public void showMulitiPoi(List<AddressInfo> addressInfos, int seleceted) {
		// Rebuilds every marker in list order and records it in marks. Each marker's title is
		// "i:name", which onMarkerClick parses back to the index. Any exception, such as a
		// selected index out of range, is printed and leaves the map partly built.
		try {
			mBaiduMap.clear();
			BitmapDescriptor descriptor = null;
			marks.clear();
			for (int i = 0; i < addressInfos.size(); i++) {
				AddressInfo addressInfo = addressInfos.get(i);
				LatLng latLng2 = new LatLng(addressInfo.getLat(), addressInfo.getLng());
				// Only the selected entry gets the highlighted icon. For three entries with
				// selected 1, markers show 1, a highlighted 2 and 3.
				NumOverlay numOverlay = new NumOverlay(mActivity, i + 1, i == seleceted);
				descriptor = BitmapDescriptorFactory.fromView(numOverlay);
				OverlayOptions overlay = new MarkerOptions()
	 			.position(latLng2)
	 			.icon(descriptor)
	 			.zIndex(9)
	 			.draggable(true);
				Marker marker = (Marker) mBaiduMap.addOverlay(overlay);
				marker.setTitle(i+":"+addressInfo.getName());
				marks.add(marker);
				descriptor.recycle();
			}
			selectAddrPosition = seleceted;
			AddressInfo addressInfo = addressInfos.get(seleceted);
			LatLng latLngseleceted = new LatLng(addressInfo.getLat(), addressInfo.getLng());
			 MapStatus mapStatus = new MapStatus.Builder()
		     .target(latLngseleceted)
		     .build();
		     MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		     mBaiduMap.animateMapStatus(mapStatusUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变标题
	 * 
	 * @param action
	 */
	public void changeTitleBar(String action) {
		Log.e("changeTitleBar:%s", action);
		// Looked up once for every branch that draws the star; the target may be null here.
		boolean isFavorite = RecordDataBaseHelper.getInstance().isFavorite(targetAddressInfo);
		if (action.equals(ACTION_VIEW_HISTORY_DETAILS)) {
			showMainTitle(false);
			titleTV.setText("足迹");
			changeRightIcon(action, isFavorite);
		} else if (action.equals(ACTION_SHOW_SEARCH_POI)
				|| action.equals(IWantToGoFragment.ACTION_SHOW_POINT_POI)
				|| action.equals(ACTION_SHOW_SEARCH_RESULTS)
				|| action.equals(ACTION_SEARCH_ADDRESS)
				|| action.equals(ACTION_SEARCH_NEARBY)
				|| action.equals(ACTION_SHOWCARLOCATION)
				|| action.equals(ACTION_RECOMMAND)) {
			showMainTitle(false);
			titleTV.setText("查找目的地");
			rightImgButton.setVisibility(View.VISIBLE);
			changeRightIcon(action, isFavorite);
		} else if (action.equals(ACTION_VIEW_FAVORITES_DETAILS)) {
			showMainTitle(false);
			titleTV.setText("收藏的地址");
			changeRightIcon(action, true);
		} else if ((action.equals(ACTION_SETUP_HOME_1) || action
				.equals(ACTION_SETUP_HOME_2))) {
			showMainTitle(false);
			titleTV.setText("家的地址");
			searchEdit.setHint("请输入家的地址");
			rightImgButton.setVisibility(View.INVISIBLE);
		} else if ((action.equals(ACTION_SETUP_COMPANY_1) || action
				.equals(ACTION_SETUP_COMPANY_2))) {
			showMainTitle(false);
			titleTV.setText("公司的地址");
			rightImgButton.setVisibility(View.INVISIBLE);
			searchEdit.setHint("请输入公司的地址");
		} else if (action.equals(ACTION_VIEW_HOME_DETAILS)) {
			showMainTitle(false);
			titleTV.setText("回家");
			changeRightIcon(action, true);
		} else if (action.equals(ACTION_VIEW_COMPANY_DETAILS)) {
			showMainTitle(false);
			titleTV.setText("去公司");
			changeRightIcon(action, true);
		} else if (action.equals(ACTION_DRAW_PATH_LINE)) {
			showMainTitle(false);
			titleTV.setText(titleTime);
			rightImgButton.setVisibility(View.GONE);
			sendToAppButton.setVisibility(View.GONE);
			pathTimeLayout.setVisibility(View.VISIBLE);
			String dateTimeTitle = startTimeStr + "至" + endTimeStr;
			dateTextView.setText(dateTimeTitle);

		}

	}

	// Point mode shows both navigation buttons, setup modes turn the car button into save and hide
	// the phone button, and details and location modes restore the search field; other actions
	// change nothing.
	private void changeBottomButton(String action) {
		// 改变底部BUTOON
		if (action.equals(ACTION_SHOW_POINT_POI)) {
			mblNvtBtn.setVisibility(View.VISIBLE);
			bottomBtn.setVisibility(View.VISIBLE);
		} else if (action.equals(ACTION_SETUP_COMPANY_1)
				|| action.equals(ACTION_SETUP_COMPANY_2)
				|| action.equals(ACTION_SETUP_HOME_1)
				|| action.equals(ACTION_SETUP_HOME_2)) {
			mblNvtBtn.setVisibility(View.GONE);
			bottomBtn.setText(mActivity.getResources().getString(R.string.save));
			bottomBtn.setImgResource(R.drawable.save_selector);
		} else if (action.equals(ACTION_VIEW_HOME_DETAILS)
				|| action.equals(ACTION_VIEW_COMPANY_DETAILS)) {
			searchEditLayout.setVisibility(View.VISIBLE);
			searchResultLayout.setVisibility(View.GONE);
		} else if (action.equals(ACTION_SHOWLOCATION)) {
			searchEditLayout.setVisibility(View.VISIBLE);
			searchResultLayout.setVisibility(View.GONE);
		}
	}

	// Exactly one of the two title bars is visible after each call.
	private void showMainTitle(boolean isShowMainTitleBar) {
		if (isShowMainTitleBar) {
			resultTitleLayout.setVisibility(View.GONE);
			mainTitleLayout.setVisibility(View.VISIBLE);
		} else {
			resultTitleLayout.setVisibility(View.VISIBLE);
			mainTitleLayout.setVisibility(View.GONE);
		}

	}

	// Inflated without attaching; the base class is assumed to attach the returned view.
	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.iwanttogo_fragment, container, false);
	}

	/**
	 * Poi 点击事件 细信息
	 * 
	 * @param poiDetailResult
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		// Shows name and address of a POI detail result as a toast.
		Log.e("PoiDetailResult=%s", poiDetailResult.getAddress());
		Toast.makeText(
				mActivity,
				poiDetailResult.getName() + ": " + poiDetailResult.getAddress(),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param poiResult
	 *            poi搜结果
	 */
	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		Log.e("onGetPoiResult %s", poiResult != null ? poiResult.error : null);
		// No result or not found resets to plain location mode and moves to the phone position.
		if (poiResult == null
				|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(mActivity, "未找到结果", Toast.LENGTH_LONG).show();
			containerViewPagerLayout.setVisibility(View.GONE);
			layoutNavigation.setVisibility(View.GONE);
			searchEditLayout.setVisibility(View.VISIBLE);
			searchResultLayout.setVisibility(View.GONE);
			addressRecommendLayout.setVisibility(View.VISIBLE);

			setCurrentAction(ACTION_SHOWLOCATION);
			moveToUserLocation();
			return;
		}
		// On success the POIs become AddressInfo objects and go to MultiAddressFragment with
		// action RECOMMAND; key_action carries the mode at the time the result arrived.
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {

			ArrayList<AddressInfo> adds = BDSearchUtils.poiResultFormat(
					mActivity, poiResult);

			if (adds != null) {
				Intent intent = new Intent(ACTION_RECOMMAND);
				intent.putExtra("key_action", currentAction);
				intent.putParcelableArrayListExtra(KEY_MultiAdd, adds);
				changeFragment(MultiAddressFragment.class.getName(), intent);
			}
		} else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Lists the suggested cities, for example "在A,B,找到结果" for two suggestions, then resets
			// to location mode. Other error codes change nothing.
			for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(mActivity, strInfo, Toast.LENGTH_LONG).show();
			containerViewPagerLayout.setVisibility(View.GONE);
			layoutNavigation.setVisibility(View.GONE);
			searchEditLayout.setVisibility(View.VISIBLE);
			searchResultLayout.setVisibility(View.GONE);
			addressRecommendLayout.setVisibility(View.VISIBLE);

			setCurrentAction(ACTION_SHOWLOCATION);
			moveToUserLocation();
		}

	}

	// Sets the selected target first so the title's star matches it. More than one address locks
	// the map and draws markers and pager; a single address is shown with showPoi. An empty list
	// makes get() throw.
	private void showMultiAdd(List<AddressInfo> adds, int selected) {
		Log.e("showMultiAdd:%s index %s", adds.size(), selected);
		targetAddressInfo = adds.get(selected);
		changeTitleBar(getCurrentAction());
		searchResultLayout.setVisibility(View.VISIBLE);
		if (adds.size() > 1) {
			setMapMovable(false);
			showMulitiPoi(adds, selected);
			initViewPager(adds, selected);
		} else {// 地址集合只有一个地址，那就传单个地址过去处理
			showPoi(targetAddressInfo);
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

	}

	// Results come back asynchronously through onGetReverseGeoCodeResult.
	private void search(LatLng l) {
		Log.e("search:%s,%s", l.latitude, l.longitude);
		mActivity.reverseGeoCode(new ReverseGeoCodeOption().location(l));
	}

	// Replaces the route's start and terminal marker images with the app's pin drawables.
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.pin_start);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.pin_end);
		}
	}

	@Override
	public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			String action = intent.getAction();
			Log.e("onNewIntent %s", action);
			// The action is stored before branching, even when the branch that follows throws.
			setCurrentAction(action); // 初始化动作
			if (action != null) {
				// Several branches use contains rather than equals; new actions must not contain
				// an earlier-tested action string, or they will match that branch.
				if (action.contains(ACTION_SHOWLOCATION)) { // 显示当前的位置
					addressRecommendLayout.setVisibility(View.VISIBLE);
					moveToUserLocation();
					setMapMovable(true);
					searchResultLayout.setVisibility(View.GONE);
					searchEditLayout.setVisibility(View.VISIBLE);
					showChangePhoneTips();
				} else if (action.equals(IWantToGoFragment.ACTION_BACK_MAP_MULTI)) {
					showMultiAdd(addressInfos, 0);
					containerViewPagerLayout.setVisibility(View.VISIBLE);
					changeTitleBar(ACTION_SHOW_SEARCH_POI);
				} else if (action.contains(ACTION_SHOWCARLOCATION)) {
					setMapMovable(false);
					searchResultLayout.setVisibility(View.GONE);
					searchEditLayout.setVisibility(View.VISIBLE);
					AddressInfo addressInfo = intent
							.getParcelableExtra(IWantToGoFragment.KEY_ADDRDATA);
					showPoi(addressInfo);
					changeTitleBar(action);
				} else if (action.contains(ACTION_SETUP_COMPANY_1)) {
					setupComHomeAddr(intent, action, "公司");
				} else if (action.contains(ACTION_SETUP_COMPANY_2)) {
					setupComHomeAddr(intent, action, "公司");
				} else if (action.equals( // 显示公司地址
						ACTION_VIEW_COMPANY_DETAILS)) {
					setMapMovable(false);
					AddressInfo addressInfo = intent
							.getParcelableExtra(IWantToGoFragment.KEY_ADDRDATA);
					showPoi(addressInfo);
					changeTitleBar(action);
					sendToAppButton.setVisibility(View.GONE);
				} else if (action.contains(ACTION_SETUP_HOME_1)) {
					setupComHomeAddr(intent, action, "家");
				} else if (action.contains(ACTION_SETUP_HOME_2)) {
					setupComHomeAddr(intent, action, "家");
				} else if (action.equals(ACTION_VIEW_HOME_DETAILS)) {
					setMapMovable(false);
					AddressInfo addressInfo = intent
							.getParcelableExtra(IWantToGoFragment.KEY_ADDRDATA);
					showPoi(addressInfo);
					changeTitleBar(action);
				} else if (action
						.contains(ACTION_VIEW_FAVORITES_DETAILS)) { // 显示收藏的详细信息
					setMapMovable(false);
					AddressInfo addressInfo = intent
							.getParcelableExtra(IWantToGoFragment.KEY_ADDRDATA);
					showPoi(addressInfo);
					changeTitleBar(action);
				} else if (action
						.contains(ACTION_VIEW_HISTORY_DETAILS)) { // 显示历史记录的详细信息
					setMapMovable(false);
					AddressInfo addressInfo = intent
							.getParcelableExtra(IWantToGoFragment.KEY_ADDRDATA);
					showPoi(addressInfo);
					changeTitleBar(action);
				} else if (action.equals(ACTION_SHOW_SEARCH_POI)
						|| action.equals(ACTION_SHOW_POINT_POI)) { // 显示POI
					AddressInfo addressInfo = intent
							.getParcelableExtra(IWantToGoFragment.KEY_ADDRDATA);
					showPoi(addressInfo);
					boolean isFavorite = RecordDataBaseHelper
							.getInstance().isFavorite(addressInfo);
					changeRightIcon(action, isFavorite);
					changeTitleBar(getCurrentAction());
					searchEdit.setHint("现在想去哪儿？");
				} else if (action.equals(ACTION_SHOW_SEARCH_RESULTS)) {
					// Without the multi-result extra this mode changes nothing. With it, the list
					// is copied into addressInfos before showMultiAdd, so pager, markers and
					// sharing all read the same list.
					if (intent.hasExtra(KEY_MultiAdd)) {
						setMapMovable(false);
						choosePointLayout.setVisibility(View.GONE);
						addressRecommendLayout.setVisibility(View.GONE);
						addrssInfoLayout.setVisibility(View.GONE);
						containerViewPagerLayout.setVisibility(View.VISIBLE);
						layoutNavigation.setVisibility(View.VISIBLE);
						searchEditLayout.setVisibility(View.GONE);
						navInfoLayout.setVisibility(View.GONE);
						mBaiduMap.animateMapStatus(mMapStatusUpdate);
						List<AddressInfo> adds = intent
								.getParcelableArrayListExtra(KEY_MultiAdd);
						addressInfos.clear();
						addressInfos.addAll(adds);
						int index = intent.getIntExtra(KEY_Index, 0);
						showMultiAdd(addressInfos, index);
					}

				} else if (action.equals(ACTION_SEARCH_ADDRESS)) { // 全地图的搜索
					// The ReceiveAddressInfo is passed wherever an AddressInfo is expected.
					setMapMovable(false);
					ReceiveAddressInfo addressInfo = intent
							.getParcelableExtra(IWantToGoFragment.KEY_ADDRDATA);
					showPoi(addressInfo);
					boolean isFavorite = RecordDataBaseHelper
							.getInstance().isFavorite(addressInfo);
					changeTitleBar(action);
					changeRightIcon(action, isFavorite);
				} else if (ACTION_RECOMMAND.equals(action)) {
					// Recommendations arrive either as a list, shown like search results, or as
					// one address, for which the map stays movable.
					if (intent.hasExtra(KEY_MultiAdd)) {
						setMapMovable(false);
						choosePointLayout.setVisibility(View.GONE);
						addressRecommendLayout.setVisibility(View.GONE);
						addrssInfoLayout.setVisibility(View.GONE);
						containerViewPagerLayout.setVisibility(View.VISIBLE);
						layoutNavigation.setVisibility(View.VISIBLE);
						searchEditLayout.setVisibility(View.GONE);
						navInfoLayout.setVisibility(View.GONE);
						mBaiduMap.animateMapStatus(mMapStatusUpdate);
						List<AddressInfo> adds = intent
								.getParcelableArrayListExtra(KEY_MultiAdd);
						addressInfos.clear();
						addressInfos.addAll(adds);
						int index = intent.getIntExtra(KEY_Index, 0);
						showMultiAdd(addressInfos, index);
					} else if (intent.hasExtra(KEY_ADDRDATA)) {
						// A single recommended address leaves dragging enabled so the user can
						// still pick a nearby point.
						setMapMovable(true);
						AddressInfo addressInfo = intent
								.getParcelableExtra(IWantToGoFragment.KEY_ADDRDATA);
						showPoi(addressInfo);
						boolean isFavorite = RecordDataBaseHelper.getInstance()
								.isFavorite(addressInfo);
						changeRightIcon(action, isFavorite);

						changeTitleBar(getCurrentAction());
						searchEdit.setHint("现在想去哪儿？");
					}
				} else if (action.equals(ACTION_SEARCH_NEARBY)) { // 获取附近的地址
					if (intent.hasExtra(KEY_MultiAdd)) {
						setMapMovable(false);
						choosePointLayout.setVisibility(View.GONE);
						addressRecommendLayout.setVisibility(View.GONE);
						addrssInfoLayout.setVisibility(View.GONE);
						containerViewPagerLayout.setVisibility(View.VISIBLE);
						layoutNavigation.setVisibility(View.VISIBLE);
						searchEditLayout.setVisibility(View.GONE);
						navInfoLayout.setVisibility(View.GONE);
						mBaiduMap.animateMapStatus(mMapStatusUpdate);
						List<AddressInfo> adds = intent
								.getParcelableArrayListExtra(KEY_MultiAdd);
						addressInfos.clear();
						addressInfos.addAll(adds);
						int index = intent.getIntExtra(KEY_Index, 0);
						showMultiAdd(addressInfos, index);
					}
				} else if (action.equals(ACTION_DRAW_PATH_LINE)) { // 绘制轨迹
					// The JSON must hold stime, etime and the device id key; these set the picker
					// range and the title. Missing keys throw and end up in the catch below.
					String msgString = intent.getStringExtra(KEY_EXTDATA);
					JSONObject job = new JSONObject(msgString);
					String strStart = job.getString("stime");
					String strEnd = job.getString("etime");
					String did = job.getString(JSONTools.KEY_DID);
					Calendar startCalendar = DateTimePickDialogUtil
							.transToCalendar(strStart);
					Calendar endCalendar = DateTimePickDialogUtil
							.transToCalendar(strEnd);
					dateTimePickDialogUtil.setRange(startCalendar, endCalendar);
					dateTimePickDialogUtil.setDid(did);
					titleTime = startCalendar.get(Calendar.YEAR)
							+ "年"
							+ (startCalendar.get(Calendar.MONTH) + 1)
							+ "月"
							+ startCalendar.get(Calendar.DAY_OF_MONTH)
							+ "日";
					// Minutes of zero are written as "00"; for example 8:00 gives "8:00" and 14:30
					// gives "14:30".
					startTimeStr = String.format("%s:%s", startCalendar
							.get(Calendar.HOUR_OF_DAY), startCalendar
							.get(Calendar.MINUTE) == 0 ? "00" : startCalendar
							.get(Calendar.MINUTE));
					endTimeStr = String.format("%s:%s", endCalendar
							.get(Calendar.HOUR_OF_DAY), endCalendar
							.get(Calendar.MINUTE) == 0 ? "00" : endCalendar
							.get(Calendar.MINUTE));
					changeTitleBar(action);
					showPolyline(job);

				}
			}
		} catch (Exception e) {
			// Any failure in a branch, such as bad JSON or a missing extra, is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 设置公司/家的地址
	 * 
	 * @param intent
	 * @param action
	 * @param hintStr
	 */
	private void setupComHomeAddr(Intent intent, String action, String hintStr) {
		// Three sources are handled: one address from the search, a list of results, or neither,
		// which shows the phone location for picking.
		addressRecommendLayout.setVisibility(View.GONE);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		searchEdit.setHint("请输入" + hintStr + "的地址");
		sendToAppButton.setVisibility(View.GONE);
		AddressInfo addressInfo = intent
				.getParcelableExtra(IWantToGoFragment.KEY_ADDRDATA);// 获取搜索的地址信息
		// A single address takes priority over a list when both extras are present.
		if (addressInfo != null) {
			showPoi(addressInfo);
		} else {
			if (intent.hasExtra(KEY_MultiAdd)) {// 获取搜索的多地址结果
				choosePointLayout.setVisibility(View.GONE);
				containerViewPagerLayout.setVisibility(View.VISIBLE);
				addrssInfoLayout.setVisibility(View.GONE);
				layoutNavigation.setVisibility(View.VISIBLE);
				searchEditLayout.setVisibility(View.GONE);
				navInfoLayout.setVisibility(View.GONE);
				searchEditLayout.setVisibility(View.GONE);
				List<AddressInfo> adds = intent
						.getParcelableArrayListExtra(KEY_MultiAdd);
				addressInfos.clear();
				addressInfos.addAll(adds);
				int index = intent.getIntExtra(KEY_Index, 0);
				showMultiAdd(addressInfos, index);
			} else {// 既没有设置车机位置也没有搜索地址
				// With no address, the user picks home or company by dragging from their own
				// position.
				searchEditLayout.setVisibility(View.VISIBLE);
				searchResultLayout.setVisibility(View.GONE);
				moveToUserLocation();
			}
		}
		changeTitleBar(action);
		changeBottomButton(action);
	}

	/**
	 * 驾车路线规划结果
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// The progress dialog is cancelled by tag before any check, so it closes on failure too.
		TaskProgressDialog.cancel("drivingSearch");
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mActivity, "获取路线失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is drawn, and the camera zooms to fit it.
			DrivingRouteLine route = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

			// Whole minutes by integer division: 59 s gives 0 and shows "少于1分钟"; 754 s gives 12
			// minutes.
			int time = route.getDuration() / 60;
			if (time == 0) {
				naiTime.setText("少于1分钟");
			} else {
				naiTime.setText(time + "分钟");
			}
			// Metres to kilometres rounded to one decimal: 12345 m gives 12.345, times 10 rounds
			// to 123, shown as 12.3.
			float distance = (float) (route.getDistance() / 1000.0);
			distance = Math.round(distance * 10) / (float) 10;
			naiDistance.setText(distance + "公里");
		}
	}

	@Override
	public boolean onBackPressed() {
		// An open location hint is closed first; otherwise each mode returns to the screen it came
		// from or resets to location mode.
		Log.e("onBackPressed %s", currentAction);
		if (hintLocationLayout.getVisibility() == View.VISIBLE) {
			hintLocationLayout.setVisibility(View.GONE);
		} else {
			// The search modes and car-location mode go back to the search results fragment; later
			// branches handle the remaining modes, including the track mode, which returns to the
			// car list.
			if (currentAction.equals(ACTION_SHOW_SEARCH_POI)
					|| currentAction.equals(ACTION_SHOW_SEARCH_RESULTS)
					|| currentAction.equals(ACTION_SEARCH_NEARBY)
					|| currentAction.equals(ACTION_SHOWCARLOCATION)) {// 返回搜索结果
				Intent intent = new Intent();
				intent.setAction(ACTION_SHOW_SEARCH_POI);
				changeFragment(SearchResultFragment.class.getName(), intent);
			} else if (ACTION_RECOMMAND.equals(currentAction)) {
				setCurrentAction(ACTION_SHOWLOCATION);
				changeToShowLocationMode();
			} else if (currentAction.equals(ACTION_SHOW_POINT_POI)) {
				setMapMovable(true);
				setCurrentAction(ACTION_SHOWLOCATION);
				changeToShowLocationMode();
			} else if (currentAction.equals(ACTION_SHOWCARLOCATION)
					|| currentAction.equals(ACTION_DRAW_PATH_LINE)) {
				setCurrentAction(ACTION_SHOWLOCATION);
				changeFragment(CarListFragment.class.getName(), new Intent(
						CarListFragment.ACTION_BACK_LIST));
			} else if (currentAction.equals(ACTION_SEARCH_ADDRESS)) {
				setCurrentAction(ACTION_SHOWLOCATION);
				changeFragment(MessageCenterFragment.class.getName());
			} else if (currentAction.equals(ACTION_SETUP_COMPANY_2)
					|| currentAction.equals(ACTION_SETUP_HOME_2)
					|| currentAction.equals(ACTION_SETUP_COMPANY_1)
					|| currentAction.equals(ACTION_SETUP_HOME_1)
					|| currentAction.equals(ACTION_VIEW_COMPANY_DETAILS)
					|| currentAction.equals(ACTION_VIEW_HOME_DETAILS)) {
				changeFragment(SearchResultFragment.class.getName(),
						new Intent(ACTION_SHOW_SEARCH_POI));
			} else if (currentAction.equals(ACTION_VIEW_FAVORITES_DETAILS)) { // 显示收藏的详细信息
				changeFragment(FavoritesFragment.class.getName());
			} else if (currentAction.equals(ACTION_VIEW_HISTORY_DETAILS)) { // 显示历史记录的详细信息
				changeFragment(HistoryDirectionFragment.class.getName());
			} else if(currentAction.equals(ACTION_SHOWLOCATION)){
                setCurrentAction(ACTION_SHOWLOCATION);
                changeToShowLocationMode();
			}
		}
		// Back is reported as handled on every path, so the activity does no default back
		// handling.
		return true;
	}

	// Handles the title back button. Car-location mode returns to the car list here, not to search
	// results as in onBackPressed; modes without their own branch fall through to onBackPressed.
	private void backToLastView() {
		Log.e("backToLastView:%s", currentAction);
		if (currentAction.equals(ACTION_SHOW_SEARCH_POI)
				|| currentAction.equals(ACTION_SHOW_SEARCH_RESULTS)
				|| currentAction.equals(ACTION_SEARCH_NEARBY)) {
			Intent intent = new Intent();
			intent.setAction(ACTION_SHOW_SEARCH_POI);
			changeFragment(SearchResultFragment.class.getName(), intent);
		} else if (ACTION_RECOMMAND.equals(currentAction)) {
			setCurrentAction(ACTION_SHOWLOCATION);
			changeToShowLocationMode();
		} else if (currentAction.equals(ACTION_SEARCH_ADDRESS)) {
			setCurrentAction(ACTION_SHOWLOCATION);
			changeFragment(MessageCenterFragment.class.getName());
		} else if (currentAction.equals(ACTION_SHOWCARLOCATION)) {
			setCurrentAction(ACTION_SHOWLOCATION);
			changeFragment(CarListFragment.class.getName(), new Intent(
					CarListFragment.ACTION_BACK_LIST));
		} else {
			onBackPressed();
		}
	}

	// Restores the plain location layout, clears all overlays and re-enables drag-to-pick.
	private void changeToShowLocationMode() {
		choosePointLayout.setVisibility(View.GONE);
		addressRecommendLayout.setVisibility(View.VISIBLE);
		resultTitleLayout.setVisibility(View.GONE);
		mainTitleLayout.setVisibility(View.VISIBLE);
		searchEditLayout.setVisibility(View.VISIBLE);
		searchResultLayout.setVisibility(View.GONE);
		containerViewPagerLayout.setVisibility(View.GONE);
		mBaiduMap.clear();
		setMapMovable(true);
	}

	// Share popup views, assigned again each time getPopupWindowView builds the popup.
	private WeiXinShareMessage weiXinShareMessage;
	private LinearLayout sharePhoneBtn;
	private LinearLayout openContactsBtn;
	private LinearLayout shareWeChatBtn;
	private LinearLayout shareMomentBtn;
	private Button cancelBtn;

	private View menuView;

	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类

	// Car fixes from GetYHLocation are handed to moveToCarLoactaion.
	@Override
	public void onRecvCarLocation(YHLocation locationPoint, int locationMode) {
		moveToCarLoactaion(locationPoint, locationMode);
	}

	@Override
	public void onRecvUserLocation(YHLocation location) {
		// Phone fixes only move the dot while the phone configuration is set, so a car position on
		// screen is not overwritten.
		MyLocationConfiguration configuration = mBaiduMap
				.getLocationConfigeration();
		if (configuration != null
				&& configuration instanceof UserLoactionConfig) {
			LatLng latLng = new LatLng(location.getLat(), location.getLng());

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(65.68935f).direction(-1)
					.latitude(latLng.latitude).longitude(latLng.longitude)
					.build();
			showPopupWindow(latLng, "我的位置");
			Log.e("onUserLocationUpdate");
			mBaiduMap.setMyLocationData(locData); // 定位数据更换进配置中
		}

	}

	// Sets the connected state of the title bar without changing the name text.
	public void showConnectName() {
		ThreadExecutor.post(new Runnable() {
			@Override
			public void run() {
				connectedNameTv.setVisibility(View.VISIBLE);
				connectIcon.setImageResource(R.drawable.selector_bluetooth);
			}
		});
	}

	// Shows the tip once, when the first-bind flag is set and the stored visit type is 1, then
	// clears the flag.
	public void showChangePhoneTips() {
		ThreadExecutor.post(new Runnable() {
			@Override
			public void run() {
				boolean isFirstBind = Utils.getUtilsInstance()
						.getIsFirstBindDev(mActivity);
				boolean isPhone = Utils.getUtilsInstance()
						.getVisitType(mActivity) == 1 ? true : false;
				if (isFirstBind && isPhone) {
					hintChangePhone.setVisibility(View.VISIBLE);
					Utils.getUtilsInstance().saveIsFirstBindDev(
							mActivity, false);
				}
			}
		});
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before any branch runs, including cancel.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cancel:
				break;
			case R.id.share_to_phone:// 发送地址
				// Sends the mode, the target, the selected index and a shallow clone of the result
				// list, so the receiving fragment can rebuild the multi view.
				Intent intent = new Intent(currentAction);
				intent.putExtra(KEY_ADDRDATA, targetAddressInfo);
				intent.putExtra(KEY_Index, selectAddrPosition);
				intent.putParcelableArrayListExtra(
						IWantToGoFragment.KEY_MultiAdd, (ArrayList) addressInfos
								.clone());
				changeFragment(SendAddressToAppFragment.class.getName(), intent);
				break;
			case R.id.open_contacts:// 打开通讯录
				Intent intent2 = new Intent(currentAction);
				intent2.putExtra(KEY_ADDRDATA, targetAddressInfo);
				intent2.putExtra(KEY_Index, selectAddrPosition);
				intent2.putParcelableArrayListExtra(
						IWantToGoFragment.KEY_MultiAdd, (ArrayList) addressInfos
								.clone());
				changeFragment(ContactsBookListFragment.class.getName(), intent2);
                Log.e("打开通讯录: target " + targetAddressInfo + " adds:" +
                        addressInfos.size() + " index:" + selectAddrPosition);
				break;
			case R.id.share_to_wechat_friends:// 分享给微信好友
				// Argument 0 shares to a chat friend and 1 to the moments feed, as the case labels
				// state.
				weiXinShareMessage = WeiXinShareMessage
						.getInstance(mActivity);
				weiXinShareMessage.shateAddressWebPage(0, targetAddressInfo);
				break;
			case R.id.share_to_wechat_moment:// 分享到微信朋友圈
				weiXinShareMessage = WeiXinShareMessage
						.getInstance(mActivity);
				weiXinShareMessage.shateAddressWebPage(1, targetAddressInfo);
				break;
			default:
				break;
			}
		}
	};

	// Inflates the share sheet and points each option at itemsOnClick.
	private View getPopupWindowView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = mLayoutInflater.inflate(R.layout.bottom_dialog_share_to, null);
        sharePhoneBtn = (LinearLayout) mMenuView.findViewById(R.id.share_to_phone);
        openContactsBtn = (LinearLayout) mMenuView.findViewById(R.id.open_contacts);
        shareWeChatBtn = (LinearLayout) mMenuView.findViewById(R.id.share_to_wechat_friends);
        shareMomentBtn = (LinearLayout) mMenuView.findViewById(R.id.share_to_wechat_moment);
        cancelBtn = (Button) mMenuView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(itemsOnClick);
        sharePhoneBtn.setOnClickListener(itemsOnClick);
        openContactsBtn.setOnClickListener(itemsOnClick);
        shareWeChatBtn.setOnClickListener(itemsOnClick);
        shareMomentBtn.setOnClickListener(itemsOnClick);
        return mMenuView;
    }

	@Override
	public void handleServerReceiveMsg(Pkg pkg) {
		pkg.getStr(1);
		// Only GPS track responses are handled, and only while this fragment is in front.
		if (pkg.cmd == ServiceProtocalParam.CMD_POSTGIS_QUERY_GPS) {// 标识历史轨迹，存放位置
			if (mActivity.getCurrentFragment() instanceof IWantToGoFragment) {
				final String jsonString = pkg.getStr(1);
				try {
					JSONObject jSONObject = new JSONObject(jsonString);
					boolean hasdata = jSONObject.has("data");
					if (hasdata) {
						// A response carrying "data" is posted back through ThreadExecutor and
						// replayed as a DRAW_PATH_LINE intent, reusing onNewIntent's track branch.
						ThreadExecutor.post(new ArgsRunnable(jsonString) {
							@Override
							public void run() {
								String json = (String) getArgs(0);
								Intent intent = new Intent(ACTION_DRAW_PATH_LINE);
								intent.putExtra(KEY_EXTDATA, json);
								onNewIntent(intent);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void updateTitleTime(String startHour, String endHour) {
		// Date picker callback: updates the range text and clears the map. The track itself is
		// drawn only by showPolyline, from the DRAW_PATH_LINE branch of onNewIntent.
		startTimeStr = startHour;
		endTimeStr = endHour;
		dateTextView.setText(startHour + "至" + endHour);
		mBaiduMap.clear();
	}

	private void showPolyline(JSONObject job) {
		try {
			mBaiduMap.clear();
			setMapMovable(false);
			layoutNavigation.setVisibility(View.GONE);
			searchEditLayout.setVisibility(View.GONE);
			addressRecommendLayout.setVisibility(View.GONE);
			navInfoLayout.setVisibility(View.GONE);
			addrssInfoLayout.setVisibility(View.GONE);
			choosePointLayout.setVisibility(View.GONE);
			// Opaque blue used for every track segment.
			int colorBlueInt = Color.argb(255, 44, 157, 228);
			ArrayList<LatLng> points = JSONTools.fromServicePolyline(job);
			ArrayList<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
			// Splits the track into polylines of at most 10000 points. For 25000 points the chunks
			// are 0–9999, 10000–19999 and 20000–24999.
			int max = 10000;
			for (int start = 0, size = points.size(); size > 0;) {
				int index;
				if (size > max) {
					index = max;
				} else {
					index = size;
				}

				List<LatLng> subPoints = points.subList(start, start + index);
				start = start + index;
				size = size - index;

				PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.points(subPoints);
				polylineOptions.color(colorBlueInt);
				polylineOptions.width(7);
				polylines.add(polylineOptions);

			}

			// An empty point list makes get(0) throw; the catch prints it, leaving a cleared map
			// with the panels hidden.
			LatLng startLatLng = points.get(0);
			Log.e("showPolyline " + startLatLng.latitude + " "
					+ startLatLng.longitude);
			MapStatus mapStatus = new MapStatus.Builder()
                    .target(startLatLng)
                    .zoom(19)
                    .build();
			 MapStatusUpdate mapStatusUpdate =
			 MapStatusUpdateFactory.newMapStatus(mapStatus);
			 mBaiduMap.animateMapStatus(mapStatusUpdate);
			for (PolylineOptions poly : polylines) {
				mBaiduMap.addOverlay(poly);
			}

			// 描绘起点与终点marker
			BitmapDescriptor stPin = BitmapDescriptorFactory
					.fromResource(R.drawable.pin_start);
			BitmapDescriptor endPin = BitmapDescriptorFactory
					.fromResource(R.drawable.pin_end);

			 OverlayOptions overlayStart = new MarkerOptions()
	 			.position(startLatLng)
	 			.icon(stPin)
	 			.zIndex(9)
	 			.draggable(true);
			mBaiduMap.addOverlay(overlayStart);
			LatLng endLatLng = points.get(points.size() - 1);

			OverlayOptions overlayEnd = new MarkerOptions()
	 			.position(endLatLng)
	 			.icon(endPin)
	 			.zIndex(9)
	 			.draggable(true);
			mBaiduMap.addOverlay(overlayEnd);

			stPin.recycle();
			endPin.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机的位置
	 * 
	 * @return
	 */
	private LatLng getUserLocation() {
		// Reads the last location stored in preferences, not a fresh fix.
		AddressInfo phone = DataPreferences.getLocLoction(mActivity);
		LatLng latLng = new LatLng(phone.getLat(), phone.getLng());
		return latLng;
	}

	// 查找距离在10000米之内的最近的poi点，如果没有找到则返回null
	private PoiInfo findNearestPoi(LatLng target, List<PoiInfo> poiInfos) {
		PoiInfo nearest = null;
		double minDistance = 10000;
		for (PoiInfo tmp : poiInfos) {
			double distance = DistanceUtil.getDistance(target, tmp.location);
			if (distance < minDistance) {
				nearest = tmp;
				minDistance = distance;
			}
		}
		return nearest;
	}

	/**
	 * 更新消息提示
	 */
	public void updateMeassageTip() {
		// Guarded for a null view because the method is public and may be called before the view
		// is bound.
		if (RecordDataBaseHelper.getInstance().isHasUnReadMessage()) {
			if (showMessageTips != null)
				showMessageTips.setVisibility(View.VISIBLE);
		} else {
			if (showMessageTips != null)
				showMessageTips.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMeassage(int action, Object data) {
		// Action code 1 refreshes the recommendation keyword; any other code is ignored.
		switch (action) {
		case 1:
			ThreadExecutor.post(new Runnable() {
				@Override
				public void run() {
					setAddressRecommend();
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	public void onConnectChange(Socket socket, boolean isConnect) {
		// Each change refreshes the recommendation keyword.
		super.onConnectChange(socket, isConnect);
		ThreadExecutor.post(new ArgsRunnable(socket, isConnect) {

			@Override
			public void run() {
				setAddressRecommend();
				Socket socket = (Socket) getArgs(0);
				boolean isConnect = (Boolean) getArgs(1);
				// When connected, the name is shown only if both BLE mac and name are known, the
				// icon switches and the connect hint closes; otherwise the name is hidden.
				if (socket != null && isConnect == true) {
					String mac = mConnectManager
							.getBleConnectedMac();
					String name = mConnectManager
							.getBleConnectedName();
					if (mac != null && name != null) {
						connectedNameTv.setText(name);
					}
					connectedNameTv.setVisibility(View.VISIBLE);
					connectIcon.setImageResource(R.drawable.selector_bluetooth);
					hintConnect.setVisibility(View.GONE);
				} else {
					connectedNameTv.setVisibility(View.GONE);
					connectIcon
							.setImageResource(R.drawable.selector_top_bar_right);
				}

			}
		});

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Numbered result markers carry "i:name" titles from showMulitiPoi; "2:Station" selects
		// pager page 3, and onPageSelected then highlights it.
		String title = marker.getTitle();
		Log.e("onMarkerClick:"+title);
		if(!TextUtils.isEmpty(title)){
			try {
				String indexStr = title.substring(0, title.indexOf(":"));
                int index = Integer.valueOf(indexStr);
                slideViewPager.setCurrentItem(index+1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}else{
			// Markers without a title, such as single pins and track pins, are left to the map's
			// default handling.
			return false;
		}
	}

	// Parallel to addressInfos; map.clear() removes the overlays but not this list, which is only
	// emptied in showMulitiPoi.
	private ArrayList<Marker> marks = new ArrayList<Marker>();

	/**
	 * 将地图转为为手机的位置
	 */
	private void moveToUserLocation() {
          // Sets the phone configuration and dot at the stored location, closes any bubble,
          // switches the button icons to phone-active and animates to zoom 18.
          LatLng latLng = getUserLocation();
		  MyLocationData locData = new MyLocationData.Builder().accuracy(65.68935f)
		  .direction(-1).latitude(latLng.latitude).longitude(latLng.longitude).build();
		  
		  mBaiduMap.setMyLocationConfigeration(userLoactionConfig);
		  mBaiduMap.setMyLocationData(locData);
		  
		  MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();

		mBaiduMap.hideInfoWindow();
		carLocationButton.setImageResource(R.drawable.map_car_location_selector2);
		userLocationButton.setImageResource(R.drawable.map_user_lacation_selector);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
		
		choosePointLayout.setVisibility(View.GONE);
	}

	// Acts only while this fragment is in front. The fix is posted, converted to BD09 by Utils and
	// shown only for modes 0 and 2. Those modes cancel the car timeout, set the car configuration,
	// move the dot and camera to zoom 18 and switch the button icons. Other modes only hide the
	// waiting hint.
	private void moveToCarLoactaion(final YHLocation locationPoint,
			final int locationMode) {
		if (mActivity.getCurrentFragment() instanceof IWantToGoFragment) {
			ThreadExecutor.post(new ArgsRunnable(locationPoint,
					locationMode) {
				@Override
				public void run() {
					YHLocation locationPoint = (YHLocation) getArgs(0);
					int locationMode = (Integer) getArgs(1);
					Log.e("run showLocationPoint:" + locationMode + " "
							+ locationPoint.getLat() + " "
							+ locationPoint.getLng());
					hintLocationLayout.setVisibility(View.GONE);
					if (locationPoint != null) {
						LatLng latLng = new LatLng(
								locationPoint.getLat(), locationPoint
										.getLng());
						LatLng ll = Utils.getUtilsInstance()
								.converLatLngBd0911(latLng);
						if (locationMode == 0 || locationMode == 2) {
							TimeTask.cancal("getCarlocation");
							mBaiduMap.hideInfoWindow();
							mBaiduMap.setMyLocationConfigeration(carLoactionConfig);

							MyLocationData locData = new MyLocationData.Builder()
                                    .accuracy(65.68935f)
                                    .direction(-1)
                                    .latitude(ll.latitude)
                                    .longitude(ll.longitude)
                                    .build();
                            MapStatus mapStatus = new MapStatus.Builder()
                                    .target(ll)
                                    .zoom(18).build();
                            mBaiduMap.setMyLocationData(locData);
                            Log.e("汽车的位置 showLoaction = " + ll.latitude + ","
                                    + ll.longitude);
                            userLocationButton.setImageResource(R.drawable.map_user_location_selector2);
                            carLocationButton.setImageResource(R.drawable.map_car_location_selector);
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                            mBaiduMap.animateMapStatus(mapStatusUpdate);
						}
					}
				}
			});
		}
	}
}
