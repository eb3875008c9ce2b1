/*
 * Static helpers over java.io.File that delete a single file, empty a directory tree depth-first,
 * total the bytes under a path, and format that total or a file's modification date as text.
 * getFolderSizeText relies on the private recursive sizeOf, which counts a regular file by its
 * length and a directory by summing its children.
 */
package cn.com.pelrara.util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件、目录的删除与大小、修改日期
 */
public class FileInfo {

	/**
	 * Returns false and deletes nothing when path is a directory or does not exist, because
	 * isFile() short-circuits before delete().
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/** 清空目录：删除其下所有文件和子目录，目录本身保留 */
	public static void deleteFolder(String path) {
		// listFiles() returns null for a missing path or a plain file, so the method then does
		// nothing.
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are emptied before delete() because File.delete() fails on a non-empty
				// directory; the directory named by path is never deleted itself.
				if (child.isDirectory()) {
					deleteFolder(child.getPath());
				}
				child.delete();
			}
		}
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/** 目录总大小，如 "0B"、"12.50KB"、"3.20MB" */
	public static String getFolderSizeText(String path) {
		double size = sizeOf(new File(path));
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the unit is GB: 3355443 bytes gives
		// 3276.8 KB, then 3.2 MB, printed "3.20MB"; values under 1024 stay whole bytes, as in
		// "512B".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return (unit == 0 ? String.valueOf((long) size) : new DecimalFormat("0.00").format(size)) + units[unit];
	}

	/** 文件最后修改日期(yyyy-MM-dd)，文件不存在时返回"" */
	public static String getModifiedDate(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
	}
}
