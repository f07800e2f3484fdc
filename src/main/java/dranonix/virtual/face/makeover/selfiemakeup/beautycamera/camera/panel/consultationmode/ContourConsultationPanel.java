/*
 * Drives the live face-contour panel, which has a palette list of contour colors with sub-palette
 * and none rows, a pattern list, an SKU unit, and two seek bars for highlight and contour
 * intensity. Palette clicks and SKU picks lead to selectColor or refreshPanel, which end in
 * buildFilter. buildFilter runs on a worker thread: it reads the selected palette and pattern
 * items, builds a FaceContourSetting, and then either removes the effect or applies it through the
 * camera's ApplyEffectCtrl, blocking until that finishes. A FACE_CONTOUR setting is kept in
 * LiveSettingCache, and shouldSkipSku compares it with the selected SKU. initSeekBars must run
 * before either seek bar is touched; it runs from onActivityCreated and each time the adapter
 * observable is built.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import collections.CollectionUtils;
import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.PatternItems;
import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;
import resources.ResourceReleaser;
import rx.RxSubscribers;
import threads.AppContextProvider;
import app.core.CloseableHolder;
import app.core.UiStateUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SupportedMode;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.EffectData;
import com.pf.makeupcam.camera.LiveSettingCache;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCamera;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraFaceContourPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ContourConsultationPanel extends LivePanelBase {

    /**
     * Set from the apply flag of the last SKU pick and cleared at the end of refreshPanel. While
     * it is true, getPrimarySelectedPosition reports the SKU's index even when shouldSkipSku is
     * false.
     */
    public boolean pendingApply;
    /**
     * Single callback instance returned by getDefaultSkuPanelState; it sends the face-contour
     * pattern page view.
     */
    public SkuPanel.Listener listener = new ContourPanelListener(this);

    /**
     * Both bars stay null until initSeekBars runs, and hideSeekBars and applyPaletteSelection
     * dereference them without checks.
     */
    public SeekBarUnit contourSeekBar;
    public SeekBarUnit highlightSeekBar;

    /**
     * Refreshes the selected palette row together with its sub-palette row, then scrolls to the
     * larger of the two indexes. Only a positive selection is handled, so position 0 and
     * NO_POSITION (-1) do nothing. When indexOfSubPalette returns the selection itself, the row
     * after it is refreshed instead: a selection of 3 with a sub-palette of 3 refreshes rows 4 and
     * 3 and scrolls to 4.
     */
    public final void scrollToSelected() {
        int patternPosition = paletteAdapter.getSelectedPosition();
        if (patternPosition > 0) {
            List<Integer> refreshList = new ArrayList<>();
            ColorItemAdapter.ColorItem item = (ColorItemAdapter.ColorItem) paletteAdapter.getItem(patternPosition);
            int subPosition = ((LiveFaceContourPaletteAdapter) paletteAdapter).indexOfSubPalette(item.getGuid());
            if (subPosition == patternPosition) {
                patternPosition += 1;
            }
            refreshList.add(patternPosition);
            refreshList.add(subPosition);
            paletteAdapter.refreshItems(refreshList);
            int maxPosition = Math.max(refreshList.get(0), refreshList.get(1));
            UiStateUtils.scrollToPosition(getMainMenuRecycler(), maxPosition);
        }
    }

    /**
     * Only user-driven changes reach the camera, so values pushed in by applySeekBarValues do not
     * re-apply intensity. Each bar passes its value in its own slot of applyHighlightIntensity and
     * -1 in the other slot: the first slot is highlight and the second is contour.
     */
    public final void initSeekBars() {
        (highlightSeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int value, boolean fromUser, boolean track) {
                Log.debug("MultiBrandContourPanel", "[onProgressChanged] progress:" + value + " fromUser:" + fromUser + " isTracking:" + track);
                if (fromUser) {
                    CameraFaceContourPanel.applyHighlightIntensity(value, -1, getHighlightCamera(ContourConsultationPanel.this));
                }
            }
        }).setTitle(R.string.beautifier_face_highlight);

        (contourSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()) {
            @Override
            public void onProgressChanged(int value, boolean fromUser, boolean track) {
                Log.debug("MultiBrandContourPanel", "[onProgressChanged] progress:" + value + " fromUser:" + fromUser + " isTracking:" + track);
                if (fromUser) {
                    // The contour bar is a ScaledSeekBarUnit while the highlight bar is a plain
                    // SeekBarListener. Its value goes in the second slot.
                    CameraFaceContourPanel.applyHighlightIntensity(-1, value, getContourCamera(ContourConsultationPanel.this));
                }
            }
        }).setTitle(R.string.beautifier_contour_face);

        // Consultation mode hides the seek bar container; otherwise the seek bars go to the SKU unit
        if (ConsultationModeUnit.isConsultationMode()) {
            View container = findViewById2(R.id.seekBarContainer);
            if (container != null) {
                container.setVisibility(View.INVISIBLE);
            }
        } else {
            skuUnit.attachSeekBars(highlightSeekBar, contourSeekBar);
        }
    }

    /**
     * Requires initSeekBars to have run first.
     */
    public final void hideSeekBars() {
        highlightSeekBar.setVisibility(View.GONE);
        contourSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        hideSeekBars();
    }

    @WorkerThread
    @Override
    public CLMakeupLiveFilter buildFilter() {
        ResourceReleaser.release();

        CLMakeupLiveFilter filter = cameraCtrl.getApplyEffectCtrl().getFilterHolder().getFilter();
        if (filter == null) {
            return null;
        }

        ColorItemAdapter.ColorItem colorItem = paletteAdapter.getSelectedPosition() == RecyclerView.NO_POSITION ? null : (ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem();
        PatternItems.PatternItem patternItem = patternAdapter.getSelectedPosition() == RecyclerView.NO_POSITION ? null : (PatternItems.PatternItem) patternAdapter.getSelectedItem();

        String contourItemGUID = colorItem == null ? null : colorItem.getGuid();
        String highlightContourItemGUID = patternItem == null ? null : patternItem.getGuid();

        List<YMKPrimitiveData.EyebrowDataSet> highlightList = new ArrayList<>();

        List<YMKPrimitiveData.EyebrowDataSet> contourList = colorItem == null ? Collections.emptyList() : colorItem.getColors();

        List<Integer> highlightIds = colorItem == null ? Collections.emptyList() : colorItem.getSku().getPositions();
        // If the selected SKU lists positions, colors are grouped per position using pattern
        // colors queried with the SKU's item GUID. Otherwise, pattern colors queried by the two
        // GUIDs are grouped directly.
        List<List<YMKPrimitiveData.EyebrowDataSet>> allDatas = CollectionUtils.isEmpty(highlightIds) ? FaceContourPanel.buildColorGroups(contourList,
                PanelDataCenter.loadColors(highlightContourItemGUID, contourItemGUID)) :
                FaceContourPanel.buildColorGroupsByPosition(
                        contourList,
                        PanelDataCenter.queryPatternColorsByItem(highlightContourItemGUID, contourItemGUID, ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSku().getItemGuid()),
                        highlightIds);
        ItemSubType subType = FaceContourPanel.getSelectedSubType(skuUnit);
        EffectData effect = CameraFaceContourPanel.buildFaceContourEffect(skuUnit, contourItemGUID, highlightContourItemGUID, allDatas, highlightIds, subType);

        // Seek bar updates are posted to the UI thread because this method runs off it. They are
        // not awaited before the apply below.
        updateSeekBarsOnUiThread(effect, subType);

        ApplyEffectCtrl.ApplyTask applyTask;
        // When neither part is set, a removal is applied and the empty setting is cached in
        // LiveSettingCache, where shouldSkipSku reads it. Otherwise the setting is saved through
        // PanelDataCenter and applied.
        if (effect.getHighlight() == null && effect.getContour() == null) {
            ApplyEffectCtrl.ApplyRequest request =
                    cameraCtrl.getApplyEffectCtrl().newRequest().forMode(getBeautyMode()).setEnabled(false);
            applyTask = request.buildRemoval();
            LiveSettingCache.getInstance().putSetting(getBeautyMode(), effect);
        } else {
            ApplyEffectCtrl.ApplyRequest request =
                    cameraCtrl.getApplyEffectCtrl().newRequest().forMode(getBeautyMode()).setContourSetting(effect);
            PanelDataCenter.saveContourSetting(getBeautyMode(), effect);
            applyTask = request.build();
        }
        try {
            // get() blocks until the apply task completes, so the filter that is returned already
            // carries the new effect.
            cameraCtrl.getApplyEffectCtrl().apply(applyTask).get();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
            Log.error("MultiBrandContourPanel", "", ex);
            return null;
        } catch (ExecutionException ex) {
            Log.error("MultiBrandContourPanel", "", ex);
            return null;
        }
        return filter;
    }

    @Override
    public void bindPaletteListeners() {
        paletteAdapter.setViewTypeClickListener(LiveFaceContourPaletteAdapter.ViewType.PALETTE.ordinal(), holder -> onPaletteClicked(holder));
        paletteAdapter.setViewTypeClickListener(LiveFaceContourPaletteAdapter.ViewType.SUB_PALETTE.ordinal(), holder -> onSubPaletteClicked(holder));
        paletteAdapter.setViewTypeClickListener(LiveFaceContourPaletteAdapter.ViewType.NONE.ordinal(), holder -> onNoneClicked(holder));
    }

    /**
     * Pushes the effect's highlight and contour parts into the seek bars, passing nulls when there
     * is no effect, then re-scrolls the palette. It is only reached on the UI thread through
     * updateSeekBarsOnUiThread.
     */
    private void applyPaletteSelection(ItemSubType subType, EffectData effect) {
        CameraFaceContourPanel.applySeekBarValues(paletteAdapter, highlightSeekBar, contourSeekBar, subType,
                effect != null ? effect.getHighlight() : null,
                effect != null ? effect.getContour() : null);
        scrollToSelected();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initSeekBars uses getView(), which exists by this point in the fragment lifecycle.
        initSeekBars();
    }

    @Override
    public ColorItemAdapter<?, ?, ?> createPaletteAdapter() {
        // scrollToSelected and bindPaletteListeners rely on this adapter type, through a cast and
        // through its ViewType values.
        return new LiveFaceContourPaletteAdapter(getActivity(), getSubItemType());
    }

    /**
     * Rebuilds the sub menu and scroll positions. If a palette item is selected, it applies that
     * item's SKU and rebuilds the filter asynchronously; with no selection it resets the SKU unit
     * and its views. pendingApply is cleared last, so getPrimarySelectedPosition keeps following
     * the SKU index for the whole refresh.
     */
    private void refreshPanel() throws Exception {
        updateSubMenu();

        scrollToSelectedItems();

        scrollToSelected();

        if (paletteAdapter.getSelectedPosition() != RecyclerView.NO_POSITION) {
            applySku(((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getSku());
            applyFilterAsync();
        } else {
            skuUnit.resetSku();
            skuUnit.refreshSkuViews();
        }

        pendingApply = false;

    }

    @Override
    public xt.a_2 createAdapterObservable() {
        initSeekBars();

        return createFullLoader()
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .s(() -> refreshPanel());
    }

    /**
     * Palette and sub-palette clicks behave the same: both log a tryout event, select by adapter
     * position and return true.
     */
    private boolean onPaletteClicked(BaseLiveAdapter.ItemViewHolder item) {
        LiveBaseFragment.logTryoutEventFalse();
        selectColor(item.getAdapterPosition());
        return true;
    }

    private boolean onSubPaletteClicked(BaseLiveAdapter.ItemViewHolder item) {
        LiveBaseFragment.logTryoutEventFalse();
        selectColor(item.getAdapterPosition());
        return true;
    }

    /**
     * Selects the none row and tears the effect down. It releases resources and hides the seek
     * bars, hides the pattern button, clears the pattern selection and caches null for
     * FACE_CONTOUR, which makes shouldSkipSku return true afterwards.
     */
    private boolean onNoneClicked(BaseLiveAdapter.ItemViewHolder item) {
        LiveBaseFragment.logTryoutEventFalse();
        paletteAdapter.setSelectedPosition(item.getAdapterPosition());
        paletteAdapter.refreshItem(paletteAdapter.getSelectedPosition());
        releaseResources();
        showPatternButton.setVisibility(View.GONE);
        updateSubMenu();
        patternAdapter.clearSelection();
        LiveSettingCache.getInstance().putSetting(BeautyMode.FACE_CONTOUR, null);
        return true;
    }

    @Override
    public int getPrimarySelectedPosition() {
        if (getPrimaryAdapter() == null) {
            return -1;
        }
        return shouldSkipSku(getSubItemType(), skuUnit) || pendingApply ? getPrimaryAdapter().indexOfSku(skuUnit.getSelectedSku()) : -1;
    }

    /**
     * Applies the picked SKU at once. When apply is set, it also takes a busy indicator and
     * subscribes to createAdapterObservable with the indicator's close hooked onto the chain; the
     * result is ignored.
     */
    private void onSkuSelected2(SkuUnit item, SkuInfo skuInfo, boolean apply) {
        pendingApply = apply;
        applySku(item.getSelectedSku());

        if (apply) {
            final CloseableHolder closeable = acquireBusyIndicator();
            this.createAdapterObservable()
                    .r(closeable::close)
                    .b(RxSubscribers.ignoreResult());
        }
    }

    @Override
    public SkuPanel.Listener getDefaultSkuPanelState() {
        return listener;
    }

    /**
     * Compares the selected SKU with the cached FACE_CONTOUR setting. It returns true when nothing
     * is cached, or when highlight and contour form the same color pair and an SKU other than NONE
     * is selected, or when the SKU info type is 1. It also returns true when the SKU has exactly
     * one position whose first pattern GUID equals the cached part's pattern GUID, and false
     * otherwise.
     */
    public static boolean shouldSkipSku(ItemSubType subType, SkuUnit skuUnit) {
        EffectData effect = (EffectData) LiveSettingCache.getInstance().getSetting(BeautyMode.FACE_CONTOUR);
        if (effect == null) {
            return true;
        }

        boolean isSameColorItem = CameraFaceContourPanel.isSameColorPair(effect.getHighlight(), effect.getContour());

        if (isSameColorItem && skuUnit.getSelectedSku() != SkuUnit.SkuItem.NONE) {
            return true;
        }
        if (skuUnit.getSelectedSku().getInfo().getType() == 1) {
            return true;
        }

        if (skuUnit.getSelectedSku().getPositions().size() == 1) {
            // The sub type picks either the HIGHLIGHT or the CONTOUR position, and only the
            // matching part of the cached effect is compared.
            int currentPosition = (subType == ItemSubType.HIGHLIGHT ?
                    TemplateConsts.PatternPosition.HIGHLIGHT : TemplateConsts.PatternPosition.CONTOUR).getValue();
            List<String> patternList = (List<String>) PanelDataCenter.queryPatternGuids(skuUnit.getSelectedSku().getSkuGuid(), skuUnit.getSelectedSku().getItemGuid(), Collections.singletonList(currentPosition), null).blockingGet();
            EffectData.Part beautyColor = subType == ItemSubType.HIGHLIGHT ? effect.getHighlight() : effect.getContour();
            if (!CollectionUtils.isEmpty(patternList) && patternList.get(0).equals(beautyColor.getPatternGuid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MakeupState.BeautyModeSettings getDataEditCenter() {
        return BeautyModeSkuManager.getSettings(getSubItemType());
    }

    /**
     * Both camera getters return the same cameraCtrl. The seek bar listeners use them to reach the
     * panel's camera.
     */
    public static LiveCamera getHighlightCamera(ContourConsultationPanel panel) {
        return panel.cameraCtrl;
    }

    public static LiveCamera getContourCamera(ContourConsultationPanel panel) {
        return panel.cameraCtrl;
    }


    @Override
    public ItemSubType getSubItemType() {
        return ItemSubType.CONTOUR;
    }

    @Nullable
    @Override
    public MultiBrandPatternAdapter createPatternAdapter(final RecyclerView mainMenu) {
        return new MultiBrandPatternAdapter.LiveContourPatternAdapter(this, mainMenu);
    }

    /**
     * buildFilter calls this from its worker thread, so the seek bar work is posted to the UI
     * thread.
     */
    public final void updateSeekBarsOnUiThread(final EffectData effect, final ItemSubType subType) {
        AppContextProvider.runOnUiThread(() -> applyPaletteSelection(subType, effect));
    }

    @Override
    public SkuUnit.Builder createSkuBuilder() {
        final SkuUnit.Builder builder = new SkuUnit.Builder(this)
                .setOnSkuSelectedListener((item, skuInfo, b) -> onSkuSelected2(item, skuInfo, b));
        if (getSubItemType() != null) {
            if (getBeautyMode() == BeautyMode.FACE_CONTOUR) {
                builder.setSubTypes(getSubItemType(),
                        ItemSubType.HIGHLIGHT_CONTOUR)
                        .setSupportedMode(SupportedMode.LIVE);
            } else {
                builder.setSubType(getSubItemType());
            }
        }
        if (isRestricted()) {
            builder.setReadOnly();
        }
        return builder;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.FACE_CONTOUR;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.panel_unit_live_2gridview_contour, container, false);
        return rootView;
    }
}
