/*
 * Reports the layout's pressed-state changes to a single listener. dispatchSetPressed is called
 * when the view's pressed state is passed down to its children. The listener runs after the
 * children have been updated and receives both this layout and the new state.
 */
package com.torletro.beautycircle.view.widgetpool.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A relative layout that tells a listener when its pressed state changes (the launcher's tiles dim while pressed). */
public class ObservableRelativeLayout extends RelativeLayout {

    public interface OnPressStateChangeListener {
        void onPressStateChanged(ObservableRelativeLayout layout, boolean pressed);
    }

    /**
     * One listener only: setting another replaces it, and null stops the reports.
     */
    private OnPressStateChangeListener onPressStateChangeListener;

    public ObservableRelativeLayout(Context context) {
        super(context);
    }

    public ObservableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPressStateChangeListener(OnPressStateChangeListener listener) {
        onPressStateChangeListener = listener;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // The super call goes first so the children are already pressed or released when the
        // listener runs.
        super.dispatchSetPressed(pressed);
        if (onPressStateChangeListener != null) {
            onPressStateChangeListener.onPressStateChanged(this, pressed);
        }
    }
}
