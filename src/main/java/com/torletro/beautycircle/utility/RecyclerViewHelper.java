package com.torletro.beautycircle.utility;

import androidx.recyclerview.widget.RecyclerView;

import app.core.UiStateUtils;

/** Scrolling of item lists (app.core.UiStateUtils). */
public final class RecyclerViewHelper {
    private RecyclerViewHelper() {
    }

    /** Scrolls smoothly to position. */
    public static void smoothScrollTo(RecyclerView recyclerView, int position) {
        UiStateUtils.smoothScrollTo(recyclerView, position);
    }
}
