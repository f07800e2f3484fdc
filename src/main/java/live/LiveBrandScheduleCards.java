/*
 * Shows one card per coming brand live show, built from NetworkLive.listLiveSchedule. A load runs
 * when the object is made; each finished load calls setActive, which queues the next load 60,000
 * ms later while active. The container stays hidden until a load yields at least one card, and
 * release makes later results do nothing.
 */
package live;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.Intents;

import java.util.List;

import ycl.livecore.model.network.NetworkLive;

/**
 * The home screen's cards of the brands' coming live shows, one card per show (brand, title and
 * start time); a tap opens the show. While active the cards are reloaded every minute.
 */
public final class LiveBrandScheduleCards {
    private static final long RELOAD_MILLIS = 60_000L;

    private final Activity activity;
    private final ViewGroup container;
    private boolean active;
    private boolean released;
    /**
     * One shared Runnable, so that removeCallbacks finds and drops the load posted earlier.
     */
    private final Runnable reload = this::load;

    public LiveBrandScheduleCards(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        container.setVisibility(View.GONE);
        load();
    }

    public void setActive(boolean active) {
        this.active = active;
        // Dropping the pending load first keeps at most one reload queued, however often this is
        // called.
        container.removeCallbacks(reload);
        if (active && !released) {
            container.postDelayed(reload, RELOAD_MILLIS);
        }
    }

    /** Takes the cards away and stops reloading them. */
    public void release() {
        released = true;
        container.removeCallbacks(reload);
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    private void load() {
        NetworkLive.listLiveSchedule().done(new PromisedTask.TaskCallback<List<NetworkLive.LiveInfo>>() {
            @Override
            public void onDone(List<NetworkLive.LiveInfo> lives) {
                // A load still in flight when release ran would otherwise bring the cards back.
                if (released) {
                    return;
                }
                container.removeAllViews();
                if (lives != null) {
                    for (NetworkLive.LiveInfo live : lives) {
                        // Keeps shows with a brand name that have not ended; shows with an empty
                        // brand name are left out.
                        if (!live.brandName.isEmpty() && NetworkLive.Status.from(live.status) != NetworkLive.Status.Ended) {
                            container.addView(card(live));
                        }
                    }
                }
                container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                // Queues the next reload only after this result arrives, so loads never overlap.
                setActive(active);
            }
        });
    }

    private View card(final NetworkLive.LiveInfo live) {
        TextView card = new TextView(activity);
        card.setText(live.brandName + ": " + live.title + "  "
                + DateUtils.formatDateTime(activity, live.startTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        card.setOnClickListener(v -> Intents.openLive(activity, String.valueOf(live.liveId), "launcher_brand_schedule"));
        return card;
    }
}
