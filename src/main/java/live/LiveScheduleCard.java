package live;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pf.common.utility.PromisedTask;

import java.util.ArrayList;
import java.util.List;

import ycl.livecore.model.network.NetworkLive;

/**
 * The home screen's card of the coming live shows (the app's own, not a brand's): each with its
 * title and start time. It shows once the schedule has come and holds a show, while it is
 * enabled; while active it reloads the schedule every minute. A tap tells the click listener.
 */
public final class LiveScheduleCard {
    private static final long RELOAD_MILLIS = 60_000L;

    public interface OnLoadedListener {
        void onLoaded();
    }

    public interface OnCardClickListener {
        void onCardClick();
    }

    private final Activity activity;
    private final ViewGroup container;
    private final OnLoadedListener loadedListener;
    private OnCardClickListener clickListener;
    private final List<NetworkLive.LiveInfo> lives = new ArrayList<>();
    private boolean enabled = true;
    private boolean active;
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public LiveScheduleCard(Activity activity, View container, OnLoadedListener loadedListener) {
        this.activity = activity;
        this.container = (ViewGroup) container;
        this.loadedListener = loadedListener;
        this.container.setVisibility(View.GONE);
        this.container.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onCardClick();
            }
        });
        load();
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        clickListener = listener;
    }

    /** Whether the card is on show (enabled, with a live to show). */
    public boolean isShown() {
        return enabled && !lives.isEmpty() && container.getVisibility() == View.VISIBLE;
    }

    public View getView() {
        return container;
    }

    /** A disabled card stays hidden. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        show();
    }

    /** While active the schedule is reloaded every minute. */
    public void setActive(boolean active) {
        this.active = active;
        container.removeCallbacks(reload);
        if (active) {
            container.postDelayed(reload, RELOAD_MILLIS);
        }
    }

    private void load() {
        NetworkLive.listLiveSchedule().done(new PromisedTask.TaskCallback<List<NetworkLive.LiveInfo>>() {
            @Override
            public void onDone(List<NetworkLive.LiveInfo> result) {
                lives.clear();
                if (result != null) {
                    for (NetworkLive.LiveInfo live : result) {
                        if (live.brandName.isEmpty() && NetworkLive.Status.from(live.status) != NetworkLive.Status.Ended) {
                            lives.add(live);
                        }
                    }
                }
                show();
                if (!lives.isEmpty()) {
                    loadedListener.onLoaded();
                }
                setActive(active);
            }
        });
    }

    private void show() {
        container.removeAllViews();
        container.setVisibility(enabled && !lives.isEmpty() ? View.VISIBLE : View.GONE);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (NetworkLive.LiveInfo live : lives) {
            TextView row = new TextView(activity);
            row.setText(live.title + "  " + DateUtils.formatDateTime(activity, live.startTime,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            rows.addView(row);
        }
        container.addView(rows);
    }
}
