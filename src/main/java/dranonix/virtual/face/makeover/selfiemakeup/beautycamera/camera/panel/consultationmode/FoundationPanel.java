/*
 * Runs the foundation (skin tone) palette in the multi-brand consultation camera and turns the
 * chosen shade into a live camera effect. createAdapterObservable starts the flow.
 * loadPaletteAsync builds the views, fetches palettes and hands them to showSkus. syncSelectedItem
 * then restores the stored selection. A color tap goes through onColorSelected, which updates the
 * adapter, applies the SKU, asks for a new filter and relinks view traversal. buildFilter is
 * annotated for a worker thread and blocks until the effect is applied. recyclerView and adapter
 * are shared by all of these and are replaced on each initViews call.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.core.UiStateUtils;
import app.helpers.ViewVisibilityUtils;
import app.ui.DatabaseAccess;
import activity.ActivityUtils;
import util.ResourceReleaser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class FoundationPanel extends MultiBrandBasePanel {
    public RecyclerView recyclerView;
    public ColorItemAdapter<?, ?, ?> adapter;
    /**
     * Built in the field initializer with this panel as the enclosing instance, so it exists
     * before any method runs. getDefaultSkuPanelState always returns this same object.
     */
    public SkuPanel.SkuListener skuListener = new FoundationSkuListener(this);

    /**
     * initViews runs before the chain is built, so recyclerView and adapter are new by the time
     * showSkus receives the fetched list. Each call drops the previous adapter and its items.
     */
    public final xt.a_2 loadPaletteAsync() {
        this.initViews();
        return io.reactivex.Single.fromCallable(this::fetchPaletteData).subscribeOn(DatabaseAccess.SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(this::applyListAsync).to(xt.a_2::new);
    }

    /**
     * The default item actions and the items are attached before the adapter is installed on the
     * list. Click listeners are then registered on that same adapter instance.
     */
    private void showSkus(List<SkuUnit.SkuItem> items) {
        new ItemActionUnit(this.skuUnit.getSkuHandler()).attachDefault(this.adapter);
        this.adapter.setItems(items);
        this.recyclerView.setAdapter(this.adapter);
        this.registerClickListeners();
    }

    /**
     * restoreSelection may leave nothing selected. Position -1 then skips applySku and the filter
     * request, so getSelectedItem is never cast on an empty selection here.
     */
    private void syncSelectedItem() {
        this.restoreSelection();
        if (this.adapter.getSelectedPosition() == -1) {
            return;
        }
        applySku(((ColorItemAdapter.ColorItem)this.adapter.getSelectedItem()).getSku());
        this.applyFilterAsync();
    }

    @Override
    public void onPanelActivityReady(Activity activity) {
        // Returns early when the activity's enabled check fails, so no traversal links are set for
        // a disabled activity.
        boolean enabled = ActivityUtils.from(activity).isEnabled();
        if (!enabled) {
            return;
        }
        View cameraTopBarContainer = activity.findViewById(R.id.cameraTopBarContainer);
        View brandWatermarkContainer = activity.findViewById(R.id.brand_watermark_container);
        View consultationModePreviewText = activity.findViewById(R.id.consultation_mode_preview_text);
        View liveMakeupMainMenu = activity.findViewById(R.id.live_makeup_main_menu);
        View liveCameraCategoryContainer = activity.findViewById(R.id.liveCameraCategoryContainer);
        View cameraMediaButtonContainer = activity.findViewById(R.id.cameraMediaButtonContainer);
        View showPatternButton = activity.findViewById(R.id.liveCamShowPatternButton);
        // Chain the views so they are visited in a fixed order
        ViewVisibilityUtils.linkTraversal(cameraTopBarContainer, R.id.consultation_mode_preview_text);
        ViewVisibilityUtils.linkTraversal(consultationModePreviewText, R.id.brand_watermark_container);
        // The watermark's next stop depends on the selection. A valid branded choice goes to
        // product_brand_name. No selection, vendor "Perfect", or an empty vendor or brand goes to
        // onebrand_back_button.
        ViewVisibilityUtils.linkTraversal(brandWatermarkContainer, this.hasValidSelection() ? R.id.product_brand_name : R.id.onebrand_back_button);
        ViewVisibilityUtils.linkTraversal(liveMakeupMainMenu, R.id.liveCameraCategoryContainer);
        ViewVisibilityUtils.linkTraversal(liveCameraCategoryContainer, R.id.cameraMediaButtonContainer);
        ViewVisibilityUtils.linkTraversal(cameraMediaButtonContainer, R.id.cameraModeContainer);
        ViewVisibilityUtils.linkTraversal(showPatternButton, R.id.livePanelSubMenuRecyclerView);
    }

    /**
     * True only when the adapter exists and has a selected position, the SKU vendor is non-empty
     * and not "Perfect", and the selected SKU has a non-empty brand name. For example, vendor
     * "Perfect" with any brand gives false.
     */
    public boolean hasValidSelection() {
        final BaseLiveAdapter adapter = this.adapter;
        final int position = adapter != null ? adapter.getSelectedPosition() : -1;

        if (this.adapter == null || position == -1) {
            return false;
        }

        final String mode = skuUnit.getSkuInfo().getVendor();
        final String itemName = ((ColorItemAdapter.ColorItem)this.adapter.getSelectedItem()).getSku().getBrandName();

        return !"Perfect".equals(mode) && !TextUtils.isEmpty(mode) && !TextUtils.isEmpty(itemName);
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        // Creates an adapter in skin-tone feature mode. initViews calls this every time, so each
        // palette load gets a fresh adapter.
        return new MultiBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.SKIN_TONE);
    }

    @Override
    public void selectPatternPosition(int position) {
    }

    @Override
    public SkuPanel.SkuListener getDefaultSkuPanelState() {
        return this.skuListener;
    }

    @WorkerThread
    @Override
    public CLMakeupLiveFilter buildFilter() {
        ResourceReleaser.checkThread();
        CLMakeupLiveFilter currentFilter = this.cameraCtrl.getLiveMakeupCtrl().getFilter();
        // Returns null without sending a request when the renderer has no filter yet, and also
        // when createFilterFuture reports false.
        if (currentFilter == null) {
            return null;
        }
        boolean canApply = this.createFilterFuture();
        if (!canApply) {
            return null;
        }
        // Holds the selected item's guid, sent as the palette guid below. The cast needs the
        // adapter to have a selected ColorItem.
        final String itemName = ((ColorItemAdapter.ColorItem)this.adapter.getSelectedItem()).getGuid();
        final YMKPrimitiveData.EyebrowDataSet dataSet = LiveBaseFragment.getFirstTryoutData(this.skuUnit, this.getBeautyMode(), this.adapter);
        // With no color data for the selection, this beauty mode is cleared on cameraCtrl and null
        // is returned, so no request with empty color data is built.
        if (dataSet == null) {
            CameraBasePanel.clearEffect(this.cameraCtrl, this.getBeautyMode());
            return null;
        }
        // Foundation uses no pattern (getPatternAdapter returns null), so the pattern guid is
        // empty and the single data set goes in a one-element list.
        ApplyEffectCtrl.ApplyRequest request = this.cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().newRequest().setBeautyMode(this.getBeautyMode()).setPatternGuid("").setPaletteGuid(itemName).setColors(Collections.singletonList(dataSet));
        // The first setting is saved before build and apply, so PanelDataCenter keeps it even if
        // the apply below fails.
        PanelDataCenter.saveEffectSetting(this.getBeautyMode(), request.getSetting(0));
        ApplyEffectCtrl.ApplyTask applyTask = request.build();
        try {
            // get() blocks this thread until the effect is applied or fails. On success the filter
            // read at the start is returned.
            this.cameraCtrl.getLiveMakeupCtrl().applyEffect(applyTask).get();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that the exception cleared, so code further up the stack
            // still sees the interruption.
            Thread.currentThread().interrupt();
            Log.error("MultiBrandFoundationPanel", "", ex);
            return null;
        } catch (ExecutionException ex) {
            Log.error("MultiBrandFoundationPanel", "", ex);
            return null;
        }
        return currentFilter;
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getFoundationSettings();
    }

    @Override
    public ColorItemAdapter<?, ?, ?> getPrimaryAdapter() {
        return this.adapter;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.SKIN_TONER;
    }

    @Override
    public boolean hasBrandMenu() {
        return true;
    }

    /**
     * The position is set before getSelectedItem is read, so applySku gets the newly tapped shade.
     * The last call recomputes the watermark link, whose target depends on hasValidSelection.
     */
    public void onColorSelected(final int itemSelected) {
        this.adapter.setSelectedPosition(itemSelected);
        this.adapter.setCheckedPosition(itemSelected);
        UiStateUtils.scrollToPosition(this.recyclerView, itemSelected);
        this.applySku(((ColorItemAdapter.ColorItem)this.adapter.getSelectedItem()).getSku());
        this.applyFilterAsync();
        this.onPanelActivityReady(this.getActivity());
    }

    /**
     * One listener per view type. COLOR taps go through onColorSelected. NONE taps mark the none
     * item as selected and checked, then call releaseResources instead of building a filter.
     */
    public final void registerClickListeners() {
        this.adapter.setOnItemClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener(){

            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder itemViewHolder) {
                LiveBaseFragment.logTryoutEventFalse();
                final int itemPosition = itemViewHolder.getAdapterPosition();
                FoundationPanel.this.onColorSelected(itemPosition);
                return true;
            }
        });
        this.adapter.setOnItemClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener(){

            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder itemViewHolder) {
                LiveBaseFragment.logTryoutEventFalse();
                FoundationPanel.this.adapter.setSelectedPosition(itemViewHolder.getAdapterPosition());
                FoundationPanel.this.adapter.setCheckedPosition(FoundationPanel.this.adapter.getSelectedPosition());
                FoundationPanel.this.releaseResources();
                return true;
            }
        });
    }

    /**
     * Called by both initMainMenu and loadPaletteAsync. Items and listeners set on an older
     * adapter are not carried over.
     */
    public final void initViews() {
        this.recyclerView = this.getColorRecyclerView();
        this.adapter = this.createPaletteAdapter();
    }

    @Override
    public void initMainMenu() {
        super.initMainMenu();
        this.initViews();
    }

    private List fetchPaletteData() throws Exception {
        return this.skuUnit.getPalettes();
    }

    /**
     * showSkus is captured in a lambda and is not run here. The items list is kept until the
     * lambda runs.
     */
    private xt.e_2 applyListAsync(final List items) throws Exception {
        return xt.a_2.D(() -> FoundationPanel.this.showSkus(items));
    }

    @Override
    public RecyclerView getSecondaryAdapter() {
        return null;
    }

    @Override
    @Nullable
    public MultiBrandPatternAdapter getPatternAdapter() {
        return null;
    }

    @Override
    public xt.a_2 createAdapterObservable() {
        // syncSelectedItem goes into the chain from loadPaletteAsync as a method reference, so it
        // has not run when this method returns. It needs the adapter that showSkus installs.
        return this.loadPaletteAsync()
                .e(xt.a_2.D(this::syncSelectedItem));
    }
}
