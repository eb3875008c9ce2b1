/*
 * Static helpers that store camera output under the directory
 * AppBroadcastConstants.externalMobileParkDir and rework raw YUV frame bytes. Each directory
 * getter keeps its path in a static field, creates the folder again if it was deleted, and returns
 * it with a trailing slash; the subfolder getters build on getPhotoDir. The save methods write
 * bitmaps as quality-100 JPEG. toNv21, rotateYuv90 and yuvToBitmap reorder, turn and decode YUV
 * buffers.
 */
package cn.com.pelrara.util.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import cn.com.pelrara.mobilepark.confusion.AppBroadcastConstants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoUtils {
	private static final String TEMP_DIR_NAME = "photoTemp";
	private static String photoDir = "";// 目录
	private static String yuvDir = "";// 目录
	private static String binDir = "";// 目录
	private static String picDir = "";// 目录

	public static String getPhotoDir() {
		// An empty cache or a deleted folder makes the path resolve again; for a root R, getPicDir
		// then returns R/picTemp/.
		if (photoDir.equals("") || !new File(photoDir).exists()) {
			photoDir = AppBroadcastConstants.externalMobileParkDir;// 主目录

			File photoFile = new File(photoDir);
			// 判断保存目录是否存在：
			if (!photoFile.exists()) {
				photoFile.mkdirs();
			}
		}
		return photoDir + "/";
	}

	public static String getYuvDir() {
		if (yuvDir.equals("") || !new File(yuvDir).exists()) {
			yuvDir = getPhotoDir() + "yuv";// 子目录

			File photoFile = new File(yuvDir);
			// 判断保存目录是否存在：
			if (!photoFile.exists()) {
				photoFile.mkdirs();
			}
		}
		return yuvDir + "/";
	}

	public static String getBinDir() {
		if (binDir.equals("") || !new File(binDir).exists()) {
			binDir = getPhotoDir() + "bin";// 子目录

			File photoFile = new File(binDir);
			// 判断保存目录是否存在：
			if (!photoFile.exists()) {
				photoFile.mkdirs();
			}
		}
		return binDir + "/";
	}

	public static String getPicDir() {
		if (picDir.equals("") || !new File(picDir).exists()) {
			picDir = getPhotoDir() + "picTemp";// 子目录

			File photoFile = new File(picDir);
			// 判断保存目录是否存在：
			if (!photoFile.exists()) {
				photoFile.mkdirs();
			}
		}
		return picDir + "/";
	}

	public static String saveBitmap(Bitmap bm) {
		// The file is named by the current milliseconds, so a second save in the same millisecond
		// deletes and replaces the first file.
		String path = PhotoUtils.getPicDir() + System.currentTimeMillis() + ".jpg";
		File f = new File(path);
		if (f.exists())
			f.delete();

		try {
			FileOutputStream out = new FileOutputStream(path);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException ex) {
			// Null tells the caller that the save failed; jpegCallback checks for it before
			// calling its listener.
			path = null;
			ex.printStackTrace();
		}
		return path;
	}

	public static String saveBitmapWithName(Bitmap bm, String name) {
		// The name is given without an extension; .jpg is appended here.
		String path = PhotoUtils.getPicDir() + name + ".jpg";
		File f = new File(path);
		if (f.exists())
			f.delete();

		try {
			FileOutputStream out = new FileOutputStream(path);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException ex) {
			path = null;
			ex.printStackTrace();
		}
		return path;
	}

	/**
	 * Returns nothing, so failures are only printed to the stack trace.
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String _file) {
		File f = new File(_file);
		if (f.exists())
			f.delete();

		try {
			FileOutputStream out = new FileOutputStream(_file);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public static Bitmap yuvToBitmap(byte[] data, Camera.Size size) {
		Bitmap result = null;
		// Width and height are swapped here, so the luma rows in data must be size.height bytes
		// long, as in a frame turned by rotateYuv90.
		YuvImage image = new YuvImage(data, ImageFormat.NV21, size.height, size.width, null);
		if (image != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compressToJpeg(new Rect(0, 0, size.height, size.width), 100, stream);
			// Compresses to JPEG and decodes the bytes back; the result is null if decoding fails.
			result = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
			try {
				stream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	public static void saveYuv(byte[] data) {
		// The name has one-second precision, and FileOutputStream truncates an existing file, so
		// two frames saved in the same second end up in one file.
		String time = formatNow("yyyy-MM-dd HH:mm:ss");
		String path = getYuvDir() + time + ".yuv";

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(data);
			fos.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A new formatter is made on each call and uses the default locale and time zone.
	 */
	public static String formatNow(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date());
	}

	// 复制Y数据后，先取奇数位、再取偶数位的色度数据
	public static byte[] toNv21(byte[] data, int bufferSize) {
		byte[] nv21 = new byte[bufferSize];
		// The luma size is fixed, so only buffers whose luma plane has exactly this many bytes
		// convert correctly; bufferSize must not exceed data.length.
		int y_size = 25344;
		System.arraycopy(data, 0, nv21, 0, y_size);
		int pos = y_size;
		int i = 0;
		// For chroma bytes c0 c1 c2 c3 after the luma plane, this loop writes c1 c3 and the next
		// loop writes c0 c2.
		for (i = y_size + 1; i < bufferSize; i = i + 2) {
			nv21[pos] = data[i];
			pos++;
		}
		for (i = y_size; i < bufferSize; i = i + 2) {
			nv21[pos] = data[i];
			pos++;
		}
		return nv21;
	}

	public static byte[] rotateYuv90(byte[] yuv, int width, int height) {
		// The input must hold at least width*height*3/2 bytes, and the output has the same size
		// with width and height swapped.
		byte[] nv21_rotated = new byte[width * height * 3 / 2];
		int k = 0;
		// 旋转y
		for (int j = 0; j < width; j++) {
			for (int i = height - 1; i >= 0; i--) {
				nv21_rotated[k] = yuv[width * i + j];
				k++;
			}
		}

		// 旋转u、v通道（VU）
		k = width * height * 3 / 2 - 1;
		for (int j = width - 1; j > 0; j -= 2) {
			for (int i = 0; i < height / 2; i++) {
				nv21_rotated[k] = yuv[width * height + width * i + j];
				k--;
				nv21_rotated[k] = yuv[width * height + width * i + (j - 1)];
				k--;
			}
		}
		return nv21_rotated;
	}
}
