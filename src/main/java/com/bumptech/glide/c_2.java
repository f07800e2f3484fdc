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
}
