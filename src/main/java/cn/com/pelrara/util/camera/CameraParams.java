/*
 * Lazily created singleton that fills a Camera.Parameters object: auto focus and auto white
 * balance when the device lists them, JPEG quality 100 with flash off, and sizes picked by aspect
 * ratio within a width range. Picture and preview sizes use one selection rule and differ only in
 * the list the caller passes, so both come out with matching ratios when given the same rate, such
 * as CameraUtils.getPreviewRate.
 */
package cn.com.pelrara.util.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机参数的选择
 */
public class CameraParams {
	/**
	 * Largest allowed difference between a size's width/height ratio and the target ratio.
	 */
	private static final float RATE_TOLERANCE = 0.05f;
	private static CameraParams instance;

	private CameraParams() {
	}

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public synchronized static CameraParams getInstance() {
		if (instance == null) {
			instance = new CameraParams();
		}
		return instance;
	}

	/** 支持时用自动聚焦 */
	public void applyFocusMode(Camera.Parameters parameters) {
		// Supported-mode lists can be null, so each is null-checked before contains; an
		// unsupported mode leaves the parameters as they were.
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
	}

	/** 支持时用自动白平衡 */
	public void applyWhiteBalance(Camera.Parameters parameters) {
		if (parameters.getSupportedWhiteBalance() != null
				&& parameters.getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		}
	}

	/** 照片质量最高、闪光灯关闭 */
	public void applyExtraParameters(Camera.Parameters parameters) {
		parameters.setJpegQuality(100);
		if (parameters.getSupportedFlashModes() != null
				&& parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
	}

	public Camera.Size getPictureSize(List<Camera.Size> sizes, float rate, int minWidth, int maxWidth) {
		return chooseSize(sizes, rate, minWidth, maxWidth);
	}

	public Camera.Size getPreviewSize(List<Camera.Size> sizes, float rate, int minWidth, int maxWidth) {
		return chooseSize(sizes, rate, minWidth, maxWidth);
	}

	/**
	 * 在宽(长边)位于[minWidth, maxWidth]且比例与rate相差不超过0.05的尺寸中取最大的；
	 * 没有时取比例最接近rate的尺寸
	 */
	private Camera.Size chooseSize(List<Camera.Size> sizes, float rate, int minWidth, int maxWidth) {
		Camera.Size best = null;
		Camera.Size closest = null;
		for (Camera.Size size : sizes) {
			// For rate 1.777, a 1920x1080 size differs by about 0.0008 and passes; 1280x960
			// differs by about 0.444 and does not.
			float diff = Math.abs((float) size.width / size.height - rate);
			// Among sizes within tolerance and width range the widest wins; on equal widths the
			// first one seen is kept.
			if (diff <= RATE_TOLERANCE && size.width >= minWidth && size.width <= maxWidth
					&& (best == null || size.width > best.width)) {
				best = size;
			}
			// closest is tracked over every size regardless of width, so the fallback may lie
			// outside [minWidth, maxWidth]; an empty list leaves both null and null is returned.
			if (closest == null || diff < Math.abs((float) closest.width / closest.height - rate)) {
				closest = size;
			}
		}
		return best != null ? best : closest;
	}
}
