package com.torletro.beautycircle.utility;

/** Hears of a screen's shopping-cart outcomes (see ShoppingCartHandler). */
public interface ShoppingCartListener {
    void onShown();

    void onBack();

    void onShownAgain();
}
