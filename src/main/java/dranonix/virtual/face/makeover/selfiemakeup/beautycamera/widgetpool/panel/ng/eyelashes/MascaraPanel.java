/*
 * Drives the mascara palette inside the eyelash panel: it loads SKU groups asynchronously, builds
 * a palette adapter for the grid, turns clicks and restored session state into a selected palette
 * index, and applies the chosen pattern through the host and the SKU controller. Index 0 is the
 * default item, index -1 means nothing is selected, and any other index loads item data through
 * MascaraApplyTask before applying. When the host reports the eyelash as not active, work is put
 * off into an eyelash SkuMetadataCallback that runs when data loads or changes. Most paths end by
 * running the caller's Notifier as their completion signal.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes;

import app.editing.BaseLiveAdapter.ItemClickListener;
import app.editing.BaseLiveAdapter.ItemViewHolder;
import app.editing.ColorItemAdapter.ColorItem;

import android.app.Activity;
import android.view.View;

import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.pf.common.utility.Log;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet;
import com.pf.ymk.model.YMKPrimitiveData.DataType;

import concurrent.Futures2;

import config.FeatureFlags;

import app.core.CloseableHolder;
import app.core.UiStateUtils;

import app.ui.DatabaseAccess;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuMetadataCallback;

import rxutil.ErrorHandler;
import rxutil.RxActions;

import lifecycle.ActivityUtils;
import util.CollectionUtils;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Panel for ItemSubType.MASCARA; the grid, SKU adapter and controller come from SkuPanel2, and the
 * host is the EyelashesPanel passed to the constructor.
 */
public class MascaraPanel extends SkuPanel2 {
    /**
     * Replaced by every setupAdapter call, so any reference kept from an earlier call points at a
     * detached adapter.
     */
    public MascaraPaletteAdapter paletteAdapter;

    /**
     * NOOP is used by the click handlers, where nothing waits for the selection to finish.
     */
    public interface Callback extends Notifier {
        Callback NOOP = new Callback() {
            @Override
            public void execute() {

            }
        };
    }



    public MascaraPanel(EyelashesPanel host, View root) {
        super(host, root, R.id.mascaraContainer, ItemSubType.MASCARA, true);
        // Starts empty so the index methods work before groups load; selectGroupItem returns early
        // while the count is 0.
        paletteAdapter = new MascaraPaletteAdapter(host.getActivity(), Collections.<SkuItem>emptyList());
    }


    /**
     * Receives the result of loadItemsAsync for one SKU and decides whether to refresh intensity,
     * apply the pattern now, wait for eyelash data, or apply the currently selected pattern.
     */
    final class MascaraApplyTask extends ClosableTask<List<EyebrowDataSet>> {
        private final DataType data;
        private final SkuItem sku;
        private final Notifier notifier;
        private final boolean apply;

        MascaraApplyTask(CloseableHolder owner, Notifier notifier, DataType data, SkuItem sku, boolean apply) {
            super(owner);
            this.notifier = notifier;
            this.data = data;
            this.sku = sku;
            this.apply = apply;
        }

        @Override
        public void onSuccess(@Nullable List<EyebrowDataSet> dataSets) {
            // A null or empty result means there is nothing to apply, so the caller is only
            // notified.
            if (CollectionUtils.isEmpty(dataSets)) {
                notifier.execute();
                return;
            }
            final MascaraPanel mascaraPanel = MascaraPanel.this;
            // The same SKU is already applied, so only the intensity is refreshed.
            if (data.getGuid().equals(mascaraPanel.getHost().getSelectedSkuGuid())) {
                mascaraPanel.getHost().refreshIntensity();
                notifier.execute();
                return;
            }

            // The group is selected before choosing a path, so every branch below sees it.
            selectGroup(sku);
            if (mascaraPanel.isSelectionEnabled()) {
                // Eyelash data is not ready yet, so applying is put off until the callback reports
                // it loaded or changed.
                if (!mascaraPanel.getHost().isEyelashActive()) {
                    mascaraPanel.getHost().setEyelashCallbackNow(new SkuMetadataCallback() {
                        private void applyTo() {
                            mascaraPanel.applyPattern(sku, apply, notifier);
                        }

                        @Override
                        public void onFailed(Throwable t) {
                            notifier.execute();
                        }

                        @Override
                        public void onLoaded() {
                            applyTo();
                        }

                        @Override
                        public void onChanged() {
                            applyTo();
                        }
                    });
                    return;
                }
                mascaraPanel.applyPattern(sku, apply, notifier);
                return;
            }
            // When selection is disabled, the chain below reads the selected pattern through
            // currentSku on DatabaseAccess.queryScheduler, hands the timed session's close to the
            // chain, applies the result through applyTo, and sends errors to ErrorHandler.DEFAULT.
            final CloseableHolder defaultTimedSession = getHost().getDefaultTimedSession();
            getHost().addDisposable(Single.fromCallable(() -> currentSku()).subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doAfterTerminate(defaultTimedSession::close)
                    .subscribe(pattern -> mascaraPanel.applyTo(sku, apply, notifier, pattern), ErrorHandler.DEFAULT));
        }

        private PatternSku currentSku() throws Exception {
            return MascaraPanel.this.getSelectedSku();
        }
    }

    /**
     * changePalette selects the pattern again before logging and applying.
     */
    private void applyTo(SkuItem sku, boolean apply, Notifier notifier, PatternSku pattern) throws Exception {
        selectSku(pattern);
        changePalette(pattern, sku, apply, notifier);
    }

    /**
     * Selects the default item at index 0 and scrolls the grid back to the top, unlike
     * clearPalette, which leaves the choice to the adapter's clearSelection.
     */
    public final void clearSelection() {
        this.paletteAdapter.setSelectedPosition(0);
        UiStateUtils.scrollToPosition(this.gridView, 0);
    }

    public final void clearPalette() {
        this.paletteAdapter.clearSelection();
    }

    /**
     * The order matters: listeners are bound to the new adapter before it is attached to the SKU
     * adapter for MASCARA and shown in the grid, because the old adapter and its listeners are
     * dropped.
     */
    public final void setupAdapter(Activity activity, List<SkuItem> groups) {
        this.paletteAdapter = new MascaraPaletteAdapter(activity, groups);
        setupClickListeners();
        getSkuAdapter().attachWithSubType(this.paletteAdapter, ItemSubType.MASCARA);
        this.gridView.setAdapter(this.paletteAdapter);
    }

    /**
     * Maps a SKU to a palette index: SkuItem.EMPTY selects the default, and an unknown SKU falls
     * back to index 0, for example a SKU missing from a five-item palette selects item 0.
     */
    public void selectGroupItem(SkuItem sku) {
        if (sku == SkuItem.EMPTY) {
            clearSelection();
            return;
        }
        int index = paletteAdapter.indexOfSku(sku);
        if (index == -1) {
            if (paletteAdapter.getItemCount() == 0) {
                return;
            }
            index = 0;
        }
        // Without a grid nothing is selected or refreshed, not even the adapter index.
        if (gridView != null) {
            paletteAdapter.setSelectedPosition(index);
            UiStateUtils.scrollToPosition(gridView, index);
            getHost().refreshPanel();
        }
    }

    /**
     * Logs the beauty mode and colour name, with "null" for either that is missing, then loads
     * intensity for the SKU controller and applies the SKU once that finishes; with no mode and
     * colour "Black" the log ends "BeautyMode = null , palette = Black".
     */
    public final void changePalette(PatternSku pattern, final SkuItem item, final boolean apply, final Notifier notifier) {
        selectSku(pattern);
        Object mode = getBeautyMode();
        StringBuilder append = new StringBuilder().append("MultiColorToolPanelMenu changePalette, BeautyMode = ");
        String str = "null";
        StringBuilder append2 = append.append(mode == null ? str : mode).append(" , palette = ");
        if (item.getPaletteName() != null) {
            str = item.getPaletteName();
        }
        Log.g("MascaraController", append2.append(str).toString());

        getHost().loadIntensity(getSkuController(), apply).subscribe(RxActions.wrap(() -> applySkuNow(notifier)));
    }

    public final void applyPattern(final SkuItem item, final boolean apply, final Notifier notifier) {
        // Unless the eyelash is visible first, the host pattern is reset before the new one is
        // stored.
        if (!this.getHost().isEyelashVisibleFirst()) {
            this.getHost().resetEyelashUnit();
        }
        // The previous pattern is read before setEyelashPattern(item) replaces it, so
        // changePalette receives the old pattern, not the new item.
        final PatternSku pattern = this.getHost().getEyelashPattern();
        this.getHost().setLastPattern(item);
        this.changePalette(pattern, item, apply, notifier);
    }

    private void applySkuNow(Notifier notifier) throws Exception {
        getHost().applySku(getSkuController(), true, true, notifier);
    }

    /**
     * Clears the eyelash selection and resets the controller before any apply, so applySku runs on
     * the reset controller; without applySku the notifier runs at once.
     */
    public final void finishSelection(boolean applySku, final Notifier notifier) {
        getHost().clearEyelashSelection();
        resetSkuController();
        getHost().refreshIntensityUnit();
        getHost().updateToastVisibility(null);
        if (applySku) {
            getHost().applySku(getSkuController(), true, true, notifier);
        } else {
            notifier.execute();
        }
    }

    public final void selectSkuItem(final ColorItem item, final boolean apply, final Notifier notifier) {
        // No selected item means nothing to load, so the caller is notified straight away.
        if (paletteAdapter.getSelectedPosition() == -1) {
            notifier.execute();
            return;
        }
        if (!isSelectionEnabled() || !getHost().getEyelashHolder().isDefault()) {
            getHost().deselectEyelashTabs();
        }
        final SkuItem second = item.getSku();
        final DataType skuData = second.getSkuData();
        // Loads the item data for this SKU; the result goes to a MascaraApplyTask bound to the
        // host lifecycle and owned by a timed session made with (0L, 0).
        Futures2.addCallback(loadItemsAsync(skuData), ActivityUtils.bind(getHost().getLifecycleProvider(), new MascaraApplyTask(getHost().getTimedSession(0L, 0), notifier, skuData, second, apply)));
    }

    /**
     * closeOptions is passed to finishSelection as its applySku flag, so true both closes the
     * choice and applies the SKU.
     */
    public void selectIndex(final int index, final boolean closeOptions, final Notifier notifier) {
        // Hides the eyelash options and finishes the selection; only the selection-enabled path
        // uses it, while the other path shows the options instead.
        Notifier callback = new Notifier() {
            @Override
            public void execute() {
                getHost().setIntensityVisible(false);
                finishSelection(closeOptions, notifier);
            }
        };
        paletteAdapter.setSelectedPosition(index);
        if (isSelectionEnabled()) {
            // Wait until the eyelash data is ready before finishing the selection.
            if (!getHost().isEyelashActive()) {
                getHost().setEyelashCallbackNow(new SkuMetadataCallback() {
                    private void onItemSet() {
                        callback.execute();
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        notifier.execute();
                    }

                    @Override
                    public void onLoaded() {
                        onItemSet();
                    }

                    @Override
                    public void onChanged() {
                        onItemSet();
                    }
                });
                return;
            }
            callback.execute();
            return;
        }
        getHost().setIntensityVisible(true);
        finishSelection(closeOptions, notifier);
    }

    public final void selectDefaultItem() {
        // A single-item palette selects its only item; otherwise index 1, the first item after the
        // default, is chosen, so four items select index 1. At least one item must exist for
        // getSelectedItem to return one.
        paletteAdapter.setSelectedPosition(isSingleItem() ? 0 : 1);
        selectGroup(paletteAdapter.getSelectedItem().getSku());
    }

    public final boolean isSingleItem() {
        return paletteAdapter.getItemCount() == 1;
    }

    /**
     * True for any selected index except -1 and the default 0.
     */
    public final boolean hasNonDefaultSelection() {
        return paletteAdapter.getSelectedPosition() != -1 && !isDefaultSelected();
    }

    public boolean isDefaultSelected() {
        return paletteAdapter.getSelectedPosition() == 0;
    }

    /**
     * Reloads groups and rebuilds the adapter; selectCurrent restores the stored group, otherwise
     * the palette is reset depending on mascara visibility, and force is passed on to
     * selectSkuItem as its apply flag.
     */
    public final void loadAndApply(final boolean apply, final boolean selectCurrent, final boolean force, final SkuPanel2.Notifier callback) {
        Futures2.addCallback(loadSkuGroups(), ActivityUtils.bind(getHost().getLifecycleProvider(), new SkuPanel2.ClosableTask<List<SkuItem>>(getHost().getTimedSession(0L, 0)) {
            @Override
            public void onSuccess(@Nullable List<SkuItem> groups) {
                setupAdapter(getHost().getActivity(), groups);
                SkuItem item = getSelectedGroup();
                if (selectCurrent) {
                    selectGroupItem(item);
                } else if (getHost().isMascaraVisible()) {
                    clearSelection();
                } else {
                    clearPalette();
                }
                // Without apply, or with index -1, only the callback runs; the default item
                // finishes through selectIndex and closes options only when mascara is hidden.
                if (apply && hasNonDefaultSelection()) {
                    selectSkuItem(paletteAdapter.getSelectedItem(), force, callback);
                } else if (apply && isDefaultSelected()) {
                    selectIndex(0, !getHost().isMascaraVisible(), callback);
                }
                else {
                    callback.execute();
                }
            }
        }));
    }

    public MascaraPaletteAdapter getPaletteAdapter() {
        return this.paletteAdapter;
    }

    /**
     * NONE is the default item's view type and COLOR the colour swatches; clicking an already
     * selected NONE item does nothing.
     */
    public final void setupClickListeners() {
        this.paletteAdapter.setOnItemClickListener(MascaraPaletteAdapter.ViewType.NONE.ordinal(), new ItemClickListener() {
            @Override
            public boolean onItemClick(ItemViewHolder item) {
                if (paletteAdapter.getSelectedPosition() != item.getAdapterPosition()) {
                    EyelashesPanel.notifyEventBase();
                    selectIndex(item.getAdapterPosition(), true, Callback.NOOP);
                }
                return true;
            }
        });
        this.paletteAdapter.setOnItemClickListener(MascaraPaletteAdapter.ViewType.COLOR.ordinal(), new ItemClickListener() {
            @Override
            public boolean onItemClick(ItemViewHolder item) {
                if (paletteAdapter.getSelectedPosition() != item.getAdapterPosition()) {
                    EyelashesPanel.notifyEventBase();
                    paletteAdapter.setSelectedPosition(item.getAdapterPosition());
                    getHost().setFromOriginal(false);
                    selectSkuItem(paletteAdapter.getSelectedItem(), false, Callback.NOOP);
                } else if (FeatureFlags.isEnabled() && isSelectionEnabled()) {
                    getHost().showPremiumPage();
                }
                return true;
            }
        });
    }

    /**
     * With an active session the stored group is restored without applying; otherwise the groups
     * are reloaded and the default index 0 is chosen without applying.
     */
    public final void loadAndSelect(SessionState session, Notifier callback) {
        if (hasActiveSession(session)) {
            loadAndApply(false, true, false, callback);
            return;
        }
        final Notifier notifier = callback;
        Futures2.addCallback(loadSkuGroups(), ActivityUtils.bind(getHost().getLifecycleProvider(), new ClosableTask<List<SkuItem>>(getHost().getTimedSession(0L, 0)) {
            @Override
            public void onSuccess(@Nullable List<SkuItem> groups) {
                setupAdapter(getHost().getActivity(), groups);
                selectIndex(0, false, notifier);
            }
        }));
    }

    /**
     * Uses the current adapter and does not reload groups.
     */
    public final void selectFromSession(SessionState sessionState, Notifier callback) {
        if (hasActiveSession(sessionState)) {
            selectGroupItem(getSelectedGroup());
            callback.execute();
            return;
        }
        selectIndex(0, false, callback);
    }


    /**
     * The manual flag both clears the from-original state and becomes the apply flag once the
     * mascara SKU metadata has loaded.
     */
    @Override
    public void onSkuUpdated(boolean manual, final SkuMetadataCallback callback) {
        if (manual) {
            getHost().setFromOriginal(false);
        }
        getHost().getColorPickerUnit().setSkuGuid(getSkuController().getSkuMetadata().getGuid());
        getHost().addDisposable(getHost().loadMascaraSku().runOn(() -> onMetadataLoaded(callback, manual), ErrorHandler.DEFAULT));
    }


    private void onMetadataLoaded(SkuMetadataCallback callback, boolean apply) throws Exception {
        // Completion is reported through the callback's onChanged.
        final Callback safeCallback = callback::onChanged;
        // Without a custom SKU, or with selection disabled, the current group is restored only
        // when applying.
        if (!getHost().hasCustomSku() || !isSelectionEnabled()) {
            loadAndApply(apply, apply, true, safeCallback);
            return;
        }
        PatternSku customSku = getHost().getEyelashHolder();
        // An empty eyelash holder is selected as it is; otherwise the panel's own selection is
        // used.
        this.selectSku(customSku.isDefault() ? customSku : getSelectedSelection());
        this.loadAndApply(apply, true, true, safeCallback);
    }

    public final void resetSkuController() {
        getSkuController().resetSku();
    }

    public final void loadSession(SessionState session, Notifier callback) {
        // The guid is read before the session loads, so onSessionLoaded can tell whether loading
        // changed the current SKU.
        final String guid = getSkuController().getSkuMetadata().getGuid();
        getHost().addDisposable(getSkuController().restoreState(session).runOn(() -> onSessionLoaded(guid, session, callback), eu.RxHandlers.ignore()));
    }

    private void onSessionLoaded(String guid, SessionState session, Notifier callback) throws Exception {
        // The same guid keeps the current groups and only restores the selection; a different guid
        // reloads the groups through loadAndSelect.
        if (getSkuController().getSkuMetadata().getGuid().equals(guid)) {
            selectFromSession(session, callback);
        } else {
            loadAndSelect(session, callback);
        }
    }


}
