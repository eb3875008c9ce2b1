/*
 * Lets a signed-in user apply for identity authentication for a parking space: the user picks a
 * park and a plate, gets one input row per required field, and the filled values go to the server.
 * onCreate binds views, wires listeners and registers a broadcast receiver. onResume runs
 * initData, which reads the "containAuthInfo" extra to pick one of four modes: it either queries
 * the user's stock cars or takes the park and auth type straight from the intent. Spinner
 * selections, network callbacks and the submit button all meet in shared fields such as
 * selectedCar, selectedPark, parkId, authTypeId, userInfo and parkUserId, and submitApply reads
 * these when it builds its request.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ErrorCallback;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ResultCallback;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppMyCarParkInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppNewMyCarInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppUserAuth;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ParkInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.home.MapActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgDispatcher;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class IdentityAuthActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = IdentityAuthActivity.class.getSimpleName();

    /**
     * Values of the "containAuthInfo" extra read in initData. MODE_DEFAULT queries stock cars and
     * lets the user choose both park and plate. The other three modes take the park from the
     * intent and show it as fixed text; MODE_FROM_AUTH_TYPE fixes the plate as well.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_FROM_PARK = 1;
    private static final int MODE_FROM_AUTH_TYPE = 2;
    private static final int MODE_FROM_AUTH_INFO = 3;

    @Bind(R.id.spn_parks)
    Spinner spnParks;
    @Bind(R.id.lly_parks)
    LinearLayout llyParks;
    @Bind(R.id.spn_plates)
    Spinner spnPlates;
    @Bind(R.id.lly_bindplates)
    LinearLayout llyBindplates;
    @Bind(R.id.lly_authInfo)
    LinearLayout llyAuthInfo;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;

    @Bind(R.id.tv_identify_park)
    TextView tvIdentifyPark;
    @Bind(R.id.tv_identify_plate)
    TextView tvIdentifyPlate;
    @Bind(R.id.ll_no_identify)
    LinearLayout llNoIdentify;
    @Bind(R.id.ll_identify_no_net)
    LinearLayout llIdentifyNoNet;
    @Bind(R.id.sv_content)
    ScrollView svContent;
    /**
     * Both adapters are recreated in initData on every resume. The plate adapter gets a leading
     * prompt entry only when loadPlates fills it, never when buildPlateList does.
     */
    private ArrayAdapter<String> parkAdapter;
    private ArrayAdapter<String> plateAdapter;
    /**
     * Sent with every submit. It stays 0 unless queryParkUserId gets a parkUserID from the server,
     * and a failed reply to that query resets it to 0.
     */
    private int parkUserId = 0;
    /**
     * The park and auth type that submitApply sends. They are set from intent extras in initData,
     * or from spinner selections and the park-auth reply.
     */
    private int parkId;
    private int authTypeId;
    private int mode = MODE_DEFAULT;
    /**
     * Parks offered in the park spinner, sharing indexes with parkAdapter. In MODE_DEFAULT it is
     * rebuilt from the chosen stock car's park info each time a plate is selected.
     */
    private List<Park> parks = new ArrayList<Park>();
    /**
     * Plates behind spnPlates. When buildPlateList fills them, spinner position i is cars[i] and
     * stockCars[i]. When loadPlates fills them, position 0 is a prompt, so position p maps to
     * cars[p - 1].
     */
    private List<AppCar> cars = new ArrayList<AppCar>();
    private AppParkAuthType parkAuthType = null;

    /**
     * Comma-joined "key:value" pairs that collectUserInfo rebuilds just before each submit.
     */
    private String userInfo = "";
    /**
     * Null means no plate is chosen, and submitApply then sends an empty plate string.
     */
    private AppCar selectedCar = null;
    private Park selectedPark = null;
    // 车主列表
    private List<AppUserAuth> userOwners = new ArrayList<AppUserAuth>();

    /**
     * Registered in onCreate and unregistered in onDestroy. Keep that pairing, because
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private BroadcastReceiver authReceiver;
    private LayoutInflater layoutInflater = null;

    /**
     * queryDialog covers lookups, and submitDialog covers the favorite and apply requests;
     * onDestroy dismisses both.
     */
    private CustomProgressDialog queryDialog = null;
    private CustomProgressDialog submitDialog = null;

    /**
     * Server list of the user's cars, each carrying the parks and auth types available for it.
     * loadStockCars replaces it whole only when its reply is non-empty.
     */
    private List<AppNewMyCarInfo> stockCars = new ArrayList<AppNewMyCarInfo>();
    /**
     * Auth type found for the selected plate and park by the park spinner listener. Nothing clears
     * it between selections.
     */
    private AppNewAuthType authType = null;

    /**
     * Order matters here. The no-title feature must be requested before setContentView, and
     * ButterKnife.bind needs the layout in place before initViews touches the bound fields. Data
     * loading waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.identify_auth);
        ButterKnife.bind(this);

        initViews();
        registerAuthReceiver();

    }

    /**
     * Wires the click handlers and both spinner listeners and creates the progress dialogs. It
     * sets no adapters; initData does that on each resume.
     */
    private void initViews()
    {
        setTitleText(getResources().getString(R.string.title_identify));
        initBackButton();
        findViewById(R.id.btn_go_map).setOnClickListener(this);
        findViewById(R.id.ll_identify_no_net).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        spnPlates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // In MODE_DEFAULT the plate list came from buildPlateList without a prompt row, so
                // the position indexes cars and stockCars directly. The chosen car's park info
                // then refills the park spinner; for example, picking position 1 loads
                // stockCars[1].getParkInfo() into parks and parkAdapter.
                if (mode == MODE_DEFAULT)
                {
                    // 根据车牌更新停车场列表
                    selectedCar = cars.get(spnPlates
                            .getSelectedItemPosition());

                    AppNewMyCarInfo carInfo = stockCars.get(position);

                    List<AppMyCarParkInfo> items = carInfo.getParkInfo();
                    if (parks != null)
                    {
                        parks.clear();
                    }
                    if (items != null)
                    {
                        int size = items.size();
                        for (int i = 0; i < size; i++)
                        {
                            // Each park info entry is copied into a Park that holds only the id,
                            // name and favorite flag. The auth lists stay in stockCars, and the
                            // park listener looks them up again.
                            Park park = new Park();
                            park.setParkID(items.get(i).getParkID());
                            park.setParkName(items.get(i).getParkName());
                            park.setIsFav(items.get(i).getIsFav());
                            parks.add(park);
                        }
                    }
                    if (parkAdapter != null)
                    {
                        parkAdapter.clear();
                    }

                    int parkAmount = 0;
                    if (parks != null)
                    {
                        parkAmount = parks.size();
                        // With no parks, the spinner is left with the emptied adapter and no new
                        // selection is made.
                        if (parkAmount > 0)
                        {
                            for (int i = 0; i < parkAmount; i++)
                            {
                                parkAdapter.add(parks.get(i).getParkName());
                            }
                            parkAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                            spnParks.setAdapter(parkAdapter);
                            spnParks.setSelection(0);
                        }
                    }
                }
                else
                {
                    // Outside MODE_DEFAULT the list came from loadPlates with a prompt at position
                    // 0, which clears the car. Any other position shifts down by one; position 2,
                    // for example, maps to cars.get(1).
                    if (position == 0)
                    {
                        selectedCar = null;
                    }
                    else
                    {
                        selectedCar = cars.get(spnPlates
                                .getSelectedItemPosition() - 1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        spnParks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Takes the park at the spinner position, since parks and parkAdapter share
                // indexes. It then scans stockCars for the entry whose plate equals the selected
                // car's plate, ignoring case, and inside that car's park info for this park id.
                // The first auth type in that park's list becomes authType.
                selectedPark = parks.get(spnParks
                        .getSelectedItemPosition());
                parkId = selectedPark.getParkID();

                if (selectedCar != null && stockCars != null)
                {
                    for (int j = 0; j < stockCars.size(); j++)
                    {
                        if (stockCars.get(j).getPlate()
                                .equalsIgnoreCase(selectedCar.getPlateNo())
                                && stockCars.get(j).getParkInfo() != null)
                        {
                            for (int k = 0; k < stockCars.get(j).getParkInfo().size(); k++)
                            {
                                if (parkId == stockCars.get(j)
                                        .getParkInfo().get(k)
                                        .getParkID())
                                {
                                    if (!stockCars.get(j).getParkInfo().get(k)
                                            .getAuthList().isEmpty())
                                    {
                                        authType = stockCars.get(j)
                                                .getParkInfo().get(k)
                                                .getAuthList().get(0);
                                    }
                                    // Stops scanning this car's parks at the first entry with a
                                    // matching id; an empty auth list there leaves authType as it
                                    // was.
                                    break;
                                }
                            }
                        }
                    }
                }

                // Only a found auth type rebuilds the input rows. authTypeId follows it so that
                // submitApply sends the id matching the rows on screen.
                if (authType != null)
                {
                    authTypeId = authType.getAuthTypeID();
                    showAuthInfoFields(authType.getApplyKey());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Used by showAuthInfoFields to inflate one row per auth key.
        layoutInflater = this.getLayoutInflater();

        queryDialog = new CustomProgressDialog(this);
        submitDialog = new CustomProgressDialog(this);
        // Blocking the back key keeps the dialog up until the submit or favorite callbacks hide
        // it.
        submitDialog.setCancelable(false); // 进度条返回键不可用
    }

    /**
     * Fetches the park's space auth list and uses only its first entry. A getNoNeedPlate() of 0
     * shows the plate section and loads plates, any other value hides it, and the entry's apply
     * keys become the input rows. A failed reply clears the rows and shows the server's message,
     * or a fixed text when that message is null or empty.
     */
    private void loadParkAuth(int parkId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("parkID", parkId + "");

        NetUtil.sendGetRequest(IdentityAuthActivity.this, ApiUrls.getParkSpaceAuthInfoUrl(), params,
                new ResultCallback()
                {
                    @Override
                    public void onResult(ResultInfo result)
                    {
                        if (result != null && result.isSuccess())
                        {
                            List<AppParkAuthType> items = (List<AppParkAuthType>)result.getData().get("parkSpaceAuthList");
                            if (items != null && items.size() > 0)
                            {
                                parkAuthType = items.get(0);
                                authTypeId = parkAuthType.getAuthTypeID();
                                if (parkAuthType.getNoNeedPlate() == 0)
                                {
                                    llyBindplates.setVisibility(View.VISIBLE);

                                    loadPlates();
                                }
                                else
                                {
                                    llyBindplates.setVisibility(View.GONE);
                                }
                                if (parkAuthType != null)
                                {
                                    showAuthInfoFields(parkAuthType
                                            .getApplyKey());
                                }
                            }
                        }
                        else if (result != null)
                        {
                            llyAuthInfo.removeAllViews();
                            showToast(result.getMessage() != null && !result.getMessage().isEmpty() ? result.getMessage() : "获取车位身份认证信息失败");
                        }
                        else
                        {
                            llyAuthInfo.removeAllViews();
                            showToast("获取车位身份认证信息失败!");
                        }
                    }
                }, new ErrorCallback()
                {
                    @Override
                    public void onError(String error)
                    {
                        showToast("网络异常");
                    }
                }, new RequestFinishListener()
                {
                    @Override
                    public void onFinish()
                    {
                    }
                });
    }

    /**
     * Runs from onResume, so it reruns on every return to this screen, for example from
     * PlateAddActivity. Each run rebuilds both adapters and reissues the requests for the current
     * mode.
     */
    private void initData()
    {
        parkAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        plateAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        spnParks.setAdapter(parkAdapter);

        // A missing extra falls back to MODE_DEFAULT. A value outside 0 to 3 matches no branch and
        // only leaves the new adapters in place.
        mode = getIntent().getIntExtra("containAuthInfo", MODE_DEFAULT);

        if (mode == MODE_DEFAULT)
        {
            // All three content panels start hidden, and loadStockCars decides from its reply
            // which one to show.
            svContent.setVisibility(View.GONE);
            llIdentifyNoNet.setVisibility(View.GONE);
            llNoIdentify.setVisibility(View.GONE);

            // Without bound cars there is nothing to choose, so the plate spinner gives way to a
            // hint and a dialog offers PlateAddActivity. The early return skips the stock-car
            // query.
            if (UserConfig.getUser().getCars() == null
                    || UserConfig.getUser().getCars().size() < 1)
            {
                spnPlates.setVisibility(View.GONE);
                tvIdentifyPlate.setVisibility(View.VISIBLE);
                tvIdentifyPlate.setTextColor(Color.BLACK);
                tvIdentifyPlate.setText("您还未绑定车牌，请先绑定车牌");

                AlertDialog dialog = new AlertDialog.Builder(this,
                        R.style.AlertDialog)
                        .setTitle("绑定车牌提醒")
                        .setMessage("您还未绑定车牌，请先绑定车牌！")
                        .setPositiveButton(
                                R.string.button_positive,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                            int arg1)
                                    {
                                        Intent intent = new Intent(
                                                IdentityAuthActivity.this,
                                                PlateAddActivity.class);
                                        IdentityAuthActivity.this
                                                .startActivity(intent);
                                    }
                                })
                        .setNegativeButton(R.string.button_negative, null)
                        .create();
                dialog.show();

                return;
            }
            else
            {
                // 查询车辆信息
                loadStockCars();
            }

        }
        else if (mode == MODE_FROM_PARK)
        {
            // This mode expects the intent to carry the Serializable extras "authinfo" (an
            // AppParkAuthType) and "park" (a Park). parkId and authTypeId are taken from the auth
            // object.
            parkAuthType = (AppParkAuthType)getIntent().getExtras().getSerializable("authinfo");
            selectedPark = (Park)getIntent().getExtras().getSerializable("park");

            parkId = parkAuthType.getParkID();
            authTypeId = parkAuthType.getAuthTypeID();

            spnParks.setVisibility(View.GONE);
            tvIdentifyPark.setVisibility(View.VISIBLE);

            tvIdentifyPark.setText(selectedPark.getParkName());
            // A getNoNeedPlate() of 0 fills the plate spinner through loadPlates. Any other value
            // hides the plate section and leaves selectedCar null, so the submit sends an empty
            // plate.
            if (parkAuthType.getNoNeedPlate() == 0)
            {
                loadPlates();
            }
            else
            {
                llyBindplates.setVisibility(View.GONE);
            }
            if (parkAuthType != null)
            {
                showAuthInfoFields(parkAuthType.getApplyKey());
            }
        }
        else if (mode == MODE_FROM_AUTH_TYPE)
        {
            // Park and plate arrive as extras and are shown as fixed text. selectedCar becomes a
            // fresh AppCar holding only the park id and plate, so that submitApply can send the
            // plate. This local authType hides the field of the same name, and a null "authtype"
            // gives authTypeId 0 and no input rows.
            AppNewAuthType authType = (AppNewAuthType)getIntent().getExtras().getSerializable("authtype");
            parkId = getIntent().getExtras().getInt("parkid");
            String plate = getIntent().getExtras().getString("plate");
            String parkName = getIntent().getStringExtra("parkName");
            authTypeId = authType != null ? authType.getAuthTypeID() : 0;

            selectedCar = new AppCar();
            selectedCar.setParkID(parkId);
            selectedCar.setPlateNo(plate);

            spnParks.setVisibility(View.GONE);
            spnPlates.setVisibility(View.GONE);
            tvIdentifyPark.setVisibility(View.VISIBLE);
            tvIdentifyPlate.setVisibility(View.VISIBLE);

            tvIdentifyPark.setText(parkName);
            tvIdentifyPlate.setText(plate);

            if (authType != null)
            {
                showAuthInfoFields(authType.getApplyKey());
            }
        }
        else if (mode == MODE_FROM_AUTH_INFO)
        {
            // Works like MODE_FROM_PARK, but takes the park name from the "parkName" extra. A null
            // "authinfo" leaves the screen with no park text, plate list or input rows.
            parkAuthType = (AppParkAuthType)getIntent().getExtras().getSerializable("authinfo");
            String parkName = getIntent().getStringExtra("parkName");

            if (parkAuthType != null)
            {
                parkId = parkAuthType.getParkID();
                authTypeId = parkAuthType.getAuthTypeID();

                spnParks.setVisibility(View.GONE);
                tvIdentifyPark.setVisibility(View.VISIBLE);

                tvIdentifyPark.setText(parkName);
                if (parkAuthType.getNoNeedPlate() == 0)
                {
                    loadPlates();
                }
                else
                {
                    llyBindplates.setVisibility(View.GONE);
                }
                showAuthInfoFields(parkAuthType.getApplyKey());
            }
        }
    }

    /**
     * Listens for the identify broadcast and appends any "userOwnerList" from a successful
     * ResultInfo to userOwners. Each broadcast appends again, so the list can hold the same owner
     * more than once.
     */
    private void registerAuthReceiver()
    {
        IntentFilter authFilter = new IntentFilter();
        authFilter.addAction("cn.com.pelrara.mobileparkbusiness.BROADCAST_IDENTIFY_MYAUTH");

        authReceiver = new BroadcastReceiver()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.i(TAG, "onReceive" + intent.getAction());
                if (intent.getAction().equals(
                       "cn.com.pelrara.mobileparkbusiness.BROADCAST_IDENTIFY_MYAUTH"))
                {
                    ResultInfo result = (ResultInfo)intent.getSerializableExtra("result");
                    if (result != null && result.isSuccess()
                            && result.getData() != null
                            && result.getData().get("userOwnerList") != null)
                    {
                        ArrayList<AppUserAuth> owners = (ArrayList<AppUserAuth>)result.getData().get("userOwnerList");
                        userOwners.addAll(owners);
                    }
                }
            }
        };

        registerReceiver(authReceiver, authFilter);
    }

    /**
     * Parses applyKey as a JSON array of strings and builds one auth_info_item row per key,
     * tagging each EditText with its key so collectUserInfo can pair key and typed value. For
     * example, ["A","B"] gives two rows labelled A and B. Parsing runs before removeAllViews, so
     * malformed JSON keeps the old rows and only prints the stack trace.
     */
    private void showAuthInfoFields(String applyKey)
    {
        try
        {
            JSONArray array = new JSONArray(applyKey);
            String[] authKeys = new String[array.length()];
            for (int i = 0; i < array.length(); i++)
            {
                authKeys[i] = array.getString(i);
            }

            llyAuthInfo.removeAllViews();
            for (int i = 0; i < authKeys.length; i++)
            {
                // Inflated with a null root, so the attach flag has no effect and the row takes
                // default layout params when addView adds it.
                LinearLayout infoItem = (LinearLayout)layoutInflater.inflate(R.layout.auth_info_item,
                        null, true);

                TextView tvName = (TextView)infoItem
                        .findViewById(R.id.tv_name);
                tvName.setText(authKeys[i]);
                EditText etValue = (EditText)infoItem
                        .findViewById(R.id.etValue);
                etValue.setTag(authKeys[i]);

                llyAuthInfo.addView(infoItem);
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Request code 0 is the one showBindPlateDialog uses to start PlateAddActivity. Plates are
     * reloaded whatever the result code is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 0: // 再次查询车辆信息
                loadPlates();
                break;

            default:
                break;
        }
    }

    /**
     * Either button finishes this activity; the positive one first starts PlateAddActivity with
     * request code 0.
     */
    private void showBindPlateDialog(String message)
    {
        AlertDialog dialog = new AlertDialog.Builder(this,
                R.style.AlertDialog)
                .setTitle("车牌绑定提醒")
                .setMessage(message)
                .setPositiveButton(R.string.button_positive,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                Intent intent = new Intent(
                                        IdentityAuthActivity.this,
                                        PlateAddActivity.class);
                                startActivityForResult(intent, 0);

                                IdentityAuthActivity.this.finish();
                            }
                        })
                .setNegativeButton(R.string.button_negative,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                IdentityAuthActivity.this.finish();
                            }
                        }).create();
        dialog.show();
    }

    private void unregisterAuthReceiver()
    {
        unregisterReceiver(authReceiver);
    }

    /**
     * Dismissing both dialogs before the activity is destroyed keeps their windows from outliving
     * it, and the receiver registered in onCreate is removed here.
     */
    @Override
    protected void onDestroy()
    {
        if (queryDialog != null)
        {
            queryDialog.dismiss();
        }
        if (submitDialog != null)
        {
            submitDialog.dismiss();
        }
        unregisterAuthReceiver();
        super.onDestroy();
    }

    /**
     * Reports RESULT_CANCELED with an empty intent in every case, so a caller cannot tell from the
     * result code whether the apply succeeded.
     */
    public void goBack()
    {
        Intent intent = new Intent();
        // goBack runs after every submit reply, whether it succeeded or not.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Data is reloaded on every resume rather than once in onCreate.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        initData();
    }

    /**
     * Marks selectedPark as a favorite for the user; it needs selectedPark to be non-null, which
     * onClick checks. When the reply echoes this park's id and the park was not already a
     * favorite, a ParkInfoBO of type 6 with a welcome text goes to MsgDispatcher. The local isFav
     * flag itself is left unchanged.
     */
    public void setFavorite()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("parkID", Integer.toString(selectedPark.getParkID()));
        params.put("isFavorite", "1");

        submitDialog.show(getResources().getString(R.string.pd_handle));
        NetUtil.sendGetRequest(this, ApiUrls.getUpdateFavoriteParkUrl(), params,
                new ResultCallback()
                {
                    @Override
                    public void onResult(ResultInfo result)
                    {
                        submitDialog.hide();
                        if (result != null && result.isSuccess())
                        {
                            // The returned id is compared through toString() with the decimal form
                            // of the park id, so a park id of 42 matches a returned value whose
                            // text is "42".
                            if (result.getData().get("parkID")
                                    .toString()
                                    .equals(Integer.toString(selectedPark
                                            .getParkID()))
                                    && selectedPark.getIsFav() == 0)
                            {
                                ParkInfoBO msg = new ParkInfoBO();
                                msg.setParkID(selectedPark.getParkID());
                                msg.setParkName(selectedPark.getParkName());
                                msg.setType(6);
                                msg.setMsgTime(new Date());
                                msg.setMsgTitle(selectedPark.getParkName());
                                msg.setMsg("尊敬的用户您好，欢迎关注【" + selectedPark.getParkName() + "】停车场");
                                MsgDispatcher.dispatchParkInfo(msg);
                            }
                        }
                    }
                }, new ErrorCallback()
                {
                    @Override
                    public void onError(String error)
                    {
                        submitDialog.hide();
                    }
                }, new RequestFinishListener()
                {
                    @Override
                    public void onFinish()
                    {
                        submitDialog.hide();
                    }
                });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_go_map:
                Intent intent = new Intent(this, MapActivity.class);
                startActivity(intent);
                break;

            // The no-network panel works as a retry button that runs the stock-car query again.
            case R.id.ll_identify_no_net:
                // 查询车辆信息
                loadStockCars();
                break;

            case R.id.btnSubmit:
                // The favorite request and the apply request go out together and share
                // submitDialog, so whichever callback runs first hides it. userInfo must be
                // collected before submitApply reads it.
                if (selectedPark != null && selectedPark.getIsFav() == 0)
                {
                    setFavorite();
                }
                collectUserInfo();
                submitApply();
                break;

            default:
                break;
        }
    }

    /**
     * Looks up the park-side user id for this park and plate, sending the user name as the phone.
     * It stores the id in parkUserId, or 0 on a failed reply, and then submits; a network error
     * leads to no submit.
     */
    private void queryParkUserId(final int parkId, final String plate)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("parkID", "" + parkId);
        params.put("plate", plate);
        params.put("phone", UserConfig.getUser().getUserName());

        NetUtil.sendGetRequest(this, ApiUrls.getParkUserIdUrl(),
                params, new ResultCallback()
                {
                    @Override
                    public void onResult(ResultInfo result)
                    {
                        if (result != null && result.isSuccess())
                        {
                            // The id is read from the data map as an object and parsed from its
                            // string form, so a value of 1234, whether number or text, gives 1234.
                            parkUserId = Integer.parseInt(String.valueOf(result.getData().get("parkUserID")));
                        }
                        else
                        {
                            parkUserId = 0;
                        }

                        submitApply();
                    }
                }, new ErrorCallback()
                {
                    @Override
                    public void onError(String error)
                    {
                    }
                }, new RequestFinishListener()
                {
                    @Override
                    public void onFinish()
                    {
                    }
                });
    }

    /**
     * Reads both spinners' current positions straight into cars and parks. When both entries
     * exist, it resolves parkUserId before submitting.
     */
    private void checkParkUser()
    {
        AppCar car = cars.get(spnPlates.getSelectedItemPosition());
        Park park = parks.get(spnParks.getSelectedItemPosition());

        if (car != null && park != null)
        {
            queryParkUserId(park.getParkID(), car.getPlateNo());
        }
        else
        {
            showToast("停车场或车牌信息为空!");
        }
    }

    /**
     * Joins each row's tag and text as "key:value", comma-separated with no trailing comma; rows
     * A="x" and B="y" give "A:x,B:y". The loop covers every row but the last, which is appended
     * alone without the comma. With no rows, getChildAt(-1) returns null, the instanceof test
     * fails and userInfo stays empty.
     */
    private void collectUserInfo()
    {
        userInfo = "";

        for (int i = 0; i < llyAuthInfo.getChildCount() - 1; i++)
        {
            View childView = llyAuthInfo.getChildAt(i);
            if (childView instanceof LinearLayout)
            {
                EditText etValue = (EditText)((LinearLayout)childView)
                        .findViewById(R.id.etValue);
                String title = (String)etValue.getTag();
                String value = etValue.getText().toString();

                userInfo += title + ":" + value + ",";
            }
        }

        int lastIndex = llyAuthInfo.getChildCount();
        View childView = llyAuthInfo
                .getChildAt(lastIndex - 1);
        if (childView instanceof LinearLayout)
        {
            EditText etValue = (EditText)((LinearLayout)childView)
                    .findViewById(R.id.etValue);
            String title = (String)etValue.getTag();
            String value = etValue.getText().toString();

            userInfo += title + ":" + value;
        }
    }

    /**
     * Sends everything gathered in the fields. A null selectedCar sends an empty plate, and
     * parkUserId is 0 unless queryParkUserId set it. On success a toast and the apply-success
     * broadcast go out. The result callback then calls goBack whether or not the apply succeeded,
     * while a network error only hides the dialog and leaves the screen open.
     */
    private void submitApply()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appUserID", Integer.toString(UserConfig.getUserId()));
        params.put("plate", selectedCar == null ? "" : selectedCar.getPlateNo());
        params.put("parkID", "" + parkId);
        params.put("authTypeID", "" + authTypeId);
        params.put("userInfo", userInfo);
        params.put("parkUserID", "" + parkUserId);

        submitDialog.show("提交中...");
        NetUtil.sendGetRequest(this, ApiUrls.getUserAuthApplyV3Url(), params,
                new ResultCallback()
                {
                    @Override
                    public void onResult(ResultInfo result)
                    {
                        submitDialog.hide();

                        if (result != null && result.isSuccess())
                        {
                           showToast("身份认证申请已发出，请等候批复!");

                            // 发送认证申请成功广播
                            Intent authIntent = new Intent(
                                   "cn.com.pelrara.mobilepark.BROADCAST_APPLY_CERTIFY_SUCCESS");
                            // Sent with no extras, so receivers learn only that an apply went out.
                            sendBroadcast(authIntent);
                        }
                        else if (result != null)
                        {
                            // Prefers the server's message and falls back to a fixed text when
                            // that message is null or empty.
                            showToast(result.getMessage() != null && !result.getMessage().isEmpty() ? result.getMessage() : "获取数据失败");
                        }
                        else
                        {
                            showToast("身份认证请求失败");
                        }

                        goBack();
                    }
                }, new ErrorCallback()
                {
                    @Override
                    public void onError(String error)
                    {
                        submitDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener()
                {
                    @Override
                    public void onFinish()
                    {
                        submitDialog.hide();
                    }
                });
    }

    /**
     * Replaces selectedPark with the first park in the reply's "list"; an empty or missing list
     * keeps the current one. The local parks list hides the field, which this method leaves
     * unchanged.
     */
    private void queryParkInfo(int parkId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("parkID", Integer.toString(parkId));

        queryDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getParkInfoUrl(), params, new ResultCallback()
        {
            @Override
            public void onResult(ResultInfo result)
            {
                queryDialog.hide();
                if (result != null && result.isSuccess())
                {
                    if (result.getData() != null && result.getData().get("list") != null)
                    {
                        List<Park> parks = (List<Park>)result.getData().get("list");
                        if (!parks.isEmpty())
                        {
                            selectedPark = parks.get(0);
                        }
                    }
                }
            }
        }, new ErrorCallback()
        {
            @Override
            public void onError(String error)
            {
                queryDialog.hide();
                showToast("网络异常");
            }
        }, new RequestFinishListener()
        {
            @Override
            public void onFinish()
            {
                queryDialog.hide();
            }
        });
    }

    /**
     * When the user has no bound cars, shows the hint and the bind dialog. Otherwise it hides the
     * content panel while it fetches the user's cars for parkId, then refills spnPlates with a
     * leading prompt row. An empty car list replaces the spinner with a text.
     */
    private void loadPlates()
    {
        // 没有车辆。。。
        if (UserConfig.getUser().getCars() == null
                || UserConfig.getUser().getCars().size() < 1)
        {
            svContent.setVisibility(View.VISIBLE);
            spnPlates.setVisibility(View.GONE);
            tvIdentifyPlate.setVisibility(View.VISIBLE);
            tvIdentifyPlate.setTextColor(Color.BLACK);
            tvIdentifyPlate.setText("您还未绑定车牌，请先绑定车牌");

            AlertDialog dialog = new AlertDialog.Builder(this,
                    R.style.AlertDialog)
                    .setTitle("绑定车牌提醒")
                    .setMessage("您还未绑定车牌，请先绑定车牌！")
                    .setPositiveButton(R.string.button_positive,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface arg0,
                                        int arg1)
                                {
                                    Intent intent = new Intent(
                                            IdentityAuthActivity.this,
                                            PlateAddActivity.class);
                                    IdentityAuthActivity.this
                                            .startActivity(intent);
                                }
                            }).setNegativeButton(R.string.button_negative, null)
                    .create();
            dialog.show();

            return;
        }

        // The panel stays hidden until a successful reply; a failed reply or network error leaves
        // it hidden.
        svContent.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<String, String>();

        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("parkID", Integer.toString(parkId));

        NetUtil.sendGetRequest(this, ApiUrls.getMyCarsByParkIdUrl(), params, new ResultCallback()
        {
            @Override
            public void onResult(ResultInfo result)
            {
                // The reply must contain "appCars"; cars then becomes the list object from the
                // reply itself.
                if (result != null && result.isSuccess() && result.getData().containsKey("appCars"))
                {
                    cars = (List<AppCar>)result.getData().get("appCars");
                    if (plateAdapter != null)
                    {
                        plateAdapter.clear();
                    }
                    int plateSize = 0;
                    if (cars != null)
                    {
                        plateSize = cars.size();
                    }
                    if (plateSize > 0)
                    {
                        // Prompt at position 0, which the plate listener treats as no car while
                        // mapping position p to cars[p - 1]. For example, two cars give three
                        // entries, and choosing the third selects cars.get(1).
                        plateAdapter.add("请选择车牌号");
                        for (int i = 0; i < plateSize; i++)
                        {
                            AppCar car = cars.get(i);
                            plateAdapter.add(car.getPlateNo());
                        }
                        plateAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                        spnPlates.setAdapter(plateAdapter);

                        svContent.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        svContent.setVisibility(View.VISIBLE);

                        spnPlates.setVisibility(View.GONE);
                        tvIdentifyPlate.setVisibility(View.VISIBLE);
                        tvIdentifyPlate.setTextColor(Color.BLACK);
                        tvIdentifyPlate.setText("在此车场无登记车辆");
                    }
                }
            }
        }, new ErrorCallback()
        {
            @Override
            public void onError(String error)
            {
                showToast("网络异常");
            }
        }, new RequestFinishListener()
        {
            @Override
            public void onFinish()
            {
            }
        });


    }

    /**
     * Fetches the user's cars, with their parks and auth types, using the stored coordinates. A
     * non-empty list replaces stockCars and rebuilds the plates through buildPlateList. An empty
     * list or failed reply shows the no-identify panel, and a network error shows the no-network
     * panel, whose click repeats this query.
     */
    private void loadStockCars()
    {
        Map<String, String> params = new HashMap<String, String>();

        // certifiteType carries a fixed value. coordX is sent as the longitude and coordY as the
        // latitude.
        params.put("certifiteType", "车位");
        params.put("coordX", "" + UserConfig.getLongitude());
        params.put("coordY", "" + UserConfig.getLatitude());

        queryDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getMyStockCarsUrl(), params,
                new ResultCallback()
                {
                    @Override
                    public void onResult(ResultInfo result)
                    {
                        queryDialog.hide();

                        if (result != null && result.isSuccess()
                                && result.getData() != null
                                && result.getData().get("myStockCars") != null)
                        {
                            List<AppNewMyCarInfo> cars = (List<AppNewMyCarInfo>)result.getData().get("myStockCars");

                            if (!cars.isEmpty())
                            {
                                stockCars = cars;

                                llNoIdentify.setVisibility(View.GONE);
                                svContent.setVisibility(View.VISIBLE);
                                llIdentifyNoNet.setVisibility(View.GONE);

                                // 刷新车牌列表
                                buildPlateList(MODE_DEFAULT);
                            }
                            else
                            {
                                llNoIdentify.setVisibility(View.VISIBLE);
                                svContent.setVisibility(View.GONE);
                                llIdentifyNoNet.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            llNoIdentify.setVisibility(View.VISIBLE);
                            svContent.setVisibility(View.GONE);
                            llIdentifyNoNet.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorCallback()
                {
                    @Override
                    public void onError(String error)
                    {
                        queryDialog.hide();
                        llNoIdentify.setVisibility(View.GONE);
                        svContent.setVisibility(View.GONE);
                        llIdentifyNoNet.setVisibility(View.VISIBLE);
                        showToast("网络异常");
                    }
                }, new RequestFinishListener()
                {
                    @Override
                    public void onFinish()
                    {
                        queryDialog.hide();
                        llNoIdentify.setVisibility(View.GONE);
                        svContent.setVisibility(View.GONE);
                        llIdentifyNoNet.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Handles only MODE_DEFAULT. It rebuilds cars as one plate-only AppCar per stock car, in the
     * same order, so spinner position, cars index and stockCars index all agree. It then loads the
     * plates into spnPlates without a prompt row; a selected plate is what fills the park spinner
     * through the listener set in initViews.
     */
    private void buildPlateList(int mode)
    {
        if (mode == MODE_DEFAULT)
        {
            if (stockCars != null)
            {
                if (cars != null)
                {
                    cars.clear();
                }

                for (int i = 0; i < stockCars.size(); i++)
                {
                    // Only the plate is copied, because the park listener matches stock cars by
                    // plate alone.
                    AppCar car = new AppCar();

                    car.setPlateNo(stockCars.get(i).getPlate());

                    cars.add(car);
                }

                if (plateAdapter != null)
                {
                    plateAdapter.clear();
                }
                int plateSize = 0;
                if (cars != null)
                {
                    plateSize = cars.size();
                }
                if (plateSize > 0)
                {
                    for (int i = 0; i < plateSize; i++)
                    {
                        AppCar car = cars.get(i);
                        plateAdapter.add(car.getPlateNo());
                    }
                    plateAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                    spnPlates.setAdapter(plateAdapter);
                    spnPlates.setSelection(0);
                }
            }
        }
    }
}
