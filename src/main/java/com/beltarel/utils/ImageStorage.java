/*
 * Writes a bitmap to a given file as a full-quality JPEG and closes the stream in every case.
 */
package com.beltarel.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageStorage {

	/**
	 * Writes the bitmap to file as JPEG at quality 100, replacing any old content and creating
	 * missing folders. A failure is printed and leaves whatever was written.
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		File dir = file.getParentFile();
		// A null parent means a bare file name, which opens relative to the process working
		// directory.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG has no alpha channel, so transparent areas are not kept as transparent.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
