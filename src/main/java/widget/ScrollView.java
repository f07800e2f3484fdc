package widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;

/**
 * The app's vertical scroller: tells a listener of each scroll, and whether a view inside it is
 * (partly) on screen or has its bottom edge on screen.
 */
public class ScrollView extends android.widget.ScrollView {

    /** Told of each scroll, with the new and the old scroll position. */
    public interface OnScrollViewListener {
        void onScrollChanged(ScrollView view, int x, int y, int oldX, int oldY);
    }

    @Nullable
    private OnScrollViewListener onScrollViewListener;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollViewListener(@Nullable OnScrollViewListener listener) {
        this.onScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (onScrollViewListener != null) {
            onScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    /** Whether the bottom edge of view, a view inside this scroller, is on screen. */
    public boolean isBottomVisible(View view) {
        if (view.getHeight() == 0) {
            return false;
        }
        int bottom = topInScroller(view) + view.getHeight();
        Rect rect = new Rect();
        getDrawingRect(rect);
        return rect.top <= bottom && rect.bottom >= bottom;
    }

    /** Whether any part of view, a view inside this scroller, is on screen. */
    public boolean isVisible(View view) {
        if (view.getHeight() == 0) {
            return false;
        }
        int top = topInScroller(view);
        Rect rect = new Rect();
        getDrawingRect(rect);
        return top < rect.bottom && top + view.getHeight() > rect.top;
    }

    private int topInScroller(View view) {
        int top = Math.round(view.getY());
        while (true) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof View) || parent == this) {
                return top;
            }
            view = (View) parent;
            top += Math.round(view.getY());
        }
    }
}
