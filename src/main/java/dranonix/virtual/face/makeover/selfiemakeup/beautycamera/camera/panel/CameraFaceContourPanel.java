/*
 * Runs the live-camera face contour panel. The user picks a highlight/contour palette and a
 * pattern, sets two intensities and edits colors with a color picker. On a worker thread, the
 * selections in the palette and pattern adapters are merged with the stored pattern colors into an
 * EffectData holding a highlight part and a contour part. That data is recorded through
 * PanelDataCenter and sent to the camera's ApplyEffectCtrl, and then the main thread updates the
 * seek bars, the palette selection and the picker colors. The FACE_CONTOUR effect held by the
 * EffectManager singleton is the shared state read and written throughout. contourEnabled gates
 * template results and the index range, and onActivityCreated must build the seek bars before the
 * picker binds them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditCenter;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.torletro.youcammakeup.kernelctrl.sku.SupportedMode;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.EffectData;
import com.pf.makeupcam.camera.EffectManager;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCamera;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CLFlurryAgentHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PostfixKey;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMK1To1TryoutEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPanel;

import store.PaletteStore;
import colorcache.ColorSelectionStore;

import app.core.CloseableHolder;
import app.core.UiStateUtils;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import utils.ActivityUtils;
import utils.CollectionUtils;
import utils.DimenUtils;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.EditingSessionAdapter;

import app.helpers.FeatureFlags;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.Observable;

import futures.AsyncCallback;
import futures.Futures2;
import futures.TaskFuture;

import schedulers.MainSchedulers;

import lang.ObjectUtils;
import appcontext.AppContextProvider;
import errors.ErrorHandler;
import errors.NoOpErrorHandler;
import threading.ThreadChecks;

import tracking.FeatureTryoutEvent;
import analytics.events.LiveCamFeatureRoomPageView;

public class CameraFaceContourPanel extends CameraPatternPalettePanel {

    /**
     * Set when a SKU is selected while contourEnabled is false. The next reapplyOnResume then
     * skips re-preparing the panel once and clears the flag.
     */
    public boolean pendingRefresh;

    /**
     * Created in initColorPicker. hideColorPicker, updateColorPickerColors and applySkuMetadata
     * dereference it, so they need onActivityCreated to have run.
     */
    public ColorPickerUnit colorPicker;

    /**
     * Both bars are created in initSeekBars and bound to the picker and skuHelper. Each bar pushes
     * only user-driven changes, so setProgress calls from applyBeautifierWithFlag never reapply
     * the effect.
     */
    public SeekBarUnit highlightSeekBar;
    public SeekBarUnit contourSeekBar;
    /**
     * Every palette, live-row or pattern click resets this to true, and applyTemplate sets it from
     * isLookContourEnabled. While it is false, getStartIndex and getEndIndex return -1 and
     * applyTemplate reports false.
     */
    public boolean contourEnabled = true;

    /**
     * Returned by getDefaultSkuPanelState. Both seek bars call its onIntensityAdjusted when a
     * touch ends, and its onTryout logs the contour pattern page view.
     */
    public SkuPanel.Listener skuPanelListener7 = new PatternTryoutAction();

    /**
     * Writes new intensities into the current FACE_CONTOUR effect and reapplies it. A negative
     * value leaves that part untouched, which lets each seek bar change only its own part. When
     * the part has no color index, highlight falls back to color 0, and contour falls back to
     * color 1, or 0 if it has a single color. For example, a two-color contour with index -1 and
     * contourIntensity 70 sets entry 1 to 70. The parts are changed in place and then wrapped in a
     * new EffectData.
     */
    @WorkerThread
    public static void applyFaceContourEffect(int highlightIntensity,
                                              int contourIntensity,
                                              final LiveCameraView cameraView,
                                              NetworkTaskManager.TaskGroup scheduler) {
        // Enforces the @WorkerThread contract; callers reach this through the apply controller's
        // scheduler.
        ThreadChecks.assertBackgroundThread();
        final EffectManager effectManager = EffectManager.getInstance();
        final BeautyMode beautyMode = BeautyMode.FACE_CONTOUR;
        // Null before any contour effect exists. Both parts then stay null and the rebuilt effect
        // carries no parts, with global intensity 50.
        final EffectData effectData = (EffectData) effectManager.getEffect(beautyMode);

        final EffectData.Part highlightPart = effectData == null ? null : effectData.getHighlight();
        final EffectData.Part contourPart = effectData == null ? null : effectData.getContour();

        if (null != highlightPart && highlightIntensity >= 0) {
            List<YMKPrimitiveData.EyebrowDataSet> data = highlightPart.getColors();
            final int index = highlightPart.getColorIndex() >= 0 ? highlightPart.getColorIndex() : 0;
            data.get(index).setIntensity(highlightIntensity);
            highlightPart.setColors(data);
        }
        if (null != contourPart && contourIntensity >= 0) {
            List<YMKPrimitiveData.EyebrowDataSet> data = contourPart.getColors();
            // Contour defaults to index 1 because combined looks build the contour part from the
            // second color list; a lone contour with one color uses 0.
            final int index = contourPart.getColorIndex() >= 0 ? contourPart.getColorIndex() : (data.size() == 1 ? 0 : 1);
            data.get(index).setIntensity(contourIntensity);
            contourPart.setColors(data);
        }

        final EffectData param = new EffectData.Builder()
            .setHighlight(highlightPart)
            .setContour(contourPart)
            .setIntensity(effectData != null ? effectData.getIntensity() : 50)
            .build();

        final ApplyEffectCtrl.ApplyRequest request = cameraView.getApplyEffectCtrl()
            .newRequest()
            .setBeautyMode(beautyMode)
            .setEffectColors(param);

        // The same EffectData is recorded through PanelDataCenter on the given scheduler and
        // applied to the preview; the future returned by apply is not kept.
        PanelDataCenter.applyEffect(beautyMode, param, scheduler);
        cameraView.getApplyEffectCtrl()
            .apply(request.build());
    }

    /**
     * Moves the work onto the apply controller's scheduler so the background assertion holds.
     * NoOpErrorHandler swallows failures, so a failed apply leaves the seek bar and the preview
     * out of step without notice.
     */
    public static void applyFaceContourEffectAsync(final int highlightIntensity,
                                                   final int contourIntensity,
                                                   final LiveCameraView cameraView,
                                                   final NetworkTaskManager.TaskGroup scheduler) {
        Completable.fromAction(() -> applyFaceContourEffect(highlightIntensity, contourIntensity, cameraView, scheduler))
            .subscribeOn(cameraView.getApplyEffectCtrl()
                .getScheduler())
            .subscribe(NoOpErrorHandler.get());
    }

    /**
     * Used by the highlight seek bar; the contour bar calls applyFaceContourEffect directly with
     * the panel's own scheduler.
     */
    public static void applyFaceContourIntensity(int highlightIntensity,
                                                 int contourIntensity,
                                                 LiveCameraView cameraView) {
        applyFaceContourEffectAsync(highlightIntensity, contourIntensity, cameraView, NetworkTaskManager.createTaskGroup());
    }

    /**
     * The consultation ContourConsultationPanel's seek bars: the same work as
     * applyFaceContourIntensity for the given camera controller (first slot highlight, second
     * contour, -1 leaves a part untouched).
     */
    public static void applyHighlightIntensity(int highlightIntensity,
                                               int contourIntensity,
                                               LiveCamera cameraCtrl) {
        applyFaceContourIntensity(highlightIntensity, contourIntensity, cameraCtrl);
    }

    /**
     * The consultation ContourPanel's seek bars: the same work as applyFaceContourIntensity for
     * the given camera.
     */
    public static void updateIntensity(int highlightIntensity,
                                       int contourIntensity,
                                       LiveCamera cameraView) {
        applyFaceContourIntensity(highlightIntensity, contourIntensity, cameraView);
    }

    /**
     * Returns the intensity of the selected color of the part, or 50 when there are no colors.
     */
    public static int resolveIntensity(final EffectData.Part part, List<YMKPrimitiveData.EyebrowDataSet> data, final int defaultIndex) {
        // 50 is also returned when the chosen index is past the end. For example, color index -1,
        // defaultIndex 1 and a single color give index 1, which is not less than size 1, so the
        // result is 50. part is read only when data is non-empty.
        int intensity = 50;
        if (!CollectionUtils.isEmpty(data)) {
            int index = part.getColorIndex() >= 0 ? part.getColorIndex() : defaultIndex;
            if (index < data.size()) {
                intensity = data.get(index).getIntensity();
            }
        }
        return intensity;
    }

    /**
     * Sets the seek bars to the intensities of the given highlight and contour parts.
     */
    public static void applyBeautifierWithFlag(EditingSessionAdapter<?, ?, ?> UI, SeekBarUnit highlightSeekBar, SeekBarUnit contourSeekBar,
                                               ItemSubType itemSubType, EffectData.Part highlightEffectData, EffectData.Part contourEffectData) {
        // Does nothing unless the adapter has a selection. Each branch also requires its part to
        // have a palette guid, so a missing part leaves its bar at the old value. In the combined
        // case the contour default index is 1, matching the part index buildFaceContourEffect
        // gives it; single-part cases default to 0.
        if (UI != null && UI.getSelectedPosition() > -1) {
            //Case: Face Highlight and Contour
            if (itemSubType == ItemSubType.HIGHLIGHT_CONTOUR && !isEmptyColorPair(highlightEffectData) && !isEmptyColorPair(contourEffectData)) {
                int indexHighlight = 0;
                int indexContour = 1;
                // get intensity of pattern and set progress to seekbar
                final int intensityOfPatternHighlight = resolveIntensity(highlightEffectData, highlightEffectData.getColors(), indexHighlight);
                highlightSeekBar.setProgress(intensityOfPatternHighlight);

                final int intensityOfPatternContour = resolveIntensity(contourEffectData, contourEffectData.getColors(), indexContour);
                contourSeekBar.setProgress(intensityOfPatternContour);

            }
            //case: Only Highlight
            else if (itemSubType == ItemSubType.HIGHLIGHT && !isEmptyColorPair(highlightEffectData)) {
                int indexHighlightOnly = 0;
                final int intensityOfPatternHighlight = resolveIntensity(highlightEffectData, highlightEffectData.getColors(), indexHighlightOnly);
                highlightSeekBar.setProgress(intensityOfPatternHighlight);
            }
            //case: Only Contour
            else if (itemSubType == ItemSubType.CONTOUR && !isEmptyColorPair(contourEffectData)) {
                int indexContourOnly = 0;
                final int intensityOfPatternContour = resolveIntensity(contourEffectData, contourEffectData.getColors(), indexContourOnly);
                contourSeekBar.setProgress(intensityOfPatternContour);
            }
        }
    }

    /**
     * The consultation panels' seek bar sync: sets the bars to the intensities of the given
     * highlight and contour parts, as applyBeautifierWithFlag does for this panel.
     */
    public static void applySeekBarValues(ColorItemAdapter<?, ?, ?> adapter, SeekBarUnit highlightSeekBar, SeekBarUnit contourSeekBar,
                                          ItemSubType itemSubType, EffectData.Part highlightEffectData, EffectData.Part contourEffectData) {
        applyBeautifierWithFlag(adapter, highlightSeekBar, contourSeekBar, itemSubType, highlightEffectData, contourEffectData);
    }

    /**
     * Build a apply parameter (marry color and pattern data set)
     *
     * @param item the SKU item to be applied
     * @param colorGuid the color guid to be applied
     * @param patternGuid the pattern guid to be applied
     * @param colors the color data set to be applied
     * @param colorIndex current selected sub palette color index
     * @param itemSubType item sub type
     * @return an effect data instance
     */
    public static EffectData buildFaceContourEffect(SkuUnit item, String colorGuid, String patternGuid,
                                                    List<List<YMKPrimitiveData.EyebrowDataSet>> colors, List<Integer> colorIndex,
                                                    ItemSubType itemSubType) {
        // Starts from the current effect's parts, so a part this sub type does not cover is kept.
        // For example, a HIGHLIGHT build keeps the existing contour part. An empty colorGuid
        // clears the parts this sub type covers instead of building them.
        final EffectData effectData = (EffectData) EffectManager.getInstance()
            .getEffect(BeautyMode.FACE_CONTOUR);
        EffectData.Part highlight = effectData == null ? null : effectData.getHighlight();
        EffectData.Part contour = effectData == null ? null : effectData.getContour();

        // A pattern of both parts (HIGHLIGHT_CONTOUR) is a collage; the flag is copied into every new part.
        boolean isCollageMode = itemSubType == ItemSubType.HIGHLIGHT_CONTOUR;

        // There is no default branch, so any other sub type returns the current parts unchanged,
        // wrapped with the current intensity or 50.
        switch (itemSubType) {
            case HIGHLIGHT:
                if (!TextUtils.isEmpty(colorGuid)) {
                    int index = 0;
                    highlight = new EffectData.Part(
                        patternGuid,
                        colorGuid,
                        colors.get(index),
                        itemSubType,
                        index,
                        CollectionUtils.isEmpty(colorIndex) ? 0 : colorIndex.get(index),
                        isCollageMode);
                } else {
                    highlight = null;
                }

                break;
            case CONTOUR:
                if (!TextUtils.isEmpty(colorGuid)) {
                    int index = 0;
                    contour = new EffectData.Part(
                        patternGuid,
                        colorGuid,
                        colors.get(index),
                        itemSubType,
                        index,
                        CollectionUtils.isEmpty(colorIndex) ? 0 : colorIndex.get(index),
                        isCollageMode);
                } else {
                    contour = null;
                }
                break;
            // The combined case reads colors.get(0) and colors.get(1). It therefore needs two
            // color lists, and also two color indexes whenever colorIndex is non-empty.
            case HIGHLIGHT_CONTOUR:
                if (!TextUtils.isEmpty(colorGuid)) {
                    int index = 0;
                    highlight = new EffectData.Part(
                        patternGuid,
                        colorGuid,
                        colors.get(index),
                        itemSubType,
                        index,
                        CollectionUtils.isEmpty(colorIndex) ? 0 : colorIndex.get(index),
                        isCollageMode);
                } else {
                    highlight = null;
                }
                if (!TextUtils.isEmpty(colorGuid)) {
                    // The contour part takes part index 1. Its color index falls back to 1, not 0,
                    // when no SKU color indexes exist.
                    int index = 1;
                    contour = new EffectData.Part(
                        patternGuid,
                        colorGuid,
                        colors.get(index),
                        itemSubType,
                        index,
                        CollectionUtils.isEmpty(colorIndex) ? index : colorIndex.get(index),
                        isCollageMode);
                } else {
                    contour = null;
                }
                break;
        }

        return new EffectData.Builder()
            .setHighlight(highlight)
            .setContour(contour)
            .setIntensity(effectData != null ? effectData.getIntensity() : 50)
            .build();
    }

    public boolean supportsColorPicker() {
        return true;
    }

    /**
     * Only the PERFECT mode gets the Perfect adapter. refreshPaletteSelection adjusts
     * multi-position selection only for the SKU variant.
     */
    @Override
    public CameraPaletteAdapter createPaletteAdapter(boolean isAME) {
        if (skuUnit.isGenericSku()) {
            return new CameraPaletteAdapter.FaceContourPerfectPaletteAdapter(getActivity(), isAME, taskInfo);
        } else {
            return new CameraPaletteAdapter.FaceContourSkuPaletteAdapter(getActivity(), isAME, taskInfo);
        }
    }

    public void loadColorPickerSkus() {
        // Reads the current selection on the database scheduler and opens the editor on the main
        // thread. The subscription is tracked with addDisposable, and errors are only logged.
        addDisposable(Single.fromCallable(this::getCurrentSku)
            .subscribeOn(DatabaseAccess.SCHEDULER)
            .observeOn(MainSchedulers.mainThread())
            .subscribe(this::openColorPickerEditor, ErrorHandler.DEFAULT));
    }

    /**
     * Does nothing once the activity is gone. The extras carry the SKU guid and type, palette and
     * pattern ids, and the sub-palette index from skuHelper under fixed string keys.
     */
    private void openColorPickerEditor(DataEditCenter.PatternPaletteSelection q_) throws Exception {
        FragmentActivity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            final Intent intent = new Intent(activity, EditViewActivity.class)
                .putExtra("COLOR_PICKER_SKU_ID", q_.getSku().getGuid())
                .putExtra("COLOR_PICKER_SKU_TYPE", q_.getSku().getSkuType())
                .putExtra("COLOR_PICKER_PALETTE_ID", q_.getPaletteId())
                .putExtra("COLOR_PICKER_PATTERN_ID", q_.getPatternId())
                .putExtra("COLOR_PICKER_SUB_PALETTE_INDEX", skuUnit.getCurrentPalette().getColorIndex());
            startActivity(intent);
        }
    }

    @Override
    public void disableColorPicker() {
        super.disableColorPicker();
        colorPicker.setVisible(false);
    }

    @Override
    public Single<Boolean> applyTemplate(final TemplateSession q) {
        // Recomputes contourEnabled before loading and passes the inverse as the template's third
        // flag. The map reads the field when loading finishes, so a click in between, which sets
        // it back to true, changes the result.
        final boolean enabled = contourEnabled = isLookContourEnabled();
        return Single.wrap(skuUnit.applyTemplate(q, false, !enabled)
            .map(ok -> contourEnabled && ok));
    }

    /**
     * Reflects the last effect stored in EffectManager, not the adapters' pending selection. After
     * onPanelHidden clears the effect, this returns an empty list.
     */
    public final List<YMKPrimitiveData.EyebrowDataSet> getCurrentMakeupColors() {
        final EffectData effectData = (EffectData) EffectManager.getInstance()
            .getEffect(getBeautyMode());

        return getMakeupColorsFor(effectData);
    }

    /**
     * we must support position to get highlight or contour to apply color to panel.
     */
    public final List<YMKPrimitiveData.EyebrowDataSet> getMakeupColorsFor(final EffectData effectData) {
        // Returns at most two colors when a palette past position 0 and a pattern are selected.
        // Each part contributes its selected color only if both its palette and pattern guids
        // equal the selected items' guids; for example, two matching parts give [highlight color,
        // contour color]. Otherwise it returns the whole color list of one part. Because
        // getItemSubType returns CONTOUR, that part is the contour.
        List<YMKPrimitiveData.EyebrowDataSet> makeupColors = new ArrayList<>();
        if (effectData == null) return Collections.emptyList();
        if (paletteAdapter.getSelectedPosition() > 0 && patternAdapter.getSelectedPosition() >= 0) {
            final SkuUnit.PaletteItem paletteItem = paletteAdapter.getSelectedItem()
                .getSkuItem();
            final SkuUnit.PatternSku patternItem = patternAdapter.getSelectedItem()
                .getPatternSku();

            final EffectData.Part highlightPart = effectData.getHighlight();
            final EffectData.Part contourPart = effectData.getContour();

            if (null != highlightPart &&
                !TextUtils.isEmpty(highlightPart.getPaletteGuid()) &&
                !TextUtils.isEmpty(highlightPart.getPatternGuid()) &&
                highlightPart.getPaletteGuid()
                    .equals(paletteItem.getGuid()) &&
                highlightPart.getPatternGuid()
                    .equals(patternItem.getGuid())) {
                // Relies on the part's color index being a valid position in its color list.
                makeupColors.add(highlightPart.getColors()
                    .get(highlightPart.getColorIndex()));
            }
            if (null != contourPart &&
                !TextUtils.isEmpty(contourPart.getPaletteGuid()) &&
                !TextUtils.isEmpty(contourPart.getPatternGuid()) &&
                contourPart.getPaletteGuid()
                    .equals(paletteItem.getGuid()) &&
                contourPart.getPatternGuid()
                    .equals(patternItem.getGuid())) {
                makeupColors.add(contourPart.getColors()
                    .get(contourPart.getColorIndex()));
            }
        } else {
            EffectData.Part part;
            if (getItemSubType() == ItemSubType.HIGHLIGHT) {
                part = effectData.getHighlight();
            } else {
                part = effectData.getContour();
            }
            makeupColors = part != null ? part.getColors() : Collections.<YMKPrimitiveData.EyebrowDataSet>emptyList();
        }

        return makeupColors;
    }

    /**
     * Whether the part is missing or has no palette guid.
     */
    public static boolean isEmptyColorPair(EffectData.Part part) {
        return part == null || TextUtils.isEmpty(part.getPaletteGuid());
    }

    public static boolean isSameColorPair(EffectData.Part part1, EffectData.Part part2) {
        return ! isEmptyColorPair(part2) && ! isEmptyColorPair(part1) &&
               part2.getPaletteGuid().equals(part1.getPaletteGuid()) &&
               part2.getPatternGuid().equals(part1.getPatternGuid());
    }


    public final void hideSeekBars() {
        highlightSeekBar.setVisibility(View.GONE);
        contourSeekBar.setVisibility(View.GONE);
    }

    @WorkerThread
    @Override
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyMakeupEffectAsync() {
        // Cancels only when neither adapter has a selection. If just one is selected, the guids
        // stay empty and the current sub type's parts are cleared.
        ThreadChecks.assertBackgroundThread();

        if (!(patternAdapter.getSelectedPosition() != -1 || paletteAdapter.getSelectedPosition() != -1)) {
            return Futures.immediateCancelledFuture();
        }

        List<Integer> colorIndex = Collections.emptyList();
        String colorGuid;
        String patternGuid;
        List<List<YMKPrimitiveData.EyebrowDataSet>> makeupColors;

        // When both are selected, the SKU's predefined colors are merged with pattern colors.
        // Without SKU color indexes it uses the loaded pattern colors; with them it uses the entry
        // colors for the palette index. Blocking is acceptable because this runs on a worker
        // thread.
        if (paletteAdapter.getSelectedPosition() != -1 && patternAdapter.getSelectedPosition() != -1) {
            colorGuid = paletteAdapter.getSelectedItem().getGuid();
            patternGuid = patternAdapter.getSelectedItem().getGuid();
            final List<YMKPrimitiveData.EyebrowDataSet> predefinedColors =
                paletteAdapter.getSelectedItem().getColors();
            colorIndex = paletteAdapter.getSelectedItem()
                .getSkuItem()
                .getColorIndexes();
            makeupColors = CollectionUtils.isEmpty(colorIndex)
                ? FaceContourPanel.mergeColors(predefinedColors,
                    (List) PanelDataCenter.loadPatternColors(patternGuid, colorGuid, taskInfo).blockingGet())
                : FaceContourPanel.mergeColorsWithSkus(predefinedColors,
                    PanelDataCenter.loadEntryColors(patternGuid, colorGuid, paletteAdapter.getSelectedItem()
                        .getSkuItem()
                        .getSubPaletteGuid(), taskInfo), colorIndex);
        } else {
            makeupColors = new ArrayList<>();
            colorGuid = "";
            patternGuid = "";
        }

        // The sub type comes from skuHelper through FaceContourPanel, not from getItemSubType, so
        // combined SKUs build both parts.
        final ItemSubType itemSubType = FaceContourPanel.getItemSubType(skuUnit);

        final EffectData effectData = buildFaceContourEffect(skuUnit, colorGuid, patternGuid, makeupColors, colorIndex, itemSubType);

        // Seek bar and palette updates touch views, so they are posted to the main thread. The
        // post happens before the empty check and runs even when the effect ends up empty.
        AppContextProvider.post(new Runnable() {
            @Override
            public void run() {
                applyPanelEffect(itemSubType, effectData);
            }
        });

        // With no parts left, the empty effect is applied and nothing is recorded in
        // PanelDataCenter.
        if (effectData.getHighlight() == null && effectData.getContour() == null) {
            return clearEffect();
        }

        ApplyEffectCtrl.ApplyRequest request = cameraCtrl.getApplyEffectCtrl()
            .newRequest()
            .setBeautyMode(getBeautyMode())
            .setEffectColors(effectData);
        PanelDataCenter.applyEffect(getBeautyMode(), effectData, taskInfo);

        final ListenableFuture<ApplyEffectCtrl.ApplyTask> applyFuture = cameraCtrl.getApplyEffectCtrl()
            .apply(request.build());
        // After a successful apply, the main thread reloads the picker colors through
        // getCurrentMakeupColors, which reads the EffectManager effect, and refreshes the panel.
        Futures2.addCallbackOn(applyFuture, new AsyncCallback<ApplyEffectCtrl.ApplyTask>() {
            @Override
            public void onSuccess() {
                updateColorPicker(getCurrentMakeupColors());
                refreshPanel();
            }
        }, CallingThread.MAIN);

        return applyFuture;
    }


    /**
     * Runs on the main thread via the post in applyMakeupEffectAsync: it syncs the seek bars to
     * the new parts, then redraws the palette selection.
     */
    private void applyPanelEffect(ItemSubType itemSubType, EffectData effectData) {
        applyBeautifierWithFlag(paletteAdapter, highlightSeekBar, contourSeekBar, itemSubType, effectData.getHighlight(), effectData.getContour());

        refreshPaletteSelection();
    }

    /**
     * After a contour apply: the choice stays the panel's; the product shown and the consultation
     * buttons follow it (refreshPaletteState), and the palette shows its highlight and contour rows.
     */
    private void refreshPanel() {
        refreshPaletteState();
        refreshPaletteSelection();
    }

    /**
     * Marks the first pattern as selected, so items must be non-empty and a palette must be
     * selected. loadPatternItems schedules this on the main thread.
     */
    private void applyPaletteSelection(List<SkuUnit.PatternSku> items) {
        skuUnit.setSelectedPalette(paletteAdapter.getSelectedItem()
            .getSkuItem());
        skuUnit.setSelectedPattern(items.get(0));
    }

    /**
     * Runs after the preload and post-load steps. With no palette selected, skuHelper's selection
     * is reset before the stored effect is pushed to the seek bars.
     */
    private void refreshAfterSelection() throws Exception {
        refreshPaletteSelection();

        if (!paletteAdapter.hasSelection()) {
            skuUnit.resetSelection();
        }
        showFaceContourPanel();
    }

    /**
     * getItemSubType always returns CONTOUR here, so the feature is always FaceContourPattern. A
     * live demo sends a tryout event with the current SKU and postfix keys. Otherwise an apply
     * event listing both the highlight and contour selections is tracked.
     */
    private void trackTryoutEvent(YMK1To1TryoutEvent.Operation operation) {

        final ItemSubType itemSubType = getItemSubType();
        YMKFeatures.EventFeature eventFeature;
        if (itemSubType == ItemSubType.CONTOUR) {
            eventFeature = YMKFeatures.EventFeature.FaceContourPattern;
        } else {
            eventFeature = YMKFeatures.EventFeature.FaceHighlight;
        }

        if (isLiveDemo) {
            sendEvent(FeatureTryoutEvent.create(eventFeature,
                Collections.singletonList(getCurrentSku()),
                ImmutableList.of(PostfixKey.SKU_GUID, PostfixKey.ITEM_GUID, PostfixKey.PATTERN_GUID, PostfixKey.COLOR_CODE, PostfixKey.TEXTURE)));
        } else {
            final YMKApplyBaseEvent event = EventHelper.createTryoutEvent(eventFeature, getEventSource(), buttonHelper, operation);

            YMKApplyBaseEvent.applyFeatures(eventFeature, Arrays.asList(BeautyModeSkuManager.getSelection(ItemSubType.HIGHLIGHT), BeautyModeSkuManager.getSelection(ItemSubType.CONTOUR)), event);

            event.prepare()
                .send();
        }
    }

    /**
     * Always returns true to consume the click. Clicking the already selected position, or
     * clicking while liveState is busy, changes nothing. A real selection re-enables contour
     * before handing the position to onColorItemSelected.
     */
    private boolean onPaletteItemClicked(BaseLiveAdapter.ItemViewHolder holder) {
        if (holder.getAdapterPosition() == paletteAdapter.getSelectedPosition()) {
            return true;
        }
        if (buttonHelper.isBlocked()) {
            return true;
        }
        contourEnabled = true;
        LiveBaseFragment.logTryoutEventFalse();
        onColorItemSelected(holder.getAdapterPosition());
        return true;
    }

    /**
     * Has the same guards as a palette click. After selecting the row, it clears the stored
     * FACE_CONTOUR effect, applies the empty effect and tracks a tryout with empty guids.
     */
    private boolean onLiveItemClicked(BaseLiveAdapter.ItemViewHolder holder) {
        if (holder.getAdapterPosition() == paletteAdapter.getSelectedPosition()) {
            return true;
        }
        if (buttonHelper.isBlocked()) {
            return true;
        }
        contourEnabled = true;
        LiveBaseFragment.logTryoutEventFalse();
        onPaletteItemSelected(holder.getAdapterPosition());
        EffectManager.getInstance()
            .setEffect(BeautyMode.FACE_CONTOUR, null);
        clearEffect();
        logSelectionEvent("", "", "");
        return true;
    }

    /**
     * A null or empty list hides the picker. Otherwise a selected index past the new list's end
     * resets to 0; for example, index 1 with one color becomes 0.
     */
    @Override
    public void updateColorPicker(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        if (!CollectionUtils.isEmpty(colors)) {
            colorPicker.setColors(colors);
            if (colorPicker.getSelectedIndex() >= colors.size()) {
                colorPicker.setSelectedIndex(0);
            }
            colorPicker.setVisible(true);
        } else {
            colorPicker.setVisible(false);
        }
    }

    /**
     * metadata must be non-null; the picker is bound to its SKU guid.
     */
    @Override
    public void applySkuMetadata(SkuMetadata metadata) {
        colorPicker.setSkuGuid(metadata.getGuid());
    }

    /**
     * Same work as applyPanelEffect with the arguments swapped. showFaceContourPanel calls it for
     * each sub type its observable emits.
     */
    private void applyPanelEffectFromTemplate(EffectData effectData, ItemSubType itemSubType) {
        applyBeautifierWithFlag(paletteAdapter, highlightSeekBar, contourSeekBar, itemSubType, effectData.getHighlight(), effectData.getContour());

        refreshPaletteSelection();
    }

    /**
     * Needs getView() to be non-null. The highlight bar goes through applyFaceContourIntensity
     * with the default network scheduler, while the contour bar applies directly with
     * taskInfo. Both are disabled afterwards when the feature flag says so.
     */
    public final void initSeekBars() {
        highlightSeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
                Log.debug("CameraFaceContourPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser
                    + " isTracking:" + isTracking);

                if (fromUser) {
                    // Passing -1 for contour means only the highlight intensity changes.
                    CameraFaceContourPanel.applyFaceContourIntensity(progress, -1, cameraCtrl);
                }
            }

            @Override
            public void onProgressEnd(int value, boolean fromUser, boolean fromJump) {
                getDefaultSkuPanelState().onIntensityAdjusted();
            }
        };
        highlightSeekBar.setLabel(R.string.beautifier_face_highlight);

        contourSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()) {
            @Override
            public void onProgressChanged(final int progress, boolean fromUser, boolean isTracking) {
                Log.debug("CameraFaceContourPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser
                    + " isTracking:" + isTracking);

                if (fromUser) {
                    // Passing -1 for highlight means only the contour intensity changes. The work
                    // runs on the apply controller's scheduler to satisfy the worker-thread
                    // assertion.
                    Completable.fromAction(() -> CameraFaceContourPanel.applyFaceContourEffect(-1, progress, cameraCtrl, taskInfo))
                        .subscribeOn(cameraCtrl.getApplyEffectCtrl()
                            .getScheduler())
                        .subscribe(NoOpErrorHandler.get());
                }
            }

            @Override
            public void onProgressEnd(int value, boolean fromUser, boolean fromJump) {
                getDefaultSkuPanelState().onIntensityAdjusted();
            }
        };
        contourSeekBar.setLabel(R.string.beautifier_contour_face);

        if (FeatureFlags.Options.shouldDisableSeekBars()) {
            highlightSeekBar.setEnabled(false);
            contourSeekBar.setEnabled(false);
        }
    }

    /**
     * Returns true when no effect exists. Otherwise it is true if both parts share palette and
     * pattern guids, or if a part's sub type equals this panel's sub type. Since getItemSubType
     * returns CONTOUR, the highlight clause never holds here. For example, a lone HIGHLIGHT part
     * with no contour gives false.
     */
    public final boolean isLookContourEnabled() {
        final EffectData effectData = (EffectData) EffectManager.getInstance()
            .getEffect(BeautyMode.FACE_CONTOUR);
        if (effectData == null) {
            return true;
        }

        final EffectData.Part highlightPart = effectData.getHighlight();
        final EffectData.Part contourPart = effectData.getContour();

        return  isSameColorPair(highlightPart, contourPart) ||
                (highlightPart != null && highlightPart.getSubType() == ItemSubType.HIGHLIGHT && getItemSubType() == ItemSubType.HIGHLIGHT) ||
                (contourPart != null && contourPart.getSubType() == ItemSubType.CONTOUR && getItemSubType() == ItemSubType.CONTOUR);
    }

    @Override
    public float getPanelHeight() {
        return util.DimenUtils.sumDimensions(R.dimen.t32dp, R.dimen.t77dp, R.dimen.t70dp) + 1.0F;
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        // The layout is picked from the controller's video mode at the time it is requested.
        return cameraCtrl.isVideoMode() ?
            R.layout.panel_unit_live_2gridview_video_contour :
            R.layout.panel_unit_live_2gridview_camera_contour;
    }

    @Override
    public void updateExclusiveActionButton(boolean isViewMode) {
        super.updateExclusiveActionButton(isViewMode);
    }

    /**
     * Clearing the stored effect means later reads through getCurrentMakeupColors,
     * isLookContourEnabled or showFaceContourPanel see no contour effect.
     */
    @Override
    public void onPanelHidden() {
        super.onPanelHidden();
        EffectManager.getInstance()
            .setEffect(getBeautyMode(), null);
        hideSeekBars();
    }


    /**
     * Palette and sub-palette rows share one listener. The NONE row, keyed by LivePaletteAdapter's
     * view-type ordinal, goes to onLiveItemClicked, which also clears the effect.
     */
    @Override
    public void setupPaletteClickHandlers() {
        final BaseLiveAdapter.ItemClickListener onClick = new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                return onPaletteItemClicked(holder);
            }
        };
        paletteAdapter.setClickListener(CameraPaletteAdapter.FaceContourSkuPaletteAdapter.ViewType.PALETTE.ordinal(), onClick);
        paletteAdapter.setClickListener(CameraPaletteAdapter.FaceContourSkuPaletteAdapter.ViewType.SUB_PALETTE.ordinal(), onClick);

        paletteAdapter.setClickListener(CameraPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                return onLiveItemClicked(holder);
            }
        });
    }

    @Override
    public void setupPatternClickHandler() {
        patternAdapter.setClickListener(CameraPatternAdapter.LivePatternAdapter.ViewType.PATTERN.ordinal(),
            new BaseLiveAdapter.ItemClickListener() {
                @Override
                public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                    // Same guards as a palette click: a re-click or a busy live state is swallowed
                    // without effect.
                    if (holder.getAdapterPosition() == patternAdapter.getSelectedPosition()) {
                        return true;
                    }
                    if (buttonHelper.isBlocked()) {
                        return true;
                    }
                    contourEnabled = true;
                    LiveBaseFragment.logTryoutEventFalse();
                    onPatternItemSelected(holder.getAdapterPosition());
                    return true;
                }
            });
    }

    /**
     * Applies only to the SKU adapter with a position past 0. It selects the clicked position plus
     * the position found for the clicked item's guid; if that lookup returns the clicked position
     * itself, the next one is used. For example, clicked 3 with lookup 3 gives {3,4}, and lookup 7
     * gives {3,7}. The list then scrolls to the larger of the two.
     */
    public final void refreshPaletteSelection() {
        if (paletteAdapter == null) return;

        int panelPosition = paletteAdapter.getSelectedPosition();

        if (panelPosition > 0 && paletteAdapter instanceof CameraPaletteAdapter.FaceContourSkuPaletteAdapter) {
            List<Integer> selectedPositions = new ArrayList<>();
            selectedPositions.add(panelPosition);

            ColorItemAdapter.ColorItem visibleItem = paletteAdapter.getItem(panelPosition);
            int visibleColor = ((CameraPaletteAdapter.FaceContourSkuPaletteAdapter) paletteAdapter).indexOfPaletteId(visibleItem.getGuid());
            selectedPositions.add(visibleColor == panelPosition ? panelPosition + 1 : visibleColor);

            paletteAdapter.setSelectedPositions(selectedPositions);
            final int maxPosition = Math.max(selectedPositions.get(0), selectedPositions.get(1));
            UiStateUtils.scrollTo(getPaletteRecyclerView(), maxPosition);
        }
    }

    @Override
    public boolean areItemsReady() {
        return true;
    }

    @Override
    public List<SkuUnit.PatternSku> loadPatternItems() {
        // Called off the main thread. Without a palette selection it simply returns the adapter's
        // SKU items.
        ThreadChecks.assertBackgroundThread();
        if (paletteAdapter.hasSelection()) {
            // Reuse the cached SKUs while the selected palette item and palette index are unchanged.
            if ((paletteAdapter.getSelectedItem() != null) &&
                (ObjectUtils.equal(skuUnit.getCurrentPalette().getGuid(), paletteAdapter.getSelectedItem().getSkuItem().getGuid())) &&
                (ObjectUtils.equal(skuUnit.getCurrentPalette().getSubPaletteGuid(), paletteAdapter.getSelectedItem().getSkuItem().getSubPaletteGuid()))) {
                // The selected item's guid and palette index both match skuHelper's current
                // selection, so the cached SKUs already hold its patterns.
                return skuUnit.getPatterns();
            } else {
                final List<SkuUnit.PatternSku> skus = paletteAdapter.loadTextures(skuUnit);
                // skuHelper selection changes are posted to the main thread. The method then
                // returns the result of a new getSkuItems call.
                Completable.fromAction(() -> applyPaletteSelection(skus))
                    .subscribeOn(MainSchedulers.mainThread())
                    .subscribe();
            }
        }
        return paletteAdapter.loadTextures(skuUnit);
    }

    /**
     * Does nothing without a stored effect. The captured effect is applied for every sub type the
     * observable emits, and the subscription is tracked with addDisposable.
     */
    public final void showFaceContourPanel() {
        final EffectData effectData = (EffectData) EffectManager.getInstance()
            .getEffect(getBeautyMode());

        if (effectData != null) {
            addDisposable(FaceContourPanel.getPanelObservable(skuUnit)
                .subscribe(type -> applyPanelEffectFromTemplate(effectData, type), ErrorHandler.DEFAULT));
        }
    }

    @Override
    public xt.a_2 initObservables() {
        // Views are set up first. Preload runs before post-load, and refreshAfterSelection runs on
        // the main thread only after both complete.
        initViews();
        return super.initObservables()
            .J(MainSchedulers.mainThread())
            .s(() -> refreshAfterSelection());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Seek bars must exist before the picker, because initColorPicker binds both of them.
        initSeekBars();
        initColorPicker();
    }

    @Override
    public void onSkuPanelReady() {
        super.onSkuPanelReady();
        // After the base handling, skuHelper is bound to both seek bars so their progress follows
        // the applied SKU.
        skuUnit.bindSeekBars(highlightSeekBar, contourSeekBar);
    }

    public Completable reapplyOnResume(boolean isVideo) {
        // The panel is re-prepared only when a SKU is selected and no refresh is pending.
        // Otherwise one resume is skipped and the pending flag is consumed.
        if (skuUnit.getCurrentPalette() != SkuUnit.SkuItem.NONE && !pendingRefresh) {
            skuUnit.clearPending();
            return Completable.wrap(updateMenu(isVideo));
        }
        pendingRefresh = false;
        return Completable.complete();
    }

    @Override
    public SkuUnit.Builder buildSkuLoadCallback(TemplateSession q) {
        // Restricts loading to CONTOUR and HIGHLIGHT_CONTOUR SKUs in every supported mode. The
        // listener below runs each time a SKU is picked.
        return super.buildSkuLoadCallback(q)
            .setOnSkuSelected(
                new SkuUnit.OnSkuSelectedListener() {
                    @Override
                    public void onSkuSelected(SkuUnit helper,
                                              SkuMetadata metadata,
                                              boolean isAME, SkuUnit.SkuMetadataCallback callback) {
                        // Marks the next resume to be skipped when contour was disabled at
                        // selection time.
                        if (!contourEnabled) pendingRefresh = true;

                        applySkuMetadata(metadata);
                        showProductInfo(helper);

                        final CloseableHolder holder = getLiveService();
                        // onSkuApplied runs only after preparation completes. The holder is closed
                        // in doFinally on success or error, and errors are swallowed.
                        Completable.wrap(updateMenu(!cameraCtrl.isVideoMode()))
                            .doOnComplete(() -> finishSelection())
                            .doFinally(holder::close)
                            .subscribe(NoOpErrorHandler.get());
                    }

                    private void finishSelection() throws Exception {
                        onSkuPanelReady();
                    }
                })
            .setSupportedMode(SupportedMode.ALL)
            .setItemSubTypes(ItemSubType.CONTOUR, ItemSubType.HIGHLIGHT_CONTOUR);
    }

    @Override
    public SkuPanel.Listener getDefaultSkuPanelState() {
        return skuPanelListener7;
    }

    @Override
    public CameraPatternAdapter createPatternAdapter(RecyclerView recyclerView,
                                                     boolean isAME) {
        return new CameraPatternAdapter.LiveContourPatternAdapter(this, recyclerView, isAME);
    }

    /**
     * Both ends of the range become -1 while contour is disabled.
     */
    @Override
    public int getStartIndex() {
        return contourEnabled ? super.getStartIndex() : -1;
    }

    @Override
    public int getEndIndex() {
        return contourEnabled ? super.getEndIndex() : -1;
    }

    public DataEditCenter.PatternPaletteSelection getCurrentSku() {
         // Reads the shared BeautyModeSkuManager selection for CONTOUR, so it follows the other
         // contour panels' selection too.
         return BeautyModeSkuManager.getSelection(getItemSubType());
    }

    public ItemSubType getItemSubType() {
        return ItemSubType.CONTOUR;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.FACE_CONTOUR;
    }

    public class PatternTryoutAction extends dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraBasePanel.SkuPanelListener {

        @Override
        public void onFeatureRoomViewed() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceContourPattern).log();
        }
    }

    @Override
    public void logTryoutOperation(final YMK1To1TryoutEvent.Operation operation) {
        // For an active panel, a TRYOUT is dropped when exactly one of tryout-started and
        // tryout-ended holds. All other calls are tracked on the analytics scheduler with errors
        // swallowed.
        if (hasMeetingInfo && YMK1To1TryoutEvent.Operation.TRYOUT == operation && ((buttonHelper.isHost() && !buttonHelper.isGuest()) || (!buttonHelper.isHost() && buttonHelper.isGuest()))) return;
        Completable.fromAction(() -> trackTryoutEvent(operation))
            .subscribeOn(CLFlurryAgentHelper.SCHEDULER)
            .subscribe(NoOpErrorHandler.get());
    }

    /**
     * Builds the picker with a callback that keeps a snapshot of the effect. Opening previews the
     * cache-merged effect, and restoring reapplies the snapshot. Applying stores colors per SKU
     * color index, rebuilds and saves the pair, reapplies every cached pair for the SKU, and then
     * drops those entries. The picker is bound to both seek bars before init.
     */
    public final void initColorPicker() {
        (colorPicker = ColorPickerUnit.create(this, new ColorPickerListener.Callback() {
            // The EffectManager effect captured when the picker opens with a current effect;
            // onRestore reapplies it and does nothing while it is null.
            public EffectData lastEffect;

            @Override
            public void onOpen() {
                // currentEffectData reads skuHelper's color and pattern selections, so both must
                // exist when the picker opens.
                EffectData effectData = currentEffectData();
                if (effectData != null) {
                    lastEffect = (EffectData) EffectManager.getInstance()
                        .getEffect(getBeautyMode());
                    trackApplyFuture(applyColorsFuture(effectData));
                }
            }

            @Override
            public void onApply() {
                final SkuUnit.SkuItem skuItem = getPaletteAdapter().getSelectedItem()
                    .getSkuItem();
                final SkuUnit.PatternSku patternItem = getPatternAdapter().getSelectedItem()
                    .getPatternSku();

                final List<YMKPrimitiveData.EyebrowDataSet> colors = getMakeupColorsFor(currentEffectData());

                final CloseableHolder holder = getLiveService();

                // Colors are paired by position with the SKU's color indexes, so colors[i] is
                // stored under colorIndexes[i]. For example, indexes [2,5] store the first color
                // at 2 and the second at 5; the index list must be at least as long as colors.
                for (int i = 0; i < colors.size(); i++) {
                    final int ColorIndex = skuItem.getColorIndexes().get(i);

                    ColorSelectionStore.getInstance().putColor(skuItem.getProductId(), skuItem.getGuid(), ColorIndex, colors.get(i));
                }

                // In order: build and save the effect, reapply every cached pair for this SKU and
                // palette index, then remove those entries on the main thread. The holder is
                // closed whether or not this succeeds.
                addDisposable(Completable.defer(() -> prepareColorSave(colors, skuItem, patternItem))
                    .andThen(Completable.defer(() -> loadSavedColorPair(skuItem)))
                    .observeOn(MainSchedulers.mainThread())
                    .doFinally(holder::close)
                    .subscribe(() -> removeColorPair(skuItem), ErrorHandler.DEFAULT));
            }

            @Override
            public void onColorsApplied(List<YMKPrimitiveData.EyebrowDataSet> colors) {
                refreshColorState();
                // Pushes the selected SKU's color set colors back into the SKU adapter so the
                // palette swatches show the edited colors.
                if (paletteAdapter.hasSelection()) {
                    ((CameraPaletteAdapter.FaceContourSkuPaletteAdapter) paletteAdapter).updateSubPalette(
                        getPaletteAdapter().getSelectedItem().getPaletteColors(), getPaletteAdapter().getSelectedItem().getGuid());
                }
            }

            // Updates the picker and palette first, then records the pair in PaletteStore under
            // SKU guid, pattern guid and sub-palette.
            private void saveColorPair(List<YMKPrimitiveData.EyebrowDataSet> colors,
                                       SkuUnit.SkuItem skuItem, SkuUnit.PatternSku patternItem) {
                onColorsApplied(colors);
                PaletteStore.getInstance()
                    .clearEntry(skuItem.getGuid(),
                        patternItem.getGuid(),
                        skuItem.getSubPaletteGuid());
            }

            @Override
            public xt.a_2 onColorPicked() {
                final SkuUnit.SkuItem skuItem = getPaletteAdapter().getSelectedItem()
                    .getSkuItem();
                // The picker position is mapped to a SKU color index. For example, position 1 with
                // indexes [0,3] gives 3, which is the store key; the picker position itself is the
                // lookup position into the current makeup colors.
                final int colorIndex = skuItem.getColorIndexes().get(colorPicker.getSelectedIndex());
                ColorSelectionStore.getInstance().putOriginalColor(skuItem.getProductId(), skuItem.getGuid(), colorIndex,
                    getCurrentMakeupColors().get(colorPicker.getSelectedIndex()));
                return xt.a_2.n(() -> buildColorsEffect());
            }

            @Override
            public xt.a_2 persistAsync() {
                return xt.a_2.D(this::persistSelection);
            }

            // Does nothing without a selection or when an entry already exists for palette,
            // pattern and palette index. Otherwise it looks for an entry matching only palette and
            // index. If that entry has as many colors as the current effect, its colors are copied
            // with the current intensities; for example, cached [A,B] with current intensities 30
            // and 60 give [A@30, B@60]. Otherwise the current colors are used as they are.
            public void persistSelection() {
                final DataEditCenter.PatternPaletteSelection selection = BeautyModeSkuManager.getSelection(getItemSubType());

                if (selection == null) return;

                if (!PaletteStore.getInstance()
                    .contains(selection.getPaletteId(), selection.getPatternId(), skuUnit.getCurrentPalette().getSubPaletteGuid())) {

                    final PaletteStore.Entry cachedEntry = PaletteStore.getInstance()
                        .getEntry(selection.getPaletteId(), skuUnit.getCurrentPalette().getSubPaletteGuid());

                    final ImmutableList.Builder<YMKPrimitiveData.EyebrowDataSet> builder = ImmutableList.builder();

                    if (cachedEntry != null && cachedEntry.getColors()
                        .size() == getCurrentMakeupColors()
                        .size()) {
                        for (int i = 0; i < cachedEntry.getColors()
                            .size(); ++i) {
                            YMKPrimitiveData.EyebrowDataSet color = new YMKPrimitiveData.EyebrowDataSet(
                                (YMKPrimitiveData.EyebrowDataSet) cachedEntry.getColors().get(i));
                            color.setIntensity(getCurrentMakeupColors().get(i)
                                .getIntensity());
                            builder.add(color);
                        }
                    } else {
                        builder.addAll(getCurrentMakeupColors());
                    }

                    final PaletteStore.Entry entry = new PaletteStore.Entry.Builder()
                        .setBeautyMode(getBeautyMode())
                        .setPaletteGuid(selection.getPaletteId())
                        .setPatternGuid(selection.getPatternId())
                        .setColors(builder.build())
                        .setSubGuid(skuUnit.getCurrentPalette().getSubPaletteGuid())
                        .build();

                    PaletteStore.getInstance()
                        .put(entry);
                }
            }

            @Override
            public void onRestore() {
                // The field is read into a local so the check and the use see the same reference.
                EffectData effect = lastEffect;
                if (effect != null) {
                    trackApplyFuture(applyColorsFuture(effect));
                }
            }

            // The picker's commit kept its colours in the palette (onColorPicked): they are applied.
            @Override
            public void onRefresh() {
                onColorsApplied(colorPicker.getColors());
                onDataChanged();
            }

            @Override
            public void onDataChanged() {
                paletteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEditColors() {
                // Reopens the full color editor activity from the current selection.
                loadColorPickerSkus();
            }

            // Turns every cached entry for this SKU guid and palette index into a custom-color
            // apply through PanelDataCenter.
            public CompletableSource loadSavedColorPair(SkuUnit.SkuItem skuItem) throws Exception {
                return Observable.fromIterable(PaletteStore.getInstance()
                        .getEntries(skuItem.getGuid(), skuItem.getSubPaletteGuid()))
                    .flatMapCompletable(entry -> applySavedColorPair(entry));
            }

            public CompletableSource applySavedColorPair(PaletteStore.Entry entry) throws Exception {
                return PanelDataCenter.applyCustomColors(entry.getPaletteGuid(), entry.getPatternGuid(),
                    PanelDataCenter.toColorList(entry.getColors()));
            }

            // Runs after the cached pairs were reapplied, so the entries for this SKU and palette
            // index are not reapplied again.
            public void removeColorPair(SkuUnit.SkuItem skuItem) throws Exception {
                PaletteStore.getInstance()
                    .removeEntries(skuItem.getGuid(),
                        skuItem.getSubPaletteGuid());
            }

            public Completable buildColorsEffect() {
                // The selected palette item is reset and redrawn before the picker colors are
                // written into the color set.
                if (paletteAdapter.hasSelection()) {
                    paletteAdapter.resetItemCache(paletteAdapter.getSelectedPosition());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }

                final List<YMKPrimitiveData.EyebrowDataSet> currentColors = colorPicker.getColors();
                final List<Integer> colorIndexes = skuUnit.getCurrentPalette()
                    .getColorIndexes();

                final YMKPrimitiveData.ColorPalette colorSet = getPaletteAdapter().getSelectedItem()
                    .getSkuItem()
                    .getPalette();

                final YMKPrimitiveData.Pattern patternSet = getPatternAdapter().getSelectedItem()
                    .getPatternSku()
                    .getPattern();

                // Without SKU color indexes, the whole picker list replaces the set's colors. With
                // indexes, only the picked entry changes: picker position 1 with indexes [0,3]
                // replaces palette color 3 with picker color 1. The intensity list is then rebuilt
                // from every picker color's intensity.
                final boolean isEmptyColor = CollectionUtils.isEmpty(colorIndexes);

                if (isEmptyColor) {
                    colorSet.setColors(currentColors);
                } else {
                    final List<YMKPrimitiveData.EyebrowDataSet> paletteColors = new ArrayList<>(
                        PanelDataCenter.getPaletteColors(colorSet));

                    final int currentIndex = colorPicker.getSelectedIndex();
                    final int colorIndex = colorIndexes.get(currentIndex);
                    paletteColors.set(colorIndex, currentColors.get(currentIndex));
                    colorSet.setColors(paletteColors);
                    colorSet.setColorIndexes(colorIndexes);
                    final List<Integer> currentColorIndexes = new ArrayList<>();
                    for (YMKPrimitiveData.EyebrowDataSet color : currentColors) {
                        currentColorIndexes.add(color.getIntensity());
                    }
                    colorSet.setIntensities(currentColorIndexes);
                }

                // The returned task makes the edited color set the palette's own colors, with the
                // selected pattern and EffectManager's current settings.
                return Completable.wrap(PanelDataCenter.applyPalette(colorSet, patternSet, EffectManager.getInstance()
                    .getCurrentSettings(), getBeautyMode()));
            }

            // Copies both parts into new Part objects, so later replaceColor and setColors calls
            // change the copies and not the parts stored in EffectManager. Cached colors are then
            // laid over them. A single saved color goes to the contour part, since getItemSubType
            // is CONTOUR, and two go to highlight and contour. The target part must exist whenever
            // saved colors are present.
            public EffectData currentEffectData() {
                final YMKPrimitiveData.ColorPalette colorSet = skuUnit.getCurrentPalette()
                    .getPalette();
                final YMKPrimitiveData.Pattern patternSet = skuUnit.getCurrentPattern()
                    .getPattern();
                final EffectData effectData = (EffectData) EffectManager.getInstance()
                    .getEffect(getBeautyMode());

                final List<YMKPrimitiveData.EyebrowDataSet> savedColors = PaletteStore.getInstance()
                    .getColors(colorSet.getGuid(), patternSet.getGuid(), skuUnit.getCurrentPalette().getSubPaletteGuid());

                EffectData oldEffectData;
                if (effectData != null) {
                    final EffectData.Part highlight = effectData.getHighlight();
                    final EffectData.Part highlightPart = highlight == null ? null : new EffectData.Part(
                        highlight.getPatternGuid(),
                        highlight.getPaletteGuid(),
                        highlight.getColors(),
                        highlight.getSubType(),
                        highlight.getPartIndex(),
                        highlight.getColorIndex(),
                        highlight.isCollageMode()
                    );

                    final EffectData.Part contour = effectData.getContour();
                    final EffectData.Part contourPart = contour != null ? new EffectData.Part(contour.getPatternGuid(), contour.getPaletteGuid(), contour.getColors(), contour.getSubType(), contour.getPartIndex(), contour.getColorIndex(), contour.isCollageMode()) : null;

                    oldEffectData = new EffectData.Builder()
                        .setHighlight(highlightPart)
                        .setContour(contourPart)
                        .setIntensity(effectData.getIntensity())
                        .build();
                } else {
                    // With no stored effect, an empty effect is returned and cached colors are
                    // still laid over its parts.
                    oldEffectData = new EffectData.Builder().build();
                }

                if (!CollectionUtils.isEmpty(savedColors)) {
                    if (savedColors.size() < 2) {
                        EffectData.Part originalPart = null;
                        if (getItemSubType() == ItemSubType.HIGHLIGHT) {
                            originalPart = oldEffectData.getHighlight();
                        } else {
                            originalPart = oldEffectData.getContour();
                        }
                        replaceColor(originalPart, savedColors.get(0));
                    } else {
                        EffectData.Part highLight = oldEffectData.getHighlight();
                        EffectData.Part contour = oldEffectData.getContour();
                        replaceColor(highLight, savedColors.get(0));
                        replaceColor(contour, savedColors.get(1));
                    }
                }

                return oldEffectData;
            }

            public final void replaceColor(EffectData.Part originalPart, YMKPrimitiveData.EyebrowDataSet newColor) {
                if (originalPart == null) {
                    return;
                }
                // Works on a copy of the part's color list and sets the copy back, so the original
                // list object is left unchanged.
                final List<YMKPrimitiveData.EyebrowDataSet> originalColors = new ArrayList<>(originalPart.getColors());
                for (int i = 0; i < originalColors.size(); ++i) {
                    originalColors.set(originalPart.getColorIndex(), newColor);
                }
                originalPart.setColors(originalColors);
            }

            // Unlike the static applies, this request also carries the live video mode.
            private ApplyEffectCtrl.ApplyRequest buildRequest(EffectData effectData) throws Exception {
                final ApplyEffectCtrl.ApplyRequest request = cameraCtrl.getApplyEffectCtrl()
                    .newRequest()
                    .setBeautyMode(getBeautyMode())
                    .setOptions(applyOptions.current())
                    .setEffectColors(effectData);
                return request;
            }

            // The effect data is saved through PanelDataCenter before the apply task is built and
            // sent.
            private ListenableFuture applyAndRefresh(EffectData effectData, ApplyEffectCtrl.ApplyRequest request) throws Exception {
                Objects.requireNonNull(request);
                PanelDataCenter.applyEffect(getBeautyMode(), effectData, taskInfo);
                final ApplyEffectCtrl.ApplyTask task = request.build();
                return cameraCtrl.getApplyEffectCtrl()
                    .apply(task);
            }

            private CompletableSource prepareColorSave(final List<YMKPrimitiveData.EyebrowDataSet> colors, final SkuUnit.SkuItem skuItem,
                                                          final SkuUnit.PatternSku patternItem) throws Exception {
                // An empty color list completes without saving anything, so onApply moves straight
                // on to reapplying cached pairs.
                if (CollectionUtils.isEmpty(colors)) {
                    return Completable.complete();
                }

                updateColorPicker(colors);

                // The pair is saved on the main thread only after the effect settings have been
                // built.
                return buildColorsEffect().observeOn(MainSchedulers.mainThread())
                    .andThen(Completable.fromAction(() -> saveColorPair(colors, skuItem, patternItem)));
            }

            public final ListenableFuture<ApplyEffectCtrl.ApplyTask> applyColorsFuture(@NonNull EffectData effectData) {
                final List<YMKPrimitiveData.EyebrowDataSet> colors = getMakeupColorsFor(effectData);

                // On null colors the preview is cleared and a failed future is returned instead of
                // applying.
                if (colors == null) {
                    clearEffect();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }

                updateColorPicker(colors);

                // The request is built through submitEffectTask and then applied with the same
                // effect data that was saved.
                return TaskFuture.submit(submitEffectTask(() -> buildRequest(effectData)))
                    .then(request -> applyAndRefresh(effectData, request));
            }
        })).bindSeekBars(highlightSeekBar, contourSeekBar);

        // Runs after the callback and seek bars are attached to the new picker.
        colorPicker.init();
    }
}
