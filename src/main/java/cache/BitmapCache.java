package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by key, at most maxSize of them; a bitmap that is asked for and not kept
 * is made by create (which subclasses give; none here), and the least used one is dropped first.
 */
public class BitmapCache<K> extends LruCache<K, Bitmap> {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public Bitmap create(K key) {
        return super.create(key);
    }
}
