/*
 * Drives the mascara colour palette for the eyelashes beauty mode in the live camera. SKU items
 * are loaded, bound into a palette adapter, and a tap either picks a colour or picks the empty
 * entry. Picking a colour stores the item state, loads the selected pattern, then applies the SKU,
 * layout and current look; picking the NONE entry only selects it and rebuilds the filter.
 * buildFilter runs on a worker thread and blocks until the camera's apply task finishes. bindViews
 * must run before any palette work, because every adapter access goes through the fields it sets.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import analytics.events.LiveCamFeatureRoomPageView;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.EditCenter;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import app.core.UiStateUtils;

import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;

import subscribers.ErrorHandler;

import threads.ThreadChecks;

public final class MascaraPanel extends OneBrandBasePanel {
    /**
     * Set by bindViews; the palette adapter is attached to it only at the end of bindPalette.
     */
    public RecyclerView paletteRecycler;
    /**
     * Replaced by each bindViews call, so selection and click listeners live only on the latest
     * instance until bindPalette runs again.
     */
    public OneBrandPaletteAdapter.LivePaletteAdapter paletteAdapter;
    public SkuPanel.PanelListener skuPanelListener = new EyelashesCallback();

    // Reports the eyelashes page view each time the panel resumes.
    public class EyelashesCallback extends PanelCallback {
        @Override
        public void onPanelResume() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyelashes).send();
        }
    }

    /**
     * Reads the SKU list from the unit; createPaletteObservable calls it with SkuManager.SCHEDULER
     * in its chain.
     */
    private List loadSkuList() throws Exception {
        return this.skuUnit.getSkuList();
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.MASCARA);
    }

    /**
     * The default item actions are attached before items and listeners, and the adapter is set on
     * the recycler last, so the recycler only sees a fully set-up adapter.
     */
    private void bindPalette(List<SkuUnit.SkuItem> list) {
        new ItemActionUnit(this.skuUnit.getPanel()).attachDefault(this.paletteAdapter);
        this.paletteAdapter.setItems(list);
        // COLOR rows go through onColorSelected, which also updates SKU and pattern state;
        // returning true marks the click as handled.
        this.paletteAdapter.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder viewHolder) {
                MascaraPanel.this.onColorSelected(viewHolder.getAdapterPosition());
                return true;
            }
        });
        // The NONE row only moves the selection and rebuilds the filter; buildFilter then reads
        // whatever item is selected at that moment.
        this.paletteAdapter.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder viewHolder) {
                MascaraPanel.this.paletteAdapter.setSelectedPosition(viewHolder.getAdapterPosition());
                MascaraPanel.this.applyFilterAsync();
                return true;
            }
        });
        this.paletteRecycler.setAdapter(this.paletteAdapter);
    }

    @Override
    public SkuPanel.PanelListener getSkuPanelListener() {
        return this.skuPanelListener;
    }

    @Override
    public void onSkuListChanged(int skuItemCount) {
    }

    @Override
    public void onPanelReady() {
        super.onPanelReady();
        // Fresh views and adapter are needed here because the base panel is ready before any
        // palette is bound.
        bindViews();
    }

    @Override
    public xt.a_2 createReloadObservable(boolean applyAfter) {
        // The palette is rebuilt first and reloadSku is chained after it, so reloadSku reads the
        // selection of the newly bound adapter.
        return createPaletteObservable().e(xt.a_2.D(() -> reloadSku(applyAfter)));
    }

    /**
     * Resets SKU state, reapplies the selected palette item's SKU, and pushes the current look
     * only when applyAfter is true.
     */
    private void reloadSku(boolean applyAfter) {
        initSkuState();
        applySku(this.paletteAdapter.getSelectedItem().getSkuItem());
        if (applyAfter) {
            applyCurrentLook();
        }
    }

    @Override
    @WorkerThread
    public CLMakeupLiveFilter buildFilter() {
        // Fails fast on the main thread, because the get() below blocks until the effect is
        // applied.
        ThreadChecks.assertWorkerThread();
        CLMakeupLiveFilter filter = this.cameraCtrl.getLiveMakeupCtrl().getFilter();
        // No filter yet or a disabled panel yields null, and callers receive null in place of a
        // filter.
        if (filter == null || !isPanelEnabled()) {
            return null;
        }
        String mascaraSubItemGuid = this.paletteAdapter.getSelectedItem().getSkuGuid();
        SkuUnit.PaletteItem paletteItem = this.skuUnit.getSelectedPalette();
        // Without tryout data no effect can be built, so the camera is told the filter is
        // unavailable for this beauty mode.
        YMKPrimitiveData.EyebrowDataSet tryoutData = LiveBaseFragment.getFirstTryoutData(this.skuUnit, getBeautyMode(), this.paletteAdapter);
        if (tryoutData == null) {
            CameraBasePanel.clearEffect(this.cameraCtrl, getBeautyMode());
            return null;
        }
        // The SKU GUID comes from the unit's palette item while the sub-item GUID comes from the
        // adapter's selected item; both identify what the effect applies.
        ApplyEffectCtrl.ApplyRequest builder = this.cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().newRequest().setBeautyMode(getBeautyMode()).setSkuGuid(paletteItem.getSkuGuid()).setPaletteGuid(mascaraSubItemGuid).setColors(Collections.singletonList(tryoutData));
        // The first effect is stored in the panel data centre before the task runs, so it is
        // updated even when the task later fails.
        PanelDataCenter.saveEffectSetting(getBeautyMode(), builder.getSetting(0));
        ApplyEffectCtrl.ApplyTask task = builder.toTask();
        try {
            // Blocks the worker thread until the apply task completes; only then is the live
            // filter returned.
            this.cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
            return filter;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared so code further up the thread can
            // still see it.
            Thread.currentThread().interrupt();
            Log.error("OneBrandMascaraPanel", "", e);
            return null;
        } catch (ExecutionException e) {
            Log.error("OneBrandMascaraPanel", "", e);
            return null;
        }
    }

    public final xt.a_2 createPaletteObservable() {
        // Rebinding here gives every reload a fresh adapter and recycler reference before the SKU
        // list is bound into them.
        bindViews();
        return io.reactivex.Single.fromCallable(() -> loadSkuList()).subscribeOn(SkuManager.SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable(list -> createBindCompletable(list)).to(xt.a_2::new);
    }

    private xt.e_2 createBindCompletable(List skuList) throws Exception {
        return xt.a_2.D(() -> bindPalette(skuList));
    }

    public void onColorSelected(int position) {
        this.paletteAdapter.setSelectedPosition(position);
        UiStateUtils.scrollToCenter(this.paletteRecycler, position);
        // The item is read right after moving the selection, so it matches the tapped position.
        SkuUnit.SkuItem skuItem = this.paletteAdapter.getSelectedItem().getSkuItem();
        this.skuUnit.setItemState(skuItem);
        // skuItem is captured before the pattern lookup, so onPatternLoaded applies the item
        // tapped here even if the selection changes meanwhile; failures go to
        // ErrorHandler.INSTANCE and the chain is tracked with addDisposable.
        addDisposable(io.reactivex.Single.fromCallable(() -> loadSelectedPattern()).subscribeOn(SkuManager.SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(patternSku -> onPatternLoaded(skuItem, patternSku), ErrorHandler.INSTANCE));
    }

    private SkuUnit.PatternSku loadSelectedPattern() throws Exception {
        return this.skuUnit.getSelectedPattern();
    }

    private void onPatternLoaded(SkuUnit.SkuItem skuItem, SkuUnit.PatternSku patternSku) throws Exception {
        // Pattern state is stored before applySku and applyCurrentLook so the applied look uses
        // the pattern just loaded.
        this.skuUnit.setPatternState(patternSku);
        applySku(skuItem);
        updateLayout(skuItem.getLayout());
        applyCurrentLook();
    }

    /**
     * Lays the panel out for the chosen palette (its colour count and texture): the palette row
     * redraws, so its holders take the chosen palette's look.
     */
    private void updateLayout(YMKPrimitiveData.PaletteInfo paletteInfo) {
        if (paletteInfo != null && this.paletteAdapter != null) {
            this.paletteAdapter.notifyDataSetChanged();
        }
    }

    public final void bindViews() {
        this.paletteRecycler = getPaletteRecyclerView();
        // The cast holds because createPaletteAdapter always builds a LivePaletteAdapter for
        // MASCARA.
        this.paletteAdapter = (OneBrandPaletteAdapter.LivePaletteAdapter) createPaletteAdapter();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    @Override
    public EditCenter.BeautyModeSettings getModeSettings() {
        return BeautyModeSkuManager.getSettings();
    }

    @Override
    public ItemSubType getSubItemType() {
        return ItemSubType.MASCARA;
    }

    @Override
    public ColorItemAdapter<?, ?, ?> getPrimaryAdapter() {
        return this.paletteAdapter;
    }

    @Override
    public boolean hasPrimaryItems() {
        return true;
    }

    @Override
    public OneBrandPatternAdapter getPatternAdapter() {
        return null;
    }

    @Override
    public RecyclerView getSecondaryRecyclerView() {
        return null;
    }
}
