package launcher;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.Intents;

import java.util.ArrayList;
import java.util.List;

import ycl.livecore.model.network.NetworkLive;

/**
 * The live-show card in the home screen's list: it shows one of the shows that are live now (the
 * one picked by the launcher's ad refresh count, so each selection shows the next), and a tap opens
 * it. The callback hears once when the card has first been seen with a show in it.
 */
public final class LiveShowCardScroller {

    public interface Callback {
        void onCardShown();
    }

    private final Activity activity;
    private final ViewGroup card;
    private final int turn;
    private final AbsListView list;
    private final Callback callback;
    private final List<NetworkLive.LiveInfo> lives = new ArrayList<>();
    private boolean cardVisible = true;
    private boolean reported;
    private boolean destroyed;

    public LiveShowCardScroller(Activity activity, View card, int turn, AbsListView list, Callback callback) {
        this.activity = activity;
        this.card = (ViewGroup) card;
        this.turn = turn;
        this.list = list;
        this.callback = callback;
        this.card.setVisibility(View.GONE);
        load();
    }

    /** The list scrolled: the card may have come into view. */
    public void onScroll() {
        reportIfSeen();
    }

    /** Whether the card's row is among the list's rows on screen. */
    public void setCardVisible(boolean visible) {
        cardVisible = visible;
        reportIfSeen();
    }

    /** Loads the live shows again. */
    public void resume() {
        load();
    }

    public void destroy() {
        destroyed = true;
        card.removeAllViews();
    }

    private void load() {
        NetworkLive.listLiveSchedule().done(new PromisedTask.TaskCallback<List<NetworkLive.LiveInfo>>() {
            @Override
            public void onDone(List<NetworkLive.LiveInfo> result) {
                if (destroyed) {
                    return;
                }
                lives.clear();
                if (result != null) {
                    for (NetworkLive.LiveInfo live : result) {
                        if (NetworkLive.Status.from(live.status) == NetworkLive.Status.Live) {
                            lives.add(live);
                        }
                    }
                }
                show();
            }
        });
    }

    private void show() {
        card.removeAllViews();
        if (lives.isEmpty()) {
            card.setVisibility(View.GONE);
            return;
        }
        final NetworkLive.LiveInfo live = lives.get(turn % lives.size());
        ImageView cover = new ImageView(activity);
        TextView title = new TextView(activity);
        title.setText(live.title);
        card.addView(cover);
        card.addView(title);
        if (!live.coverUrl.isEmpty()) {
            Glide.with(cover).load(live.coverUrl).into(cover);
        }
        card.setOnClickListener(v -> Intents.openLive(activity, String.valueOf(live.liveId), "launcher_live_card"));
        card.setVisibility(View.VISIBLE);
        reportIfSeen();
    }

    private void reportIfSeen() {
        if (reported || !cardVisible || lives.isEmpty() || card.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect shown = new Rect();
        if (list.isShown() && card.getGlobalVisibleRect(shown)) {
            reported = true;
            callback.onCardShown();
        }
    }
}
