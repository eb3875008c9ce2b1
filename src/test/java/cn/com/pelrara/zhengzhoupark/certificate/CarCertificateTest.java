package cn.com.pelrara.zhengzhoupark.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.util.camera.PhotoUtils;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.mycar.CarDetailInfoActivity;

public class CarCertificateTest extends AppTest
{
	/**
	 * One phone and plate are shared by both tests and by open, which waits for this plate.
	 */
	static final String TEL = "13800138029", PLATE = "豫A12345";

	/** The owner certificate screen, opened from the car's detail as the app opens it (the server's certificate loaded first). */
	CarCertificateActivity open(UserBO user)
	{
		// The certificate belongs to the user's first car.
		AppCar car = user.getCars().get(0);
		CarDetailInfoActivity detail = start(CarDetailInfoActivity.class, new Intent().putExtra("carInfo", car));
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains(PLATE));
		tap(detail.findViewById(R.id.ll_enter_car_certify)); // 车主认证
		// A one-element array holds the intent, because the lambda can't assign a local. The loop
		// polls until the certificate screen has been started.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(CarCertificateActivity.class.getName(), next[0].getComponent().getClassName());
		return start(CarCertificateActivity.class, next[0]);
	}

	/** Takes a photo with the camera screen the tapped slot opens, and hands it back. */
	static void photo(CarCertificateActivity form, int slot)
	{
		tap(form.findViewById(slot));
		Intent toCamera = nextStarted();
		CameraActivity camera = start(CameraActivity.class, toCamera);
		// The surface callback is invoked directly, so the camera is set up before the shot is
		// taken.
		camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.camera_surfaceview)).getHolder());
		tap(camera.findViewById(R.id.btn_take_pic));
		// Taking the picture finishes the camera screen, and its result is then handed to the
		// form.
		assertTrue(camera.isFinishing());
		shadowOf(form).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	@Test
	public void ownerSendsTheCertificateWithPhotosAndSeesItsState()
	{
		// Declaring a camera lets the form open the camera screen.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		synchronized (server.state)
		{
			server.state.bind(server.state.newUser(TEL).userID, PLATE, 1, 0);
		}
		UserBO user = loginAs(TEL);
		CarCertificateActivity form = open(user);
		// Before any certificate exists, the form shows no state row.
		assertEquals(View.GONE, form.findViewById(R.id.ll_state).getVisibility());
		((EditText) form.findViewById(R.id.et_car_brand)).setText("大众");
		((EditText) form.findViewById(R.id.et_car_model)).setText("朗逸");
		((EditText) form.findViewById(R.id.et_engine_num)).setText("E12345");
		photo(form, R.id.ll_vehicle_licence);
		// After a photo comes back, its slot shows the photo frame.
		assertEquals(View.VISIBLE, form.findViewById(R.id.fl_vehicle_licence).getVisibility());
		photo(form, R.id.ll_drive);
		tap(form.findViewById(R.id.btn_ok));
		waitFor(form::isFinishing);

		Map<String, Object> sent;
		synchronized (server.state)
		{
			sent = server.state.car(PLATE).certificate;
			// State 2 is what the reopened form shows as being in review.
			assertEquals(2, server.state.car(PLATE).certificateState);
		}
		// The brand, model and engine fields are sent as carBrand, carSeries and carEngine. Both
		// photos go along as image paths.
		assertEquals("大众 朗逸 E12345", sent.get("carBrand") + " " + sent.get("carSeries") + " " + sent.get("carEngine"));
		assertTrue(sent.containsKey("drivingLicenseImagepath") && sent.containsKey("licenseNoImagepath"));

		// in review: shown, not to be changed
		form = open(user);
		assertEquals("正在审批", ((TextView) form.findViewById(R.id.tv_state)).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.btn_ok).getVisibility());
		assertFalse(form.findViewById(R.id.et_car_brand).isEnabled());

		// refused: shown with the form open again
		server.reviewCertificate(PLATE, user.getUserID(), 0);
		form = open(user);
		assertEquals("未通过", ((TextView) form.findViewById(R.id.tv_state)).getText().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.btn_ok).getVisibility());
		assertEquals("大众", ((EditText) form.findViewById(R.id.et_car_brand)).getText().toString());
	}

	@Test
	public void aNewCertificateNeedsBothLicencePhotos()
	{
		loginAs(TEL);
		// Started directly with plate and carID extras, the form has no certificate loaded.
		CarCertificateActivity form = start(CarCertificateActivity.class, new Intent().putExtra("plate", PLATE).putExtra("carID", 7));
		tap(form.findViewById(R.id.btn_ok));
		assertEquals("请上传行驶证照片。", ShadowToast.getTextOfLatestToast());
		tap(form.findViewById(R.id.ll_vehicle_licence));
		Intent toCamera = nextStarted();
		// Instead of running the camera screen, the path of a saved bitmap is handed back as the
		// "path" result extra.
		String shot = PhotoUtils.saveBitmap(Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
		shadowOf(form).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("path", shot));
		tap(form.findViewById(R.id.btn_ok));
		assertEquals("请上传驾驶证照片。", ShadowToast.getTextOfLatestToast());
		// With the second photo still missing, the form refuses and stays open.
		assertFalse(form.isFinishing());
	}
}
