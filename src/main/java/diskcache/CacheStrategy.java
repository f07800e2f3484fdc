package diskcache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** How a loaded image is kept on disk: Glide's disk cache strategies under the app's names. */
public enum CacheStrategy {
    /** Glide's own choice for each source. */
    DEFAULT(DiskCacheStrategy.AUTOMATIC);

    public final DiskCacheStrategy strategy;

    CacheStrategy(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
