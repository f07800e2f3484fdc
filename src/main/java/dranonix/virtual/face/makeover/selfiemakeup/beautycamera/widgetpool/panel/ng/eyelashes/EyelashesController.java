/*
 * Drives the eyelash panel's grid, which shows either a pattern list (EyelashesPatternAdapter) or
 * a palette list (EyelashesPaletteAdapter) depending on isSelectionEnabled(). The loading entry
 * points (onSkuUpdated, applyStateIfOwned, restoreSelection, loadPatternsAsync, loadAndSelect)
 * fetch SKU data, put a freshly built adapter on gridView, and then restore, default or clear a
 * selection. Click handlers, applyPatternItem and applyPaletteAsync push the chosen SKU to the
 * host and refresh the preview. Shared state is the two adapters, whose position 0 is treated as
 * the none entry, plus host flags such as auto-apply and the applied pattern GUID. Each path ends
 * by calling the Notifier it was handed, usually while a busy indicator is held open.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuMetadataCallback;

import app.core.CloseableHolder;
import app.core.ItemClickBinder;
import app.core.UiStateUtils;

import app.ui.DatabaseAccess;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import lifecycle.ActivityUtils;
import utility.CollectionUtils;

import app.editing.BaseLiveAdapter;
import app.editing.PatternItems;
import app.editing.SkuBaseAdapter;

import widget.BarrierView;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import future.Futures2;

import precondition.Preconditions2;

import dao.SkuPatternDao;

import rxerror.ErrorHandler;
import rxutil.RxActions;

/**
 * gridView, getHost(), panel, the selected group and selection, selectSku and the SKU controller
 * are not declared here and are used as SkuPanel2 provides them; the super call passes the eyelash
 * container id, ItemSubType.EYELASHES and true.
 */
public class EyelashesController extends SkuPanel2 {

    public interface EyelashesCallback extends SkuPanel2.Notifier {

        /**
         * The interface adds no method of its own, so this empty lambda implements the single
         * method it inherits from Notifier; click and delete handlers pass it when nothing has to
         * wait for completion.
         */
        EyelashesCallback NO_OP = () -> { };

    }

    /**
     * Hidden whenever palettes are installed, and after patterns load it is shown or hidden
     * depending on whether an event is active.
     */
    public ItemClickBinder placeholder;
    /**
     * Both adapters are replaced with new instances on each load, not updated in place, so
     * listeners must be registered again on every new instance; setupPatternAdapter and
     * setPalettes do that.
     */
    public EyelashesPatternAdapter patternAdapter;
    public EyelashesPaletteAdapter paletteAdapter;

    /**
     * Final and built in the constructor; it handles removals, launches the store and wraps each
     * new adapter.
     */
    public final ItemActionUnit deleteListener;

    public EyelashesController(EyelashesPanel panel, View view) {
        super(panel, view, R.id.eyelashContainer, ItemSubType.EYELASHES, true);
        // Starts with an empty list so palette getters have an object to call before the first
        // palette load.
        paletteAdapter = new EyelashesPaletteAdapter(getHost().getActivity(), Collections.emptyList());
        patternAdapter = new EyelashesPatternAdapter(panel, gridView);
        
        deleteListener = new ItemActionUnit(getSkuController().getSkuHandler()) {
            
            @Override
            public void onItemRemoved(boolean isActivatedItem, String removedGUID) {
                // Deleting an item that is not the activated one leaves the applied look
                // unchanged, so nothing is re-applied.
                if (!isActivatedItem) {
                    return;
                }
                Log.debug("OnItemDeleted", "activatedPosition: " + patternAdapter.getSelectedPosition() + " totalSize: " + patternAdapter.getItemCount());
                // Re-applies whatever the pattern adapter selects after the removal, without
                // marking the session modified.
                applyPatternItem(patternAdapter.getSelectedItem(), false, EyelashesController.EyelashesCallback.NO_OP);
            }
            
        };
        
        // Runs last because initView needs the host's view; Preconditions2.checkNotNull is applied
        // to getHost().getView(), so construction relies on that view already existing.
        initView();
    }

    
    public final void initView() {
        placeholder = new ItemClickBinder(Preconditions2.checkNotNull(getHost().getView()), BeautyMode.EYE_LASHES);
        placeholder.setOnClickListener(this::onEyelashesSelected);
    }

    /**
     * Closes the adapter's delete mode and the host's edit mode and sets the open-store flag
     * before the store is launched.
     */
    private void onEyelashesSelected(View view) {
        patternAdapter.exitLockedMode();
        getHost().notifyActivityRefresh();
        getHost().setNeedsRefresh(true);
        deleteListener.openDefaultCategoryStore(CategoryType.EYE_LASHES, getHost().getString(R.string.beautifier_eye_lashes), "photoedit_eyelashes");
    }


    /**
     * Reloads the SKU list, then rebuilds the grid; the metadata callback's onUnchanged is the
     * only callback method this path ever calls.
     */
    @Override
    public void onSkuUpdated(boolean downloadContent, SkuMetadataCallback callback) {
        // Auto-apply is switched off before the reload whenever new content is downloaded.
        if (downloadContent) {
            getHost().setFromOriginal(false);
        }
        
        getHost().addDisposable(getHost().loadEyelashSku().P(() -> {
            // Method reference adapts the metadata callback to a Notifier, so finishing the load
            // reports onChanged (which runs on to onUnchanged), whichever of the two the callback hears.
            EyelashesCallback notifier = callback::onChanged;

            // Palette mode, or any case where the host is not in SKU mode, passes downloadContent
            // both as applyPal and reloadSkus.
            if (!getHost().hasCustomSku() || !isSelectionEnabled()) {
                loadPaletteAndSelect(downloadContent, downloadContent, false, true, notifier);
                return;
            }

            SkuItem skuSelection = getHost().getMascaraHolder();
            // An invalid host SKU palette falls back to re-selecting the current group, so the
            // group is always set before loading.
            selectGroup(skuSelection == SkuItem.NONE ? getSelectedGroup() : skuSelection);
            // In pattern SKU mode the reload is forced (reloadSkus true) regardless of
            // downloadContent.
            loadPaletteAndSelect(downloadContent, true, false, true, notifier);
        }, ErrorHandler.LOG));
    }

    /**
     * Without an active session it only loads the list and selects entry 0; with one it loads with
     * applyPatternFirst true and defer false.
     */
    public final void applyStateIfOwned(SessionState state, EyelashesCallback notifier) {
        if (!hasActiveSession(state)) {
            loadPatternsAsync(notifier);
            return;
        }
        loadPaletteAndSelect(false, true, true, false, notifier);
    }

    /**
     * Moves the adapter highlight to match the selected selection's pattern (pattern mode) or the
     * selected group's palette (palette mode).
     */
    public void syncSelection(boolean markPendingSave) {
        if (isSelectionEnabled()) {
            applyPatternType(getSelectedSelection().getPattern(), markPendingSave);
            return;
        }
        applyPaletteType(getSelectedGroup().getPalette());

    }

    /**
     * Without an active session entry 0 is selected without a preview update. Otherwise the chain
     * runs loadPatternsIfNeeded, handleResult and createPendingCompletable, closes the busy holder
     * and calls the notifier. Example: pattern mode with an available selected pattern gives
     * false, then TRUE, then syncSelection(true); an unavailable one gives true, the selection is
     * cleared and FALSE skips the sync; palette mode always reaches getApplyObservable.
     */
    public final void restoreSelection(SessionState state, Notifier notifier) {
        if (!hasActiveSession(state)) {
            isSelectionEnabled();
            selectItem(0, false, notifier);
            return;
        }
        CloseableHolder holder = getHost().getDefaultTimedSession();
        // Read once so every step of the chain uses the same mode even if it changes while the
        // work runs.
        boolean selectionEnabled = isSelectionEnabled();
        getHost().addDisposable(Single.defer(() -> loadPatternsIfNeeded(selectionEnabled))
                .observeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(result -> handleResult(selectionEnabled, result))
                .flatMapCompletable(result -> createPendingCompletable(result)).to(xt.a_2::new)
                .r(holder::close)
                .P(notifier::execute, ErrorHandler.LOG));
    }

    /**
     * Called from continueLoad, which passes applyPal as markPendingSave, the getLoadObservable
     * result as showRatio, applyPatternFirst as forcePattern and defer as reloadSkus.
     */
    public final void applyWithFlags(boolean markPendingSave, boolean showRatio, boolean forcePattern, boolean reloadSkus, Notifier notifier) {
        // A new pattern adapter is built before loading, so the result list is set on the adapter
        // that gets attached to gridView.
        setupPatternAdapter(getHost());

        // buildPatternList runs on a direct executor, so it runs in whichever thread completes the
        // loadSkuSelections future.
        Futures2.addCallback(
                Futures.transformAsync(
                        loadSkuSelections(),
                        list -> Futures.immediateFuture(patternAdapter.buildPatternList(list)),
                        MoreExecutors.directExecutor()
                        ),
                ActivityUtils.bind(getHost().getLifecycleProvider(), new ClosableTask<List<EyelashesPatternAdapter.EyelashPatternItem>>(getHost().getDefaultTimedSession()) {
                    @Override
                    public void onSuccess(List<EyelashesPatternAdapter.EyelashPatternItem> result) {
                        patternAdapter.setItems(result);
                        gridView.setAdapter(patternAdapter);

                        if (showRatio) {
                            // forcePattern and reloadSkus land on applyPatternSelection's
                            // applyPatternFirst and markPendingSave parameters.
                            applyPatternSelection(markPendingSave, forcePattern, reloadSkus, notifier);
                        } else if (getHost().isNoSelection()) {
                            // When the host defaults to none, position 0 is highlighted but
                            // nothing is applied to the preview.
                            EyelashesController.this.selectPatternNone();
                            notifier.execute();
                        } else {
                            clearPatternSelection();
                            notifier.execute();
                        }

                        // The placeholder is visible only while no event is active.
                        placeholder.setVisibility(!EventUnit.isEventActive(getHost().getActivity()) ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    /**
     * currentGuid is the SKU GUID read before restoreState ran. If the restore left the SKU
     * unchanged, the existing selection is restored; otherwise the list is reloaded through
     * applyStateIfOwned.
     */
    private void applyStateByPattern(String currentGuid, SessionState state, EyelashesCallback notifier) {
        boolean sameSkuGuid = getSkuController().getSkuInfo().getGuid().equals(currentGuid);
        if (sameSkuGuid) {
            restoreSelection(state, notifier);
        } else {
            applyStateIfOwned(state, notifier);
        }
    }

    /**
     * Pattern mode first evaluates getLoadObservable and hands its Boolean to continueLoad;
     * palette mode goes straight to loadAndSelect.
     */
    public void loadPaletteAndSelect(boolean applyPal, boolean reloadSkus, boolean applyPatternFirst, boolean defer, EyelashesCallback notifier) {
        if (isSelectionEnabled()) {
            CloseableHolder holder = getHost().getDefaultTimedSession();
            // Example: reloadSkus false gives false; reloadSkus true with a NONE selected pattern
            // gives true; otherwise the result is the selected pattern's availability.
            getHost().addDisposable(Single.defer(() -> getLoadObservable(reloadSkus))
                    .doAfterTerminate(holder::close)
                    .subscribe(result -> continueLoad(applyPal, applyPatternFirst, defer, notifier, result), ErrorHandler.LOG));
        } else {
            // applyPal becomes loadAndSelect's applyImmediately and reloadSkus becomes its
            // markPendingSave.
            loadAndSelect(applyPal, reloadSkus, notifier);
        }
    }

    private void continueLoad(boolean applyPal, boolean applyPatternFirst, boolean defer, EyelashesCallback notifier, Boolean result) throws Exception {
        applyWithFlags(applyPal, result, applyPatternFirst, defer, notifier);
    }

    /**
     * Unlike applyWithFlags, this always selects entry 0 without a preview update once the list is
     * installed, in either mode.
     */
    public final void loadPatternsAsync(Notifier notifier) {
        if (isSelectionEnabled()) {
            setupPatternAdapter(getHost());

            Futures2.addCallback(
                    Futures.transformAsync(
                            loadSkuSelections(),
                            list -> Futures.immediateFuture(patternAdapter.buildPatternList(list)),
                            MoreExecutors.directExecutor()
                            ),
                    ActivityUtils.bind(getHost().getLifecycleProvider(), new ClosableTask<List<EyelashesPatternAdapter.EyelashPatternItem>>(getHost().getDefaultTimedSession()) {
                        @Override
                        public void onSuccess(List<EyelashesPatternAdapter.EyelashPatternItem> result) {
                            patternAdapter.setItems(result);
                            gridView.setAdapter(patternAdapter);

                            isSelectionEnabled();
                            selectItem(0, false, notifier);
                            // The placeholder is shown only while no event is active, matching
                            // applyWithFlags.
                            placeholder.setVisibility(EventUnit.isEventActive(getHost().getActivity()) ? View.GONE : View.VISIBLE);
                        }
                    }));
        } else {
            Futures2.addCallback(
                    loadSkuGroups(),
                    ActivityUtils.bind(getHost().getLifecycleProvider(), new ClosableTask<List<SkuItem>>(getHost().getDefaultTimedSession()) {
                        @Override
                        public void onSuccess(@Nullable List<SkuItem> result) {
                            // setPalettes replaces paletteAdapter, so gridView must be given the
                            // new instance on the next line.
                            EyelashesController.this.setPalettes(getHost().getActivity(), result);
                            gridView.setAdapter(paletteAdapter);

                            isSelectionEnabled();
                            selectItem(0, false, notifier);
                        }
                    }));
        }
    }

    /**
     * Each call discards the previous palette adapter; the wrapped result becomes paletteAdapter
     * and the placeholder is hidden in palette mode.
     */
    public final void setPalettes(Activity activity, List<SkuItem> skuItems) {
        paletteAdapter = new EyelashesPaletteAdapter(activity, skuItems);
        // Listeners are registered after wrapping so they attach to the object that is actually
        // stored and shown.
        paletteAdapter = deleteListener.attachWithSubType(paletteAdapter, ItemSubType.EYELASHES);
        placeholder.setVisibility(View.GONE);
        registerPaletteListeners();
    }

    /**
     * NONE-type rows go to onPatternPaletteClick, which resets state through selectItem, and
     * PATTERN-type rows go to onPatternNoneClick, which applies the palette.
     */
    public final void registerPaletteListeners() {
        paletteAdapter.setOnItemClickListener(
                EyelashesPaletteAdapter.ViewType.NONE.ordinal(),
                this::onPatternPaletteClick
                );
        paletteAdapter.setOnItemClickListener(
                EyelashesPaletteAdapter.ViewType.PATTERN.ordinal(),
                this::onPatternNoneClick
                );
    }

    /**
     * A click on the already selected position is ignored; the handler always returns true.
     */
    private boolean onPatternPaletteClick(BaseLiveAdapter.ItemViewHolder vh) {
        if (paletteAdapter.getSelectedPosition() != vh.getAdapterPosition()) {
            EyelashesPanel.notifyEventBase();
            // markAsModified true makes finishSelection refresh the preview after resetting SKU
            // state.
            selectItem(vh.getAdapterPosition(), true, EyelashesCallback.NO_OP);
        }

        return true;
    }

    private boolean onPatternNoneClick(BaseLiveAdapter.ItemViewHolder vh) {
        if (paletteAdapter.getSelectedPosition() != vh.getAdapterPosition()) {
            EyelashesPanel.notifyEventBase();
            paletteAdapter.setSelection(vh.getAdapterPosition());
            // A manual choice turns off auto-apply before the palette is applied.
            getHost().setFromOriginal(false);

            SkuBaseAdapter.SkuBaseItem item = paletteAdapter.getSelectedItem();
            applyPaletteAsync(item, EyelashesCallback.NO_OP);
        }
        return true;
    }

    /**
     * Position 0 is the none entry, so this is what isNoneSelected checks in palette mode.
     */
    public boolean isPaletteAtZero() {
        return paletteAdapter.getSelectedPosition() == 0;
    }

    public final EyelashesPaletteAdapter getPaletteAdapterView() {
        return paletteAdapter;
    }

    /**
     * Each call makes a new adapter for the given fragment, wraps it with an ItemPanel that
     * forwards edit-mode queries and touch handling to the host, and then re-registers listeners
     * on the wrapped result.
     */
    public final void setupPatternAdapter(Fragment fragment) {
        patternAdapter = new EyelashesPatternAdapter(fragment, gridView);
        patternAdapter = deleteListener.bindPanel(patternAdapter, new ItemActionUnit.ItemPanel() {
            @Override
            public boolean isInEditMode() {
                return getHost().isEditLocked();
            }

            @Override
            public void exitEditMode() {
                getHost().notifyActivityRefresh();
            }

            @Override
            public void setTouchListener(BarrierView.TouchListener listener) {
                // The touch listener is attached to gridView through the host, tying edit-mode
                // touches to this grid.
                getHost().handleBarrierTouch(gridView, listener);
            }
        });
        registerPatternListeners();
    }

    /**
     * Pattern rows use the default listener; only NONE-type rows get onNoneItemClick, which clears
     * the look instead of applying one.
     */
    public final void registerPatternListeners() {
        patternAdapter.setOnItemClickListener(
                this::onPatternItemClick
                );
        patternAdapter.setOnItemClickListener(EyelashesPatternAdapter.ViewType.NONE.ordinal(), this::onNoneItemClick);
    }

    public final boolean isPatternAtZero() {
        return patternAdapter.getSelectedPosition() == 0;
    }

    /**
     * Ignores repeat clicks, otherwise moves the selection, turns auto-apply off and applies the
     * newly selected item without marking the session modified.
     */
    private boolean onPatternItemClick(BaseLiveAdapter.ItemViewHolder vh) {
        if (patternAdapter.getSelectedPosition() != vh.getAdapterPosition()) {
            EyelashesPanel.notifyEventBase();
            patternAdapter.setSelection(vh.getAdapterPosition());
            getHost().setFromOriginal(false);

            PatternItems.PatternItem item = patternAdapter.getSelectedItem();
            applyPatternItem(item, false, EyelashesCallback.NO_OP); // apply the effect
        }

        return true;
    }

    /**
     * Choosing none goes through selectItem, which resets host SKU, palette and slider state and
     * refreshes the preview.
     */
    private boolean onNoneItemClick(BaseLiveAdapter.ItemViewHolder vh) {
        if (patternAdapter.getSelectedPosition() != vh.getAdapterPosition()) {
            EyelashesPanel.notifyEventBase();
            selectItem(vh.getAdapterPosition(), true, EyelashesCallback.NO_OP);
        }

        return true;
    }

    public final boolean isAnySelected() {
        // Answers from whichever adapter the current mode shows; the other adapter's state is
        // ignored.
        return (isSelectionEnabled()) ? hasPatternSelection() : hasPaletteSelection();
    }

    public final boolean isNoneSelected() {
        return isSelectionEnabled() ? isPatternAtZero() : isPaletteAtZero();
    }

    public final boolean hasPaletteSelection() {
        return paletteAdapter.isSelectedNotDefault();
    }

    public final boolean hasPatternSelection() {
        return patternAdapter.isSelectedNotDefault();
    }

    public final void clearPaletteSelection() {
        paletteAdapter.clearSelection();
    }

    public final void clearPatternSelection() {
        patternAdapter.clearSelection();
    }

    public final PatternSku getCurrentSku() {
        // Returns PatternSku.NONE rather than null when no pattern is selected.
        return hasPatternSelection() ? patternAdapter.getSelectedItem().getPatternSku() : PatternSku.NONE;
    }

    /**
     * Example: applyPatternFirst true with a palette selected applies it through
     * applyPaletteAsync; true with none selected selects entry 0 and refreshes the preview unless
     * the host defaults to none; false just completes. markAsModified first moves the highlight to
     * the group's palette.
     */
    public final void applyDeferred(boolean applyPatternFirst, boolean markAsModified, Notifier notifier) {
        YMKPrimitiveData.ColorPalette groupItem = getSelectedGroup().getPalette();
        if (markAsModified) {
            applyPaletteType(groupItem);
        }

        if (applyPatternFirst && hasPaletteSelection()) {
            applyPaletteAsync(paletteAdapter.getSelectedItem(), notifier);
        } else if (applyPatternFirst && !hasPaletteSelection()) {
            selectItem(0, !getHost().isNoSelection(), notifier);
        } else {
            notifier.execute();
        }
    }

    /**
     * applyPatternFirst is passed to applyPatternType as applyImmediately. Example: applyAfterLoad
     * true with a pattern selected applies it; with position 0 selected it selects entry 0 and
     * refreshes the preview only when markPendingSave is false; otherwise it completes at once.
     */
    public final void applyPatternSelection(boolean applyAfterLoad, boolean applyPatternFirst, boolean markPendingSave, Notifier notifier) {
        applyPatternType(getSelectedSelection().getPattern(), applyPatternFirst);
        if (applyAfterLoad && hasPatternSelection()) {
            applyPatternItem(patternAdapter.getSelectedItem(), markPendingSave, notifier);
        } else if (applyAfterLoad && isPatternAtZero()) {
            selectItem(0, !markPendingSave, notifier);
        } else {
            notifier.execute();
        }
    }

    /** Redraws the lash list. */
    public final void refreshItems() {
        gridView.getAdapter().notifyDataSetChanged();
    }

    public final void selectDefaultPattern() {
        // Position 0 is the none entry, so the first real pattern at 1 is chosen; a one-item list
        // can only select 0. Example: 5 items select 1, 1 item selects 0.
        int pos = (patternAdapter.getItemCount() == 1) ? 0 : 1;
        patternAdapter.setSelection(pos);
        selectSku(patternAdapter.getSelectedItem().getPatternSku());
    }

    /**
     * Palette.NONE maps to position 0. Otherwise the GUID's index is selected even when it is -1,
     * scrolling only happens for a found index, and the host controls are always updated.
     */
    public final void applyPaletteType(YMKPrimitiveData.ColorPalette itemType) {
        if (itemType == SkuItem.NONE.getPalette()) {
            selectPaletteNone();
            return;
        }

        String targetGuid = itemType.getGuid();
        int position = paletteAdapter.indexOfSku(targetGuid);
        paletteAdapter.setSelection(position);
        if (position != -1) {
            UiStateUtils.scrollToPosition(gridView, position);
        }
        getHost().refreshIntensityUnit();
    }

    /**
     * An unknown GUID in pattern mode without applyImmediately clears the selection first, and an
     * empty adapter returns early without updating controls. Otherwise setSelection receives the
     * index, -1 included, and only a found index is scrolled to.
     */
    public final void applyPatternType(YMKPrimitiveData.Pattern pattern, boolean applyImmediately) {
        Log.debug("EyelashesController", "pattern is: " + pattern);
        if (pattern == YMKPrimitiveData.Pattern.NONE) {
            selectPatternNone();
            return;
        }

        String targetGuid = pattern.getGuid();
        int patternPos = patternAdapter.indexOfGuid(targetGuid);
        if (patternPos == -1 && !applyImmediately && isSelectionEnabled()) {
            if (patternAdapter.getItemCount() == 0) {
                return;
            }
            clearPatternSelection();
        }

        patternAdapter.setSelection(patternPos);
        if (patternPos != -1) {
            UiStateUtils.scrollToPosition(gridView, patternPos);
        }
        getHost().refreshIntensityUnit();
    }

    public final void selectPaletteNone() {
        paletteAdapter.setSelection(0);
    }
    
    public final void selectPatternNone() {
        patternAdapter.setSelection(0);
    }

    public final void applyPatternItem(PatternItems.PatternItem item, boolean markAsModified, Notifier notifier) {
        // With nothing selected there is nothing to apply, so the notifier completes immediately.
        if (patternAdapter.getSelectedPosition() == -1) {
            notifier.execute();
            return;
        }
        

        // An invalid host SKU palette is reset before the pattern is applied.
        if (getHost().getMascaraHolder() == SkuItem.NONE) {
            getHost().resetMascaraUnit();
        }

        String selectedGuid = item.getPatternSku().getGuid();
        String osGuid = getHost().getSelectedItemGuid();
        // Re-selecting the pattern already applied by the host completes without re-applying.
        if (selectedGuid.equals(osGuid)) {
            notifier.execute();
            return;
        }


        PatternSku pattern = item.getPatternSku();
        // The SKU is selected before the ready check, so every branch below works on this pattern.
        selectSku(pattern);

        if (getHost().isEyelashActive()) {
            // When the preview is busy, applying waits until the host runs the deferred call at
            // idle time.
            if (getHost().isPreviewBusy()) {
                getHost().runWhenPreviewIdle(() -> applySkuDeferred(pattern, markAsModified, notifier));
            } else {
                applySkuItem(pattern, markAsModified, notifier);
            }
        } else {
            // When metadata is not ready it is loaded first; both onUpdated and onUnchanged go on
            // to apply the same pattern.
            getHost().setEyelashCallbackNow(new SkuMetadataCallback() {
                @Override
                public void onError(Throwable throwable) {
                    // no use
                }

                @Override
                public void onLoaded() {
                    applySkuItem(pattern, markAsModified, notifier);
                }

                @Override
                public void onUnchanged() {
                    applySkuItem(pattern, markAsModified, notifier);
                }
            });
        }
    }

    /**
     * Named target for the deferred idle-time call; it has the same effect as applySkuItem.
     */
    private void applySkuDeferred(PatternSku pattern, boolean markAsModified, Notifier callback) {
        applySkuItem(pattern, markAsModified, callback);
    }

    /**
     * Initializes the host SKU if needed, sets the pattern, resets the pattern colour when the
     * none entry is selected in pattern mode, re-selects a group, then applies makeup and
     * refreshes the preview through the notifier.
     */
    public final void applySkuItem(PatternSku pattern, boolean markAsModified, Notifier notifier) {
        if (!isItemsLoaded()) {
            getSkuController().initialize();
        }
        // The host's pattern: an active mascara unit goes on the chosen lash.
        getHost().setLastPatternMascara(pattern);

        if (isSelectionEnabled() && isPatternAtZero()) {
            getHost().getColorPickerUnit().setEnabled(false);
        }

        SkuItem skuSelection = getHost().getMascaraHolder();
        if (skuSelection != SkuItem.NONE) {
            // The host's SKU palette wins when valid; otherwise the current group is selected
            // again.
            selectGroup(skuSelection);
        } else {
            selectGroup(getSelectedGroup());
        }

        getHost().loadIntensity(getSkuController(), markAsModified)
                .subscribe(RxActions.wrap(() -> renderAfterPatternApply(notifier)));
    }

    private void renderAfterPatternApply(Notifier callback) throws Exception {
        getHost().applySku(getSkuController(), true, true, callback);
    }

    /**
     * The GUID is read before restoreState runs so applyStateByPattern can tell whether the
     * restore changed the SKU.
     */
    public final void checkSession(SessionState sessionState, EyelashesCallback notifier) {
        String currentGuid = getSkuController().getSkuInfo().getGuid();
        getHost().addDisposable(getSkuController().restoreState(sessionState).P(() -> applyStateByPattern(currentGuid, sessionState, notifier), ErrorHandler.LOG));
    }

    /**
     * Pattern mode waits for metadata before selecting, while palette mode selects at once; the
     * scroll runs immediately in both, before any metadata load finishes.
     */
    public void selectItem(int item, boolean markAsModified, Notifier notifier) {
        if (isSelectionEnabled()) {
            if (getHost().isEyelashActive()) {
                patternAdapter.setSelection(item);
                finishSelection(markAsModified, notifier);
            } else {
                getHost().setEyelashCallbackNow(new SkuMetadataCallback() {
                    @Override
                    public void onLoaded() {
                        patternAdapter.setSelection(item);
                        finishSelection(markAsModified, notifier);
                    }

                    @Override
                    public void onError(Throwable cause) {
                        // no use callback
                    }

                    @Override
                    public void onUnchanged() {
                        patternAdapter.setSelection(item);
                        finishSelection(markAsModified, notifier);
                    }
                });
            }
        } else {
            paletteAdapter.setSelection(item);
            finishSelection(markAsModified, notifier);
        }

        UiStateUtils.scrollToPosition(gridView, item);
    }

    public final void finishSelection(boolean applyImmediately, Notifier notifier) {
        // Clears host SKU, palette and slider state, the controller's SKU and the pending SKU
        // before deciding whether to refresh.
        getHost().resetMascaraUnit();
        getSkuController().resetSku();
        getHost().refreshIntensityUnit();
        getHost().updateToastVisibility(null);

        // When true the preview update is responsible for calling the notifier; otherwise it is
        // called here at once.
        if (applyImmediately) {
            getHost().applySku(getSkuController(), true, true, notifier);
        } else {
            notifier.execute();
        }
    }

    public final void clearSelection() {
        if (isSelectionEnabled()) {
            clearPatternSelection();
        } else {
            clearPaletteSelection();
        }
    }

    /**
     * The palette list loads first; then getApplyObservable runs under a second busy indicator
     * before onPalettesLoaded installs the adapter.
     */
    public final void loadAndSelect(boolean applyImmediately, boolean markPendingSave, Notifier notifier) {
        Futures2.addCallback(
                loadSkuGroups(),
                ActivityUtils.bind(getHost().getLifecycleProvider(), new ClosableTask<List<SkuItem>>(getHost().getDefaultTimedSession()) {
                    // applyImmediately chooses between applyDeferred and the none-or-clear
                    // defaults; markPendingSave and moveToSku become applyDeferred's
                    // applyPatternFirst and markAsModified.
                    private void onPalettesLoaded(List<SkuItem> result, boolean applyImmediately, boolean markPendingSave, Notifier notifier, Boolean moveToSku) throws Exception {
                        setPalettes(getHost().getActivity(), result);
                        gridView.setAdapter(paletteAdapter);

                        if (applyImmediately) {
                            applyDeferred(markPendingSave, moveToSku, notifier);
                        } else if (getHost().isNoSelection()) {
                            selectPaletteNone();
                            notifier.execute();
                        } else {
                            clearPaletteSelection(); // clear the selection
                            notifier.execute();
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable List<SkuItem> result) {
                        CloseableHolder holder = getHost().getDefaultTimedSession();
                        getHost().addDisposable(getApplyObservable()
                                .doAfterTerminate(holder::close)
                                .subscribe(moveToSku -> this.onPalettesLoaded(result, markPendingSave, applyImmediately, notifier, moveToSku), ErrorHandler.LOG));
                    }
                }));
    }

    /**
     * Emits the result of checkPatternAvailable, with DatabaseAccess.SCHEDULER passed into the
     * chain because that check queries the database.
     */
    public final Single<Boolean> getApplyObservable() {
        return Single.fromCallable(this::checkPatternAvailable)
            .subscribeOn(DatabaseAccess.SCHEDULER)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
    
    /**
     * Wraps refreshOnApply so it runs as a chain step after handleResult.
     */
    private xt.e_2 createPendingCompletable(Boolean result) throws Exception {
        return xt.a_2.D(() -> refreshOnApply(result));
    }

    private void refreshOnApply(Boolean result) {
        // Only a true result re-syncs the selection with the pending-save flag set.
        if (result) {
            syncSelection(true);
        }
    }

    // A true result means the selected pattern is no longer available.
    private SingleSource<Boolean> handleResult(boolean selectionEnabled, Boolean result) throws Exception {
        // A missing pattern clears the pattern selection and ends with FALSE, so no sync follows.
        if (result) {
            clearPatternSelection();
            return Single.just(Boolean.FALSE);
        }

        // In pattern mode an available pattern yields TRUE, which triggers syncSelection(true);
        // palette mode defers to getApplyObservable.
        if (selectionEnabled) {
            return Single.just(Boolean.TRUE);
        }

        return getApplyObservable();
    }

    /**
     * Example: hasAvailable false gives false; a palette with no linked pattern GUIDs gives false;
     * otherwise true when the first linked GUID is null or differs from the host's applied pattern
     * GUID.
     */
    private Boolean isPatternChanged(SkuBaseAdapter.SkuBaseItem item, Boolean hasAvailable) throws Exception {
        if (!hasAvailable) {
            return false;
        }

        final SkuItem paletteItem = item.getSkuItem();
        List<String> list = SkuPatternDao.getPatternGuids(DatabaseAccess.getDatabase(), paletteItem.getPalette().getGuid(), null);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        String firstPattern = list.get(0);
        return firstPattern == null || !firstPattern.equals(getHost().getSelectedItemGuid());
    }

    /**
     * Emits whether the selected GUID names an available pattern, as judged by
     * PanelDataCenter.isPatternAvailable.
     */
    public final Single<Boolean> getPatternObservable() {
        return Single.fromCallable(this::getSelectedGuid)
            .observeOn(DatabaseAccess.SCHEDULER)
            .map(guid -> PanelDataCenter.findPatternData(guid) != null)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private String getSelectedGuid() throws Exception {
        String guid = getSelectedSelection().getGuid();
        // For EYELASHES_OPEN_2 the host's applied pattern GUID is checked instead of the
        // selection's own GUID.
        if (guid.equals(YMKPrimitiveData.Pattern.NONE.getGuid())) {
            guid = getHost().getSelectedItemGuid();
        }
        return guid;
    }

    /**
     * The chain runs checkPaletteSelected, isPatternChanged, prepareApply and createCompletable in
     * that order, closing the busy holder at the end.
     */
    public final void applyPaletteAsync(SkuBaseAdapter.SkuBaseItem skuBaseItem, Notifier notifier) {
        CloseableHolder holder = getHost().getDefaultTimedSession();

        getHost().addDisposable(Single.fromCallable(this::checkPaletteSelected)
            .observeOn(DatabaseAccess.SCHEDULER)
            .map(hasAvailable -> isPatternChanged(skuBaseItem, hasAvailable))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .flatMap(hasAvailable -> prepareApply(skuBaseItem, hasAvailable))
            .flatMapCompletable(canApply -> createCompletable(notifier, canApply)).to(xt.a_2::new)
            .r(holder::close)
            .P(eu.RxHandlers.NO_ACTION, ErrorHandler.LOG));
    }

    /**
     * With nothing selected the result is false and the host palette is left alone; otherwise the
     * host's palette selection is reset before returning true.
     */
    private Boolean checkPaletteSelected() throws Exception {
        if (paletteAdapter.getSelectedPosition() == -1) {
            return false;
        }
        getHost().resetMascaraUnit();
        return true;
    }

    private xt.e_2 createCompletable(Notifier notifier, Boolean canApply) throws Exception {
        return xt.a_2.D(() -> applyWithCallback(canApply, notifier));
    }


    /**
     * The task runs when the pattern changed or the palette's SKU GUID differs from the applied
     * one. Example: same SKU and unchanged pattern gives FALSE, so applyWithCallback completes
     * without applying.
     */
    private SingleSource<Boolean> prepareApply(SkuBaseAdapter.SkuBaseItem fresh, Boolean hasAvailable) throws Exception {
        boolean osSame = fresh.getSkuItem().getPalette().getSkuGuid().equals(getSkuController().getSelectedPalette().getPalette().getSkuGuid());
        boolean invokeTask = hasAvailable || !osSame;
        if (invokeTask) {
            final SkuItem paletteItem = fresh.getSkuItem();
            selectGroup(paletteItem);

            // The preferred pattern SKU is selected through applySku, which always yields true, so
            // this branch always leads to applyMakeup.
            return Single.fromCallable(getSkuController()::getPatternForPalette)
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(patternSku -> applySku(patternSku));
        } else {
            return Single.just(Boolean.FALSE);
        }
    }

    private void applyWithCallback(Boolean doApply, Notifier notifier) {
        // Only a true flag applies makeup; the preview refresh after it carries the notifier.
        if (doApply) {
            getHost().loadIntensity(getSkuController(), false).subscribe(RxActions.wrap(() -> renderAfterPaletteApply(notifier)));
        } else {
            notifier.execute();
        }
    }

    private void renderAfterPaletteApply(Notifier callback) throws Exception {
        getHost().applySku(getSkuController(), true, true, callback);
    }

    private Boolean applySku(PatternSku sku) throws Exception {
        selectSku(sku);
        return true;
    }

    /**
     * Unboxes its argument, so a null Boolean throws NullPointerException.
     */
    public static Boolean negate(Boolean b) throws Exception {
        return !b;
    }

    /**
     * True only in pattern mode when the selected pattern is not NONE and is reported unavailable;
     * every other case gives FALSE.
     */
    private SingleSource<Boolean> loadPatternsIfNeeded(boolean selectionEnabled) throws Exception {
        if (selectionEnabled && getSelectedSelection().getPattern() != YMKPrimitiveData.Pattern.NONE) {
            return getPatternObservable().map(available -> negate(available));
        }
        return Single.just(Boolean.FALSE);
    }

    private SingleSource<Boolean> getLoadObservable(boolean reloadSkus) throws Exception {
        return reloadSkus && getSelectedSelection().getPattern() != YMKPrimitiveData.Pattern.NONE
                ? getPatternObservable()
                : Single.just(Boolean.valueOf(reloadSkus));
    }

    /**
     * A NONE palette counts as available; otherwise the result is whether the group has at least
     * one linked pattern GUID, and the logged first GUID does not affect the result.
     */
    private Boolean checkPatternAvailable() throws Exception {
        SkuItem eyelashesItem = getSelectedGroup();
        if (eyelashesItem == SkuItem.NONE) {
            return true;
        }
        
        List<String> list = SkuPatternDao.getPatternGuids(DatabaseAccess.getDatabase(), eyelashesItem.getGuid(), null);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        } else {
            String firstPattern = list.get(0);
            Log.debug("EyelashesController", "patternGUID: " + firstPattern);
            return true;
        }

    }

    public final PatternSku getFirstPatternSku() {
        // Skips position 0, the none entry; with one item or fewer it returns PatternSku.NONE.
        return patternAdapter.getItemCount() > 1 ? patternAdapter.getItemAt(1).getPatternSku() : PatternSku.NONE;
    }

}
