package uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that, while intercepted, takes every touch itself, so its children get none
 * (the live camera blocks its controls this way while a panel opens).
 */
public class InterceptableRelativeLayout extends RelativeLayout {
    private boolean intercepted;

    public InterceptableRelativeLayout(Context context) {
        super(context);
    }

    public InterceptableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercepted(boolean intercepted) {
        this.intercepted = intercepted;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercepted || super.onInterceptTouchEvent(ev);
    }
}
