/*
 * Shows a single list of eyelash items in consultation mode, with no secondary list and no pattern
 * adapter. initViews creates the adapter, loads the SKU items off the UI thread, and
 * populateEyelashes binds the color and none listeners. Tapping a color, or flinging, goes through
 * selectPosition. It marks the row selected and applied and stores its SKU, queries SKU info on
 * the background scheduler, then applySkuAndRefresh applies that SKU, updates the compact-mode
 * views and rebuilds the filter. Tapping none sets the positions and calls applyNoneSelection
 * without querying. buildFilter waits on a worker thread while the first try-out data is applied.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import app.editing.BaseLiveAdapter;
import adapter.PaletteItemAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import display.ActivityUtils;

import errors.ErrorHandlers;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import recycler.RecyclerViewUtils;

import resource.ResourceReleaser;

import scheduling.AppSchedulers;

import app.helpers.ViewVisibilityUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class ConsultationEyelashesPanel extends MultiBrandBasePanel {

    /**
     * The main-menu RecyclerView, assigned in initMainMenu; it is null until then.
     */
    public RecyclerView recyclerView;
    /**
     * The only palette adapter. Every call to initMainMenu replaces it, so both initViews and
     * initMainMenuAsync build a new one.
     */
    public LiveEyelashesPaletteAdapter eyelashesAdapter;

    @Override
    public ItemSubType getSubItemType() {
        return ItemSubType.EYELASHES;
    }

    /**
     * Color taps go through selectPosition, so the SKU query and the filter rebuild follow each
     * tap.
     */
    public final BaseLiveAdapter.ItemClickListener colorItemListener = new BaseLiveAdapter.ItemClickListener() {

        @Override
        public boolean onItemClick(BaseLiveAdapter.ItemViewHolder viewHolder) {
            LiveBaseFragment.logTryoutEventFalse();
            selectPosition(viewHolder.getAdapterPosition());
            return true;
        }
    };


    /**
     * The none row marks itself selected and applied, then calls applyNoneSelection, with no SKU
     * query or rebuild chain.
     */
    public final BaseLiveAdapter.ItemClickListener noneItemListener = new BaseLiveAdapter.ItemClickListener() {

        @Override
        public boolean onItemClick(BaseLiveAdapter.ItemViewHolder viewHolder) {
            LiveBaseFragment.logTryoutEventFalse();
            getAdapter(ConsultationEyelashesPanel.this).setSelectedPosition(viewHolder.getAdapterPosition());
            getAdapter(ConsultationEyelashesPanel.this).setAppliedPosition(getAdapter(ConsultationEyelashesPanel.this).getSelectedPosition());
            applyNoneSelection();
            return true;
        }
    };


    /**
     * Defaults are attached before the items are set. Listeners are keyed by the ordinal of each
     * row type, and the adapter is placed on the RecyclerView last.
     */
    private void populateEyelashes(List<SkuUnit.SkuItem> data) {
        new ItemActionUnit(skuUnit.getSkuDefaults()).attachDefault(eyelashesAdapter);
        eyelashesAdapter.setItems(data);
        eyelashesAdapter.setOnItemClickListener(LiveEyelashesPaletteAdapter.ViewType.COLOR.ordinal(), colorItemListener);
        eyelashesAdapter.setOnItemClickListener(LiveEyelashesPaletteAdapter.ViewType.NONE.ordinal(), noneItemListener);
        recyclerView.setAdapter(eyelashesAdapter);
    }

    /**
     * The positions are set first so that getSelectedItem returns the new row when its SKU is
     * stored. selectPosition relies on this step running before loadSkuInfo.
     */
    private void applySelection(int position) {
        eyelashesAdapter.setSelectedPosition(position);
        eyelashesAdapter.setAppliedPosition(position);
        RecyclerViewUtils.smoothScrollToPosition(recyclerView, position);

        skuUnit.setSelectedSku(eyelashesAdapter.getSelectedItem().getSkuData());
    }

    /**
     * Order matters: skuUnit takes the queried info, then the selected row's SKU is applied. Next
     * the compact-mode views are refreshed, since hasBrandSelected reads the unit's brand info.
     * The filter is rebuilt last.
     */
    private void applySkuAndRefresh(com.torletro.youcammakeup.kernelctrl.sku.SkuInfo skuLoader) throws Exception {
        skuUnit.applySkuInfo(skuLoader);

        applySku(eyelashesAdapter.getSelectedItem().getSkuData());

        onPanelActivityReady(getActivity());

        applyFilterAsync();
    }

    @Override
    public PaletteItemAdapter<?, ?, ?> getPrimaryAdapter() {
        return eyelashesAdapter;
    }

    /**
     * Eyelashes have no secondary list, so base-class callers get null.
     */
    @Override
    public RecyclerView getSecondaryAdapter() {
        return null;
    }

    /**
     * Eyelashes have no pattern adapter, so base-class callers get null.
     */
    @Override
    public MultiBrandPatternAdapter getPatternAdapter() {
        return null;
    }

    /**
     * The selected row's SKU is applied only when the adapter exists, but the filter rebuild runs
     * in every case.
     */
    private void refreshEyelashes() {
        restoreSelection();
        if (eyelashesAdapter != null) {
            applySku(((PaletteItemAdapter.Item) eyelashesAdapter.getSelectedItem()).getSkuData());
        }
        applyFilterAsync();

    }

    /**
     * Left empty; selection changes go through selectPosition and the none listener instead.
     */
    @Override
    public void selectPatternPosition(int selection) {
    }

    /**
     * Does not use the base observable. It builds the adapter and items through initViews, then
     * restores and reapplies the selection.
     */
    @Override
    public xt.a_2 createAdapterObservable() {
        return initViews().e(xt.a_2.D(this::refreshEyelashes));
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    /**
     * Acts only when the activity mode is compact. Each view is found by id and passed to
     * ViewVisibilityUtils.setVisibility together with a second id. For the watermark container,
     * that second id depends on hasBrandSelected.
     */
    @Override
    public void onPanelActivityReady(Activity activity) {
        if (ActivityUtils.getMode(activity).isCompact()) {
            View cameraTopBarContainer = activity.findViewById(R.id.cameraTopBarContainer);
            View brandWatermarkContainer = activity.findViewById(R.id.brand_watermark_container);
            View consultationModePreviewText = activity.findViewById(R.id.consultation_mode_preview_text);
            View liveMakeupMainMenu = activity.findViewById(R.id.live_makeup_main_menu);
            View liveCamSwitchGalleryBar = activity.findViewById(R.id.liveCameraCategoryContainer);
            View liveCamSwitchBarConsultationModeContainer = activity.findViewById(R.id.cameraMediaButtonContainer);
            View liveCamShowPatternButton = activity.findViewById(R.id.liveCamShowPatternButton);

            ViewVisibilityUtils.setVisibility(cameraTopBarContainer, R.id.consultation_mode_preview_text);
            ViewVisibilityUtils.setVisibility(consultationModePreviewText, R.id.brand_watermark_container);
            ViewVisibilityUtils.setVisibility(brandWatermarkContainer, hasBrandSelected() ? R.id.product_brand_name : R.id.onebrand_back_button);

            ViewVisibilityUtils.setVisibility(liveMakeupMainMenu, R.id.liveCameraCategoryContainer);
            ViewVisibilityUtils.setVisibility(liveCamSwitchGalleryBar, R.id.cameraMediaButtonContainer);
            ViewVisibilityUtils.setVisibility(liveCamSwitchBarConsultationModeContainer, R.id.cameraModeContainer);
            ViewVisibilityUtils.setVisibility(liveCamShowPatternButton, R.id.livePanelSubMenuRecyclerView);
        }
    }

    /**
     * Does nothing without an adapter, with no items, or when LiveMakeupCtrl.E0() returns true.
     * The target comes from PanelPositions.nextWrappedPosition, using the applied position rather
     * than the selected one, a step of 1 and the item count.
     */
    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        PaletteItemAdapter<?, ?, ?> adapter = getPrimaryAdapter();

        if (adapter == null || adapter.getItemCount() == 0 || LiveMakeupCtrl.E0()) {
            return;
        }

        int pos = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraPatternPalettePanel.nextWrappedPosition(direction, 1, adapter.getItemCount(), java.util.Collections.singleton(adapter.getAppliedPosition()));
        // -1 means there is no position to move to.
        if (pos == -1) {
            return;
        }

        RecyclerViewUtils.scrollToPosition(getMainMenuRecycler(), pos);

        selectPosition(pos);
    }

    /**
     * Applies only the first try-out data for the current SKU. The SKU id comes from skuUnit's
     * current state, while the color id comes from the adapter's selected row. It returns null
     * when the filter or items are missing, when there is no try-out data, or when the apply is
     * interrupted or fails.
     */
    @Override
    @WorkerThread
    public CLMakeupLiveFilter buildFilter() {
        ResourceReleaser.release();
        CLMakeupLiveFilter filter = cameraCtrl.getLiveMakeupCtrl().getMakeupHolder().getFilter();
        if (filter == null || !hasPrimaryItems()) {
            return null;
        }

        String colorId = eyelashesAdapter.getSelectedItem().getId();


        SkuUnit.State skuPanelState = skuUnit.getCurrentState();
        YMKPrimitiveData.EyebrowDataSet firstTryoutData = LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), eyelashesAdapter);
        // Without try-out data, an unavailable notice is shown and nothing is applied or recorded
        // as last applied.
        if (firstTryoutData == null) {
            CameraBasePanel.showEmptyWarning(cameraCtrl, getBeautyMode());
            return null;
        }
        ApplyEffectCtrl.ApplyRequest req =
                cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().newRequest() //
                        .setMode(getBeautyMode()) //
                        .setSkuId(skuPanelState.getSkuId()) //
                        .setColorId(colorId) //
                        .setColors(Collections.singletonList(firstTryoutData));

        // Recorded before the effect runs, so it stays recorded even if the apply below fails.
        PanelDataCenter.saveEffectSetting(getBeautyMode(), req.getSetting(0));

        ApplyEffectCtrl.ApplyTask task = req.build();

        // Blocks until the effect is applied; on interruption the interrupt flag is set again.
        try {
            cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.k("MultiBrandEyelashesPanel", "", e);
            return null;
        } catch (ExecutionException e) {
            Log.k("MultiBrandEyelashesPanel", "", e);
            return null;
        }
        return filter;
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getEyelashesSettings();
    }

    /**
     * Returns false with no adapter or no selection (-1). It returns true only when the brand name
     * is non-empty and not "Perfect", and the selected SKU has a non-empty name.
     */
    public boolean hasBrandSelected() {
        int patternPos = eyelashesAdapter != null ? eyelashesAdapter.getSelectedPosition() : -1;
        if (eyelashesAdapter == null || patternPos == -1) {
            return false;
        }
        String brandName = skuUnit.getBrandInfo().getBrandName();
        String skuName = eyelashesAdapter.getSelectedItem().getSkuData().getName().get();
        return !"Perfect".equals(brandName) && !TextUtils.isEmpty(brandName) && !TextUtils.isEmpty(skuName);
    }

    @Override
    public boolean hasBrandMenu() {
        return true;
    }

    /**
     * initMainMenu runs at once, so the adapter exists before populateEyelashes fills it. The
     * items come from loadEyelashData with AppSchedulers.background in the chain.
     */
    public final xt.a_2 initViews() {
        initMainMenu();
        return io.reactivex.Single.fromCallable(this::loadEyelashData) //
                .subscribeOn(AppSchedulers.BACKGROUND) //
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //
                .flatMapCompletable(this::buildEyelashesTask).to(xt.a_2::new);
    }

    /**
     * The chain runs applySelection, then loadSkuInfo with AppSchedulers.background, then
     * applySkuAndRefresh. Errors go to ErrorHandlers.DEFAULT, and the chain is registered through
     * addDisposable.
     */
    public void selectPosition(final int position) {
        addDisposable(xt.a_2.D(() -> applySelection(position)) //
                .R(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //
                .J(AppSchedulers.BACKGROUND) //
                .g(io.reactivex.Single.fromCallable(this::loadSkuInfo)) //
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //
                .subscribe(this::applySkuAndRefresh, ErrorHandlers.DEFAULT));
    }

    @Override
    public PaletteItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new LiveEyelashesPaletteAdapter(getActivity());
    }

    @Override
    public SkuPanel.Listener getSkuPanelState() {
        return panelListener;
    }

    public SkuPanel.Listener panelListener = new EyelashesEventListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.panel_live_cam_base_eyelashes, container, false);
        return rootView;
    }

    /**
     * The cast means createPaletteAdapter must keep returning a LiveEyelashesPaletteAdapter.
     */
    public final void initMainMenu() {
        recyclerView = getMainMenuRecycler();
        eyelashesAdapter = (LiveEyelashesPaletteAdapter) createPaletteAdapter();
    }

    /**
     * The base setup runs first, then this panel's own adapter and RecyclerView references are set
     * again.
     */
    @Override
    public void initMainMenuAsync() {
        super.initMainMenuAsync();
        initMainMenu();
    }

    /**
     * Gives the anonymous none listener access to the panel's current adapter.
     */
    public static LiveEyelashesPaletteAdapter getAdapter(ConsultationEyelashesPanel panel) {
        return panel.eyelashesAdapter;
    }

    private List loadEyelashData() throws Exception {
        return skuUnit.getItems();
    }

    private xt.e_2 buildEyelashesTask(final List data) throws Exception {
        return xt.a_2.D(() -> {
            populateEyelashes(data);
        });
    }

    private com.torletro.youcammakeup.kernelctrl.sku.SkuInfo loadSkuInfo() throws Exception {
        return skuUnit.querySkuInfo();
    }
}
