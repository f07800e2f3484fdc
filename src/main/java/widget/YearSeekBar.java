package widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over the years that an animation moves from the first year to the last, again and
 * again. The listener hears when the years go forward (the animation or a drag to the right), back
 * (a drag to the left) and when the animation starts over.
 */
public class YearSeekBar extends SeekBar {

    public interface OnYearAnimationSeekBarChangeListener {
        void onTravelForward();

        void onTravelBackward();

        void onTravelRestart();
    }

    private static final long YEAR_ANIMATION_DURATION = 3000;

    private OnYearAnimationSeekBarChangeListener listener;
    private ValueAnimator yearAnimator;
    private int lastProgress;

    public YearSeekBar(Context context) {
        this(context, null);
    }

    public YearSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public YearSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    if (progress > lastProgress) {
                        listener.onTravelForward();
                    } else if (progress < lastProgress) {
                        listener.onTravelBackward();
                    }
                }
                lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pauseYearAnimation();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playYearAnimation();
            }
        });
    }

    public void setonYearAnimationSeekBarChangeListener(OnYearAnimationSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Builds the animation from the first year to the last; it starts over at each end. */
    public void prepareYearAnimation() {
        if (yearAnimator != null) {
            yearAnimator.cancel();
        }
        yearAnimator = ValueAnimator.ofInt(0, getMax());
        yearAnimator.setDuration(YEAR_ANIMATION_DURATION);
        yearAnimator.setRepeatCount(ValueAnimator.INFINITE);
        yearAnimator.setRepeatMode(ValueAnimator.RESTART);
        yearAnimator.addUpdateListener(animation -> setProgress((Integer) animation.getAnimatedValue()));
        yearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Back to the first year without telling of a backward travel.
                lastProgress = 0;
                if (listener != null) {
                    listener.onTravelRestart();
                }
            }
        });
    }

    public void playYearAnimation() {
        if (yearAnimator == null) {
            return;
        }
        if (yearAnimator.isPaused()) {
            yearAnimator.resume();
        } else if (!yearAnimator.isStarted()) {
            yearAnimator.start();
        }
    }

    public void pauseYearAnimation() {
        if (yearAnimator != null) {
            yearAnimator.pause();
        }
    }

    /** Stops the year animation too, where the years stand. */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (yearAnimator != null) {
            yearAnimator.cancel();
        }
    }
}
