package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.ItemSubType;
import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.List;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.live.LiveBaseFragment;
import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import futures.AsyncCallback;
import futures.Futures2;

/**
 * The base of the consultation mode's one-brand live panels: a list of palettes (the feature's
 * SKUs) and, where the feature has them, a strip of the chosen palette's patterns. When the
 * activity is ready the panel makes its lists (onPanelAttached), builds its SKU unit and loads the
 * palettes (loadItemsAndSelect). A palette pick is kept in the unit and loads its patterns; a
 * palette or pattern pick builds the live filter (applyLiveFilter) off the main thread, and a
 * built filter tells the panel's SKU page that an effect was applied.
 */
public abstract class CameraPatternPalettePanel extends LiveBaseFragment implements SkuUnit.Listener {
    public View rootView;
    public SkuUnit skuUnit;
    /** The panel's main list: the palettes (the patterns for a feature whose main list holds them). */
    public RecyclerView recyclerView;
    /** The second list of a panel whose main list holds the patterns: the palettes. */
    public RecyclerView paletteRecyclerView;
    public ColorItemAdapter<?, ?, ?> paletteAdapter;
    public MultiBrandPatternAdapter patternAdapter;
    /** The pattern strip's container (its toggle and list); null in layouts without one. */
    public View subMenuView;

    /**
     * The feature's page-view event, for the panels' SKU page listeners; the listener's
     * logFeatureEvent sends it.
     */
    public class BaseFeatureListener extends SkuPanel.SimplePanelListener {
        @Override
        public void onFeatureRoomViewed() {
            logFeatureEvent();
        }

        public void logFeatureEvent() {
        }
    }

    /** Sends the feature's page view (onAction) when the feature room shows. */
    public class PatternAction extends SkuPanel.SimplePanelListener {
        @Override
        public void onFeatureRoomViewed() {
            onAction();
        }

        public void onAction() {
        }
    }

    /** Sends the feature's page view (logPageView) when the feature room shows. */
    public class PanelListener extends SkuPanel.SimplePanelListener {
        @Override
        public void onFeatureRoomViewed() {
            logPageView();
        }

        public void logPageView() {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.panel_unit_live_2gridview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onPanelAttached();
        setSkuUnit(createSkuUnitBuilder().build());
        addDisposable(loadItemsAndSelect(true).P(eu.RxHandlers.NO_ACTION, e -> Log.e("CameraPatternPalettePanel", "loadItemsAndSelect", e)));
    }

    /** Takes the panel's SKU unit (the panels know it under other names too). */
    public void setSkuUnit(SkuUnit unit) {
        skuUnit = unit;
    }

    /** The panel's SKU unit, for the panel's feature. */
    public SkuUnit.Builder createSkuUnitBuilder() {
        return new SkuUnit.Builder(this);
    }

    /**
     * Makes the panel's lists: the main list's palette adapter and the pattern adapter (a panel
     * without a pattern strip still applies the chosen palette's pattern from it).
     */
    public void onPanelAttached() {
        recyclerView = getRecyclerView();
        paletteRecyclerView = rootView.findViewById(R.id.livePanelPaletteRecyclerView);
        subMenuView = rootView.findViewById(R.id.liveCamShowPatternButton);
        paletteAdapter = createPaletteAdapter();
        patternAdapter = createPatternAdapter(getPatternRecycler());
    }

    public RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.livePanelMainMenuRecyclerView);
    }

    @Nullable
    public RecyclerView getPatternRecycler() {
        return rootView.findViewById(R.id.livePanelSubMenuRecyclerView);
    }

    public MultiBrandPatternAdapter createPatternAdapter(RecyclerView patternStrip) {
        return new MultiBrandPatternAdapter.LivePatternAdapter(this, patternStrip);
    }

    public abstract ColorItemAdapter<?, ?, ?> createPaletteAdapter();

    /** A fling on the camera; a panel that steps through its palettes on one overrides it. */
    public void onFling(FlingGestureListener.Direction direction) {
    }

    public ColorItemAdapter<?, ?, ?> getAdapter() {
        return paletteAdapter;
    }

    @Nullable
    public MultiBrandPatternAdapter getOneBrandPatternAdapter() {
        return patternAdapter;
    }

    /** Whether the panel has a pattern strip under its palettes. */
    public boolean usesPatternPanel() {
        return true;
    }

    /** The sub-item type that the panel's SKUs are of; none by default. */
    @Nullable
    public ItemSubType getItemSubType() {
        return null;
    }

    /** The settings that the panel's feature has applied. */
    public abstract MakeupState.BeautyModeSettings getLegacySessionState();

    /** Builds the live filter for the panel's choice; null when it can't (no filter, no choice, a failed apply). */
    @WorkerThread
    public abstract CLMakeupLiveFilter applyLiveFilter();

    /**
     * Loads the palettes, shows the unit's chosen palette and, when asked, builds the filter for it.
     */
    public xt.a_2 loadItemsAndSelect(boolean apply) {
        return updateCompareButton().e(xt.a_2.D(() -> selectChosenPalette(apply)));
    }

    private void selectChosenPalette(boolean apply) {
        ColorItemAdapter<?, ?, ?> adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int position = adapter.indexOfSku(skuUnit.getSelectedPalette());
        if (adapter.isValidPosition(position)) {
            adapter.setSelectedPosition(position);
            showSkuItem(skuUnit.getSelectedPalette());
            if (apply) {
                applyFilterAsync();
            }
        }
    }

    /** Loads the unit's palettes into the main list. */
    public xt.a_2 updateCompareButton() {
        return io.reactivex.Single.fromCallable(this::loadPalettes)
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(palettes -> xt.a_2.D(() -> showPalettes(palettes))).to(xt.a_2::new);
    }

    @WorkerThread
    private List<SkuUnit.SkuItem> loadPalettes() {
        return skuUnit.getPaletteItems();
    }

    private void showPalettes(List<SkuUnit.SkuItem> palettes) {
        getAdapter().setItems(palettes);
        getRecyclerView().setAdapter(getAdapter());
        bindItemListeners();
    }

    /** A tap on a palette picks it. */
    public void bindItemListeners() {
        getAdapter().setOnItemClickListener(holder -> {
            LiveBaseFragment.logTryoutEventFalse();
            selectPaletteItem(holder.getAdapterPosition());
            return true;
        });
    }

    /** Picks the palette at position: the unit takes it, its product shows, its patterns load and the filter is built. */
    public void selectPaletteItem(int position) {
        ColorItemAdapter<?, ?, ?> adapter = getAdapter();
        adapter.setSelectedPosition(position);
        SkuUnit.SkuItem palette = ((ColorItemAdapter.ColorItem) adapter.getSelectedItem()).getSku();
        skuUnit.setSelectedPalette(palette);
        showSkuItem(palette);
        if (getOneBrandPatternAdapter() != null) {
            addDisposable(loadPatternsAsync().P(this::applyFilterAsync, e -> Log.e("CameraPatternPalettePanel", "loadPatternsAsync", e)));
        } else {
            applyFilterAsync();
        }
    }

    /** Loads the chosen palette's patterns (into the strip, when the panel has one), picking the unit's chosen one (else the first). */
    public xt.a_2 loadPatternsAsync() {
        final MultiBrandPatternAdapter adapter = getOneBrandPatternAdapter();
        return io.reactivex.Single.fromCallable(skuUnit::getPatterns)
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(adapter::loadPatterns)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .ignoreElement().to(xt.a_2::new)
                .e(xt.a_2.D(this::showPatterns));
    }

    private void showPatterns() {
        MultiBrandPatternAdapter adapter = getOneBrandPatternAdapter();
        RecyclerView strip = getPatternRecycler();
        if (strip != null && usesPatternPanel()) {
            strip.setAdapter(adapter);
        }
        int position = adapter.indexOfPattern(skuUnit.getSelectedPattern());
        adapter.setSelectedPosition(adapter.isValidPosition(position) ? position : adapter.getItemCount() > 0 ? 0 : RecyclerView.NO_POSITION);
        if (adapter.getSelectedPosition() != RecyclerView.NO_POSITION) {
            skuUnit.setSelectedPattern(adapter.getSelectedItem().getPatternSku());
        }
        setupPaletteClickListener();
    }

    /** A tap on a pattern picks it. */
    public void setupPaletteClickListener() {
        getOneBrandPatternAdapter().setOnItemClickListener(holder -> {
            LiveBaseFragment.logTryoutEventFalse();
            onItemSelected(holder.getAdapterPosition());
            return true;
        });
    }

    /** Picks the pattern at position and builds the filter. */
    public void onItemSelected(int position) {
        MultiBrandPatternAdapter adapter = getOneBrandPatternAdapter();
        adapter.setSelectedPosition(position);
        skuUnit.setSelectedPattern(adapter.getSelectedItem().getPatternSku());
        applyFilterAsync();
    }

    /** Builds the filter off the main thread; a built one tells the SKU page that an effect was applied. */
    public final void applyFilterAsync() {
        ListenableFutureTask<CLMakeupLiveFilter> task = ListenableFutureTask.create(this::applyLiveFilter);
        AsyncTask.execute(task);
        Futures2.addCallbackOn(task, new AsyncCallback<CLMakeupLiveFilter>() {
            @Override
            public void onSuccess(CLMakeupLiveFilter filter) {
                if (filter != null) {
                    getDefaultSkuPanelState().onEffectApplied();
                }
            }
        }, CallingThread.MAIN);
    }

    /** Whether the filter can be built: the camera is attached and a palette is chosen. */
    public boolean isFilterReady() {
        ColorItemAdapter<?, ?, ?> adapter = getAdapter();
        return cameraCtrl != null && adapter != null && adapter.isValidPosition(adapter.getSelectedPosition());
    }

    /** Whether the chosen palette is other than the list's first (default) one. */
    public boolean hasNonDefaultSelection() {
        ColorItemAdapter<?, ?, ?> adapter = getAdapter();
        return adapter != null && adapter.getSelectedPosition() > 0;
    }

    /** Takes the choice off: no palette, and the feature's effect off the camera's makeup. */
    public void clearSelection() {
        if (getAdapter() != null) {
            getAdapter().clearSelection();
        }
        skuUnit.setSelectedPalette(SkuUnit.SkuItem.NONE);
        CameraMakeupState.getInstance().setSkuItemGuid(getBeautyMode(), "");
        PanelDataCenter.saveEffectSetting(getBeautyMode(), null);
    }

    public void clearPalettes() {
        getAdapter().clear();
    }

    /** Redraws both lists and builds the filter for their choice (the panels refresh after a pick). */
    public void refreshPanel() {
        if (getAdapter() != null) {
            getAdapter().refresh();
        }
        if (getOneBrandPatternAdapter() != null) {
            getOneBrandPatternAdapter().refresh();
        }
        applyFilterAsync();
    }

    /** Shows the product of the SKU. */
    public void setActiveSku(String skuId) {
        if (productInfoLayout != null) {
            productInfoLayout.loadProduct(skuId, skuId);
        }
    }

    /** Shows the product of the palette's SKU item. */
    public void showSkuItem(SkuUnit.SkuItem item) {
        if (productInfoLayout != null) {
            productInfoLayout.loadProduct(item.getSkuGuid(), item.getItemGuid());
            productInfoLayout.show();
        }
    }

    /** The camera's compare (before/after) button shows while a palette is chosen. */
    public void setupCompareButton() {
        View compare = requireActivity().findViewById(R.id.compareButton);
        if (compare != null) {
            compare.setVisibility(isFilterReady() ? View.VISIBLE : View.GONE);
        }
    }

    public final void setVisibilityById(int visibility, int id) {
        View view = rootView.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public View getLayoutContainer() {
        return rootView == null ? null : rootView.findViewById(R.id.container_for_transition);
    }
}
