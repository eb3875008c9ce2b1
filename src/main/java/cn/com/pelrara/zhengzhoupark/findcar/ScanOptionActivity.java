/*
 * Screen shown for a scanned parking point. It reads the park id, the scanned point and the plate
 * from the intent, and loads the stored find-car record for the current user, park and plate.
 * Whether that record has a car point decides what the main button does: it either saves the
 * scanned point as the parking spot and broadcasts the save, or routes from the scanned point to
 * the stored spot in ParkMapActivity. It then fetches a menu list for the park and inflates the
 * menu, or a single default entry when the list is empty or the request fails. Each menu item
 * opens the map with its own type.
 */
package cn.com.pelrara.zhengzhoupark.findcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.ViewId;
import cn.com.pelrara.mobilepark.confusion.ViewInjector;
import cn.com.pelrara.util.ImageLoader;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.findcar.bo.FindCarInfo;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Menu;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanOptionActivity extends BaseActivity {
    private static final String TAG = ScanOptionActivity.class.getSimpleName();

    @ViewId(id = R.id.rl_close)
    RelativeLayout closeButton;
    @ViewId(id = R.id.tv_find_car)
    TextView findCarText;
    @ViewId(id = R.id.tv_car_location)
    TextView carLocationText;
    @ViewId(id = R.id.img_find_car)
    ImageView findCarImage;
    @ViewId(id = R.id.rl_find_car)
    RelativeLayout findCarLayout;
    @ViewId(id = R.id.ll_menu_content)
    LinearLayout menuContainer;

    String parkId;
    Point point;
    String plate;
    FindCarInfo findCarInfo;

    @Bind(R.id.ll_findcar_menu)
    LinearLayout ll_findcar_menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findcar_scan_option);
        // Both binders must run after setContentView and before initData. The menu callback
        // started by loadMenus writes into ll_findcar_menu, menuContainer and closeButton, and
        // setupActions uses the injected views.
        ButterKnife.bind(this);
        //注射器
        ViewInjector.inject(this);
        initData();
        initViews();
        setupActions();
        initLayout();

    }

    /**
     * The parkID extra must be a numeric string, because Integer.valueOf turns it into the lookup
     * key here and in every later save.
     */
    private void initData() {
        parkId = getIntent().getStringExtra("parkID");
        point = (Point) getIntent().getExtras().getSerializable("point");
        plate = getIntent().getStringExtra("plate");
        if (plate == null) plate = "";
        // Reloads the record saved for this user, park and plate. The empty-string plate default
        // above keeps the key and the plate extras non-null.
        findCarInfo = FindCarHelper.getFindCarInfo(UserConfig.getUserId(), Integer.valueOf(parkId), plate);
        // With no stored record, a fresh one has a null carPoint, so setupActions takes the "mark
        // parking spot" branch.
        if (findCarInfo == null) findCarInfo = new FindCarInfo();
        findCarInfo.parkID = parkId;
        // Menus are requested here, so they can appear while the rest of the screen is set up.
        loadMenus(ParseUtil.parseInt(parkId, 0));
    }

    private void setupActions() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The branch is chosen once per creation. After marking a spot, the button keeps the
        // marking listener until the activity is recreated, and each further tap overwrites
        // carPoint with the same scanned point.
        if (findCarInfo.carPoint == null) {
            findCarImage.setImageResource(R.drawable.btn_scan_location);
            findCarText.setText("标记当前位置（停车位置）");
            findCarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findCarInfo.carPoint = point;
                    FindCarHelper.saveFindCarInfo(findCarInfo, UserConfig.getUserId(), Integer.valueOf(parkId), plate);
                    // Shows the floor, plus "-name" only when the point name is non-empty; for
                    // example, floor "B1" with name "A12" gives "B1-A12", and with an empty name
                    // gives "B1".
                    carLocationText.setText("停车位置：" + findCarInfo.carPoint.floor + (findCarInfo.carPoint.pointName.equals("") ? "" : "-" + findCarInfo.carPoint.pointName));
                    showToast("已记录");
                    // Local broadcast carrying the plate, so receivers in this process can react
                    // to the newly saved parking spot.
                    LocalBroadcastManager.getInstance(ScanOptionActivity.this).sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN_SAVE").putExtra("plate", plate));
                }
            });
        } else {
            findCarImage.setImageResource(R.drawable.btn_scan_findcar);
            findCarText.setText("现在去找车");
            carLocationText.setText("停车位置：" + findCarInfo.carPoint.floor + (findCarInfo.carPoint.pointName.equals("") ? "" : "-" + findCarInfo.carPoint.pointName));
            findCarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findCarInfo.myPoint = point;
                    // Re-reads the stored record rather than trusting the in-memory one. A
                    // matching pointId means the user is standing at the car, so nothing is saved
                    // and no map is opened.
                    FindCarInfo carInfo = FindCarHelper.getFindCarInfo(UserConfig.getUserId(), Integer.valueOf(parkId), plate);
                    if (carInfo != null && carInfo.carPoint != null && carInfo.carPoint.pointId == point.pointId) {
                        showToast("您的爱车就在当前位置");
                    } else {
                        // The current point is saved before the map check, so it persists even
                        // when navigation cannot start.
                        FindCarHelper.saveFindCarInfo(findCarInfo, UserConfig.getUserId(), Integer.valueOf(parkId), plate);
                        if (!FindCarHelper.isMapDownloaded(parkId)) {
                            showToast("地图未下载，请到网络通畅的地方重试");
                        } else {
                            // Passes both ends of the route: the scanned point as start and the
                            // stored car point as end.
                            startActivity(new Intent(ScanOptionActivity.this, ParkMapActivity.class).putExtra("parkID", parkId).putExtra("startPoint", findCarInfo.myPoint).putExtra("endPoint", findCarInfo.carPoint).putExtra("showType", "1"));
                        }
                    }
                }
            });
        }
    }

    private void initViews() {

    }

    private void initLayout() {

    }

    /**
     * Shared by every menu item. It records the scanned point as myPoint and saves the record,
     * then stops with a toast if the park map is not downloaded. Otherwise it opens the map using
     * the Menu stored in the view's tag, passing the menu type as showType and the plate instead
     * of route points.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findCarInfo.myPoint = point;

            FindCarHelper.saveFindCarInfo(findCarInfo, UserConfig.getUserId(), Integer.valueOf(parkId), plate);
            if (!FindCarHelper.isMapDownloaded(parkId)) {
                showToast("地图未下载，请到网络通畅的地方重试");
                return;
            }

            // Tags are set in showMenus to the Menu each item represents.
            if (v.getTag() != null) {
                Menu menu = (Menu) v.getTag();
                if (menu != null) {
                    startActivity(new Intent(ScanOptionActivity.this, ParkMapActivity.class)
                            .putExtra("parkID", parkId).putExtra("plate", plate).putExtra("showType", menu.getType() + ""));
                }
            }
        }
    };

    /**
     * A null list leaves the screen unchanged. Otherwise it reveals the menu bar and close button
     * and rebuilds the items.
     */
    private void showMenus(List<Menu> menus) {
        if (menus != null) {
            ll_findcar_menu.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking duplicate items.
            menuContainer.removeAllViews();
            for (int i = 0; i < menus.size(); i++) {
                Menu menu = menus.get(i);
                View item = LayoutInflater.from(this).inflate(R.layout.findcar_menu_item, null);
                LinearLayout ll_menu_item = (LinearLayout) item.findViewById(R.id.ll_menu_item);
                ImageView iv_menu_item = (ImageView) item.findViewById(R.id.iv_menu_item);
                TextView tv_menu_item = (TextView) item.findViewById(R.id.tv_menu_item);

                ll_menu_item.setTag(menus.get(i));
                ll_menu_item.setOnClickListener(menuClickListener);

                tv_menu_item.setText(menus.get(i).getText());
                //用于定制button的icon而用
                if (menu.getUseType() == 1) {
                    iv_menu_item.setImageResource(menu.getDrawableID());
                } else if (menu.getIcon() != null && !"".equals(menu.getIcon()) && (menu.getIcon().startsWith("http://") || menu.getIcon().startsWith("https://")))
                {
                    // The substring starts at the last "/" and keeps it, so ".../icons/park.png"
                    // yields "/park.png" for the cache path under the park's pic folder.
                    int lastIndexOf = menu.getIcon().lastIndexOf("/");
                    String name = menu.getIcon().substring(lastIndexOf);
                    String tempPath = "/pic/" + parkId + "/" + name;
                    ImageLoader.getInstance().loadImage(iv_menu_item, R.drawable.new_park_img_default, menu.getIcon(), PelraraApplication.getAppDir() + tempPath);
                } else {
                    iv_menu_item.setImageResource(R.drawable.new_park_img_default);
                }
                menuContainer.addView(item);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is paired with onPageEnd in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // The page is ended before super.onPause, mirroring the start after super.onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Sends a GET with parkID to the menu URL. Both a null or empty result and an error end in
     * showMenus with one default entry, so the bar always shows at least one item once a callback
     * runs.
     */
    private void loadMenus(int parkID) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("parkID", parkID + "");
        // The TypeToken makes the response deserialize into Menu objects, which is what the later
        // unchecked cast to List<Menu> relies on.
        Type t = new TypeToken<List<Menu>>() {
        }.getType();
        NetUtil.sendRequestForList(this, NetUtil.METHOD_GET, ApiUrls.getParkingSpacePointMenuUrl(), param, t, new NetUtil.ListCallback() {
            @Override
            public <T> void onList(List<T> list, String originJson) {
                List<Menu> menus = new ArrayList<Menu>();
                // The default entry uses a local drawable (useType 1) and type "0", which the
                // click listener sends on as showType "0".
                if (list == null) {
                    //没有数据显示默认按钮
                    Menu menu = new Menu();
                    menu.setDrawableID(R.drawable.btn_scan_map);
                    menu.setUseType(1);
                    menu.setText("攻城略地，我要一览全貌！");
                    menu.setType("0");
                    menus.add(menu);
                } else if (list.size() > 0) {
                    menus.addAll((List<Menu>) list);
                } else {
                    //没有数据显示默认按钮
                    Menu menu = new Menu();
                    menu.setDrawableID(R.drawable.btn_scan_map);
                    menu.setUseType(1);
                    menu.setText("攻城略地，我要一览全貌！");
                    menu.setType("0");
                    menus.add(menu);
                }
                showMenus(menus);
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String originJson) {
                List<Menu> defaultData = new ArrayList<Menu>();
                Menu menu = new Menu();
                menu.setDrawableID(R.drawable.btn_scan_map);
                menu.setUseType(1);
                menu.setText("攻城略地，我要一览全貌！");
                menu.setType("0");
                defaultData.add(menu);
                // The error path builds the same default entry as the null or empty list cases.
                showMenus(defaultData);
            }
        }, null);
    }

}
