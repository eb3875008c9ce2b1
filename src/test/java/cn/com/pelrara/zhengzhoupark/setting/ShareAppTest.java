/*
 * Opens the recommend screen from the My page's top-right button and checks both ways of sharing.
 * WeChat is refused with a toast until a package named com.tencent.mm is installed in the shadow
 * package manager, and after that the share goes through ShareAction. The link choice copies the
 * share link to the clipboard.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;

public class ShareAppTest extends AppTest
{
	@Test
	public void appIsRecommendedThroughWeixinOrByLink()
	{
		loginAs("13800138000");
		tap(start(MyPageActivity.class, new Intent()).findViewById(R.id.home_right));
		RecommentActivity recommend = start(RecommentActivity.class, nextStarted());
		tap(recommend.findViewById(R.id.ll_weixin));
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		// A PackageInfo with only its package name set is enough for the install check to pass.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(recommend.getPackageManager()).installPackage(weixin);
		tap(recommend.findViewById(R.id.ll_weixin));
		// The recorded share starts with its platform name, WEIXIN, then the recommend text.
		assertTrue(ShareAction.lastShared().startsWith("WEIXIN: 推荐一个不错的APP,"));
		tap(recommend.findViewById(R.id.ll_link));
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) recommend.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://share.example/app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
