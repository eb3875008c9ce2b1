package cn.com.pelrara.zhengzhoupark.park;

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
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceAdapter;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceDetaiForZActivity;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;

import com.baidu.mapapi.map.BaiduMap;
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

/**
 * 使用百度地图的停车场查询
 */
public class BaiduMapFragment extends BaseFragment implements OnClickListener, NetRequestCallback, OnUserClickListener
{
    /**
     * Value of viewMode while the map layout is visible; the list layout is represented by the
     * literal 0 in viewMode, while MODE_LIST is only ever stored in searchMode.
     */
    public static final int MODE_MAP  = 1;

    /**
     * Bundle keys for an initial center: "x" holds the longitude and "y" the latitude, and initMap
     * and the OnBack loaders use them only when both are greater than zero.
     */
    public static final String KEY_X          = "x";
    public static final String KEY_Y          = "y";
    /**
     * Request code matched in onActivityResult; a RESULT_OK reply carrying a "park" extra replaces
     * selectedPark.
     */
    private static final int REQUEST_PARK_DETAIL = 2;
    /**
     * Bundle key for the starting zoom; when it is absent, initMap keeps the field default of 17.
     */
    public static final String KEY_ZOOM_LEVEL = "zoomlevel";
    /**
     * Limit sent with every rentable-space page request; a reply with fewer items than this turns
     * off both pull-to-load-more and pull-to-refresh on listView, so 7 items from a page of 10
     * ends paging.
     */
    private static final int PAGE_SIZE = 10;

    private static final String TAG = BaiduMapFragment.class.getSimpleName();

    /**
     * searchMode value while the map or list search panel is open; backScanMode puts searchMode
     * back to MODE_MAP when a panel closes.
     */
    public static final int  MODE_LIST = 2;
    public static int PAGE_LIMIT = 100;
    /**
     * Pager adapter
     */
    private ParkResultAdapter parkFlowAdapter;
    /**
     * Adapter for xlist, the nearby-park list; it wraps the same parks instance as
     * parkFlowAdapter, so every change to parks is followed by notifying both adapters.
     */
    private NearParkAdapter nearParkAdapter;
    /**
     * Adapter for listView over parkingSpaces, shown when showType is 1; pages are cleared or
     * appended in netRequestSuccess.
     */
    private ParkingSpaceAdapter parkingSpaceAdapter;
    /**
     * Fragment arguments, read without a null check by initMap, applyArguments and the OnBack
     * loaders, so the fragment must be created with an arguments bundle.
     */
    private Bundle arguments;
    /**
     * Last location that recentered the map, set in handleFragment from a location broadcast.
     */
    private LatLng lastLocation;
    private View rootView;
    private Activity activity;
    /**
     * Suggestion adapter for the map-mode search panel over mapSearchPoints, refilled by the POI
     * listener.
     */
    private BaiduPointsAdapter mapSearchAdapter;
    /**
     * Suggestion adapter for the list-mode search panel over listSearchPoints, refilled by the POI
     * listener.
     */
    private BaiduPointsAdapter listSearchAdapter;
    @Bind(R.id.bmapView)
    LinearLayout mapViewLayout;
    @Bind(R.id.map_search_keyWord) EditText editMapSearch;
    @Bind(R.id.listView) XListView listView;
    @Bind(R.id.fly_park_mapMode) FrameLayout fly_park_mapMode;
    /**
     * Park passed in the "park" argument; while it has a positive park id the automatic search on
     * map load, the first map-move search and the location-driven recentering are all skipped.
     */
    private Park initialPark;
    /**
     * Space passed in the "parkingSpace" argument; initMap puts it into parkingSpaces so the space
     * list is not empty before the first page loads.
     */
    private RentableParkingSpace initialSpace;
    /**
     * Space whose indoor map was requested by onUserClick action 4; the MAP_DOWNLOAD_SUCCESS
     * broadcast and the id 1 branches of netRequestStart and netRequestSuccess all read it, so it
     * must stay set until the reply arrives.
     */
    private RentableParkingSpace mapDownloadSpace;
    private GeoCoder geoCoder;
    private ParkPresenter presenter;

    /**
     * Returns MODE_MAP while no search panel is open and MODE_LIST while one is.
     */
    public int getSearchMode()
    {
        return searchMode;
    }

    private int searchMode = 1;
    @Bind(R.id.list_search_keyWord) EditText editListSearch;
    /**
     * Created in code by inflateMapView and added to mapViewLayout, not declared in the layout;
     * the lifecycle callbacks forward onPause, onResume and onDestroy to it.
     */
    public MapView mapView = null;

    private BaiduMap baiduMap = null;
    /**
     * Callback registered in initMap that starts the first park search once the map has loaded.
     */
    BaiduMap.OnMapLoadedCallback mapLoadedCallback = null;
    private MKOfflineMap offlineMap = null;
    /**
     * Zoom of the last finished map move; buildParkMarkers uses it to keep the zoom when it
     * recenters on a single search result.
     */
    private float             zoomLevel      = 17;
    private MyLocationData myLocationData = null;
    /**
     * Set by requestLocClick so that the next location broadcast recenters the map, and cleared
     * once that happens.
     */
    boolean locating = false;
    /**
     * True until the first location broadcast is handled; that first broadcast recenters the map
     * and starts a park search.
     */
    boolean firstLocation = true;
    //停车场覆盖物
    private ArrayList<Marker> parkMarkers = new ArrayList<>();
    /**
     * Marker options built by buildParkMarkers, one per park that passes the showType filter, so
     * their indexes need not match parks; each carries its Park under "park" in extraInfo.
     * parkMarkers holds the markers currently drawn from them.
     */
    private ArrayList<OverlayOptions> parkOverlayOptions = new ArrayList<>();

    /**
     * Entrance markers drawn from entranceOverlayOptions; they exist only while the zoom equals
     * maxZoom.
     */
    private ArrayList<Marker> entranceMarkers = new ArrayList<>();
    private ArrayList<OverlayOptions> entranceOverlayOptions = new ArrayList<>();

    /**
     * Parks shared by the card strip and the nearby list, normally sorted nearest first by
     * DistanceComparator.
     */
    private List<Park> parks = new ArrayList<>();
    /**
     * Rentable spaces shown in listView; page 1 (request id 3) replaces them and later pages (id
     * 4) append.
     */
    private List<RentableParkingSpace> parkingSpaces = new ArrayList<>();
    /**
     * Park the favorite replies refer to; it is set by selectPark, by swiping the card strip and
     * by onActivityResult.
     */
    private Park selectedPark = null;

    /**
     * 1 (MODE_MAP) while the map layout is shown and 0 while the list layout is shown; the POI
     * listener and both text watchers check it to decide which suggestion list to fill.
     */
    public int viewMode = MODE_MAP;
    /**
     * Zoom limits read from the map in initMap; the zoom buttons clamp to them and entrance
     * markers appear only at exactly maxZoom.
     */
    private float       maxZoom     = 1;
    private float       minZoom     = 1;
    /**
     * Created once by ensureProgressDialog during bindListeners; the request callbacks show it
     * with a message and hide it on each outcome.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Current search box text, kept in sync by both text watchers; the retry view and
     * changeShowType pass it to searchParks.
     */
    private String searchKeyword = "";
    /**
     * Set just before this code animates the map to a park, so the next onMapStatusChangeFinish
     * skips the area search and only clears the flag and resets the locate mode.
     */
    private boolean animatingToPark = false;
    @Bind(R.id.btn_goto_map) Button btnGotoMap;
    private PoiSearch poiSearch = null;
    /**
     * Set after the map-loaded search runs; entrance markers are shown or removed on map moves
     * only after this.
     */
    private boolean mapLoadedSearched = false;
    @Bind(R.id.tv_map_search) TextView tvMapSearch;
    @Bind(R.id.map_search_keyWord_rlt) RelativeLayout rlMapSearchKeyWord;
    @Bind(R.id.rl_search_keyWord_rlt) RelativeLayout rlListSearchKeyWord;
    @Bind(R.id.map_search_mode) LinearLayout llMapSearchMode;
    @Bind(R.id.list_search_mode) LinearLayout llListSearchMode;
    @Bind(R.id.lv_map_search_mode) ListView lvMapSearchMode;
    @Bind(R.id.lv_list_search_mode) ListView lvListSearchMode;
    @Bind(R.id.map_clear_search_keyword) ImageView mapSearchClear;
    @Bind(R.id.list_clear_search_keyword) ImageView listSearchClear;
    @Bind(R.id.lly_park_listMode) LinearLayout lly_park_listMode;

    private List<BaiduPoint> mapSearchPoints = new ArrayList<>();
    private List<BaiduPoint> listSearchPoints = new ArrayList<>();
    @Bind(R.id.rlyParkingNoNet) LinearLayout rlyParkingNoNet;
    /**
     * Posts the clearing of a suggestion list to run after the current text-change callback
     * returns.
     */
    private Handler handler = new Handler();
    /**
     * Used only when the fragment opens on a park with a positive id, to let the first finished
     * map move pass without a search.
     */
    private boolean firstStatusChange = true;
    @Bind(R.id.xlist) XListView xlist;
    @Bind(R.id.viewflow) ViewFlow flow;

    @Bind(R.id.lly_gallery) LinearLayout lly_gallery;//停车坪滑动控件
    @Bind(R.id.rlyNoParking) LinearLayout rlyNoParking;
    /**
     * 0 shows parks in xlist and park markers with free-space counts; 1 shows rentable spaces in
     * listView and only parks whose rent switch is 1, with rent counts on the markers.
     */
    public int showType = 0;
    /**
     * -1, 0 and 1 are shown on the filter button as "全部", "单次" and "长租" and are sent with every
     * space page request.
     */
    public int rentType = -1;        //租赁方式
    @Bind(R.id.tv_no_data) TextView tv_no_data;
    @Bind(R.id.ll_list_search_control) LinearLayout ll_list_search_control;
    @Bind(R.id.ll_space_select) LinearLayout ll_space_select;
    @Bind(R.id.tv_space_all) TextView tv_space_all;
    @Bind(R.id.tv_space_single) TextView tv_space_single;
    @Bind(R.id.tv_space_long) TextView tv_space_long;
    @Bind(R.id.tv_select_button) TextView tv_select_button;

    /**
     * Locate button state; each tap moves it NORMAL to FOLLOWING, FOLLOWING to COMPASS and COMPASS
     * back to NORMAL.
     */
    private LocationMode locationMode;
    @Bind(R.id.loc) ImageView requestLocButton;

    public BaiduMapFragment()
    {
        this.setTitle("停车场查询");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The presenter is built before the view because the map callbacks wired up below call
        // into it.
        arguments = getArguments();
        activity = getActivity();
        presenter = new ParkPresenterImpl(this,activity);

        // Binds the ButterKnife fields and creates mapView and baiduMap, which every later step
        // uses.
        rootView = inflateMapView(inflater,container);

        if (rootView != null)
        {
            // Must run before bindListeners, which renders initialPark and initialSpace that
            // initMap reads from the arguments.
            initMap();

            bindListeners();

            // Runs after the listeners are bound, so a prefilled search keyword fires the text
            // watcher and starts a POI search.
            applyArguments();

            // Starts the location service and enables the location layer; handleFragment then
            // receives the location broadcasts.
            initLocateButton();

            mapView.refreshDrawableState();
        }

        return rootView;
    }

    /**
     * Applies a requested starting layout only when "showMode" is present; Bundle.getInt returns 0
     * for a missing key, so a missing "rentType" becomes 0 rather than -1.
     */
    private void applyArguments() {
        if (arguments.containsKey("showMode"))
        {
            // viewMode is set here because switchMode(int) only swaps layouts and does not store
            // the mode.
            viewMode = arguments.getInt("showMode");
            showType = arguments.getInt("showType");
            rentType = arguments.getInt("rentType");
            switchMode(viewMode);
            updateShowTypeViews();

            // Any rentType other than -1, 0 or 1 leaves the button label as it was.
            if(rentType == -1)
            {
                tv_select_button.setText("全部");
            }
            else if(rentType == 0)
            {
                tv_select_button.setText("单次");
            }
            else if(rentType == 1)
            {
                tv_select_button.setText("长租");
            }

            // Opens the map search panel with the given keyword; setText fires the text watcher,
            // which starts a Baidu POI search while in map mode.
            if(arguments.containsKey("searchPark"))
            {
                rlMapSearchKeyWord.setVisibility(View.GONE);
                llMapSearchMode.setVisibility(View.VISIBLE);
                searchMode = MODE_LIST;
                editMapSearch.setText(arguments.getString("searchPark"));
                editMapSearch.requestFocus();//获取焦点
            }
        }
    }

    /**
     * Wires every widget, adapter and list listener, then renders initialPark if one was passed;
     * it expects initMap to have run so initialPark and baiduMap are set.
     */
    private void bindListeners() {
        tv_select_button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only opens the drop-down; it is closed by choosing an option or by
                // resetRentFilter.
                if (ll_space_select.getVisibility() == View.GONE)
                {
                    ll_space_select.setVisibility(View.VISIBLE);
                    tv_select_button.setTextColor(activity.getResources().getColor(R.color.theme_color));
                    Drawable drawable= activity.getResources().getDrawable(R.drawable.jiantou_up);
                    if(drawable!=null)
                    {
                        // setCompoundDrawables draws nothing without bounds, so the arrow is given
                        // its intrinsic size first.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tv_select_button.setCompoundDrawables(null, null, drawable, null);
                    }

                }
            }
        });

        tv_space_all.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ll_space_select.setVisibility(View.GONE);
                tv_select_button.setTextColor(0xff000000);
                tv_select_button.setText("全部");

                rentType = -1;        //租赁方式
                // Requests the first page again, centered on the current map center with the new
                // rentType.
                loadParkPage(0, 0);
                Drawable drawable= activity.getResources().getDrawable(R.drawable.jiantou_down);
                if(drawable!=null)
                {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tv_select_button.setCompoundDrawables(null, null, drawable, null);
                }
            }
        });

        tv_space_long.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ll_space_select.setVisibility(View.GONE);
                tv_select_button.setTextColor(0xff000000);
                tv_select_button.setText("长租");
                // Long-term filter value; the first page is reloaded with it.
                rentType = 1;
                loadParkPage(0, 0);
                Drawable drawable= activity.getResources().getDrawable(R.drawable.jiantou_down);
                if(drawable!=null)
                {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tv_select_button.setCompoundDrawables(null, null, drawable, null);
                }
            }
        });
        tv_space_single.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ll_space_select.setVisibility(View.GONE);
                tv_select_button.setTextColor(0xff000000);
                tv_select_button.setText("单次");

                // Single-use filter value; the first page is reloaded with it.
                rentType = 0;        //租赁方式
                loadParkPage(0, 0);
                Drawable drawable= activity.getResources().getDrawable(R.drawable.jiantou_down);
                if(drawable!=null)
                {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tv_select_button.setCompoundDrawables(null, null, drawable, null);
                }
            }
        });
        lvListSearchMode.setDivider(null);
        lvMapSearchMode.setDivider(null);
        // Both suggestion adapters wrap lists that the POI listener clears and refills in place.
        mapSearchAdapter = new BaiduPointsAdapter(activity,mapSearchPoints);
        listSearchAdapter = new BaiduPointsAdapter(activity,listSearchPoints);
        lvMapSearchMode.setAdapter(mapSearchAdapter);
        lvListSearchMode.setAdapter(listSearchAdapter);
        // Each suggestion row carries its BaiduPoint under the R.string.secondparm tag; in map
        // mode picking one centers the map and closes the panel.
        lvMapSearchMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(view.getTag(R.string.secondparm)!=null)
                {
                    BaiduPoint point = (BaiduPoint) view.getTag(R.string.secondparm);
                    showPointOnMap(point);
                }
            }
        });

        // In list mode picking a suggestion centers the map and closes the panel without switching
        // to the map layout.
        lvListSearchMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(view.getTag(R.string.secondparm)!=null)
                {
                    BaiduPoint point = (BaiduPoint) view.getTag(R.string.secondparm);
                    moveToPoint(point);
                }
            }
        });

        rlListSearchKeyWord.setOnClickListener(this);
        tvMapSearch.setOnClickListener(this);
        btnGotoMap.setOnClickListener(this);
        rlyParkingNoNet.setOnClickListener(this);
        // 添加列表的点击事件
        editMapSearch.setOnClickListener(this);
        editListSearch.setOnClickListener(this);
        // Every non-empty edit starts a Baidu city POI search while in map mode, so suggestions
        // follow each keystroke; the results are filled in asynchronously by the POI listener.
        editMapSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s!= null&&s.length() > 0)
                {
                    searchKeyword = s.toString();
                    mapSearchClear.setVisibility(View.VISIBLE);
                    if(viewMode==MODE_MAP)
                    {
                        searchParksByBaidu(searchKeyword);
                    }
                }
                else
                {
                    searchKeyword = "";
                    mapSearchClear.setVisibility(View.GONE);
                    if(viewMode==MODE_MAP)
                    {
                        // Clearing is posted to the handler, so it runs after this callback
                        // returns instead of inside it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mapSearchPoints.clear();
                                mapSearchAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // List-mode search box; each edit also hides the card strip and resets the rent filter
        // before searching.
        editListSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(lly_gallery.getVisibility() == View.VISIBLE)
                {
                    lly_gallery.setVisibility(View.GONE);
                }
                resetRentFilter();
                if (s!= null&&s.length() > 0)
                {
                    searchKeyword = s.toString();
                    listSearchClear.setVisibility(View.VISIBLE);
                    // 0 is the list layout, so POI searches from this box run only there.
                    if(viewMode==0)
                    {
                        searchParksByBaidu(searchKeyword);
                    }
                }
                else
                {
                    searchKeyword = "";
                    listSearchClear.setVisibility(View.GONE);
                    if(viewMode==0)
                    {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listSearchPoints.clear();
                                listSearchAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        mapSearchClear.setOnClickListener(this);
        listSearchClear.setOnClickListener(this);

        // 构造Miniflow（下部miniflow）
        nearParkAdapter = new NearParkAdapter(activity, parks);
        // The card strip adapter shares the parks instance with nearParkAdapter and reports button
        // presses back through onUserClick.
        parkFlowAdapter = new ParkResultAdapter(activity, parks);
        parkFlowAdapter.setOnUserClickListener(this);
        LinearLayout.LayoutParams xlistParms = (LinearLayout.LayoutParams) xlist.getLayoutParams();
        xlistParms.setMargins(0, 0, 0, 0);
        xlist.setLayoutParams(xlistParms);


        // The nearby park list only refreshes; pulling down repeats the park search while showType
        // is 0 and does nothing otherwise.
        xlist.setPullLoadEnable(false);      //关闭上拉加载
        xlist.setRefreshTime("从未");  //设置刷新时间
        xlist.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh()
            {
                if(showType == 0)
                {
                    searchParks("");
                }
            }

            @Override
            public void onLoadMore()
            {

            }
        });


        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) listView.getLayoutParams();
        param.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(xlistParms);

        // Rows are separated by a 10 dp gap instead of a divider line.
        listView.setDivider(null);
        listView.setPullLoadEnable(false);      //关闭上拉加载
        listView.setRefreshTime("从未");  //设置刷新时间
        listView.setDividerHeight(PelraraApplication.dpToPx(10));

        // Refresh reloads page 1; load-more passes parkingSpaces.size() as the already-loaded
        // count, so with 20 spaces loaded the next request asks for items after those 20. Both act
        // only while showType is 1.
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh()
            {
                if (showType == 1)
                {
                    loadParkPage(0, 0);
                }
            }

            @Override
            public void onLoadMore()
            {
                if (showType == 1)
                {
                    loadParkPage(0, parkingSpaces.size());
                }
            }
        });

        parkingSpaceAdapter = new ParkingSpaceAdapter(activity,parkingSpaces);
        parkingSpaceAdapter.setOnUserClickListener(this);
        listView.setAdapter(parkingSpaceAdapter);
        // Opens the space detail screen when logged in; otherwise opens LoginActivity with
        // loginForFunc 17 and the same "data" and "rentType" extras.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //点击单行
                if(view.getTag(R.string.secondparm)!=null)
                {
                	if (UserConfig.isLogin())
                    {
                        Intent intent = new Intent(activity, ParkingSpaceDetaiForZActivity.class);
                        intent.putExtra("data", (RentableParkingSpace) view.getTag(R.string.secondparm));
                        intent.putExtra("rentType", ((RentableParkingSpace)view.getTag(R.string.secondparm)).getRentType());
                        activity.startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("loginForFunc", 17);
                        intent.putExtra("data",(RentableParkingSpace)view.getTag(R.string.secondparm));
                        intent.putExtra("rentType",((RentableParkingSpace)view.getTag(R.string.secondparm)).getRentType());
                    	activity.startActivity(intent);
                    }
                }
            }
        });

        nearParkAdapter.setOnUserClickListener(this);
        xlist.setAdapter(nearParkAdapter);

        // Opens the park detail screen for the tapped row's Park; it is started without a request
        // code, so onActivityResult is not involved.
        xlist.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //点击单行
                if(view.getTag(R.string.secondparm)!=null)
                {
                    Park selectedPark = (Park) view.getTag(R.string.secondparm);
                    Intent intent = new Intent(activity, ParkDetailInforActivity.class);
                    intent.putExtra("park", selectedPark);
                    startActivity(intent);

                }
            }
        });

        // 绑定miniflow
        flow.setAdapter(parkFlowAdapter);
        // 缓存3页
        flow.setmSideBuffer(3);

        // When the card strip settles on a park, every park marker is restyled: the matching
        // marker gets the "click" layout and zIndex size+1, above all others, which get the
        // "normal" layout and zIndex j+1; with 4 markers the selected one gets 5 and the rest 1 to
        // 4.
        flow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener()
        {
            @Override
            public void onSwitched(View view, int position)
            {
                //切换时改变图标样式
                if(view.getTag(R.string.secondparm)!=null)
                {
                    Park tmpPark = (Park) view.getTag(R.string.secondparm);
                    //更新所有图标
                    if(tmpPark!=null)
                    {
                    	// selectedPark follows the card the user swiped to, so favorite replies
                    	// refer to that park.
                    	selectedPark=tmpPark;
                    }
                    for(int j = 0;j < parkOverlayOptions.size(); j++)
                    {
                        // Each option's Park is read back from the extraInfo bundle that
                        // buildParkMarkers stored.
                        Park park = (Park) ((MarkerOptions) parkOverlayOptions.get(j)).getExtraInfo().getSerializable("park");
                        //如果是选中图标，更新为选中时样式，并置顶
                        if(tmpPark.getDataType() == 0 && park.getParkID() == tmpPark.getParkID()
                                || (tmpPark.getDataType() == 1 && tmpPark.getUid().equalsIgnoreCase(park.getUid())))
                        {

                            ((MarkerOptions) parkOverlayOptions.get(j)).zIndex(parkOverlayOptions.size()+1);

                            // Parks with data type 1 always get the unknown-park layout, whatever
                            // their counts are.
                            if (tmpPark.getDataType() == 1)
                            {
                                ((MarkerOptions) parkOverlayOptions.get(j)).icon(BitmapDescriptorFactory
                                        .fromView(LayoutInflater.from(activity).inflate(R.layout.unknown_park_click, null)));
                            }
                            //展示类型为停车场
                            else if (tmpPark.getSpaceCount() >= 0 && BitUtils.getBit(tmpPark.getAppState(), 1) == 1)
                            {
                                // Same "enough" test as buildParkMarkers: a non-negative space
                                // count and bit 1 of the app state set.
                                View inflated;
                                //判断是不是路侧
                                if(tmpPark.getIsRoadSide()==1)
                                {
                                    inflated = LayoutInflater.from(activity).inflate(R.layout.lulu_park_enough_click, null);
                                }
                                else
                                {
                                    inflated = LayoutInflater.from(activity).inflate(R.layout.park_enough_click, null);
                                }

                                // The count on the icon follows showType; for example 73 free
                                // spaces shows "50+" and 50 shows "50".
                                if(showType == 0)
                                {
                                    //空位大于50时，显示50+
                                    if(tmpPark.getSpaceCount() > 50)
                                    {
                                        ((TextView)inflated.findViewById(R.id.space_count)).setText("50+");
                                    }
                                    else
                                    {
                                        ((TextView)inflated.findViewById(R.id.space_count)).setText(tmpPark.getSpaceCount() + "");
                                    }
                                }
                                else if(showType == 1)
                                {
                                    // Rentable space count, capped the same way as the free-space
                                    // count.
                                    if(tmpPark.getRentCount() > 50)
                                    {
                                        ((TextView)inflated.findViewById(R.id.space_count)).setText("50+");
                                    }
                                    else
                                    {
                                        ((TextView)inflated.findViewById(R.id.space_count)).setText(tmpPark.getRentCount() + "");
                                    }
                                }

                                ((MarkerOptions) parkOverlayOptions.get(j)).icon(BitmapDescriptorFactory.fromView(inflated));

                            }
                            // 停车场无空余车位
                            else
                            {
                                // Parks failing the "enough" test get the no-space layouts.
                                if(tmpPark.getIsRoadSide()==1)
                                {
                                    ((MarkerOptions) parkOverlayOptions.get(j)).icon(BitmapDescriptorFactory
                                    		.fromView(LayoutInflater.from(activity).inflate(R.layout.lulu_park_nospace_click, null)));
                                }
                                else
                                {
                                    ((MarkerOptions) parkOverlayOptions.get(j)).icon(BitmapDescriptorFactory
                                    		.fromView(LayoutInflater.from(activity).inflate(R.layout.park_nospace_click, null)));
                                }
                            }
                        }
                        //设置未选中图标
                        else
                        {
                            ((MarkerOptions) parkOverlayOptions.get(j)).zIndex(j+1);
                            //展示类型为未知
                            if (park.getDataType() == 1)
                            {
                                ((MarkerOptions) parkOverlayOptions.get(j)).icon(BitmapDescriptorFactory
                                        .fromView(LayoutInflater.from(activity).inflate(R.layout.unknown_park_normal, null)));
                            }
                            //展示类型为停车场
                            else if (park.getSpaceCount() >= 0 && BitUtils.getBit(park.getAppState(), 1) == 1)
                            {
                                // Unselected markers use the same rules with the "normal" layouts.
                                View inflated;
                                //判断是不是路侧
                                if(park.getIsRoadSide()==1)
                                {
                                    inflated = LayoutInflater.from(activity).inflate(R.layout.lulu_park_enough_normal, null);
                                }
                                else
                                {
                                    inflated = LayoutInflater.from(activity).inflate(R.layout.park_enough_normal, null);
                                }

                                if(showType == 0)
                                {
                                    //空位大于50时，显示50+
                                    if(park.getSpaceCount() > 50)
                                    {
                                        ((TextView)inflated.findViewById(R.id.space_count)).setText("50+");
                                    }
                                    else
                                    {
                                        ((TextView)inflated.findViewById(R.id.space_count)).setText(park.getSpaceCount() + "");
                                    }
                                }
                                else if(showType == 1)
                                {
                                    if(park.getRentCount() > 50)
                                    {
                                        ((TextView)inflated.findViewById(R.id.space_count)).setText("50+");
                                    }
                                    else
                                    {
                                        ((TextView)inflated.findViewById(R.id.space_count)).setText(park.getRentCount() + "");
                                    }
                                }

                                ((MarkerOptions) parkOverlayOptions.get(j)).icon(BitmapDescriptorFactory.fromView(inflated));

                            }
                            // 停车场无空余车位
                            else
                            {
                                if(park.getIsRoadSide()==1)
                                {
                                    ((MarkerOptions) parkOverlayOptions.get(j)).icon(BitmapDescriptorFactory
                                    		.fromView(LayoutInflater.from(activity).inflate(R.layout.lulu_park_nospace_normal, null)));
                                }
                                else
                                {
                                    ((MarkerOptions) parkOverlayOptions.get(j)).icon(BitmapDescriptorFactory
                                    		.fromView(LayoutInflater.from(activity).inflate(R.layout.park_nospcace_normal, null)));
                                }
                            }
                        }
                    }
                    // Drawn markers do not pick up later changes to their options, so all markers
                    // are removed and added again from the restyled options.
                    removeParkMarkers();
                    addParkMarkers();
                    // Coordinate Y is the latitude and coordinate X the longitude.
                    LatLng point = new LatLng(selectedPark.getCoordinateY(), selectedPark.getCoordinateX());
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
                    // Marks this animation as self-started, so its finish does not trigger a new
                    // search that would rebuild parks under the card strip.
                    animatingToPark = true;
                }
            }
        });

        // 地图底部按钮
        rootView.findViewById(R.id.search).setOnClickListener(this);
        // These bottom buttons are routed to onClick by view id.
        rootView.findViewById(R.id.route).setOnClickListener(this);
        rootView.findViewById(R.id.mapmode).setOnClickListener(this);
        rootView.findViewById(R.id.showtraffic).setOnClickListener(this);
        rootView.findViewById(R.id.map_bigger).setOnClickListener(this);
        rootView.findViewById(R.id.map_smaller).setOnClickListener(this);

        // The dialog has to exist before any request callback runs, since those call show and hide
        // on it without a null check.
        ensureProgressDialog();
        updateShowTypeViews();
        //将目标车位所在的停车场传入，渲染停车场数据
        if(initialPark != null)
        {
            // The passed-in park is rendered alone with listtype 1, so buildParkMarkers does not
            // recenter the map; with showType 1 and a rent switch other than 1 it yields no
            // marker.
            List<Park> tmpPark = new ArrayList<>();
            tmpPark.add(initialPark);
            buildParkMarkers(tmpPark,1);
            // The park is added to parks and sorted so the card strip can find it for selectPark
            // below.
            if (viewMode == MODE_MAP && parkMarkers != null)
            {
                removeParkMarkers();
                addParkMarkers();
                parks.addAll(tmpPark);
                Collections.sort(parks, new DistanceComparator());
                parkFlowAdapter.notifyDataSetChanged();
                nearParkAdapter.notifyDataSetChanged();
            }
            //展示挂件进行选中操作
            lly_gallery.setVisibility(View.VISIBLE);
            //默认选中点击的停车场进行操作
            selectPark(initialPark);
        }
    }


    /**
     * Creates the dialog only once, so repeated calls keep the same instance.
     */
    private void ensureProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = new CustomProgressDialog(getActivity());
        }
    }

    /**
     * Asks the location service for updates with scanSpan 5000; onPause sends 0 together with
     * isRequestLocation false.
     */
    public void startLocate()
    {
        if(activity!=null)
        {
            Intent locIntent = new Intent(activity.getApplicationContext(), LocationService.class);
            locIntent.putExtra("scanSpan", 5000);
            activity.startService(locIntent);
        }
    }
    /**
     * Inflates the layout and binds the ButterKnife fields first, since mapViewLayout must be
     * bound before the map view is added to it.
     */
    private View inflateMapView(LayoutInflater inflater, final ViewGroup container)
    {
        View parent = inflater.inflate(R.layout.park_map2, container, false);
        rootView = parent;

        ButterKnife.bind(this, rootView);
        // The SDK's zoom and scale controls are turned off; zooming goes through the map_bigger
        // and map_smaller buttons.
        mapView = new MapView(activity,new BaiduMapOptions()
                .zoomControlsEnabled(false)
                .scaleControlEnabled(false));
        mapViewLayout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        baiduMap = mapView.getMap();
        // The offline map listener only writes log lines for two event types and ignores all
        // others.
        offlineMap = new MKOfflineMap();
        offlineMap.init(new MKOfflineMapListener()
        {

            @Override
            public void onGetOfflineMapState(int type, int state)
            {
                switch (type)
                {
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
        // Any touch on the map hides the card strip.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener()
        {

            @Override
            public void onTouch(MotionEvent event)
            {
                if(lly_gallery.getVisibility() == View.VISIBLE)
                {
                    lly_gallery.setVisibility(View.GONE);
                }
            }
        });
        return parent;
    }
    /**
     * Reads the arguments, sets the zoom and starting center, and registers the map-loaded,
     * geocoder, map-move, marker-click and POI listeners; it needs baiduMap from inflateMapView.
     */
    private void initMap() {
        geoCoder = GeoCoder.newInstance();
        // Cleared so searchParksByBaidu falls back to UserConfig.getCity() until a reverse geocode
        // of a distant map center sets another city.
        UserConfig.setLastCity("");
        zoomLevel = arguments.getFloat(KEY_ZOOM_LEVEL, zoomLevel);
        showType = arguments.getInt("showType",0);
        //如果Bundle中包含停车位的信息，则加入车位列表
        initialSpace = (RentableParkingSpace) arguments.getSerializable("parkingSpace");

        // A passed space is put first into the space list until page 1 replaces it.
        if(initialSpace != null)
        {
            parkingSpaces.add(initialSpace);
        }
        //设置缩放比例
        MapStatusUpdate mapstate = MapStatusUpdateFactory.zoomTo(zoomLevel);
        // Zoom is animated first, then the center is set directly below.
        baiduMap.animateMapStatus(mapstate);
        LatLng point;
        //如果Bundle中存在停车场
        if (arguments.getSerializable("park") != null)
        {
            // Starting center order: the passed park, then the x and y arguments when both are
            // positive, then the cached center from "SP_CACHE", then a fixed point; a coordinate
            // of zero or below counts as missing.
            initialPark = (Park) arguments.getSerializable("park");
            point = new LatLng(initialPark.getCoordinateY(), initialPark.getCoordinateX());
        } else if (arguments.getDouble(KEY_Y) > 0 && arguments.getDouble(KEY_X) > 0)
        {
            point = new LatLng(arguments.getDouble(KEY_Y), arguments.getDouble(KEY_X));
        } else
        {
            // The cache is written by onDestroy as strings; a missing or unparsable value becomes
            // -1, which fails the check below.
            double lat = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LAT", "-1"), -1);
            double lon = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LON", "-1"), -1);
            if (lat > 0 && lon > 0)
            {
                point = new LatLng(lat, lon);
            } else {
                // Fixed center used when neither arguments nor cache supply one.
                point = new LatLng(39.945, 116.404);
            }
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        // Limits are read after the map is set up and kept for the zoom buttons and the entrance
        // marker check.
        minZoom = baiduMap.getMinZoomLevel();
        maxZoom = baiduMap.getMaxZoomLevel();

        // Runs the first area search once the map has loaded, unless a park with a positive id was
        // passed in, and allows entrance markers from then on.
        mapLoadedCallback = new BaiduMap.OnMapLoadedCallback()
        {
            @Override
            public void onMapLoaded()
            {
                if(initialPark == null || initialPark.getParkID() <= 0)
                {
                    searchParks(searchKeyword);
                    mapLoadedSearched = true;
                }
            }
        };
        // 更改中心点时候，将坐标转为地址
        OnGetGeoCoderResultListener geolistener = new OnGetGeoCoderResultListener()
        {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult)
            {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult)
            {
                // A successful reverse geocode sets lastCity, which searchParksByBaidu then uses
                // for POI searches.
                if(reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR)
                {
                    UserConfig.setLastCity(reverseGeoCodeResult.getAddressDetail().city);
                }
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(geolistener);
        baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            // Called after every finished map move, whether the user dragged, zoomed, or this code
            // animated the map.
            @Override
            public void onMapStatusChangeFinish(MapStatus currentStatus) {
                // The first finished move after opening on a park is swallowed, so the initial
                // centering does not replace that park's results with an area search.
                if(firstStatusChange && initialPark != null && initialPark.getParkID() > 0)
                {
                    firstStatusChange = false;
                    return;
                }

                zoomLevel = currentStatus.zoom;
                // A user move searches around the new center, reloads page 1 of spaces in list
                // mode with showType 1, and hides the card strip.
                if(!animatingToPark)
                {
                    searchParks("");
                    if(viewMode == 0 && showType == 1)
                    {
                        loadParkPage(0, 0);
                    }
                    if(lly_gallery.getVisibility() == View.VISIBLE)
                    {
                        lly_gallery.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // A self-started move only clears the flag and returns the locate button to
                    // NORMAL, so following the user's location stops.
                    animatingToPark = false;
                    locationMode = LocationMode.NORMAL;
                    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
                    requestLocButton.setImageResource(R.drawable.main_icon_location);

                }
                // Entrance markers appear only when the zoom equals maxZoom exactly and are
                // removed at any other zoom.
                if(mapLoadedSearched)
                {
                    if(zoomLevel == maxZoom)
                    {
                        showEntranceMarkers(parks);
                    }
                    else
                    {
                        removeEntranceMarkers();
                    }
                }
                //调用百度地址解析获取到地图中点的位置
                LatLng centerPoint = baiduMap.getMapStatus().bound.getCenter();

                //地图中心点决定当前城市，如果地图中点和当前位置差别太大则执行解析
                if((Math.abs(UserConfig.getLatitude()-centerPoint.latitude)>0.5 )
                        || Math.abs(UserConfig.getLongitude()-centerPoint.longitude)>0.5)
                {
                    // Reverse geocoding runs only when the map center is more than 0.5 degrees in
                    // latitude or longitude from the user's location; for example user latitude
                    // 30.0 and center 30.6 differ by 0.6, so the city is looked up.
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerPoint));
                }
                else
                {
                    // Near the user the stored city is cleared, so POI searches use
                    // UserConfig.getCity().
                    UserConfig.setLastCity("");
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });

        // Park markers carry no "entranceIndex", so getInt returns -1; entrance markers carry
        // their position in the entrance list, which onUserClick action 2 later uses for
        // navigation.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker)
            {

                try {
                    Park p = (Park)marker.getExtraInfo().getSerializable("park");
                    p.setEntranceIndex(marker.getExtraInfo().getInt("entranceIndex", -1));

                    lly_gallery.setVisibility(View.VISIBLE);
                    selectPark(p);
                }catch(Resources.NotFoundException e){
                    Log.e(TAG, "[ParkOverlay][onTap]", e);
                }
                return false;
            }
        });
        poiSearch = PoiSearch.newInstance();

        // Fills the suggestion list of the layout current when the result arrives, not when the
        // search was sent; each list is cleared first, so a null result or an empty search box
        // leaves it empty.
        OnGetPoiSearchResultListener poilistener = new OnGetPoiSearchResultListener()
        {
            @Override
            public void onGetPoiResult(PoiResult poiResult)
            {
                if(viewMode == MODE_MAP)//地图停车场模式
                {
                	mapSearchPoints.clear();
	                //poi结果信息显示
	            	if(poiResult!=null&&poiResult.getAllPoi()!=null 
	            			&&editMapSearch.getText().toString() != null
	                        && !"".equalsIgnoreCase(editMapSearch.getText().toString()))
	                {
	                	for(int i = 0;i<poiResult.getAllPoi().size();i++)
	                	{
	                		// POIs without a location are skipped, since a suggestion needs
	                		// coordinates to move the map.
	                		if(poiResult.getAllPoi().get(i).location!=null){
	                            BaiduPoint tmpPoint = new BaiduPoint();
	                            tmpPoint.setAddress(poiResult.getAllPoi().get(i).address);
	                            tmpPoint.setPointName(poiResult.getAllPoi().get(i).name);
	                            tmpPoint.setCoordX(poiResult.getAllPoi().get(i).location.longitude);
	                            tmpPoint.setCoordY(poiResult.getAllPoi().get(i).location.latitude);
	                            mapSearchPoints.add(tmpPoint);
	                		}
	                	}
	                }
	            	mapSearchAdapter.notifyDataSetChanged();
                }
            	//列表模式显示
                else if(viewMode == 0)
                {
                	listSearchPoints.clear();
	                //poi结果信息显示
	            	if(poiResult!=null&&poiResult.getAllPoi()!=null 
	            			&&editListSearch.getText().toString() != null
	                        && !"".equalsIgnoreCase(editListSearch.getText().toString()))
	                {
	                	for(int i = 0;i<poiResult.getAllPoi().size();i++)
	                	{
	                		if(poiResult.getAllPoi().get(i).location!=null){
	                            BaiduPoint tmpPoint = new BaiduPoint();
	                            tmpPoint.setAddress(poiResult.getAllPoi().get(i).address);
	                            tmpPoint.setPointName(poiResult.getAllPoi().get(i).name);
	                            tmpPoint.setCoordX(poiResult.getAllPoi().get(i).location.longitude);
	                            tmpPoint.setCoordY(poiResult.getAllPoi().get(i).location.latitude);
	                            listSearchPoints.add(tmpPoint);
	                		}
	                	}
	                }
	            	listSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult)
            {

            }

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
				
			}

        };
        poiSearch.setOnGetPoiSearchResultListener(poilistener);
    }

    /**
     * Selects a park in the card strip by matching park id for data type 0 or UID for data type 1;
     * when no entry of parks matches, only selectedPark changes.
     */
    private void selectPark(Park selectpark) {
        if (selectpark != null && parks != null && parks != null) {
            try {
                selectedPark = selectpark;

                // Refreshes the strip first when its count lags behind parks, so getDataPos can
                // find newly added parks.
                if(parks.size() != parkFlowAdapter.getCount())
                {
                    parkFlowAdapter.notifyDataSetChanged();
                }

                for (int i = 0; i < parks.size(); i++)
                {
                    if(selectpark.getDataType() == 0 && selectpark.getParkID() == parks.get(i).getParkID()
                            || selectpark.getDataType() == 1 && (selectpark.getUid().equalsIgnoreCase(parks.get(i).getUid())))
                    {
                        // The chosen entrance is copied onto the list entry, which the card's
                        // navigation action then reads.
                        parks.get(i).setEntranceIndex(selectpark.getEntranceIndex());
                        int selectIndex = parkFlowAdapter.getDataPos(selectpark);

                        // getDataPos returns -1 when the adapter does not hold the park, and then
                        // the selection is left as it was.
                        if(selectIndex>-1)
                        {
                            flow.setSelection(selectIndex);
                        }
                        flow.invalidate();
                        break;
                    }
                }
            } catch (Exception e) {
                // Exceptions during selection are logged and the selection change is dropped.
                Log.e(TAG, e.getMessage());
            }
        }
    }
    /**
     * Wires the three-state locate button, starts the location service with scanSpan 5000 and
     * enables the location layer so location data set in handleFragment is drawn.
     */
    private void initLocateButton() {
        requestLocButton = (ImageView) rootView.findViewById(R.id.loc);
        requestLocButton.setVisibility(View.VISIBLE);
        locationMode = LocationMode.NORMAL;
        OnClickListener btnClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (locationMode)
                {
                    // From NORMAL the tap also requests a fresh location, which recenters the map
                    // when it arrives.
                    case NORMAL:
                        requestLocClick();
                        locationMode = LocationMode.FOLLOWING;
                        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
                        requestLocButton.setImageResource(R.drawable.main_icon_follow);
                        break;
                    // Leaving COMPASS also resets the overlook to 0, undoing any tilt.
                    case COMPASS:
                        locationMode = LocationMode.NORMAL;
                        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
                        requestLocButton.setImageResource(R.drawable.main_icon_location);
                        MapStatus ms1 = new MapStatus.Builder(baiduMap.getMapStatus()).overlook(0).build();
                        MapStatusUpdate mapu = MapStatusUpdateFactory.newMapStatus(ms1);
                        baiduMap.animateMapStatus(mapu);
                        break;
                    case FOLLOWING:
                        locationMode = LocationMode.COMPASS;
                        requestLocButton.setImageResource(R.drawable.main_icon_compass);
                        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
                        break;
                    default:
                        break;
                }
            }
        };
        requestLocButton.setOnClickListener(btnClickListener);
		//开启LocationService
		Intent locIntent = new Intent(activity.getApplicationContext(), LocationService.class);
		locIntent.putExtra("scanSpan", 5000);
		activity.startService(locIntent);
		
		//启动定位图层
		baiduMap.setMyLocationEnabled(true);
    }

    /**
     * 移动地图到该点
     */
    private void moveToPoint(BaiduPoint fp)
    {
        if (fp != null)
        {
            // Y is the latitude and X the longitude; backScanMode then closes the search panel of
            // the current layout.
            LatLng point = new LatLng(fp.getCoordY(), fp.getCoordX());
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
            backScanMode();
        }
    }
    private void showPointOnMap(BaiduPoint point)
    {
        if(point!=null)
        {
        	// viewMode is set before backScanMode, so the map search panel is the one reset and
        	// MapActivity is told about map mode.
        	viewMode = MODE_MAP;
        	backScanMode();//关闭搜索
        	lly_park_listMode.setVisibility(View.GONE);
			fly_park_mapMode.setVisibility(View.VISIBLE);
        	rlMapSearchKeyWord.setVisibility(View.VISIBLE);
        	llMapSearchMode.setVisibility(View.GONE);
        	searchMode = MODE_MAP;
        	

	        LatLng lastLoc = new LatLng(point.getCoordY(), point.getCoordX());
			
	        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(lastLoc));

			
			//切换回普通定位模式
			locationMode = LocationMode.NORMAL;
			// Returns the locate button to NORMAL so the new center is not pulled back to the
			// user's location.
			baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
			requestLocButton.setImageResource(R.drawable.main_icon_location);
			
        }
    }
    @Override
    public void onPause() {
        mapView.onPause();

        // Tells the location service to stop requesting locations while the fragment is paused;
        // onResume starts it again with scanSpan 5000.
        Intent locIntent = new Intent(activity, LocationService.class);
        locIntent.putExtra("scanSpan", 0);
    	locIntent.putExtra("isRequestLocation", false);//是否需要定位，如果需要则true,如果停止则为false
    	activity.startService(locIntent);
    	// The page-end call must come before super.onPause, as the analytics library requires.
    	MobclickAgent.onPageEnd(TAG);//保证 onPageEnd 在onPause 之前调用
        super.onPause();
    }

    /**
     * 屏幕从不可见到可见时进行调用
     */
    @Override
    public void onResume() {
        // mapView.onResume is forwarded and the location service is restarted with scanSpan 5000.
        super.onResume();

        mapView.onResume();

        Intent locIntent = new Intent(activity, LocationService.class);
        locIntent.putExtra("scanSpan", 5000);
        activity.startService(locIntent);
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * Releases the offline map, POI search and geocoder, saves the map center, destroys the map
     * view, then stops the location service and dismisses the dialog.
     */
    @Override
    public void onDestroy()
    {
        if(offlineMap != null)
        {
            offlineMap.destroy();
        }
        if(poiSearch!=null){
        	poiSearch.destroy();
        	poiSearch = null;
        }
        if(geoCoder!=null){
        	geoCoder.destroy();
        	geoCoder = null;
        }
        if(mapView != null)
        {
            //保存地图当前的中心经纬度
        	LatLng ll = mapView.getMap().getMapStatus().bound.getCenter();
            // The saved center is read back by initMap and the OnBack loaders as the starting
            // point next time.
            PrefsHelper.putStringPref("SP_CACHE", "MAP_CENTER_LAT", Double.toString(ll.latitude));
            PrefsHelper.putStringPref("SP_CACHE", "MAP_CENTER_LON", Double.toString(ll.longitude));
        	// The center is read before the map view is destroyed, since it comes from the live
        	// map.
        	this.mapView.onDestroy();
        }
    	//停掉定位Service
        activity.stopService(new Intent(activity, LocationService.class));
        progressDialog.dismiss();
		super.onDestroy();
    }
    //卫星地图切换
    public void setMapMode(View view) {
        // 卫星地图
        if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_SATELLITE) {
            ((ImageView) view).setImageResource(R.drawable.main_icon_satellite_off);
            // Switches between satellite and normal map types and swaps the button icon to match.
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            ((ImageView) view).setImageResource(R.drawable.main_icon_satellite_on);
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
    }

    //切换路况
    public void setTraffic(View view) {
        // Turns the traffic layer on or off and swaps the icon to match.
        if (baiduMap.isTrafficEnabled()) {
            ((ImageView) view).setImageResource(R.drawable.main_icon_traffic_off);
            baiduMap.setTrafficEnabled(false);
        } else {
            ((ImageView) view).setImageResource(R.drawable.main_icon_traffic_on);
            baiduMap.setTrafficEnabled(true);
        }
    }
    //定位功能：请求定位并在收到位置后移动地图中心点
    public void requestLocClick() {
        // Sets locating so the next location broadcast recenters the map, even when a park was not
        // passed in; the service is started without a scanSpan extra.
        locating = true;
        activity.startService(new Intent(activity, LocationService.class));
        showToast("正在定位……");
    }

    /**
     * Searches Baidu POIs by keyword in the stored city, falling back to UserConfig.getCity(); the
     * result is delivered to the POI listener from initMap.
     */
    public void searchParksByBaidu(String name)
    {
    	String lastCity = UserConfig.getLastCity();
        if(lastCity == null || "".equalsIgnoreCase(lastCity))
        {
        	lastCity = UserConfig.getCity();
        }
        // Only a null keyword or a null city after the fallback shows the toast; an empty city is
        // still sent.
        if(name != null &&  lastCity!= null)
        {
            PoiCitySearchOption option = new PoiCitySearchOption();
            option.city(lastCity).keyword(name);
            poiSearch.searchInCity(option);
        }
        else
        {
        	showToast("未成功定位");
        }
    }


    //获取到回传的停车场
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "[onActivityResult]" + requestCode + ":" + resultCode);
        // Only a RESULT_OK reply to REQUEST_PARK_DETAIL is used, and its data intent is read
        // without a null check.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_PARK_DETAIL:
                    if (data.hasExtra("park"))
                    {
                        selectedPark = (Park) data.getSerializableExtra("park");
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds parkOverlayOptions from list; data type 1 parks appear only with showType 0, and
     * data type 0 parks appear with showType 0 or, with showType 1, only when their rent switch is
     * 1. listtype 2 with exactly one park also recenters the map at zoomLevel.
     */
    private void buildParkMarkers(List<Park> list, int listtype) {
        // Options are cleared first, so an empty or null list leaves no park markers once they are
        // re-added.
        parkOverlayOptions.clear();
        if (list != null && !list.isEmpty()) {
            if (list.size() == 1) {
                LatLng center = new LatLng(list.get(0).getCoordinateY(), list.get(0).getCoordinateX());
                if (listtype == 2) {
                    //设置新的中心点
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(baiduMap.getMapStatus())
                            .zoom(zoomLevel).target(center).build()));
                }
                // A single marker gets zIndex 5.
                MarkerOptions parkOverlayOption = new MarkerOptions().position(center).zIndex(5);

                if (list.get(0).getDataType() == 1 && showType == 0) {
                    parkOverlayOption.icon(BitmapDescriptorFactory
                            .fromView(LayoutInflater.from(activity).inflate(R.layout.unknown_park_normal, null)));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("park", list.get(0));
                    parkOverlayOption.extraInfo(bundle);
                    parkOverlayOptions.add(parkOverlayOption);

                } else if (list.get(0).getDataType() == 0) {
                    // 停车场有空余车位
                    if (list.get(0).getSpaceCount() >= 0 && BitUtils.getBit(list.get(0).getAppState(), 1) == 1) {
                        // The "enough" branch requires a non-negative space count and bit 1 of the
                        // app state set; all other data type 0 parks get the no-space layouts.
                        View inflated;
                        if (list.get(0).getIsRoadSide() == 1) {
                            inflated = LayoutInflater.from(activity).inflate(R.layout.lulu_park_enough_normal, null);
                        } else {
                            inflated = LayoutInflater.from(activity).inflate(R.layout.park_enough_normal, null);
                        }

                        if (showType == 0) {
                            if (list.get(0).getSpaceCount() > 50) {
                                ((TextView) inflated.findViewById(R.id.space_count)).setText("50+");
                            } else {
                                ((TextView) inflated.findViewById(R.id.space_count)).setText(list.get(0).getSpaceCount() + "");
                            }

                            // The Park goes into the marker's extraInfo so the click listener and
                            // the card strip can read it back.
                            parkOverlayOption.icon(BitmapDescriptorFactory.fromView(inflated));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("park", list.get(0));
                            parkOverlayOption.extraInfo(bundle);
                            parkOverlayOptions.add(parkOverlayOption);
                        } else if (showType == 1 && list.get(0).getRentSwitch() == 1) {
                            // With showType 1 the rentable count is drawn, capped at "50+".
                            if (list.get(0).getRentCount() > 50) {
                                ((TextView) inflated.findViewById(R.id.space_count)).setText("50+");
                            } else {
                                ((TextView) inflated.findViewById(R.id.space_count)).setText(list.get(0).getRentCount() + "");
                            }

                            if (list.get(0).getRentSwitch() == 1) {
                                parkOverlayOption.icon(BitmapDescriptorFactory.fromView(inflated));
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("park", list.get(0));
                                parkOverlayOption.extraInfo(bundle);
                                parkOverlayOptions.add(parkOverlayOption);
                            }
                        }

                    } else {
                        // 停车场无空余车位
                        if (showType == 0 || showType == 1 && list.get(0).getRentSwitch() == 1) {
                            // No-space layouts follow the same showType and rent switch filter as
                            // the "enough" ones.
                            if (list.get(0).getIsRoadSide() == 1) {
                                parkOverlayOption.icon(BitmapDescriptorFactory
                                        .fromView(LayoutInflater.from(activity).inflate(R.layout.lulu_park_nospace_normal, null)));
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("park", list.get(0));
                                parkOverlayOption.extraInfo(bundle);
                                parkOverlayOptions.add(parkOverlayOption);
                            } else {
                                parkOverlayOption.icon(BitmapDescriptorFactory
                                        .fromView(LayoutInflater.from(activity).inflate(R.layout.park_nospcace_normal, null)));
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("park", list.get(0));
                                parkOverlayOption.extraInfo(bundle);
                                parkOverlayOptions.add(parkOverlayOption);
                            }
                        }

                    }
                }
            } else {
                // zIndex follows list order starting at 1 and counts filtered-out parks too, so
                // with three parks and the second filtered out the markers get 1 and 3.
                int index = 1;
                for (Park p : list) {
                    MarkerOptions parkOverlayOption = new MarkerOptions().position(new LatLng(p.getCoordinateY(), p.getCoordinateX()));
                    parkOverlayOption.zIndex(index++);
                    if(p.getDataType() == 1 && showType == 0)
                    {
                        parkOverlayOption.icon(BitmapDescriptorFactory
                                .fromView(LayoutInflater.from(activity).inflate(R.layout.unknown_park_normal, null)));
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("park",p);
                        parkOverlayOption.extraInfo(bundle);
                        parkOverlayOptions.add(parkOverlayOption);
                    }
                    else if(p.getDataType()==0)
                    {
                        //停车场有空余车位
                        if(p.getSpaceCount() >= 0 && BitUtils.getBit(p.getAppState(),1)==1)
                        {
                            // Same "enough" rule as the single-park branch.
                            View inflated;
                            //判断是不是路侧
                            if(p.getIsRoadSide()==1)
                            {
                                inflated = LayoutInflater.from(activity).inflate(R.layout.lulu_park_enough_normal, null);
                            }
                            else
                            {
                                inflated = LayoutInflater.from(activity).inflate(R.layout.park_enough_normal, null);
                            }

                            // For example 12 free spaces shows "12" and 80 shows "50+".
                            if(showType == 0)
                            {
                                //空余停车场大于50则只显示50+
                                if(p.getSpaceCount() > 50)
                                {
                                    ((TextView)inflated.findViewById(R.id.space_count)).setText("50+");
                                }
                                else
                                {
                                    ((TextView)inflated.findViewById(R.id.space_count)).setText(p.getSpaceCount() + "");
                                }

                                parkOverlayOption.icon(BitmapDescriptorFactory.fromView(inflated));
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("park", p);
                                parkOverlayOption.extraInfo(bundle);
                                parkOverlayOptions.add(parkOverlayOption);

                            }
                            else if(showType == 1 && p.getRentSwitch()==1)
                            {
                                // Rentable count capped at "50+" the same way.
                                if(p.getRentCount() > 50)
                                {
                                    ((TextView)inflated.findViewById(R.id.space_count)).setText("50+");
                                }
                                else
                                {
                                    ((TextView)inflated.findViewById(R.id.space_count)).setText(p.getRentCount() + "");
                                }

                                parkOverlayOption.icon(BitmapDescriptorFactory.fromView(inflated));

                                Bundle bundle=new Bundle();
                                bundle.putSerializable("park", p);
                                parkOverlayOption.extraInfo(bundle);
                                parkOverlayOptions.add(parkOverlayOption);
                            }

                        }
                        else
                        {
                            // Parks that fail the "enough" test still appear here with showType 0,
                            // or with showType 1 when their rent switch is 1.
                            if(showType == 0 || showType == 1 && p.getRentSwitch()==1)
                            {
                                //停车场无空余车位
                                if(p.getIsRoadSide()==1)
                                {
                                    parkOverlayOption.icon(BitmapDescriptorFactory
                                            .fromView(LayoutInflater.from(activity).inflate(R.layout.lulu_park_nospace_normal, null)));
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("park",p);
                                    parkOverlayOption.extraInfo(bundle);
                                    parkOverlayOptions.add(parkOverlayOption);
                                }
                                else
                                {
                                    parkOverlayOption.icon(BitmapDescriptorFactory
                                            .fromView(LayoutInflater.from(activity).inflate(R.layout.park_nospcace_normal, null)));
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("park",p);
                                    parkOverlayOption.extraInfo(bundle);
                                    parkOverlayOptions.add(parkOverlayOption);
                                }

                            }

                        }
                    }
                }
            }
        }
    }
    //点击事件处理
    @Override
    public void onClick(View view) {
        // Dispatches the shared click listener by view id; ids without a case do nothing.
        switch (view.getId()) {
	        case R.id.img_map_switch:
	            switchMode();
	            break;
	        case R.id.btn_goto_map:
	            switchMode();
	            break;
        	// The no-network view is a retry button that repeats the park search with the current
        	// keyword.
        	case R.id.rlyParkingNoNet:
	        	searchParks(searchKeyword);
	            break;
            //列表模式点击搜索框，显示搜索界面
            case R.id.rl_search_keyWord_rlt:
            	// Opens the list search panel, hides the filter controls and resets the rent
            	// filter before showing the keyboard.
            	rlListSearchKeyWord.setVisibility(View.GONE);
            	ll_list_search_control.setVisibility(View.GONE);
            	resetRentFilter();
            	llListSearchMode.setVisibility(View.VISIBLE);
            	searchMode = MODE_LIST;
            	//弹出输入法
				editListSearch.requestFocus();//获取焦点
				InputMethodManager imm = (InputMethodManager) editListSearch.getContext().getSystemService(  Context.INPUT_METHOD_SERVICE);  
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
				
            	break;
	        case R.id.list_clear_search_keyword:
	        	// Setting an empty text fires the text watcher, which hides the clear icon and
	        	// clears the suggestions.
	        	searchKeyword = "";
	        	editListSearch.setText(searchKeyword);
	            break;
	        // Opens the map search panel and shows the keyboard.
	        case R.id.tv_map_search:
            	rlMapSearchKeyWord.setVisibility(View.GONE);
            	llMapSearchMode.setVisibility(View.VISIBLE);
            	searchMode = MODE_LIST;
            	//弹出输入法
				editMapSearch.requestFocus();//获取焦点
				InputMethodManager imm2 = (InputMethodManager) editMapSearch.getContext().getSystemService(  Context.INPUT_METHOD_SERVICE);  
				imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	            break;
	        case R.id.mapmode:
	            setMapMode(view);
	            break;
	        case R.id.showtraffic:
	            setTraffic(view);
	            break;
            case R.id.map_bigger:
            	float curBaseLevel = baiduMap.getMapStatus().zoom;
            	// Zoom in clamps to maxZoom; for example zoom 18.6 with maxZoom 19 gives 19, not
            	// 19.6.
            	curBaseLevel = (curBaseLevel + 1 > maxZoom) ? maxZoom:(curBaseLevel+1);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(curBaseLevel));
                break;
            case R.id.map_smaller:
            	curBaseLevel = baiduMap.getMapStatus().zoom;
            	// Zoom out clamps to minZoom the same way.
            	curBaseLevel = (curBaseLevel - 1 < minZoom) ? minZoom:(curBaseLevel-1);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(curBaseLevel));
                break;
	        case R.id.map_clear_search_keyword:
	        	searchKeyword = "";
	        	editMapSearch.setText(searchKeyword);
	            break;
        }
    }

    /**
     * Toggles between layouts and returns the new viewMode; backScanMode runs first, so it closes
     * the search panel of the layout being left.
     */
    public int switchMode() {
    	backScanMode();
        if (viewMode == 0) {
        	lly_park_listMode.setVisibility(View.GONE);
			fly_park_mapMode.setVisibility(View.VISIBLE);
            viewMode = MODE_MAP;
            resetRentFilter();
            tv_select_button.setVisibility(View.GONE);

        } else if (viewMode == MODE_MAP) {
        	lly_park_listMode.setVisibility(View.VISIBLE);
			fly_park_mapMode.setVisibility(View.GONE);
            viewMode = 0;
            tv_select_button.setVisibility(View.VISIBLE);

            // Entering the list loads page 1 of spaces for showType 1, or re-searches parks for
            // showType 0, where the rent filter button is hidden.
            if(showType == 1)
            {
                loadParkPage(0, 0);
            }
            else if(showType==0)
            {
                searchParks("");
                tv_select_button.setVisibility(View.GONE);
            }
        }
        return viewMode;
    }

    /**
     * Shows the layout for mode 0 (list) or 1 (map) without storing it in viewMode; the caller
     * must set viewMode.
     */
    public void switchMode(int mode)
    {
        backScanMode();
        if (mode == 0)
        {
            lly_park_listMode.setVisibility(View.VISIBLE);
            fly_park_mapMode.setVisibility(View.GONE);
            tv_select_button.setVisibility(View.VISIBLE);

            if(showType == 1)
            {
                // The OnBack loaders center on the argument or cached point rather than the live
                // map center.
                loadParkPageOnBack(0, 0);
            }
            else if(showType==0)
            {
                searchParksOnBack("");
                tv_select_button.setVisibility(View.GONE);
            }

        } else if (mode == 1)
        {
            lly_park_listMode.setVisibility(View.GONE);
            fly_park_mapMode.setVisibility(View.VISIBLE);
            resetRentFilter();
            tv_select_button.setVisibility(View.GONE);


        }
    }

    //返回初始浏览模式
    public void backScanMode() {
    	//隐藏输入法
		if (activity.getCurrentFocus() != null) {
			
			// Hides the keyboard only when a view has focus, since the window token comes from
			// that view.
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
        // Resets only the search panel of the current viewMode; clearing its text fires the text
        // watcher.
        if(viewMode == MODE_MAP)
        {

            rlMapSearchKeyWord.setVisibility(View.VISIBLE);
            llMapSearchMode.setVisibility(View.GONE);
            editMapSearch.setText("");
            mapSearchPoints.clear();
            mapSearchAdapter.notifyDataSetChanged();
            editMapSearch.clearFocus();
        }
        else if(viewMode == 0)
        {
            ll_list_search_control.setVisibility(View.VISIBLE);
            rlListSearchKeyWord.setVisibility(View.VISIBLE);
            llListSearchMode.setVisibility(View.GONE);
            editListSearch.setText("");
            listSearchPoints.clear();
            listSearchAdapter.notifyDataSetChanged();
            editListSearch.clearFocus();
        }
        // The host activity is cast to MapActivity, so this fragment can only run inside it.
        searchMode = MODE_MAP;
        ((MapActivity) activity).changeRightButton(viewMode);
    }

    /**
     * Closes the filter drop-down and sets the filter back to all (-1) without reloading any page.
     */
    private void resetRentFilter()
    {
        ll_space_select.setVisibility(View.GONE);
        tv_select_button.setTextColor(0xff000000);
        tv_select_button.setText("全部");

        rentType = -1;        //租赁方式

        Drawable drawable= activity.getResources().getDrawable(R.drawable.jiantou_down);
        if(drawable!=null)
        {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_select_button.setCompoundDrawables(null, null, drawable, null);
        }
    }
    //回传数据处理
    @Override
    public void handleFragment(Intent data) {
        // Dispatches broadcast results by action; each branch hides the progress dialog itself.
        if(data != null) {

	        // Location update: missing latitude or longitude extras become -1, which stops the
	        // recentering below.
	        if (data.getAction().equals("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION")) {
	            progressDialog.hide();
	            myLocationData = (new MyLocationData.Builder())
	            		.latitude(data.getDoubleExtra("latitude", -1))
	            		.longitude(data.getDoubleExtra("longitude", -1))
	            		.accuracy(data.getFloatExtra("accuracy", 0))
	            		.direction(data.getFloatExtra("direction", 0f))
	            		.build();
	            // Updates the blue location dot whenever the map exists.
	            if(baiduMap != null)
	            {
	            	//更新我们当前位置点的数据
	                baiduMap.setMyLocationData(myLocationData);
	            }

	            // With a park passed in, location updates move the dot only and never the map.
	            if(initialPark == null || initialPark.getParkID() <= 0)
	            {
	                if (locating || firstLocation)
	                {
	                    Log.i("LocationOverlay", "receive location, animate to it");

	                    // The nearby list gets the coordinates for its distance display.
	                    lastLocation = new LatLng(myLocationData.latitude, myLocationData.longitude);

	                    nearParkAdapter.setLongitude(myLocationData.longitude);
	                    nearParkAdapter.setLatitude(myLocationData.latitude);
	                    locating = false;
	                    // The map recenters only for positive latitude and longitude.
	                    if(baiduMap!=null&&lastLocation.latitude > 0 && lastLocation.longitude > 0){
	                    	baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(lastLocation));
	                    }
	                }
	                // The first location starts the park search with the current keyword.
	                if (firstLocation)
	                {
	                    searchParks(searchKeyword);
	                }

	                firstLocation = false;
	            }
	        }
	        else if (data.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_PARK"))
	        {
	            // Favorite toggle result; a park-id match is tested by comparing strings, and a
	            // UID match by equals on "outParkUID".
	            progressDialog.hide();
	            ResultInfo result = (ResultInfo) data.getSerializableExtra("result");
	            if (result != null && result.isSuccess() )
	            {
	                if(selectedPark != null)
	                {
	                    if(result.getData().containsKey("parkID"))
	                    {
	                        if(result.getData().get("parkID").toString().equals(Integer.toString(selectedPark.getParkID())))
	                        {
	                            // isFav 1 means the request removed the favorite; stored messages
	                            // for that park are dropped and a cancel broadcast is sent.
	                            if(selectedPark.getIsFav()==1)
	                            {
	                            	MsgStorage.removeServiceItemByParkId(selectedPark.getParkID());
	                                showToast("取消关注成功!");
	                                Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS");
	                                activity.sendBroadcast(intent);
	                                selectedPark.setIsFav(0);
	                            }
	                            else
	                            {
	                            	// Otherwise the request added the favorite, and a welcome
	                            	// message of type 6 is dispatched for that park.
	                            	ParkInfoBO parkInfo = new ParkInfoBO();
	                            	parkInfo.setParkID(selectedPark.getParkID());
	                            	parkInfo.setParkName(selectedPark.getParkName());
	                            	parkInfo.setType(6);
	                            	parkInfo.setMsgTime(new Date());
	                            	parkInfo.setMsgTitle(selectedPark.getParkName());
	                            	parkInfo.setMsg("尊敬的用户您好，欢迎关注【" + selectedPark.getParkName() + "】停车场");
	                            	selectedPark.setIsFav(1);
	                            	MsgDispatcher.dispatchParkInfo(parkInfo);
	                            }
	                        }
	                    }
	                    else if(result.getData().containsKey("outParkUID") && result.getData().get("outParkUID").equals(selectedPark.getUid()))
	                    {
	                        // UID-matched parks take the same steps, except no stored messages are
	                        // removed.
	                        if(selectedPark.getIsFav()==1)
                            {
                                showToast("取消关注成功!");
                                Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS");
                                activity.sendBroadcast(intent);
                                selectedPark.setIsFav(0);
                            }
                            else
                            {
                                // The message carries data type 1 and the UID so it refers to a
                                // UID-identified park.
                                final ParkInfoBO parkInfo = new ParkInfoBO();
                                parkInfo.setDataType(1);
                                parkInfo.setParkUID(selectedPark.getUid());
                                parkInfo.setParkID(selectedPark.getParkID());
                                parkInfo.setParkName(selectedPark.getParkName());
                                parkInfo.setType(6);
                                parkInfo.setMsgTime(new Date());
                                parkInfo.setMsgTitle(selectedPark.getParkName());
                                parkInfo.setMsg("尊敬的用户您好，欢迎关注【" + selectedPark.getParkName() + "】停车场");
                                selectedPark.setIsFav(1);
                            	MsgDispatcher.dispatchParkInfo(parkInfo);
                            }
	                    }

	                }
	            }
	            else
	            {
	            	// On failure the toast depends on the current isFav, which is left unchanged.
	            	if(selectedPark != null){
	            		if(selectedPark.getIsFav()==1)
	                    {
	                        showToast("取消关注失败!");
	                    }
	                    else
	                    {
	                        showToast("关注失败!");
	                    }
	            	}
	            }
	            // Refreshes the card strip so its favorite state follows isFav.
	            parkFlowAdapter.notifyDataSetChanged();
	        }
	        else if(data.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS") || data.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_PARKS"))
	        {
	        	//根据用户所在地图范围请求展示停车场
	            progressDialog.hide();
	            // A SEARCH_PARKS reply replaces parks; SEARCH_MORE_PARKS appends to them.
	            ResultInfo result = (ResultInfo) data.getSerializableExtra("result");
	            if (result != null && result.isSuccess())
	            {
	                List<Park> list = (List<Park>) result.getData().get("list");

	                if(data.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS")) {
	                	parks.clear();
	                	parkFlowAdapter.notifyDataSetChanged();
	                	nearParkAdapter.notifyDataSetChanged();
	                }


	                if (list != null)
	                {
	                    // Markers are built only from the new list, so after an append they cover
	                    // just the latest batch.
	                    buildParkMarkers(list,1);

	                    // 展示地图模式--拿到附近停车场更新标签
	                    if (viewMode == MODE_MAP && parkMarkers != null)
	                    {
	                        removeParkMarkers();
	                        addParkMarkers();
	                        // parks is extended and sorted only in map mode; in list mode a new
	                        // list leaves parks as it was after the clear above.
	                        parks.addAll(list);
	                        Collections.sort(parks, new DistanceComparator());
	                        parkFlowAdapter.notifyDataSetChanged();
	                        nearParkAdapter.notifyDataSetChanged();
	                    }
	                    // 停车场覆盖物列表不存在时
	                    else if (viewMode == MODE_MAP)
	                    {
	                        addParkMarkers();
	                        parks.addAll(list);
	                        Collections.sort(parks, new DistanceComparator());
	                        parkFlowAdapter.notifyDataSetChanged();
	                        nearParkAdapter.notifyDataSetChanged();

	                    }
	                }
	                else
	                {
	                	parkFlowAdapter.notifyDataSetChanged();
	                    nearParkAdapter.notifyDataSetChanged();
	                }
	            }
	        }
	        else if(data.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_NEAR_PARKS") || data.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_PARKS"))
	        {
	        	//region 展示附近停车场
	            progressDialog.hide();
	            // Nearby-park reply; a NEAR_PARKS action clears parks first, and an empty list
	            // also clears them.
	            ResultInfo result = (ResultInfo) data.getSerializableExtra("result");
	        	if (result != null && result.isSuccess() )
	            {
	                List<Park> list = (List<Park>) result.getData().get("list");
	                if (data.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_NEAR_PARKS"))
	                {
	                	Log.i(TAG, "cn.com.pelrara.mobilepark.BROADCAST_SEARCH_NEAR_PARKS");
	                    //清理数据
	                	parks.clear();
	                	parkFlowAdapter.notifyDataSetChanged();
	                	nearParkAdapter.notifyDataSetChanged();
	                }


	                if (list.size() > 0)
	                {
	                    parks.addAll(list);
	                }
	                else
	                {
	                	parks.clear();
	                }
	                // Sorted nearest first, then empty-state views are set for showType 0 and
	                // markers rebuilt from the whole list.
	                Collections.sort(parks, new DistanceComparator());

	                //展示类型为停车场
	        		if(showType == 0)
	        		{
						if(parks.size() > 0)
						{
							xlist.setVisibility(View.VISIBLE);
							rlyNoParking.setVisibility(View.GONE);
							rlyParkingNoNet.setVisibility(View.GONE);
						}
						else
						{
							xlist.setVisibility(View.GONE);
							rlyNoParking.setVisibility(View.VISIBLE);
							tv_no_data.setText("您附近暂时没有停车场哦");
							rlyParkingNoNet.setVisibility(View.GONE);
						}
	        		}


	                buildParkMarkers(parks,1);

	                // 更新停车场标签
	                if (parkMarkers != null){
	                    removeParkMarkers();
	                    addParkMarkers();
	                }
	                parkFlowAdapter.notifyDataSetChanged();
                	nearParkAdapter.notifyDataSetChanged();
	            }
	            else
	            {
	            	//展示类型为停车场
					if(showType == 0)
					{
						//展示网络错误界面
						if(parks.size() == 0)
						{
							// With no parks shown, a failed reply shows the no-network view; with
							// parks already shown it only shows a toast.
							xlist.setVisibility(View.GONE);
							rlyNoParking.setVisibility(View.GONE);
							rlyParkingNoNet.setVisibility(View.VISIBLE);
						}
						//如果之前有数据
						else
						{
							showToast("网络请求失败!");
						}
					}
	            }
	        	//endregion
	        }
	        else if(data.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS_BY_USER"))
	        {
	            // User-started park search reply; listtype 2 recenters the map when exactly one
	            // park comes back.
	            progressDialog.hide();
	            ResultInfo result = (ResultInfo) data.getSerializableExtra("result");
	            if (result != null)
	            {
	                if (result.isSuccess())
	                {
	                    List<Park> list = (List<Park>) result.getData().get("list");
	                    if (list != null)
	                    {
	                        buildParkMarkers(list,2);

	                        // 形成地图标志
	                        if (viewMode == MODE_MAP && parkMarkers != null)
	                        {
	                            removeParkMarkers();
	                            addParkMarkers();

	                            // Parks are replaced in the returned order and not sorted, and
	                            // only in map mode.
	                            parks.clear();
	                            parks.addAll(list);
	                            parkFlowAdapter.notifyDataSetChanged();
	                            nearParkAdapter.notifyDataSetChanged();
	                        }
	                    }
	                }
	            }
	        }
	        else if(data.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS"))
	        {
	            progressDialog.hide();
	            // After the indoor map download, the space's position is requested for the space
	            // chosen in onUserClick action 4.
	            if(mapDownloadSpace != null)
	            {
	                presenter.requestParkingSpaceInfo(mapDownloadSpace.getParkID(), mapDownloadSpace.getParkingSpaceCode());
	            }
	        }
	        else if(data.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL"))
	        {
	            // A failed map check is reported only while MapActivity is on top.
	            if(PelraraApplication.isTopActivity(activity, MapActivity.class.getName()))
	            {
	                progressDialog.hide();
	                showToast("场内地图查询失败");
	            }
	        }
		}
    }

    @Override
    public void handleRereshView() {
    }
    /**
     * Compare distance
     *
     */
    public class DistanceComparator implements Comparator<Object>
    {
        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            // Orders parks by distance from the user's stored location, not from the map center,
            // nearest first; only Park objects can be compared.
            Park p1 = (Park) object1; // 强制转换
            Park p2 = (Park) object2;
            // getDistanceFromXtoY takes latitude and longitude of the park followed by those of
            // the user.
            return Double.compare(NearParkAdapter.getDistanceFromXtoY(p1.getCoordinateY(), p1.getCoordinateX(),UserConfig.getLatitude(), UserConfig.getLongitude()),
                    NearParkAdapter.getDistanceFromXtoY(p2.getCoordinateY(), p2.getCoordinateX(), UserConfig.getLatitude(), UserConfig.getLongitude()));


        }
    }
    //显示出入口图标
    private void showEntranceMarkers(List<Park> p)
    {
        // Rebuilds entrance markers from all parks; an empty or null list leaves the current ones
        // in place.
        if(p != null && p.size() >= 1)
        {
            removeEntranceMarkers();
            entranceOverlayOptions.clear();
            for(int i = 0; i < p.size(); i++)
            {
                buildEntranceOptions(p.get(i), false);
            }
            addEntranceMarkers();
        }
    }
    //构建出入口属性
    private void buildEntranceOptions(Park p,boolean add)
    {
        // Entrances are built only at exactly maxZoom and only for parks with a non-empty entrance
        // string.
        if(baiduMap.getMapStatus().zoom == maxZoom && p.getCoordinateEntrance() != null && !"".equalsIgnoreCase(p.getCoordinateEntrance()))
        {
            // The entrance string is entries separated by ";", each "longitude,latitude,type"; for
            // example "1.0,2.0,2;3.0,4.0" yields one marker at index 0 with the type 2 icon and
            // skips the short second entry.
            String[] arr = p.getCoordinateEntrance().split(";");

            for(int i = 0; i < arr.length;i++)
            {
                String[] entrancePoint = arr[i].split(",");
                // Entries with fewer than three fields are skipped but still count toward the
                // index i.
                if(entrancePoint.length >= 3)
                {
                    LatLng ep = new LatLng(ParseUtil.parseDouble(entrancePoint[1], 0), ParseUtil.parseDouble(entrancePoint[0], 0));
                    MarkerOptions parkOverlayOption = new MarkerOptions().position(ep).zIndex(5);

                    // Type 1, 2 or 3 picks an icon, an unparsable type counts as 1, and any other
                    // value leaves the marker without an icon.
                    if(ParseUtil.parseInt(entrancePoint[2], 1) == 1)
                    {
                        parkOverlayOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.entrance1));
                    }
                    else if(ParseUtil.parseInt(entrancePoint[2], 1) == 2)
                    {
                        parkOverlayOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.entrance2));
                    }
                    else if(ParseUtil.parseInt(entrancePoint[2], 1) == 3)
                    {
                        parkOverlayOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.entrance3));
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("park", p);
                    // The entry's position in the split array is stored so navigation can index
                    // the same array later.
                    bundle.putInt("entranceIndex", i);
                    parkOverlayOption.extraInfo(bundle);

                    entranceOverlayOptions.add(parkOverlayOption);
                }
            }

            // add is true only for callers that want the markers drawn right away;
            // showEntranceMarkers draws them all at once.
            if(add)
            {
                addEntranceMarkers();
            }
        }
    }
    private void addParkMarkers()
    {
        for(int i = 0; i < parkOverlayOptions.size(); i++)
        {
            // Appends to parkMarkers, so callers run removeParkMarkers first or markers would be
            // drawn twice.
            com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) baiduMap.addOverlay(parkOverlayOptions.get(i));
            parkMarkers.add(marker);
        }
    }
    private void removeParkMarkers()
    {
        for(int i = 0; i < parkMarkers.size();i++)
        {
            parkMarkers.get(i).remove();
        }
        // Clears the list after removing each marker from the map, keeping parkMarkers equal to
        // what is drawn.
        parkMarkers.clear();
    }
    private void addEntranceMarkers()
    {
        for(int i = 0; i < entranceOverlayOptions.size(); i++)
        {
            com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker)baiduMap.addOverlay(entranceOverlayOptions.get(i));
            entranceMarkers.add(marker);
        }
    }

    private void removeEntranceMarkers()
    {
        // Removes entrance markers and empties the list; it is a no-op when none are drawn.
        if(entranceMarkers != null && entranceMarkers.size() >= 1)
        {
            for(int i = 0; i < entranceMarkers.size();i++)
            {
                entranceMarkers.get(i).remove();
            }
            entranceMarkers.clear();
        }
    }
    /**
     * Handles card and row buttons by action: 2 navigates to a park, 3 shows a park on the map, 4
     * opens a space's indoor map, 5 shows a space's park on the map, and 6 requests park details;
     * the view's tag holds the Park or space.
     */
    @Override
    public void onUserClick(View v, int action) {
        if(v.getTag()!=null){
            //停车场操作
            if(action==2 || action==3)
            {
                Park curPark = (Park)v.getTag();
                if(action==2)
                {
                    //查看路径
                    String coordinateEntrance = curPark.getCoordinateEntrance();
                    // Navigation target: the park itself when there are no entrances, the chosen
                    // entrance when one was tapped, otherwise the entrance nearest the user.
                    if(coordinateEntrance != null && !"".equalsIgnoreCase(coordinateEntrance))
                    {
                        String[] arr = coordinateEntrance.split(";");
                        // A string made only of separators, such as ";", splits to an empty array.
                        if(arr.length < 1)
                        {
                            PelraraApplication.startNavigation(curPark.getCoordinateX(), curPark.getCoordinateY(), activity);
                        }
                        else
                        {
                        	//存在入口，并且已选中某个入口，则导航至该入口
                            if(curPark.getEntranceIndex() > -1)
                            {
                                // The index comes from a tapped entrance marker and refers to the
                                // same split array.
                                String[] point = arr[curPark.getEntranceIndex()].split(",");
                                if(point.length < 3)
                                {
                                    PelraraApplication.startNavigation(curPark.getCoordinateX(), curPark.getCoordinateY(), activity);
                                }
                                else
                                {
                                    // Navigation takes longitude first, then latitude, matching
                                    // the entry's field order.
                                    PelraraApplication.startNavigation(ParseUtil.parseDouble(point[0], 0), ParseUtil.parseDouble(point[1], 0), activity);
                                }
                            }
                            else
                            {
                                // Starts from index 0 and a distance of 100000, so only a closer
                                // valid entry replaces it; when none does, entry 0 is used and, if
                                // invalid, the park itself.
                                int entranceIndex = 0;
                                double dis = 100000;
                                for(int i = 0; i < arr.length;i++)
                                {
                                    String[] point = arr[i].split(",");
                                    if(point.length < 3)
                                    {
                                        continue;
                                    }
                                    else
                                    {
                                        if(dis > NearParkAdapter.getDistanceFromXtoY(UserConfig.getLatitude(), UserConfig.getLongitude(), ParseUtil.parseDouble(point[1],0), ParseUtil.parseDouble(point[0],0)))
                                        {
                                            dis = NearParkAdapter.getDistanceFromXtoY(UserConfig.getLatitude(), UserConfig.getLongitude(), ParseUtil.parseDouble(point[1],0), ParseUtil.parseDouble(point[0],0));
                                            entranceIndex = i;
                                        }
                                    }
                                }

                                String[] point = arr[entranceIndex].split(",");
                                if(point.length < 3)
                                {
                                    PelraraApplication.startNavigation(curPark.getCoordinateX(), curPark.getCoordinateY(), activity);
                                }
                                else
                                {
                                    PelraraApplication.startNavigation(ParseUtil.parseDouble(point[0], 0), ParseUtil.parseDouble(point[1], 0), activity);
                                }
                            }
                        }
                    }
                    else
                    {
                        PelraraApplication.startNavigation(curPark.getCoordinateX(), curPark.getCoordinateY(), activity);
                    }
                }
                else if(action==3)
                {
                	 // Switches to the map layout, selects the park in the card strip, then zooms
                	 // to maxZoom on it; animatingToPark stops that move from triggering a new
                	 // search.
                	 lly_park_listMode.setVisibility(View.GONE);
         			 fly_park_mapMode.setVisibility(View.VISIBLE);
	                 viewMode = MODE_MAP;
		             backScanMode();//关闭搜索
		        	 rlMapSearchKeyWord.setVisibility(View.VISIBLE);
		        	 llMapSearchMode.setVisibility(View.GONE);
		        	 searchMode = MODE_MAP;


		            //地图模式
	                LatLng pointNear = new LatLng(curPark.getCoordinateY(), curPark.getCoordinateX());
	                lly_gallery.setVisibility(View.VISIBLE);
	                //默认选中点击的停车场进行操作
	                selectPark(curPark);
	                animatingToPark = true;
	                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(pointNear, maxZoom));
                }
            }
            else if(action==4 || action == 5)
            {
            	// Action 5 finds the space's park in parks by park id; the loop does not stop at
            	// the first match, so the last match is the one shown, and nothing happens if none
            	// matches.
            	RentableParkingSpace curSpace = (RentableParkingSpace)v.getTag();
            	if(action == 5)
            	{
            		//地图模式
                    if(parks != null && curSpace != null)
                    {
                        for(int p = 0; p < parks.size(); p++)
                        {
                            //在当前停车场数据结果中找到点击的这个停车场
                            if(curSpace.getParkID() == parks.get(p).getParkID())
                            {
                                Park curPark = parks.get(p);

                                lly_park_listMode.setVisibility(View.GONE);
            					fly_park_mapMode.setVisibility(View.VISIBLE);
                				viewMode = MODE_MAP;
                	            backScanMode();//关闭搜索
                	        	rlMapSearchKeyWord.setVisibility(View.VISIBLE);
                	        	llMapSearchMode.setVisibility(View.GONE);
                	        	searchMode = MODE_MAP;

                	            //地图模式
                                LatLng pointNear = new LatLng(curPark.getCoordinateY(), curPark.getCoordinateX());
                                lly_gallery.setVisibility(View.VISIBLE);
                                //默认选中点击的停车场进行操作
                                selectPark(curPark);
                                animatingToPark = true;
                                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(pointNear, maxZoom));
                            }
                        }
                    }
            	}
            	else if(action == 4)
            	{
            		// Remembered so the MAP_DOWNLOAD_SUCCESS broadcast can request this space's
            		// position.
            		this.mapDownloadSpace = curSpace;

                    // Bit 3 of the space's app state decides whether an indoor map check is
                    // started or a toast is shown.
                    if(BitUtils.getBit(curSpace.getAppState(), 3) == 1)
                    {
                        FindCarHelper.setParkId(curSpace.getParkID() + "");
                        FindCarHelper.requestMapVersion(activity,FindCarHelper.getParkId());
                        progressDialog.show("场内地图查询中");
                    }
                    else
                    {
                        showToast(getString(R.string.space_no_map));
                    }
            	}
            }
            else if(action == 6)
            {
                 Park curPark = (Park)v.getTag();
                 // The presenter requests the park's details.
                 presenter.requestParkDetail(curPark);
            }
        }
    }

    //更新界面展示
    private void updateShowTypeViews()
    {
    	// Shows xlist for showType 0 or listView for 1 and tells the card adapter which counts to
    	// show.
    	parkFlowAdapter.setShowType(showType);
        if(showType == 0)
        {
            xlist.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else if(showType == 1)
        {
            xlist.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between parks (0) and rentable spaces (1), resets the filter, loads page 1 for
     * spaces, and always re-runs the park search with the current keyword so markers match the new
     * type.
     */
    public void changeShowType(int type)
    {

		// The host activity's simple class name is passed to NetUtil.addToQueue first.
		NetUtil.addToQueue(activity.getClass().getSimpleName());
        this.showType = type;
        parkFlowAdapter.setShowType(type);
        resetRentFilter();

        if(showType == 0)
        {
            xlist.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tv_select_button.setVisibility(View.GONE);
        }
        else if(showType == 1)
        {
            xlist.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            loadParkPage(0, 0);
            tv_select_button.setVisibility(View.VISIBLE);
        }

        searchParks(searchKeyword);
    }
    //region 网络请求实现方法
    @Override
    public boolean netRequestStart(int id)
    {
        // Returns false for id 1 when no space was chosen or MapActivity is not on top; every
        // other id returns true.
        boolean result = true;
        if(id == 1)
        {
            if(mapDownloadSpace == null || !PelraraApplication.isTopActivity(activity, MapActivity.class.getName()))
            {
                result = false;
            }
            else
            {
                progressDialog.show("查询中");
            }

        }
        else if(id == 2)
        {
            // An area search (id 2) hides the card strip.
            if(lly_gallery.getVisibility() == View.VISIBLE)
            {
                lly_gallery.setVisibility(View.GONE);
            }
        }
        else if(id == 3)
        {
            progressDialog.show("搜索中");
        }
        else if(id==5)
        {
        	progressDialog.show("请求中");
        }
        return result;
    }

    /**
     * Handles replies by id: 1 space position, 2 park search, 3 and 4 space pages, 5 favorite
     * toggle.
     */
    @Override
    public void netRequestSuccess(int id, ResultInfo info)
    {
        if(id == 1)
        {
            progressDialog.hide();
            if(info != null && info.isSuccess())
            {
                if(info.getData().containsKey("parkingSpacePoint"))
                {
                    ParkingSpacePoint spacePoint = (ParkingSpacePoint)info.getData().get("parkingSpacePoint");
                    // The feature point is split on "-" and used only with exactly three parts;
                    // parts 1 and 2 become the point's integer coordinates, 0 when unparsable, so
                    // "a-120-45" gives 120 and 45.
                    String[] arr = spacePoint.getFeaturePoint().split("-");
                    if(arr != null && arr.length == 3)
                    {
                        Point point = new Point(ParseUtil.parseInt(arr[1], 0),
                                ParseUtil.parseInt(arr[2], 0), spacePoint.getFloor(),spacePoint.getName());
                        Intent intent = new Intent(activity,ParkMapActivity.class);
                        // showType is sent as the string "7", together with the start point and
                        // park id.
                        intent.putExtra("showType", "7");
                        intent.putExtra("startPoint", point);
                        intent.putExtra("parkID", mapDownloadSpace.getParkID() + "");
                        activity.startActivity(intent);
                    }
                }
            }
            else
            {
                // Shows the server message when it is non-empty, otherwise a default failure text.
                showToast(info != null && info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())
                        ? info.getMessage():"车位位置获取失败");
            }
        }
        else if(id == 2)
        {
            xlist.setRefreshTime(new Date());
            // In list mode parks are replaced and sorted, empty-state views set for showType 0,
            // and markers rebuilt from the whole list.
            if(viewMode == 0)
            {
                if (info != null && info.isSuccess())
                {
                    List<Park> list = (List<Park>) info.getData().get("list");
                    parks.clear();
                    if (list.size() > 0)
                    {
                        parks.addAll(list);
                    }

                    Collections.sort(parks, new DistanceComparator());


                    //展示类型为停车场
            		if(showType == 0)
            		{
    					if(parks.size() > 0)
    					{
    						xlist.setVisibility(View.VISIBLE);
    						rlyNoParking.setVisibility(View.GONE);
    						rlyParkingNoNet.setVisibility(View.GONE);
    					}
    					else
    					{
    						xlist.setVisibility(View.GONE);
    						rlyNoParking.setVisibility(View.VISIBLE);
    						tv_no_data.setText("您附近暂时没有停车场哦");
    						rlyParkingNoNet.setVisibility(View.GONE);
    					}
            		}

                    buildParkMarkers(parks,1);

                    // 更新停车场标签
                    if (parkMarkers != null){
                        removeParkMarkers();
                        addParkMarkers();
                    }

                    parkFlowAdapter.notifyDataSetChanged();
                    nearParkAdapter.notifyDataSetChanged();
                }
                else
                {
                	//展示类型为停车场
					if(showType == 0)
					{
						//展示网络错误界面
						if(parks.size() == 0)
						{
							xlist.setVisibility(View.GONE);
							rlyNoParking.setVisibility(View.GONE);
							rlyParkingNoNet.setVisibility(View.VISIBLE);
						}
						//如果之前有数据
						else
						{
							showToast("网络请求失败!");
						}
					}
                }
            }
            else if(viewMode==MODE_MAP)
            {
            	 // In map mode parks are cleared first, then refilled, sorted and redrawn from a
            	 // non-null list.
            	 if (info != null && info.isSuccess())
  	            {
  	                List<Park> list = (List<Park>) info.getData().get("list");

  	                parks.clear();

  	                if (list != null)
  	                {
  	                    buildParkMarkers(list,1);

  	                    // 展示地图模式--拿到附近停车场更新标签
  	                    if (viewMode == MODE_MAP && parkMarkers != null)
  	                    {
  	                        removeParkMarkers();
  	                        addParkMarkers();
  	                        parks.addAll(list);
  	                        Collections.sort(parks, new DistanceComparator());
  	                        parkFlowAdapter.notifyDataSetChanged();
  	                        nearParkAdapter.notifyDataSetChanged();
  	                    }
  	                    // 停车场覆盖物列表不存在时
  	                    else if (viewMode == MODE_MAP)
  	                    {
  	                        addParkMarkers();
  	                        parks.addAll(list);
  	                        Collections.sort(parks, new DistanceComparator());
  	                        parkFlowAdapter.notifyDataSetChanged();
  	                        nearParkAdapter.notifyDataSetChanged();

  	                    }
  	                }
  	                else
  	                {
  	                	parkFlowAdapter.notifyDataSetChanged();
  	                    nearParkAdapter.notifyDataSetChanged();
  	                }
  	            }
            }
            // The refresh header and footer are stopped for id 2 in both layouts.
            xlist.stopRefresh();
            xlist.stopLoadMore();
        }
        else if(id == 3 || id == 4)
        {
            progressDialog.hide();
            listView.setRefreshTime(new Date());
            if(info != null && info.isSuccess())
            {
                if(info.getData().containsKey("rentableParkingSpaceList"))
                {
                    List<RentableParkingSpace> list = (List<RentableParkingSpace>) info.getData().get("rentableParkingSpaceList");

                    // Page 1 (id 3) replaces the list; later pages (id 4) append.
                    if(id == 3)
                    {
                        parkingSpaces.clear();
                    }

                    // A short page ends paging: 10 items keeps both gestures on, 7 turns both off.
                    if(list.size() < PAGE_SIZE)
                    {
                        listView.setPullLoadEnable(false);
                        listView.setPullRefreshEnable(false);
                    }
                    else
                    {
                        listView.setPullLoadEnable(true);
                        listView.setPullRefreshEnable(true);
                    }

                    parkingSpaces.addAll(list);

                    parkingSpaceAdapter.notifyDataSetChanged();

                    if (parkingSpaces.size() > 0)
                    {
                        listView.setVisibility(View.VISIBLE);
                        rlyNoParking.setVisibility(View.GONE);
                        rlyParkingNoNet.setVisibility(View.GONE);
                    }
                    else
                    {
                        listView.setVisibility(View.GONE);
                        rlyNoParking.setVisibility(View.VISIBLE);
                        // The empty text follows rentType: -1, 0, or anything else.
                        if(rentType == -1)
                        {
                            tv_no_data.setText("您附近暂时没有可租的车位哦");
                        }
                        else if(rentType == 0)
                        {
                            tv_no_data.setText("您附近暂时没有可租的单次车位哦");
                        }
                        else
                        {
                            tv_no_data.setText("您附近暂时没有可租的长租车位哦");
                        }
                        rlyParkingNoNet.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                // On failure the no-network view appears only when nothing is shown yet; otherwise
                // a toast.
                if (parkingSpaces.size() == 0)
                {
                    listView.setVisibility(View.GONE);
                    rlyNoParking.setVisibility(View.GONE);
                    rlyParkingNoNet.setVisibility(View.VISIBLE);
                }
                else
                {
                    showToast("网络请求失败!");
                }
            }
            listView.stopRefresh();
            listView.stopLoadMore();
        }
        else if(id==5)
        {
        	// Favorite toggle reply, handled like the favorite broadcast in handleFragment.
        	progressDialog.hide();
	        if (info != null && info.isSuccess())
	        {
	            if(selectedPark != null)
	            {
	                if(info.getData().containsKey("parkID"))
	                {
	                    if(info.getData().get("parkID").toString().equals(Integer.toString(selectedPark.getParkID())))
	                    {
	                        if(selectedPark.getIsFav()==1)
	                        {
	                        	MsgStorage.removeServiceItemByParkId(selectedPark.getParkID());
	                            showToast("取消关注成功!");
	                            Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS");
	                            activity.sendBroadcast(intent);
	                            selectedPark.setIsFav(0);
	                        }
	                        else
	                        {
	                        	ParkInfoBO parkInfo = new ParkInfoBO();
	                        	parkInfo.setParkID(selectedPark.getParkID());
	                        	parkInfo.setParkName(selectedPark.getParkName());
	                        	parkInfo.setType(6);
	                        	parkInfo.setMsgTime(new Date());
	                        	parkInfo.setMsgTitle(selectedPark.getParkName());
	                        	parkInfo.setMsg("尊敬的用户您好，欢迎关注【" + selectedPark.getParkName() + "】停车场");
	                        	selectedPark.setIsFav(1);
	                        	MsgDispatcher.dispatchParkInfo(parkInfo);
	                        }
	                    }
	                }
	                else if(info.getData().containsKey("outParkUID") && info.getData().get("outParkUID").equals(selectedPark.getUid()))
	                {
	                    if(selectedPark.getIsFav()==1)
	                    {
	                        showToast("取消关注成功!");
	                        Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS");
	                        activity.sendBroadcast(intent);
	                        selectedPark.setIsFav(0);
	                    }
	                    else
	                    {
	                    	ParkInfoBO parkInfo = new ParkInfoBO();
	                    	parkInfo.setDataType(1);
	                    	parkInfo.setParkUID(selectedPark.getUid());
	                    	parkInfo.setParkID(selectedPark.getParkID());
	                    	parkInfo.setParkName(selectedPark.getParkName());
	                    	parkInfo.setType(6);
	                    	parkInfo.setMsgTime(new Date());
	                    	parkInfo.setMsgTitle(selectedPark.getParkName());
	                    	parkInfo.setMsg("尊敬的用户您好，欢迎关注【" + selectedPark.getParkName() + "】停车场");
	                    	selectedPark.setIsFav(1);
	                        MsgDispatcher.dispatchParkInfo(parkInfo);
	                    }

	                }

	            }
	        }
	        else
	        {
	        	if(selectedPark != null){
	        		if(selectedPark.getIsFav()==1)
	                {
	                    showToast("取消关注失败!");
	                }
	                else
	                {
	                    showToast("关注失败!");
	                }
	        	}
	        }
	        parkFlowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void netRequestError(int id, String errorInfo) {
        // Transport errors: ids 2 and 3 show the no-network view even if data is already shown,
        // and ids 1 and 5 only hide the dialog, with a failure toast for 5.
        if(id == 1)
        {
            progressDialog.hide();
        }
        else if(id == 2)
        {
            progressDialog.hide();

            xlist.setVisibility(View.GONE);
            rlyNoParking.setVisibility(View.GONE);
            rlyParkingNoNet.setVisibility(View.VISIBLE);

            xlist.stopRefresh();
            xlist.stopLoadMore();
        }
        else if(id == 3)
        {
            progressDialog.hide();

            listView.setVisibility(View.GONE);
            rlyNoParking.setVisibility(View.GONE);
            rlyParkingNoNet.setVisibility(View.VISIBLE);

            listView.stopRefresh();
            listView.stopLoadMore();
        }
        else if(id==5)
        {
            progressDialog.hide();
            if(selectedPark != null){
	    		if(selectedPark.getIsFav()==1)
	            {
	                showToast("取消关注失败!");
	            }
	            else
	            {
	                showToast("关注失败!");
	            }
	    	}
        }
    }

    @Override
    public void netCheckError(int id)
    {
        // Same handling as netRequestError, except id 5 shows no toast.
        if(id == 1)
        {
            progressDialog.hide();
        }
        else if(id == 2)
        {
            progressDialog.hide();

            xlist.setVisibility(View.GONE);
            rlyNoParking.setVisibility(View.GONE);
            rlyParkingNoNet.setVisibility(View.VISIBLE);

            xlist.stopRefresh();
            xlist.stopLoadMore();
        }
        else if(id == 3)
        {
            progressDialog.hide();

            listView.setVisibility(View.GONE);
            rlyNoParking.setVisibility(View.GONE);
            rlyParkingNoNet.setVisibility(View.VISIBLE);

            listView.stopRefresh();
            listView.stopLoadMore();
        }
        else if(id==5)
        {
            progressDialog.hide();
        }
    }
    //endregion

    /**
     * 搜索停车场
     */
    public void searchParks(String key)
    {
        // A null keyword becomes an empty one.
        if(key == null)
        {
            key = "";
        }

        // Searches around the center of the visible map bounds; the reply arrives through a
        // callback.
        LatLng centerPoint = baiduMap.getMapStatus().bound.getCenter();
        this.presenter.searchParksAt(key,centerPoint.longitude,centerPoint.latitude);
    }

    public void searchParksOnBack(String key)
    {
        if(key == null)
        {
            key = "";
        }
    	LatLng centerPoint ;
    	// Same center order as initMap without the park argument: x and y arguments, then the
    	// cached center, then the fixed point.
    	if (arguments.getDouble(KEY_Y) > 0 && arguments.getDouble(KEY_X) > 0)
        {
    		centerPoint = new LatLng(arguments.getDouble(KEY_Y), arguments.getDouble(KEY_X));
        } else
        {
            double lat = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LAT", "-1"), -1);
            double lon = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LON", "-1"), -1);
            if (lat > 0 && lon > 0)
            {
            	centerPoint = new LatLng(lat, lon);
            } else {
            	centerPoint = new LatLng(39.945, 116.404);
            }
        }

        this.presenter.searchParksAt(key,centerPoint.longitude,centerPoint.latitude);
    }

    /**
     * 以地图中心分页加载可租车位，size为已加载的数量
     */
    private void loadParkPage(int skip,int size)
    {
        // Pages around the visible map center; size is the number already loaded and PAGE_SIZE the
        // page length, with the current rentType.
        LatLng centerPoint = baiduMap.getMapStatus().bound.getCenter();
        this.presenter.loadParkPageAt(PAGE_SIZE,size,rentType,centerPoint.longitude,centerPoint.latitude);
    }

    /**
     * 以传入或缓存的中心点分页加载可租车位，size为已加载的数量
     */
    private void loadParkPageOnBack(int skip,int size)
    {
        // Same paging, centered on the argument or cached point instead of the live map center.
        LatLng centerPoint ;
        if (arguments.getDouble(KEY_Y) > 0 && arguments.getDouble(KEY_X) > 0)
        {
            centerPoint = new LatLng(arguments.getDouble(KEY_Y), arguments.getDouble(KEY_X));
        } else
        {
            double lat = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LAT", "-1"), -1);
            double lon = ParseUtil.parseDouble(PrefsHelper.getStringPref("SP_CACHE", "MAP_CENTER_LON", "-1"), -1);
            if (lat > 0 && lon > 0)
            {
                centerPoint = new LatLng(lat, lon);
            } else {
                centerPoint = new LatLng(39.945, 116.404);
            }
        }
        this.presenter.loadParkPageAt(PAGE_SIZE,size,rentType,centerPoint.longitude,centerPoint.latitude);
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

}
