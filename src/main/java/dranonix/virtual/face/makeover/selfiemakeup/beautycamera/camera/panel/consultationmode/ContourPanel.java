/*
 * Drives the face contour panel in consultation mode, where one palette choice covers a highlight
 * layer and a contour layer. Palette clicks and the SKU unit lead to buildApplyTask, which
 * recreates both seek bars, resolves a sub type and runs applyContour. applyContour refreshes the
 * lists, updates the camera and copies the current FACE_CONTOUR effect into the seek bars and the
 * palette range. applyEffect runs on a worker thread, merges tryout data into a two-layer effect,
 * posts the same seek bar sync and blocks on the apply controller. initSeekBars must run before
 * anything reads highlightSeekBar or contourSeekBar.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SupportedMode;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraFaceContourPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPanel;

import app.core.CloseableHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import util.CollectionUtils;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.EditingSessionAdapter;
import app.editing.PatternItems;

import skurequest.SkuRequestHelper;

import appcontext.AppContextProvider;

import threading.ResourceReleaser;

import app.core.UiStateUtils;

public class ContourPanel extends ConsultationBasePanel {
    /**
     * Holds the isFinal flag of the latest SKU change and is cleared at the end of every
     * applyContour run.
     */
    public boolean skuApplied;
    public SeekBarUnit highlightSeekBar;
    public SeekBarUnit contourSeekBar;
    public SkuPanel.SkuListener skuListener = new ContourPatternAction(this);

    @LayoutRes
    @Override
    public int getLayoutRes() {
        return R.layout.panel_unit_live_2gridview_onebrand_contour;
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        return new LiveFaceContourPaletteAdapter(getActivity(), getSubType());
    }

    @Nullable
    @Override
    public MultiBrandPatternAdapter createPatternAdapter(RecyclerView view) {
        return new MultiBrandPatternAdapter.LiveContourPatternAdapter(this, view);
    }

    @Override
    public SkuPanel.SkuListener getSkuListener() {
        return skuListener;
    }

    /**
     * Palette and sub-palette clicks both go through onItemSelected, so clicking either half of a
     * pair selects the whole pair through updatePaletteRange.
     */
    private boolean onPalettePress(BaseLiveAdapter.ItemViewHolder holder) {
        LiveBaseFragment.logTryoutEventFalse();
        onItemSelected(holder.getAdapterPosition());
        return true;
    }

    private boolean onSubPalettePress(BaseLiveAdapter.ItemViewHolder holder) {
        LiveBaseFragment.logTryoutEventFalse();
        onItemSelected(holder.getAdapterPosition());
        return true;
    }

    /**
     * Choosing the none entry selects it and hides both seek bars through resetPanel. It then
     * hands null for FACE_CONTOUR to putSetting on the LiveSettingCtrl instance.
     */
    private boolean onNonePress(BaseLiveAdapter.ItemViewHolder holder) {
        LiveBaseFragment.logTryoutEventFalse();
        paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
        resetPanel();
        com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(BeautyMode.FACE_CONTOUR, null);
        return true;
    }

    /**
     * Final step of buildApplyTask, called with the resolved sub type. A selected position of -1
     * skips the SKU, palette info and camera updates. The seek bars and palette range are still
     * synced from the current FACE_CONTOUR effect, and the fragment UI is still refreshed.
     */
    private void applyContour(boolean isCameraTask, ItemSubType subType) throws Exception {
        refreshPatternList();
        refreshApplyState();
        if (paletteAdapter.getSelectedPosition() != -1) {
            selectSku(getCurrentSku());
            setPaletteInfo(((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getPaletteInfo());
            if (isCameraTask) {
                updateCameraEffect();
            }
        }
        skuApplied = false;
        applyContourData((com.pf.makeupcam.camera.EffectData) com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(BeautyMode.FACE_CONTOUR), subType);
        fragment.updateUiState();
    }

    @Override
    public SkuUnit.Builder createSkuPanel() {
        SkuUnit.Builder builder = new SkuUnit.Builder(
            this,
            skuLookup)
            .setOnSkuChangedListener(new SkuUnit.OnSkuChangedListener() {
                @Override
                public void onSkuChanged(SkuUnit unit, SkuInfo skuInfo, boolean isFinal) {
                    // Only a final change starts a camera apply task; other changes just update
                    // skuApplied and the palette info. The holder is acquired before the task
                    // starts, and its close method is passed into the task chain.
                    skuApplied = isFinal;
                    setPaletteInfo(unit.getSelectedPaletteInfo());

                    if (isFinal) {
                        final CloseableHolder bgTaskHolder = acquireCloseableHolder();
                        buildApplyTask(true)
                            .r(bgTaskHolder::close)
                            .b(jr.CompletableObservers.ignoreResult());
                    }
                }
            })
            .applyDefaults();
        // In this class getSubType always returns CONTOUR and getBeautyMode always returns
        // FACE_CONTOUR, so the SKU unit covers both CONTOUR and HIGHLIGHT_CONTOUR. The other
        // branches matter only for subclasses that override those methods.
        if (getSubType() != null) {
            if (getBeautyMode() == BeautyMode.FACE_CONTOUR) {
                    builder.setSubTypes(getSubType(), ItemSubType.HIGHLIGHT_CONTOUR).setSupportedMode(SupportedMode.LIVE);
            }
            else {
                builder.setSubType(getSubType());
            }
        }
        if (isSkuPanelEnabled()) {
            builder.enableAutoSelect();
        }
        return builder;
    }

    @Override
    public boolean isItemChanged(ItemSubType type, String pattern) {
        com.pf.makeupcam.camera.EffectData effect =
            (com.pf.makeupcam.camera.EffectData) com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(getBeautyMode());
        // Returns false when there is no FACE_CONTOUR effect or no layer for the requested type.
        // HIGHLIGHT picks layer c, and any other type picks layer a.
        if (effect == null) {
            return false;
        }
        com.pf.makeupcam.camera.EffectData.Part highlightLayer = effect.getHighlight();
        com.pf.makeupcam.camera.EffectData.Part contourLayer = effect.getContour();
        com.pf.makeupcam.camera.EffectData.Part layer = type == ItemSubType.HIGHLIGHT ? highlightLayer : contourLayer;
        if (layer == null) {
            return false;
        }
        // Counts as changed when the looked-up item id differs from the id computed from the
        // feature type name, the pattern, the layer's d value and the type, and both layers also
        // share the same d value.
        return skuLookup.getItemId(getBeautyMode(), type)
                != SkuRequestHelper.computeItemId(getBeautyMode().getFeatureType().toString(), pattern, layer.getPaletteGuid(), type)
            && highlightLayer != null && contourLayer != null
            && Objects.equals(highlightLayer.getPaletteGuid(), contourLayer.getPaletteGuid());
    }

    @Override
    public void resetPanel() {
        super.resetPanel();
        hideSeekBars();
    }

    @Override
    public void onItemSelected(int position) {
        // The selection is widened after the superclass handles it, so a palette and its sub
        // palette stay selected together.
        super.onItemSelected(position);
        updatePaletteRange();
    }

    @Override
    public void bindPaletteListeners() {
        // Handlers are keyed by view type ordinal, so PALETTE, SUB_PALETTE and NONE rows each get
        // their own click path.
        paletteAdapter.setOnItemClickListener(LiveFaceContourPaletteAdapter.ViewType.PALETTE.ordinal(), this::onPalettePress);
        paletteAdapter.setOnItemClickListener(LiveFaceContourPaletteAdapter.ViewType.SUB_PALETTE.ordinal(), this::onSubPalettePress);
        paletteAdapter.setOnItemClickListener(LiveFaceContourPaletteAdapter.ViewType.NONE.ordinal(), this::onNonePress);
    }

    /**
     * The parts the chosen palette draws (FaceContourPanel.getSelectedSubType), read on the query
     * threads; none while no palette is chosen.
     */
    public final io.reactivex.Observable<ItemSubType> querySubType() {
        return io.reactivex.Observable.fromCallable(() -> fragment.getSelectedPalette() == SkuUnit.SkuItem.NONE
                        ? java.util.Collections.<ItemSubType>emptyList()
                        : java.util.Collections.singletonList(FaceContourPanel.getSelectedSubType(fragment)))
                .flatMapIterable(subTypes -> subTypes)
                .subscribeOn(app.ui.DatabaseAccess.queryScheduler);
    }

    @Override
    public xt.a_2 buildApplyTask(boolean isCameraTask) {
        // Recreates both seek bar units on every call, so applyContour and applyContourData always
        // find the fields set. The queried sub type, with the fragment's default passed to first, is
        // the value applyContour receives.
        initSeekBars();
        return querySubType()
            .first(FaceContourPanel.getDefaultSubType(fragment))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSuccess(subType -> applyContour(isCameraTask, subType))
            .ignoreElement().to(xt.a_2::new);
    }

    /**
     * @return null if applying failed, otherwise the filter
     */
    @Override
    @WorkerThread
    public CLMakeupLiveFilter applyEffect() {
        ResourceReleaser.release();
        CLMakeupLiveFilter filter = cameraCtrl.getApplyEffectCtrl().getFilterHolder().getFilter();
        if (filter == null) {
            return null;
        }

        // A position of -1 means nothing is selected. In that case colorId and skuId become null
        // and the default tryout list becomes empty.
        ColorItemAdapter.ColorItem colorItem = paletteAdapter.getSelectedPosition() == -1
            ? null
            : (ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem();
        PatternItems.PatternItem patternItem = patternAdapter.getSelectedPosition() == -1
            ? null
            : (PatternItems.PatternItem) patternAdapter.getSelectedItem();
        String colorId = colorItem == null ? null : colorItem.getGuid();
        String skuId = patternItem == null ? null : patternItem.getGuid();

        com.pf.makeupcam.camera.EffectData effect = null;
        List<Integer> styleList = new ArrayList<>();
        List<List<YMKPrimitiveData.EyebrowDataSet>> tryoutData = null;
        List<YMKPrimitiveData.EyebrowDataSet> defTryout = (colorItem == null ? Collections.<YMKPrimitiveData.EyebrowDataSet>emptyList() : colorItem.getColors());

        // The palette's style indexes choose the merge. With none, the default data is merged with
        // the per-SKU and per-color tryout data. Otherwise the styled data for the palette's style
        // type is merged according to those indexes.
        styleList = colorItem == null ? styleList : colorItem.getPaletteInfo().getStyleIndexes();
        if(CollectionUtils.isEmpty(styleList)) {
            List<List<YMKPrimitiveData.EyebrowDataSet>> cTryoutData = (List) PanelDataCenter.loadColors(skuId, colorId);
            tryoutData = FaceContourPanel.mergeTryoutData(defTryout, cTryoutData);
        }
        else{
            tryoutData = FaceContourPanel.mergeStyledTryoutData(defTryout,
                    PanelDataCenter.getStyledTryoutData(skuId, colorId,
                            ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getPaletteInfo().getStyleType()),
                    styleList);
        }

        // The effect is built from the merged data, the style list and the sub type the fragment
        // prefers.
        ItemSubType preferSubType = FaceContourPanel.getSelectedSubType(fragment);
        effect = CameraFaceContourPanel.buildFaceContourEffect(fragment, colorId, skuId,
            tryoutData, styleList, preferSubType);
        // effect is assigned twice, so the lambda needs this final copy. applyContourAsync is
        // posted through AppContextProvider instead of being called on this worker thread.
        ItemSubType finalPreferSubType = preferSubType;
        com.pf.makeupcam.camera.EffectData finalEffect = effect;
        AppContextProvider.post(() -> applyContourAsync(finalEffect, finalPreferSubType));

        ApplyEffectCtrl.ApplyTask task;
        // An effect with at least one layer goes to the controller and is saved through
        // PanelDataCenter. When both layers are null, a separate request is built and the empty
        // effect is handed to putSetting instead.
        if(effect.getHighlight() != null || effect.getContour() != null) {
            ApplyEffectCtrl.ApplyRequest req = cameraCtrl.getApplyEffectCtrl().newRequest()
                .forMode(getBeautyMode())
                .setContourSetting(effect);
            PanelDataCenter.saveContourSetting(getBeautyMode(), effect);
            task = req.build();
        }
        else {
            task = cameraCtrl.getApplyEffectCtrl().newRequest()
                .forMode(getBeautyMode())
                .setEnabled(false)
                .buildRemoval();
            com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(getBeautyMode(), effect);
        }
        // Blocks until the task ends. Interruption restores the interrupt flag, and every failure
        // is logged and yields null.
        try {
            cameraCtrl.getApplyEffectCtrl().apply(task).get();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            Log.k("OneBrandContourPanel", "", ex);
            return null;
        } catch (ExecutionException ex) {
            Log.k("OneBrandContourPanel", "", ex);
            return null;
        }
        return filter;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.FACE_CONTOUR;
    }

    @Override
    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings getLegacySessionState() {
        return BeautyModeSkuManager.getSettings(getSubType());
    }

    @Override
    public ItemSubType getSubType() {
        return ItemSubType.CONTOUR;
    }

    /**
     * Both fields are assigned only in initSeekBars, so that method must have run before this one.
     */
    public final void hideSeekBars() {
        highlightSeekBar.setVisibility(View.GONE);
        contourSeekBar.setVisibility(View.GONE);
    }

    /**
     * Each bar drives one layer. A user move on the highlight bar sends its progress with -1 for
     * contour, and the contour bar does the reverse. Changes that do not come from the user are
     * only logged.
     */
    public final void initSeekBars() {
        (highlightSeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                Log.x("OneBrandContourPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + isTracking);
                if (fromUser) {
                    CameraFaceContourPanel.updateIntensity(progress, -1, cameraCtrl);
                }
            }
        }).setTitle(R.string.beautifier_face_highlight);

        (contourSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                Log.x("OneBrandContourPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + isTracking);
                if (fromUser) {
                    CameraFaceContourPanel.updateIntensity(-1, progress, cameraCtrl);
                }
            }
        }).setTitle(R.string.beautifier_contour_face);


        // hide seekbar
        if (ConsultationModeUnit.isSeekBarHidden()) {
            // When consultation mode hides seek bars, the container becomes INVISIBLE, so it keeps
            // its layout space, and the units are not registered with the fragment.
            View seekbarContainer = findView(R.id.seekBarContainer);
            if (seekbarContainer != null)
                seekbarContainer.setVisibility(View.INVISIBLE);
        } else {
            // Registering both units lets the fragment manage the highlight and contour bars as a
            // pair.
            fragment.setSeekBarUnits(highlightSeekBar, contourSeekBar);
        }
    }

    /**
     * Extends the selection from the chosen palette row to its sub-palette row and scrolls to the
     * larger of the two positions. Positions of 0 or less, including -1, leave the selection
     * unchanged. If the lookup returns the row itself, the next row is used. For example, x=3 with
     * lookup 3 gives range [3,4] and scrolls to 4, while lookup 7 gives [3,7] and scrolls to 7.
     */
    public final void updatePaletteRange() {
        int x = paletteAdapter.getSelectedPosition();
        if (x > 0) {
            List<Integer> range = new ArrayList<>();
            range.add(x);
            EditingSessionAdapter.SessionItem selectedItem = (ColorItemAdapter.ColorItem) paletteAdapter.getItem(x);
            int i = ((LiveFaceContourPaletteAdapter) paletteAdapter).indexOfSubPalette(selectedItem.getGuid());
            if (i == x) {
                i += 1;
            }
            range.add(i);
            paletteAdapter.setSelectedPositions(range);

            int t = range.get(0);
            int m = range.get(1);
            int selectedStyle = Math.max(t, m);

            UiStateUtils.scrollToPosition(getPaletteRecyclerView(), selectedStyle);
        }
    }

    private void applyContourAsync(com.pf.makeupcam.camera.EffectData effect, ItemSubType subType) {
        applyContourData(effect, subType);
    }

    public final void applyContourData(com.pf.makeupcam.camera.EffectData effect, ItemSubType subType) {
        // A null effect passes null for both layers; otherwise highlight comes from c and contour
        // from a. The palette range is re-applied afterwards.
        CameraFaceContourPanel.applySeekBarValues(paletteAdapter, highlightSeekBar, contourSeekBar, subType,
            effect != null ? effect.getHighlight() : null, effect != null ? effect.getContour() : null);
        updatePaletteRange();
    }

    @Override
    public xt.a_2 prepareApply(boolean isCameraTask) {
        // Only a ready camera that is not capturing gets a task. Before the task is built, the SKU
        // panel is hidden when shouldSkipSku says so, and otherwise shown and refreshed. In every
        // other case xt.a_2.k() is returned and the panel is left untouched.
        if (fragment.isCameraReady() && !fragment.isCapturing()) {
            if(ContourConsultationPanel.shouldSkipSku(getSubType(), fragment)) {
                fragment.hideSkuPanel();
            }
            else{
                fragment.showSkuPanel();
                fragment.refreshSkuPanel();
            }
            return buildApplyTask(isCameraTask);
        }
        return xt.a_2.k();
    }
}
