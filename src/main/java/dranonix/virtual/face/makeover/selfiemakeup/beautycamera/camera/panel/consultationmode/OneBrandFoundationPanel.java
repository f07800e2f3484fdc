/*
 * Foundation (skin tone) panel that shows a flat color palette with no pattern row. loadSkuItems
 * rebuilds the recycler view and adapter and queries the SKU unit's list using
 * DatabaseAccess.queryScheduler. bindItems then fills the adapter and wires the click handlers. A
 * color click selects, saves and applies the SKU, while the NONE entry resets the panel.
 * applyEffect submits the chosen SKU with its first tryout data set and waits for the result.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import app.core.UiStateUtils;
import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.ui.DatabaseAccess;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import util.ResourceReleaser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class OneBrandFoundationPanel extends PaletteSkuPanel {
    public SkuPanel.SkuListener skuListener = new FoundationListener(this);
    /**
     * This field is separate from any inherited adapter field. initViews replaces it, so a
     * reference held across a reload points at the old adapter.
     */
    public ColorItemAdapter<?, ?, ?> paletteAdapter;
    public RecyclerView recyclerView;

    @Override
    public SkuPanel.SkuListener getSkuListener() {
        return this.skuListener;
    }

    public void refreshViews() {
        initViews();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.SKIN_TONER;
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getFoundationSettings();
    }

    @Override
    public ColorItemAdapter<?, ?, ?> getPaletteAdapter() {
        return this.paletteAdapter;
    }

    @Override
    public boolean usesPaletteLayout() {
        return true;
    }

    @Override
    public void onPositionChanged(int position) {
    }

    /**
     * Both pattern methods return null because foundation has only the color palette, so callers
     * get no pattern selection.
     */
    @Override
    public RecyclerView getPatternRecyclerView() {
        return null;
    }

    @Override
    @Nullable
    public OneBrandPatternAdapter getPatternAdapter() {
        return null;
    }

    @Override
    public void onPanelShown() {
        super.onPanelShown();
        // The views are rebuilt every time the panel is shown, after the base class has done its
        // own showing work.
        refreshViews();
    }

    @Override
    public xt.a_2 buildApplyTask(final boolean isRetry) {
        // Loading comes first and onSelectionLoaded runs after it, so the selection is restored
        // against the freshly bound items. isRetry decides whether that selection is also applied.
        return loadSkuItems().e(xt.a_2.D(() -> this.onSelectionLoaded(isRetry)));
    }

    @Override
    @WorkerThread
    public CLMakeupLiveFilter applyEffect() {
        ResourceReleaser.release();
        CLMakeupLiveFilter currentFilter = this.cameraCtrl.getLiveMakeupCtrl().getFilter();
        if (currentFilter == null || !hasSelection()) {
            return null;
        }
        String skuGuid = ((ColorItemAdapter.ColorItem) this.paletteAdapter.getSelectedItem()).getSkuId();
        YMKPrimitiveData.EyebrowDataSet tryoutData = LiveBaseFragment.getFirstTryoutData(this.skuUnit, getBeautyMode(), this.paletteAdapter);
        if (tryoutData == null) {
            CameraBasePanel.showMissingDataError(this.cameraCtrl, getBeautyMode());
            return null;
        }
        // The pattern id is a fixed value rather than read from a pattern adapter, since this
        // panel has none.
        ApplyEffectCtrl.ApplyRequest request = this.cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().newRequest().withBeautyMode(getBeautyMode()).withPatternId("").withSkuId(skuGuid).withDataSets(Collections.singletonList(tryoutData));
        PanelDataCenter.recordAppliedEffect(getBeautyMode(), request.getSetting(0));
        ApplyEffectCtrl.ApplyTask task = request.toTask();
        try {
            // This blocks until the effect task finishes. An interrupt restores the thread's flag,
            // and either failure returns null instead of the filter.
            this.cameraCtrl.getLiveMakeupCtrl().applyEffect(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.k("OneBrandFoundationPanel", "", e);
            return null;
        } catch (ExecutionException e2) {
            Log.k("OneBrandFoundationPanel", "", e2);
            return null;
        }
        return currentFilter;
    }

    public xt.a_2 loadSkuItems() {
        // initViews runs before the query, so bindItems fills the new adapter and view rather than
        // the previous ones.
        initViews();
        return io.reactivex.Single.fromCallable(() -> this.skuUnit.getSkuList())
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(skuItems -> xt.a_2.D(() -> this.bindItems(skuItems))).to(xt.a_2::new);
    }

    public void onColorClicked(int position) {
        // The position is set first because getSelectedItem reads it. The item is then selected,
        // titled, saved in the SKU unit and applied, in that order.
        this.paletteAdapter.setSelectedPosition(position);
        UiStateUtils.centerItem(this.recyclerView, position);
        SkuUnit.SkuItem item = ((ColorItemAdapter.ColorItem) this.paletteAdapter.getSelectedItem()).getSkuItem();
        selectItem(item);
        updateTitle(item.getTitle());
        this.skuUnit.saveSelectedItem(item);
        applySelectedItem();
    }

    public void bindClickListeners() {
        // Color cells record a tryout event of false and pass the tapped cell's position to
        // onColorClicked.
        this.paletteAdapter.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                LiveBaseFragment.logTryoutEventFalse();
                OneBrandFoundationPanel.this.onColorClicked(holder.getAdapterPosition());
                return true;
            }
        });
        // The NONE cell is marked selected and the panel is reset instead of a SKU being applied.
        this.paletteAdapter.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                LiveBaseFragment.logTryoutEventFalse();
                OneBrandFoundationPanel.this.paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
                OneBrandFoundationPanel.this.resetPanel();
                return true;
            }
        });
    }

    public void initViews() {
        this.recyclerView = createRecyclerView();
        this.paletteAdapter = createPaletteAdapter();
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.SKIN_TONE);
    }

    private void onSelectionLoaded(boolean isRetry) {
        clearSelection();
        // The selection is cleared first and then rebuilt from the adapter, so a position of -1
        // leaves nothing selected. Example: with position 3, isRetry true selects and applies item
        // 3, while isRetry false only selects it.
        if (this.paletteAdapter.getSelectedPosition() != -1) {
            selectItem(((ColorItemAdapter.ColorItem) this.paletteAdapter.getSelectedItem()).getSkuItem());
            if (isRetry) {
                applySelectedItem();
            }
        }
    }

    private void bindItems(List items) {
        // The default item action is attached before items are set. Click listeners are bound
        // last, once the adapter is on the recycler view.
        new ItemActionUnit(this.skuUnit.getHostActivity()).attachDefault(this.paletteAdapter);
        this.paletteAdapter.setItems((Iterable<SkuUnit.SkuItem>) items);
        this.recyclerView.setAdapter(this.paletteAdapter);
        bindClickListeners();
    }
}
