/*
 * Keeps decoded bitmaps in memory by string key, within a byte budget of a quarter of the VM's
 * maximum heap. The map is access-ordered, so each get or put of a key moves it to the end.
 * Trimming from the front therefore drops the least recently used bitmaps first. A running byte
 * total is kept in step with every put and eviction.
 */
package com.beltarel.utils;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {
    private Map<String, Bitmap> cache = Collections
            .synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    /**
     * Sum of sizeOf over the cached bitmaps, adjusted on replacement and on eviction.
     */
    private long size = 0;
    private long limit = 1000000;

    public BitmapCache() {
        setMaxSize(Runtime.getRuntime().maxMemory() / 4);
    }

    public void setMaxSize(long l) {
        limit = l;
    }

    /**
     * Evicts from the least recently used end until the total is at or under the limit. For
     * example, with a limit of 100 and two entries of 60 each, the total is 120, so the first
     * entry goes and 60 remains.
     */
    private void trimToSize() {
        if (size > limit) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                size -= sizeOf(entry.getValue());
                iter.remove();
                if (size <= limit) {
                    break;
                }
            }
        }
    }

    /**
     * Bytes per row times the number of rows. A null bitmap counts as zero, so a null value can be
     * stored without changing the total.
     */
    long sizeOf(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }

    public void put(String s, Bitmap bitmap) {
        try {
            // Replacing a key first subtracts the old bitmap's size, so the total does not count
            // it twice.
            if (cache.containsKey(s)) {
                size -= sizeOf((cache.get(s)));
            }
            cache.put(s, bitmap);
            size += sizeOf(bitmap);
            trimToSize();
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    public Bitmap get(String s) {
        try {
            if (!cache.containsKey(s)) {
                return null;
            }
            return cache.get(s);
        } catch (NullPointerException npe) {
            return null;
        }
    }
}
