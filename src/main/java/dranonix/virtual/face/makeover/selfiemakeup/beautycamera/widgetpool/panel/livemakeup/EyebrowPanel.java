/*
 * Drives the live eyebrow panel by turning the selected color and pattern, two sliders, and stored
 * shape values into an eyebrow effect request for the camera's apply controller. eyebrowParams
 * starts from ORIGINAL eyebrow mode defaults and is overwritten by the first mask of a newly
 * selected pattern. patternMap keeps the color and shape slider values for THREE_D mode. Picking a
 * pattern resets the sliders to defaults, loads the pattern's masks on the main thread and then
 * shows the sliders; a restore keeps the stored slider values and skips mask loading. The sliders
 * are created in onActivityCreated, and onPanelShow and applyPattern dereference them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import analytics.events.LiveCamFeatureRoomPageView;
import app.live.BeautyModeSkuManager;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.common.concurrent.CallingThread;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.EffectController;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.EyebrowMakeupPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows.EyebrowsPanel;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import eyebrow.EyebrowParams;
import futures.Futures2;
import resource.ResourceReleaser;
import reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import utils.CollectionUtils;

public final class EyebrowPanel extends BaseEffectPanel {

    /**
     * Holds color and shape slider values per pattern mode; this class reads and writes only the
     * THREE_D entry.
     */
    public final Map<EyebrowsPanel.PatternMode, EyebrowsPanel.PatternSize> patternMap = new EnumMap<>(EyebrowsPanel.PatternMode.class);
    /**
     * Shape values used by onPanelShow, except definition, which the shape slider supplies
     * instead.
     */
    public final EyebrowMakeupPanel.EyebrowParams eyebrowParams;
    public SeekBarUnit colorSeekBar;
    public SeekBarUnit shapeSeekBar;
    public SkuPanel.SkuListener skuListener;

    public EyebrowPanel() {
        eyebrowParams = new EyebrowMakeupPanel.EyebrowParams(YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getCurvature(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getPositionX(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getPositionY(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getHeadLocation(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getTailLocation());

        skuListener = new EyebrowEventListener();
    }


    @Override
    @WorkerThread
    public void onPanelShow() {
        ResourceReleaser.release();
        final int brushIndex = colorAdapter.getSelectedPosition();
        YMKPrimitiveData.Color brush = colorAdapter.getItem(brushIndex);
        final YMKPrimitiveData.Color currentBrush = EffectController.getInstance().getCurrentColor(BeautyMode.EYE_BROW);
        // When the applied color equals the selected one, the applied instance is reused, so the
        // intensity set below goes onto that object.
        if (currentBrush != null && currentBrush.equals(brush)) {
            brush = currentBrush;
        }

        // No selected color means the effect is cleared and no request is built.
        if (brush == null) {
            clearEffect();
            return;
        }
        // The color slider's progress becomes the color intensity.
        brush.setIntensity(colorSeekBar.getProgress());
        final int patternIndex = patternAdapter.getSelectedPosition();
        PatternView.PatternInfo pattern = patternAdapter.getItem(patternIndex);

        String sku = this.colorAdapter.getSku(brushIndex);
        // The shape slider replaces the stored definition value.
        final EyebrowParams eyebrowParams = new EyebrowParams.EyebrowParamsBuilder()
                .setCurvature(this.eyebrowParams.curvature)
                .setThickness(this.eyebrowParams.thickness)
                .setPositionX(this.eyebrowParams.positionX)
                .setPositionY(this.eyebrowParams.positionY)
                .setDefinition(shapeSeekBar.getProgress())
                .setHeadLocation(this.eyebrowParams.headLocation)
                .setTailLocation(this.eyebrowParams.tailLocation)
                .build();
        ApplyEffectCtrl.ApplyRequest applyRequest = applyEffectCtrl.newRequest(BeautyMode.EYE_BROW)
                .setPattern(pattern != null ? pattern.patternId : null)
                .setSku(sku)
                .setColors(Collections.singletonList(brush)).setEyebrowParams(eyebrowParams);
        // The setting is stored in PanelDataCenter before the task is built and applied.
        PanelDataCenter.updateSetting(BeautyMode.EYE_BROW, applyRequest.getSetting(0));
        ApplyEffectCtrl.ApplyTask applyTask = applyRequest.build();
        // applyCallback may run on whichever thread completes the apply (CallingThread.ANY).
        Futures2.addCallbackOn(cameraCtrl.getApplyEffectCtrl().apply(applyTask), applyCallback, CallingThread.ANY);
    }

    @Override
    public void onColorSelected(final int position) {
        super.onColorSelected(position);
        // Position 0 hides both sliders but keeps their layout space; any other position shows
        // them.
        setSeekBarsState(position > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    // -1 and -1000 mark values the mask does not set.
    public final void setEyebrowParams(int definition, int curvate, int thickness, int positionX, int positionY, int headLocation, int tailLocation) {
        eyebrowParams.definition = definition == -1 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition() : definition;
        // Example: curvate -1000 falls back to the ORIGINAL curvature, while 12 is stored as 12.
        eyebrowParams.curvature = curvate == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getCurvature() : curvate;
        eyebrowParams.thickness = thickness == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness() : thickness;
        eyebrowParams.positionX = positionX == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getPositionX() : positionX;
        eyebrowParams.positionY = positionY == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getPositionY() : positionY;
        eyebrowParams.headLocation = headLocation == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getHeadLocation() : headLocation;
        eyebrowParams.tailLocation = tailLocation == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getTailLocation() : tailLocation;
    }

    public final void setSeekBarsState(final int visibility) {
        colorSeekBar.setVisibility(visibility);
        shapeSeekBar.setVisibility(visibility);
    }

    @Override
    public Completable onPatternSelected(int position, BaseEffectPanel cameraPatternPalettePanel) {
        // Order matters: base handling runs first, then sliders reset to defaults and masks load,
        // and only then are the sliders shown.
        return super.onPatternSelected(position, cameraPatternPalettePanel)
                .andThen(createPatternTask(true))
                .andThen(Completable.fromAction(this::resetSeekBars));
    }

    @Override
    public Completable createRestoreTask() {
        // Passing false keeps the stored THREE_D slider values and completes without loading
        // masks.
        return createPatternTask(false);
    }

    public final Completable createPatternTask(final boolean applyAll) {
        // defer postpones building the mask task, so the pattern selection is read only after
        // applyPattern has run.
        return Completable.fromAction(() ->
                applyPattern(applyAll)

        ).andThen(Completable.defer(() -> createApplyTask(applyAll)));
    }

    private void applyPattern(final boolean applyAll) throws Exception {
        Pair<Integer, Integer> patternSetting = EyebrowMakeupPanel.getPatternSetting(patternMap, EyebrowsPanel.PatternMode.THREE_D);
        // A new pattern or a missing entry gives the ORIGINAL intensity and definition; otherwise
        // the stored pair is used, first as color and second as shape.
        SkuUnit.FoundationIntensity threeDPattern = new SkuUnit.FoundationIntensity.SkuSelectionBuilder()
                .setColorIntensity(applyAll || patternSetting == null ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getIntensity() : patternSetting.first)
                .setShapeIntensity(applyAll || patternSetting == null ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition() : patternSetting.second)
                .build();
        // Writes the chosen pair back, so the THREE_D entry always exists afterwards.
        EyebrowMakeupPanel.putPatternSetting(patternMap, EyebrowsPanel.PatternMode.THREE_D, threeDPattern.getColorIntensity(), threeDPattern.getShapeIntensity());
        // The slider listeners below act only when changedByUser is true.
        colorSeekBar.setProgress(threeDPattern.getColorIntensity());
        shapeSeekBar.setProgress(threeDPattern.getShapeIntensity());
    }

    private CompletableSource createApplyTask(final boolean applyAll) throws Exception {
        if (!applyAll) {
            // Restores skip mask loading entirely.
            return Completable.complete();
        }
        final int patternIndex = patternAdapter.getSelectedPosition();
        PatternView.PatternInfo pattern = patternAdapter.getItem(patternIndex);
        final String patternName = pattern != null ? pattern.patternId : null;

        // Masks are delivered on the main thread before eyebrowParams is updated; ignoreElement
        // drops the list and keeps only completion or error.
        return PanelDataCenter.loadMasks(patternName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(this::applyMask)
                    .ignoreElement();
    }

    private void applyMask(final List<YMKPrimitiveData.Mask> list) throws Exception {
        // A null or empty list leaves the current shape values unchanged.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Only the first mask is used; any others are ignored.
        final YMKPrimitiveData.Mask mask = list.get(0);
        setEyebrowParams(mask.getDefinition(), mask.getCurvature(), mask.getThickness(), mask.getPositionX(), mask.getPositionY(), mask.getHeadLocation(), mask.getTailLocation());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sliders need the panel's view, so they are built here and not in the constructor.
        initSeekBars();

        EyebrowMakeupPanel.initPatternSettings(patternMap, eyebrowParams);
    }

    public final void initSeekBars() {
        (colorSeekBar = new SeekBarUnit.SeekBarListener(getView()){
            @Override
            public void onProgressChanged(int progress, boolean changedByUser, boolean fromRestore) {
                if (changedByUser) {
                    // Stores the new color value with the current shape value, then reapplies the
                    // effect.
                    EyebrowMakeupPanel.putPatternSetting(patternMap, EyebrowsPanel.PatternMode.THREE_D, progress, shapeSeekBar.getProgress());
                    EyebrowPanel.this.applyEffect();
                }
            }
        }).setTitle(R.string.beautifier_color);
        (shapeSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()){
            @Override
            public void onProgressChanged(int progress, boolean changedByUser, boolean fromRestore) {
                if (changedByUser) {
                    // Stores the new shape value with the current color value, then reapplies the
                    // effect.
                    EyebrowMakeupPanel.putPatternSetting(patternMap, EyebrowsPanel.PatternMode.THREE_D, colorSeekBar.getProgress(), progress);
                    EyebrowPanel.this.applyEffect();
                }
            }
        }).setTitle(R.string.beautifier_shape);
    }

    private void resetSeekBars() throws Exception {
        setSeekBarsState(View.VISIBLE);
    }

    @Override
    public LivePropertyAdapter createPatternAdapter() {
        return new LiveEyebrowPatternAdapter(getActivity());
    }

    @Override
    public SkuPanel.SkuListener getDefaultSkuPanelState() {
        return skuListener;
    }

    @Override
    public void onItemClicked(int position) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.panel_camera_livemakeup_eye_brow;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_BROW;
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getEyebrowSettings();
    }

    /**
     * Sends the Eyebrows page-view event for this panel.
     */
    private class EyebrowEventListener extends BaseEventListener {

        @Override
        public void logPageView() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyebrows).send();
        }
    }
}
