package com.torletro.beautycircle.controller.adapter;

import android.content.Context;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pf.common.utility.Log;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A list adapter that pages its items in from the server, a page at a time, as the list asks
 * for more (load). A page that arrives after reset or invalidate is dropped; loading stops when a
 * page comes back short. A pull-to-refresh around the list stops spinning when a load ends.
 */
public abstract class PfPagingArrayAdapter<T> extends ArrayAdapter<T> {
    public static final int PAGE_SIZE = 20;
    /** Set when what the list shows is out of date (such as after an account change). */
    public boolean needsRefresh;
    protected final AbsListView listView;
    private boolean loadEnabled = true;
    private boolean loading;
    private boolean hasMore = true;
    private boolean pendingLoad;
    private int generation;

    protected PfPagingArrayAdapter(Context context, AbsListView listView, int itemLayout) {
        super(context, itemLayout);
        this.listView = listView;
    }

    /** One page of items from offset on; runs off the main thread. */
    protected abstract List<T> fetch(int offset, int limit) throws Exception;

    /** Whether a load would fetch a page now. */
    public boolean canLoad() {
        return loadEnabled && !loading && hasMore;
    }

    /** While disabled, a load is held back until resumeLoading, or until loading is enabled again. */
    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
        if (enabled) {
            resumeLoading();
        }
    }

    /** Fetches the next page and adds it to the list. */
    public void load() {
        if (!loadEnabled) {
            pendingLoad = true;
        }
        if (!canLoad()) {
            stopRefreshing();
            return;
        }
        pendingLoad = false;
        loading = true;
        final int expected = generation;
        final int offset = getCount();
        Single.fromCallable(() -> fetch(offset, PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> onPage(expected, page), e -> onFailure(expected, e));
    }

    /** Loads the page that was asked for while loading was held back. */
    public void resumeLoading() {
        if (pendingLoad) {
            load();
        }
    }

    /** Empties the list; the next load starts from the first page. */
    public void reset() {
        invalidate();
        needsRefresh = false;
        clear();
    }

    /** Drops the page in flight; the next load asks again. */
    public void invalidate() {
        generation++;
        loading = false;
        hasMore = true;
    }

    private void onPage(int expected, List<T> page) {
        if (expected != generation) {
            return;
        }
        loading = false;
        hasMore = page.size() >= PAGE_SIZE;
        addAll(page);
        stopRefreshing();
    }

    private void onFailure(int expected, Throwable e) {
        if (expected != generation) {
            return;
        }
        loading = false;
        Log.w("PfPagingArrayAdapter", "page load failed", e);
        stopRefreshing();
    }

    private void stopRefreshing() {
        ViewParent parent = listView != null ? listView.getParent() : null;
        if (parent instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) parent).setRefreshing(false);
        }
    }
}
