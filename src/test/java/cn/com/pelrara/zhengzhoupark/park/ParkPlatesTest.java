/*
 * Walks an owner through the plate screens of park 5. An auth request is approved on the server,
 * then the test covers the plate list, the add screen with its input checks, the change screen,
 * and deletion with its parked-car refusal. The plate list is built through an ActivityController
 * so the test can pause and resume it, which makes it load its rows again after the add and change
 * screens finish. submit is the shared way to enter a plate and read the resulting toast.
 */
package cn.com.pelrara.zhengzhoupark.park;

import static cn.com.pelrara.zhengzhoupark.park.NearTabTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

public class ParkPlatesTest extends AppTest
{
	/** Submits the plate as typed into the plate box; answers the toast. */
	static String submit(android.app.Activity screen, String plate)
	{
		((InputPlateView) screen.findViewById(R.id.ip_view)).setPlate(plate);
		// The toast is read straight after the tap, so submit only returns messages from checks
		// that show them synchronously; later answers are waited for separately.
		tap(screen.findViewById(R.id.bSubmit));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void ownerAddsChangesAndDeletesHisPlatesAtThePark()
	{
		// 业主认证通过后, 从车场详情的"增删车牌"进入
		UserBO user = loginAs("13800138000");
		ParkDetailInforActivity detail = start(ParkDetailInforActivity.class, ParkDetailTest.detailOf(ParkDetailTest.park(server, 5)));
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("申请认证"));
		tap(detail.findViewById(R.id.ll_parkauth_layout));
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("正在审批"));
		// The request is approved on the server after the screen shows it pending, so
		// funcChangePlate finds the user allowed to manage plates.
		server.reviewParkAuth(user.getUserID(), 5, 2, 1);
		ParkDetailInforActivity.funcChangePlate(detail, 5, "郑东新区CBD地下停车场");
		// setup runs the lifecycle to resumed, and keeping the controller lets the list be paused
		// and resumed later.
		ActivityController<ParkPlateListActivity> plates = Robolectric.buildActivity(ParkPlateListActivity.class, nextStarted()).setup();
		ParkPlateListActivity list = plates.get();
		// The empty view shows once the server answers with no plates.
		waitFor(() -> list.findViewById(R.id.ll_no_plate).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.home_right_llt).getVisibility());

		// 添加: 车牌检查, 再带品牌型号添加
		tap(list.findViewById(R.id.home_right));
		ParkAddPlateActivity add = start(ParkAddPlateActivity.class, nextStarted());
		assertEquals("请填写车牌。", submit(add, ""));
		((InputPlateView) add.findViewById(R.id.ip_view)).setPlate("豫A1234");
		tap(add.findViewById(R.id.ll_plate_change));
		// After the ll_plate_change tap, the same plate is refused as incomplete.
		tap(add.findViewById(R.id.bSubmit));
		assertEquals("请填写完整车牌。", ShadowToast.getTextOfLatestToast());
		assertEquals("车牌号:豫A12格式错误，请重新填写。", submit(add, "豫A12"));
		((EditText) add.findViewById(R.id.etCarBrand)).setText("大众");
		((EditText) add.findViewById(R.id.etCarModel)).setText("朗逸");
		// Brand and model are set before this valid submit so they are sent with it, and the
		// server's car record then carries the brand.
		submit(add, "豫A12345");
		waitFor(add::isFinishing);
		assertEquals("添加车牌成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("大众", server.state.cars.get("豫A12345").carBrand);
		// Pausing and resuming the list makes it fetch its rows again, which brings in the new
		// plate marked as not in the park.
		plates.pause().resume();
		ListView rows = list.findViewById(R.id.xListView);
		waitFor(() -> { frame(); return texts(rows).contains("豫A12345 | 不在场"); });

		// 更换: 先查车辆状态, 再换成新车牌
		View row = rows.getChildAt(1);
		rows.performItemClick(row, 1, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		ParkChangePlateActivity change = start(ParkChangePlateActivity.class, nextStarted());
		assertTrue(texts(change.getWindow().getDecorView()).contains("豫A12345"));
		submit(change, "豫A54321");
		waitFor(change::isFinishing);
		assertEquals("更换车辆成功!", ShadowToast.getTextOfLatestToast());
		plates.pause().resume();
		waitFor(() -> { frame(); return texts(rows).contains("豫A54321"); });

		// 删除: 车在场内时不能删; 出场后确认删除
		server.enter("豫A54321", 5);
		tap(rows.getChildAt(1).findViewById(R.id.plate_delete_img));
		waitFor(() -> "车辆处于停放状态,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		server.leave("豫A54321");
		tap(rows.getChildAt(1).findViewById(R.id.plate_delete_img));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Each poll advances the clock by one second, so delayed work after the confirmation runs
		// until the success toast shows.
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return "删除车牌成功!".equals(ShadowToast.getTextOfLatestToast()); });
		// Deleting the only plate leaves the list empty again.
		waitFor(() -> list.findViewById(R.id.ll_no_plate).getVisibility() == View.VISIBLE);
	}
}
