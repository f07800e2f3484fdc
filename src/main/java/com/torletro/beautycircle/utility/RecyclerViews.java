package com.torletro.beautycircle.utility;

import androidx.recyclerview.widget.RecyclerView;

import app.core.UiStateUtils;

/** Scrolling of item lists (app.core.UiStateUtils). */
public final class RecyclerViews {
    private RecyclerViews() {
    }

    /** Jumps to position unless the item is already on screen. */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        UiStateUtils.scrollToPosition(recyclerView, position);
    }
}
