/*
 * Drives the live eyelashes panel, which uses a palette list and no pattern list: usesPatternPanel
 * is false and both pattern getters return null. The panel keeps its own recyclerView and
 * paletteAdapter fields, which initAdapters fills on attach and again before every load.
 * loadPaletteAsync loads skuUnit's colors and shows them with showPalette, which wires COLOR rows
 * to onColorSelected and NONE rows to onNoneSelected; loadItemsAndSelect then shows the selected
 * item. Picking a color or flinging calls selectPosition, which stores the item, loads skuUnit's
 * default pattern and applies both. applyLiveFilter, annotated @WorkerThread, submits the first
 * try-out data set and blocks until it has been applied.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.core.UiStateUtils;
import app.ui.DatabaseAccess;
import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import errors.ErrorHandler;
import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;
import resources.ResourceReleaser;

import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class EyelashesLivePanel extends CameraPatternPalettePanel {

    /**
     * A new ItemActionUnit is attached each time the palette is filled. Click listeners are set
     * per view type, and onItemSelected does nothing in this panel, so row clicks reach only these
     * two listeners.
     */
    private void showPalette(List<SkuUnit.SkuItem> palette) {
        new ItemActionUnit(skuUnit.getItemPolicy()).attachDefault(paletteAdapter);
        paletteAdapter.setItems(palette);
        paletteAdapter.setClickListener(
                OneBrandLiveEyelashesPaletteAdapter.ViewType.COLOR.ordinal(),
                onColorSelected
        );
        paletteAdapter.setClickListener(
                OneBrandLiveEyelashesPaletteAdapter.ViewType.NONE.ordinal(),
                onNoneSelected
        );
        recyclerView.setAdapter(paletteAdapter);
    }

    /**
     * Last step of selectPosition: the default pattern loaded from skuUnit is stored, then the
     * item is shown, its SKU made active and the panel refreshed.
     */
    private void applySelectedPalette(SkuUnit.SkuItem skuItem, SkuUnit.PatternSku patternSku) throws Exception {
        skuUnit.setPatternSku(patternSku);
        showSkuItem(skuItem);
        setActiveSku(skuItem.getSkuId());
        refreshPanel();
    }

    /**
     * Runs once loadPaletteAsync has finished. The compare button is set up every time and the
     * selected row's SKU item is shown whenever an adapter exists, but the panel is refreshed only
     * when skipSelected is true.
     */
    private void refreshSelection(boolean skipSelected) {
        setupCompareButton();

        if (paletteAdapter != null) {
            ColorItemAdapter.ColorItem color = (ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem();
            showSkuItem(color.getSkuItem());
        }

        if (skipSelected) {
            refreshPanel();
        }
    }

    @Override
    public void onPanelAttached() {
        super.onPanelAttached();
        // After the base attach, the panel takes a new recyclerView reference and a new
        // paletteAdapter; loadPaletteAsync does the same again before each load.
        initAdapters();
    }

    @Override
    public xt.a_2 loadItemsAndSelect(final boolean skipSelected) {
        return loadPaletteAsync().e(
                xt.a_2.D( () -> refreshSelection(skipSelected) )
        );
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        final ColorItemAdapter<?, ?, ?> adapter = getAdapter();
        // Flings are ignored when there is no adapter, when the list is empty, or while
        // LiveMakeupCtrl reports that it is processing.
        if (adapter == null || adapter.getItemCount() == 0 || LiveMakeupCtrl.isProcessing()) {
            return;
        }
        // The fling direction, 1, the item count and the current position go to
        // CameraPatternPanel.nextWrappedPosition. The resulting position is scrolled into view and
        // selected just as a click would select it.
        final int position = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraPatternPalettePanel.nextWrappedPosition(direction, 1, adapter.getItemCount(), java.util.Collections.singleton(adapter.getCurrentPosition()));
        // -1 means there is no position to move to.
        if (position == -1) {
            return;
        }
        UiStateUtils.scrollIntoView(getRecyclerView(), position);
        selectPosition(position);
    }

    /**
     * Returns null when the filter is missing or not ready, when there is no first try-out data
     * set (after a warning is shown), or when the task is interrupted or fails. Otherwise it
     * returns the filter after the task has finished.
     */
    @Override
    @WorkerThread
    public CLMakeupLiveFilter applyLiveFilter() {
        ResourceReleaser.releaseResources();

        final CLMakeupLiveFilter filter = cameraCtrl.getLiveMakeupCtrl().getFilter();
        if (filter == null || !isFilterReady()) {
            return null;
        }

        // The color SKU id comes from the selected palette row, but the SKU id sent with the
        // request comes from skuUnit's selected palette.
        final String colorSkuId = paletteAdapter.getSelectedItem().getSkuId();
        final SkuUnit.PaletteItem paletteItem = skuUnit.getSelectedPalette();
        final YMKPrimitiveData.EyebrowDataSet eyebrowDataSet = LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
        if (eyebrowDataSet == null) {
            CameraBasePanel.showEmptyWarning(cameraCtrl, getBeautyMode());
            return null;
        }

        // Only one data set is applied, wrapped as a one-element list.
        final ApplyEffectCtrl.ApplyRequest request = cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl()
                .newRequest(getBeautyMode())
                .withSkuId(paletteItem.getSkuId())
                .withColorId(colorSkuId)
                .withColors(Collections.singletonList(eyebrowDataSet));
        // The request's first apply data is stored before submission, so it stays stored even if
        // the task fails.
        PanelDataCenter.saveEffectSetting(getBeautyMode(), request.getSetting(0));
        final ApplyEffectCtrl.ApplyTask task = request.toTask();
        try {
            // get() blocks this worker thread until the makeup control has finished the task.
            cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
        } catch (final InterruptedException ex) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            Log.error("OneBrandEyelashesPanel", "", ex);
            return null;
        } catch (final ExecutionException ex) {
            Log.error("OneBrandEyelashesPanel", "", ex);
            return null;
        }

        return filter;
    }

    public final xt.a_2 loadPaletteAsync() {
        // initAdapters runs first, so every load replaces paletteAdapter with a new adapter before
        // the colors are shown in it.
        initAdapters();
        return io.reactivex.Single.fromCallable(this::loadColorList)
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(this::showColors).to(xt.a_2::new);
    }

    /**
     * Selection and scrolling happen at once. Then applyPaletteSelection stores the item,
     * loadDefaultPattern reads skuUnit's default pattern, and applySelectedPalette applies both,
     * with any error sent to ErrorHandler.onError.
     */
    public void selectPosition(int position) {
        paletteAdapter.setSelectedPosition(position);
        UiStateUtils.scrollToPosition(recyclerView, position);
        // The item is captured here, so the later steps use this row even if the selection changes
        // in the meantime.
        final SkuUnit.SkuItem item = paletteAdapter.getSelectedItem().getSkuItem();
        addDisposable(xt.a_2.D( () -> applyPaletteSelection(item) )
                .J(DatabaseAccess.queryScheduler)
                .g(io.reactivex.Single.fromCallable(this::loadDefaultPattern))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe( patternSku -> applySelectedPalette(item, patternSku), ErrorHandler.DEFAULT)
        );
    }

    /**
     * Replaces both fields: recyclerView from getRecyclerView, and paletteAdapter from
     * createPaletteAdapter, cast to OneBrandLiveEyelashesPaletteAdapter.
     */
    public final void initAdapters() {
        recyclerView = getRecyclerView();
        paletteAdapter = (OneBrandLiveEyelashesPaletteAdapter) createPaletteAdapter();
    }

    /**
     * Static accessor that the onNoneSelected listener uses to reach the adapter.
     */
    public static OneBrandLiveEyelashesPaletteAdapter getPaletteAdapter(EyelashesLivePanel panel) {
        return panel.paletteAdapter;
    }

    // region *** Properties ***
    public RecyclerView recyclerView;
    public OneBrandLiveEyelashesPaletteAdapter paletteAdapter;
    /**
     * Handed out by getDefaultSkuPanelState; it sends the eyelashes feature page view.
     */
    public SkuPanel.LookEffectPanel colorPanelListener = new EyelashesFeatureListener(this);
    // endregion


    // region *** Methods ***
    @WorkerThread
    private List loadColorList() throws Exception {
        return skuUnit.getColorList();
    }

    private xt.e_2 showColors(List result) throws Exception {
        return xt.a_2.D( () -> showPalette(result) );
    }

    private void applyPaletteSelection(SkuUnit.SkuItem item) {
        skuUnit.setSelectedItem(item);
    }

    /**
     * Worker-thread read of skuUnit's default pattern, used by selectPosition.
     */
    @WorkerThread
    private SkuUnit.PatternSku loadDefaultPattern() throws Exception {
        return skuUnit.getDefaultPattern();
    }
    // endregion


    // region *** inherited Methods ***
    @Override
    public void onItemSelected(final int position) {
        // do nothing
    }

    @Override
    public boolean usesPatternPanel() {
        return false;
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new OneBrandLiveEyelashesPaletteAdapter(getActivity());
    }

    @Override
    public SkuPanel.LookEffectPanel getDefaultSkuPanelState() {
        return colorPanelListener;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    @Override
    public MakeupState.BeautyModeSettings getLegacySessionState() {
        return BeautyModeSkuManager.getEyelashesSettings();
    }

    @Override
    public ItemSubType getItemSubType() {
        return ItemSubType.EYELASHES;
    }

    @Override
    public ColorItemAdapter<?, ?, ?> getAdapter() {
        return paletteAdapter;
    }

    /**
     * This panel has no pattern list, so both pattern getters return null.
     */
    @Override
    public RecyclerView getPatternRecycler() {
        return null;
    }

    @Override
    public MultiBrandPatternAdapter getOneBrandPatternAdapter() {
        return null;
    }
    // endregion


    // region *** Callbacks / Listeners ***
    public final BaseLiveAdapter.ItemClickListener onColorSelected = new BaseLiveAdapter.ItemClickListener() {
        @Override
        public boolean onItemClick(BaseLiveAdapter.ItemViewHolder viewHolder) {
            // A color row logs the try-out event as false and passes its adapter position to
            // selectPosition, which also applies the color.
            LiveBaseFragment.logTryoutEventFalse();
            selectPosition(viewHolder.getAdapterPosition());
            return true;
        }
    };

    public final BaseLiveAdapter.ItemClickListener onNoneSelected = new BaseLiveAdapter.ItemClickListener() {
        @Override
        public boolean onItemClick(BaseLiveAdapter.ItemViewHolder viewHolder) {
            // The NONE row clears the applied selection first and then marks itself selected,
            // without loading a pattern or applying a palette.
            LiveBaseFragment.logTryoutEventFalse();
            clearSelection();
            getPaletteAdapter(EyelashesLivePanel.this).setSelectedPosition(viewHolder.getAdapterPosition());
            return true;
        }
    };
    // endregion

}
