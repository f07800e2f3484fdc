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

    // --- part: cameraE ---

    /** Glide.with(activity): the image loads of the screen. */
    public static Loads u(android.app.Activity activity) {
        return new Loads(Glide.with(activity));
    }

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

        // --- part: cameraE ---

        /** load: the picture at the path or address. */
        public ImageRequest<android.graphics.drawable.Drawable> x(String path) {
            return new ImageRequest<>(manager.load(path));
        }

        /** load: the picture at the URI. */
        public ImageRequest<android.graphics.drawable.Drawable> t(android.net.Uri uri) {
            return new ImageRequest<>(manager.load(uri));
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

        // --- part: cameraE ---

        /** transition: how the picture appears once loaded. */
        public ImageRequest<T> W0(com.bumptech.glide.TransitionOptions<?, ? super T> options) {
            return new ImageRequest<>(builder.transition(options));
        }

        /** into: starts the load; the view shows the picture. */
        public void G0(android.widget.ImageView view) {
            builder.into(view);
        }

        /** into: starts the load; the target gets the image. */
        public <Y extends com.bumptech.glide.request.target.Target<T>> Y D0(Y target) {
            return builder.into(target);
        }
    }
}
