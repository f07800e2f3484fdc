package loadoptions;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import diskcache.CacheStrategy;
import transforms.BitmapTransform;

/** The options of one image load (Glide's), built step by step. */
public class LoadOptions extends BaseLoadOptions {
    public LoadOptions transform(BitmapTransform transform) {
        super.transform(transform);
        return this;
    }

    @Override
    public LoadOptions format(DecodeFormat format) {
        super.format(format);
        return this;
    }

    /** The app's usual load: the image is decoded no larger than it is shown (never scaled up). */
    public LoadOptions applyDefaults() {
        downsample(DownsampleStrategy.AT_MOST);
        return this;
    }

    public LoadOptions diskCache(CacheStrategy strategy) {
        diskCacheStrategy(strategy.strategy);
        return this;
    }
}
