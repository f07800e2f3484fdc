/*
 * Builds its view in code, a pager over the HoroscopeAdapter with a hidden retry line below, and
 * loads once the view exists. A successful load hides the retry line, hands the signs to the
 * adapter, fades the pager in the first time non-empty signs arrive, marks the card ready and runs
 * the loaded or empty callback. A failed load shows the retry line and marks the card ready as
 * well. Tasks queued through runWhenReady run at the first ready mark. Answers that arrive after
 * onDestroyView are dropped, because pager is null by then.
 */
package com.torletro.beautycircle.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.controller.adapter.HoroscopeAdapter;
import com.torletro.beautycircle.model.Tags;
import com.torletro.beautycircle.model.network.NetworkPost;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The home screen's daily horoscope card: the day's signs (NetworkPost.getDailyHoroscope) in a
 * pager. When the day's signs arrive the first load callback runs, when none come the second; a
 * failed load shows a retry line, whose tap loads again and tells the retry listener.
 */
public class DailyHoroscopeFragment extends Fragment {
    /**
     * The wait after the last onParentScroll before the adapter is told scrolling has stopped.
     * Each new scroll restarts it, so a steady scroll keeps the flag set.
     */
    private static final long SCROLL_SETTLE_MILLIS = 200L;

    private final HoroscopeAdapter adapter = new HoroscopeAdapter();
    private final List<Runnable> whenReady = new ArrayList<>();
    /**
     * Bound to the main looper, so scrollEnded always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollEnded = () -> adapter.setScrolling(false);
    private ViewPager pager;
    private TextView retryView;
    /**
     * Once set, this stays set and later loads never clear it, so after the first result
     * runWhenReady runs tasks at once even while a reload is in flight.
     */
    private boolean ready;
    private boolean firstExpansion = true;
    private Runnable onLoaded;
    private Runnable onLoadedEmpty;
    private Runnable onRetry;
    /**
     * Kept so that onCreateView can add a listener that was given before the view existed, and add
     * it again to a recreated view.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(inflater.getContext());
        pager.setId(R.id.bc_horoscope_pager);
        pager.setAdapter(adapter);
        if (pageChangeListener != null) {
            pager.addOnPageChangeListener(pageChangeListener);
        }
        retryView = new TextView(inflater.getContext());
        retryView.setText(R.string.bc_horoscope_retry);
        retryView.setVisibility(View.GONE);
        // The load starts before the retry listener is told.
        retryView.setOnClickListener(v -> {
            load();
            if (onRetry != null) {
                onRetry.run();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.bc_horoscope_height)));
        root.addView(retryView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    @Override
    public void onDestroyView() {
        // Removing the pending scrollEnded stops a delayed call after the view is gone. Nulling
        // pager and retryView makes late load answers return early.
        handler.removeCallbacks(scrollEnded);
        pager = null;
        retryView = null;
        super.onDestroyView();
    }

    /** Whether the first signs that arrive open with an animation. */
    public void setFirstExpansion(boolean firstExpansion) {
        this.firstExpansion = firstExpansion;
    }

    /** Runs the task once the card has loaded (or failed to), at once when it already has. */
    public void runWhenReady(Runnable task) {
        // The card counts as ready after a success or a failure alike.
        if (ready) {
            task.run();
        } else {
            whenReady.add(task);
        }
    }

    /** loaded runs when the day's signs arrive, empty when the day has none. */
    public void setLoadCallbacks(Runnable loaded, Runnable empty) {
        onLoaded = loaded;
        onLoadedEmpty = empty;
    }

    public void setOnRetryListener(Runnable listener) {
        onRetry = listener;
    }

    public void setOnItemClickListener(HoroscopeAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
        if (pager != null) {
            pager.addOnPageChangeListener(listener);
        }
    }

    /** Loads the day's signs again. */
    public void refresh() {
        load();
    }

    /** The page around the card scrolls: picture loads wait until it has stopped for a moment. */
    public void onParentScroll() {
        adapter.setScrolling(true);
        // Removing the pending call before posting again restarts the 200 ms window: scroll events
        // at 0 ms and 150 ms clear the flag at 350 ms.
        handler.removeCallbacks(scrollEnded);
        handler.postDelayed(scrollEnded, SCROLL_SETTLE_MILLIS);
    }

    public HoroscopeAdapter getHoroscopeAdapter() {
        return adapter;
    }

    private void load() {
        // Each call starts a new request and nothing here cancels an earlier one, so answers are
        // applied in the order they arrive.
        NetworkPost.getDailyHoroscope().done(new PromisedTask.TaskCallback<List<Tags.RelatedPosts>>() {
            @Override
            public void onDone(List<Tags.RelatedPosts> signs) {
                if (pager == null) {
                    return;
                }
                retryView.setVisibility(View.GONE);
                adapter.setItems(signs);
                // The fade happens at most once per fragment. An empty result leaves
                // firstExpansion set, so the next non-empty result still fades in.
                if (!signs.isEmpty() && firstExpansion) {
                    pager.setAlpha(0F);
                    pager.animate().alpha(1F).start();
                    firstExpansion = false;
                }
                // The card is marked ready before the load callback, so queued runWhenReady tasks
                // run before loaded or empty.
                markReady();
                Runnable callback = signs.isEmpty() ? onLoadedEmpty : onLoaded;
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (pager == null) {
                    return;
                }
                // The adapter keeps the signs it had, so earlier signs stay in the pager above the
                // retry line, and no load callback runs.
                retryView.setVisibility(View.VISIBLE);
                markReady();
            }
        });
    }

    private void markReady() {
        ready = true;
        // The queue is copied and cleared before the tasks run, so each task runs once. A task
        // that calls runWhenReady runs its new task at once, because ready is already true,
        // instead of changing the list being walked.
        List<Runnable> tasks = new ArrayList<>(whenReady);
        whenReady.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
