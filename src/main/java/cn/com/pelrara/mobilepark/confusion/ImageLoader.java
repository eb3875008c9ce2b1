/*
 * Shows images in an ImageView through the shared cn.com.pelrara.util.ImageLoader singleton:
 * remote images go to a cache file named from the URL, and local files are decoded at the view's
 * current size.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * 页面用的图片加载，由共用的cn.com.pelrara.util.ImageLoader完成：网络图片缓存在应用缓存目录，本地图片按控件大小解码
 */
public class ImageLoader {

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 显示网络图片，下载完成前不显示图片
	 */
	public void display(ImageView imageView, String url) {
		// The file name is "img_" plus the URL's hashCode in hex, so the same URL always reuses
		// the same cache file.
		File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
		cn.com.pelrara.util.ImageLoader.getInstance().loadImage(imageView, 0, url, file.getPath());
	}

	/**
	 * 显示本地图片文件
	 */
	public void displayImage(ImageView imageView, String path) {
		// getWidth and getHeight are 0 until the view has been laid out.
		imageView.setImageBitmap(cn.com.pelrara.util.ImageLoader.getInstance()
				.decodeBitmap(path, imageView.getWidth(), imageView.getHeight()));
	}
}
