/*
 * Static helpers that forward to View's own scale, alpha, translation and pivot setters.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.view.View;

/**
 * 控件缩放、透明度、平移的静态写法
 */
public class ViewTransform {

	public static void setScaleX(View view, float scaleX) {
		view.setScaleX(scaleX);
	}

	public static void setScaleY(View view, float scaleY) {
		view.setScaleY(scaleY);
	}

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	public static void setTranslationX(View view, float translationX) {
		view.setTranslationX(translationX);
	}

	public static void setTranslationY(View view, float translationY) {
		view.setTranslationY(translationY);
	}

	public static void setPivotY(View view, float pivotY) {
		view.setPivotY(pivotY);
	}
}
