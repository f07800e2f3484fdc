package widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Follows the launcher's row of tiles: while a finger is on it the row is dragged (state 1); once
 * it is let go the row may still glide (state 2), and when it stands still (state 0) the listener
 * hears so and, with snapping on, the row settles on the nearest tile. A hint view (such as an
 * arrow) is hidden once the row has been scrolled. The touches themselves go on to the row.
 */
public final class TileScrollTouchHandler implements View.OnTouchListener {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;
    private static final long CHECK_MILLIS = 50L;

    /** Told each change of the row's scroll state. */
    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(int scrollState);
    }

    private final android.widget.HorizontalScrollView scrollView;
    private final ViewGroup tiles;
    private final boolean snapToTiles;
    @Nullable
    private final View hintView;
    private final boolean reportStates;
    @Nullable
    private OnScrollStateChangedListener listener;
    private int state = SCROLL_STATE_IDLE;
    private int lastScrollX;
    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            if (scrollView.getScrollX() != lastScrollX) {
                lastScrollX = scrollView.getScrollX();
                scrollView.postDelayed(this, CHECK_MILLIS);
                return;
            }
            if (snapToTiles) {
                snapToNearestTile();
            }
            setState(SCROLL_STATE_IDLE);
        }
    };

    public TileScrollTouchHandler(android.widget.HorizontalScrollView scrollView, ViewGroup tiles, boolean snapToTiles,
                                  @Nullable View hintView, boolean reportStates) {
        this.scrollView = scrollView;
        this.tiles = tiles;
        this.snapToTiles = snapToTiles;
        this.hintView = hintView;
        this.reportStates = reportStates;
    }

    public void setOnScrollStateChangedListener(@Nullable OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollView.removeCallbacks(settleCheck);
                setState(SCROLL_STATE_TOUCH_SCROLL);
                if (hintView != null && scrollView.getScrollX() > 0) {
                    hintView.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == SCROLL_STATE_TOUCH_SCROLL) {
                    setState(SCROLL_STATE_FLING);
                    lastScrollX = scrollView.getScrollX();
                    scrollView.postDelayed(settleCheck, CHECK_MILLIS);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void setState(int newState) {
        if (newState != state) {
            state = newState;
            if (reportStates && listener != null) {
                listener.onScrollStateChanged(newState);
            }
        }
    }

    private void snapToNearestTile() {
        if (tiles.getChildCount() == 0) {
            return;
        }
        int x = scrollView.getScrollX();
        int best = tiles.getChildAt(0).getLeft();
        for (int i = 1; i < tiles.getChildCount(); i++) {
            int left = tiles.getChildAt(i).getLeft();
            if (Math.abs(left - x) < Math.abs(best - x)) {
                best = left;
            }
        }
        scrollView.smoothScrollTo(best, 0);
    }
}
