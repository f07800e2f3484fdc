/*
 * Drives the live eye-color panel, which has a pattern list in recyclerView and a color palette in
 * paletteRecyclerView, both filled from skuUnit. loadPatternsAsync fills patternAdapter from
 * skuUnit.getSubPalettes and then runs resetSubMenu, which hides the sub-menu and installs the
 * pattern click handler. updateCompareButton fills paletteAdapter from skuUnit.getColorList on its
 * own. A pattern click goes through onPaletteItemClick to onItemSelected, which stores the pattern
 * in skuUnit, reloads the selected item and its colors, and refreshes the palette.
 * applyLiveFilter, annotated @WorkerThread, reads both adapters' selections, builds an apply
 * request and blocks until the camera's makeup control has run it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.view.View;

import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DatabaseAccess;
import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.EditingSessionAdapter;
import app.editing.PatternItems;
import errors.ErrorHandler;
import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;
import resources.ResourceReleaser;
import util.CollectionUtils;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class EyeColorLivePanel extends EditingSessionPanel {
    public final boolean isAutoSelect = false;
    /**
     * Built with this panel as its owner and handed out by getDefaultSkuPanelState; it sends the
     * eye-color feature page view.
     */
    public SkuPanel.LookEffectPanel colorPanelListener = new EyeColorFeatureListener(this);

    /**
     * Runs when loadColorList's result reaches showColorList. The adapter gets its items before it
     * is attached, and bindItemListeners is called again after every refill.
     */
    private void showPalettes(final List<SkuUnit.SkuItem> paletteList) {
        paletteAdapter.setItems(paletteList);
        paletteRecyclerView.setAdapter(paletteAdapter);
        bindItemListeners();
    }

    /**
     * Final step of loadPatternsAsync, run only after patternAdapter.loadPatterns has taken the
     * sub-palettes. It hides and deactivates the sub-menu, puts patternAdapter back into
     * recyclerView and registers the pattern click handler again.
     */
    private Object resetSubMenu() throws Exception {
        subMenuView.setVisibility(View.GONE);
        subMenuView.setActivated(false);
        setVisibilityById(View.GONE, R.id.livePanelSubMenuRecyclerView);
        recyclerView.setAdapter(patternAdapter);
        setupPaletteClickListener();
        return xt.a_2.k();
    }

    /**
     * Receives the list from loadColorsOrEmpty. While skuUnit is still loading, the palette keeps
     * its old items, but selectFirstColor still moves the selection to position 1, and the current
     * SKU item is still shown and the panel refreshed.
     */
    private void applyPaletteColors(final List<SkuUnit.SkuItem> colors) throws Exception {
        if (!skuUnit.isLoading()) {
            paletteAdapter.setItems(colors);
        }
        selectFirstColor();
        showSkuItem(skuUnit.getCurrentSkuItem());
        refreshPanel();
    }

    /**
     * The item is stored in skuUnit first, then the pattern's SKU id is marked active.
     */
    private void applySelection(final SkuUnit.PatternSku patternSku, final SkuUnit.SkuItem item) throws Exception {
        skuUnit.setSelectedItem(item);
        setActiveSku(patternSku.getSkuId());
    }

    /**
     * Gives an empty list instead of skuUnit's colors while skuUnit is loading, so
     * applyPaletteColors always receives a list.
     */
    private List loadColorsOrEmpty() throws Exception {
        if (!skuUnit.isLoading()) {
            return skuUnit.getColorList();
        }
        return Collections.emptyList();
    }

    /**
     * Click handler for pattern rows, installed by setupPaletteClickListener. It logs the try-out
     * event as false and forwards the holder's adapter position to onItemSelected; the result is
     * always true.
     */
    private boolean onPaletteItemClick(final BaseLiveAdapter.ItemViewHolder viewHolder) {
        LiveBaseFragment.logTryoutEventFalse();
        onItemSelected(viewHolder.getAdapterPosition());
        return true;
    }

    @Override
    public xt.a_2 updateCompareButton() {
        // The palette is emptied at once, before loadColorList's result reaches showColorList and
        // refills it.
        paletteAdapter.clear();
        return io.reactivex.Single.fromCallable(this::loadColorList)
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(this::showColorList).to(xt.a_2::new);
    }

    @Override
    public xt.a_2 loadPatternsAsync() {
        // A new ItemActionUnit built from skuUnit's item policy is attached to patternAdapter on
        // every load.
        new ItemActionUnit(skuUnit.getItemPolicy()).attachDefault(patternAdapter);

        // Pattern rows are cleared first. loadSubPalettes' result then goes to createColorAdapter
        // on the main thread (it fills the adapter), and resetSubMenu runs only after that.
        patternAdapter.clear();
        return io.reactivex.Single.fromCallable(this::loadSubPalettes)
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(this::createColorAdapter)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .ignoreElement().to(xt.a_2::new)
                .e(xt.a_2.A(this::resetSubMenu));
    }

    @Override
    public void onItemSelected(final int position) {
        // The selection must be set first, because the pattern is read back from getSelectedItem
        // at this position.
        patternAdapter.setSelectedPosition(position);
        final SkuUnit.PatternSku ps = patternAdapter.getSelectedItem().getPatternSku();
        // The NONE entry clears the applied selection and leaves skuUnit untouched, so no loading
        // chain starts.
        if (ps == SkuUnit.PatternSku.NONE) {
            clearSelection();
            return;
        }
        skuUnit.setPatternSku(ps);
        // Order: loadSelectedItem reads skuUnit's item, applySelection stores it and marks ps
        // active, then loadColorsOrEmpty fetches the colors and applyPaletteColors shows them. A
        // failure at any step goes to ErrorHandler.onError, and the whole chain is registered
        // through addDisposable.
        addDisposable(io.reactivex.Single.fromCallable(this::loadSelectedItem)
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSuccess(item -> applySelection(ps, item))
                    .ignoreElement().to(xt.a_2::new)
                .J(DatabaseAccess.queryScheduler)
                    .g(io.reactivex.Single.fromCallable(this::loadColorsOrEmpty))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::applyPaletteColors, ErrorHandler.DEFAULT)
        );
    }

    /**
     * Returns null, and applies nothing, when there is no filter, when isFilterReady is false,
     * when the try-out color list is empty (after a warning is shown), or when the task is
     * interrupted or fails. Otherwise it returns the same filter it read at the start.
     */
    @Override
    @WorkerThread
    public CLMakeupLiveFilter applyLiveFilter() {
        ResourceReleaser.releaseResources();

        final CLMakeupLiveFilter filter = cameraCtrl.getLiveMakeupCtrl().getFilter();
        if (filter == null || !isFilterReady()) {
            return null;
        }

        // The color SKU id comes from the selected palette row and the pattern SKU id from the
        // selected pattern row.
        final EditingSessionAdapter.Item selectedColor = (ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem();
        final EditingSessionAdapter.Item selectedPattern = (PatternItems.PatternItem) patternAdapter.getSelectedItem();
        final String colorSkuId = selectedColor.getSkuId();
        final String patternSkuId = selectedPattern.getSkuId();

        List<YMKPrimitiveData.EyebrowDataSet> colors = LiveBaseFragment.getTryoutDataList(skuUnit, getBeautyMode(), paletteAdapter);
        if (CollectionUtils.isEmpty(colors)) {
            CameraBasePanel.showEmptyWarning(cameraCtrl, getBeautyMode());
            return null;
        }

        // A missing match (-1) falls back to 0. For example, if findPatternIndex returns 3,
        // position 3 is sent; if it returns -1, position 0 is sent.
        int position = PanelDataCenter.findPatternIndex(patternSkuId, colorSkuId);
        if (position == -1) {
            position = 0;
        }

        final ApplyEffectCtrl.ApplyRequest request = cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl()
                .newRequest(getBeautyMode())
                .withSkuId(patternSkuId)
                .withColorId(colorSkuId)
                .withColors(colors)
                .setSize(position);
        // The request's first apply data is stored in PanelDataCenter before the task is
        // submitted, so it stays stored even if the task later fails.
        PanelDataCenter.saveEffectSetting(getBeautyMode(), request.getSetting(0));
        final ApplyEffectCtrl.ApplyTask task = request.toTask();
        try {
            // get() blocks this worker thread until the makeup control has finished the task.
            cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
        } catch (final InterruptedException ex) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            Log.error("OneBrandEyeColorPanel", "", ex);
            return null;
        } catch (final ExecutionException ex) {
            Log.error("OneBrandEyeColorPanel", "", ex);
            return null;
        }

        return filter;
    }

    /**
     * Worker-thread supplier for updateCompareButton; its list goes to showColorList.
     */
    @WorkerThread
    private List loadColorList() throws Exception {
        return skuUnit.getColorList();
    }

    private xt.e_2 showColorList(List result) throws Exception {
        return xt.a_2.D(() -> showPalettes(result));
    }

    /**
     * Worker-thread supplier for loadPatternsAsync; its list goes to createColorAdapter.
     */
    @WorkerThread
    private List loadSubPalettes() throws Exception {
        return skuUnit.getSubPalettes();
    }

    /**
     * Passes the sub-palettes to patternAdapter.loadPatterns; what that returns continues the
     * loadPatternsAsync chain.
     */
    private io.reactivex.SingleSource createColorAdapter(List results) throws Exception {
        return patternAdapter.loadPatterns(results);
    }

    private SkuUnit.SkuItem loadSelectedItem() throws Exception {
        return skuUnit.getSelectedItem();
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        // Built for the EYE_CONTACT feature mode, which matches getBeautyMode.
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.EYE_CONTACT);
    }

    @Override
    public MultiBrandPatternAdapter createPatternAdapter(RecyclerView recyclerView) {
        return new MultiBrandPatternAdapter.LiveEyeColorPatternAdapter(this, recyclerView);
    }

    @Override
    public SkuPanel.LookEffectPanel getDefaultSkuPanelState() {
        return colorPanelListener;
    }

    @Override
    public void setupPaletteClickListener() {
        patternAdapter.setItemClickListener(this::onPaletteItemClick);
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_CONTACT;
    }

    @Override
    public MakeupState.BeautyModeSettings getLegacySessionState() {
        return BeautyModeSkuManager.getEyeColorSettings();
    }

    /**
     * Selects position 1, not 0; applyPaletteColors calls this after every palette refresh.
     */
    public final void selectFirstColor() {
        paletteAdapter.setSelectedPosition(1);
    }

    @Override
    public void clearPalettes() {
        paletteAdapter.clear();
    }

    @Override
    public MultiBrandPatternAdapter getPatternAdapter() {
        return patternAdapter;
    }

}
