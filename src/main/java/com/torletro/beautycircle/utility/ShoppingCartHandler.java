package com.torletro.beautycircle.utility;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The shopping-cart handler of one screen: the screen and the listener that hears of the cart's
 * outcomes there.
 */
public final class ShoppingCartHandler {
    public final Activity activity;
    public final ShoppingCartListener listener;

    public ShoppingCartHandler(@NonNull Activity activity, @NonNull ShoppingCartListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
