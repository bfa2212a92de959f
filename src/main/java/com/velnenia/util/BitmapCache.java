/*
 * LRU cache of bitmaps keyed by integer, with sizes counted in kilobytes.
 */
package com.velnenia.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache extends LruCache<Integer, Bitmap> {

    private static final int MEMORY_FACTOR=2048;
    private static final int KILO=1024;

    public BitmapCache() {
        // The capacity is in KB and equals half the heap: a 64 MiB heap gives 67108864 / 2048 =
        // 32768 KB.
        super((int)(Runtime.getRuntime().maxMemory()/MEMORY_FACTOR));
    }

    @Override
    protected int sizeOf(Integer key, Bitmap value) {
        // Truncates, so a bitmap under 1 KB counts as 0.
        return value.getRowBytes()*value.getHeight()/KILO;
    }


}
