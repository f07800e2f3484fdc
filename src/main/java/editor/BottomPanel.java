package editor;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bar at the bottom of the editor. The editor slides it in and out; while it slides, whoever
 * wants to change it waits for the slide to end through an {@link OnAnimationDoneListener}.
 */
public abstract class BottomPanel extends Fragment {

    /** Told when a slide of the bar ends. */
    public interface OnAnimationDoneListener {
        void onComplete();
    }

    private final List<OnAnimationDoneListener> animationDoneListeners = new CopyOnWriteArrayList<>();

    public void addOnAnimationDoneListener(OnAnimationDoneListener listener) {
        animationDoneListeners.add(listener);
    }

    public void removeOnAnimationDoneListener(OnAnimationDoneListener listener) {
        animationDoneListeners.remove(listener);
    }

    /** Whether the bar is sliding in or out. */
    public boolean isAnimating() {
        View view = getView();
        Animation animation = view != null ? view.getAnimation() : null;
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    /** Holds the bar's content as its root, so that the end of a slide on the bar reaches the listeners. */
    protected final View withAnimationDone(@NonNull View content) {
        FrameLayout frame = new AnimatedFrame(content.getContext());
        frame.addView(content);
        return frame;
    }

    private final class AnimatedFrame extends FrameLayout {
        AnimatedFrame(Context context) {
            super(context);
        }

        @Override
        protected void onAnimationEnd() {
            super.onAnimationEnd();
            for (OnAnimationDoneListener listener : animationDoneListeners) {
                listener.onComplete();
            }
        }
    }
}
