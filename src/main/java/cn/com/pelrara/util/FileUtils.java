/*
 * Copies an input stream into a file in 8 KB chunks, creating missing parent directories, and
 * closes both streams whether or not the copy succeeds.
 */
package cn.com.pelrara.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流写入文件
 */
public class FileUtils {

	/** 把输入流全部写入path(必要时建上级目录)，写完关闭两个流 */
	public static void saveToFile(InputStream in, String path) throws IOException {
		File file = new File(path);
		// A bare file name has no parent, so mkdirs is skipped; an existing file at path is
		// truncated by FileOutputStream.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
