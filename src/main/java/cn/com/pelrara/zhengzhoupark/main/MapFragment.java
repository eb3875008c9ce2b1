/*
 * Shows parking lots around a Baidu map centre in one of two displays, a map with markers and a
 * swipeable card strip or a list, picked by displayMode (0 list, 1 map), and in one of two content
 * types, picked by showType (0 parks, 1 rentable spaces). Map moves, location broadcasts, tab and
 * mode switches call searchParks or loadSpaces on the presenter. Results come back through the
 * NetRequestCallback methods, keyed by requestType, or as broadcasts in handleFragment. Both paths
 * rebuild markerOptions with buildMarkers, swap the overlays with removeMapMarkers and
 * addMapMarkers, and refill parkList sorted by DistanceComparator. parkList backs both
 * nearParkAdapter and flowAdapter, so it and the markers must be refreshed together. Keyword
 * search is a separate path: Baidu POI results fill mapSearchPoints or listSearchPoints, and
 * choosing a result recentres the map.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.NetRequestCallback;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.ParkPresenter;
import cn.com.pelrara.mobilepark.confusion.ParkPresenterImpl;
import cn.com.pelrara.mobilepark.confusion.PrefsHelper;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.BaiduPoint;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ParkInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpacePoint;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.home.MapActivity;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgDispatcher;
import cn.com.pelrara.zhengzhoupark.msg.MsgStorage;
import cn.com.pelrara.zhengzhoupark.park.BaiduPointsAdapter;
import cn.com.pelrara.zhengzhoupark.park.NearParkAdapter;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;
import cn.com.pelrara.zhengzhoupark.park.ParkDetailInforActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkResultAdapter;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceAdapter;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceDetaiForZActivity;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.taptwo.android.widget.ViewFlow;

public class MapFragment extends BaseFragment implements OnClickListener,NetRequestCallback,OnUserClickListener{
	/**
	 * Created in onCreateView with this fragment as its callback; every search, space page, park
	 * detail and space position request goes through it and reports back via netRequestStart,
	 * netRequestSuccess, netRequestError or netCheckError.
	 */
	private ParkPresenter parkController;
	private static final String TAG = MapFragment.class.getSimpleName();
	private Activity activity = null;
	private View rootView = null;
	/** 
	 * zoom level parameter
	 */
	public static final String KEY_ZOOM_LEVEL = "zoomlevel";
	/** 
	 * longitude parameter
	 */
	public static final String KEY_X = "x";
	/** 
	 * latitude parameter
	 */
	public static final String KEY_Y = "y";
	/** 
	 * request code for park list passed to sub Fragment
	 */
	public static final int REQUEST_PARK_LIST = 0x01;
	/** 
	 * request code for park detail passed to sub Fragment
	 */
	public static final int REQUEST_PARK_DETAIL = 0x02;
	/** 
	 * max park count displayed on map
	 */
	public static int MAX_PARK_COUNT = 100;
	/**
	 * 默认搜索模式
	 */
	private int searchState = 1;
	/**
	 * Value searchState takes while a keyword search panel is open; 1 means browsing, and
	 * backScanMode and the point-selection paths set it back to 1.
	 */
	private final static int ACTIVE_SEARCH_MODE =2;
	/** 
	 * baidu map view
	 */
	public MapView mapView = null;
	/** 
	 * baidu map java instance
	 */
	private BaiduMap baiduMap = null;
	/** 
	 * listener to be called when map loaded
	 */
	BaiduMap.OnMapLoadedCallback mapLoadedCallback = null;
	/** 
	 * cache map
	 */
	private MKOfflineMap offlineMap = null;
	/** 
	 * default zoom level
	 */
	private float zoomLevel = 17;
	/** 
	 * real time location data
	 */
	private MyLocationData locationData = null;
	/** 
	 * if the location is requested by user,
	 * if true, animate map to location
	 */
	boolean locateRequested = false;
	/** 
	 * if is the first time locate surrounding parks
	 */
	boolean firstLocate = true;
	/** 
	 * baidu marker collection cache
	 */
	private ArrayList<Marker> mapMarkers = new ArrayList<Marker>();
	/**
	 * baidu marker overlayOptions collection cache
	 * use to create mapMarkers
	 */
	private ArrayList<OverlayOptions> markerOptions = new ArrayList<OverlayOptions>();
	/**
	 * baidu marker collection for entrance
	 */
	private ArrayList<Marker> entranceMarkers = new ArrayList<Marker>();
	/**
	 * Options for entrance markers, filled by buildEntranceMarkers only when the map is at exactly
	 * max zoom, and turned into entranceMarkers by addEntranceMarkers.
	 */
	private ArrayList<OverlayOptions> entranceOptions = new ArrayList<OverlayOptions>();
	/** 
	 * searched park list
	 */
	private List<Park> parkList = new ArrayList<Park>();
	
	/** 
	 * searched spaceList list
	 */
	private List<RentableParkingSpace> spaceList = new ArrayList<RentableParkingSpace>();
	/** 
	 * current select park 
	 */
	private Park currentPark = null;
	/**
	 * 浮标点显示模式
	 * 0-搜到点显示，1-车位显示
	 */
	private int showType = 0;
	/** 
	 * current display mode
	 * 0 :list模式
	 * 1 :map模式
	 */
	public int displayMode = 1;
	/** 
	 * max zoom level
	 */
	private float maxZoom = 1;
	/** 
	 * min zoom level
	 */
	private float minZoom = 1;
	/** 
	 * 正在加载窗口
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Last non-empty text typed into either search box; both watchers write it, and clearing a box
	 * sets it back to "", which searchParks then sends as an empty keyword.
	 */
	private String keyword = "";
	/** 
	 * flag check if the map is centered by a park,
	 * if true, no need to search the surrounding park
	 */
	private boolean parkCentered = false;
	/**
	 * Fragment arguments captured in onCreateView; initViewState, initMap, searchParksOnBack and
	 * loadSpacesAtDefault call methods on it directly, so the fragment expects arguments to be
	 * set.
	 */
	private Bundle arguments;
		
	// 定位模式
	private LocationMode locationMode;
	/**
	 * Bound by ButterKnife in createMapView and looked up again by the same id in
	 * initLocateButton; its image tracks locationMode (location, follow, compass).
	 */
	@Bind(R.id.loc) ImageView requestLocButton;
	// 定位相关
	private LatLng currentLatLng;
	/**
	 * Backs the nearby-park XListView; shares the parkList instance with flowAdapter, so any
	 * change to parkList needs both notified.
	 */
	private NearParkAdapter nearParkAdapter;
	/**
	 * Card strip adapter for the ViewFlow over the same parkList; its showType is kept in step by
	 * refreshShowType and changeShowType.
	 */
	private ParkResultAdapter flowAdapter;
	/**
	 * Park passed under "park" in the arguments; when set with a parkID above 0 it blocks the
	 * onMapLoaded search, swallows the first status-change search and stops location fixes from
	 * recentring the map.
	 */
	private Park argPark;
	/**
	 * 地理位置反地理编码检索
	 */
	private GeoCoder geoCoder;
	
	/**
	 * 搜索相关
	 */
	private PoiSearch poiSearch = null;
	/**
	 * POI results shown under the map search box; backed by mapSearchPoints.
	 */
	private BaiduPointsAdapter mapPointsAdapter;
	/**
	 * POI results shown under the list search box; backed by listSearchPoints.
	 */
	private BaiduPointsAdapter listPointsAdapter;
	
	/**
	 * Page size for space requests; a returned page shorter than this turns off pull-to-refresh
	 * and load-more on the space list.
	 */
	private final static int PAGE_SIZE = 10;
	/**
	 * Set once onMapLoaded has run its search; until then status changes leave entrance markers
	 * alone.
	 */
	private boolean initialSearchDone = false;
	/**
	 * Filled by the POI listener only while in map mode and cleared whenever the map search box
	 * empties.
	 */
	private List<BaiduPoint> mapSearchPoints = new ArrayList<BaiduPoint>();
	private List<BaiduPoint> listSearchPoints = new ArrayList<BaiduPoint>();
	/** 
	 * 与UI线程交互的消息队列
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Lets the first map status change after centring on a passed park pass without a search;
	 * cleared by that change.
	 */
	private boolean firstStatusChange = true;
	private ParkingSpaceAdapter spaceAdapter;
	
	/**
	 * Space whose indoor map was last requested; the map-download broadcast uses it to fetch the
	 * space position, and netRequestStart refuses request type 1 while it is null.
	 */
	private RentableParkingSpace selectedParkingSpace = null;
	
	/**
	 * Space passed under "parkingSpace" in the arguments; initMap seeds spaceList with it before
	 * any page is loaded.
	 */
	private RentableParkingSpace argParkingSpace;
	
	@Bind(R.id.bmapView) LinearLayout mapViewLayout;
	@Bind(R.id.tv_chewei) TextView tv_chewei;//车位
	@Bind(R.id.tv_fujin) TextView tv_fujin;//附近
	@Bind(R.id.xlist) XListView xlist;//附近停车场
	@Bind(R.id.tv_no_data) TextView tv_no_data;
	@Bind(R.id.rlyNoParking) LinearLayout rlyNoParking;
	@Bind(R.id.rlyParkingNoNet) LinearLayout rlyParkingNoNet;
	@Bind(R.id.fly_park_mapMode) FrameLayout fly_park_mapMode;//地图模式
	@Bind(R.id.lly_park_listMode) LinearLayout lly_park_listMode;//列表模式
	@Bind(R.id.viewflow) ViewFlow flow;
	@Bind(R.id.lly_gallery) LinearLayout lly_gallery;//gallery的父容器
	@Bind(R.id.ll_space_select) LinearLayout ll_space_select;//选择长短租
	@Bind(R.id.tv_space_all) TextView tv_space_all;//全部
	@Bind(R.id.tv_space_long) TextView tv_space_long;//长租
	@Bind(R.id.tv_space_single) TextView tv_space_single;//单次
	@Bind(R.id.tv_select_button) TextView tv_select_button;//选择按钮
	@Bind(R.id.listView) XListView listView;//停车位列表
	@Bind(R.id.iv_right) ImageView iv_right;
	@Bind(R.id.ll_right) LinearLayout ll_right;
	//列表模式
	@Bind(R.id.rl_search_keyWord_rlt) RelativeLayout rlListSearchKeyWord;//列表查询父容器
	@Bind(R.id.map_search_keyWord_rlt) RelativeLayout rlMapSearchKeyWord;//地图查询父容器
	@Bind(R.id.list_clear_search_keyword) ImageView listSearchClear;//清空输入框按钮
	@Bind(R.id.map_clear_search_keyword) ImageView mapSearchClear;//清空输入框按钮
	@Bind(R.id.tv_map_search) TextView tvMapSearch;//地图模式点击查询父容器
	@Bind(R.id.map_search_mode) LinearLayout llMapSearchMode;//地图上方查询模式容器
	@Bind(R.id.list_search_mode) LinearLayout llListSearchMode;//列表上方查询模式容器
	@Bind(R.id.list_search_keyWord) EditText editListSearch;//查询控件容器
	@Bind(R.id.map_search_keyWord) EditText editMapSearch;//查询控件容器
	@Bind(R.id.lv_map_search_mode) ListView lvMapSearchMode;//地图搜索ListView
	@Bind(R.id.lv_list_search_mode) ListView lvListSearchMode;//列表搜索ListView
	@Bind(R.id.ll_list_search_control) LinearLayout ll_list_search_control;//切换列表模式容器
	@Bind(R.id.btn_goto_map) Button btnGotoMap;
	/**
	 * Sets the title shown for this fragment through BaseFragment.
	 */
	public MapFragment() {
		super();
		setTitle("停车场查询");
	}
	
	/**
	 * 1 :浏览模式
	 * 2 :关键字查询模式
	 */
	public int getSearchMode(){
		// Returns 1 while browsing or ACTIVE_SEARCH_MODE (2) while a keyword search panel is open.
		return searchState;
	}
	
	/**
	 * The order of the init calls matters: createMapView binds the views and creates baiduMap,
	 * initMap reads the arguments and sets argPark, initListeners uses argPark to show the passed
	 * park, initViewState may switch mode, and initLocateButton starts location updates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// arguments and activity are stored before anything else because the presenter and every
		// init step read them.
		arguments = getArguments();
		activity = getActivity();
		parkController = new ParkPresenterImpl(this, activity);
		rootView = createMapView(inflater,container);
		if(rootView != null)
		{
			initMap();
			initListeners();
			initViewState();
			initLocateButton();
			mapView.refreshDrawableState();
		}
		return rootView;
	}
	
	/**
	 * Applies showMode, showType and rentType from the arguments only when "showMode" is present;
	 * otherwise the defaults (map mode, parks, rentType -1) stay in force.
	 */
	private void initViewState() {
		if (arguments.containsKey("showMode")) {
			displayMode = arguments.getInt("showMode");
			showType = arguments.getInt("showType");
			rentType=arguments.getInt("rentType");
			// switchMode(int) can reset rentType to -1 (map mode) before the label below is
			// chosen, so the label reflects the value left after the switch.
			switchMode(displayMode);
			refreshShowType();
			if(rentType==-1){
				tv_select_button.setText("全部");
			}else if(rentType==0){
				tv_select_button.setText("单次");
			}else if(rentType==1){
				tv_select_button.setText("长租");
			}
			
			// A "searchPark" argument opens the map search panel with that text; setting the text
			// fires the map TextWatcher, which in map mode starts a Baidu POI search straight
			// away.
			if (arguments.containsKey("searchPark")) {
				// 显示地图查询模式
				rlMapSearchKeyWord.setVisibility(View.GONE);
				llMapSearchMode.setVisibility(View.VISIBLE);
				searchState = ACTIVE_SEARCH_MODE;
				editMapSearch.setText(arguments.getString("searchPark"));
				editMapSearch.requestFocus();
			}
			// Tab colours must match showType here because onClick only restyles the tabs when the
			// type actually changes.
			if(showType==1){
				tv_fujin.setBackgroundResource(R.drawable.tab_left_normal);
				tv_chewei.setBackgroundResource(R.drawable.tab_right_selected);
				tv_fujin.setTextColor(0xff333333);
				tv_chewei.setTextColor(0xffffffff);
			}else{
				tv_fujin.setBackgroundResource(R.drawable.tab_left_selected);
				tv_fujin.setTextColor(0xffffffff);
				tv_chewei.setBackgroundResource(R.drawable.tab_right_normal);
				tv_chewei.setTextColor(0xff333333);
			}
		}
	}

	/**
	 * Wires every view listener and adapter, then shows the park passed in the arguments, if any;
	 * it needs argPark from initMap and the views bound in createMapView.
	 */
	private void initListeners() {
		ll_right.setOnClickListener(this);
		tv_fujin.setOnClickListener(this);
		tv_chewei.setOnClickListener(this);
		// Only opens the rent-type dropdown; it closes when one of the three options is picked or
		// when resetSpaceSelect runs.
		tv_select_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ll_space_select.getVisibility()==View.GONE){
					ll_space_select.setVisibility(View.VISIBLE);
					tv_select_button.setTextColor(activity.getResources().getColor(R.color.theme_color));
					Drawable drawable= activity.getResources().getDrawable(R.drawable.jiantou_up);
					if(drawable!=null){
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						tv_select_button.setCompoundDrawables(null, null, drawable, null);
					}
				}
			}
		});
		// Each option closes the dropdown, sets rentType (-1 all, 1 long term, 0 single, matching
		// the labels) and reloads the spaces from offset 0.
		tv_space_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_space_select.setVisibility(View.GONE);
				tv_select_button.setTextColor(0xff000000);
				tv_select_button.setText("全部");
				rentType=-1;
				loadSpaces(0, 0);
				Drawable drawable= activity.getResources().getDrawable(R.drawable.jiantou_down);
				if(drawable!=null){
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					tv_select_button.setCompoundDrawables(null, null, drawable, null);
				}
			}
		});
		tv_space_long.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_space_select.setVisibility(View.GONE);
				tv_select_button.setTextColor(0xff000000);
				tv_select_button.setText("长租");
				rentType=1;
				loadSpaces(0, 0);
				Drawable drawable= activity.getResources().getDrawable(R.drawable.jiantou_down);
				if(drawable!=null){
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					tv_select_button.setCompoundDrawables(null, null, drawable, null);
				}
			}
		});
		tv_space_single.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_space_select.setVisibility(View.GONE);
				tv_select_button.setTextColor(0xff000000);
				tv_select_button.setText("单次");
				rentType=0;
				loadSpaces(0, 0);
				Drawable drawable= activity.getResources().getDrawable(R.drawable.jiantou_down);
				if(drawable!=null){
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					tv_select_button.setCompoundDrawables(null, null, drawable, null);
				}
			}
		});
		lvListSearchMode.setDivider(null);
		lvMapSearchMode.setDivider(null);
		mapPointsAdapter = new BaiduPointsAdapter(activity, mapSearchPoints);
		listPointsAdapter = new BaiduPointsAdapter(activity, listSearchPoints);
		lvMapSearchMode.setAdapter(mapPointsAdapter);
		lvListSearchMode.setAdapter(listPointsAdapter);
		// The row view carries its BaiduPoint under the R.string.secondparm tag; selectMapPoint
		// closes the search panel and recentres the map there.
		lvMapSearchMode.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg1.getTag(R.string.secondparm) != null) {
					BaiduPoint point = (BaiduPoint) arg1.getTag(R.string.secondparm);
					selectMapPoint(point);
				}
			}
			
		});
		// In list mode a chosen point only recentres the map and closes the search panel; the list
		// stays on screen.
		lvListSearchMode.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg1.getTag(R.string.secondparm) != null) {
					BaiduPoint point = (BaiduPoint) arg1.getTag(R.string.secondparm);
					moveToPoint(point);
				}
			}
			
		});
		rlListSearchKeyWord.setOnClickListener(this);
		tvMapSearch.setOnClickListener(this);
		btnGotoMap.setOnClickListener(this);
		rlyParkingNoNet.setOnClickListener(this);
		editMapSearch.setOnClickListener(this);
		editListSearch.setOnClickListener(this);
		// In map mode each non-empty change starts a new POI search, so typing "abc" sends three
		// searches; in list mode this box only updates keyword.
		editMapSearch.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2,
					int arg3) {
				if(text!=null&&text.length()>0){
					keyword = text.toString();
					mapSearchClear.setVisibility(View.VISIBLE);
					// 地图模式下直接查询
					if (displayMode == 1) {
						searchParksByBaidu(keyword);
					}					
				}
				else{
					keyword = "";
					mapSearchClear.setVisibility(View.GONE);
					if (displayMode == 1) {
						// Clearing the results is posted to the UI handler rather than run inline
						// inside the watcher callback.
						uiHandler.post(new Runnable() {
							
							@Override
							public void run() {
								mapSearchPoints.clear();
								mapPointsAdapter.notifyDataSetChanged();
							}
						});
						
					}					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
			
		});
		// Every change, including the programmatic clear in backScanMode, hides the card strip and
		// resets the rent filter to "all" (rentType -1).
		editListSearch.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2,
					int arg3) {
				if (lly_gallery.getVisibility() == View.VISIBLE) {
					lly_gallery.setVisibility(View.GONE);
				}
				resetSpaceSelect();
				if(text!=null&&text.length()>0){
					keyword = text.toString();
					listSearchClear.setVisibility(View.VISIBLE);
					if (displayMode == 0) {
						searchParksByBaidu(keyword);
					}						
				}
				else{
					keyword = "";
					listSearchClear.setVisibility(View.GONE);
					if (displayMode == 0) {
						uiHandler.post(new Runnable() {
							
							@Override
							public void run() {
								listSearchPoints.clear();
								listPointsAdapter.notifyDataSetChanged();
							}
						});
					}						
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
			
		});
		mapSearchClear.setOnClickListener(this);
		listSearchClear.setOnClickListener(this);
		nearParkAdapter = new NearParkAdapter(activity, parkList);
		flowAdapter = new ParkResultAdapter(activity, parkList);
		flowAdapter.setOnUserClickListener(this);

		// Zeroes the list margins; load-more stays off for parks because each park search returns
		// its whole result in one response.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) xlist.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		xlist.setLayoutParams(params);
		xlist.setPullLoadEnable(false);
		xlist.setRefreshTime("从未");
		xlist.setXListViewListener(new XListView.XListViewListener(){
			@Override
			public void onRefresh() {
				// Pull-to-refresh on the park list searches again around the live map centre, but
				// only while parks are shown.
				if(showType==0){
					searchParks("");//下拉刷新情况下重新查询
				}
			}
			@Override
			public void onLoadMore() {
			}});
		
		
		LinearLayout.LayoutParams paramsList = (LinearLayout.LayoutParams) listView.getLayoutParams();
		paramsList.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(params);
		listView.setDivider(null);
		listView.setPullLoadEnable(false);
		listView.setRefreshTime("从未");
		listView.setDividerHeight(PelraraApplication.dpToPx(10));
		listView.setXListViewListener(new XListView.XListViewListener(){

			@Override
			public void onRefresh() {//下拉刷新情况下重新查询
				if(showType==1){
					loadSpaces(0, 0);
				}
			}

			@Override
			public void onLoadMore() {//上拉加载更多情况下继续查询更多
				if(showType==1){
					// Load-more passes the current item count as the start offset; after two full
					// pages of 10 the next request starts at 20.
					loadSpaces(0, spaceList.size());
				}
			}
		});
		spaceAdapter = new ParkingSpaceAdapter(activity, spaceList);
		spaceAdapter.setOnUserClickListener(this);
		listView.setAdapter(spaceAdapter);
		// A space row carries its RentableParkingSpace under the secondparm tag; without a login
		// it opens LoginActivity with the same space and rentType extras plus loginForFunc.
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				if (view.getTag(R.string.secondparm) != null) {
					if(UserConfig.isLogin()){
						Intent intent = new Intent(activity, ParkingSpaceDetaiForZActivity.class);
						intent.putExtra("data", (RentableParkingSpace)view.getTag(R.string.secondparm));
						intent.putExtra("rentType", ((RentableParkingSpace)view.getTag(R.string.secondparm)).getRentType());
						activity.startActivity(intent);
					}else{
						Intent intent = new Intent(activity, LoginActivity.class);
						intent.putExtra("loginForFunc", 17);
						intent.putExtra("data", (RentableParkingSpace)view.getTag(R.string.secondparm));
						intent.putExtra("rentType", ((RentableParkingSpace)view.getTag(R.string.secondparm)).getRentType());
						activity.startActivity(intent);
					}
					
				}
			}
		});
		
		nearParkAdapter.setOnUserClickListener(this);
		xlist.setAdapter(nearParkAdapter);
		// Tapping a park row opens its detail screen with the Park as the "park" extra.
		xlist.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				if (view.getTag(R.string.secondparm) != null) {
					Park park = (Park) view.getTag(R.string.secondparm);
					Intent intent = new Intent(activity, ParkDetailInforActivity.class); 
					intent.putExtra("park",park); 
					startActivity(intent);
				}
			}
		});
		flow.setAdapter(flowAdapter);//设置数据
		flow.setmSideBuffer(3);//设置加载数据
		//选中的监听事件
		flow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View v, int position) {
				if (v.getTag(R.string.secondparm) != null) {
					Park park = (Park) v.getTag(R.string.secondparm);
					if(park!=null){
						currentPark=park;
					}
					// A match is by parkID for dataType 0 and by uid, case-insensitive, for
					// dataType 1. The match gets zIndex size+1 and others i+1, so with 5 markers
					// the match at index 2 gets 6 while the rest get 1 to 5.
					for (int i = 0; i < markerOptions.size(); i++) {
						Park parkTemp = (Park)((MarkerOptions)markerOptions.get(i)).getExtraInfo().getSerializable("park");
						//show type 0, get the dataType
						if (park.getDataType()==0&&parkTemp.getParkID() == park.getParkID()||(park.getDataType()==1&&park.getUid().equalsIgnoreCase(parkTemp.getUid()))) {
							((MarkerOptions)markerOptions.get(i)).zIndex(markerOptions.size()+1);
							if(park.getDataType()==1){
								((MarkerOptions)markerOptions.get(i)).icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.unknown_park_click, null)));
							}else{
								//点击有车位
								if(park.getSpaceCount()>=0&&BitUtils.getBit(park.getAppState(),1)==1){
									// The "enough" layout is used when spaceCount is 0 or more and
									// bit 1 of appState is set; roadside parks use their own
									// layout.
									View markView=null;
									if(park.getIsRoadSide()==1){
										markView=LayoutInflater.from(activity).inflate(R.layout.lulu_park_enough_click, null);
									}else{
										markView=LayoutInflater.from(activity).inflate(R.layout.park_enough_click, null);
									}

									// The badge shows spaceCount for parks and rentCount for
									// spaces, capped as "50+" above 50: 73 shows "50+", 50 shows
									// "50".
									if(showType==0){
										if(park.getSpaceCount()>50){
											((TextView)markView.findViewById(R.id.space_count)).setText("50+");
										}else{
											((TextView)markView.findViewById(R.id.space_count)).setText(park.getSpaceCount() + "");
										}
									}else if(showType==1){
										if(park.getRentCount()>50){
											((TextView)markView.findViewById(R.id.space_count)).setText("50+");
										}else{
											((TextView)markView.findViewById(R.id.space_count)).setText(park.getRentCount() + "");
										}
									}
									
									((MarkerOptions)markerOptions.get(i)).icon(BitmapDescriptorFactory.fromView(markView));
								}
								//系统没有车位信息
								else{
									//点击路边停车场
									if(park.getIsRoadSide()==1){
										((MarkerOptions)markerOptions.get(i)).icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.lulu_park_nospace_click, null)));
									}
									//点击停车场无数据显示
									else{
										((MarkerOptions)markerOptions.get(i)).icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.park_nospace_click, null)));
									}
								}
							}
						} else {
							((MarkerOptions)markerOptions.get(i)).zIndex(i+1);
							// Non-selected markers get the "normal" versions of the same layouts,
							// chosen by the same rules as in buildMarkers.
							if(parkTemp.getDataType()==1){
								((MarkerOptions)markerOptions.get(i)).icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.unknown_park_normal, null)));
							}else{
								if(parkTemp.getSpaceCount()>=0&&BitUtils.getBit(parkTemp.getAppState(),1)==1){
									View markView=null;
									if(parkTemp.getIsRoadSide()==1){
										markView=LayoutInflater.from(activity).inflate(R.layout.lulu_park_enough_normal, null);
									}else{
										markView=LayoutInflater.from(activity).inflate(R.layout.park_enough_normal, null);
									}
									if(showType==0){
										if(parkTemp.getSpaceCount()>50){
											((TextView)markView.findViewById(R.id.space_count)).setText("50+");
										}else{
											((TextView)markView.findViewById(R.id.space_count)).setText(parkTemp.getSpaceCount() + "");
										}
									}else if(showType==1){
										if(parkTemp.getRentCount()>50){
											((TextView)markView.findViewById(R.id.space_count)).setText("50+");
										}else{
											((TextView)markView.findViewById(R.id.space_count)).setText(parkTemp.getRentCount() + "");
										}
									}
									((MarkerOptions)markerOptions.get(i)).icon(BitmapDescriptorFactory.fromView(markView));
								}else{
									//路边停车场
									if(parkTemp.getIsRoadSide()==1){
										((MarkerOptions)markerOptions.get(i)).icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.lulu_park_nospace_normal, null)));
									}
									//停车场无数据显示
									else{
										((MarkerOptions)markerOptions.get(i)).icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.park_nospcace_normal, null)));
									}
								}
							}
						}
						
					}
					// The map holds overlays built from the old options, so the edited options
					// only show after the old markers are removed and added again.
					removeMapMarkers();
					addMapMarkers();
					// Setting parkCentered makes the next status change skip its park search, so
					// centring on the card does not reload parkList under the strip.
					LatLng pt = new LatLng(currentPark.getCoordinateY(),currentPark.getCoordinateX());
					baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pt));
					parkCentered =true;
				}
			}
		});
		rootView.findViewById(R.id.search).setOnClickListener(this);
		rootView.findViewById(R.id.route).setOnClickListener(this);
		rootView.findViewById(R.id.mapmode).setOnClickListener(this);
		rootView.findViewById(R.id.showtraffic).setOnClickListener(this);
		rootView.findViewById(R.id.map_bigger).setOnClickListener(this);
		rootView.findViewById(R.id.map_smaller).setOnClickListener(this);
		initProgressDialog();
		refreshShowType();
		// A passed park is shown at once as a single marker, without moving the map (action 1)
		// since initMap already centred on it. It is put into parkList and selected in the card
		// strip.
		if(argPark!=null){
			List<Park> argList = new ArrayList<Park>();
			argList.add(argPark);
			buildMarkers(argList,1);
			if (displayMode == 1 && mapMarkers != null) {
				removeMapMarkers();
				addMapMarkers();	
				parkList.addAll(argList);
				Collections.sort(parkList, new DistanceComparator());
				flowAdapter.notifyDataSetChanged();
				nearParkAdapter.notifyDataSetChanged();
			}
			lly_gallery.setVisibility(View.VISIBLE);
			selectPark(argPark);
		}
	}

	/**
	 * 创建等待菜单
	 */
	private void initProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getActivity());
		}
	}

	/**
	 * start background service, to request mobile location.
	 */
	public void startLocate() {
		// Starts LocationService with a scanSpan of 5000; onResume does the same, and onPause
		// sends 0.
		if(activity != null)
		{
			Intent locationIntent = new Intent(activity.getApplicationContext(),LocationService.class);
			locationIntent.putExtra("scanSpan",5000);
			
			activity.startService(locationIntent);
		}
	}

	/**
	 * Inflates the layout, binds views, and adds a MapView without the built-in zoom or scale
	 * controls, since the map_bigger and map_smaller buttons zoom instead.
	 */
	private View createMapView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.zz_map, container, false);
		ButterKnife.bind(this, rootView);
		mapView = new MapView(activity,new BaiduMapOptions().zoomControlsEnabled(false).scaleControlEnabled(false));
		mapViewLayout.addView(mapView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		baiduMap = mapView.getMap();
		offlineMap = new MKOfflineMap();
		offlineMap.init(new MKOfflineMapListener() {
			
			// Offline map events are only logged; none of them change fragment state.
			@Override
			public void onGetOfflineMapState(int type, int state) {
				switch (type) {
					case 4:
						Log.d(TAG, String.format("new offlinemap ver"));
						
						break;
					case 6:
						Log.d(TAG, String.format("add offlinemap num:%d", state));
						
						break;
					default:
						break;
				}
			}
		});
		mapView.setOnClickListener(this);
		// Any touch on the map hides the park card strip.
		baiduMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				if (lly_gallery.getVisibility() == View.VISIBLE) {
					lly_gallery.setVisibility(View.GONE);
				}
			}
			
		});
		return rootView;
	}

	/**
	 * Creates the geocoder and POI search and picks the starting zoom and centre. It registers the
	 * map-loaded, status-change and marker-click listeners that drive park searches from then on.
	 */
	private void initMap() {
		// 初始化反地理查询
		geoCoder = GeoCoder.newInstance();
		// Clearing the last city makes searchParksByBaidu fall back to UserConfig.getCity until a
		// reverse geocode stores a new city.
		UserConfig.setLastCity("");
		
		// Zoom comes from the "zoomlevel" argument, else stays at the default 17.
		zoomLevel = arguments.getFloat(KEY_ZOOM_LEVEL, zoomLevel);
		showType = arguments.getInt("showType",0);
		argParkingSpace = (RentableParkingSpace) arguments.getSerializable("parkingSpace");
		if(argParkingSpace!=null){
			spaceList.add(argParkingSpace);
		}
		
		MapStatusUpdate mu = MapStatusUpdateFactory.zoomTo(zoomLevel);
		baiduMap.animateMapStatus(mu);
		LatLng center = null;
		// The centre comes from the passed park first, then from the "x"/"y" arguments, then from
		// the centre saved in onDestroy, then from a fixed fallback. Both values must be above 0,
		// so the stored default "-1" counts as missing.
		if (arguments.getSerializable("park") != null) {
			argPark = (Park) arguments.getSerializable("park");
			center = new LatLng(argPark.getCoordinateY(),argPark.getCoordinateX());
		} else if (arguments.getDouble(KEY_Y) > 0 && arguments.getDouble(KEY_X) > 0) {
			center = new LatLng(arguments.getDouble(KEY_Y), arguments.getDouble(KEY_X));
		}else{
			double lat = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LAT", "-1"),-1.0);
			double lng = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LON", "-1"),-1.0);
			if(lat > 0 && lng > 0)
			{
				center = new LatLng(lat, lng);
			}
			else
			{
				center = new LatLng(39.945, 116.404);
			}
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
		// Cached for the zoom buttons' clamping and for the exact max-zoom check that decides when
		// entrances are shown.
		minZoom = baiduMap.getMinZoomLevel();
		maxZoom = baiduMap.getMaxZoomLevel();
		mapLoadedCallback = new OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				//搜索全部区域内停车场
				if((MapFragment.this.argPark==null||MapFragment.this.argPark.getParkID()<=0)){
					searchParks(keyword);
					initialSearchDone = true;										
				}
			
			}
			
		};
		// 反地理编码获取当前城市
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

			// 反地理编码查询结果回调函数
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A failed or empty reverse geocode leaves the last city unchanged.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
				UserConfig.setLastCity(result.getAddressDetail().city);
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
		};
		// 设置地理位置查询结果监听者
		geoCoder.setOnGetGeoCodeResultListener(listener);
		baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
		baiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// 如果该停车场不为空且是第一次加载，则不搜索停车场
				if (firstStatusChange
						&& argPark != null
						&& argPark.getParkID() > 0) {
					// The first settle after centring on a passed park is skipped once, so the map
					// shows that park without a nearby search replacing it.
					firstStatusChange = false;
				} else {
					// Each later settle records the zoom and, unless the move came from selecting
					// a park, searches parks around the new centre. In list mode with spaces shown
					// it also reloads spaces.
					zoomLevel = arg0.zoom;
					
					if (!parkCentered) {
						searchParks("");	
						if(displayMode==0&&showType==1) {
							loadSpaces(0,0);													
						}	
						// 隐藏停车场浮层
						if (lly_gallery.getVisibility() == View.VISIBLE) {
							lly_gallery.setVisibility(View.GONE);
						}						
					} else {
						// A move caused by selecting a park skips the search, resets the flag, and
						// drops the location layer to NORMAL so it stops following the user.
						parkCentered = false;
						locationMode = LocationMode.NORMAL;
						baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
								locationMode, true, null));
						requestLocButton.setImageResource(R.drawable.main_icon_location);
						
					}
					// Entrance markers appear only when the zoom equals maxZoom exactly; any other
					// zoom removes them.
					if (initialSearchDone) {
						if (zoomLevel == maxZoom) {
							showEntrances(parkList);
						} else {
							removeEntranceMarkers();
						}						
					}
					// Reverse geocodes the new centre when it is more than 0.5 degrees from the
					// user's location in latitude or longitude; for example, user latitude 34.7
					// and centre 35.3 differ by 0.6, so the centre's city is looked up. Otherwise
					// the last city is cleared.
					LatLng newCenter = baiduMap.getMapStatus().bound.getCenter();
					if (Math.abs(UserConfig.getLatitude() - newCenter.latitude) > 0.5
							|| Math.abs(UserConfig.getLongitude() - newCenter.longitude) > 0.5) {
						// 远离当前位置时反查地图中心所在城市
						geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
								.location(newCenter));
					} else {
						UserConfig.setLastCity("");
					}					
				}
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
					
		});
		// Park markers carry no "entranceIndex", so getInt returns -1; entrance markers carry
		// their position in the entrance string, which onUserClick later uses to navigate to that
		// entrance.
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener(){
			public boolean onMarkerClick(Marker marker){
				try {
					Park parkTemp = (Park) marker.getExtraInfo().getSerializable("park"); 
					parkTemp.setEntranceIndex(marker.getExtraInfo().getInt("entranceIndex", -1));
					lly_gallery.setVisibility(View.VISIBLE);
					selectPark(parkTemp);				
				} catch (Resources.NotFoundException e) {
					Log.e(TAG, "[ParkOverlay][onTap]", e);
				}
			
				// Returning false does not mark the click as consumed by this listener.
				return false;
			}
		});
		
		// 初始化搜索模块，注册事件监听
		poiSearch = PoiSearch.newInstance();
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}

			@Override
			public void onGetPoiResult(PoiResult res) {
				// Results go to whichever display is current when they arrive, and are dropped if
				// that box has been emptied in the meantime; points without a location are
				// skipped.
				if (displayMode == 1) {
					mapSearchPoints.clear();
					if (res != null
							&& res.getAllPoi() != null
						&& editMapSearch.getText().toString()!=null&&!"".equalsIgnoreCase(editMapSearch.getText().toString())) {
						for (int i = 0; i < res.getAllPoi().size(); i++) {
							if(res.getAllPoi().get(i).location!=null){
								BaiduPoint point = new BaiduPoint();
								point.setAddress(res.getAllPoi().get(i).address);
								point.setPointName(res.getAllPoi().get(i).name);
								point.setCoordX(res.getAllPoi().get(i).location.longitude);
								point.setCoordY(res.getAllPoi().get(i).location.latitude);
								mapSearchPoints.add(point);
							}
						}						
					}
					mapPointsAdapter.notifyDataSetChanged();
				} else if (displayMode == 0) {
					listSearchPoints.clear();
					if (res != null
							&& res.getAllPoi() != null
						&& editListSearch.getText().toString()!=null&&!"".equalsIgnoreCase(editListSearch.getText().toString())) {
						for (int i = 0; i < res.getAllPoi().size(); i++) {
							if(res.getAllPoi().get(i).location!=null){
								BaiduPoint point = new BaiduPoint();
								point.setAddress(res.getAllPoi().get(i).address);
								point.setPointName(res.getAllPoi().get(i).name);
								point.setCoordX(res.getAllPoi().get(i).location.longitude);
								point.setCoordY(res.getAllPoi().get(i).location.latitude);
								listSearchPoints.add(point);
							}
						}
					}
					listPointsAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			}

		};

	
		poiSearch.setOnGetPoiSearchResultListener(poiListener);
	
	}

	/**
	 * Makes park the current park and, when a matching entry exists in parkList, copies its
	 * entranceIndex there and moves the card strip to it. With no match only currentPark changes;
	 * exceptions are logged.
	 */
	private void selectPark(Park park) {
		if (park != null && parkList != null) {
			try {
				currentPark=park;
				// The adapter is notified first when its count lags behind parkList, so getDataPos
				// can find the park.
				if(parkList.size()!=flowAdapter.getCount()){
					flowAdapter.notifyDataSetChanged();
				}
				for (int i = 0; i < parkList.size(); i++) {
					//show type 0, get the dataType
					if (park.getDataType()==0&&park.getParkID() == parkList.get(i).getParkID()||(park.getDataType()==1&&park.getUid().equalsIgnoreCase(parkList.get(i).getUid()))) {
						parkList.get(i).setEntranceIndex(park.getEntranceIndex());
						int pos = flowAdapter.getDataPos(park);
						if (pos > -1) {
							flow.setSelection(pos);
						}
						flow.invalidate();
						break;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * The button cycles NORMAL to FOLLOWING to COMPASS and back to NORMAL. Leaving COMPASS resets
	 * the overlook to 0, and only the NORMAL press asks for a new fix.
	 */
	private void initLocateButton() {
		requestLocButton = (ImageView) rootView.findViewById(R.id.loc);
		requestLocButton.setVisibility(View.VISIBLE);
		locationMode = LocationMode.NORMAL;
		OnClickListener btnClickListener = new OnClickListener() {
			public void onClick(View v) {

				switch (locationMode) {
				case NORMAL:
					// 普通模式，请求定位
					requestLocClick();
					locationMode = LocationMode.FOLLOWING;
					baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
									locationMode, true, null));
					requestLocButton.setImageResource(R.drawable.main_icon_follow);
					break;
				case COMPASS:
					// 已经是罗盘模式，再次点击恢复为普通模式
					locationMode = LocationMode.NORMAL;
					baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							locationMode, true, null));
					requestLocButton.setImageResource(R.drawable.main_icon_location);
					MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(baiduMap.getMapStatus()).overlook(0).build());
					baiduMap.animateMapStatus(u);
					break;
				case FOLLOWING:
					// 跟随模式，切换至罗盘模式
					locationMode = LocationMode.COMPASS;
					requestLocButton.setImageResource(R.drawable.main_icon_compass);
					baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						locationMode, true, null));
					break;
				default:
					break;
				}

			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
		
		// Starts location updates and turns on the map's location layer, so location broadcasts
		// reaching handleFragment can draw the user's position.
		Intent loctionIntent = new Intent(activity.getApplicationContext(),
				LocationService.class);
		loctionIntent.putExtra("scanSpan", 5000);
		activity.startService(loctionIntent);
		
		baiduMap.setMyLocationEnabled(true);
	}

	/**
	 * Recentres the map on a POI result and closes the search panel.
	 */
	private void moveToPoint(BaiduPoint point) {
		if(point!=null){
			LatLng pt = new LatLng(point.getCoordY(), point.getCoordX());
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pt));
			backScanMode();
		}
	}
	
	/**
	 * Switches to map mode, closes the search panel, recentres on the chosen point, and drops the
	 * location layer to NORMAL so a following mode does not pull the map back to the user.
	 */
	private void selectMapPoint(BaiduPoint point) {
		if(point!=null){
			displayMode = 1;
			backScanMode();
			lly_park_listMode.setVisibility(View.GONE);
			fly_park_mapMode.setVisibility(View.VISIBLE);
			rlMapSearchKeyWord.setVisibility(View.VISIBLE);
			llMapSearchMode.setVisibility(View.GONE);
			searchState = 1;
			LatLng pt = new LatLng(point.getCoordY(), point.getCoordX());
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pt));
			locationMode = LocationMode.NORMAL;
			baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					locationMode, true, null));
			requestLocButton.setImageResource(R.drawable.main_icon_location);
		}
	}
	
	@Override
	public void onPause() {
		// Tells LocationService to stop scanning (scanSpan 0, isRequestLocation false); onResume
		// restarts it with 5000. The analytics page start and end calls are paired across the two
		// methods.
		mapView.onPause();
		// stop position service
		Intent locationIntent = new Intent(activity,LocationService.class);
		locationIntent.putExtra("scanSpan", 0);
		locationIntent.putExtra("isRequestLocation", false);//不再请求定位
		activity.startService(locationIntent);
		
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// start position service
		Intent locationIntent = new Intent(activity,LocationService.class);
		locationIntent.putExtra("scanSpan", 5000);
		activity.startService(locationIntent);
		
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onDestroy() {
		// Releases the offline map, POI search and geocoder. It then stores the map centre as
		// strings under SP_CACHE, which initMap, searchParksOnBack and loadSpacesAtDefault read
		// back as a fallback centre.
		if (offlineMap != null) {
			offlineMap.destroy();
		}
		if(poiSearch!=null){
			poiSearch.destroy();
			poiSearch = null;
		}
		if(geoCoder != null)
		{
			geoCoder.destroy();
			geoCoder = null;
		}
		if(mapView != null)
		{
			// The centre is read before mapView.onDestroy, while the map is still alive.
			LatLng center = mapView.getMap().getMapStatus().bound.getCenter();
			PrefsHelper.putStringPref("SP_CACHE", "MAP_CENTER_LAT", Double.toString(center.latitude));
			PrefsHelper.putStringPref("SP_CACHE", "MAP_CENTER_LON", Double.toString(center.longitude));
			mapView.onDestroy();
		}
		activity.stopService(new Intent(activity,LocationService.class));
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * 设置地图模式
	 * 
	 * @param v
	 *            地图模式按钮
	 */
	public void setMapMode(View v) {
		// Toggles between satellite and normal map and sets the button image to the new state.
		if (baiduMap.getMapType()==BaiduMap.MAP_TYPE_SATELLITE) {
				((ImageView) v).setImageResource(R.drawable.main_icon_satellite_off);
				baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		} else {
				((ImageView) v).setImageResource(R.drawable.main_icon_satellite_on);
				baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		} 
	}
	
	public void setTraffic(View v)
	{
		// Toggles the traffic layer and sets the button image to the new state.
		if (baiduMap.isTrafficEnabled()) {
			((ImageView) v).setImageResource(R.drawable.main_icon_traffic_off);
			baiduMap.setTrafficEnabled(false);
		} else {
			((ImageView) v).setImageResource(R.drawable.main_icon_traffic_on);
			baiduMap.setTrafficEnabled(true);
		} 
	}

	/**
	 * 点击获取当前位置图标
	 * 
	 */
	public void requestLocClick() {
		// locateRequested makes the next location broadcast recentre the map, even after the first
		// fix.
		locateRequested = true;
		Intent i = new Intent(activity,LocationService.class);
		activity.startService(i);
		showToast("正在定位……");
	}


	/**
	 * 通过百度POI检索在当前城市中搜索关键字
	 * 
	 * @param keyword 搜索关键字
	 */
	public void searchParksByBaidu(String keyword) {
		// Uses the reverse-geocoded city first and UserConfig.getCity otherwise; a null keyword or
		// city shows a toast instead of searching. Results arrive in the POI listener set up in
		// initMap.
		String city = UserConfig.getLastCity();
		// 如果反地理编码没有得到数据，就按原来的方法取城市
		if(city==null||"".equalsIgnoreCase(city)){
			city = UserConfig.getCity();
		}
		if(keyword==null||city==null){
			showToast("未成功定位");
			return;
		}
		PoiCitySearchOption option = new PoiCitySearchOption()
			.city(city)
			.keyword(keyword);
		poiSearch.searchInCity(option);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "[onActivityResult]" + requestCode + ":" + resultCode);
		// Only a successful REQUEST_PARK_DETAIL result with a "park" extra changes state,
		// replacing currentPark.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			
			case REQUEST_PARK_DETAIL:
				if (data.hasExtra("park")) {
					Park sPark = (Park) data.getSerializableExtra("park");
					currentPark = sPark;
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Rebuilds markerOptions from the parks; it always clears first, so an empty or null list
	 * leaves no options. Action 2 also recentres on a single park at the current zoom. Each park's
	 * Park object goes into its marker's extraInfo under "park".
	 */
	private void buildMarkers(final List<Park> parkList,int action) {
		markerOptions.clear();
		if (parkList == null || parkList.isEmpty()) {
			return;
		}
		// A single park gets zIndex 5. Its icon rules match the multi-park branch: dataType 1
		// parks are drawn only while showing parks.
		if (parkList.size() == 1) {
			LatLng point = new LatLng(parkList.get(0).getCoordinateY(),parkList.get(0).getCoordinateX());
			if(action==2){
				MapStatusUpdate msUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(baiduMap.getMapStatus()).zoom(zoomLevel).target(point).build());
				baiduMap.setMapStatus(msUpdate);
			}
			
			MarkerOptions options = new MarkerOptions().position(point).zIndex(5);
			if(parkList.get(0).getDataType()==1&&showType==0){
				options.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.unknown_park_normal, null)));
				Bundle b = new Bundle();
				b.putSerializable("park", parkList.get(0));
				options.extraInfo(b);
				markerOptions.add(options);
			}else if(parkList.get(0).getDataType()==0){//显示附近的停车场
				// The "enough" layout with a count badge needs spaceCount of 0 or more and bit 1
				// of appState set. In space mode a park gets a marker only when rentSwitch is 1.
				if(parkList.get(0).getSpaceCount()>=0&&BitUtils.getBit(parkList.get(0).getAppState(),1)==1){
					View markView=LayoutInflater.from(activity).inflate(R.layout.park_enough_normal, null);
					if(parkList.get(0).getIsRoadSide()==1){
						markView=LayoutInflater.from(activity).inflate(R.layout.lulu_park_enough_normal, null);
					}
					
					if(showType==0){
						if(parkList.get(0).getSpaceCount()>50){
							((TextView)markView.findViewById(R.id.space_count)).setText("50+");
						}else{
							((TextView)markView.findViewById(R.id.space_count)).setText(parkList.get(0).getSpaceCount() + "");
						}
						options.icon(BitmapDescriptorFactory.fromView(markView));
						
						Bundle b = new Bundle();
						b.putSerializable("park", parkList.get(0));
						options.extraInfo(b);
						markerOptions.add(options);
					}else if(showType==1){
						if(parkList.get(0).getRentCount()>50){
							((TextView)markView.findViewById(R.id.space_count)).setText("50+");
						}else{
							((TextView)markView.findViewById(R.id.space_count)).setText(parkList.get(0).getRentCount() + "");
						}
						if(parkList.get(0).getRentSwitch()==1){
							options.icon(BitmapDescriptorFactory.fromView(markView));
							
							Bundle b = new Bundle();
							b.putSerializable("park", parkList.get(0));
							options.extraInfo(b);
							markerOptions.add(options);
						}
					}

				}else{
					//车位模式下或者附近模式下可以显示无车位停车场
					if(showType==0||(showType==1&&parkList.get(0).getRentSwitch()==1)){
						//单个路边停车场
						if(parkList.get(0).getIsRoadSide()==1){
							//显示无车位的路边停车场
							options.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.lulu_park_nospace_normal, null)));
							
							Bundle b = new Bundle();
							b.putSerializable("park", parkList.get(0));
							options.extraInfo(b);
							markerOptions.add(options);
						}else{
							options.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.park_nospcace_normal, null)));
							
							Bundle b = new Bundle();
							b.putSerializable("park", parkList.get(0));
							options.extraInfo(b);
							markerOptions.add(options);
						}
					}
				}
			}
		} else {
			// zIndex counts every park, including skipped ones: with [A, B, C] in space mode, B of
			// dataType 1 is skipped, and A and C get zIndex 1 and 3.
			int i = 1;
			for (Park park : parkList) {
				MarkerOptions item = new MarkerOptions().position(new LatLng(park.getCoordinateY(), park.getCoordinateX())).zIndex(i++);
				if(park.getDataType()==1&&showType==0){
					item.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.unknown_park_normal, null)));
					Bundle b = new Bundle();
					b.putSerializable("park", park);
					item.extraInfo(b);
					markerOptions.add(item);
				}else if(park.getDataType()==0){
					//有车位信息的停车场
					if(park.getSpaceCount()>=0&&BitUtils.getBit(park.getAppState(),1)==1){
						View markView=LayoutInflater.from(activity).inflate(R.layout.park_enough_normal, null);
						if(park.getIsRoadSide()==1){
							markView=LayoutInflater.from(activity).inflate(R.layout.lulu_park_enough_normal, null);
						}
						if(showType==0){
							if(park.getSpaceCount()>50){
								((TextView)markView.findViewById(R.id.space_count)).setText("50+");
							}else{
								((TextView)markView.findViewById(R.id.space_count)).setText(park.getSpaceCount() + "");
							}
							item.icon(BitmapDescriptorFactory.fromView(markView));
							
							Bundle b = new Bundle();
							b.putSerializable("park", park);
							item.extraInfo(b);
							markerOptions.add(item);
						}else if(showType==1&&park.getRentSwitch()==1){
							if(park.getRentCount()>50){
								((TextView)markView.findViewById(R.id.space_count)).setText("50+");
							}else{
								((TextView)markView.findViewById(R.id.space_count)).setText(park.getRentCount() + "");
							}
							item.icon(BitmapDescriptorFactory.fromView(markView));
							
							Bundle b = new Bundle();
							b.putSerializable("park", park);
							item.extraInfo(b);
							markerOptions.add(item);
						}

					}else if(showType==0||(showType==1&&park.getRentSwitch()==1)){
						//  系统没有停车场信息
						if(park.getIsRoadSide()==1){//路边停车场没有车位
							item.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.lulu_park_nospace_normal, null)));
							
							Bundle b = new Bundle();
							b.putSerializable("park", park);
							item.extraInfo(b);
							markerOptions.add(item);
						}else{
							//图例无车位
							item.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.park_nospcace_normal, null)));
							
							Bundle b = new Bundle();
							b.putSerializable("park", park);
							item.extraInfo(b);
							markerOptions.add(item);
						}							
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// Handles the shared click listener for tabs, mode switch, search panels, map type,
		// traffic and zoom buttons.
		switch (view.getId())
		{
		case R.id.ll_right:
			switchMode();
			break;
		case R.id.tv_fujin:
			// The tabs only act when the type actually changes, so a second tap on the selected
			// tab sends no requests.
			if(showType==1){
				showType=0;
				tv_fujin.setBackgroundResource(R.drawable.tab_left_selected);
				tv_fujin.setTextColor(0xffffffff);
				tv_chewei.setBackgroundResource(R.drawable.tab_right_normal);
				tv_chewei.setTextColor(0xff333333);
				changeShowType(showType);
			}
			break;
		case R.id.tv_chewei:
			if(showType==0){
				showType=1;
				tv_fujin.setBackgroundResource(R.drawable.tab_left_normal);
				tv_chewei.setBackgroundResource(R.drawable.tab_right_selected);
				tv_fujin.setTextColor(0xff333333);
				tv_chewei.setTextColor(0xffffffff);
				changeShowType(showType);	
			}
			break;
		case R.id.btn_goto_map:
			switchMode();
			break;
		case R.id.rlyParkingNoNet:
			searchParks(keyword);
			break;
		case R.id.rl_search_keyWord_rlt:
			// 显示列表查询模式
			rlListSearchKeyWord.setVisibility(View.GONE);
			ll_list_search_control.setVisibility(View.GONE);
			resetSpaceSelect();
			llListSearchMode.setVisibility(View.VISIBLE);
			searchState = ACTIVE_SEARCH_MODE;
			editListSearch.requestFocus();
			InputMethodManager imm = (InputMethodManager) editListSearch.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Shows the keyboard for the search box that just got focus.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
			break;
		case R.id.list_clear_search_keyword:
			keyword="";
			editListSearch.setText(keyword);
			break;
		case R.id.tv_map_search:
			// 显示地图查询模式
			rlMapSearchKeyWord.setVisibility(View.GONE);
			llMapSearchMode.setVisibility(View.VISIBLE);
			searchState = ACTIVE_SEARCH_MODE;
			editMapSearch.requestFocus();
			InputMethodManager imm2 = (InputMethodManager) editMapSearch.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
			break;
		case R.id.mapmode:
			setMapMode(view);
			break;
		case R.id.showtraffic:
			setTraffic(view);
			break;
		case R.id.map_bigger:
			// Zoom steps by 1 and is clamped: at zoom 18.6 with maxZoom 19 the step gives 19, and
			// zooming out is clamped to minZoom the same way.
			float nX = baiduMap.getMapStatus().zoom;
			if (nX + 1.0f > maxZoom) {
				nX = maxZoom;
			} else {
				nX += 1.0f;
			}
			MapStatusUpdate msUpdater = MapStatusUpdateFactory.zoomTo(nX);
			baiduMap.animateMapStatus(msUpdater);
			break;
		case R.id.map_smaller:
			float nX1 = baiduMap.getMapStatus().zoom;

			if (nX1 - 1.0f < minZoom) {
				nX1 = minZoom;
			} else {
				nX1 -= 1.0f;
			}
			MapStatusUpdate msUpdate1 = MapStatusUpdateFactory.zoomTo(nX1);
			baiduMap.animateMapStatus(msUpdate1);
			break;
		case R.id.map_clear_search_keyword:
			keyword="";
			editMapSearch.setText(keyword);
			break;
		default:
			break;
		}
	}
	/**
	 * 在列表模式和地图模式之间切换，返回切换后的模式
	 * 0 :list模式
	 * 1 :map模式
	 */
	public int switchMode() {
		backScanMode();
		if (displayMode == 0) {
			//用户当前在列表模式
			//将图标切换为列表查询
			iv_right.setImageResource(R.drawable.near_park);
			//显示地图
			lly_park_listMode.setVisibility(View.GONE);
			fly_park_mapMode.setVisibility(View.VISIBLE);
			tv_select_button.setVisibility(View.GONE);
			displayMode = 1;
			resetSpaceSelect();
		} else if (displayMode == 1) {
			//用户当前在地图模式
			//将图标切换为地图切换
			iv_right.setImageResource(R.drawable.map_park);
			//显示列表，隐藏地图
			lly_park_listMode.setVisibility(View.VISIBLE);
			fly_park_mapMode.setVisibility(View.GONE);
			displayMode = 0;
			tv_select_button.setVisibility(View.VISIBLE);
			if(showType==1){
				loadSpaces(0, 0);
			}else if(showType==0){
				searchParks("");	
				tv_select_button.setVisibility(View.GONE);
			}
		}
		return displayMode;
	}
	/**
	 * 切换模式
	 * 0 :list模式
	 * 1 :map模式
	 */
	public void switchMode(int newMode) {
		// backScanMode clears the list search box in list mode; that fires its TextWatcher, which
		// calls resetSpaceSelect and sets rentType to -1, so the value is saved and put back.
		int keptRentType = rentType;
		backScanMode();
		rentType = keptRentType;
		
		if (newMode == 0) {
			//显示列表模式,隐藏地图模式
			lly_park_listMode.setVisibility(View.VISIBLE);
			fly_park_mapMode.setVisibility(View.GONE);
			tv_select_button.setVisibility(View.VISIBLE);
			if(showType==1){
				loadSpacesAtDefault( 0, 0);
			}else if(showType==0){
				searchParksOnBack("");
				tv_select_button.setVisibility(View.GONE);
			}
		} else if (newMode == 1) {
			//显示地图模式，隐藏列表模式
			lly_park_listMode.setVisibility(View.GONE);
			fly_park_mapMode.setVisibility(View.VISIBLE);
			resetSpaceSelect();
			tv_select_button.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the keyboard and puts the current mode's search panel back to browsing. Clearing the
	 * box fires that box's TextWatcher, which also clears keyword.
	 */
	public void backScanMode()
	{
		if(activity.getCurrentFocus() != null)
		{
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
		}
		if(displayMode == 1)
		{
			rlMapSearchKeyWord.setVisibility(View.VISIBLE);
			llMapSearchMode.setVisibility(View.GONE);
			editMapSearch.setText("");
			mapSearchPoints.clear();
			mapPointsAdapter.notifyDataSetChanged();
			editMapSearch.clearFocus();
		}
		else if(displayMode == 0)
		{
			ll_list_search_control.setVisibility(View.VISIBLE);
			rlListSearchKeyWord.setVisibility(View.VISIBLE);
			llListSearchMode.setVisibility(View.GONE);
			editListSearch.setText("");
			listSearchPoints.clear();
			listPointsAdapter.notifyDataSetChanged();
			editListSearch.clearFocus();
		}
		searchState = 1;
		updateModeIcon(displayMode);
	}
	
	/**
	 * Closes the rent-type dropdown and sets the filter back to "all" (rentType -1); it does not
	 * reload anything itself.
	 */
	private void resetSpaceSelect(){
				ll_space_select.setVisibility(View.GONE);
				tv_select_button.setTextColor(0xff000000);
				tv_select_button.setText("全部");
				rentType=-1;
				Drawable drawable= activity.getResources().getDrawable(R.drawable.jiantou_down);
				if(drawable!=null){
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					tv_select_button.setCompoundDrawables(null, null, drawable, null);
				}
	}
	
	/**
	 * Uses the same images switchMode sets: map_park while in list mode, near_park while in map
	 * mode.
	 */
	private void updateModeIcon(int mode)
	{
		if (mode == 0) //列表模式
		{
			iv_right.setImageResource(R.drawable.map_park);
		}
		else if (mode == 1) {//地图模式
			iv_right.setImageResource(R.drawable.near_park);
		}
	}

	/**
	 * Dispatches the app's broadcasts by action: location fixes, favourite updates, park search
	 * results, user park search, and indoor map download or check outcomes.
	 */
	@Override
	public void handleFragment(Intent intent) {
		if(intent == null || activity == null
				|| rootView == null || this == null)
			return;
		if(intent.getAction().equals("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION"))
		{
			progressDialog.hide();
			// Missing extras default to -1 for latitude and longitude, and such a fix is drawn but
			// never used to recentre the map.
			locationData = (new MyLocationData.Builder()).latitude(intent.getDoubleExtra("latitude", -1)).longitude(intent.getDoubleExtra("longitude", -1))
					.accuracy(intent.getFloatExtra("accuracy", 0)).direction(intent.getFloatExtra("direction", 0)).build();
			
			if (baiduMap != null) {
				baiduMap.setMyLocationData(locationData);
			}
			// While a real park was passed in, fixes only move the location dot and never the map.
			if(argPark != null && argPark.getParkID() > 0)
				return;
			// Recentres only on the first fix or after the location button asked for one; the
			// first fix also starts the initial park search.
			if (locateRequested || firstLocate) {
				Log.i("LocationOverlay", "receive location, animate to it");
				currentLatLng = new LatLng(locationData.latitude,locationData.longitude);
				nearParkAdapter.setLongitude(locationData.longitude);
				nearParkAdapter.setLatitude(locationData.latitude);
				locateRequested = false;
				if(baiduMap !=null && currentLatLng.latitude>0&&currentLatLng.longitude>0){
					baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));//移动到我的位置
				}
				
			}

			if (firstLocate) {
				searchParks(keyword);
			}
			firstLocate = false;
		}
		else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_PARK"))
		{
			progressDialog.hide();
			ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
			// The result is matched to currentPark by parkID (compared as strings) or by
			// outParkUID. A match flips isFav: unfollowing removes the park's stored messages and
			// broadcasts the cancel, and following dispatches a type 6 welcome message.
			if (resultInfo != null&&resultInfo.isSuccess()) {  
				if(currentPark!=null){
					if(resultInfo.getData().containsKey("parkID")){
						if (resultInfo.getData().get("parkID").toString().equals(Integer.toString(currentPark.getParkID()))){
							if (currentPark.getIsFav() == 1) {
								MsgStorage.removeServiceItemByParkId(currentPark.getParkID());
								showToast("取消关注成功!");
								activity.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS"));
								currentPark.setIsFav(0);
							} else {
								ParkInfoBO parkInfo = new ParkInfoBO();
								parkInfo.setParkID(currentPark.getParkID());
								parkInfo.setParkName(currentPark.getParkName());
								parkInfo.setType(6);
								parkInfo.setMsgTime(new Date());
								parkInfo.setMsgTitle(currentPark.getParkName());
								parkInfo.setMsg("尊敬的用户您好，欢迎关注【" + currentPark.getParkName() + "】停车场");
								currentPark.setIsFav(1);
								MsgDispatcher.dispatchParkInfo(parkInfo);
							}
						}
					}else if(resultInfo.getData().containsKey("outParkUID")){
						if(resultInfo.getData().get("outParkUID").equals(currentPark.getUid())){
							if (currentPark.getIsFav() == 1) {
								showToast("取消关注成功!");
								activity.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS"));
								currentPark.setIsFav(0);
							} else {
								ParkInfoBO parkInfo = new ParkInfoBO();
								parkInfo.setDataType(1);
								parkInfo.setParkUID(currentPark.getUid());
								parkInfo.setParkID(currentPark.getParkID());
								parkInfo.setParkName(currentPark.getParkName());
								parkInfo.setType(6);
								parkInfo.setMsgTime(new Date());
								parkInfo.setMsgTitle(currentPark.getParkName());
								parkInfo.setMsg("尊敬的用户您好，欢迎关注【" + currentPark.getParkName() + "】停车场");
								currentPark.setIsFav(1);
								MsgDispatcher.dispatchParkInfo(parkInfo);
							}
						}
					}
				}
			}else{
				if(currentPark!=null){
					if (currentPark.getIsFav() == 1) {
						showToast("取消关注失败!");
					} else {
						showToast("关注失败!");
					}
				}
			}
			flowAdapter.notifyDataSetChanged();
		}
		else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS")
				|| intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_PARKS"))
		{
			progressDialog.hide();
			ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
			if (resultInfo != null&&resultInfo.isSuccess()) {
				List<Park> data = (List<Park>) resultInfo.getData().get("list");
				// In map mode a fresh search replaces parkList, and a "more" search appends to it.
				// The markers are rebuilt only from the data in this broadcast.
				if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS") && displayMode == 1)
				{
					parkList.clear();
				}
				
				if (data != null) {
					buildMarkers(data,1);
					if (displayMode == 1
							&& mapMarkers != null) {
						removeMapMarkers();
						addMapMarkers();	
						parkList.addAll(data);
						Collections.sort(parkList, new DistanceComparator());
						flowAdapter.notifyDataSetChanged();
						nearParkAdapter.notifyDataSetChanged();
					} else if (displayMode == 1) {
						addMapMarkers();
						parkList.addAll(data);
						Collections.sort(parkList, new DistanceComparator());
						flowAdapter.notifyDataSetChanged();
						nearParkAdapter.notifyDataSetChanged();
					}
				}else{
					flowAdapter.notifyDataSetChanged();
					nearParkAdapter.notifyDataSetChanged();
				}
			}
		}
		else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_NEAR_PARKS")
				|| intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_PARKS"))
		{
			progressDialog.hide();
			ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
			if (resultInfo != null&&resultInfo.isSuccess()) {
				List<Park> data = (List<Park>) resultInfo.getData().get("list");
				// A near-park search clears parkList before adding, and an empty page clears it
				// too. In park mode the list or the no-parks panel is shown by the result.
				if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_NEAR_PARKS"))
				{
					Log.i(TAG, "cn.com.pelrara.mobilepark.BROADCAST_SEARCH_NEAR_PARKS");
					parkList.clear();
					flowAdapter.notifyDataSetChanged();
					nearParkAdapter.notifyDataSetChanged();
				}
				if(data.size()>0){
					parkList.addAll(data);
				}else{
					parkList.clear();
				}
				Collections.sort(parkList, new DistanceComparator());
				if(showType==0){
					if(parkList.size()>0){
						xlist.setVisibility(View.VISIBLE);
						rlyNoParking.setVisibility(View.GONE);
						rlyParkingNoNet.setVisibility(View.GONE);
					}else{
						xlist.setVisibility(View.GONE);
						rlyNoParking.setVisibility(View.VISIBLE);
						tv_no_data.setText("您附近暂时没有停车场哦");
						rlyParkingNoNet.setVisibility(View.GONE);
					}
				}

				buildMarkers(parkList,1);
				if (mapMarkers != null) {
					removeMapMarkers();
					addMapMarkers();
				}	
				flowAdapter.notifyDataSetChanged();
				nearParkAdapter.notifyDataSetChanged();
			
			}else{
				if(showType==0){
					if(parkList.size()==0){
						xlist.setVisibility(View.GONE);
						rlyNoParking.setVisibility(View.GONE);
						rlyParkingNoNet.setVisibility(View.VISIBLE);
					}else{
						showToast("网络请求失败!");
					}
				}

			}
		}
		else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS_BY_USER"))
		{
			progressDialog.hide();
			ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
			if (resultInfo != null&&resultInfo.isSuccess()) {
				List<Park> data = (List<Park>) resultInfo.getData().get("list");
				if (data != null) {
					// Action 2 recentres on the park when exactly one comes back. In map mode
					// parkList is replaced by the results, without sorting.
					buildMarkers(data,2);
					if (displayMode == 1 && mapMarkers != null) {
						removeMapMarkers();
						addMapMarkers();
						parkList.clear();
						parkList.addAll(data);
						flowAdapter.notifyDataSetChanged();
						nearParkAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS"))
		{
			progressDialog.hide();
			// The indoor map for the chosen space is ready, so its position is requested next; the
			// reply comes back as request type 1.
			if(selectedParkingSpace!=null){
				parkController.requestParkingSpaceInfo(selectedParkingSpace.getParkID(), selectedParkingSpace.getParkingSpaceCode());
			}
		}
		else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL"))
		{
			// The failure toast shows only while MapActivity is the top activity.
			if(!PelraraApplication.isTopActivity(activity, MapActivity.class.getName()))return;
			progressDialog.hide();
			showToast("场内地图查询失败");
		}
	}
	
	@Override
	public void handleRereshView() {
		
	}

	/**
	 * add entrances of the given parks to map
	 */
	private void showEntrances(List<Park> parkList)
	{
		if(parkList!=null&&parkList.size()>=1){
			removeEntranceMarkers();
			entranceOptions.clear();
			for(int i=0;i<parkList.size();i++){
				buildEntranceMarkers(parkList.get(i),false);
			}
			addEntranceMarkers();
		}
	}
	
	/**
	 * build entrance markers of a park, only at max zoom level
	 * @param parkEntrance park whose entrances are built
	 * @param isAdd whether to add the markers to map directly
	 */
	private void buildEntranceMarkers(Park parkEntrance,boolean isAdd) {
		// Entrances are stored as "lng,lat,type" entries joined by ";". Entries with fewer than
		// three fields are skipped but still count for the index, so entranceIndex equals the
		// entry's position in the split. For example, "113.6,34.7,2;113.61" yields one entrance2
		// marker with index 0.
		if(baiduMap.getMapStatus().zoom==maxZoom&&parkEntrance.getCoordinateEntrance()!=null&&!"".equalsIgnoreCase(parkEntrance.getCoordinateEntrance())){
			String[] entrs = parkEntrance.getCoordinateEntrance().split(";");
			for(int i=0;i<entrs.length;i++){
				String[] entr = entrs[i].split(",");
				if(entr.length>=3){
					LatLng point = new LatLng(ParseUtil.parseDouble(entr[1], 0.0),ParseUtil.parseDouble(entr[0], 0.0));
					MarkerOptions options = new MarkerOptions().position(point).zIndex(5);
					// An unparsable type counts as 1; a type other than 1, 2 or 3 sets no icon.
					if(ParseUtil.parseInt(entr[2], 1)==1){
						options.icon(BitmapDescriptorFactory.fromResource(R.drawable.entrance1));
					}else if(ParseUtil.parseInt(entr[2], 1)==2){
						options.icon(BitmapDescriptorFactory.fromResource(R.drawable.entrance2));
					}else if(ParseUtil.parseInt(entr[2], 1)==3){
						options.icon(BitmapDescriptorFactory.fromResource(R.drawable.entrance3));
					}
					Bundle b = new Bundle();
					b.putSerializable("park", parkEntrance);
					b.putInt("entranceIndex", i);
					options.extraInfo(b);
					entranceOptions.add(options);
				}
			}
			if(isAdd){
				addEntranceMarkers();
			}
		}
	}
	
	/**
	 * Appends an overlay for every option; callers remove the old markers first, or the map would
	 * show duplicates.
	 */
	private void addMapMarkers() {
		for (int i = 0; i < markerOptions.size(); i++) {
			Marker temp = (Marker) baiduMap.addOverlay(markerOptions.get(i));
			mapMarkers.add(temp);
		}
	}

	private void removeMapMarkers() {
		for (int i = 0; i < mapMarkers.size(); i++) {
			mapMarkers.get(i).remove();
		}
		mapMarkers.clear();
	}
	private void addEntranceMarkers() {
		for (int i = 0; i < entranceOptions.size(); i++) {
			Marker temp = (Marker) baiduMap.addOverlay(entranceOptions.get(i));
			entranceMarkers.add(temp);
		}
	}

	private void removeEntranceMarkers() {
		if(entranceMarkers!=null&&entranceMarkers.size()>=1){
			for (int i = 0; i < entranceMarkers.size(); i++) {
				entranceMarkers.get(i).remove();
			}
			entranceMarkers.clear();
		}
	}
	/**
	 * Handles button clicks from the adapters. eventType 2 navigates to a park, 3 shows it on the
	 * map, 6 requests its detail, 5 shows a space's park on the map, and 4 opens a space's indoor
	 * map. Each view carries its object as its plain tag.
	 */
	@Override
	public void onUserClick(View view, int eventType) {
		if(view.getTag()==null){
			return;
		}
		if (eventType == 2 || eventType == 3) {
			//去停车场和查看停车场
			Park park = (Park) view.getTag();
			// Navigation prefers an entrance. An index set by an entrance marker is used if that
			// entry has three fields. Otherwise the entrance nearest the user's location is
			// chosen, and with no usable entrance the park coordinates are used.
			if (eventType == 2) {
				//如有入口，导航至入口，否则导航至停车场
				String entrances = park.getCoordinateEntrance();
				if(entrances!=null&&!"".equalsIgnoreCase(entrances)){
					String[] entr = entrances.split(";");
					if(entr.length<1){
						PelraraApplication.startNavigation(park.getCoordinateX(), park.getCoordinateY(),activity);
					}else{
						if(park.getEntranceIndex()>-1){
							String[] entrTemp = entr[park.getEntranceIndex()].split(",");
							if(entrTemp.length<3){
								PelraraApplication.startNavigation(park.getCoordinateX(), park.getCoordinateY(),activity);
							}else{
								PelraraApplication.startNavigation(ParseUtil.parseDouble(entrTemp[0], 0.0),ParseUtil.parseDouble(entrTemp[1], 0.0),activity);						
							}
						}else{
							// entFlag starts at 0, so when no valid entrance is nearer than 100000
							// the first entry is tried and, if it is short, the park itself is
							// used.
							double distance = 100000;
							int entFlag = 0;
							for(int j=0;j<entr.length;j++){									
								String[] entrTemp = entr[j].split(",");
								if(entrTemp.length>=3&&distance>(NearParkAdapter.getDistanceFromXtoY(
										UserConfig.getLatitude(), UserConfig.getLongitude(), ParseUtil.parseDouble(entrTemp[1], 0.0),ParseUtil.parseDouble(entrTemp[0], 0.0)))){
									distance=NearParkAdapter.getDistanceFromXtoY(
											UserConfig.getLatitude(), UserConfig.getLongitude(), ParseUtil.parseDouble(entrTemp[1], 0.0),ParseUtil.parseDouble(entrTemp[0], 0.0));
									entFlag = j;
								}
							}
							String[] entrTemp = entr[entFlag].split(",");
							if(entrTemp.length < 3){
								PelraraApplication.startNavigation(park.getCoordinateX(), park.getCoordinateY(),activity);
							}else{
								PelraraApplication.startNavigation(ParseUtil.parseDouble(entrTemp[0], 0.0),ParseUtil.parseDouble(entrTemp[1], 0.0),activity);						
							}
						}
					}
				} else {
					PelraraApplication.startNavigation(park.getCoordinateX(), park.getCoordinateY(),activity);
				}
			} else {
				// Shows the park on the map at max zoom; parkCentered stops that move from
				// triggering a search, while reaching max zoom still shows the entrances.
				lly_park_listMode.setVisibility(View.GONE);
				fly_park_mapMode.setVisibility(View.VISIBLE);
				displayMode = 1;
				backScanMode();
				rlMapSearchKeyWord.setVisibility(View.VISIBLE);
				llMapSearchMode.setVisibility(View.GONE);
				searchState = 1;
				LatLng pt = new LatLng(park.getCoordinateY(), park.getCoordinateX());
				lly_gallery.setVisibility(View.VISIBLE);
				selectPark(park);
				parkCentered = true;
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(pt, maxZoom));
			}
			
		} else if(eventType==6)
		{
			Park park = (Park) view.getTag();
			parkController.requestParkDetail(park);
		}
		//点击查看地图
		else if(eventType==4||eventType==5){
			// For eventType 5 every park in parkList with the space's parkID is shown on the map;
			// with no match nothing happens.
			RentableParkingSpace parkingSpace = (RentableParkingSpace) view.getTag();
			if(eventType==5){
				if(parkList!=null&&parkingSpace!=null){
					for(int i=0;i<parkList.size();i++){
						if(parkingSpace.getParkID()==parkList.get(i).getParkID()){
							Park park = parkList.get(i);
							lly_park_listMode.setVisibility(View.GONE);
							fly_park_mapMode.setVisibility(View.VISIBLE);
							displayMode = 1;
							backScanMode();
							rlMapSearchKeyWord.setVisibility(View.VISIBLE);
							llMapSearchMode.setVisibility(View.GONE);
							searchState = 1;
							LatLng pt = new LatLng(park.getCoordinateY(), park.getCoordinateX());
							lly_gallery.setVisibility(View.VISIBLE);
							selectPark(park);
							parkCentered = true;
							baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(pt, maxZoom));
						}
					}
				}
			}else{
				selectedParkingSpace = parkingSpace;
				// Bit 3 of the space's appState decides whether an indoor map exists. The map
				// version request's outcome comes back as the download-success or check-fail
				// broadcast.
				if(BitUtils.getBit(parkingSpace.getAppState(), 3)==1){
					FindCarHelper.setParkId(""+parkingSpace.getParkID());
					FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
					progressDialog.show("场内地图查询中");
				}else{
					showToast(getString(R.string.space_no_map));
				}
			}
		}
	}
	 /**
	  * Takes Object but casts both arguments to Park, so it must only sort park lists. Distance is
	  * measured to the user's location from UserConfig, not to the map centre, and is recomputed
	  * on every comparison.
	  */
	 public class DistanceComparator implements Comparator<Object>{
		@Override
		public int compare(Object arg0, Object arg1) {
			Park pArg0 = (Park) arg0;
			Park pArg1 = (Park) arg1;
			// Nearer parks sort first. Two equal distances give 0.
			return Double.compare(NearParkAdapter.getDistanceFromXtoY(
					pArg0.getCoordinateY(), pArg0.getCoordinateX(), UserConfig.getLatitude(), UserConfig.getLongitude()), NearParkAdapter.getDistanceFromXtoY(
							pArg1.getCoordinateY(), pArg1.getCoordinateX(), UserConfig.getLatitude(), UserConfig.getLongitude()));
		}
		
	}
	 

	/**
	 * Aligns the card strip and the visible list with showType without sending any request; the
	 * park list shows for 0 and the space list for 1.
	 */
	private void refreshShowType() {
		flowAdapter.setShowType(showType);
		if(showType==0){
			xlist.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else if(showType==1){
			xlist.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Switches between parks and spaces: resets the rent filter, swaps the lists, and loads the
	 * first space page when switching to spaces. It always searches parks again, because
	 * buildMarkers filters and labels markers by showType.
	 */
	public void changeShowType(int showType2) {
		NetUtil.addToQueue(activity.getClass().getSimpleName());
		showType=showType2;
		flowAdapter.setShowType(showType2);
		resetSpaceSelect();
		if(showType2==0){
			xlist.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tv_select_button.setVisibility(View.GONE);
		}else if(showType2==1){
			xlist.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			loadSpaces(0,0);
			tv_select_button.setVisibility(View.VISIBLE);
		}
		searchParks(keyword);
	}

	@Override
	public boolean netRequestStart(int requestType) {
		boolean flag=true;
		if(requestType==1){
			if(selectedParkingSpace!=null&&PelraraApplication.isTopActivity(activity, MapActivity.class.getName())){
				progressDialog.show("查询中");
			}else{
				flag=false;
			}
		}else if(requestType==2){
			if(lly_gallery.getVisibility()==View.VISIBLE){
				lly_gallery.setVisibility(View.GONE);
			}
		}else if(requestType==3){
			progressDialog.show("搜索中");
		}else if(requestType==5){
			progressDialog.show("请求中");
		}
		return flag;
	}

	@Override
	public void netRequestSuccess(int requestType, ResultInfo result) {
		if(requestType==1){
			progressDialog.hide();
			if (result != null&& result.isSuccess()) {
				if (result.getData().containsKey("parkingSpacePoint")) {
					ParkingSpacePoint point = (ParkingSpacePoint) result.getData().get("parkingSpacePoint");
					// The feature point must split on "-" into exactly three parts; parts 1 and 2
					// become the start point's integers, so "a-12-40" gives 12 and 40, and part 0
					// is not used.
					String[] featurePoint=point.getFeaturePoint().split("-");
					if(featurePoint!=null&&featurePoint.length==3){
						Point startPoint= new Point(ParseUtil.parseInt(featurePoint[1], 0), ParseUtil.parseInt(featurePoint[2], 0),point.getFloor(), point.getName());
						Intent aintent = new Intent(activity, ParkMapActivity.class);
						aintent.putExtra("showType", "7");
						aintent.putExtra("startPoint", startPoint);
						aintent.putExtra("parkID",
								selectedParkingSpace.getParkID() + "");
						activity.startActivity(aintent);
					}

				}
			} else {
				// A non-empty server message replaces the default failure text.
				String message="车位位置获取失败";
				if(result!=null){
					if(result.getMessage()!=null&&!"".equalsIgnoreCase(result.getMessage())){
						message=result.getMessage();
					}
				}
				showToast(message);
			}
		}else if(requestType==2){
			// Park search results replace parkList in both displays; the list-mode branch also
			// switches between the list, no-parks and no-network panels. Refresh and load-more are
			// stopped whatever the result.
			xlist.setRefreshTime(new Date());
			if(displayMode == 0)
			{
				if (result != null&&result.isSuccess()) {
					List<Park> data = (List<Park>) result.getData().get("list");
					parkList.clear();
					if(data.size()>0){
						parkList.addAll(data);
					}
					Collections.sort(parkList, new DistanceComparator());
					if(showType==0){
						if(parkList.size()>0){
							xlist.setVisibility(View.VISIBLE);
							rlyNoParking.setVisibility(View.GONE);
							rlyParkingNoNet.setVisibility(View.GONE);
						}else{
							xlist.setVisibility(View.GONE);
							rlyNoParking.setVisibility(View.VISIBLE);
							tv_no_data.setText("您附近暂时没有停车场哦");
							rlyParkingNoNet.setVisibility(View.GONE);
						}
					}

					buildMarkers(parkList,1);
					if (mapMarkers != null) {
						removeMapMarkers();
						addMapMarkers();
					}	
					flowAdapter.notifyDataSetChanged();
					nearParkAdapter.notifyDataSetChanged();
				
				}else{
					if(showType==0){
						if(parkList.size()==0){
							xlist.setVisibility(View.GONE);
							rlyNoParking.setVisibility(View.GONE);
							rlyParkingNoNet.setVisibility(View.VISIBLE);
						}else{
							showToast("网络请求失败!");
						}
					}

				}
			}
			else if(displayMode == 1)
			{
				if (result != null&&result.isSuccess()) {
					List<Park> data = (List<Park>) result.getData().get("list");
					parkList.clear();
					
					if (data != null) {
						buildMarkers(data,1);
						if (displayMode == 1) {
							if(mapMarkers != null)
							{
								removeMapMarkers();
								addMapMarkers();	
								parkList.addAll(data);
								Collections.sort(parkList, new DistanceComparator());
								flowAdapter.notifyDataSetChanged();
								nearParkAdapter.notifyDataSetChanged();					
							}
							else
							{
								addMapMarkers();
								parkList.addAll(data);
								Collections.sort(parkList, new DistanceComparator());
								flowAdapter.notifyDataSetChanged();
								nearParkAdapter.notifyDataSetChanged();
							}
						}
					}else{
						flowAdapter.notifyDataSetChanged();
						nearParkAdapter.notifyDataSetChanged();
					}
				}					
			}
			xlist.stopRefresh();
			xlist.stopLoadMore();

		}else if(requestType==3||requestType==4){
			progressDialog.hide();
			listView.setRefreshTime(new Date());
			if (result != null&&result.isSuccess()) {
				if(result.getData().containsKey("rentableParkingSpaceList")){
					List<RentableParkingSpace> data = (List<RentableParkingSpace>) result.getData().get("rentableParkingSpaceList");
					// Type 3 is a first page and replaces spaceList, while type 4 appends. A page
					// shorter than PAGE_SIZE, such as 7 of 10, turns off both pull directions.
					if(requestType==3){
						spaceList.clear();
					}
					if(data.size()<PAGE_SIZE){
						listView.setPullLoadEnable(false);
						listView.setPullRefreshEnable(false);
					}else{
						listView.setPullLoadEnable(true);
						listView.setPullRefreshEnable(true);
					}
					spaceList.addAll(data);
					spaceAdapter.notifyDataSetChanged();
					if(spaceList.size()>0){
						listView.setVisibility(View.VISIBLE);
						rlyNoParking.setVisibility(View.GONE);
						rlyParkingNoNet.setVisibility(View.GONE);
					}else{
						listView.setVisibility(View.GONE);
						rlyNoParking.setVisibility(View.VISIBLE);
						// The empty message names the active filter: all, single or long-term
						// spaces.
						if(rentType==-1){
							tv_no_data.setText("您附近暂时没有可租的车位哦");
						}else if(rentType==0){
							tv_no_data.setText("您附近暂时没有可租的单次车位哦");
						}else{
							tv_no_data.setText("您附近暂时没有可租的长租车位哦");
						}
						rlyParkingNoNet.setVisibility(View.GONE);
					}
				}
			}else{
				if(spaceList.size()==0){
					listView.setVisibility(View.GONE);
					rlyNoParking.setVisibility(View.GONE);
					rlyParkingNoNet.setVisibility(View.VISIBLE);
				}else{
					showToast("网络请求失败!");
				}
			}
			listView.stopRefresh();
			listView.stopLoadMore();
		}else if(requestType==5){
			progressDialog.hide();
			// Same favourite handling as the broadcast path in handleFragment, reached when the
			// presenter reports the result directly.
			if (result != null&&result.isSuccess()) {  
				if(currentPark!=null){
					if(result.getData().containsKey("parkID")){
						if (result.getData().get("parkID").toString().equals(Integer.toString(currentPark.getParkID()))){
							if (currentPark.getIsFav() == 1) {
								MsgStorage.removeServiceItemByParkId(currentPark.getParkID());
								showToast("取消关注成功!");
								activity.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS"));
								currentPark.setIsFav(0);
							} else {
								ParkInfoBO parkInfo = new ParkInfoBO();
								parkInfo.setParkID(currentPark.getParkID());
								parkInfo.setParkName(currentPark.getParkName());
								parkInfo.setType(6);
								parkInfo.setMsgTime(new Date());
								parkInfo.setMsgTitle(currentPark.getParkName());
								parkInfo.setMsg("尊敬的用户您好，欢迎关注【" + currentPark.getParkName() + "】停车场");
								currentPark.setIsFav(1);
								MsgDispatcher.dispatchParkInfo(parkInfo);
							}
						}
					}else if(result.getData().containsKey("outParkUID")){
						if(result.getData().get("outParkUID").equals(currentPark.getUid())){
							if (currentPark.getIsFav() == 1) {
								showToast("取消关注成功!");
								activity.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS"));
								currentPark.setIsFav(0);
							} else {
								ParkInfoBO parkInfo = new ParkInfoBO();
								parkInfo.setDataType(1);
								parkInfo.setParkUID(currentPark.getUid());
								parkInfo.setParkID(currentPark.getParkID());
								parkInfo.setParkName(currentPark.getParkName());
								parkInfo.setType(6);
								parkInfo.setMsgTime(new Date());
								parkInfo.setMsgTitle(currentPark.getParkName());
								parkInfo.setMsg("尊敬的用户您好，欢迎关注【" + currentPark.getParkName() + "】停车场");
								currentPark.setIsFav(1);
								MsgDispatcher.dispatchParkInfo(parkInfo);
							}
						}
					}
				}
			}else{
				if(currentPark!=null){
					if (currentPark.getIsFav() == 1) {
						showToast("取消关注失败!");
					} else {
						showToast("关注失败!");
					}
				}
			}
			flowAdapter.notifyDataSetChanged();		
		}
		
	}

	@Override
	public void netRequestError(int requestType, String errorMessage) {
		// Each failed request closes its dialog. Park and first-page space failures also show the
		// no-network panel and stop the list's refresh and load-more.
		if(requestType==1){
			progressDialog.hide();
		}else if(requestType==2){
			progressDialog.hide();
			xlist.setVisibility(View.GONE);
			rlyNoParking.setVisibility(View.GONE);
			rlyParkingNoNet.setVisibility(View.VISIBLE);
			xlist.stopRefresh();
			xlist.stopLoadMore();
		}else if(requestType==3){
			progressDialog.hide();
			listView.setVisibility(View.GONE);
			rlyNoParking.setVisibility(View.GONE);
			rlyParkingNoNet.setVisibility(View.VISIBLE);
			listView.stopRefresh();
			listView.stopLoadMore();
		}else if(requestType==5){
			progressDialog.hide();
			if(currentPark!=null){
				if (currentPark.getIsFav() == 1) {
					showToast("取消关注失败!");
				} else {
					showToast("关注失败!");
				}
			}
		}
		
	}

	@Override
	public void netCheckError(int requestType) {
		// Mirrors netRequestError for requests stopped by the connectivity check, without the
		// favourite failure toasts.
		if(requestType==1){
			progressDialog.hide();
		}else if(requestType==2){
			progressDialog.hide();
			xlist.setVisibility(View.GONE);
			rlyNoParking.setVisibility(View.GONE);
			rlyParkingNoNet.setVisibility(View.VISIBLE);
			xlist.stopRefresh();
			xlist.stopLoadMore();
		}else if(requestType==3){
			progressDialog.hide();
			listView.setVisibility(View.GONE);
			rlyNoParking.setVisibility(View.GONE);
			rlyParkingNoNet.setVisibility(View.VISIBLE);
			listView.stopRefresh();
			listView.stopLoadMore();
		}else if(requestType==5){
			progressDialog.hide();
		}
	}
	
	/**
	 * A null keyword becomes "", and the search is centred on the live map bounds' centre.
	 */
	public void searchParks(String keyword){
		if(keyword == null)
		{
			keyword = "";
		}
		LatLng geoPoint = baiduMap.getMapStatus().bound.getCenter();
		parkController.searchParksAt(keyword, geoPoint.longitude,geoPoint.latitude);
	}
	
	/**
	 * Centres on the "x"/"y" arguments, then the centre cached in onDestroy, then the fixed
	 * fallback, with the same positive-value checks as initMap.
	 */
	public void searchParksOnBack(String keyword){
		if(keyword == null)
		{
			keyword = "";
		}
		LatLng geoPoint;
		if (arguments.getDouble(KEY_Y) > 0 && arguments.getDouble(KEY_X) > 0) {
			geoPoint = new LatLng( arguments.getDouble(KEY_Y),arguments.getDouble(KEY_X));
		}else{
			double lat = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LAT", "-1"),-1.0);
			double lng = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LON", "-1"),-1.0);
			if(lat > 0 && lng > 0){
				geoPoint = new LatLng(lat, lng);
			}else{
				geoPoint = new LatLng(39.945, 116.404);
			}
		}
		parkController.searchParksAt(keyword, geoPoint.longitude,geoPoint.latitude);
	}
	
	/**
	 * startIndex is the offset sent with the request, and rentType filters the spaces; the centre
	 * is the live map centre.
	 */
	private void loadSpaces(int pageIndex,int startIndex){
		LatLng geoPoint = baiduMap.getMapStatus().bound.getCenter();
		parkController.loadParkPageAt(PAGE_SIZE,startIndex ,rentType, geoPoint.longitude, geoPoint.latitude);
	}
	/**
	 * Same request as loadSpaces, but centred like searchParksOnBack, on the argument or cached
	 * centre instead of the live map.
	 */
	private void loadSpacesAtDefault(int pageIndex,int startIndex){
		LatLng geoPoint;
		if (arguments.getDouble(KEY_Y) > 0 && arguments.getDouble(KEY_X) > 0) {
			geoPoint = new LatLng( arguments.getDouble(KEY_Y),arguments.getDouble(KEY_X));
		}else{
			double lat = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LAT", "-1"),-1.0);
			double lng = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LON", "-1"),-1.0);
			if(lat > 0 && lng > 0){
				geoPoint = new LatLng(lat, lng);
			}else{
				geoPoint = new LatLng(39.945, 116.404);
			}
		}
		parkController.loadParkPageAt(PAGE_SIZE,startIndex ,rentType, geoPoint.longitude, geoPoint.latitude);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	/**
	 * Rent filter sent with space requests: -1 all, 0 single, 1 long term, matching the dropdown
	 * labels; switchMode(int) saves and restores it around backScanMode.
	 */
	public int rentType = -1;
}
