/*
 * Adds only SwipeRefreshLayout's two standard constructors: the one used from code and the one
 * layout inflation calls with XML attributes.
 */
package com.torletro.beautycircle.view.widgetpool.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The pull-to-refresh frame around the launcher's content. */
public class BiDirectionSwipeRefreshLayout extends SwipeRefreshLayout {
    public BiDirectionSwipeRefreshLayout(Context context) {
        super(context);
    }

    public BiDirectionSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
