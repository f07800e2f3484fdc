/*
 * Puts a chat icon into a container of the activity some time after the screen resumes, and takes
 * it out when the screen pauses. The Builder gathers the activity, a dimension resource for the
 * icon's size, the container id, two optional callbacks and the delay. A main-thread Handler
 * connects resume, pause and show: resume posts show after the delay, and pause cancels that post
 * and detaches the icon.
 */
package core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import session.ConsultationSession;

/**
 * The one-on-one consultation offer of a screen: an icon in the screen's container that shows a
 * while after the screen resumes (and hides while it is paused); a tap on it runs the click action.
 */
public final class ConsultationAdController implements ConsultationSession {
    private final Activity activity;
    private final int sizeRes;
    private final int containerId;
    @Nullable
    private final Runnable onShown;
    @Nullable
    private final Runnable onClick;
    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable is kept so that removeCallbacks can match the one that was posted. A new
     * method reference made at each call might be a different object and would then not be
     * removed.
     */
    private final Runnable show = this::show;
    @Nullable
    private ImageView icon;

    private ConsultationAdController(Builder builder) {
        activity = builder.activity;
        sizeRes = builder.sizeRes;
        containerId = builder.containerId;
        onShown = builder.onShown;
        onClick = builder.onClick;
        delayMillis = builder.delayMillis;
    }

    @Override
    public boolean isActive() {
        // After pause the icon field still holds the detached view, but its parent is null, so
        // this returns false.
        return icon != null && icon.getParent() != null;
    }

    @Override
    public void pause() {
        handler.removeCallbacks(show);
        if (icon != null && icon.getParent() instanceof ViewGroup) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
    }

    @Override
    public void resume() {
        // The pending show is cancelled first. With several resumes in a row, only one show stays
        // queued, and its delay counts from the last resume.
        handler.removeCallbacks(show);
        handler.postDelayed(show, delayMillis);
    }

    private void show() {
        ViewGroup container = activity.findViewById(containerId);
        // This guard returns early when the container is missing, the activity is finishing, or an
        // icon is already attached, so a second icon is never added.
        if (container == null || activity.isFinishing() || isActive()) {
            return;
        }
        // A new view is made on each show, and a detached icon from an earlier show is dropped.
        icon = new ImageView(activity);
        icon.setImageResource(android.R.drawable.sym_action_chat);
        // The one pixel size from the resource is used for both width and height.
        int size = activity.getResources().getDimensionPixelSize(sizeRes);
        container.addView(icon, new ViewGroup.LayoutParams(size, size));
        icon.setOnClickListener(v -> {
            if (onClick != null) {
                onClick.run();
            }
        });
        // onShown runs only once the icon has been added to the container.
        if (onShown != null) {
            onShown.run();
        }
    }

    public static final class Builder {
        private final Activity activity;
        private final int sizeRes;
        private final int containerId;
        private Runnable onShown;
        private Runnable onClick;
        private long delayMillis;

        public Builder(Activity activity, @DimenRes int sizeRes, @IdRes int containerId) {
            this.activity = activity;
            this.sizeRes = sizeRes;
            this.containerId = containerId;
        }

        public Builder onShown(Runnable onShown) {
            this.onShown = onShown;
            return this;
        }

        public Builder onClick(Runnable onClick) {
            this.onClick = onClick;
            return this;
        }

        /** The wait, in seconds, before the offer shows. */
        public Builder delay(long seconds) {
            // For example, delay(3) gives 3000 ms. If delay is never called, delayMillis stays 0
            // and show runs on the handler's next pass after resume.
            delayMillis = TimeUnit.SECONDS.toMillis(seconds);
            return this;
        }

        /** The offer, waiting for the screen to resume. */
        public ConsultationAdController build() {
            return new ConsultationAdController(this);
        }
    }
}
