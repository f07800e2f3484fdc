package com.torletro.beautycircle.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The camera area of a web-shop screen. A touch that starts on its reference view (the full-screen
 * touch area, or the dragged camera window while the panel shows) goes to the drag layout, so the
 * camera panel can be dragged; the product info stays hidden while such a drag lasts.
 */
public class LauncherCameraView extends FrameLayout {

    private View touchReferenceView;
    private View dragLayout;
    private View productInfoView;
    private boolean dragging;

    public LauncherCameraView(Context context) {
        super(context);
    }

    public LauncherCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The reference view of touches, the drag layout that takes them and the product info. */
    public void setup(View touchReferenceView, View dragLayout, View productInfoView) {
        this.touchReferenceView = touchReferenceView;
        this.dragLayout = dragLayout;
        this.productInfoView = productInfoView;
    }

    public void setTouchReferenceView(View touchReferenceView) {
        this.touchReferenceView = touchReferenceView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = dragLayout != null && isOnReferenceView(event);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = dragLayout != null && isOnReferenceView(event);
        }
        if (!dragging) {
            return false;
        }
        if (productInfoView != null) {
            productInfoView.setVisibility(event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL ? VISIBLE : GONE);
        }
        dragLayout.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }

    private boolean isOnReferenceView(MotionEvent event) {
        if (touchReferenceView == null || !touchReferenceView.isShown()) {
            return false;
        }
        Rect bounds = new Rect();
        touchReferenceView.getGlobalVisibleRect(bounds);
        return bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
