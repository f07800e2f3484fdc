/*
 * Drives the live eye-color panel for EYE_CONTACT. Pattern items fill the sub menu, and the chosen
 * pattern decides which SKU item and color palette are loaded. createPatternLoader and
 * createColorLoader fill the two adapters using DatabaseAccess.queryScheduler in their chains. A
 * pattern click goes through selectPatternPosition, which either clears everything for the none
 * pattern or loads the SKU item and colors, selects palette position 1 and rebuilds the filter.
 * buildFilter turns the selected pattern and color into a blocking camera apply and saves the
 * setting in PanelDataCenter.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import collections.CollectionUtils;
import app.ui.DatabaseAccess;
import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.PatternItems;
import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;
import resources.ResourceReleaser;
import rx.ErrorHandler;
import app.core.UiStateUtils;

import android.view.View;

import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * Eye color UI, operation and filter
 */
public final class EyeColorConsultationPanel extends LivePanelBase {

    /**
     * Single callback instance returned by getDefaultSkuPanelState; it sends the eye-color page
     * view.
     */
    public SkuPanel.Listener listener = new EyeColorPanelListener(this);

    public final boolean fixedSingleSelect = false;

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_CONTACT;
    }

    @Override
    public MultiBrandPatternAdapter createPatternAdapter(final RecyclerView mainMenu) {
        return new MultiBrandPatternAdapter.LiveEyeColorPatternAdapter(this, mainMenu);
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.EYE_CONTACT);
    }

    @Override
    public void bindPatternListener() {
        patternAdapter.setItemClickListener(holder -> onColorItemClicked(holder));
    }

    @Override
    public SkuPanel.Listener getDefaultSkuPanelState() {
        return listener;
    }

    /**
     * Logs a tryout event, selects the pattern at the clicked adapter position and returns true.
     */
    private boolean onColorItemClicked(BaseLiveAdapter.ItemViewHolder item) {
        LiveBaseFragment.logTryoutEventFalse();
        selectPatternPosition(item.getAdapterPosition());
        return true;
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getEyeColorSettings();
    }

    public final void resetToDefault() {
        // onSelectionRestored calls this after each palette load, so a color is selected before
        // applySku and the filter rebuild.
        paletteAdapter.setSelectedPosition(1);
    }

    //Data process
    private List loadColorList() throws Exception {
        // A fixed palette yields an empty list here, and onSelectionRestored does not touch the
        // palette in that case.
        return !skuUnit.isPaletteFixed() ? skuUnit.getPaletteItems() : Collections.emptyList();
    }

    private xt.e_2 wrapColorList(List colors) throws Exception {
        return xt.a_2.D(() -> onColorsLoaded(colors));
    }

    /**
     * Sets the colors, attaches the palette adapter to recyclerView and binds its click listeners
     * only after the adapter is set.
     */
    private void onColorsLoaded(List<SkuUnit.SkuItem> colors) {
        paletteAdapter.setItems(colors);
        recyclerView.setAdapter(paletteAdapter);
        bindPaletteListeners();
    }

    private List loadSavedColors() throws Exception {
        return skuUnit.getPatternItems();
    }

    private io.reactivex.Single bindColorList(List colors) throws Exception {
        return patternAdapter.loadItems(colors);

    }

    /**
     * Hides the pattern button and the sub-menu recycler, but still attaches the pattern adapter
     * to that recycler and binds its click listener.
     */
    private xt.a_2 hideSubMenu() throws Exception {
        showPatternButton.setVisibility(View.GONE);
        showPatternButton.setActivated(false);
        setViewsVisibility(View.GONE, R.id.livePanelSubMenuRecyclerView);
        subMenuRecyclerView.setAdapter(patternAdapter);
        bindPatternListener();
        return xt.a_2.k();
    }

    private SkuUnit.SkuItem loadSelectedSku() throws Exception {
        return skuUnit.querySkuItem();
    }

    /**
     * Stores the queried SKU item first, then the pattern GUID of the clicked pattern.
     */
    private void applySkuItem(SkuUnit.PatternSku item, SkuUnit.SkuItem skuItem) throws Exception {
        skuUnit.setSkuItem(skuItem);
        skuUnit.setPatternGuid(item.getPatternGuid());
    }

    private void onSelectionRestored(List<SkuUnit.SkuItem> colors) throws Exception {
        // Refreshes the palette only when it is not fixed, then selects position 1, applies the
        // selected SKU and rebuilds the filter asynchronously.
        if (!skuUnit.isPaletteFixed()) {
            paletteAdapter.setItems(colors);
        }
        resetToDefault();

        applySku(skuUnit.getSelectedSku());
        applyFilterAsync();
    }

    @Override
    public xt.a_2 createPatternLoader() {

        // Applies the SKU data's item actions to the pattern adapter and clears its selection
        // before any items load. The chain loads the saved pattern items, hands them to
        // patternAdapter.loadItems and includes hideSubMenu.
        new ItemActionUnit(skuUnit.getSkuData()).attachDefault(patternAdapter);
        patternAdapter.clearSelection();
        return io.reactivex.Single.fromCallable(this::loadSavedColors)
                .subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(this::bindColorList).ignoreElement().to(xt.a_2::new)
                .e(xt.a_2.A(this::hideSubMenu));
    }

    @Override
    public xt.a_2 createColorLoader() {
        // Clears the palette selection. The chain loads palette items from the SKU unit and
        // finishes through wrapColorList, which installs them with onColorsLoaded.
        paletteAdapter.clearSelection();
        return io.reactivex.Single.fromCallable(this::loadTemplateColors)
                .subscribeOn(DatabaseAccess.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(this::wrapColorList).to(xt.a_2::new);
    }

    private List loadTemplateColors() throws Exception {
        return skuUnit.getPaletteItems();
    }

    @Override
    public void scrollToSelectedItems() {
        super.scrollToSelectedItems();
        if (getPrimaryAdapter() != null) {
            UiStateUtils.scrollToPosition(getPrimaryRecycler(), getPrimarySelectedPosition());
        }
        if (getSecondaryAdapter() != null) {
            UiStateUtils.scrollToPosition(getMainMenuRecycler(), getSecondarySelectedPosition());
        }
    }

    @Override
    public void selectPatternPosition(int position) {
        patternAdapter.setSelectedPosition(position);
        final SkuUnit.PatternSku item = patternAdapter.getSelectedItem().getPatternSku();
        if (item == SkuUnit.PatternSku.NONE) {
            releaseResources();
            paletteAdapter.clearSelection();
        } else {
            skuUnit.setPatternSku(item);

            final io.reactivex.Scheduler scheduler = DatabaseAccess.queryScheduler;

            addDisposable(io.reactivex.Single.fromCallable(this::loadSelectedSku)
                    .subscribeOn(scheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(sku -> applySkuItem(item, sku)).ignoreElement().to(xt.a_2::new).J(scheduler).g(io.reactivex.Single.fromCallable(this::loadColorList)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(colorItems -> onSelectionRestored(colorItems), ErrorHandler.LOG));
        }
    }

    @WorkerThread
    @Override
    public CLMakeupLiveFilter buildFilter() {
        ResourceReleaser.release();

        CLMakeupLiveFilter filter = cameraCtrl.getApplyEffectCtrl().getFilterHolder().getFilter();
        if (filter == null) {
            return null;
        }

        if (hasSelection()) {
            ColorItemAdapter.ColorItem colorItem = (ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem();
            PatternItems.PatternItem patternItem = (PatternItems.PatternItem) patternAdapter.getSelectedItem();
            String colorGUID = colorItem.getGuid();
            String patternGUID = patternItem.getGuid();

            List<YMKPrimitiveData.EyebrowDataSet> dataSets = LiveBaseFragment.getTryoutDataList(skuUnit, getBeautyMode(), paletteAdapter);
            if (CollectionUtils.isEmpty(dataSets)) {
                CameraBasePanel.clearEffect(cameraCtrl, getBeautyMode());
                return null;
            }

            // A saved position of -1 becomes an initial position of 0; any other value, such as 2,
            // is used as is.
            int savedPosition = PanelDataCenter.getSavedPosition(patternGUID, colorGUID);
            int initialSize = savedPosition == -1 ? 0 : savedPosition;

            ApplyEffectCtrl.ApplyRequest request =
                    cameraCtrl.getApplyEffectCtrl().newRequest().forMode(getBeautyMode()).setPatternGuid(patternGUID).setPaletteGuid(colorGUID)
                            .setColors(dataSets)
                            .setSize(initialSize);

            // The setting is saved before the apply runs, so it stays stored even if the apply
            // fails.
            PanelDataCenter.saveEffectSetting(getBeautyMode(), request.getSetting(0));

            ApplyEffectCtrl.ApplyTask applyTask = request.build();
            try {
                cameraCtrl.getApplyEffectCtrl().apply(applyTask).get();
                return filter;
            } catch (InterruptedException ex) {
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
                Log.error("MultiBrandEyeColorPanel", "", ex);
                return null;
            } catch (ExecutionException ex) {
                Log.error("MultiBrandEyeColorPanel", "", ex);
                return null;
            }
        }

        return null;
    }

}
