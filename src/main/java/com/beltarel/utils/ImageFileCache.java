/*
 * Maps an image URL to a file under one cache folder. The constructor creates the folder once, so
 * later lookups point straight into it.
 */
package com.beltarel.utils;

import android.content.Context;

import java.io.File;

/**
 * Where ImageLoader keeps downloaded images: one file per URL in the app's cache folder
 * ("images"), named by the MD5 of the URL. The files hold the download as it came, so every image
 * type shares them; the type only changes how ImageLoader decodes them.
 */
class ImageFileCache {
	private final File cacheDir;

	ImageFileCache(Context context, int type) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The file for url, which need not exist yet; ImageLoader writes it after a download.
	 */
	File getCacheFile(String url) {
		// Hashing turns any URL, with its slashes and query, into a flat file name, and the same
		// URL always gives the same file.
		return new File(cacheDir, CommonUtils.md5(url));
	}
}
