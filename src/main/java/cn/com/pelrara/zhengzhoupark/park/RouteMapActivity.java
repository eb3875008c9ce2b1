/*
 * Shows a driving route on a Baidu map and lets the user step through it or hand it to Baidu
 * navigation. onCreate builds the map, reads the launching intent, then creates the route search.
 * For a drive, the route arrives as JSON in the intent and is drawn at once. For a park or POI,
 * the destination becomes endNode, LocationService is started, and a location broadcast received
 * between onResume and onPause supplies the start for a driving search whose result is drawn the
 * same way. Once drawn, routeLine and currentStepIndex are shared by the step buttons, POI taps
 * and the navigation button.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划
 */
public class RouteMapActivity extends BaseActivity implements BaiduMap.OnMapClickListener{

	private static final String TAG = RouteMapActivity.class.getSimpleName();
	private View stepDetail;
	private TextView stepContent;
	private LinearLayout mapContainer;
	/**
	 * endNode is set from the intent; startNode is set from the first usable location broadcast.
	 */
	private PlanNode startNode, endNode;
	private LinearLayout navigationButton;
	private BroadcastReceiver locationReceiver = null;
	private ImageView preButton = null;
	private ImageView nextButton = null;
	/**
	 * Step cursor over routeLine.getAllStep(): -2 until a route is drawn, -1 for the start point,
	 * 0 to n-1 for a step, and n for the terminal. For example, with 3 steps, next moves -1 to 0,
	 * 1 and 2, pre from -1 wraps to 3, and next from 3 returns to -1.
	 */
	private int currentStepIndex = -2;
	/**
	 * First route line of the drawn result; while it is null, step browsing, POI taps and
	 * navigation do nothing beyond a toast.
	 */
	private RouteLine routeLine = null;
	/**
	 * True from the moment a destination is known until one driving search has been issued, so
	 * later location broadcasts do not start repeated searches.
	 */
	private boolean awaitingLocation = false;
	public static final int SEARCH_DRIVING = 0;// 寻找去某个路段
	public static final int SEARCH_PARK = 1;// 去某个停车场
	public static final int SEARCH_POI = 2;// 到具体某一点
	/**
	 * Chosen from the intent extra "searchType", falling back to SEARCH_DRIVING when the key is
	 * absent; it decides both how the intent is read and whether location broadcasts are acted on.
	 */
	private int searchType = SEARCH_DRIVING;
	private OverlayManager routeOverlay = null;
	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	private RoutePlanSearch routeSearch = null;
	/**
	 * Holds at most one marker, the highlighted step entrance, so it can be removed before the
	 * next one is placed.
	 */
	private Marker stepMarker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG, "[onCreate]start");
		// Must run first: it sets the content view that initViews looks up and creates baiduMap,
		// which handleIntentExtras animates.
		setupMapView();
		initViews();
		handleIntentExtras();
		// The search object is created after the intent is handled, but it is used only when a
		// location broadcast arrives, and the receiver is registered later in onResume.
		initRouteSearch();
		Log.d(TAG, "[onCreate]end");
	} 

	private void initViews() {
		stepDetail = findViewById(R.id.step_detail);
		stepContent = (TextView) findViewById(R.id.step_content);
		navigationButton = (LinearLayout) findViewById(R.id.navigation);
		preButton = (ImageView) findViewById(R.id.pre);
		nextButton = (ImageView) findViewById(R.id.next);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nodeClick(v);

			}
		};
		
		// No route exists yet, so "previous" starts disabled and "next" enabled, which matches the
		// state nodeClick sets for index -1.
		preButton.setImageResource(R.drawable.left_unable);
		preButton.setClickable(false);
		preButton.setOnClickListener(clickListener);
		nextButton.setImageResource(R.drawable.right);
		nextButton.setClickable(true);
		nextButton.setOnClickListener(clickListener);
		
		navigationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (routeLine == null) {
					showToast("请选好起点和终点");
					return;
				}
				if (!BaiduNaviManager.isNaviInited()){
					showToast("百度导航初始化失败");
				}else{
					
					// Both route ends are in Baidu's bd09ll coordinates and are converted with the
					// "bd09ll2gcj" mode, because the navigator nodes below are built as GCJ02.
					BDLocation startBdLoc=new BDLocation();
					startBdLoc.setLatitude(routeLine.getStarting().getLocation().latitude);
					startBdLoc.setLongitude(routeLine.getStarting().getLocation().longitude);
					BDLocation gcj_bd_start = LocationClient.getBDLocationInCoorType(startBdLoc,"bd09ll2gcj");
				
					
					BDLocation endtBdLoc=new BDLocation();
					endtBdLoc.setLatitude(routeLine.getTerminal().getLocation().latitude);
					endtBdLoc.setLongitude(routeLine.getTerminal().getLocation().longitude);
					BDLocation gcj_bd_end = LocationClient.getBDLocationInCoorType(endtBdLoc,"bd09ll2gcj");
					BNRoutePlanNode sNode = new BNRoutePlanNode(gcj_bd_start.getLongitude(),gcj_bd_start.getLatitude(),
							"从这里开始", null, BNRoutePlanNode.CoordinateType.GCJ02);
					BNRoutePlanNode eNode = new BNRoutePlanNode(gcj_bd_end.getLongitude(),gcj_bd_end.getLatitude(),
							"到这里结束", null, BNRoutePlanNode.CoordinateType.GCJ02);
					if (sNode != null && eNode != null) {
						List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
						list.add(sNode);
						list.add(eNode);
						// Navigation starts from the drawn route's start and end, not from the
						// current location; the listener receives the start node to pass on to the
						// guide screen.
						BaiduNaviManager.getInstance().launchNavigator(RouteMapActivity.this, list, 1,
								true, new NaviPlanListener(sNode));
					}
				}
			}
		});
		setTitleText("路线规划");
		initBackButton();
	}

	private void setupMapView() {
		setContentView(R.layout.routeplan2);
		mapContainer = (LinearLayout) findViewById(R.id.bmapView);
		mapView= new MapView(this, new BaiduMapOptions().zoomControlsEnabled(false).scaleControlEnabled(false));
		mapContainer.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		baiduMap=mapView.getMap();
		// Fixed starting zoom level; it is replaced by zoomToSpan once a route is drawn.
		MapStatusUpdate initialZoom = MapStatusUpdateFactory.zoomTo(12);
		baiduMap.setMapStatus(initialZoom);
		baiduMap.setOnMapClickListener(this);
	}

	private void moveToIntentTarget() {
		Bundle bundle = getIntent().getExtras();
		searchType = bundle.getInt("searchType");
		switch (searchType) {
		case SEARCH_DRIVING:// 寻找去某个路段
			String driveingRouteResult = bundle
					.getString("drivingRouteResult");
			if (driveingRouteResult != null) {
				DrivingRouteResult result = JsonParser2.fromJson(driveingRouteResult,
						DrivingRouteResult.class);
				if (result != null && result.getRouteLines().get(0).getStarting() != null) {
					baiduMap
							.animateMapStatus(MapStatusUpdateFactory
									.newLatLng(result.getRouteLines().get(0)
											.getStarting().getLocation()));
				}
			}
			break;
		case SEARCH_PARK:// 去某个停车场
			// Park coordinates are mapped with getCoordinateY as latitude and getCoordinateX as
			// longitude.
			Park park = (Park) bundle.getSerializable("park");
			if (park != null) {
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(new LatLng(park
								.getCoordinateY(), park
								.getCoordinateX())));
			}
			return;
		case SEARCH_POI:// 到具体某一点
			break;
		default:
			return;
		}
		String poiInfoString = bundle.getString("poi");
		if (poiInfoString != null) {
			PoiInfo info = JsonParser2.fromJson(poiInfoString,
					PoiInfo.class);
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.newLatLng(info.location));
		}
	}

	private void handleIntentExtras() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing "searchType" key keeps the driving mode.
			searchType = bundle.getInt("searchType", SEARCH_DRIVING);
		}
		switch (searchType) {
		case SEARCH_DRIVING:// 寻找去某个路段
			String driveingRouteResult = bundle
					.getString("drivingRouteResult");
			if (driveingRouteResult != null) {
				DrivingRouteResult result = JsonParser2.fromJson(driveingRouteResult,
						DrivingRouteResult.class);
				// The JSON route is drawn directly; no search or location is needed for this mode.
				showDrivingRoute(result);
				if (result != null && result.getRouteLines().get(0).getStarting() != null) {
					baiduMap
							.animateMapStatus(MapStatusUpdateFactory
									.newLatLng(result.getRouteLines().get(0)
											.getStarting().getLocation()));
				}
			}
			// Breaks rather than returns, so a driving intent that also carries a "poi" extra goes
			// on below and uses it as a search destination.
			break;
		case SEARCH_PARK:// 去某个停车场
			Park park = (Park) bundle.getSerializable("park");
			if (park != null) {
				// The park becomes the search destination; the search itself waits for the
				// location broadcast handled in registerLocationReceiver.
				endNode = PlanNode.withLocation(new LatLng(
						park.getCoordinateY(), park.getCoordinateX()));
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(new LatLng(park
								.getCoordinateY(), park
								.getCoordinateX())));
				awaitingLocation = true;
				Intent intent = new Intent(RouteMapActivity.this,
						LocationService.class);
				startService(intent);
			}
			// Returns so that the "poi" extra is never read for a park.
			return;
		case SEARCH_POI:// 到具体某一点
			break;
		default:
			return;
		}// end of switch
		String poiInfoString = bundle.getString("poi");
		if (poiInfoString != null) {
			PoiInfo info = JsonParser2.fromJson(poiInfoString,
					PoiInfo.class);
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.newLatLng(info.location));
			// Reached for SEARCH_POI, and for SEARCH_DRIVING when a "poi" extra is present: the
			// POI becomes the destination, and a location is requested for the start.
			endNode = PlanNode.withLocation(info.location);
			awaitingLocation = true;
			Intent intent = new Intent(RouteMapActivity.this,
					LocationService.class);
			startService(intent);
		}
	}

	private void showStepMarker(DrivingStep step) {
		if(step!=null){
			// Either branch drops any previous marker and adds a new one at the step's entrance,
			// so only one step is highlighted at a time.
			if (stepMarker != null) {
				stepMarker.remove();
				MarkerOptions markerOptions=new MarkerOptions();
				BitmapDescriptorFactory bitmapDescriptorFactory=new BitmapDescriptorFactory();
				markerOptions.icon(bitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_focuse_mark))
				.draggable(false)
				.position(step.getEntrance().getLocation());
				stepMarker=(Marker)baiduMap.addOverlay(markerOptions);
			} else {
				MarkerOptions markerOptions=new MarkerOptions();
				BitmapDescriptorFactory bitmapDescriptorFactory=new BitmapDescriptorFactory();
				markerOptions.icon(bitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_focuse_mark))
				.draggable(false)
				.position(step.getEntrance().getLocation());
				stepMarker=(Marker)baiduMap.addOverlay(markerOptions);
			}
		}
	}
	private void initRouteSearch() {
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch
				.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

					@Override
					public void onGetWalkingRouteResult(
							WalkingRouteResult walkingRouteResult) {

					}

					@Override
					public void onGetTransitRouteResult(
							TransitRouteResult transitRouteResult) {

					}

					@Override
					public void onGetMassTransitRouteResult(
							MassTransitRouteResult massTransitRouteResult) {

					}

					@Override
					public void onGetDrivingRouteResult(
							DrivingRouteResult drivingRouteResult) {
						// Any error code, or a null result, ends here with a toast; only an
						// error-free result reaches showDrivingRoute.
						if (drivingRouteResult == null
								|| drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
							showToast("抱歉，未找到结果");
						} else if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
							return;
						} else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
							showDrivingRoute(drivingRouteResult);
						}
					}

					@Override
					public void onGetIndoorRouteResult(
							IndoorRouteResult indoorRouteResult) {

					}

					@Override
					public void onGetBikingRouteResult(
							BikingRouteResult bikingRouteResult) {

					}
				});
		// 初始化导航单例
		if (PelraraApplication.getInstance().prepareSdkDir()) {
			PelraraApplication.getInstance().initNavi();
		}
	}

	private void showDrivingRoute(DrivingRouteResult drivingRouteResult) {
		if (this != null) {
			try {
				// Resets the cursor to the start point, which matches the button state set in
				// initViews.
				currentStepIndex = -1;
				routeLine = drivingRouteResult.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
				this.routeOverlay = overlay;
				// The overlay handles marker taps on its own route markers.
				baiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(drivingRouteResult.getRouteLines().get(0));
				overlay.addToMap();
				// Fits the camera to the whole route, overriding the initial zoom and any earlier
				// centring animation.
				overlay.zoomToSpan();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 在路线的各节点之间切换
	 * 
	 * @param view
	 */
	public void nodeClick(View view) {

		if (routeLine != null) {
			// Previous from the start wraps to the terminal (index n) and highlights the last
			// step, whose index is n-1.
			if (preButton.equals(view) && currentStepIndex == -1) {
				currentStepIndex = routeLine.getAllStep().size();
				stepDetail.setVisibility(View.VISIBLE);
				stepContent.setText(R.string.end_tag);
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(routeLine.getTerminal().getLocation()));
				showStepMarker((DrivingStep) routeLine.getAllStep().get(currentStepIndex - 1));
			} else if (preButton.equals(view) && currentStepIndex == 0){
				currentStepIndex--;
				stepDetail.setVisibility(View.VISIBLE);
				stepContent.setText(R.string.begin_tag);
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(routeLine.getStarting().getLocation()));
				showStepMarker((DrivingStep) routeLine.getAllStep().get(0));
			}
			else if (preButton.equals(view) && currentStepIndex > 0) {
				currentStepIndex--;
				Object step =routeLine.getAllStep().get(currentStepIndex);
				if(step instanceof DrivingStep){
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLng(((DrivingStep) step).getEntrance().getLocation()));
					showStepMarker((DrivingStep) routeLine.getAllStep().get(currentStepIndex));
					stepDetail.setVisibility(View.VISIBLE);
					stepContent.setText(((DrivingStep) step).getInstructions());
				}
			}
				
			// These checks test for nextButton, so they never act on the same click as the checks
			// for preButton above. Next from the terminal wraps to the start.
			if (nextButton.equals(view) && currentStepIndex == routeLine.getAllStep().size()) {
				currentStepIndex = -1;
				stepDetail.setVisibility(View.VISIBLE);
				stepContent.setText(R.string.begin_tag);
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(routeLine.getStarting().getLocation()));
				showStepMarker((DrivingStep) routeLine.getAllStep().get(0));
			} else if (nextButton.equals(view)
					&& currentStepIndex ==routeLine.getAllStep().size() - 1) {
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(routeLine.getTerminal().getLocation()));
				showStepMarker((DrivingStep) routeLine.getAllStep().get(currentStepIndex));
				currentStepIndex++;
				stepDetail.setVisibility(View.VISIBLE);
				stepContent.setText(R.string.end_tag);
			} else if (nextButton.equals(view) && currentStepIndex < routeLine.getAllStep().size() - 1) 
			{
				currentStepIndex++;
				Object step =routeLine.getAllStep().get(currentStepIndex);
				if(step instanceof DrivingStep){
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLng(((DrivingStep) step).getEntrance().getLocation()));
					showStepMarker((DrivingStep) routeLine.getAllStep().get(currentStepIndex));
					stepDetail.setVisibility(View.VISIBLE);
					stepContent.setText(((DrivingStep) step).getInstructions());
				}
			}

			// Button states come from the new index: previous is disabled only at the start, and
			// next is disabled only on the last step.
			if (currentStepIndex == -1) {
				preButton.setImageResource(R.drawable.left_unable);
				preButton.setClickable(false);
			} else {
				preButton.setImageResource(R.drawable.left);
				preButton.setClickable(true);
			}
			if (currentStepIndex == routeLine.getAllStep().size() - 1) {
				nextButton.setImageResource(R.drawable.right_unable);
				nextButton.setClickable(false);
			} else {
				nextButton.setImageResource(R.drawable.right);
				nextButton.setClickable(true);
			}
		}
	}

	@Override
	public void goBack(View view) {
		this.finish();
	}

	@Override
	protected void onPause() {
		// Paired with registerLocationReceiver in onResume; broadcasts sent while paused are
		// missed, but awaitingLocation stays set, so a broadcast after resuming still starts the
		// search.
		unregisterLocationReceiver();
		mapView.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		registerLocationReceiver();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		Intent intent = new Intent(RouteMapActivity.this, LocationService.class);
		// The location service is started only for park and POI destinations, and it is stopped
		// together with the map.
		stopService(intent);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}
	
	private void registerLocationReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION");
		this.locationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "onReceive" + intent.getAction());
				if (intent.getAction().equals("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION")) {
					// Ignored unless a destination is still waiting for a start point.
					if (!awaitingLocation)
						return;

					switch (searchType) {
					case SEARCH_PARK:
					case SEARCH_POI:
						try {
							double lat = intent.getDoubleExtra("latitude", -1.0);
							double lng = intent
									.getDoubleExtra("longitude", -1.0);
							// The -1.0 defaults fail this check, so a broadcast without
							// coordinates is skipped and the activity keeps waiting. Only positive
							// latitudes and longitudes are accepted.
							if (lat > 0 && lng > 0) {
								startNode = PlanNode
										.withLocation(new LatLng(lat, lng));
								DrivingRoutePlanOption planOption = new DrivingRoutePlanOption();
								planOption.from(startNode);
								planOption.to(endNode);
								routeSearch.drivingSearch(planOption);
								// Cleared only after the search request is made; the result comes
								// back through onGetDrivingRouteResult.
								awaitingLocation = false;
							}
						} catch (Exception e) {
							Log.e(TAG, e.getLocalizedMessage());
						}
						break;
					default:
						// Driving mode needs no location, so the flag is simply dropped.
						awaitingLocation = false;
						break;
					}

				}
			}
		};
		registerReceiver(locationReceiver, filter);
	}
	
	private void unregisterLocationReceiver() {
		this.unregisterReceiver(locationReceiver);
	}

	/**
	 * Opens BaiduGuideActivity once the navigator has planned its route, passing the start node
	 * under "KEY_PLAN_NODE".
	 */
	public class NaviPlanListener implements BaiduNaviManager.RoutePlanListener {
		private BNRoutePlanNode planNode = null;

		public NaviPlanListener(BNRoutePlanNode node) {
			this.planNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(RouteMapActivity.this, BaiduGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("KEY_PLAN_NODE", planNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {

		}
	}
	
	public void setMapMode(View view){
		// Toggles between satellite and normal map types and swaps the icon of the tapped view to
		// match the new state.
		if(baiduMap.getMapType()==BaiduMap.MAP_TYPE_SATELLITE){
			((ImageView)view).setImageResource(R.drawable.main_icon_satellite_off);
			baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		}else{
			((ImageView)view).setImageResource(R.drawable.main_icon_satellite_on);
			baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		}
	}
	
	public void setTraffic(View view){
		// Toggles the live traffic layer and swaps the tapped view's icon to match.
		if(baiduMap.isTrafficEnabled()){
			((ImageView)view).setImageResource(R.drawable.main_icon_traffic_off);
			baiduMap.setTrafficEnabled(false);
		}else{
			((ImageView)view).setImageResource(R.drawable.main_icon_traffic_on);
			baiduMap.setTrafficEnabled(true);
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		if (routeLine == null) {
			return false;
		}
		// Finds the first step whose entrance equals the tapped POI's position exactly. If none
		// matches, the cursor keeps its previous value.
		for(int i=0;i<routeLine.getAllStep().size();i++){
			if(((DrivingStep) routeLine.getAllStep().get(i)).getEntrance().getLocation().equals(mapPoi.getPosition())){
				currentStepIndex=i;
				break;
			}
		}
		// 当前没有选中任何节点时不做处理
		if (currentStepIndex < 0 || currentStepIndex >= routeLine.getAllStep().size()) {
			return false;
		}
		baiduMap.animateMapStatus(MapStatusUpdateFactory
				.newLatLng(((DrivingStep) routeLine.getAllStep().get(currentStepIndex)).getEntrance().getLocation()));
		showStepMarker((DrivingStep) routeLine.getAllStep().get(currentStepIndex));
		stepDetail.setVisibility(View.VISIBLE);
		this.stepContent.setText(((DrivingStep) routeLine.getAllStep().get(currentStepIndex)).getInstructions());
		// Returns false in every path.
		return false;
	}
}
