/*
 * Writes images to files. The Bitmap overloads compress to JPEG at quality 100 and pass the bytes
 * to the byte-array saveFile, which returns the written path or an empty string.
 */
package com.albevel.seller.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileUtils {

	public static String saveFile(Context context, String fileName, Bitmap bm) {
		return saveFile(context, "", fileName, bm);
	}

	public static String saveFile(Context context, String path, String fileName, Bitmap bm) {
		return saveFile(context, path, fileName, bitmapToBytes(bm));
	}

	public static byte[] bitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
		return outstr.toByteArray();
	}

	public static String saveFile(Context context, String path, String fileName, byte[] bytes) {
		String savedPath = "";
		FileOutputStream fos = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		String time = sdf.format(new Date());

		try {
			// A null or blank path falls back to a fixed folder under external storage with a
			// per-second timestamp subfolder (yyyyMMddHHmmss). Saves made in different seconds
			// therefore land in different folders.
			if ((path == null) || (path.trim().length() == 0)) {
				path = Environment.getExternalStorageDirectory() + "/XiaoCao/" + time + "/";
			}
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String filePath = new File(path, "" + fileName).getPath();
			fos = new FileOutputStream(new File(path, "" + fileName));

			fos.write(bytes);
			savedPath = filePath;
		} catch (Exception e) {
			// Any failure, including a failed close, yields an empty string rather than an
			// exception.
			savedPath = "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					savedPath = "";
				}
			}
		}
		return savedPath;
	}
}
