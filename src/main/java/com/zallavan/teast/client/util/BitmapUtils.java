/*
 * Writes a byte array to a named file at the external storage root, replacing any existing file,
 * and returns that file.
 */
package com.zallavan.teast.client.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	// 把字节写入存储卡根目录下的name文件并返回该文件
	public static File getFileFromBytes(byte[] b, String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		// The stream is closed even when the write throws.
		try {
			out.write(b);
		} finally {
			out.close();
		}
		return file;
	}
}
