/*
 * Runs the hair-dye palette in the multi-brand consultation camera, with color and shine seek bars
 * beside the color list. createAdapterObservable builds the seek bars first. loadPaletteAsync then
 * builds the list views and passes the fetched palettes to showHairDyeList, which also syncs the
 * bars to the SKU. syncSelectedItem restores the stored selection. buildFilter puts the selected
 * shade and both bar values into one effect request and blocks until it is applied. Hair detection
 * on the renderer is switched on in onActivityCreated and off in onDestroy.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.sku.SupportedMode;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.HairDyeParams;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.core.UiStateUtils;
import app.ui.DatabaseAccess;
import handlers.ErrorHandler;
import util.ResourceReleaser;
import helpers.LiveCamUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKHairCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKTryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.ItemActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.HairDyePanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class HairDyeLivePanel extends MultiBrandBasePanel {
    public RecyclerView recyclerView;
    public ColorItemAdapter<?, ?, ?> adapter;
    public SeekBarUnit colorSeekBar;
    public SeekBarUnit shineSeekBar;
    /**
     * Built in the field initializer with this panel as the enclosing instance.
     * getDefaultSkuPanelState always returns this same object.
     */
    public SkuPanel.SkuListener skuListener = new HairDyeSkuListener(this);

    /**
     * initViews runs before the chain is built, so showHairDyeList later works on the fresh
     * recyclerView and adapter.
     */
    public final xt.a_2 loadPaletteAsync() {
        this.initViews();
        return io.reactivex.Single.fromCallable(this::fetchPaletteData).subscribeOn(DatabaseAccess.SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(this::applyListAsync).to(xt.a_2::new);
    }

    /**
     * Both bars start at 50 and get their titles before being handed to skuUnit. These fields must
     * exist before loadPaletteAsync, since showHairDyeList and buildFilter read them.
     */
    public final void initSeekBars() {
        (this.colorSeekBar = new SeekBarUnit.ScaledSeekBarUnit(this.getView()){

            @Override
            public void onProgressChanged(int curProgress, boolean isFromUser, boolean isDrag) {
                // Non-user changes are ignored. A user change calls updateEffect on each callback,
                // but the COLOR_INTENSITY event is sent only when isDrag is false.
                if (isFromUser) {
                    HairDyeLivePanel.this.updateEffect();
                    if (!isDrag) {
                        new YMKHairCamEvent(YMKHairCamEvent.Operation.COLOR_INTENSITY).send();
                    }
                }
            }
        }).setProgress(50);
        this.colorSeekBar.setTitle(R.string.beautifier_color);
        (this.shineSeekBar = new SeekBarUnit.SeekBarListener(this.getView()){

            @Override
            public void onProgressChanged(int curProgress, boolean isFromUser, boolean isDrag) {
                // Same rule for shine: effect update on every user change, SHINE_INTENSITY event
                // only when the change is not a drag.
                if (isFromUser) {
                    HairDyeLivePanel.this.updateEffect();
                    if (!isDrag) {
                        new YMKHairCamEvent(YMKHairCamEvent.Operation.SHINE_INTENSITY).send();
                    }
                }
            }
        }).setProgress(50);
        this.shineSeekBar.setTitle(R.string.beautifier_hair_dye_shine);
        this.skuUnit.bindSeekBars(this.colorSeekBar, this.shineSeekBar);
    }

    /**
     * Sets up the list like FoundationPanel.showSkus, then returns the xt.e_2 from
     * HairDyePanel.syncSeekBars so the seek-bar sync becomes part of the load chain.
     */
    private xt.e_2 showHairDyeList(final List<SkuUnit.SkuItem> items) throws Exception {
        new ItemActionUnit(this.skuUnit.getSkuHandler()).attachDefault(this.adapter);
        this.adapter.setItems(items);
        this.recyclerView.setAdapter(this.adapter);
        this.registerClickListeners();
        return HairDyePanel.syncSeekBars(this.skuUnit, this.colorSeekBar, this.shineSeekBar, NetworkTaskManager.getInstance());
    }

    /**
     * Position -1 after restoreSelection skips applySku and the filter request, so the cast below
     * never runs on an empty selection.
     */
    private void syncSelectedItem() {
        this.restoreSelection();
        if (this.adapter.getSelectedPosition() == -1) {
            return;
        }
        this.applySku(((ColorItemAdapter.ColorItem)this.adapter.getSelectedItem()).getSku());
        this.applyFilterAsync();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        this.setSeekBarProgress(4);
    }

    @Override
    public xt.a_2 createAdapterObservable() {
        // initSeekBars runs first and synchronously, because showHairDyeList and buildFilter both
        // read colorSeekBar and shineSeekBar.
        this.initSeekBars();
        return this.loadPaletteAsync().e(xt.a_2.D(this::syncSelectedItem));
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new MultiBrandPaletteAdapter.LiveHairPaletteAdapter(this.getActivity());
    }

    @Override
    public void selectPatternPosition(int position) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hair detection is enabled only when the feature is not disabled. onDestroy uses the same
        // check to switch it off, which keeps the two calls paired.
        if (!LiveCamUtils.isFeatureDisabled()) {
            this.cameraCtrl.getEffectController().getRenderer().setHairDetectionEnabled(true);
        }
    }

    @WorkerThread
    @Override
    public CLMakeupLiveFilter buildFilter() {
        ResourceReleaser.checkThread();
        CLMakeupLiveFilter currentFilter = this.cameraCtrl.getLiveMakeupCtrl().getFilter();
        if (currentFilter == null) {
            return null;
        }
        boolean canApply = this.createFilterFuture();
        if (!canApply) {
            return null;
        }
        // One-element list used for both the color effects and the request's color data, so both
        // carry the same intensities.
        List<YMKPrimitiveData.EyebrowDataSet> eyebrowDataSet = new ArrayList<>();
        HairDyeParams.Builder builder = new HairDyeParams.Builder();
        String effectItem = ((ColorItemAdapter.ColorItem)this.adapter.getSelectedItem()).getGuid();
        YMKPrimitiveData.EyebrowDataSet dataSet = LiveBaseFragment.getFirstTryoutData(this.skuUnit, this.getBeautyMode(), this.adapter);
        if (dataSet == null) {
            CameraBasePanel.clearEffect(this.cameraCtrl, this.getBeautyMode());
            return null;
        }
        // Current bar positions are copied onto the data set. For example, color 70 and shine 30
        // give a data set with 70 and 30, and the request's shine intensity is also 30.
        dataSet.setIntensity(this.colorSeekBar.getProgress());
        dataSet.setShineIntensity(this.shineSeekBar.getProgress());
        eyebrowDataSet.add(dataSet);
        // Color effects are built from a one-element guid list paired with the one-element data
        // list.
        builder.setColorParams(HairDyeParams.createColorParams(Collections.singletonList(effectItem), eyebrowDataSet));
        // Unlike foundation, the request also carries the shine value on its own and the effect
        // params from the builder. The pattern guid stays empty.
        ApplyEffectCtrl.ApplyRequest request = this.cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().newRequest().setBeautyMode(this.getBeautyMode()).setPatternGuid("").setPaletteGuid(effectItem).setColors(eyebrowDataSet).setHairShineIntensity(this.shineSeekBar.getProgress()).setEffectSetting(builder.build());
        // Saved before build and apply, so the setting is stored even if apply fails.
        PanelDataCenter.saveEffectSetting(this.getBeautyMode(), request.getSetting(0));
        ApplyEffectCtrl.ApplyTask applyTask = request.build();
        try {
            // Blocks until the effect is applied. The interrupt case restores the flag, and both
            // failures log and return null instead of the filter.
            this.cameraCtrl.getLiveMakeupCtrl().applyEffect(applyTask).get();
        } catch (InterruptedException ex) {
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
    public SkuPanel.SkuListener getDefaultSkuPanelState() {
        return this.skuListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!LiveCamUtils.isFeatureDisabled()) {
            this.cameraCtrl.getEffectController().getRenderer().setHairDetectionEnabled(false);
        }
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getHairDyeSettings();
    }

    @Override
    public ColorItemAdapter<?, ?, ?> getPrimaryAdapter() {
        return this.adapter;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }

    @Override
    public boolean hasBrandMenu() {
        return true;
    }

    /**
     * The position is set first so both getSelectedItem reads see the tapped shade. The SKU is
     * then selected in skuUnit and the bars are synced. applyFilterAsync sits in the callback
     * given to the sync result, with ErrorHandler.DEFAULT as the second argument, rather than
     * being called directly.
     */
    public void onColorSelected(final int itemSelected) {
        this.adapter.setSelectedPosition(itemSelected);
        UiStateUtils.scrollToPosition(this.recyclerView, itemSelected);
        this.applySku(((ColorItemAdapter.ColorItem)this.adapter.getSelectedItem()).getSku());
        this.skuUnit.selectSku(((ColorItemAdapter.ColorItem)this.adapter.getSelectedItem()).getSku());
        HairDyePanel.syncSeekBars(this.skuUnit, this.colorSeekBar, this.shineSeekBar, NetworkTaskManager.getInstance()).P(new io.reactivex.functions.Action(){

            @Override
            public void run() throws Exception {
                HairDyeLivePanel.this.applyFilterAsync();
            }
        }, ErrorHandler.DEFAULT);
    }

    /**
     * Forwards the value to both bars' setVisibility. Does nothing unless both bars exist, which
     * holds only after initSeekBars.
     */
    public final void setSeekBarProgress(final int progress) {
        SeekBarUnit colorSeekBar = this.colorSeekBar;
        if (colorSeekBar != null && this.shineSeekBar != null) {
            colorSeekBar.setVisibility(progress);
            this.shineSeekBar.setVisibility(progress);
        }
    }

    /**
     * COLOR taps go through onColorSelected. NONE taps select that item and call the overridden
     * releaseResources, which also changes the bars' visibility.
     */
    public final void registerClickListeners() {
        this.adapter.setOnItemClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new BaseLiveAdapter.ItemClickListener(){

            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder itemViewHolder) {
                LiveBaseFragment.logTryoutEventFalse();
                final int itemPosition = itemViewHolder.getAdapterPosition();
                HairDyeLivePanel.this.onColorSelected(itemPosition);
                return true;
            }
        });
        this.adapter.setOnItemClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener(){

            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder itemViewHolder) {
                LiveBaseFragment.logTryoutEventFalse();
                HairDyeLivePanel.this.adapter.setSelectedPosition(itemViewHolder.getAdapterPosition());
                HairDyeLivePanel.this.releaseResources();
                return true;
            }
        });
    }

    /**
     * Replaces recyclerView and adapter on each call. The seek bars are left as they are.
     */
    public final void initViews() {
        this.recyclerView = this.getColorRecyclerView();
        this.adapter = this.createPaletteAdapter();
    }

    @Override
    public SkuUnit.Builder createSkuBuilder() {
        // Limits the SKU unit built by the base class to the hair-dye supported mode.
        return super.createSkuBuilder().setSupportedMode(SupportedMode.HAIR_DYE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the hair-dye layout without attaching it to the container. rootView holds the
        // same view that is returned.
        this.rootView = inflater.inflate(R.layout.panel_live_cam_base_hair_dye, container, false);
        return this.rootView;
    }

    @Override
    public YMKTryoutEvent.Page getTryoutPage() {
        return YMKTryoutEvent.Page.HAIR_CAM;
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
     * The lambda returns showHairDyeList's xt.e_2, so the seek-bar sync result is passed on into
     * the chain.
     */
    private xt.e_2 applyListAsync(final List items) throws Exception {
        return xt.a_2.n(() -> HairDyeLivePanel.this.showHairDyeList(items));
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
}
