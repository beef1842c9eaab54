/*
 * Static helpers for two-place rounding, string checks, MD5 hex digests, key-sorted map copies,
 * stream copying, click debouncing and square JPEG encoding. The only state they share is the
 * debounce timestamp, which is read and written under the class lock.
 */
package com.beltarel.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class CommonUtils {

    //保留2位小数取整  四舍五入
    public static double roundToTwoDecimals(double value) {
        // The BigDecimal is built from the double's exact binary value, so 2.675, which is stored
        // slightly below that, rounds to 2.67 rather than 2.68.
        BigDecimal b = new BigDecimal(value);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Uses the same two-place half-up rounding, then narrows to float, which may not hold the
     * rounded decimal exactly.
     */
    public static float roundToFloat(double value) {
        BigDecimal b = new BigDecimal(value);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static boolean isPhoneNumber(String number) {
        // Matches exactly eleven digits whose first digit is 1, so any space, dash or plus sign
        // fails. A null argument throws rather than returning false.
        return Pattern.compile("^1[0-9]{10}$").matcher(number).matches();
    }

    public static boolean isNumeric(String str) {

        try {
            // Anything Double.parseDouble accepts counts as numeric, including "NaN", "1e3" and
            // text with surrounding spaces. A null argument throws NullPointerException rather
            // than returning false.
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String removeSpecialChars(String string){
        // The parentheses inside the brackets are also kept, along with letters, digits and the
        // CJK range. For example, "a-b (c)!" becomes "ab(c)".
        string = string.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]","");
        return string;
    }
    /**
     * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes. Null input, and
     * either caught exception, give an empty string.
     */
    public static String md5(String string) {
        if (string == null)
            return "";
        String SHA1 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Pads single-digit bytes so each byte contributes two characters, so 0x0a becomes
                // "0a" rather than "a".
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }
        return SHA1;
    }

    /**
     * Orders keys by String.compareTo. A key that is not a String fails the cast in compare.
     */
    static class StringKeyComparator implements Comparator<Object> {
        public int compareStrings(String str1, String str2) {
            return str1.compareTo(str2);
        }

        @Override
        public int compare(Object server1, Object server2) {
            return compareStrings((String) server1, (String) server2);
        }
    }

    /**
     * Returns a TreeMap copy in ascending key order, or null when the map is null or empty.
     */
    public static Map<String, String> sortByKey(Map<String, String> map) {
        Map result = null;
        if (map != null && !map.isEmpty()) {
            result = new TreeMap<String, String>(
                    new StringKeyComparator());

            result.putAll(map);
        }
        return result;
    }

    /**
     * Copies in 1 KB chunks until end of stream. An exception ends the copy and is rethrown
     * as a RuntimeException. Both streams are left open for the caller.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            while (true) {
                // read may return fewer than 1024 bytes, so only count bytes are written each
                // time.
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    //防止快速点击而引起多次启动
    private static long lastClickTime;

    /**
     * Returns true when called within 500 ms of the last call that returned false, because only a
     * false result moves the timestamp. Taps every 300 ms therefore alternate: at 0 false, 300
     * true, 600 false.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Copies the top-left square, with the shorter edge as its side, without scaling. For example,
     * a 300×500 bitmap gives 300×300 from rows 0 to 299. The copy is RGB_565, so alpha is dropped,
     * and it is encoded as JPEG at quality 100.
     */
    public static byte[] bitmapToSquareJpeg(Bitmap bitmap, boolean recycle) {
        int w, h;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            h = w = bitmap.getWidth();
        } else {
            h = w = bitmap.getHeight();
        }
        Bitmap destBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas destCanvas = new Canvas(destBitmap);
        destCanvas.drawBitmap(bitmap, new Rect(0, 0, w, h),
                new Rect(0, 0, w, h), null);
        // Once recycle is true, the caller must not draw the passed bitmap again. It has already
        // been drawn into the copy by this point.
        if (recycle) {
            bitmap.recycle();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The intermediate copy is freed before returning, so only the byte array outlives the
        // call.
        destBitmap.recycle();
        byte[] photo = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }
}
