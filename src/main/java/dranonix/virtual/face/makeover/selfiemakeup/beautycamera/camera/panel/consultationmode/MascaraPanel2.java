/*
 * Drives the mascara try-on panel: it loads palette items, binds them to a color list and applies
 * the chosen item to the live camera filter. createAdapterObservable builds the load chain, which
 * recreates the adapter, fills it and wires click listeners, then runs onReady to restore the
 * selection and start the filter. A color click goes through applyItem: it selects the row and
 * SKU, reads the selected pattern, then applies the SKU, refreshes traversal order and rebuilds
 * the filter. buildFilter turns the current selection into one apply request and blocks until the
 * camera applies it. There is no pattern strip, so the pattern accessors return null.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import app.editing.ColorItemAdapter;
import app.ui.DatabaseAccess;
import app.helpers.ViewVisibilityUtils;
import lifecycle.ActivityUtils;
import reactive.ErrorHandler;
import app.core.UiStateUtils;
import util.ResourceReleaser;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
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

public final class MascaraPanel2 extends MultiBrandBasePanel {

    /**
     * Assigned by initViews from getPrimaryAdapterView, and reassigned each time a load chain is
     * built.
     */
    public RecyclerView recyclerView;
    /**
     * Recreated by every initViews call, so items and listeners set by createApplyChain always
     * land on the newest instance.
     */
    public MultiBrandPaletteAdapter.LivePaletteAdapter paletteAdapter;
    /**
     * Built once with this panel as its outer instance and returned by getSkuListener.
     */
    public SkuPanel.SkuListener skuListener = new EyelashEventListener(this);

    @Override
    public xt.a_2 createAdapterObservable() {
        // onReady runs only after the load chain, so the adapter already holds its items when the
        // selection is restored.
        return createLoadChain().e(xt.a_2.D(() -> onReady()));
    }

    @Override
    public void onPanelActivityReady(Activity activity) {
        // Does nothing for an activity that ActivityUtils reports as not alive; the views below
        // are looked up on the activity, not on the panel's root.
        if (ActivityUtils.of(activity).isAlive()) {
            View topBarContainer = activity.findViewById(R.id.cameraTopBarContainer);
            View brandWatermarkContainer = activity.findViewById(R.id.brand_watermark_container);
            View consultWatermark = activity.findViewById(R.id.consultation_mode_preview_text);
            View liveMakeupMainMenu = activity.findViewById(R.id.live_makeup_main_menu);
            View liveCameraCategoryContainer = activity.findViewById(R.id.liveCameraCategoryContainer);
            View cameraMediaButtonContainer = activity.findViewById(R.id.cameraMediaButtonContainer);
            View liveCamShowPatternButton = activity.findViewById(R.id.liveCamShowPatternButton);

            // Chains the traversal order through ViewVisibilityUtils.setTraversalBefore: top bar,
            // consultation watermark, brand watermark, then brand name or back button, and
            // separately main menu, category bar, media buttons and mode bar.
            ViewVisibilityUtils.setTraversalBefore(topBarContainer, R.id.consultation_mode_preview_text);
            ViewVisibilityUtils.setTraversalBefore(consultWatermark, R.id.brand_watermark_container);
            // The brand watermark's next stop depends on canShowBrand, so this must be called
            // again whenever the selected item changes; onApplied does so.
            ViewVisibilityUtils.setTraversalBefore(brandWatermarkContainer, canShowBrand() ? R.id.product_brand_name : R.id.onebrand_back_button);
            ViewVisibilityUtils.setTraversalBefore(liveMakeupMainMenu, R.id.liveCameraCategoryContainer);
            ViewVisibilityUtils.setTraversalBefore(liveCameraCategoryContainer, R.id.cameraMediaButtonContainer);
            ViewVisibilityUtils.setTraversalBefore(cameraMediaButtonContainer, R.id.cameraModeContainer);
            ViewVisibilityUtils.setTraversalBefore(liveCamShowPatternButton, R.id.livePanelSubMenuRecyclerView);
        }
    }

    @Override
    @WorkerThread
    public CLMakeupLiveFilter buildFilter() {
        // Called before any early return, so it runs even when no filter is produced.
        ResourceReleaser.release();
        CLMakeupLiveFilter filter = cameraCtrl.getApplyEffectCtrl().getFilterHolder().getFilter();
        // Returns null when the camera has no filter yet or the panel has no primary items;
        // callers get null in every failure path below as well.
        if (filter == null || !hasPrimaryItems()) {
            return null;
        }

        String itemGuid = paletteAdapter.getSelectedItem().getItemGuid();
        SkuUnit.PaletteItem selectedItem = skuUnit.getSelectedPalette();
        // When no tryout data can be derived, the effect for EYE_LASHES is removed from the camera
        // instead of being left in its previous state.
        YMKPrimitiveData.EyebrowDataSet eyebrowDS = LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
        if (eyebrowDS == null) {
            CameraBasePanel.clearEffect(cameraCtrl, getBeautyMode());
            return null;
        }
        ApplyEffectCtrl.ApplyRequest request = cameraCtrl
                .getApplyEffectCtrl()
                .newRequest()
                .setBeautyMode(getBeautyMode())
                .setSkuGuid(selectedItem.getGuid())
                .setPaletteGuid(itemGuid)
                .setPrimitiveData(Collections.singletonList(eyebrowDS));
        // Saved before the task is built and applied, so the stored parameter is kept even if the
        // apply below fails or is interrupted.
        PanelDataCenter.saveEffectSetting(getBeautyMode(), request.getSetting(0));
        ApplyEffectCtrl.ApplyTask task = request.build();
        try {
            // Blocks until the apply finishes, which is why the method is annotated for a worker
            // thread.
            cameraCtrl.getApplyEffectCtrl().apply(task).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException clears, so code
            // further up the thread can still see it.
            Thread.currentThread().interrupt();
            Log.k("MultiBrandMascaraPanel", "", e);
            return null;
        } catch (ExecutionException e) {
            Log.k("MultiBrandMascaraPanel", "", e);
            return null;
        }

        return filter;
    }

    /**
     * Both lookups must run before any code reads recyclerView or paletteAdapter; initMainMenu and
     * createLoadChain both call it.
     */
    public final void initViews() {
        this.recyclerView = getPrimaryAdapterView();
        this.paletteAdapter = (MultiBrandPaletteAdapter.LivePaletteAdapter) createPaletteAdapter();
    }

    @Override
    public void initMainMenu() {
        super.initMainMenu();

        initViews();
    }

    public final xt.a_2 createLoadChain() {
        // Rebuilds the adapter each time the chain is created, discarding selection held by the
        // previous one.
        initViews();

        // The chain calls loadItems, is given DatabaseAccess.SCHEDULER and AndroidSchedulers.mainThread(), and passes
        // the loaded list on to createApplyChain.
        return io.reactivex.Single
                .fromCallable(() -> loadItems())
                .subscribeOn(DatabaseAccess.SCHEDULER)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(paletteItems -> createApplyChain(paletteItems)).to(xt.a_2::new);
    }

    private List loadItems() throws Exception {
        return skuUnit.getPaletteItems();
    }

    private xt.e_2 createApplyChain(final List<SkuUnit.SkuItem> items) throws Exception {
        return xt.a_2.D(() -> {
            // Attaches the default item actions before the items are set, then binds the adapter
            // to the list last, once listeners are in place.
            new ItemActionUnit(skuUnit.getActionContext()).attachDefault(paletteAdapter);
            paletteAdapter.setItems(items);
            // COLOR rows go through applyItem, which selects the row and then applies its SKU and
            // filter.
            paletteAdapter.setOnItemClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), holder -> {
                LiveBaseFragment.logTryoutEventFalse();
                applyItem(holder.getAdapterPosition());
                return true;
            });

            // The NONE row only marks itself selected and releases resources; it leaves the SKU
            // unit's selected SKU and pattern untouched.
            paletteAdapter.setOnItemClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), holder -> {
                LiveBaseFragment.logTryoutEventFalse();
                paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
                paletteAdapter.refreshSelection(paletteAdapter.getSelectedPosition());
                releaseResources();
                return true;
            });
            recyclerView.setAdapter(paletteAdapter);
        });
    }

    /**
     * Runs selectItem, then the result of loadEffect is passed to onApplied; errors go to
     * ErrorHandler.DEFAULT and the subscription is registered through addDisposable.
     */
    public void applyItem(final int position) {
        addDisposable(xt.a_2.D(() -> selectItem(position))
                .R(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .J(DatabaseAccess.SCHEDULER)
                .g(io.reactivex.Single.fromCallable(() -> loadEffect()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(sku -> onApplied(sku), ErrorHandler.DEFAULT));
    }

    private SkuUnit.PatternSku loadEffect() throws Exception {
        return skuUnit.getSelectedPattern();
    }

    /**
     * The adapter's selection is set before the SKU is read, so getSelectedItem returns the row at
     * position rather than the old one.
     */
    private void selectItem(int position) {
        paletteAdapter.setSelectedPosition(position);
        paletteAdapter.refreshSelection(position);
        UiStateUtils.scrollToPosition(recyclerView, position);
        skuUnit.setSelectedSku(paletteAdapter.getSelectedItem().getSku());
    }

    /**
     * Stores the pattern read after the SKU change, applies the SKU, refreshes traversal order
     * (the brand stop may have changed) and then rebuilds the filter.
     */
    private void onApplied(SkuUnit.PatternSku item) throws Exception {
        skuUnit.setSelectedPattern(item);
        applySku(paletteAdapter.getSelectedItem().getSku());
        onPanelActivityReady(getActivity());
        applyFilterAsync();
    }

    /**
     * Used once per load: restores the previous selection and applies it without a user click.
     */
    private void onReady() {
        restoreSelection();
        applySku(paletteAdapter.getSelectedItem().getSku());
        applyFilterAsync();
    }

    @Override
    public ItemSubType getSubItemType() {
        return ItemSubType.MASCARA;
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new MultiBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.MASCARA);
    }

    @Override
    public ColorItemAdapter<?, ?, ?> getPrimaryAdapter() {
        return paletteAdapter;
    }

    /**
     * No pattern adapter exists for this panel, so callers of getPatternAdapter must handle null.
     */
    @Override
    public MultiBrandPatternAdapter getPatternAdapter() {
        return null;
    }

    @Override
    public RecyclerView getSecondaryAdapter() {
        return null;
    }

    @Override
    public boolean hasBrandMenu() {
        return true;
    }

    @Override
    public void selectPatternPosition(int position) {
    }

    @Override
    public SkuPanel.SkuListener getSkuListener() {
        return skuListener;
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getSettings();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    public boolean canShowBrand() {
        // A null adapter counts as position -1, so the check returns false before skuUnit is
        // touched.
        if ((paletteAdapter != null ? paletteAdapter.getSelectedPosition() : -1) == -1) {
            return false;
        }
        String category = skuUnit.getSkuInfo().getVendor();
        String brandName = paletteAdapter.getSelectedItem().getSku().getBrandName();
        // Requires a non-empty vendor other than "Perfect" and a non-empty brand name; for example
        // vendor "Perfect" gives false whatever the brand name.
        return !"Perfect".equals(category) && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(brandName);
    }
}
