/*
 * Base activity that owns one POI searcher, one suggestion searcher, one bus-line searcher and one
 * geocoder, created in onCreate and destroyed in onDestroy. The activity registers itself as each
 * searcher's result callback and passes results on to the listeners callers added for that kind of
 * result. POI and bus-line searches show a tagged progress dialog with a timeout, which the
 * matching result callback cancels by its tag. Suggestion and geocoder requests run with no
 * dialog. Searches may only be started between onCreate and onDestroy, because the searcher fields
 * are null outside that window.
 */
package com.yh.carcontrol.view.base;

import android.os.Bundle;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;

import java.util.ArrayList;

public abstract class BdActivity extends BaseFragmentActivity implements com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener,
OnGetSuggestionResultListener,OnGetBusLineSearchResultListener, OnGetGeoCoderResultListener{
	
	private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private GeoCoder geoCoder = null;
    private BusLineSearch busLineSearch;
    
    /**
     * Per-kind listener lists. Each list is locked on itself in add, remove, dispatch and
     * onDestroy, and the add methods keep each listener in it at most once.
     */
    private ArrayList<OnGetPoiSearchResultListener> poiSerachListeners = new ArrayList<OnGetPoiSearchResultListener>();
    private ArrayList<OnGetSuggestionResultListener> suggestionResultListeners = new ArrayList<OnGetSuggestionResultListener>();
    private ArrayList<OnGetBusLineSearchResultListener> busLineSearchResultListeners = new ArrayList<OnGetBusLineSearchResultListener>();
    private ArrayList<OnGetGeoCoderResultListener> geoCoderResultListeners = new ArrayList<OnGetGeoCoderResultListener>();
    public static final int PageCapacity = 9;
    
	/**
	 * Each searcher is created here and pointed back at this activity, so its results come in
	 * through the onGet callbacks below. Before this runs, the getters return null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		suggestionSearch = SuggestionSearch.newInstance();  
        suggestionSearch.setOnGetSuggestionResultListener(this);
		
        poiSearch = PoiSearch.newInstance();  
        poiSearch.setOnGetPoiSearchResultListener(this);
        
        busLineSearch = BusLineSearch.newInstance();
        busLineSearch.setOnGetBusLineSearchResultListener(this);
        
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
	}
	
	/**
	 * After the searchers are destroyed and set to null, the search methods must not be called,
	 * since they go through getters that now return null. Clearing the lists drops every listener
	 * reference held by this activity, and cancelAll dismisses any progress dialog still open.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
		
		if(busLineSearch != null){
			busLineSearch.destroy();
			busLineSearch = null;
		}
		
		if (suggestionSearch != null) {
            suggestionSearch.destroy();
            suggestionSearch = null;
        }
		
		if(geoCoder != null){
			geoCoder.destroy();
			geoCoder = null;
		}
		
		synchronized (poiSerachListeners) {
			poiSerachListeners.clear();
		}
		
		synchronized (suggestionResultListeners) {
			suggestionResultListeners.clear();
		}
		
		synchronized (busLineSearchResultListeners) {
			busLineSearchResultListeners.clear();
		}
		
		synchronized (geoCoderResultListeners) {
			geoCoderResultListeners.clear();
		}
		
		TaskProgressDialog.cancelAll();
	}
	
	public PoiSearch getPoiSearch(){
		return poiSearch;
	}
	
	/**
	 * A searcher passed to a setter does not get this activity as its result listener, so its
	 * results reach the listener lists only if the caller sets that up. The replaced instance is
	 * not destroyed here; onDestroy destroys only whichever instance is current at that point.
	 */
	public void setPoiSearch(PoiSearch poiSearch) {
		this.poiSearch = poiSearch;
	}
	
	public BusLineSearch getBusLineSearch(){
		return busLineSearch;
	}
	
	public void setBusLineSearch(BusLineSearch busLineSearch) {
		this.busLineSearch = busLineSearch;
	}
	
	public SuggestionSearch getSuggestionSearch() {
		return suggestionSearch;
	}
	
	public void setSuggestionSearch(SuggestionSearch suggestionSearch) {
		this.suggestionSearch = suggestionSearch;
	}
	
	public GeoCoder getGeoCoder(){
		return geoCoder;
	}
	
	public void setGeoCoder(GeoCoder geoCoder) {
		this.geoCoder = geoCoder;
	}
	
	/**
	 * A listener already in the list, as judged by equals, is not added a second time.
	 */
	public void addOnGetSuggestionResultListener(OnGetSuggestionResultListener listener){
		synchronized (suggestionResultListeners) {
			if(!suggestionResultListeners.contains(listener)){
				suggestionResultListeners.add(listener);
			}
		}
	}
	
	public void removeOnGetSuggestionResultListener(OnGetSuggestionResultListener listener){
		synchronized (suggestionResultListeners) {
			suggestionResultListeners.remove(listener);
		}
	}
	
	public void addOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener){
		synchronized (busLineSearchResultListeners) {
			if(!busLineSearchResultListeners.contains(listener)){
				busLineSearchResultListeners.add(listener);
			}
		}
	}
	
	public void removeOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener){
		synchronized (busLineSearchResultListeners) {
			busLineSearchResultListeners.remove(listener);
		}
	}
	
	public void addOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener){
		synchronized (poiSerachListeners) {
			if(!poiSerachListeners.contains(listener)){
				poiSerachListeners.add(listener);
			}
		}
	}
	
	public void removeOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener){
		synchronized (poiSerachListeners) {
			poiSerachListeners.remove(listener);
		}
	}
	
	public void addOnGetGeoCoderResultListener(OnGetGeoCoderResultListener listener){
		synchronized (geoCoderResultListeners) {
			if(!geoCoderResultListeners.contains(listener)){
				geoCoderResultListeners.add(listener);
			}
		}
	}
	
	public void removeOnGetGeoCoderResultListener(OnGetGeoCoderResultListener listener){
		synchronized (geoCoderResultListeners) {
			geoCoderResultListeners.remove(listener);
		}
	}
	
	/**
	 * Shows a progress dialog tagged "PoiSearch" with a 15 000 ms timeout (1000 * 15) before it
	 * sends the request. onGetPoiResult or onGetPoiDetailResult cancels the dialog by that tag. If
	 * neither arrives in time, the timeout listener shows a "search failed" toast.
	 */
	public void searchNearby(PoiNearbySearchOption option){
		TaskProgressDialog dialog = TaskProgressDialog.create(this, "PoiSearch");
		dialog.setMessage("正在搜索...");
		dialog.setTimeOut(1000 * 15);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("搜索失败!");
			}
		});
		dialog.show();
		getPoiSearch().searchNearby(option);
	}
	
	/**
	 * Handles the dialog the same way as searchNearby, under the same tag; only the request sent
	 * differs.
	 */
	public void searchInCity(PoiCitySearchOption option){
		TaskProgressDialog dialog = TaskProgressDialog.create(this, "PoiSearch");
		dialog.setMessage("正在搜索...");
		dialog.setTimeOut(1000 * 15);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("搜索失败!");
			}
		});
		dialog.show();
		getPoiSearch().searchInCity(option);
	}
	
	/**
	 * No dialog is shown, so onGetSuggestionResult has nothing to cancel.
	 */
	public void requestSuggestion(SuggestionSearchOption option){
		getSuggestionSearch().requestSuggestion(option);
	}
	
	/**
	 * Reverse geocoding also runs without a dialog, and its result reaches the geocoder listeners
	 * through onGetReverseGeoCodeResult.
	 */
	public void reverseGeoCode(ReverseGeoCodeOption option){
		getGeoCoder().reverseGeoCode(option);
	}
	
	/**
	 * Uses its own "BusLineSearch" tag, which onGetBusLineResult cancels, so it cannot dismiss a
	 * POI search dialog.
	 */
	public void searchBusLine(BusLineSearchOption option){
		TaskProgressDialog dialog = TaskProgressDialog.create(this, "BusLineSearch");
		dialog.setMessage("正在搜索...");
		dialog.setTimeOut(1000 * 15);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("搜索失败!");
			}
		});
		dialog.show();
		getBusLineSearch().searchBusLine(option);
	}

	/**
	 * The list is copied before the loop so a listener can remove itself during its callback. The
	 * lock is held for the whole loop, so an add or remove from another thread waits until every
	 * listener has returned.
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		synchronized (suggestionResultListeners) {
			for (OnGetSuggestionResultListener listener : new ArrayList<OnGetSuggestionResultListener>(suggestionResultListeners)) {
				listener.onGetSuggestionResult(result);
			}
		}
	}

	/**
	 * The dialog is cancelled before the loop, so it closes even if a listener throws.
	 */
	@Override
	public void onGetBusLineResult(BusLineResult result) {
		TaskProgressDialog.cancel("BusLineSearch");
		synchronized (busLineSearchResultListeners) {
			for (OnGetBusLineSearchResultListener listener : new ArrayList<OnGetBusLineSearchResultListener>(busLineSearchResultListeners)) {
				listener.onGetBusLineResult(result);
			}
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
	}

	/**
	 * Detail results also close the "PoiSearch" dialog, so a detail request made through the same
	 * searcher ends any open search dialog.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		TaskProgressDialog.cancel("PoiSearch");
		synchronized (poiSerachListeners) {
			for (OnGetPoiSearchResultListener listener : new ArrayList<OnGetPoiSearchResultListener>(poiSerachListeners)) {
				listener.onGetPoiDetailResult(result);
			}
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		TaskProgressDialog.cancel("PoiSearch");
		synchronized (poiSerachListeners) {
			for (OnGetPoiSearchResultListener listener : new ArrayList<OnGetPoiSearchResultListener>(poiSerachListeners)) {
				listener.onGetPoiResult(result);
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		synchronized (geoCoderResultListeners) {
			for (OnGetGeoCoderResultListener listener : new ArrayList<OnGetGeoCoderResultListener>(geoCoderResultListeners)) {
				listener.onGetGeoCodeResult(result);
			}
		}
	}

	/**
	 * Reverse-geocode results use the same listener list as forward geocode results, so each
	 * geocoder listener receives both kinds.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		synchronized (geoCoderResultListeners) {
			for (OnGetGeoCoderResultListener listener : new ArrayList<OnGetGeoCoderResultListener>(geoCoderResultListeners)) {
				listener.onGetReverseGeoCodeResult(result);
			}
		}
	}
}
