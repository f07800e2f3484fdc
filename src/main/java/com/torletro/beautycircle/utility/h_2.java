package com.torletro.beautycircle.utility;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The shopping-cart handler of one screen: the screen and the listener (g_2) that hears of the
 * cart's outcomes there.
 */
public final class h_2 {
    public final Activity activity;
    public final g_2 listener;

    public h_2(@NonNull Activity activity, @NonNull g_2 listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
