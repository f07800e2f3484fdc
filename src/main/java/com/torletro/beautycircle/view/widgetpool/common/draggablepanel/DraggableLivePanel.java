/*
 * A panel with a top view that holds one fragment over a bottom view that holds another. The top
 * (dragged) view is either maximized (full size), minimized (scaled down into the bottom-right
 * corner, inside the top-fragment margins), hidden, or closed off the left or right edge.
 * initializeView inflates the layout set with setLayoutId (it must hold the containers
 * draggable_top_view and draggable_bottom_view) and adds both fragments; touches go to the gesture
 * detector. The animation-complete callback hears when a change of state has been drawn.
 * moveTo places the whole panel.
 */
package com.torletro.beautycircle.view.widgetpool.common.draggablepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class DraggableLivePanel extends FrameLayout {
    /** The share of the full size that the minimized top view keeps. */
    public static final float MINIMIZED_SCALE = 0.3f;

    public interface AnimationCompleteCallback {
        void onComplete();
    }

    /**
     * HIDDEN is the state before initializeView, and it is the only one that makes the top view
     * invisible. Every state except MAXIMIZED draws at MINIMIZED_SCALE, the closed ones included.
     */
    enum State {
        MAXIMIZED,
        MINIMIZED,
        HIDDEN,
        CLOSED_AT_LEFT,
        CLOSED_AT_RIGHT
    }

    private int layoutId;
    private FragmentManager fragmentManager;
    private Fragment topFragment;
    private Fragment bottomFragment;
    private GestureDetector gestureDetector;
    /**
     * Zero or less keeps the height from the inflated layout.
     */
    private int topViewHeight;
    private int topFragmentMarginRight;
    private int topFragmentMarginBottom;
    private boolean topFragmentResize;
    /**
     * When false, a state change takes effect at once and the callback runs before the call
     * returns.
     */
    private boolean enableScalingAnimation = true;
    private boolean initialized;
    private State state = State.HIDDEN;
    private View draggedView;
    private AnimationCompleteCallback animationCompleteCallback;

    public DraggableLivePanel(Context context) {
        super(context);
    }

    public DraggableLivePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTopFragment(Fragment topFragment) {
        this.topFragment = topFragment;
    }

    public void setBottomFragment(Fragment bottomFragment) {
        this.bottomFragment = bottomFragment;
    }

    public void setTopViewHeight(int topViewHeight) {
        this.topViewHeight = topViewHeight;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setTopFragmentResize(boolean topFragmentResize) {
        this.topFragmentResize = topFragmentResize;
    }

    public void setEnableScalingAnimation(boolean enableScalingAnimation) {
        this.enableScalingAnimation = enableScalingAnimation;
    }

    public void setTopFragmentMarginRight(int margin) {
        topFragmentMarginRight = margin;
        // Only a minimized view is placed again at once. The hidden and closed states use the new
        // margin on their next applyState.
        if (state == State.MINIMIZED) {
            applyState();
        }
    }

    public void setTopFragmentMarginBottom(int margin) {
        topFragmentMarginBottom = margin;
        if (state == State.MINIMIZED) {
            applyState();
        }
    }

    public void initializeView() {
        // Needs the layout id and the fragment manager to be set first.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        // A layout without draggable_top_view leaves draggedView null, and applyState then does
        // nothing.
        draggedView = findViewById(R.id.draggable_top_view);
        if (topViewHeight > 0) {
            ViewGroup.LayoutParams params = draggedView.getLayoutParams();
            params.height = topViewHeight;
            draggedView.setLayoutParams(params);
        }
        // commitAllowingStateLoss lets this run even after the host's state is saved, at the cost
        // of losing the change if that state is restored.
        fragmentManager.beginTransaction()
                .replace(R.id.draggable_top_view, topFragment)
                .replace(R.id.draggable_bottom_view, bottomFragment)
                .commitAllowingStateLoss();
        initialized = true;
        // The panel leaves HIDDEN here at full size; applyState also notifies the completion
        // callback once the change is drawn.
        state = State.MAXIMIZED;
        applyState();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public View getDraggedView() {
        return draggedView;
    }

    public void setAnimationCompleteCallback(AnimationCompleteCallback callback) {
        animationCompleteCallback = callback;
    }

    /**
     * setX and setY move the whole panel by setting its translation; the top view's own
     * translation is untouched.
     */
    public void moveTo(int left, int top) {
        setX(left);
        setY(top);
    }

    public void expand() {
        state = State.MAXIMIZED;
        applyState();
    }

    public void minimize() {
        state = State.MINIMIZED;
        applyState();
    }

    public void closeToLeft() {
        state = State.CLOSED_AT_LEFT;
        applyState();
    }

    public void closeToRight() {
        state = State.CLOSED_AT_RIGHT;
        applyState();
    }

    public boolean isMaximized() {
        return state == State.MAXIMIZED;
    }

    public boolean isHidden() {
        return state == State.HIDDEN;
    }

    public boolean isClosedAtLeft() {
        return state == State.CLOSED_AT_LEFT;
    }

    public boolean isClosedAtRight() {
        return state == State.CLOSED_AT_RIGHT;
    }

    /** The current horizontal scale of the top view: 1 maximized, MINIMIZED_SCALE minimized. */
    public float getXScaleRatio() {
        // Reads the view's live scale, so during an animation it falls between 1 and
        // MINIMIZED_SCALE; before initializeView it is 1.
        return draggedView == null ? 1f : draggedView.getScaleX();
    }

    /** The current vertical scale of the top view: 1 maximized, MINIMIZED_SCALE minimized. */
    public float getYScaleRatio() {
        return draggedView == null ? 1f : draggedView.getScaleY();
    }

    private void applyState() {
        if (draggedView == null) {
            return;
        }
        // Every state but MAXIMIZED shrinks to 0.3, the closed ones too, which then slide a full
        // panel width aside.
        float scale = state == State.MAXIMIZED ? 1f : MINIMIZED_SCALE;
        float translationX = 0f;
        float translationY = 0f;
        if (state != State.MAXIMIZED) {
            // A pivot at the bottom-right corner shrinks the view toward that corner, and the
            // negative translations pull it in by the margins. For example, margins of 16 and 32
            // leave it 16 px from the right edge and 32 px from the bottom.
            draggedView.setPivotX(draggedView.getWidth());
            draggedView.setPivotY(draggedView.getHeight());
            translationX = -topFragmentMarginRight;
            translationY = -topFragmentMarginBottom;
        }
        if (state == State.CLOSED_AT_LEFT) {
            // For a closed state the width replaces the right-margin offset, so a 1080-wide panel
            // moves the view 1080 px left or right, out of sight; translationY still uses the
            // bottom margin.
            translationX = -getWidth();
        } else if (state == State.CLOSED_AT_RIGHT) {
            translationX = getWidth();
        }
        // Visibility changes at once, before any animation starts.
        draggedView.setVisibility(state == State.HIDDEN ? View.INVISIBLE : View.VISIBLE);
        if (enableScalingAnimation) {
            // The callback runs from the end action, so it hears of the change only when the
            // animation ends.
            draggedView.animate().scaleX(scale).scaleY(scale).translationX(translationX).translationY(translationY)
                    .withEndAction(this::notifyAnimationComplete);
        } else {
            draggedView.setScaleX(scale);
            draggedView.setScaleY(scale);
            draggedView.setTranslationX(translationX);
            draggedView.setTranslationY(translationY);
            // Without animation the callback fires synchronously, inside the state-changing call.
            notifyAnimationComplete();
        }
    }

    private void notifyAnimationComplete() {
        if (animationCompleteCallback != null) {
            animationCompleteCallback.onComplete();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each touch first. Touches it does not consume fall back to the normal
        // handling, and with no detector all of them do.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
