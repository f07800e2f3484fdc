package widget.paging;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.DatabaseAccess;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A list whose items load page by page: the list is its keys, in order, and a page is pageSize
 * keys in a row. A page loads (on the query threads, by the page loader) when an item of it is
 * asked for and not loaded yet, or when it is asked to. On the main thread the items are kept, the
 * item listener hears the items of the list loaded so far (an item loaded again in place of
 * another is told as a replacement), and the page listener hears the page or its failure.
 */
public class PagingUtils<K, V> {

    /** Makes the items of a page's keys; a key it gives no item for stays unloaded. */
    public interface PageLoader<K, V> {
        @WorkerThread
        @NonNull
        Map<K, V> loadPage(List<K> keys);
    }

    public interface PageListener<K, V> {
        void onPageLoaded(Map<K, V> page);

        void onPageFailed(@NonNull PageFailedException t);

        /** The loaded items were forgotten: what was chosen among them is no longer shown. */
        default void resetSelection() {
        }
    }

    public interface ItemListener<V> {
        /** The items loaded so far, in the list's order. */
        void onItemsUpdated(List<V> items);

        /** anchorItem, shown before, was loaded again as newItem. */
        void onItemReplaced(V anchorItem, V newItem);
    }

    /** A page's load failed. */
    public static class PageFailedException extends Exception {
        public final int page;

        public PageFailedException(int page, Throwable cause) {
            super("page " + page + " failed", cause);
            this.page = page;
        }
    }

    private final List<K> keys;
    private final PageLoader<K, V> loader;
    private final int pageSize;
    private final Map<K, V> items = new HashMap<>();
    private final Set<Integer> loading = new HashSet<>();
    private final CompositeDisposable loads = new CompositeDisposable();
    private PageListener<K, V> pageListener;
    private ItemListener<V> itemListener;

    public PagingUtils(List<K> keys, PageLoader<K, V> loader, int pageSize) {
        this.keys = new ArrayList<>(keys);
        this.loader = loader;
        this.pageSize = Math.max(1, pageSize);
    }

    public void setPageListener(PageListener<K, V> pageListener) {
        this.pageListener = pageListener;
    }

    public void setItemListener(ItemListener<V> itemListener) {
        this.itemListener = itemListener;
    }

    public List<K> getKeys() {
        return Collections.unmodifiableList(keys);
    }

    public int size() {
        return keys.size();
    }

    /** The item at index when it is loaded; absent otherwise, and its page starts to load. */
    public Optional<V> getItem(int index) {
        if (index < 0 || index >= keys.size()) {
            return Optional.absent();
        }
        final V item = items.get(keys.get(index));
        if (item == null) {
            loadPage(index);
        }
        return Optional.fromNullable(item);
    }

    /** Loads (again) the page that holds index, unless it is loading. */
    public void loadPage(int index) {
        if (index < 0 || index >= keys.size()) {
            return;
        }
        final int page = index / pageSize;
        if (!loading.add(page)) {
            return;
        }
        final List<K> pageKeys = new ArrayList<>(keys.subList(page * pageSize, Math.min(keys.size(), (page + 1) * pageSize)));
        loads.add(Single.fromCallable(() -> loader.loadPage(pageKeys))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> onPageLoaded(page, loaded), error -> onPageFailed(page, error)));
    }

    private void onPageLoaded(int page, Map<K, V> loaded) {
        loading.remove(page);
        final List<V> replaced = new ArrayList<>();
        for (Map.Entry<K, V> entry : loaded.entrySet()) {
            final V old = items.put(entry.getKey(), entry.getValue());
            if (old != null && itemListener != null) {
                itemListener.onItemReplaced(old, entry.getValue());
                replaced.add(entry.getValue());
            }
        }
        if (itemListener != null && replaced.size() < loaded.size()) {
            final List<V> shown = new ArrayList<>();
            for (K key : keys) {
                final V item = items.get(key);
                if (item != null) {
                    shown.add(item);
                }
            }
            itemListener.onItemsUpdated(shown);
        }
        if (pageListener != null) {
            pageListener.onPageLoaded(loaded);
        }
    }

    private void onPageFailed(int page, Throwable error) {
        loading.remove(page);
        if (pageListener != null) {
            pageListener.onPageFailed(new PageFailedException(page, error));
        }
    }

    /** Forgets the loaded items and stops the loads that run. */
    public void clear() {
        loads.clear();
        loading.clear();
        items.clear();
        if (pageListener != null) {
            pageListener.resetSelection();
        }
    }
}
