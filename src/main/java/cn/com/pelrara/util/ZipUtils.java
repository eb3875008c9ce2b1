/*
 * Extracts a zip file entry by entry into a destination directory, refusing any entry whose
 * resolved path leaves that directory, and reports success as a boolean instead of throwing.
 */
package cn.com.pelrara.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip解压
 */
public class ZipUtils {

	/**
	 * 把zipPath解压到destDir；overwrite为false时已有文件保留。成功返回true
	 */
	public static boolean unzip(String zipPath, String destDir, boolean overwrite) {
		ZipInputStream zip = null;
		try {
			File dir = new File(destDir);
			// The trailing separator makes the prefix test exact, so a sibling directory such as
			// "out2" is not taken as inside "out".
			String root = dir.getCanonicalPath() + File.separator;
			zip = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				// Canonical paths resolve ".." and symbolic links; an entry like "../x" ends
				// extraction with false, and entries already written stay on disk.
				if (!target.getCanonicalPath().startsWith(root)) {
					return false;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else if (overwrite || !target.exists()) {
					target.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(target);
					byte[] buffer = new byte[8192];
					int n;
					// zip.read returns -1 at the end of the current entry, not of the whole
					// archive.
					while ((n = zip.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (zip != null) zip.close();
			} catch (Exception e) {
			}
		}
	}
}
