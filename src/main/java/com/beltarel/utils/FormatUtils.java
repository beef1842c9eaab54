/*
 * Static helpers that turn server values into display text. Missing amounts and texts get
 * defaults, numbers get grouping or size units, JSON nulls become empty strings, and image URLs
 * are joined in a builder that the caller reuses.
 */
package com.beltarel.utils;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * String helpers for display text and image URLs.
 */
public class FormatUtils {

	/**
	 * Joins prefix and suffix in the caller's shared builder, which is emptied first, and returns
	 * the result; for example a file server URL and an image path give the full image URL. The
	 * builder's old content is lost, and null parts are written as "null".
	 */
	public static String concatStrings(StringBuilder builder, String prefix, String suffix) {
		// The builder is shared, so it must be cleared first; without this, each URL would carry
		// every earlier one in front of it.
		builder.setLength(0);
		builder.append(prefix).append(suffix);
		return builder.toString();
	}

	public static String getStringRes(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * A missing amount (null or "") reads as "0"; any other text is kept as it is.
	 */
	public static String orZero(String value) {
		return value == null || "".equals(value) ? "0" : value;
	}

	/**
	 * A missing text (null or "") reads as "未知"; any other text is kept as it is.
	 */
	public static String orUnknown(String value) {
		return value == null || "".equals(value) ? "未知" : value;
	}

	/**
	 * Groups thousands and keeps two decimals: "1200.5" gives "1,200.50". Text that is not a
	 * number is returned unchanged.
	 */
	public static String formatThousands(String number) {
		try {
			// Double.parseDouble trims spaces and accepts forms such as "1e3", which gives
			// "1,000.00". Rounding is half-even, the DecimalFormat default, so 2.125 gives "2.12".
			return new DecimalFormat("#,##0.00").format(Double.parseDouble(number));
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/**
	 * A byte count for the download progress: under 1 KB in B, then KB and MB with two decimals,
	 * for example 1536 gives "1.50KB" and 5242880 gives "5.00MB".
	 */
	public static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		// Each bound is exclusive: 1023 gives "1023B", and 1024 already gives "1.00KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * Turns each JSON null value into an empty string: {"a":null,"b":[null]} gives
	 * {"a":"","b":[""]}. A null counts as a value when it follows ':', '[' or ',' and is followed
	 * by ',', ']' or '}', so words such as "nullable" and the quoted text "null" stay.
	 */
	public static String replaceNullWithEmpty(String json) {
		// $1 writes back the opening character and its spaces. The lookahead does not consume the
		// closing character, so in [null,null] that comma can open the second match.
		return json.replaceAll("([:\\[,]\\s*)null(?=\\s*[,\\]}])", "$1\"\"");
	}
}
