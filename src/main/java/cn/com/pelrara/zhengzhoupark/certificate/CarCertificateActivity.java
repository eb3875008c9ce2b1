/*
 * Runs the car-owner certification screen, with a form for car brand, series and engine number and
 * up to four photo slots. populateFromIntent either shows an existing certificate from the intent
 * or sets up a blank application. If it shows a certificate, it downloads that certificate's
 * images and locks the form unless the state is 0. Photos come back from CameraActivity as file
 * paths. onActivityResult watermarks each one, saves it under a carId-based name and records it in
 * imagePaths under an upload key. submitCertificate validates the input and uploads the text
 * parameters together with imagePaths. On success it broadcasts and finishes. The vehicle and
 * drive photo paths survive activity recreation through onSaveInstanceState and the restore block
 * in onCreate.
 */
package cn.com.pelrara.zhengzhoupark.certificate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.ViewInjector;
import cn.com.pelrara.mobilepark.confusion.ViewId;
import cn.com.pelrara.util.camera.PhotoUtils;
import cn.com.pelrara.util.camera.WatermarkUtils;
import cn.com.pelrara.util.ImageLoader;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.volley.BaseBO;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CarCertificateActivity extends BaseActivity implements View.OnClickListener
{
	@ViewId(id = R.id.iv_vehicle_licence) ImageView ivVehicleLicence;
	@ViewId(id = R.id.iv_identify1) ImageView ivIdentify1;
	@ViewId(id = R.id.iv_identify2) ImageView ivIdentify2;
	@Bind(R.id.iv_drive) ImageView ivDrive;

	@ViewId(id = R.id.iv_vehicle_take_photo) ImageView ivVehicleTakePhoto;
	@ViewId(id = R.id.tv_vehicle_take_photo) TextView tvVehicleTakePhoto;
	@Bind(R.id.tv_drive_take_photo) TextView tvDriveTakePhoto;
	@ViewId(id = R.id.iv_identify1_take_photo) ImageView ivIdentify1TakePhoto;
	@ViewId(id = R.id.tv_identify1_take_photo) TextView tvIdentify1TakePhoto;
	@ViewId(id = R.id.iv_identify2_take_photo) ImageView ivIdentify2TakePhoto;
	@ViewId(id = R.id.tv_identify2_take_photo ) TextView tvIdentify2TakePhoto;
 	@Bind ( R.id.iv_drive_take_photo ) ImageView ivDriveTakePhoto;

	@ViewId(id = R.id.ll_vehicle_licence) LinearLayout llVehicleLicence;
	@Bind(R.id.ll_drive) LinearLayout llDrive;
	@ViewId(id = R.id.ll_identify1) LinearLayout llIdentify1;
	@ViewId(id = R.id.ll_identify2) LinearLayout llIdentify2;
	@Bind(R.id.ll_identify1_control) LinearLayout llIdentify1Control;
	@Bind(R.id.ll_identify2_control) LinearLayout llIdentify2Control;
	@Bind(R.id.ll_drive_control) LinearLayout llDriveControl;

	@ViewId(id = R.id.fl_vehicle_licence) FrameLayout flVehicleLicence;
	@ViewId(id = R.id.fl_identify1) FrameLayout flIdentify1;
	@ViewId(id = R.id.fl_identify2) FrameLayout flIdentify2;
	@Bind(R.id.fl_drive) FrameLayout flDrive;

	@ViewId(id = R.id.et_car_brand) EditText etCarBrand;
	@ViewId(id = R.id.et_car_model) EditText etCarModel;
	@ViewId(id = R.id.et_engine_num) EditText etEngineNum;

	@ViewId(id = R.id.ll_state) LinearLayout llState;
	@ViewId(id = R.id.tv_state) TextView tvState;
	@ViewId(id = R.id.ll_reason) LinearLayout llReason;
	@ViewId(id = R.id.tv_reason) TextView tvReason;
	@ViewId(id = R.id.btn_ok) Button btnOk;

	@ViewId(id = R.id.iv_clear_car_model) ImageView clearCarModel;
	@ViewId(id = R.id.iv_clear_engine_num) ImageView clearEngineNum;
	@ViewId(id = R.id.iv_clear_car_brand) ImageView ivClearCarBrand;

	@Bind(R.id.ll_car_brand) LinearLayout ll_car_brand;
	@Bind(R.id.ll_car_seri) LinearLayout ll_car_seri;
	@Bind(R.id.ll_car_fdjh) LinearLayout ll_car_fdjh;
	@Bind(R.id.ll_car_info) LinearLayout ll_car_info;
	@Bind(R.id.v_car_brand) View v_car_brand;
	@Bind(R.id.v_car_seri) View v_car_seri;
	@Bind(R.id.v_car_fdjh) View v_car_fdjh;
	/**
	 * Request codes passed to startActivityForResult. onActivityResult uses the code alone to
	 * decide which photo slot receives the returned image.
	 */
	public static final int REQUEST_VEHICLE = 1;
	public static final int REQUEST_IDENTIFY1 = 2;
	public static final int REQUEST_IDENTIFY2 = 3;
	public static final int REQUEST_DRIVE = 4;

	private static final String TAG = CarCertificateActivity.class.getSimpleName();
	/**
	 * Local file paths of the saved watermarked photos, not server addresses. An empty string
	 * means that slot has no new photo yet.
	 */
	String vehicleLicenceUrl = "";
	String identify1Url = "";
	String identify2Url = "";
	String driveUrl = "" ;
	String lastImagePath = "";
	/**
	 * Upload file parts keyed by server field name ("vLicence", "idCardFace", "idCardCon",
	 * "dLicence"). A key is only present once a photo has been taken or restored for that slot.
	 */
	Map<String, String> imagePaths = new HashMap<String, String>();
	private CustomProgressDialog progressDialog;
	private AppCarCertificate carCertificate;
	/**
	 * Display labels indexed directly by the certificate state (0, 1, 2). Any other state value
	 * makes the lookup in populateFromIntent throw.
	 */
	String[] certificateStateLabels = new String[]{"未通过","已通过", "正在审批"};

	private String carBrand;
	private String carSeries;
	private String carEngine;
	private String plate;
	private int carId;

	/**
	 * Set to true only for images the existing certificate actually has. hasDrive is also set to
	 * true for a new application, which makes the drive photo required in validateInput.
	 */
	boolean hasIdentify1 = false;
	boolean hasIdentify2 = false;
	boolean hasDrive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_certificate);
		// Both injection mechanisms must run before initViews, because initViews dereferences
		// fields from each of them.
		ButterKnife.bind(this);
		ViewInjector.inject(this);
		initViews();
		// Runs before the saved-state restore, so restored photos override the fresh layout it
		// sets up.
		populateFromIntent();
		// Only the vehicle and drive paths are restored, because onSaveInstanceState writes only
		// those two keys.
		if (savedInstanceState != null){
			if(savedInstanceState.getString("vLicenceURL") != null ){
				vehicleLicenceUrl = savedInstanceState.getString("vLicenceURL");
				if(vehicleLicenceUrl != null && !vehicleLicenceUrl.isEmpty()){
					// only read the image size to scale the preview container
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(vehicleLicenceUrl, options);

					// Scales the container to a fixed width of 225 dp with the same aspect ratio.
					// For a 1600×1200 photo, 1200*225/1600 = 168, so the height is 168 dp. The
					// multiplication happens before the integer division, so the result truncates.
					int bitmapWidth = options.outWidth;
					int bitmapHeight = options.outHeight;
					llVehicleLicence.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.dpToPx(225),PelraraApplication.dpToPx(bitmapHeight * 225 / bitmapWidth)));
					// Re-registers the path so that a submit after recreation still uploads the
					// photo.
					imagePaths.put("vLicence", vehicleLicenceUrl);
					imageLoader.displayImage(ivVehicleLicence, vehicleLicenceUrl);
					flVehicleLicence.setVisibility(View.VISIBLE);
					flVehicleLicence.setEnabled(true);
					ivVehicleTakePhoto.setVisibility(View.GONE);
					tvVehicleTakePhoto.setVisibility(View.GONE);
				}
			}
			if(savedInstanceState.getString("driveURL") != null){
				driveUrl = savedInstanceState.getString("driveURL");
				if(driveUrl != null && !driveUrl.isEmpty()){
					// Same bounds-only decode and resize as the vehicle photo, applied to the
					// drive slot.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(driveUrl, options);

					int bitmapWidth = options.outWidth;
					int bitmapHeight = options.outHeight;
					llDrive.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.dpToPx(225),PelraraApplication.dpToPx(bitmapHeight * 225 / bitmapWidth)));
					imagePaths.put("dLicence", driveUrl);
					imageLoader.displayImage(ivDrive, driveUrl);
					flDrive.setVisibility(View.VISIBLE);
					flDrive.setEnabled(true);
					ivDriveTakePhoto.setVisibility(View.GONE);
					tvDriveTakePhoto.setVisibility(View.GONE);
				}
			}
		}

	}

	private void initViews()
	{
		btnOk.setOnClickListener(this);
		llIdentify1.setOnClickListener(this);
		llIdentify2.setOnClickListener(this);
		llVehicleLicence.setOnClickListener(this);
		llDrive.setOnClickListener(this);
		flVehicleLicence.setOnClickListener(this);
		flIdentify1.setOnClickListener(this);
		flIdentify2.setOnClickListener(this);
		flDrive.setOnClickListener(this);
		ivClearCarBrand.setOnClickListener(this);
		clearCarModel.setOnClickListener(this);
		clearEngineNum.setOnClickListener(this);

		// Not cancelable, so the user cannot dismiss it while an upload is running; the upload
		// callbacks hide it.
		progressDialog  = new CustomProgressDialog(this);
		progressDialog.setCancelable(false);
		setTitleText("车主认证");
		this.initBackButton();

		
		// Each of the three watchers shows its field's clear icon while the text is non-empty and
		// hides it when the text is empty.
		etCarBrand.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(etCarBrand.getText().toString().length() > 0){
					ivClearCarBrand.setVisibility(View.VISIBLE);
				}else{
					ivClearCarBrand.setVisibility(View.GONE);
				}
			}
		});
		
		etCarModel.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(etCarModel.getText().toString().length() > 0)
				{
					clearCarModel.setVisibility(View.VISIBLE);
				}
				else
				{
					clearCarModel.setVisibility(View.GONE);
				}
				
			}
		});
		
		etEngineNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(etEngineNum.getText().toString().length() > 0)
				{
					clearEngineNum.setVisibility(View.VISIBLE);
				}
				else
				{
					clearEngineNum.setVisibility(View.GONE);
				}
			}
		});
		
	}

	private void populateFromIntent()
	{
		// Expects "KEY_CAR_CERTIFICATE" (an AppCarCertificate), "plate" and "carID". Without
		// extras, carId stays 0 and plate stays null.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null)
		{
			carCertificate = (AppCarCertificate)bundle.getSerializable("KEY_CAR_CERTIFICATE");
			plate = bundle.getString("plate");
			carId  = bundle.getInt("carID");
			// With an existing certificate, all four photo frames show the stored images in place
			// of the take-photo prompts.
			if(carCertificate != null)
			{
				flVehicleLicence.setVisibility(View.VISIBLE);
				flIdentify1.setVisibility(View.VISIBLE);
				flIdentify2.setVisibility(View.VISIBLE);
				flDrive.setVisibility(View.VISIBLE);

				ivVehicleTakePhoto.setVisibility(View.GONE);
				tvVehicleTakePhoto.setVisibility(View.GONE);
				ivIdentify1.setVisibility(View.VISIBLE);
				ivIdentify2.setVisibility(View.VISIBLE);
				ivDrive.setVisibility(View.VISIBLE);

				ivIdentify1TakePhoto.setVisibility(View.GONE);
				ivIdentify2TakePhoto.setVisibility(View.GONE);
				tvIdentify1TakePhoto.setVisibility(View.GONE);
				tvIdentify2TakePhoto.setVisibility(View.GONE);
				ivDriveTakePhoto.setVisibility(View.GONE);
				tvDriveTakePhoto.setVisibility(View.GONE);

				etCarBrand.setText(carCertificate.getCarBrand());
				etCarModel.setText(carCertificate.getCarSeries());
				etEngineNum.setText(carCertificate.getCarEngine());

				if(carCertificate.getIdcardFaceImagepath() == null
						|| carCertificate.getIdcardFaceImagepath().equalsIgnoreCase("")
						|| carCertificate.getIdcardFaceImagepath().length() <= 0 ){
					// The car info section is shown only when the certificate has an ID card face
					// image path.
					ll_car_info.setVisibility(View.GONE);
				}else{
					ll_car_info.setVisibility(View.VISIBLE);
				}
				// The directory and carId are concatenated straight into file names. For carId 12,
				// the vehicle image is cached at the pic dir followed by "12vehicle.jpg".
				final String imageDir = PhotoUtils.getPicDir()+ carId;
				// once the image is cached, resize its container to the image's aspect ratio
				ivVehicleLicence.setTag(new ImageLoader.Cancelable() {
					@Override
					public void cancel() {
						// Decodes the full cached file only to read its width and height, then
						// recycles the bitmap at once.
						if (new File(imageDir + "vehicle.jpg").exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(imageDir + "vehicle.jpg");
							if (bitmap != null) {
								int bitmapWidth = bitmap.getWidth();
								int bitmapHeight = bitmap.getHeight();
								llVehicleLicence.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.dpToPx(225), PelraraApplication.dpToPx(bitmapHeight * 225 / bitmapWidth)));
								bitmap.recycle();
							}
						}
					}
				});
				// Shows the downloading placeholder while fetching the server URL plus the
				// relative path, and caches the result at the given local file.
				ImageLoader.getInstance().loadImage(ivVehicleLicence, R.drawable.downloading, AppConfig.getServerUrl() + carCertificate.getDrivingLicenseImagepath(),imageDir + "vehicle.jpg");

				// Each ID and drive image is optional. When a path is present, its control row is
				// shown, its has-flag is set, and the image is loaded with the same
				// resize-on-cache callback.
				if(carCertificate.getIdcardFaceImagepath() != null && !carCertificate.getIdcardFaceImagepath().equals("")){
					llIdentify1Control.setVisibility(View.VISIBLE);
					hasIdentify1 = true;
					ivIdentify1.setTag(new ImageLoader.Cancelable() {
						@Override
						public void cancel() {
							if (new File(imageDir + "identify1.jpg").exists()) {
								Bitmap bitmap = BitmapFactory.decodeFile(imageDir + "identify1.jpg");
								if (bitmap != null) {
									int bitmapWidth = bitmap.getWidth();
									int bitmapHeight = bitmap.getHeight();
									llIdentify1.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.dpToPx(225), PelraraApplication.dpToPx(bitmapHeight * 225 / bitmapWidth)));
									bitmap.recycle();
								}
							}
						}
					});
					ImageLoader.getInstance().loadImage(ivIdentify1, R.drawable.downloading, AppConfig.getServerUrl() + carCertificate.getIdcardFaceImagepath(),imageDir + "identify1.jpg");

				}
				if(carCertificate.getIdcardConImagepath() != null && !carCertificate.getIdcardConImagepath().equals("")){
					llIdentify2Control.setVisibility(View.VISIBLE);
					hasIdentify2 = true;
					ivIdentify2.setTag(new ImageLoader.Cancelable() {
						@Override
						public void cancel() {
							if (new File(imageDir + "identify2.jpg").exists()) {
								Bitmap bitmap = BitmapFactory.decodeFile(imageDir + "identify2.jpg");
								if (bitmap != null) {
									int bitmapWidth = bitmap.getWidth();
									int bitmapHeight = bitmap.getHeight();
									llIdentify2.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.dpToPx(225), PelraraApplication.dpToPx(bitmapHeight * 225 / bitmapWidth)));
									bitmap.recycle();
								}
							}
						}
					});
					ImageLoader.getInstance().loadImage(ivIdentify2, R.drawable.downloading, AppConfig.getServerUrl() + carCertificate.getIdcardConImagepath(),imageDir + "identify2.jpg");
				}
				if(carCertificate.getLicenseNoImagepath() != null && !carCertificate.getLicenseNoImagepath().equals("")){
					llDriveControl.setVisibility(View.VISIBLE);
					hasDrive = true ;
					ivDrive.setTag(new ImageLoader.Cancelable() {
						@Override
						public void cancel() {
							if (new File(imageDir + "drive.jpg").exists()) {
								Bitmap bitmap = BitmapFactory.decodeFile(imageDir + "drive.jpg");
								if (bitmap != null) {
									int bitmapWidth = bitmap.getWidth();
									int bitmapHeight = bitmap.getHeight();
									llDrive.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.dpToPx(225), PelraraApplication.dpToPx(bitmapHeight * 225 / bitmapWidth)));
									bitmap.recycle();
								}
							}
						}
					});
					ImageLoader.getInstance().loadImage(ivDrive, R.drawable.downloading, AppConfig.getServerUrl() + carCertificate.getLicenseNoImagepath(),imageDir + "drive.jpg");
				}
				llState.setVisibility(View.VISIBLE);
				// Throws if getCertificateState() is outside 0–2, because the value indexes the
				// label array directly.
				tvState.setText(certificateStateLabels[carCertificate.getCertificateState()]);
				// States 1 and 2 are read-only. Editing, the photo frames, the clear icons, the
				// reason and the submit button are all disabled or hidden.
				if(carCertificate.getCertificateState() == 1 || carCertificate.getCertificateState() == 2)
				{
					etCarBrand.setEnabled(false);
					etCarModel.setEnabled(false);
					etEngineNum.setEnabled(false);
					llReason.setVisibility(View.GONE);
					btnOk.setVisibility(View.GONE);
					flVehicleLicence.setEnabled(false);
					flIdentify1.setEnabled(false);
					flIdentify2.setEnabled(false);
					flDrive.setEnabled(false);
					clearCarModel.setVisibility(View.GONE);
					clearEngineNum.setVisibility(View.GONE);
					ivClearCarBrand.setVisibility(View.GONE);
				}
				else if(carCertificate.getCertificateState() == 0)
				{
					etCarBrand.setEnabled(true);
					etCarModel.setEnabled(true);
					etEngineNum.setEnabled(true);
					btnOk.setVisibility(View.VISIBLE);
					llReason.setVisibility(View.VISIBLE);
					flVehicleLicence.setEnabled(true);
					flIdentify1.setEnabled(true);
					flIdentify2.setEnabled(true);
					flDrive.setEnabled(true);
					tvReason.setText(carCertificate.getCertificateRemark());
					InputMethodManager inputManager = (InputMethodManager) etCarBrand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					etCarBrand.requestFocus();
					// Toggles the soft keyboard so it opens for the focused brand field.
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			else
			{
				// Extras without a certificate set up the same blank application as the no-extras
				// branch below. Only the vehicle and drive photo prompts are shown, and the drive
				// photo becomes required.
				hasDrive = true;
				hasIdentify1 = false;
				hasIdentify2 = false;
				llIdentify1Control.setVisibility(View.GONE);
				llIdentify2Control.setVisibility(View.GONE);
				llDriveControl.setVisibility(View.VISIBLE);
				etCarBrand.setEnabled(true);
				etCarModel.setEnabled(true);
				etEngineNum.setEnabled(true);
				ivVehicleTakePhoto.setEnabled(true);
				ivDriveTakePhoto.setEnabled(true);
				btnOk.setVisibility(View.VISIBLE);
				llState.setVisibility(View.GONE);
				flVehicleLicence.setVisibility(View.GONE);
				flDrive.setVisibility(View.GONE);
				ivVehicleTakePhoto.setVisibility(View.VISIBLE);
				tvVehicleTakePhoto.setVisibility(View.VISIBLE);
				ivDriveTakePhoto.setVisibility(View.VISIBLE);
				tvDriveTakePhoto.setVisibility(View.VISIBLE);
				llReason.setVisibility(View.GONE);
				InputMethodManager inputManager = (InputMethodManager) etCarBrand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				etCarBrand.requestFocus();
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
		else
		{
			// The no-extras branch performs exactly the same setup as the certificate-less branch
			// above.
			hasDrive = true;
			hasIdentify1 = false;
			hasIdentify2 = false;
			llIdentify1Control.setVisibility(View.GONE);
			llIdentify2Control.setVisibility(View.GONE);
			llDriveControl.setVisibility(View.VISIBLE);
			etCarBrand.setEnabled(true);
			etCarModel.setEnabled(true);
			etEngineNum.setEnabled(true);
			ivVehicleTakePhoto.setEnabled(true);
			ivDriveTakePhoto.setEnabled(true);
			btnOk.setVisibility(View.VISIBLE);
			llState.setVisibility(View.GONE);
			flVehicleLicence.setVisibility(View.GONE);
			flDrive.setVisibility(View.GONE);
			ivVehicleTakePhoto.setVisibility(View.VISIBLE);
			tvVehicleTakePhoto.setVisibility(View.VISIBLE);
			ivDriveTakePhoto.setVisibility(View.VISIBLE);
			tvDriveTakePhoto.setVisibility(View.VISIBLE);
			llReason.setVisibility(View.GONE);
			InputMethodManager inputManager = (InputMethodManager) etCarBrand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			etCarBrand.requestFocus();
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}

	@Override
	public void onClick(View v)
	{
		// Clear icons empty their field. The photo layouts and frames open CameraActivity with an
		// "action" extra and a request code. Only the request code decides where the result lands.
		switch(v.getId())
		{
			case R.id.btn_ok:
				submitCertificate();
				break;
			case R.id.iv_clear_car_brand:
				etCarBrand.setText("");
				ivClearCarBrand.setVisibility(View.GONE);
				break;
			case R.id.iv_clear_car_model:
				etCarModel.setText("");
				clearCarModel.setVisibility(View.GONE);
				break;
			case R.id.iv_clear_engine_num:
				etEngineNum.setText("");
				clearEngineNum.setVisibility(View.GONE);
				break;
			case R.id.ll_vehicle_licence:
				startActivityForResult(new Intent(this, CameraActivity.class).putExtra("action" , "identify2") , REQUEST_VEHICLE);
				break;
			case R.id.fl_vehicle_licence:
				startActivityForResult(new Intent(this, CameraActivity.class).putExtra("action" , "vehicle") , REQUEST_VEHICLE);
				break;
			case R.id.ll_identify1:
				startActivityForResult(new Intent(this, CameraActivity.class).putExtra("action" , "driving") , REQUEST_IDENTIFY1);
				break;
			case R.id.fl_identify1:
				startActivityForResult(new Intent(this, CameraActivity.class).putExtra("action" , "identify1") , REQUEST_IDENTIFY1);
				break;
			case R.id.ll_identify2:
				startActivityForResult(new Intent(this, CameraActivity.class).putExtra("action" , "identify1") , REQUEST_IDENTIFY2);
				break;
			case R.id.fl_identify2:
				startActivityForResult(new Intent(this, CameraActivity.class).putExtra("action" , "identify2") , REQUEST_IDENTIFY2);
				break;
			case R.id.ll_drive:
				startActivityForResult(new Intent(this ,CameraActivity.class).putExtra("action","drive"), REQUEST_DRIVE);
				break;
			case R.id.fl_drive:
				startActivityForResult(new Intent(this ,CameraActivity.class).putExtra("action","drive"), REQUEST_DRIVE);
				break;
			default: break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and then data is expected to carry the "path" extra. A
		// canceled capture changes nothing.
		if(resultCode == RESULT_OK)
		{
			lastImagePath = data.getStringExtra("path");
			Bitmap originBitmap = null;
			if ( lastImagePath != null && ! lastImagePath.isEmpty() )
			{
				originBitmap = BitmapFactory.decodeFile (lastImagePath);
			}
			Bitmap waterMarkBitmap = null;
			if(originBitmap != null){
				// Overlays the examine_img drawable with empty text. A missing path or an
				// undecodable file leaves both bitmaps null and falls into the failure branch.
				waterMarkBitmap = WatermarkUtils.addWatermark(originBitmap, BitmapFactory.decodeResource(getResources(),R.drawable.examine_img), "");
			}

			// On failure, shows a storage-space toast and returns early, recycling the original
			// bitmap so it is not kept around.
			if(waterMarkBitmap == null ){
				showToast("图片生成失败，请检查是否空间不足");
				if(originBitmap != null){
					originBitmap.recycle();
				}
				return;
			}
			// Each case resizes its container by aspect ratio and saves the watermarked bitmap as
			// carId plus the slot name. It then records the path in both the slot field and
			// imagePaths, displays the saved file, and swaps the prompt for the frame.
			switch (requestCode)
			{
			case REQUEST_VEHICLE:
			{
				int bitmapWidth = waterMarkBitmap.getWidth();
				int bitmapHeight = waterMarkBitmap.getHeight();
				llVehicleLicence.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.dpToPx(225), PelraraApplication.dpToPx(bitmapHeight * 225 / bitmapWidth)));
				vehicleLicenceUrl = PhotoUtils.saveBitmapWithName(waterMarkBitmap, carId +  "vehicle");
				imagePaths.put("vLicence", vehicleLicenceUrl);
				imageLoader.displayImage(ivVehicleLicence, vehicleLicenceUrl);
				flVehicleLicence.setVisibility(View.VISIBLE);
				flVehicleLicence.setEnabled(true);
				ivVehicleTakePhoto.setVisibility(View.GONE);
				tvVehicleTakePhoto.setVisibility(View.GONE);
			}
				break;
			case REQUEST_IDENTIFY1:
			{
				int bitmapWidth = waterMarkBitmap.getWidth();
				int bitmapHeight = waterMarkBitmap.getHeight();
				llIdentify1.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.dpToPx(225), PelraraApplication.dpToPx(bitmapHeight * 225 / bitmapWidth)));
				identify1Url = PhotoUtils.saveBitmapWithName(waterMarkBitmap, carId +  "identify1");
				imagePaths.put("idCardFace", identify1Url);
				imageLoader.displayImage(ivIdentify1, identify1Url);
				flIdentify1.setVisibility(View.VISIBLE);
				flIdentify1.setEnabled(true);
				ivIdentify1TakePhoto.setVisibility(View.GONE);
				tvIdentify1TakePhoto.setVisibility(View.GONE);
			}
				break;
			case REQUEST_IDENTIFY2:
			{
				int bitmapWidth = waterMarkBitmap.getWidth();
				int bitmapHeight = waterMarkBitmap.getHeight();
				llIdentify2.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.dpToPx(225), PelraraApplication.dpToPx(bitmapHeight * 225 / bitmapWidth)));
				identify2Url = PhotoUtils.saveBitmapWithName(waterMarkBitmap, carId +  "identify2");
				imagePaths.put("idCardCon", identify2Url);
				imageLoader.displayImage(ivIdentify2, identify2Url);
				flIdentify2.setVisibility(View.VISIBLE);
				flIdentify2.setEnabled(true);
				ivIdentify2TakePhoto.setVisibility(View.GONE);
				tvIdentify2TakePhoto.setVisibility(View.GONE);
			}
				break;
			case REQUEST_DRIVE:
			{
				int bitmapWidth = waterMarkBitmap.getWidth();
				int bitmapHeight = waterMarkBitmap.getHeight();
				llDrive.setLayoutParams(new LinearLayout.LayoutParams(PelraraApplication.dpToPx(225), PelraraApplication.dpToPx(bitmapHeight * 225 / bitmapWidth)));
				driveUrl = PhotoUtils.saveBitmapWithName(waterMarkBitmap, carId +  "drive");
				imagePaths.put("dLicence", driveUrl);
				imageLoader.displayImage(ivDrive, driveUrl);
				flDrive.setVisibility(View.VISIBLE);
				flDrive.setEnabled(true);
				ivDriveTakePhoto.setVisibility(View.GONE);
				tvDriveTakePhoto.setVisibility(View.GONE);
			}
				break;
			default: break;
			}
			// Both bitmaps are recycled once the watermarked copy has been written to disk.
			if(waterMarkBitmap != null){
				waterMarkBitmap.recycle();
			}

			if(originBitmap != null){
				originBitmap.recycle();
			}
		}
	}

	protected void submitCertificate()
	{
		// validateInput also copies the trimmed text into carBrand, carSeries and carEngine, which
		// the parameters below read, so it must run first.
		if(!validateInput()) return;
		Map<String, String> params = new HashMap<String, String>();
		params.put("appUserID", Integer.toString(UserConfig.getUserId()));
		params.put("plate", plate);
		params.put("carBrand", carBrand);
		params.put("carSeries", carSeries);
		params.put("carEngine", carEngine);
		progressDialog.show(getResources().getString(R.string.pd_sumbit));
		// Sends the text parameters plus every file in imagePaths and parses the reply as BaseBO.
		// Success broadcasts the apply-success action and closes the screen. Otherwise the
		// server's message is shown in a toast.
		NetUtil.uploadFilesForObject(this, ApiUrls.getCarCertificateInfoUrl(), params,imagePaths ,  BaseBO.class, new NetUtil.ObjectCallback()
		{
			@Override
			public <T> void onObject(T object)
			{
				progressDialog.hide();
				BaseBO response = (BaseBO)object;
				if(response.success)
				{
					Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CAR_CERTIFY_SUCCESS");
					CarCertificateActivity.this.sendBroadcast(intent);
					CarCertificateActivity.this.finish();
				}
				else
				{
					showToast(response.message);
				}
			}
		}, new RequestFinishListener()
		{
			// Hides the dialog when the request finishes, in addition to the hide in onObject.
			@Override
			public void onFinish()
			{
				progressDialog.hide();
			}
		});
	}

	/**
	 * Photo checks apply only to new applications (carCertificate null). The vehicle photo is
	 * checked first, then the drive photo when hasDrive is set. Text fields are trimmed but not
	 * checked, so empty values pass, and a resubmission of an existing certificate always passes.
	 */
	private boolean validateInput()
	{
		carBrand = etCarBrand.getText().toString().trim();
		carSeries = etCarModel.getText().toString().trim();
		carEngine = etEngineNum.getText().toString().trim();
		if(carCertificate == null && (vehicleLicenceUrl == null || vehicleLicenceUrl.length() ==0)){
			showToast("请上传行驶证照片。");
		}else if(carCertificate == null && (driveUrl == null ||driveUrl.length() == 0) && hasDrive ) {
			showToast("请上传驾驶证照片。");
		}else{
			return  true ;
		}
		return false;
	}

	@Override
	protected void onDestroy() 
	{
		// Dismisses the dialog before the activity goes away, so Android does not report a leaked
		// window.
		if (progressDialog != null) 
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Ends the analytics page session named by TAG before the framework pause. onResume starts
		// it again after super.onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Stores only the non-empty vehicle and drive paths, under the keys onCreate reads back.
		if(vehicleLicenceUrl != null && !vehicleLicenceUrl.isEmpty()){
			outState.putString("vLicenceURL", vehicleLicenceUrl);
		}
		if(driveUrl != null && !driveUrl.isEmpty()){
			outState.putString("driveURL", driveUrl);
		}
		super.onSaveInstanceState(outState);
	}

}
