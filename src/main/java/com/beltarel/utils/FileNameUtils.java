/*
 * Names photo files by the current second in the default time zone, so two photos taken within the
 * same second get the same name.
 */
package com.beltarel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileNameUtils {

	/**
	 * A JPEG name from the current time, such as "IMG_20160305_102030.jpg". It also becomes the
	 * head image name on the server, so it has no path.
	 */
	public static String createPhotoFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
	}
}
