/*
 * Drives the account screen end to end with Robolectric against the server inherited from AppTest,
 * covering two flows: replacing the head picture and renaming the user. Each test logs in, starts
 * the activity and taps views. Any screen the app starts is taken with nextStarted and answered
 * with receiveResult or started directly. The test then waits for a toast or a server field, and
 * reopens MyPageActivity to check that the change shows there.
 */
package cn.com.pelrara.zhengzhoupark.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.login.ModifyNickNameActivity;

public class MyAccountTest extends AppTest
{
	@Test
	public void pictureIsCroppedBlurredAndUploadedAsTheHeadPicture() throws Exception
	{
		UserBO user = loginAs("13800138000");
		MyAccountActivity account = start(MyAccountActivity.class, new Intent());
		// The whole pick, crop and upload sequence runs twice. The toast is reset at the top of
		// each pass, so the waitFor below can only be satisfied by this pass's toast and not by
		// the previous one.
		for (int pick = 0; pick < 2; pick++) // a second picture in the same visit goes up too
		{
			ShadowToast.reset();
			tap(account.findViewById(R.id.rl_head_info));
			tap(account.findViewById(R.id.ll_select_file));
			Intent gallery = nextStarted();
			assertEquals(Intent.ACTION_PICK, gallery.getAction());
			// The gallery answers with a media content Uri; the activity must react by starting
			// the crop intent that nextStarted reads next.
			shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/internal/images/media/7")));
			Intent crop = nextStarted();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			// No crop app runs under Robolectric, so the test writes a 60x60 JPEG to the output
			// file named in EXTRA_OUTPUT itself, and the activity finds a real file when the OK
			// result arrives.
			Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// 图库与裁剪由系统完成：裁剪后的图片写到约定的文件
			Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
			picture.eraseColor(0xff3366cc);
			try (FileOutputStream f = new FileOutputStream(out.getPath()))
			{
				picture.compress(Bitmap.CompressFormat.JPEG, 90, f);
			}
			// An empty OK result is enough because the picture is read from the output path, not
			// from the result data.
			shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent());
			waitFor(() -> "更改头像成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Only the state after the last upload is checked: the stored path must lie under
		// /files/head/.
		String path = server.state.users.get(user.getUserID()).headImagePath;
		assertTrue(path.startsWith("/files/head/"));
		assertNotNull(((ImageView) account.findViewById(R.id.iv_head_bg)).getDrawable());

		MyPageActivity page = start(MyPageActivity.class, new Intent());
		ImageView head = page.findViewById(R.id.iv_person_info);
		// MyPageActivity sets the head picture later, so the test waits until a BitmapDrawable is
		// in place instead of asserting at once.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void newNicknameIsSavedAndShownOnMyPage()
	{
		UserBO user = loginAs("13800138000");
		MyAccountActivity account = start(MyAccountActivity.class, new Intent());
		tap(account.findViewById(R.id.rl_change_name));
		// The Intent the tap fired is reused to start the nickname screen, so it gets the same
		// extras the account screen passed.
		ModifyNickNameActivity modify = start(ModifyNickNameActivity.class, nextStarted());
		EditText name = modify.findViewById(R.id.et_nickname);
		View save = withText(modify, "保存");
		// The three rejected inputs are a blank, a name with a space and punctuation, and the name
		// the user is expected to hold after loginAs. Each must produce its own toast while the
		// screen stays open.
		for (String[] c : new String[][] {{" ", "昵称不能为空,请重新输入！"}, {"小 明!", "昵称格式不正确，请重新输入！"},
				{"用户8000", "输入的昵称与原昵称一致，请修改！"}})
		{
			name.setText(c[0]);
			tap(save);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		name.setText("小明_2");
		tap(save);
		// A valid name finishes the screen once saving completes, and only then is the server's
		// userName read.
		waitFor(modify::isFinishing);
		assertEquals("小明_2", server.state.users.get(user.getUserID()).userName);
		MyPageActivity page = start(MyPageActivity.class, new Intent());
		assertTrue(texts(page.getWindow().getDecorView()).contains("小明_2"));
	}
}
