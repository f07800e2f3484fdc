/*
 * Shows the editor's effect packs in a horizontal list. onCreate makes the adapter and starts its
 * pack subscription, so onCreateView, which puts that adapter on the list, needs onCreate to have
 * run first. Paging asks this panel for the page size and for each page's items, which
 * EffectItem.loadPage fetches through the adapter. Loaded and failed pages are only logged. Every
 * subscription passed to addDisposable ends when the panel is destroyed.
 */
package editpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.common.utility.Log;

import java.util.List;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.EffectAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.EffectItem;
import io.reactivex.disposables.CompositeDisposable;
import widget.paging.PagingUtils;

/**
 * The photo editor's effect-pack panel (EffectAdapter in edit mode): the packs load when the panel
 * is made, a page of them (getPageSize packs) at a time as the list shows them; its loads stop
 * when it is destroyed.
 */
public class EditEffectPanel extends Fragment
        implements PagingUtils.PageLoader<String, EffectItem.BaseItem>, PagingUtils.PageListener<String, EffectItem.BaseItem> {
    /** The packs on one page of the list. */
    private static final int PAGE_SIZE = 8;

    /**
     * Holds every subscription the panel starts. clear in onDestroy disposes them but leaves the
     * set usable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until onCreate runs; onCreateView and loadPage both read it.
     */
    public EffectAdapter<EffectItem.BaseItem> effectAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        effectAdapter = new EffectAdapter<>(this, items -> Log.d("EditEffectPanel", "effects shown: " + items.size()));
        addDisposable(effectAdapter.subscribePacks().N());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(effectAdapter);
        return list;
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // The set holds a wrapper whose action disposes the given subscription, so clearing the
        // set ends that subscription.
        disposables.add(io.reactivex.disposables.Disposables.fromAction(disposable::dispose));
    }

    public int getPageSize() {
        // With 8 packs a page, a list of 20 packs loads as pages of 8, 8 and 4.
        return PAGE_SIZE;
    }

    @NonNull
    @Override
    public Map<String, EffectItem.BaseItem> loadPage(List<String> keys) {
        return EffectItem.loadPage(effectAdapter, keys);
    }

    @Override
    public void onPageLoaded(Map<String, EffectItem.BaseItem> page) {
        Log.d("EditEffectPanel", "packs loaded: " + page.keySet());
    }

    @Override
    public void onPageFailed(@NonNull PagingUtils.PageFailedException t) {
        Log.e("EditEffectPanel", "the packs of page " + t.page + " failed", t);
    }
}
