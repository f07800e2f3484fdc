/*
 * Shows a bubble image under the finger on each touch-down. It centers the bitmap on the touch
 * point, plays a pop animation that scales it about that center, vibrates, and tells the listener
 * to cancel its pending task. Two delayed runnables then end the cycle: after 1.5 s the bubble is
 * no longer drawn, and after 3.5 s vibration and animation stop and the listener's onBubbleIdle
 * runs. anchorRect keeps the full-size position, while bubbleRect holds the frame being drawn.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.foundation;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import ui.foundation.FoundationBubbleUnit;

import util.PaintFactory;

public class FoundationBubbleView extends View {

    public Bitmap bubbleBitmap;
    public Vibrator vibrator;
    public final AnimatorSet animatorSet = new AnimatorSet();
    public boolean visible;
    public final RectF anchorRect = new RectF();
    public final RectF bubbleRect = new RectF();

    /**
     * Scales from 150% down through 100%, 120% and 80% over 300 ms. settleAnimator then bounces
     * from 80% back to 100% over 200 ms, and both feed updateListener.
     */
    public final ValueAnimator popAnimator = ValueAnimator.ofFloat(1.5F, 1F, 1.2F, 0.8F).setDuration(300);
    public final ValueAnimator settleAnimator = ValueAnimator.ofFloat(0.8F, 1F).setDuration(200);

    public FoundationBubbleUnit listener;
    public final Handler handler = new Handler();

    public FoundationBubbleView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void showAt(final MotionEvent e) {
        bubbleRect.left = e.getX() - bubbleBitmap.getWidth() / 2F;
        bubbleRect.top = e.getY() - bubbleBitmap.getHeight() / 2F;
        bubbleRect.right = bubbleRect.left + bubbleBitmap.getWidth();
        bubbleRect.bottom = bubbleRect.top + bubbleBitmap.getHeight();
        // The full-size rectangle is saved so the animation can scale around a fixed center.
        this.anchorRect.set(this.bubbleRect);

        visible = true;

        // Cancelling first restarts the sequence from the beginning when a new touch arrives
        // mid-animation.
        animatorSet.cancel();
        animatorSet.start();

        vibrator.vibrate(VIBRATE_PATTERN, -1);
        FoundationBubbleUnit pendingRecordWorkTask = listener;
        if (pendingRecordWorkTask != null) {
            pendingRecordWorkTask.cancelPendingTask();
        }

        // Removing before posting means a new touch pushes both deadlines back instead of stacking
        // extra runs.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1500);

        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 3500);
    }

    public final ValueAnimator.AnimatorUpdateListener updateListener = animation -> {
        Float ratio = (Float) animation.getAnimatedValue();

        // The offsets keep the scaled frame centered on anchorRect. With a 100 px wide bitmap and
        // a ratio of 1.5, dx is 100 × (1 − 1.5) / 2 = −25, so the frame starts 25 px left of the
        // anchor and spans 150 px.
        float dx = bubbleBitmap.getWidth() * (1 - ratio) / 2F;
        float dy = bubbleBitmap.getHeight() * (1 - ratio) / 2F;

        bubbleRect.left = anchorRect.left + dx;
        bubbleRect.top = anchorRect.top + dy;
        bubbleRect.right = bubbleRect.left + bubbleBitmap.getWidth() * ratio;
        bubbleRect.bottom = bubbleRect.top + bubbleBitmap.getHeight() * ratio;

        invalidate();
    };

    /**
     * In Vibrator.vibrate terms: no delay, buzz 100 ms, pause 200 ms, buzz 100 ms. The repeat
     * index -1 passed with it plays the pattern once.
     */
    public static final long[] VIBRATE_PATTERN = {0, 100, 200, 100};

    public final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // This does not clear visible; hiding is left to hideRunnable.
            vibrator.cancel();
            animatorSet.cancel();
            FoundationBubbleUnit pendingTask = listener;
            if (pendingTask != null) {
                pendingTask.onBubbleIdle();
            }
            invalidate();
        }
    };

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {

            visible = false;
            invalidate();
        }
    };

    @Override
    public void onDetachedFromWindow() {
        // Runs the dismiss steps right away so vibration and animation stop when the view leaves
        // the window.
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(dismissRunnable);
        hideRunnable.run();
        dismiss();
        super.onDetachedFromWindow();
    }

    public void dismiss() {
        dismissRunnable.run();
    }

    public FoundationBubbleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor's preview, the vibrator, bitmap and animators are left unset.
        if (isInEditMode()) {
            return;
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        bubbleBitmap = PaintFactory.decodeResource(getResources(), R.drawable.pad);

        popAnimator.addUpdateListener(updateListener);
        popAnimator.setInterpolator(null);
        settleAnimator.addUpdateListener(updateListener);
        settleAnimator.setInterpolator(new BounceInterpolator());

        animatorSet.playSequentially(popAnimator, settleAnimator);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (visible) {
            canvas.drawBitmap(bubbleBitmap, null, bubbleRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only touch-down is handled here; later events of the gesture go to the default View
        // handling.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            showAt(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
