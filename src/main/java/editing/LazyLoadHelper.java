package editing;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.common.utility.Log;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Single;

/**
 * Fills a list's rows once their items' details load: a bound row is shown loading, its item's
 * details load off the main thread, and they are bound to the row if it still shows the same item
 * (a row bound again drops its earlier load). The loads belong to the scope they are started in.
 */
public final class LazyLoadHelper<VH extends RecyclerView.ViewHolder, E> {

    /** The list that the helper fills. */
    public interface Callback<VH, E> {
        /** The item of the row at the position, with its details loaded. */
        @NonNull
        Single<E> loadItemInfo(int position);

        /** The row waits for its item's details. */
        void onItemLoading(@NonNull VH holder);

        /** The row's item has its details. */
        void onItemLoaded(@NonNull VH holder, E item);

        /** What tells the item at the position apart from the others; the position by default. */
        @NonNull
        default Object getStableId(int position) {
            return position;
        }

        default boolean isSameId(Object oldId, Object newId) {
            return Objects.equals(oldId, newId);
        }
    }

    private final Callback<VH, E> callback;
    private final Map<VH, Disposable> loads = new WeakHashMap<>();

    public LazyLoadHelper(@NonNull Callback<VH, E> callback) {
        this.callback = callback;
    }

    /** Starts loading the details of the row's item, in the scope. */
    public void bind(@NonNull CompositeDisposable scope, int position, @NonNull VH holder) {
        Disposable earlier = loads.remove(holder);
        if (earlier != null) {
            scope.remove(earlier);
        }
        final Object id = callback.getStableId(position);
        callback.onItemLoading(holder);
        Disposable load = callback.loadItemInfo(position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    finish(scope, holder);
                    int shown = holder.getBindingAdapterPosition();
                    if (shown != RecyclerView.NO_POSITION && callback.isSameId(id, callback.getStableId(shown))) {
                        callback.onItemLoaded(holder, item);
                    }
                }, error -> {
                    finish(scope, holder);
                    Log.w("LazyLoadHelper", "item " + id + " did not load", error);
                });
        loads.put(holder, load);
        scope.add(load);
    }

    private void finish(CompositeDisposable scope, VH holder) {
        Disposable done = loads.remove(holder);
        if (done != null) {
            scope.delete(done);
        }
    }
}
