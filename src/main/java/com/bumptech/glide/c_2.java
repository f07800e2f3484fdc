package com.bumptech.glide;

import android.content.Context;

/**
 * The image loader (Glide) under its short name: d gets the app's loader, b empties its disk cache.
 */
public final class c_2 {
    private final Glide glide;

    private c_2(Glide glide) {
        this.glide = glide;
    }

    public static c_2 d(Context context) {
        return new c_2(Glide.get(context));
    }

    /** Empties the disk cache; runs on a background thread. */
    public void b() {
        glide.clearDiskCache();
    }

    // --- part data (round 3): loads into views ---

    /** Glide.with(view): the image loads of the view's screen. */
    public static Loads w(android.view.View view) {
        return new Loads(Glide.with(view));
    }

    /** The image loads of a screen (Glide's RequestManager). */
    public static final class Loads {
        private final RequestManager manager;

        Loads(RequestManager manager) {
            this.manager = manager;
        }

        /** asBitmap: loads that give bitmaps. */
        public ImageRequest<android.graphics.Bitmap> c() {
            return new ImageRequest<>(manager.asBitmap());
        }
    }

    /** One image load (Glide's RequestBuilder). */
    public static final class ImageRequest<T> {
        private final RequestBuilder<T> builder;

        ImageRequest(RequestBuilder<T> builder) {
            this.builder = builder;
        }

        /** load: the image at the address. */
        public ImageRequest<T> O0(String url) {
            return new ImageRequest<>(builder.load(url));
        }

        /** into: starts the load; the target gets the image. */
        public <Y extends com.bumptech.glide.request.target.Target<T>> Y D0(Y target) {
            return builder.into(target);
        }
    }
}
