package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A named in-memory bitmap cache, its size counted in kilobytes.
 */
public class BitmapLruCache<K> extends LruCache<K, Bitmap> {
    public final String name;

    /** A cache without a name. */
    public BitmapLruCache(int maxSizeKb) {
        this(maxSizeKb, "");
    }

    public BitmapLruCache(int maxSizeKb, String name) {
        super(maxSizeKb);
        this.name = name;
    }

    @Override
    protected int sizeOf(K key, Bitmap value) {
        return Math.max(1, value.getByteCount() / 1024);
    }
}
