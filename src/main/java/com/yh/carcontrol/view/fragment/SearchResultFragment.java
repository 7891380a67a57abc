/*
 * Drives a place-search screen where the keyword box switches the list between stored search
 * history and live Baidu suggestions, and a submitted keyword, a tapped suggestion or a category
 * tile starts a Baidu POI city or nearby search. The fragment registers itself with the host
 * activity for POI, suggestion and bus-line callbacks in mInit and unregisters in onDestroyView.
 * Successful results become AddressInfo lists passed to MultiAddressFragment, while a single
 * picked address goes to IWantToGoFragment. The fields searchKeyWord, isAddHistroy and
 * isSerachInCity carry the last launched search into the asynchronous callbacks, ishistory records
 * whether mAddressInfos holds history or suggestions, and currentAction (set in onNewIntent)
 * selects between plain lookup and home or company setup.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.database.bean.RecentCar;
import com.yh.carcontrol.database.bean.SearchHistroy;
import com.yh.carcontrol.model.data.DataPreferences;
import com.yh.carcontrol.utils.BDSearchUtils;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.base.BdActivity;
import com.yh.carcontrol.view.component.ButtonLayout;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.carcontrol.view.edittext.filter.EditTextFilter;
import com.yh.executor.ThreadExecutor;
import com.yh.library.utils.Tools;
import com.yh.log.Log;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener, OnGetBusLineSearchResultListener {
	
	private Button 		searchImageButton;
	
	private TextView 		tvBrand;
	private ImageView 		brandIcon;
	/*
	 * 品牌图标id
	 */
	private int 			brandIconId;
	
	/**
	 * Backing list for the adapter, holding either stored history entries or suggestion entries
	 * depending on ishistory; it is cleared and refilled in place so the adapter keeps the same
	 * reference.
	 */
	private ArrayList<SearchHistroy> mAddressInfos 	= new ArrayList<SearchHistroy>();
	private ListView 				 searchAddrResultList;
	
	private String 					 editkeyWord;
	private AutoCompleteTextView 	 keyWordsView 	= null;
	/**
	 * Mode of this screen, replaced in onNewIntent and forwarded as the action or key_action extra
	 * whenever a result leaves this fragment.
	 */
	private String 					 currentAction 	= "com.yh.showloaction";
	/**
	 * True while the list shows stored history (empty input), false once typing starts; suggestion
	 * callbacks are dropped while it is true and the clear-history row only appears while it is
	 * true.
	 */
	private boolean 				 ishistory 		= true;
	private ButtonLayout 			 setHomeAddr, setCompanyAddr;
	private AddressInfo 			 homeAddr, companyAddr;
	private ButtonLayout 			 history, favorites;
	private LinearLayout 			 carName;
	private LinearLayout 		  	 repair,gasStation,washCar,quickAdjustments,dmv,tyre,park,hotel;	
	private String 					 brand = "宝马";
	/**
	 * Keyword of the most recent search, kept so the result callback can retry it in another city
	 * or record it in history.
	 */
	private String					 searchKeyWord;
	/**
	 * False for a nearby search and true for a city search; onGetPoiResult uses it so a nearby
	 * miss falls back to one city search, while a city miss only shows a toast.
	 */
	private boolean					 isSerachInCity = false;
	/**
	 * Whether a successful result for the current search should be written to search history;
	 * keyword searches typed or picked by the user pass true, tile and brand searches pass false.
	 */
	private boolean					 isAddHistroy = false;
	private  LinearLayout 			 llytNear1,llytNear2,llytNear3; 
	private LinearLayout 			 setupAddrLayout;
	private TextView 				 historyRecord;
	private TextWatcher 			 textWatcher;
	
	@Override
	protected void mInit() {		
		//修改状态栏
		mActivity.setStatusBarTintResource(R.color.background_gray);
		// These three registrations must be matched by the removals in onDestroyView, otherwise
		// the activity would keep delivering results to a fragment whose views are gone.
		mActivity.addOnGetPoiSearchResultListener(this);
		mActivity.addOnGetSuggestionResultListener(this);
		mActivity.addOnGetBusLineSearchResultListener(this);
		
		searchImageButton = (Button) mRootView.findViewById(R.id.id_search_button);
		searchImageButton.setOnClickListener(this);
		
		keyWordsView = (AutoCompleteTextView) mRootView.findViewById(R.id.id_search_key);
		
		keyWordsView.setFilters(EditTextFilter.NameFilter(15));
		keyWordsView.requestFocus();
		// Focus is requested before the keyboard is toggled so that the keyboard opens for the
		// keyword box.
		Tools.toggleKeyboard(mActivity);
		
		mRootView.findViewById(R.id.delete_input).setOnClickListener(this);
		//设置家地址按钮
		setHomeAddr 	 = (ButtonLayout) mRootView.findViewById(R.id.id_setup_home);
		setHomeAddr.setOnClickListener(this);
		//设置公司地址按钮
		setCompanyAddr  = (ButtonLayout) mRootView.findViewById(R.id.id_setup_company);
		setCompanyAddr.setOnClickListener(this);
		
		setupAddrLayout=(LinearLayout) mRootView.findViewById(R.id.layout_setup_addr);
		
		favorites = (ButtonLayout) mRootView.findViewById(R.id.id_favorite);
		favorites.setImgResource(R.drawable.search_favorite_selector);
		favorites.setText(R.string.collect);
		favorites.setTextColor(mActivity.getResources().getColor(R.color.line_blue));
		favorites.setOnClickListener(this);
		
		history = (ButtonLayout) mRootView.findViewById(R.id.id_history);
		history.setImgResource(R.drawable.search_history_selector);
		history.setText(R.string.footprint);
		history.setTextColor(mActivity.getResources().getColor(R.color.line_blue));
		history.setOnClickListener(this);
		
		carName =(LinearLayout) mRootView.findViewById(R.id.car_name);
        carName.setOnClickListener(this);
        brandIcon = (ImageView) mRootView.findViewById(R.id.brand_icon);
        
		repair = (LinearLayout) mRootView.findViewById(R.id.repair);
		repair.setOnClickListener(this);
		
		gasStation = (LinearLayout) mRootView.findViewById(R.id.gas_station);
		gasStation.setOnClickListener(this);
		
		washCar = (LinearLayout) mRootView.findViewById(R.id.wash_car);
		washCar.setOnClickListener(this);
		
		quickAdjustments = (LinearLayout) mRootView.findViewById(R.id.quick_adjustments);
		quickAdjustments.setOnClickListener(this);
		
		dmv = (LinearLayout) mRootView.findViewById(R.id.dmv);
		dmv.setOnClickListener(this);
		
		tyre = (LinearLayout) mRootView.findViewById(R.id.tyre);
		tyre.setOnClickListener(this);
		
		park = (LinearLayout) mRootView.findViewById(R.id.park);
		park.setOnClickListener(this);
		
		hotel = (LinearLayout) mRootView.findViewById(R.id.hotel);
		hotel.setOnClickListener(this);
		
		//品牌
		tvBrand = (TextView) mRootView.findViewById(R.id.brand);
		
		//附近
		llytNear1=(LinearLayout) mRootView.findViewById(R.id.llyt_near1);
		llytNear2=(LinearLayout) mRootView.findViewById(R.id.llyt_near2);
		llytNear3=(LinearLayout) mRootView.findViewById(R.id.llyt_near3);
		
		//最近目的地
		historyRecord=(TextView) mRootView.findViewById(R.id.history_record);
		
		//历史记录
		searchAddrResultList = (ListView) mRootView.findViewById(R.id.id_addr_list);
		// The same adapter instance is kept for the fragment's life and only the backing list
		// changes.
		searchAddrResultList.setAdapter(adapter);
		
		mRootView.findViewById(R.id.back_btn).setOnClickListener(this);
		//设置列表的触摸监听
		searchAddrResultList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int e=event.getAction();
				switch (e) {
				case MotionEvent.ACTION_DOWN:
					//当触摸down时，收起键盘
					Tools.hideKeyboard(mActivity);
					break;

				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// receives item clicks after the keyboard is hidden.
				return false;
			}
		});
		searchAddrResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				onListItemClick(index);
			}
		});
		
		textWatcher=new TextWatcher() {
			
			// Any text change switches the screen between its two states: empty input restores the
			// shortcut panels and reloads history, and non-empty input hides them and asks for
			// suggestions in the stored location city.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				editkeyWord=s.toString();
				if (s.length()<=0) {
					ishistory=true;
					//显示隐藏的附近商家、设置家地址以及历史记录
					setupAddrLayout.setVisibility(View.VISIBLE);
					llytNear1.setVisibility(View.VISIBLE);
					llytNear2.setVisibility(View.VISIBLE);
					llytNear3.setVisibility(View.VISIBLE);
					historyRecord.setVisibility(View.VISIBLE);
					
					mAddressInfos.clear();
					mAddressInfos.addAll(RecordDataBaseHelper.getInstance().getSearchHistroyList());
					adapter.notifyDataSetChanged();
				}else{
					// Only the first keystroke after history mode empties the list, so stale
					// history rows are not shown while the first suggestions are still pending;
					// later keystrokes keep the current suggestions until new ones arrive.
					if (ishistory) {
						mAddressInfos.clear();
						adapter.notifyDataSetChanged();
						ishistory=false;
					}
					
					//隐藏附近商家、设置家地址以及历史记录
					setupAddrLayout.setVisibility(View.GONE);
					llytNear1.setVisibility(View.GONE);
					llytNear2.setVisibility(View.GONE);
					llytNear3.setVisibility(View.GONE);
					historyRecord.setVisibility(View.GONE);
					
					//下面是输入框输入字符的搜索提示返回结果
					mActivity.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(DataPreferences.getLocCity(mActivity)));
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		};
		keyWordsView.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.nav_right_icon:
			changeFragment(ConnectFragment.class.getName());
			break;
		// Searches the brand name plus a service suffix across the stored location city, without
		// recording it in history.
		case R.id.car_name:
			searchInCity(DataPreferences.getLocCity(mActivity), brand + "汽车服务", false);
			break;
		case R.id.back_btn:
			backToLastView();
			break;
		case R.id.delete_input:
			keyWordsView.setText("");
			break;
		case R.id.id_search_button:
			// Whitespace-only input is ignored. Clearing the box first fires the text watcher,
			// which restores history mode before the search result comes back.
			String keyWord=keyWordsView.getText().toString().trim();
			if (!TextUtils.isEmpty(keyWord)) {
				keyWordsView.setText("");
				// City comes from the stored location record here, unlike the suggestion and brand
				// searches, which use DataPreferences.getLocCity.
				searchInCity(DataPreferences.getLocLoction(mActivity).getCity(), keyWord, true);
			}
			break;
		case R.id.id_setup_home:
			//设置家地址
			setUpHomeAddr();
			break;
		case R.id.id_setup_company:
			//设置公司地址
			setUpCompanyAddr(); 
			break;
		case R.id.id_favorite:
			changeFragment(FavoritesFragment.class.getName());
			break;
		case R.id.id_history:
			changeFragment(HistoryDirectionFragment.class.getName());
			break;
		// Each category tile runs a nearby search for a fixed keyword and never adds it to
		// history.
		case R.id.repair:
			searchNearbyKeyword("汽修", false);
			break;
		case R.id.gas_station:
			searchNearbyKeyword("加油站", false);
			break;
		case R.id.wash_car:
			searchNearbyKeyword("汽车美容", false);
			break;
		case R.id.quick_adjustments:
			searchNearbyKeyword("快速理赔", false);
			break;
		case R.id.dmv:
			searchNearbyKeyword("车管所", false);
			break;
		case R.id.tyre:
			searchNearbyKeyword("轮胎", false);
			break;
		case R.id.park:
			searchNearbyKeyword("停车场", false);
			break;
		case R.id.hotel:
			searchNearbyKeyword("酒店", false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 百度地图POI周边搜索
	 */
	private void searchNearbyKeyword(String key, boolean isAddHistroy){
			// The flags are stored before the request is sent because onGetPoiResult reads them
			// when the answer arrives; a newer search started before then overwrites them.
			this.isAddHistroy=isAddHistroy;
    		searchKeyWord=key;
			PoiNearbySearchOption nso=new PoiNearbySearchOption();
			nso.keyword(key);
			// Searches within a radius of 10000 around the stored location, first page only, with
			// the page size shared by BdActivity.
			nso.radius(10000);
			nso.pageNum(0);
			nso.pageCapacity(BdActivity.PageCapacity);
			AddressInfo locAddress=DataPreferences.getLocLoction(mActivity);
			nso.location(new LatLng(locAddress.getLat(), locAddress.getLng()));
			// Marks this as a nearby search so that a RESULT_NOT_FOUND answer triggers one
			// city-wide retry.
			isSerachInCity=false;
			mActivity.searchNearby(nso);
	}
	
	/**
	 * 百度地图POI城区搜索
	 */
	private void searchInCity(String city,String keyWord, boolean isAddHistroy){
		this.isAddHistroy=isAddHistroy;
		// An empty keyword sends no request and leaves searchKeyWord and isSerachInCity as they
		// were, although isAddHistroy has already been overwritten above.
		if (!TextUtils.isEmpty(keyWord)) {
			searchKeyWord=keyWord;
			if (TextUtils.isEmpty(city)) {
				// Falls back to a fixed city name when no location city is stored, so the city
				// search always has a city.
				city="南宁";
			}
			// Setting this before the request stops a city-search miss from retrying again, so the
			// nearby-to-city fallback happens at most once per keyword.
			isSerachInCity=true;
			mActivity.searchInCity(new PoiCitySearchOption().city(city).keyword(keyWord).pageCapacity(BdActivity.PageCapacity).pageNum(0));
		}
	}
	
	private void deleteAllSearchHistoryDirection(){
		
		if (adapter.getCount() != 0) {
			
			// Asks for confirmation before wiping history; only the confirm button clears the
			// database and the in-memory list.
			final MyAlertDialog dialog = new MyAlertDialog(mActivity);
			float width = (float)mActivity.getResources().getDimension(R.dimen.dialog_width);
			float height= (float)mActivity.getResources().getDimension(R.dimen.dialog_height_2);
			dialog.builder(width,height);
			dialog.setTitle(mActivity.getResources().getString(R.string.clear_seach_title));
			dialog.setMessage(mActivity.getResources().getString(R.string.clear_all_search_history));
			dialog.setRightButton(mActivity.getResources().getString(R.string.ok), new View.OnClickListener() {
				public void onClick(View v) {
					RecordDataBaseHelper.getInstance().clearSearchHistroy();
					mAddressInfos.clear();
					// With ishistory false and an empty list, getView hides the clear-history
					// footer row as well.
					ishistory=false;
					adapter.notifyDataSetChanged();
					dialog.setDialogDismiss();
				}
			});
			dialog.setLeftButton(mActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
		}
	}
	
	private void backToLastView() {
		// While setting a home or company address, going back keeps that setup action so
		// IWantToGoFragment resumes the setup flow; any other mode returns with the plain
		// show-location action.
		if (currentAction.equals("com.yh.setup.home.two")
				|| currentAction.equals("com.yh.setup.company.two")) {
			changeFragment(IWantToGoFragment.class.getName(), new Intent(currentAction));
		} else {
			Intent intent = new Intent();
			intent.setAction("com.yh.showloaction");
			changeFragment(IWantToGoFragment.class.getName(), intent);
		}
	}
	
	private void setUpHomeAddr(){
		// homeAddr is read from the database in onResume; with none stored, the setup flow starts,
		// otherwise the stored address is opened for viewing.
		if (homeAddr == null) {
			Intent intent = new Intent();
			intent.setAction("com.yh.setup.home.one");
			changeFragment(IWantToGoFragment.class.getName(), intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.yh.view.home.details");
			intent.putExtra("key_addrdata", homeAddr);
			changeFragment(IWantToGoFragment.class.getName(), intent);
		}
	}
	
	private void setUpCompanyAddr(){
		
		// Same choice as setUpHomeAddr, using the company address loaded in onResume.
		if (companyAddr == null) {
			Intent intent = new Intent();
			intent.setAction("com.yh.setup.company.one");
			changeFragment(IWantToGoFragment.class.getName(), intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.yh.view.company.details");
			intent.putExtra("key_addrdata", companyAddr);
			changeFragment(IWantToGoFragment.class.getName(), intent);
		}
	}
	
	private void onListItemClick(int index) {
		// The adapter reports one extra footer row past the list, so a click on that row has index
		// == size and is ignored here; the footer button has its own listener.
		if(mAddressInfos.size()>0 && index < mAddressInfos.size()){
			SearchHistroy addressInfo = mAddressInfos.get(index);
			// Keyword entries rerun a city search and are recorded again; address entries get a
			// fresh timestamp, are stored again in history and go straight to the map screen with
			// currentAction.
			if(addressInfo.isKeyWord()){
				searchInCity(DataPreferences.getLocLoction(mActivity).getCity(), addressInfo.getName(), true);
			}else{
				addressInfo.setTime(Utils.getUtilsInstance().getCurrentDate());
				RecordDataBaseHelper.getInstance().addSearchHistroy(addressInfo);
				changeToMapView(addressInfo);
			}
			// Clearing the input afterwards fires the text watcher and puts the list back into
			// history mode.
			keyWordsView.setText("");
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mActivity, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} 
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		Log.e("onGetPoiResult:%s",result.error);
		// On a miss, a nearby search is retried city-wide with the same keyword and history flag;
		// a city search that misses only shows a toast.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Log.e("未找到结果:"+searchKeyWord+" isSerachInCity:"+isSerachInCity);
			if (!isSerachInCity) {
				searchInCity(DataPreferences.getLocCity(mActivity), searchKeyWord, isAddHistroy);
			}else{
				 Toast.makeText(mActivity, "未找到结果", Toast.LENGTH_LONG).show();
			}
			return;
		}else if(result.error == SearchResult.ERRORNO.NO_ERROR){
			//显示搜索结果
			ArrayList<AddressInfo> adds=BDSearchUtils.poiResultFormat(mActivity, result);
			// The history entry is added only when formatting yields a list, and before
			// navigating, so the keyword is stored even though this screen is left.
			if(adds!=null){
				if(isAddHistroy){
					addSerachHistroy(searchKeyWord);
				}
				//跳转多个查询结果页面
				Intent intent = new Intent("com.yh.multi_search_result");
				// key_action tells MultiAddressFragment which mode this search was made in, for
				// example a home or company setup.
				intent.putExtra("key_action", currentAction);
				intent.putParcelableArrayListExtra("key_multiadd", adds);
				changeFragment(MultiAddressFragment.class.getName(), intent);
			}
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            //遇到有“青秀山”、“分塘”等关键词则搜索到的是多个城市，所以这里重复搜索正确的
            CityInfo cityInfo = result.getSuggestCityList().get(0);
            // Retries in the first suggested city, which also sets isSerachInCity, so a later miss
            // there ends in a toast instead of another retry.
            searchInCity(cityInfo.city, searchKeyWord, isAddHistroy);
        } else{
        	Toast.makeText(mActivity, "搜索失败!", Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Stores the keyword as a keyword-type entry with an empty detail address, then reloads the
	 * whole list from the database so mAddressInfos matches the stored order.
	 */
	private void addSerachHistroy(String keyword){
		SearchHistroy addressInfo = new SearchHistroy();
		addressInfo.setKeyWord(true);
		addressInfo.setName(keyword);
		addressInfo.setTime(Utils.getUtilsInstance().getCurrentDate());
		addressInfo.setDetailAddr("");
		RecordDataBaseHelper.getInstance().addSearchHistroy(addressInfo);
		mAddressInfos.clear();
		mAddressInfos.addAll(RecordDataBaseHelper.getInstance().getSearchHistroyList());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// Suggestions that arrive after the input was emptied are dropped, since ishistory is true
		// again and the list holds history.
		if(res == null || res.getAllSuggestions() == null || ishistory) {
			return;
		}
		mAddressInfos.clear();
		for(SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			SearchHistroy addressInfo = new SearchHistroy();
			addressInfo.setTime(Utils.getUtilsInstance().getCurrentDate());
			addressInfo.setName(info.key);
			// An entry with both a point and a district counts as a concrete address with
			// coordinates; anything else is stored as a keyword, which a later click sends through
			// searchInCity.
			if(info.pt!=null && !TextUtils.isEmpty(info.district)){
				addressInfo.setKeyWord(false);
				addressInfo.setLat(info.pt.latitude);
				addressInfo.setLng(info.pt.longitude);
			}else{
				addressInfo.setKeyWord(true);
			}
			addressInfo.setCity(info.city);
			if (!TextUtils.isEmpty(info.district)) {
				// The detail line joins city and district, and is empty when there is no district,
				// which getView then hides.
				addressInfo.setDetailAddr(info.city + info.district);
			}else{
				addressInfo.setDetailAddr("");
			}
			mAddressInfos.add(addressInfo);
		}
		// Reassigns the adapter instead of calling notifyDataSetChanged, so the ListView rebuilds
		// its rows from the new suggestion list.
		updateList();
	}
	
	class ListViewHolder{
		TextView 		nameTextView ;
		TextView 		addTextView  ;
		ImageView 		icon ;
		RelativeLayout 	addressInfo ;
		Button 			clearSearchHistoryBtn ;
	}

	/**
	 * A single holder field shared by every getView call; each call points it at the tags of the
	 * row it is binding before use.
	 */
	ListViewHolder viewHolder = null;
	BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard row recycling: a new row is inflated and tagged with its holder, and a
			// recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ListViewHolder();
				LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.addr_list, null);
				viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.id_addr_name);
				viewHolder.addTextView = (TextView) convertView.findViewById(R.id.id_detail_addr);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.addressInfo = (RelativeLayout) convertView.findViewById(R.id.address_info);
				viewHolder.clearSearchHistoryBtn = (Button) convertView.findViewById(R.id.id_clear_search_history);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListViewHolder) convertView.getTag();
			}
			// Positions below size are data rows; the single extra position from getCount is the
			// footer, shown as a clear-history button only in history mode with at least one
			// entry.
			if (position < mAddressInfos.size()) {
				String addrName  = mAddressInfos.get(position).getName().toString();
				String addrInfo  = mAddressInfos.get(position).getDetailAddr().toString();
				viewHolder.addressInfo.setVisibility(View.VISIBLE);
				viewHolder.clearSearchHistoryBtn.setVisibility(View.GONE);
				
				if(!ishistory){
					// Highlights the first occurrence of the typed text in the name. For example,
					// name "abcde" and input "bc" give start 1 and end 3, so characters 1 and 2
					// are coloured; a name without the input (start -1) is shown plain.
					int 	start = addrName.indexOf(editkeyWord);
					int 	end = start + editkeyWord.length();
					if(start!=-1){
						SpannableStringBuilder style=new SpannableStringBuilder(addrName);
						style.setSpan(new ForegroundColorSpan(Color.parseColor(mActivity.getString(R.color.dialog_title))), start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
						viewHolder.nameTextView.setText(style);
					}else{
						viewHolder.nameTextView.setText(addrName);
					}
				}else{
					viewHolder.nameTextView.setText(addrName);
				}

				// Keyword entries get the multi-location icon and no detail line; address entries
				// get the single-location icon and show the detail line only when it is non-empty.
				if(mAddressInfos.get(position).isKeyWord()){
					//关键字搜索
					viewHolder.icon.setBackgroundResource(R.drawable.multi_locations);
					viewHolder.addTextView.setVisibility(View.GONE);
				}else {
					//地址
					viewHolder.icon.setBackgroundResource(R.drawable.single_location);
					if(TextUtils.isEmpty(addrInfo)){
						viewHolder.addTextView.setVisibility(View.GONE);
					}else{
						viewHolder.addTextView.setVisibility(View.VISIBLE);
						viewHolder.addTextView.setText(addrInfo);
					}
				}
	
			} else {
				if (mAddressInfos.size() > 0 && ishistory){
					viewHolder.addressInfo.setVisibility(View.GONE);
					viewHolder.clearSearchHistoryBtn.setVisibility(View.VISIBLE);
					// The listener is set again each time the footer is bound, replacing any
					// earlier one on a recycled button.
					viewHolder.clearSearchHistoryBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteAllSearchHistoryDirection();
						}
					});
				} else {
					viewHolder.addressInfo.setVisibility(View.GONE);
					viewHolder.clearSearchHistoryBtn.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// The footer position has no entry, so -1 is returned in its place.
			return position < mAddressInfos.size() ? mAddressInfos
					.get(position) : -1;
		}

		@Override
		public int getCount() {
			// One more than the list size, for the footer row; with an empty list this is 1, and
			// that row is bound with both of its views hidden.
			return mAddressInfos.size() + 1;
		}
	};
	
	private void updateList() {
		searchAddrResultList.setAdapter(adapter);
	}
	
	/**
	 * Sends a single chosen address to IWantToGoFragment under the current mode action, so a setup
	 * flow receives the address it asked for.
	 */
	private void changeToMapView(AddressInfo addressInfo){
		Intent intent = new Intent();
		intent.setAction(currentAction);
		intent.putExtra("key_addrdata", addressInfo);
		changeFragment(IWantToGoFragment.class.getName(), intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The text is cleared while the watcher is still attached, so the watcher runs once more
		// and reloads history; only after that are the watcher and the search listeners removed.
		keyWordsView.setText("");
		keyWordsView.removeTextChangedListener(textWatcher);
		mActivity.removeOnGetBusLineSearchResultListener(this);
		mActivity.removeOnGetSuggestionResultListener(this);
		mActivity.removeOnGetPoiSearchResultListener(this);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}
	
	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_result_fragment, container, false);
	}
	
	/**
	 * Each time the screen becomes visible it returns to history mode with a freshly loaded list,
	 * reloads the brand, and restyles the home and company buttons by whether those addresses are
	 * stored.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		keyWordsView.requestFocus();
		//更新品牌
		updateBrand();
		ishistory=true;
		mAddressInfos.clear();
		mAddressInfos.addAll(RecordDataBaseHelper.getInstance().getSearchHistroyList());
		adapter.notifyDataSetChanged();
		companyAddr=RecordDataBaseHelper.getInstance().getCompanyAddress();
		homeAddr=RecordDataBaseHelper.getInstance().getHomeAddress();
		// A stored address gives the filled icon and blue text, and a missing one gives the setup
		// selector and gray text; the label is the same either way.
		if (companyAddr!=null) {
			setCompanyAddr.setImgResource(R.drawable.company2);
			setCompanyAddr.setTextColor(mActivity.getResources().getColor(R.color.line_blue));
			setCompanyAddr.setText(R.string.company);
		}else{
			setCompanyAddr.setImgResource(R.drawable.selector_setup_company);
			setCompanyAddr.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
			setCompanyAddr.setText(R.string.company);
		}
		
		if (homeAddr!=null) {
			setHomeAddr.setImgResource(R.drawable.home2);
			setHomeAddr.setTextColor(mActivity.getResources().getColor(R.color.line_blue));
			setHomeAddr.setText(R.string.home);
		}else{
			setHomeAddr.setImgResource(R.drawable.selector_setup_home);
        	setHomeAddr.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
        	setHomeAddr.setText(R.string.home);
		}
		
	}
	
	/*
     * 根据品牌获取品牌图标
     */
	private int getBrandIcon(String str){
		// Any brand string that matches none of the three compared names, including the default
		// brand, keeps the first icon as a fallback.
		int imgId = R.drawable.bmw;
		if (str.equals(mActivity.getResources().getString(R.string.rolls_royce))){
			imgId = R.drawable.rolls_royce;
		}else if (str.equals(mActivity.getResources().getString(R.string.benz))){
			imgId = R.drawable.benz;
		}else if (str.equals(mActivity.getResources().getString(R.string.audi))){
			imgId = R.drawable.audi;
		}
		return imgId;
	}
	
	@Override
	public boolean onBackPressed() {
		// Always returns to IWantToGoFragment in plain show-location mode, even during an address
		// setup, unlike the on-screen back button handled by backToLastView.
		Intent intent = new Intent();
		intent.setAction("com.yh.showloaction");
		changeFragment(IWantToGoFragment.class.getName(), intent);
		return true;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		if(intent != null) {
			super.onNewIntent(intent);
			String action = intent.getAction();
			// A first-step setup action is stored as its second-step form, which backToLastView
			// recognises to return into the same setup flow; the setup shortcuts are hidden and
			// the hint asks for the matching address.
			if(action.equals("com.yh.setup.company.one")) {
				setupAddrLayout.setVisibility(View.GONE);
				action = "com.yh.setup.company.two";
				keyWordsView.setHint("请输入公司的地址");
			}else if(action.equals("com.yh.setup.home.one")) {
				setupAddrLayout.setVisibility(View.GONE);
				action = "com.yh.setup.home.two";
				keyWordsView.setHint("请输入家的地址");
			} else {
				keyWordsView.setHint("现在想去哪里？");
				setupAddrLayout.setVisibility(View.VISIBLE);
			}
			// Any other action is stored unchanged and brings back the setup shortcuts and the
			// general hint.
			currentAction = action;
		}
	}
	
	private void updateBrand() {
		// The recent car is read from the database in a task handed to ThreadExecutor; the brand
		// label and icon are set inside the same task.
		ThreadExecutor.post(new Runnable() {
			@Override
			public void run() {
				RecentCar recentCar = RecordDataBaseHelper.getInstance().getRecentCar();
				if (recentCar == null){
					// With no recent car stored, the brand falls back to the same default string
					// the field starts with.
					brand = "宝马";
				}else {
					brand = recentCar.getBrand();
				}
				tvBrand.setText(brand);
				brandIconId = getBrandIcon(brand);
				brandIcon.setImageResource(brandIconId);
			}
		});
	}

	@Override
	public void onGetBusLineResult(BusLineResult busLineResult) {
		// A successful bus-line result is handled like a POI hit, with an optional history entry
		// and a jump to MultiAddressFragment carrying currentAction; any error code is ignored
		// without a message.
		if (busLineResult.error == SearchResult.ERRORNO.NO_ERROR){
			if(isAddHistroy){
				addSerachHistroy(searchKeyWord);
			}
			ArrayList<AddressInfo> adds=BDSearchUtils.busLineResultFormat(mActivity, busLineResult);
			//跳转多个查询结果页面
			Intent intent = new Intent("com.yh.multi_search_result");
			intent.putExtra("key_action", currentAction);
			intent.putParcelableArrayListExtra("key_multiadd", adds);
			changeFragment(MultiAddressFragment.class.getName(), intent);
		}
	}

}
