/*
 * Drives a live-camera face contour panel: it loads palette items in the background, lets the user
 * pick a palette and a pattern, and pushes the resulting contour or highlight effect to the
 * camera's effect manager. Loading starts in onActivityCreated, which defers loadPatternIds,
 * expands each id into SKU items and hands the list to onPalettesLoaded on the main thread. There,
 * the current effect restores the palette selection, seek bars and pattern list. Palette and
 * pattern clicks end in scheduleApply, which runs applySelectedEffect on the effect manager's
 * executor; that fetches pattern positions and returns to the main thread for applyContourEffect.
 * The two adapters and two seek bars are shared state read by nearly every method, so
 * onCreateView, onActivityCreated and initSeekBars must run before the others.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import app.live.LiveBaseFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.EffectManager;
import com.pf.makeupcam.camera.EffectData;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.FlingGestureListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraFaceContourPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPanel;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.ui.DatabaseAccess;
import app.core.CloseableHolder;

import analytics.events.LiveCamFeatureRoomPageView;

import kr.CollectionUtils;

import pq.ResourceReleaser;

import cu.ResponseMapper;

import jr.ErrorHandler;

import xt.Flowable;
import xt.Flowables;
import org.reactivestreams.Publisher;
import xt.RxResultType;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for the FACE_CONTOUR beauty mode; every view and adapter it holds is created in the
 * lifecycle callbacks, so fields stay null until onCreateView and onActivityCreated have run.
 */
public class ContourEffectPanel extends LiveBaseFragment
{
    /**
     * Root inflated in onCreateView; onActivityCreated looks up both recycler views from it.
     */
    public View panelView;
    public RecyclerView paletteRecycler;
    public RecyclerView patternRecycler;
    public ContourPaletteAdapter paletteAdapter;
    public ContourPatternAdapter patternAdapter;
    /**
     * Both seek bars are rebuilt on each initSeekBars call and stay null before the first one, so
     * updateSeekBars must not run earlier.
     */
    public SeekBarUnit contourSeekBar;
    public SeekBarUnit highlightSeekBar;

    /**
     * Returns a 1-based position of the first item whose id equals id, or -1 when none matches;
     * for items A, B, C and the id of B it returns 2. The result feeds
     * paletteAdapter.setSelectedPosition in selectPaletteIndex, where position 0 is used
     * separately for the no-effect case.
     */
    public static int findPosition(@NonNull final Iterable<SkuUnit.SkuItem> items, @NonNull final String id)
    {
        int i = 1;
        for (final SkuUnit.SkuItem item : items) {
            if (item.getId().equals(id)) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    /**
     * Runs on the main thread after applySelectedEffect's lookup. applyPatternPositions is given
     * the same colors list that is then passed to buildPanelData and updateSeekBars. The effect is
     * stored in PanelDataCenter before the camera apply is issued, and any exception propagates to
     * the subscriber's error consumer.
     */
    private void applyContourEffect(
            @NonNull final List<YMKPrimitiveData.EyebrowDataSet> colors,
            @NonNull final String skuId,
            @NonNull final String patternId,
            @NonNull final List<Integer> patternPositions)
            throws Exception
    {
        FaceContourPanel.applyPatternPositions(colors, patternPositions);

        final EffectData panelEffect = buildPanelData(skuId, patternId, colors);
        updateSeekBars(colors, panelEffect);

        // The request is created from the FACE_CONTOUR task of the apply controller, and only its
        // task is handed to apply below.
        final ApplyEffectCtrl.ApplyRequest applyTask =
                cameraCtrl
                        .getEffectManager()
                        .getApplyEffectCtrl().newRequest(BeautyMode.FACE_CONTOUR).setEffectColors(panelEffect);

        PanelDataCenter.applyEffect(BeautyMode.FACE_CONTOUR, panelEffect, null);
        cameraCtrl
                .getEffectManager()
                .apply(applyTask.getTask());
    }

    /**
     * Concatenates PanelDataCenter's ids for this beauty mode under the arguments 1 and 2, keeping
     * that order; onActivityCreated's mapper then treats each returned string as a SKU id.
     */
    @NonNull
    private List<String> loadPatternIds() throws Exception
    {
        return ImmutableList.<String>builder()
                .addAll(PanelDataCenter.getFeatureSpecifiedPaletteIDs(getBeautyMode(), 1))
                .addAll(PanelDataCenter.getFeatureSpecifiedPaletteIDs(getBeautyMode(), 2))
                .build();
    }

    /**
     * Rebuilds the pattern list for the currently selected palette and selects the layer's applied
     * pattern. paletteAdapter must already have a selected item, since each PatternSku is built
     * from it. indexOf yields -1 when that pattern is not among the ids, and that -1 is passed on
     * as the selected position unchanged.
     */
    private void showPatterns(EffectData.Part layer, List<String> patternIds) throws Exception
    {
        ArrayList<SkuUnit.PatternSku> patternItems = new ArrayList<>();
        for (String id : patternIds) {
            SkuUnit.PatternSku patternSku = new SkuUnit.PatternSku(paletteAdapter.getSelectedItem().getSku(), SkuManager.DEFAULT_SOURCE, id, getBeautyMode());
            patternItems.add(patternSku);
        } // for
        patternAdapter.setPatterns(patternItems);

        int selectedIdx = patternIds.indexOf(layer.getPatternGuid());
        patternAdapter.setSelectedPosition(selectedIdx);
    }

    /**
     * Main-thread end of the loading pipeline. The seek bars must be created by initSeekBars
     * before updateSeekBars can touch them, and the palette selection must be set before the check
     * below reads it.
     */
    private void onPalettesLoaded(@NonNull final List<SkuUnit.SkuItem> palettes) throws Exception
    {
        paletteAdapter.setItems(palettes);

        EffectData panelEffect = (EffectData) EffectManager.getInstance().getEffect(BeautyMode.FACE_CONTOUR);
        initSeekBars(panelEffect);
        selectPaletteIndex(palettes, panelEffect);

        // Position 0 (no effect) and -1 (unmatched SKU) both skip restoring seek bars and
        // patterns; only a palette found by findPosition gets here.
        if (paletteAdapter.getSelectedPosition() > 0 && panelEffect != null) {
            final EffectData.Part targetLayer;
            // With getSubType returning CONTOUR, the contour layer is the one restored unless
            // getSubType yields HIGHLIGHT.
            if (getSubType() == ItemSubType.HIGHLIGHT) {
                targetLayer = panelEffect.getHighlight();
            }
            else {
                targetLayer = panelEffect.getContour();
            }
            updateSeekBars(targetLayer.getColors(), panelEffect);

            // load the patterns of the applied palette
            addDisposable(PanelDataCenter.getPatternIdsSingle(targetLayer.getPaletteGuid(), null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((List<String> patternIds) -> {
                                // showPatterns builds PatternSku items from paletteAdapter's
                                // selected item, which selectPaletteIndex set earlier.
                                ContourEffectPanel.this.showPatterns(targetLayer, patternIds);
                            },
                            e -> Log.e("ContourEffectPanel", "getPatternIdsSingle " + e)));
        }
        // Runs whether or not a palette was restored, including when no effect exists.
        updateCameraFeature(true);
    }


    /**
     * Wraps applySelectedEffect in a future task with a null result and runs it on the effect
     * manager's executor, keeping the worker-thread method off the caller's thread; each palette
     * or pattern click queues one such task.
     */
    public void scheduleApply()
    {
        final ListenableFutureTask<Void> task = ListenableFutureTask.create(this::applySelectedEffect, null);
        getCameraCtrl().getEffectManager().getExecutor().execute(task);
    }

    @WorkerThread
    public final void applySelectedEffect()
    {
        // Called before the selection check, so resources are released even when nothing is
        // applied.
        ResourceReleaser.release();
        // Returns only when neither adapter has a selection; the reads below assume both have a
        // selected item.
        if (patternAdapter.getSelectedPosition() == -1 && paletteAdapter.getSelectedPosition() == -1) {
            return;
        }

        final String skuId = paletteAdapter.getSelectedItem().getSku().getId();
        final String pattern = patternAdapter.getSelectedItem().getPatternSku().getPatternId();
        // The palette item is cast to ColorItemAdapter.Item to reach its color list; the same list
        // object is later passed to applyContourEffect.
        final List<YMKPrimitiveData.EyebrowDataSet> colors = ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).getColors();

        // The effect data lookup yields pattern positions, and applyContourEffect then runs on the
        // main thread with the SKU, pattern and colors captured above; failures go to the shared
        // error consumer.
        addDisposable(
                PanelDataCenter.getEffectData(pattern, skuId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                patternPositions -> {
                                    applyContourEffect(colors, skuId, pattern, patternPositions);
                                },
                                ErrorHandler.ERROR_CONSUMER)
        );
    }

    /**
     * Returns two values: the position for the current sub-type, then the combined
     * contour-plus-highlight value. With getSubType returning CONTOUR, that is CONTOUR's value
     * followed by combine(CONTOUR, HIGHLIGHT). fetchSkuItems passes this list to
     * getPatternIdsForSku.
     */
    public final List<Integer> getPatternPositions()
    {
        int newPosition;
        if (getSubType() == ItemSubType.HIGHLIGHT) {
            newPosition = TemplateConsts.PatternPosition.HIGHLIGHT.getValue();
        }
        else {
            newPosition = TemplateConsts.PatternPosition.CONTOUR.getValue();
        }
        int oldPosition = TemplateConsts.PatternPosition.combine(TemplateConsts.PatternPosition.CONTOUR, TemplateConsts.PatternPosition.HIGHLIGHT);
        return Arrays.asList(newPosition, oldPosition);
    }

    /**
     * Creates fresh seek bar units over the fragment's view and, when an effect exists, restores
     * each bar from its layer's color entry at the layer position. Layers whose position fails
     * isIndexValid keep their bar untouched.
     */
    public final void initSeekBars(@Nullable final EffectData panelEffect)
    {
        (highlightSeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking)
            {
                Log.v("ContourEffectPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + isTracking);
                // Only user drags push intensity to the camera; the highlight bar sends its
                // progress as the first argument with -1 as the second.
                if (fromUser) {
                    CameraFaceContourPanel.applyHighlightIntensity(progress, -1, ContourEffectPanel.this.cameraCtrl);
                }
            }
        })
                .setLabel(R.string.beautifier_face_highlight);

        (contourSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking)
            {
                Log.v("ContourEffectPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + isTracking);
                if (fromUser) {
                    // Mirrors the highlight bar with the arguments swapped: -1 first, progress
                    // second.
                    CameraFaceContourPanel.applyHighlightIntensity(-1, progress, ContourEffectPanel.this.cameraCtrl);
                }
            }
        })
                .setLabel(R.string.beautifier_contour_face);

        if (panelEffect != null) {
            final EffectData.Part highlightLayer = panelEffect.getHighlight();
            final EffectData.Part contourLayer = panelEffect.getContour();

            if (highlightLayer != null && isIndexValid(highlightLayer)) {
                // The cast gives access to getValue, which becomes the progress; for a layer with
                // two colors at position 1, the second entry's value is used.
                int progress = ((YMKPrimitiveData.EyebrowDataSet) highlightLayer.getColors().get(highlightLayer.getColorIndex())).getValue();
                highlightSeekBar.setProgress(progress);
            } // if

            if (contourLayer != null && isIndexValid(contourLayer)) {
                int progress = ((YMKPrimitiveData.EyebrowDataSet) contourLayer.getColors().get(contourLayer.getColorIndex())).getValue();
                contourSeekBar.setProgress(progress);
            } // if
        } // if
    }

    /**
     * Chooses which palette row to mark from the current effect. It uses 0 when there is no effect
     * or neither layer exists, and the shared SKU's position when both layers use one SKU. A
     * single-color layer's SKU is used when that layer matches the sub-type; otherwise the result
     * is -1. For example, a one-color contour layer whose SKU is the second item selects position
     * 2.
     */
    public final void selectPaletteIndex(@NonNull final Iterable<SkuUnit.SkuItem> skuItems, @Nullable EffectData panelEffect)
    {
        if (panelEffect == null || (panelEffect.getHighlight() == null && panelEffect.getContour() == null)) {
            paletteAdapter.setSelectedPosition(0);
            return;
        }
        final EffectData.Part highlightLayer = panelEffect.getHighlight();
        final EffectData.Part contourLayer = panelEffect.getContour();
        if (highlightLayer != null && contourLayer != null &&
                highlightLayer.getPaletteGuid().equals(contourLayer.getPaletteGuid())) {
            // both layers come from the same palette
            paletteAdapter.setSelectedPosition(findPosition(skuItems, highlightLayer.getPaletteGuid()));
        } else if (highlightLayer != null &&
                highlightLayer.getColors().size() == 1 &&
                getSubType() == ItemSubType.HIGHLIGHT) {
            // only one highlight
            paletteAdapter.setSelectedPosition(findPosition(skuItems, highlightLayer.getPaletteGuid()));
        } else if (contourLayer != null &&
                contourLayer.getColors().size() == 1 &&
                getSubType() == ItemSubType.CONTOUR) {
            // only one contour
            paletteAdapter.setSelectedPosition(findPosition(skuItems, contourLayer.getPaletteGuid()));
        } else {
            // Reached when the layers use different SKUs, or a lone layer has several colors or
            // does not match the sub-type; -1 keeps onPalettesLoaded from restoring patterns.
            paletteAdapter.setSelectedPosition(-1);
        }
    }

    /**
     * Two colors mean a combined palette: entry 0 drives the highlight bar and entry 1 the contour
     * bar, and both bars are shown. Otherwise the bar of the current sub-type is set from the
     * color at its layer's position and the other bar is hidden; panelEffect and that layer must
     * then be non-null. An empty list leaves both bars unchanged.
     */
    public final void updateSeekBars(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colorInfo, EffectData panelEffect)
    {
        if (colorInfo.size() == 2) {
            highlightSeekBar.setProgress(colorInfo.get(0).getValue());
            contourSeekBar.setProgress(colorInfo.get(1).getValue());
            highlightSeekBar.setVisibility(View.VISIBLE);
            contourSeekBar.setVisibility(View.VISIBLE);
        } else if (getSubType() == ItemSubType.HIGHLIGHT && !CollectionUtils.isEmpty(colorInfo)) {
            final EffectData.Part layer = panelEffect.getHighlight();
            // The index is the layer's position rather than 0, so a one-color list needs the layer
            // at position 0 to stay in range.
            highlightSeekBar.setProgress(colorInfo.get(layer.getColorIndex()).getValue());
            highlightSeekBar.setVisibility(View.VISIBLE);
            contourSeekBar.setVisibility(View.GONE);
        } else if (getSubType() == ItemSubType.CONTOUR && !CollectionUtils.isEmpty(colorInfo)) {
            final EffectData.Part layer = panelEffect.getContour();
            contourSeekBar.setProgress(colorInfo.get(layer.getColorIndex()).getValue());
            highlightSeekBar.setVisibility(View.GONE);
            contourSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relies on panelView from onCreateView. Wires the palette, none and pattern click listeners,
     * attaches the adapters, then starts the background load whose result reaches
     * onPalettesLoaded.
     */
    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);

        paletteRecycler = (RecyclerView) panelView.findViewById(R.id.cameraContourPaletteRecyclerView);
        paletteAdapter = new ContourPaletteAdapter(getActivity());

        patternRecycler = (RecyclerView) panelView.findViewById(R.id.cameraContourPatternRecyclerView);
        patternAdapter = new ContourPatternAdapter(this, patternRecycler);

        paletteAdapter.setOnItemClickListener(ContourPaletteAdapter.ViewType.PALETTE.ordinal(), new BaseLiveAdapter.ItemClickListener()
        {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder)
            {
                // The clicked palette is selected first because scheduleApply, reached through
                // applyPatterns, reads the adapters' selections.
                paletteAdapter.setSelectedPosition(holder.getAdapterPosition());

                final SkuUnit.SkuItem skuItem = paletteAdapter.getSelectedItem().getSku();
                addDisposable(PanelDataCenter.getPatternIdsSingle(skuItem.getId(), null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (List<String> patternIds) -> applyPatterns(skuItem, patternIds),
                                (e) -> Log.e("ContourEffectPanel", "getPatternIdsSingle " + e)));

                return false;
            }

            private void applyPatterns(@NonNull final SkuUnit.SkuItem skuItem, @NonNull List<String> patternIds) throws Exception
            {
                ArrayList<SkuUnit.PatternSku> patternItems = new ArrayList<>();
                for (String id : patternIds) {
                    SkuUnit.PatternSku patternSku = new SkuUnit.PatternSku(skuItem, SkuManager.DEFAULT_SOURCE, id, getBeautyMode());
                    patternItems.add(patternSku);
                } // for
                patternAdapter.setPatterns(patternItems);
                patternAdapter.setSelectedPosition(0); // keep 0 default
                // Applies the first pattern of the newly chosen palette right away.
                scheduleApply();
            }
        });
        paletteAdapter.setOnItemClickListener(ContourPaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener(){
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder)
            {
                // The none row clears the pattern list and the stored effect for this mode, then
                // applies this mode's task through the effect manager.
                paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
                patternAdapter.replaceItems(Collections.emptyList());
                EffectManager.getInstance().clearEffect(getBeautyMode(), null);
                ApplyEffectCtrl.ApplyTask applyTask =
                        applyEffectCtrl.newRequest(getBeautyMode()).toTask();
                cameraCtrl
                        .getEffectManager()
                        .apply(applyTask);
                return false;
            }
        });
        patternAdapter.setOnItemClickListener(new BaseLiveAdapter.ItemClickListener(){
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder)
            {
                // A pattern click keeps the palette selection and reapplies with the new pattern.
                patternAdapter.setSelectedPosition(holder.getAdapterPosition());
                scheduleApply();
                return false;
            }
        });

        paletteRecycler.setAdapter(paletteAdapter);
        patternRecycler.setAdapter(patternAdapter);

        // The live service holder is closed in doFinally, so it is released when the load
        // completes, fails or is disposed.
        final CloseableHolder holder = getLiveService();
        // Because of defer, loadPatternIds runs only on subscription; its ids are expanded one by
        // one into SKU item lists by the mapper below.
        addDisposable(Flowable.defer(this::loadPatternIds)
                .flatMap(new ResponseMapper<List<String>, Publisher<List<SkuUnit.SkuItem>>>()
                {
                    @NonNull
                    public static List<SkuUnit.SkuItem> createSkuItems(@NonNull final String skuId, @Nullable final List<String> patternIds) throws Exception
                    {
                        List<SkuUnit.SkuItem> skuItems = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(patternIds)) {
                            for (String patternId : patternIds) {
                                skuItems.add(new SkuUnit.SkuItem(SkuUnit.PatternSku.EMPTY_PATTERN, SkuManager.DEFAULT_SOURCE, skuId, patternId));
                            }
                        }
                        return skuItems;
                    }

                    @NonNull
                    private RxResultType<List<SkuUnit.SkuItem>> fetchSkuItems(@NonNull final String skuId) throws Exception
                    {
                        return PanelDataCenter.getPatternIdsForSku(skuId, getPatternPositions())
                                .flatMap(itemMapper(skuId));
                    }

                    @NonNull
                    @Override
                    public Publisher<List<SkuUnit.SkuItem>> apply(@NonNull final List<String> skuIds)
                    {
                        return
                                Flowables.fromIterable(skuIds)
                                        .flatMap(itemMapper());
                    }

                    @NonNull
                    public ResponseMapper<List<String>, List<SkuUnit.SkuItem>> itemMapper(@NonNull final String skuId)
                    {
                        return patternIds -> createSkuItems(skuId, patternIds);
                    }

                    @NonNull
                    public ResponseMapper<String, RxResultType<List<SkuUnit.SkuItem>>> itemMapper()
                    {
                        return skuId -> fetchSkuItems(skuId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .toList()
                .doFinally(holder::close)
                .compose(DatabaseAccess.queryScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPalettesLoaded, ErrorHandler.ERROR_CONSUMER));
    }

    /**
     * True when the layer position indexes its color list; with two colors, positions 0 and 1 pass
     * and 2 or -1 fail.
     */
    public static boolean isIndexValid(EffectData.Part layer)
    {
        return layer.getColorIndex() >= 0 && layer.getColorIndex() < layer.getColors().size();
    }

    @Override
    public void onViewDestroyed() {}

    @Override
    public String getScreenName()
    {
        return null;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        // Inflated without attaching to the parent; the stored reference is what onActivityCreated
        // searches.
        panelView = layoutInflater.inflate(R.layout.panel_camera_livemakeup_contour, viewGroup, false);
        return panelView;
    }

    @NonNull
    public ItemSubType getSubType()
    {
        // Fixed to CONTOUR, which decides the single-layer branches in updateSeekBars,
        // selectPaletteIndex, getPatternPositions and buildPanelData.
        return ItemSubType.CONTOUR;
    }

    @NonNull
    @Override
    public BeautyMode getBeautyMode()
    {
        return BeautyMode.FACE_CONTOUR;
    }

    @Nullable
    @Override
    public View getLayoutContainer()
    {
        return null;
    }

    @Override
    public boolean isCloseable()
    {
        return true;
    }

    @Override
    public void onResume()
    {
        // Sends a page-view event for the face contour pattern feature on every resume.
        super.onResume();
        (new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceContourPattern)).send();
    }

    /**
     * Starts from the layers of the current FACE_CONTOUR effect and replaces only the ones the
     * colors target, so the other layer is kept. A two-color list becomes HIGHLIGHT_CONTOUR and
     * fills both layers from the same list; otherwise the sub-type picks one layer. An empty SKU
     * id removes the targeted layer instead of replacing it.
     */
    @NonNull
    public EffectData buildPanelData(
            @NonNull final String skuId,
            @NonNull final String patternId,
            @NonNull final List<YMKPrimitiveData.EyebrowDataSet> colorInfo)
    {
        EffectData panelEffect = (EffectData) EffectManager.getInstance().getEffect(BeautyMode.FACE_CONTOUR);
        EffectData.Part highlightLayer = (panelEffect == null) ? null : panelEffect.getHighlight();
        EffectData.Part contourLayer = (panelEffect == null) ? null : panelEffect.getContour();

        ItemSubType subType = colorInfo.size() == 2 ? ItemSubType.HIGHLIGHT_CONTOUR : getSubType();
        switch (subType) {
            case HIGHLIGHT:
                if (!TextUtils.isEmpty(skuId)) {
                    highlightLayer = new EffectData.Part(patternId, skuId, colorInfo, ItemSubType.HIGHLIGHT, 0, 0, true);
                } else {
                    highlightLayer = null;
                } // if
                break;
            case CONTOUR:
                if (!TextUtils.isEmpty(skuId)) {
                    contourLayer = new EffectData.Part(patternId, skuId, colorInfo, ItemSubType.CONTOUR, 0, 0, true);
                } else {
                    contourLayer = null;
                } // if
                break;
            case HIGHLIGHT_CONTOUR:
                if (!TextUtils.isEmpty(skuId)) {
                    highlightLayer = new EffectData.Part(patternId, skuId, colorInfo, ItemSubType.HIGHLIGHT, 0, 0, true);
                } else {
                    highlightLayer = null;
                } // if
                if (!TextUtils.isEmpty(skuId)) {
                    // The contour layer shares the two-color list but uses index 1 of it, matching
                    // updateSeekBars, which reads entry 1 for the contour bar.
                    contourLayer = new EffectData.Part(patternId, skuId, colorInfo, ItemSubType.CONTOUR, 1, 1, true);
                } else {
                    contourLayer = null;
                } // if
                break;
            default:
                break;
        } // switch

        EffectData.Builder builder = new EffectData.Builder();
        return builder
                .setHighlight(highlightLayer)
                .setContour(contourLayer)
                .setIntensity(panelEffect != null ? panelEffect.getIntensity() : 50)
                .build();
    }

    @Override
    public void onFling(@NonNull FlingGestureListener.Direction direction) {}
}
