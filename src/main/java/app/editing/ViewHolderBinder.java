/*
 * Binds rows whose data is loaded off the main thread: bind starts the Binding's load for the
 * row's position on the background scheduler and hands the result to bindData on the main thread,
 * provided the holder still shows that position; a newer bind of the same holder cancels the older
 * load. prefetch loads the rows around a position ahead of time; a row whose data was prefetched is
 * bound at once; any change of the adapter's rows drops what was prefetched.
 */
package app.editing;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.common.utility.Log;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.disposables.Disposable;
import scheduler.AppSchedulers;
import util.ActivityUtils;
import io.reactivex.Single;

public final class ViewHolderBinder<VH extends RecyclerView.ViewHolder, VH_DATA> {
    private static final String TAG = "ViewHolderBinder";
    /** How many rows on each side of the centre prefetch loads. */
    private static final int PREFETCH_RANGE = 2;

    /** The adapter side: loads a row's data and binds it to the row's holder. */
    public interface Binding<VH, VH_DATA> {
        @NonNull
        Single<VH_DATA> loadItemData(int position);

        void bindData(VH holder, VH_DATA data);

        int getItemCount();
    }

    private final Binding<VH, VH_DATA> binding;
    private final Map<VH, Disposable> pending = new WeakHashMap<>();
    private final SparseArray<VH_DATA> prefetched = new SparseArray<>();
    private final SparseArray<Disposable> prefetching = new SparseArray<>();

    public ViewHolderBinder(@NonNull Binding<VH, VH_DATA> binding) {
        this.binding = binding;
        if (binding instanceof RecyclerView.Adapter) {
            // Prefetched data belongs to the rows as they were: any change of the list drops it.
            ((RecyclerView.Adapter<?>) binding).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    dropPrefetched();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    dropPrefetched();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    dropPrefetched();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    dropPrefetched();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    dropPrefetched();
                }
            });
        }
    }

    private void dropPrefetched() {
        for (int i = 0; i < prefetching.size(); i++) {
            prefetching.valueAt(i).dispose();
        }
        prefetching.clear();
        prefetched.clear();
    }

    public void bind(Activity activity, final int position, @NonNull final VH holder) {
        final Disposable previous = pending.remove(holder);
        if (previous != null) {
            previous.dispose();
        }
        final VH_DATA data = prefetched.get(position);
        if (data != null) {
            prefetched.remove(position);
            binding.bindData(holder, data);
            return;
        }
        final Disposable load = binding.loadItemData(position)
                .subscribeOn(AppSchedulers.background)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    pending.remove(holder);
                    if (holder.getBindingAdapterPosition() == position && ActivityUtils.of(activity).isAlive()) {
                        binding.bindData(holder, loaded);
                    }
                }, e -> {
                    pending.remove(holder);
                    Log.e(TAG, "bind " + position, e);
                });
        if (!load.isDisposed()) {
            pending.put(holder, load);
        }
    }

    /** Loads the rows around centralPosition that are neither loaded nor loading. */
    public void prefetch(int centralPosition) {
        final int end = Math.min(binding.getItemCount() - 1, centralPosition + PREFETCH_RANGE);
        for (int position = Math.max(0, centralPosition - PREFETCH_RANGE); position <= end; position++) {
            if (prefetched.get(position) != null || prefetching.get(position) != null) {
                continue;
            }
            final int target = position;
            prefetching.put(target, binding.loadItemData(target).subscribeOn(AppSchedulers.background)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(loaded -> {
                        prefetching.remove(target);
                        prefetched.put(target, loaded);
                    }, e -> {
                        prefetching.remove(target);
                        Log.e(TAG, "prefetch " + target, e);
                    }));
        }
    }

    /** Drops what was loaded, or is loading, ahead for one row. */
    public void forget(int position) {
        final Disposable loading = prefetching.get(position);
        if (loading != null) {
            loading.dispose();
            prefetching.remove(position);
        }
        prefetched.remove(position);
    }
}
