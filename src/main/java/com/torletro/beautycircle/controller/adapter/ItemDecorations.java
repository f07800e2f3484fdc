package com.torletro.beautycircle.controller.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import utility.DimenUtils;

/** Item decorations of the app's lists. */
public final class ItemDecorations {
    private ItemDecorations() {
    }

    /** Leaves the same gap (a dimension resource) on every side of each item. */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpacingDecoration(int spacingDimenId) {
            spacing = DimenUtils.getDimensionPixelSize(spacingDimenId);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
        }
    }
}
