package com.torletro.beautycircle.utility;

/** What a shopping cart holds: how many items. */
public final class CartInfo {
    private final int itemCount;

    public CartInfo(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return itemCount;
    }
}
