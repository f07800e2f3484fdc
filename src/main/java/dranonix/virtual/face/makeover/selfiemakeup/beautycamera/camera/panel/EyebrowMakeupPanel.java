/*
 * Runs the live-camera eyebrow panel: pattern and palette selection, a color-intensity seek bar, a
 * shape-definition seek bar, and a color picker whose edits are kept as sessions per palette and
 * pattern. Selections go through createApplyTask, which loads the pattern's masks. During custom
 * editing it applies the first mask directly; otherwise it merges stored eyebrow data over the
 * mask, updating eyebrowParams and the seek bars. Seek-bar drags store values in patternSettings
 * under THREE_D and run applyCurrentMakeup on the apply executor. initSeekBars must run before
 * initColorPicker, because the picker attaches both seek bars.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.sku.SupportedMode;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.concurrent.CallingThread;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateSession;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows.EyebrowsPanel;

import session.ColorPickerTracker;
import session.ColorSessionStore;

import app.core.CloseableHolder;
import app.core.UiStateUtils;

import app.ui.DatabaseAccess;



import futures.AsyncCallback;
import futures.FutureCallbacks;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import logging.LogUtils;

import color.ColorDataSource;

import params.ParamMap;

import rxutil.RxActions;
import rxutil.RxConsumers;
import rxutil.RxObservers;

import threads.Threads;

import util.CollectionUtils;

import app.editing.ColorItemAdapter;
import app.editing.BaseLiveAdapter;

import app.helpers.FeatureFlags;
import app.helpers.ProgressConverter;

import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * Sends all rendering through the camera controller's apply-effect controller, with EYE_BROW as
 * the beauty mode of every task built here.
 */
public class EyebrowMakeupPanel extends CameraPatternPalettePanel {

    /**
     * Mutable holder of the seven shape values read when apply tasks and picker state are built.
     * applySession, onEyebrowValuesChanged and applyEyebrowParams replace the whole instance,
     * while initPatternSettings overwrites its fields in place.
     */
    public static class EyebrowParams {
        public int definition, curvature, thickness, positionX, positionY, headLocation, tailLocation;
        public EyebrowParams(int definition, int curvature, int thickness, int positionX, int positionY, int headLocation, int tailLocation) {
            this.definition = definition; this.curvature = curvature; this.thickness = thickness; this.positionX = positionX;
            this.positionY = positionY; this.headLocation = headLocation; this.tailLocation = tailLocation;
        }
    }

    /**
     * Current eyebrow shape; starts at the ORIGINAL mode values.
     */
    public EyebrowParams eyebrowParams;
    public ColorPickerUnit colorPicker;
    public SeekBarUnit colorSeekBar;
    public SeekBarUnit shapeSeekBar;
    /**
     * Returned by getDefaultSkuPanelState; seek-bar touch notifications from both bars go to it.
     */
    public SkuPanel.Listener skuPanelListener4;

    /**
     * Per-mode (intensity, definition) pairs. Within this class only THREE_D is written.
     * putPatternSetting only overwrites keys that already exist, so the map stays empty until
     * initPatternSettings seeds it.
     */
    public final Map<EyebrowsPanel.PatternMode, EyebrowsPanel.PatternSize> patternSettings;

    /**
     * Starts from the ORIGINAL shape values and an empty enum map; the feature handler is created
     * with this panel as its enclosing instance.
     */
    public EyebrowMakeupPanel() {
        eyebrowParams = new EyebrowParams(
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getCurvature(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getPositionX(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getPositionY(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getHeadLocation(),
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getTailLocation());
        skuPanelListener4 = new EyebrowsFeatureHandler(this);
        patternSettings = new EnumMap<>(EyebrowsPanel.PatternMode.class);
    }

    /**
     * A missing mode falls back to the THREE_D entry. If THREE_D is missing too the result is
     * null, and createApplyTask treats null as a reason to use ORIGINAL values.
     */
    public static EyebrowsPanel.PatternSize getPatternSetting(
            @NonNull Map<EyebrowsPanel.PatternMode, EyebrowsPanel.PatternSize> patternSettings,
            @NonNull EyebrowsPanel.PatternMode patternMode) {
        if (patternSettings.containsKey(patternMode)) {
            return patternSettings.get(patternMode);
        } else {
            return patternSettings.get(EyebrowsPanel.PatternMode.THREE_D);
        }
    }

    /**
     * Seeds the THREE_D entry from the current eyebrow settings. With an active effect and a
     * palette, customized settings supply their own intensity and definition and also overwrite
     * every eyebrowParams field. Non-customized settings store the ORIGINAL intensity and
     * definition and leave eyebrowParams untouched. Without an effect or a palette, the ORIGINAL
     * pair is stored.
     */
    public static void initPatternSettings(
            @NonNull Map<EyebrowsPanel.PatternMode, EyebrowsPanel.PatternSize> patternSettings,
            @NonNull EyebrowParams eyebrowParams) {
        MakeupState.MakeupSettings makeupSettings = BeautyModeSkuManager.getCurrentSettings();
        if (makeupSettings.hasEffect() && makeupSettings.getPalette() != null) {
            boolean isLast = makeupSettings.isCustomized();
            int intensity = (int) makeupSettings.getIntensity();
            int patternSize = isLast ? makeupSettings.getDefinition() : makeupSettings.getBaseDefinition();
            EyebrowsPanel.PatternSize pattern = new EyebrowsPanel.PatternSize(
                    (!isLast ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getIntensity() : intensity),
                    (!isLast ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition() : patternSize));
            patternSettings.put(EyebrowsPanel.PatternMode.THREE_D, pattern);
            if (isLast) {
                eyebrowParams.definition = makeupSettings.getDefinition();
                eyebrowParams.curvature = makeupSettings.getCurvature();
                eyebrowParams.thickness = makeupSettings.getThickness();
                eyebrowParams.positionX = makeupSettings.getPositionX();
                eyebrowParams.positionY = makeupSettings.getPositionY();
                eyebrowParams.headLocation = makeupSettings.getHeadLocation();
                eyebrowParams.tailLocation = makeupSettings.getTailLocation();
            }
        } else {
            EyebrowsPanel.PatternSize pattern = new EyebrowsPanel.PatternSize(
                    YMKPrimitiveData.EyebrowMode.ORIGINAL.getIntensity(),
                    YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition());
            patternSettings.put(EyebrowsPanel.PatternMode.THREE_D, pattern);
        }
    }

    /**
     * Replaces the pair only for a mode that is already present; an absent mode is ignored, so
     * calls made before initPatternSettings have no effect. foundation becomes the pair's first
     * value (intensity) and highlight its second (definition), which is the order createApplyTask
     * reads them in.
     */
    public static void putPatternSetting(
            @NonNull Map<EyebrowsPanel.PatternMode, EyebrowsPanel.PatternSize> patternSettings,
            @NonNull EyebrowsPanel.PatternMode patternMode,
            int foundation, int highlight) {
        if (patternSettings.containsKey(patternMode)) {
            EyebrowsPanel.PatternSize patternSizeNew =
                    new EyebrowsPanel.PatternSize(foundation, highlight);
            patternSettings.put(patternMode, patternSizeNew);
        }
    }

    /**
     * True while the SKU helper reports custom editing; applyMaskOrFallback uses it to choose the
     * direct mask path over the stored-data path.
     */
    public final boolean isEditingActive() {
        return skuUnit.getCurrentPalette().isCustom();
    }

    /**
     * Runs the base hiding behaviour and also drops any pending apply task.
     */
    @Override
    public void onPanelHidden() { super.onPanelHidden(); clearPending(); }

    /**
     * Creates both bars against getView(), so the panel view must already exist; onActivityCreated
     * calls this before initColorPicker.
     */
    public final void initSeekBars() {
        (colorSeekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int seekBar, boolean fromUser, boolean fromTouch) {
                // Only changes flagged as coming from the user are stored and rendered.
                if (fromUser) {
                    // Stores the new intensity together with the shape bar's current definition.
                    // Example: dragging to 40 while the shape bar is at 55 stores (40, 55) under
                    // THREE_D.
                    putPatternSetting(patternSettings, EyebrowsPanel.PatternMode.THREE_D, seekBar, shapeSeekBar.getProgress());
                    // applyCurrentMakeup is marked @WorkerThread and checks for it, so the call is
                    // wrapped in a future task and run on the apply controller's executor rather
                    // than on the UI thread.
                    final ListenableFutureTask<ListenableFuture<ApplyEffectCtrl.ApplyTask>> task = ListenableFutureTask.create(this::applyMakeup);
                    EyebrowMakeupPanel.this.getCameraCtrl().getApplyEffectCtrl().getExecutor().execute(task);
                }
            }

            private ListenableFuture<ApplyEffectCtrl.ApplyTask> applyMakeup() throws Exception {
                return EyebrowMakeupPanel.this.applyCurrentMakeup();
            }

            @Override
            public void onTrackingStarted() { EyebrowMakeupPanel.this.getDefaultSkuPanelState().onSeekBarTouched(); }
        }).setTitle(R.string.beautifier_color);
        (shapeSeekBar = new SeekBarUnit.ScaledSeekBarUnit(getView()) {
            @Override
            public void onProgressChanged(int seekBar, boolean fromUser, boolean fromTouch) {
                if (fromUser) {
                    // Mirror of the color bar: keeps the color bar's intensity and stores the new
                    // definition. Example: shape 70 with color 40 gives (40, 70).
                    putPatternSetting(patternSettings, EyebrowsPanel.PatternMode.THREE_D, colorSeekBar.getProgress(), seekBar);
                    final ListenableFutureTask<ListenableFuture<ApplyEffectCtrl.ApplyTask>> task = ListenableFutureTask.create(this::applyMakeup);
                    EyebrowMakeupPanel.this.getCameraCtrl().getApplyEffectCtrl().getExecutor().execute(task);
                }
            }

            private ListenableFuture<ApplyEffectCtrl.ApplyTask> applyMakeup() throws Exception {
                return EyebrowMakeupPanel.this.applyCurrentMakeup();
            }

            @Override
            public void onTrackingStarted() { EyebrowMakeupPanel.this.getDefaultSkuPanelState().onSeekBarTouched(); }
        }).setTitle(R.string.beautifier_shape);
        // Value labels appear only when the seek-bar feature flag is enabled.
        if (FeatureFlags.SeekBarFeature.isEnabled()) { colorSeekBar.setValueTextVisible(true); shapeSeekBar.setValueTextVisible(true); }
        // During video consultation, or when forceHideSeekBars is set, both bars get the
        // force-hide flag whatever the SKU state.
        if (VideoConsultationUtility.isVideoConsultation() || forceHideSeekBar) {
            colorSeekBar.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
            shapeSeekBar.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
        }
    }

    /**
     * Attaches the picker with a callback that links picker events to this panel, then binds the
     * shape and color bars and initializes it. colorSeekBar and shapeSeekBar must already exist at
     * this point.
     */
    public final void initColorPicker() {
        (colorPicker = ColorPickerUnit.create(this, new ColorPickerCallbacks.Callback() {
            // Settings captured in onPreviewStart so that onPreviewEnd can restore them; null
            // until a preview has started.
            public MakeupState.MakeupSettings lastSettings;

            // Builds a state from the color session stored under the selected palette and pattern
            // GUIDs. With no session an empty MakeupState is returned. With a session but no
            // colors, the state comes from createState without eyebrow values filled in. Intensity
            // is taken from the first color, and the session's definition goes into the
            // definition field.
            public MakeupState loadSettings() {
                SkuUnit.SkuItem paletteSourceData = paletteAdapter.getSelectedItem().getSku();
                SkuUnit.PatternSku patternSourceData = patternAdapter.getSelectedItem().getPatternSku();

                ColorSessionStore.ColorSession makeupData = ColorSessionStore.getInstance().get(paletteSourceData.getGuid(), patternSourceData.getGuid());
                if (makeupData == null) return new MakeupState();

                final MakeupState mkState = BeautyModeSkuManager.createState(false);
                final ColorDataSource.ColorData eyebrowMakeupData = makeupData.getEyebrowData();

                final List<YMKPrimitiveData.EyebrowDataSet> paletteList = ColorSessionStore.getInstance().getColors(paletteSourceData.getGuid(), patternSourceData.getGuid());
                if (!CollectionUtils.isEmpty(paletteList)) {
                    final MakeupState.MakeupSettings makeupSettings = mkState.getEyebrowSettings();
                    makeupSettings.setColors(paletteList);
                    makeupSettings.setIntensity(paletteList.get(0).getIntensity());
                    makeupSettings.setCurvature(eyebrowMakeupData.getCurvature());
                    makeupSettings.setThickness(eyebrowMakeupData.getThickness());
                    makeupSettings.setDefinition(eyebrowMakeupData.getDefinition());
                    makeupSettings.setHeadLocation(eyebrowMakeupData.getHeadLocation());
                    makeupSettings.setTailLocation(eyebrowMakeupData.getTailLocation());
                    mkState.setEyebrowSettings(makeupSettings);
                }
                return mkState;
            }

            // Pushes the picker's colors back into the panel. The color bar takes the intensity of
            // the selected color, which needs a valid selected index. The selected palette item
            // receives the new colors and is redrawn. Finally the palette and pattern selection is
            // saved together with the live effect settings.
            public xt.a_2 syncPaletteState() {
                SkuUnit.SkuItem paletteSourceData;

                colorSeekBar.setProgress(colorPicker.getColors().get(colorPicker.getSelectedIndex()).getIntensity());

                // The adapter is updated only when an item is selected, but the save below still
                // reads getSelectedSku either way.
                if (paletteAdapter.hasSelection()) {
                    paletteAdapter.setSelection(paletteAdapter.getSelectedPosition());
                    paletteAdapter.getSelectedItem().setPaletteColors(colorPicker.getColors());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }
                paletteSourceData = paletteAdapter.getSelectedItem().getSku();
                SkuUnit.PatternSku patternSourceData = patternAdapter.getSelectedItem().getPatternSku();
                return PanelDataCenter.saveSelection(paletteSourceData, patternSourceData, LiveMakeupCtrl.getInstance().getEffectSettings(), EyebrowMakeupPanel.this.getBeautyMode());
            }

            // Applies the stored session for the current palette and pattern, but only if it has
            // colors. The apply is logged with the SKU and item GUIDs and a busy indicator is
            // shown. The chain combines applySession and saveSessions, hands busyIndicator::close
            // to it, and ends with clearSessions for the item, sending errors to the error logger.
            @Override
            public void onApplySession() {
                MakeupState.MakeupSettings settings = loadSettings().getEyebrowSettings();
                if (settings != null && !CollectionUtils.isEmpty(settings.getColors())) {
                    SkuUnit.SkuItem skuItem = paletteAdapter.getSelectedItem().getSku();
                    SkuUnit.PatternSku patternSku = patternAdapter.getSelectedItem().getPatternSku();
                    List<YMKPrimitiveData.EyebrowDataSet> colors = settings.getColors();
                    CloseableHolder busyIndicator = EyebrowMakeupPanel.this.getLiveService();
                    ColorPickerTracker.getInstance().trackApply(skuItem.getSkuGuid(), skuItem.getItemGuid());
                    EyebrowMakeupPanel.this.addDisposable(xt.a_2.n(() -> applySession(colors, settings, skuItem, patternSku))
                            .e(xt.a_2.n(() -> saveSessions(skuItem)))
                            .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .r(busyIndicator::close)
                            .P(() -> clearSessions(skuItem), RxConsumers.ERROR_LOGGER));
                }
            }

            // With a non-empty color list, moves the shape bar to the session definition. It then
            // rebuilds eyebrowParams with definition, curvature and thickness from the session,
            // keeping the current position and head/tail values, shows the colors, and chains
            // syncPaletteState with onSessionApplied. An empty list returns xt.a_2.k() without
            // touching any state.
            private xt.e_2 applySession(List<YMKPrimitiveData.EyebrowDataSet> colors, MakeupState.MakeupSettings settings,
                                        SkuUnit.SkuItem skuItem, SkuUnit.PatternSku patternSku) throws Exception {
                if (!CollectionUtils.isEmpty(colors)) {
                    shapeSeekBar.setProgress(settings.getDefinition());
                    eyebrowParams = new EyebrowParams(settings.getDefinition(), settings.getCurvature(), settings.getThickness(),
                            eyebrowParams.positionX, eyebrowParams.positionY, eyebrowParams.headLocation, eyebrowParams.tailLocation);
                    EyebrowMakeupPanel.this.updateColorPicker(settings.getColors());
                    return syncPaletteState().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).e(xt.a_2.D(() -> onSessionApplied(colors, skuItem, patternSku)));
                }
                return xt.a_2.k();
            }

            // The colors argument only triggers the data-state refresh in onColorsChanged; the
            // session is then committed under the item GUID and the pattern's item GUID.
            private void onSessionApplied(List<YMKPrimitiveData.EyebrowDataSet> colors, SkuUnit.SkuItem skuItem, SkuUnit.PatternSku patternSku) {
                onColorsChanged(colors);
                ColorSessionStore.getInstance().commit(skuItem.getItemGuid(), patternSku.getItemGuid());
            }

            // Persists every session recorded for the SKU item's GUID, with one saveSessionColors
            // call per session.
            public static io.reactivex.CompletableSource saveSessions(SkuUnit.SkuItem skuItem) throws Exception {
                return io.reactivex.Observable.fromIterable(ColorSessionStore.getInstance().getSessions(skuItem.getItemGuid())).flatMapCompletable(session -> saveSessionColors(session));
            }

            // Writes one session's colors, serialized through PanelDataCenter, under that
            // session's palette and pattern GUIDs.
            public static xt.e_2 saveSessionColors(ColorSessionStore.ColorSession session) throws Exception {
                return PanelDataCenter.updatePaletteColors(session.getPaletteGuid(), session.getPatternGuid(), session.getColors());
            }

            public static void clearSessions(SkuUnit.SkuItem skuItem) throws Exception {
                ColorSessionStore.getInstance().clear(skuItem.getItemGuid());
            }

            // Re-applies the settings that were live when the preview started; if no preview ever
            // started, lastSettings is null and nothing happens.
            @Override
            public void onPreviewEnd() {
                if (lastSettings != null) EyebrowMakeupPanel.this.trackApplyFuture(buildApplyFuture(lastSettings));
            }

            @Override
            public xt.a_2 onSave() {
                return xt.a_2.D(this::saveSession);
            }

            // Maps the picker's five values onto the shape. groundAngle becomes the definition as
            // it is. vlineWidth, vlineHeight, groundPosY and groundPosX go through
            // ProgressConverter.fromProgress to become curvature, thickness, head location and
            // tail location. Position X/Y are kept. The current settings are updated in place and
            // persisted for their pattern and palette. If either GUID is empty, nothing changes.
            @Override
            public xt.a_2 onEyebrowValuesChanged(int vlineWidth, int vlineHeight, int groundAngle, int groundPosY, int groundPosX) {
                final MakeupState.MakeupSettings settings = BeautyModeSkuManager.getCurrentSettings();
                if (TextUtils.isEmpty(settings.getPatternGuid()) || TextUtils.isEmpty(settings.getPaletteGuid())) {
                    return xt.a_2.k();
                }

                shapeSeekBar.setProgress(groundAngle);
                eyebrowParams = new EyebrowParams(groundAngle, ProgressConverter.toValue(vlineWidth), ProgressConverter.toValue(vlineHeight),
                        eyebrowParams.positionX, eyebrowParams.positionY, ProgressConverter.toValue(groundPosY), ProgressConverter.toValue(groundPosX));

                settings.setDefinition(eyebrowParams.definition);
                settings.setCurvature(eyebrowParams.curvature);
                settings.setThickness(eyebrowParams.thickness);
                settings.setHeadLocation(eyebrowParams.headLocation);
                settings.setTailLocation(eyebrowParams.tailLocation);

                return PanelDataCenter.updateEyebrowData(settings.getPatternGuid(), settings.getPaletteGuid(), toEyebrowData(settings));
            }

            // Definition-only variant of onEyebrowValuesChanged: updates the shape bar and the
            // current settings, then persists them. eyebrowParams is left unchanged.
            @Override
            public xt.a_2 onDefinitionChanged(int groundAngle) {
                final MakeupState.MakeupSettings settings = BeautyModeSkuManager.getCurrentSettings();
                if (TextUtils.isEmpty(settings.getPatternGuid()) || TextUtils.isEmpty(settings.getPaletteGuid())) {
                    return xt.a_2.k();
                }

                shapeSeekBar.setProgress(groundAngle);
                settings.setDefinition(groundAngle);

                return PanelDataCenter.updateEyebrowData(settings.getPatternGuid(), settings.getPaletteGuid(), toEyebrowData(settings));
            }

            // Logs the reset with the selected palette's SKU and item GUIDs, then re-syncs the
            // panel from the picker's colors.
            @Override
            public xt.a_2 onReset() {
                SkuUnit.SkuItem paletteItem = paletteAdapter.getSelectedItem().getSku();
                ColorPickerTracker.getInstance().trackReset(paletteItem.getSkuGuid(), paletteItem.getItemGuid());
                return syncPaletteState();
            }

            @Override
            public void onClose() {
                EyebrowMakeupPanel.this.onColorPickerClosed();
            }

            // Previews the stored session. When loadSettings yields eyebrow settings, the
            // currently live settings are remembered first, so onPreviewEnd can restore them, and
            // then the session settings are applied.
            @Override
            public void onPreviewStart() {
                MakeupState.MakeupSettings makeupSettings = loadSettings().getEyebrowSettings();
                if (makeupSettings != null) {
                    lastSettings = BeautyModeSkuManager.getCurrentSettings();
                    EyebrowMakeupPanel.this.trackApplyFuture(buildApplyFuture(makeupSettings));
                }
            }

            // Creates a session for the current palette and pattern only when none exists yet, so
            // repeated saves keep the first snapshot.
            public void saveSession() {
                final MakeupState.MakeupSettings settings = BeautyModeSkuManager.getCurrentSettings();
                if (!ColorSessionStore.getInstance().contains(settings.getPaletteGuid(), settings.getPatternGuid())) {
                    final ColorDataSource.ColorData colorData = toEyebrowData(settings);

                    List<YMKPrimitiveData.EyebrowDataSet> makeupColor;
                    // Reuses the colors of another session for the same palette when it has the
                    // same number of colors, for example two stored and two current. Any count
                    // mismatch, or no such session, falls back to the current settings' colors.
                    final ColorSessionStore.ColorSession entry = ColorSessionStore.getInstance().getByPalette(settings.getPaletteGuid());
                    if (entry != null && entry.getColors().size() == settings.getColors().size()) {
                        makeupColor = entry.getColors();
                    } else {
                        makeupColor = settings.getColors();
                    }

                    // Each color is copied before its intensity is set, so the source list is left
                    // unchanged; every copy gets the same current intensity.
                    ImmutableList.Builder<YMKPrimitiveData.EyebrowDataSet> builder = ImmutableList.builder();
                    for (int i = 0; i < makeupColor.size(); i++) {
                        YMKPrimitiveData.EyebrowDataSet data = new YMKPrimitiveData.EyebrowDataSet(makeupColor.get(i));
                        data.setIntensity((int) settings.getIntensity());
                        builder.add(data);
                    }

                    final ColorSessionStore.ColorSession makeupData = new ColorSessionStore.ColorSession.Builder()
                            .setBeautyMode(EyebrowMakeupPanel.this.getBeautyMode())
                            .setPaletteGuid(settings.getPaletteGuid())
                            .setPatternGuid(settings.getPatternGuid())
                            .setColors(builder.build())
                            .setEyebrowData(colorData)
                            .build();

                    ColorSessionStore.getInstance().put(makeupData);
                }
            }

            // Null colors clear the pending task and return an already-failed future. Otherwise
            // the picker UI is first synced to these settings. Then an apply task is submitted
            // with the settings' GUIDs, colors, face info and shape values converted into an
            // eyebrow feature. The parameter shadows the lastSettings field.
            public final ListenableFuture<ApplyEffectCtrl.ApplyTask> buildApplyFuture(@NonNull final MakeupState.MakeupSettings lastSettings) {
                final List<YMKPrimitiveData.EyebrowDataSet> colors = lastSettings.getColors();
                if (colors == null) {
                    EyebrowMakeupPanel.this.clearPending();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }
                EyebrowMakeupPanel.this.syncFromDataCenter(lastSettings);
                return EyebrowMakeupPanel.this.applyEffectCallable(() -> {
                    final ApplyEffectCtrl.ApplyParams applyParams = new ApplyEffectCtrl.ApplyParams.ApplyParamsBuilder()
                            .setBeautyMode(EyebrowMakeupPanel.this.getBeautyMode())
                            .setPaletteGuid(lastSettings.getPaletteGuid())
                            .setPatternGuid(lastSettings.getPatternGuid())
                            .setCurvature(lastSettings.getCurvature())
                            .setDefinition(lastSettings.getDefinition())
                            .setThickness(lastSettings.getThickness())
                            .setPositionX(lastSettings.getPositionX())
                            .setPositionY(lastSettings.getPositionY())
                            .setHeadLocation(lastSettings.getHeadLocation())
                            .setTailLocation(lastSettings.getTailLocation())
                            .build();
                    return cameraCtrl.getApplyEffectCtrl().newRequest().setBeautyMode(EyebrowMakeupPanel.this.getBeautyMode())
                            .setPatternGuid(lastSettings.getPatternGuid())
                            .setPaletteGuid(lastSettings.getPaletteGuid())
                            .setColors(colors)
                            .setFaceInfo(buttonHelper.getFaceInfo())
                            .setEyebrowParams(PanelDataCenter.toEyebrowFeature(applyParams));
                });
            }

            // Packs the shape values as strings into a ParamMap under fixed keys. Example:
            // curvature 30 is stored as "30" under browcurvature.
            public final ColorDataSource.ColorData createEyebrowData(int curvature, int thickness, int definition, int positionX, int positionY,
                                                                    int oversizedRatio, int headLocation, int tailLocation) {
                ParamMap map = new ParamMap();

                map.put("browcurvature", String.valueOf(curvature));
                map.put("browthickness", String.valueOf(thickness));
                map.put("browpositionx", String.valueOf(positionX));
                map.put("browpositiony", String.valueOf(positionY));
                map.put("browdefinition", String.valueOf(definition));
                map.put("oversizedratio", String.valueOf(oversizedRatio));
                map.put("browheadlocation", String.valueOf(headLocation));
                map.put("browtaillocation", String.valueOf(tailLocation));

                return new ColorDataSource.ColorData(map, false);
            }

            // Reads the eight values from the settings in the argument order createEyebrowData
            // expects.
            public final ColorDataSource.ColorData toEyebrowData(final MakeupState.MakeupSettings settings) {
                return createEyebrowData(settings.getCurvature(), settings.getThickness(), settings.getDefinition(), settings.getPositionX(),
                        settings.getPositionY(), settings.getOversizedRatio(), settings.getHeadLocation(), settings.getTailLocation());
            }

            // The colors passed in are not used; only the panel's data state is refreshed.
            @Override
            public void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> operand) {
                EyebrowMakeupPanel.this.updatePreview();
            }

            @Override
            public void onPaletteChanged() {
                EyebrowMakeupPanel.this.paletteAdapter.notifyDataSetChanged();
            }
        })).bindSeekBars(shapeSeekBar, colorSeekBar);
        // Runs after the seek bars are attached, so the picker starts with both bars bound.
        colorPicker.init();
    }

    /**
     * The picker is enabled or disabled by the official SKU metadata flag.
     */
    @Override
    public void applySkuMetadata(SkuMetadata currentOfficialSkuMetadata) {
        colorPicker.setEnabled(currentOfficialSkuMetadata.isColorPickerEnabled());
    }

    /**
     * Shows the settings' colors and loads their shape into the picker. Curvature, thickness, head
     * and tail go through ProgressConverter.toProgress, the reverse direction of
     * onEyebrowValuesChanged, while definition is passed unconverted to both setEyebrowValues and
     * setDefinition. If the colors are empty, showColors hides the picker before the values are
     * set.
     */
    public final void syncFromDataCenter(MakeupState.MakeupSettings input) {
        /* Set palette data */
        updateColorPicker(input.getColors());

        /* Set palette state */
        colorPicker.setBrowValues(
                ProgressConverter.toProgress(input.getCurvature()),
                ProgressConverter.toProgress(input.getThickness()),
                input.getDefinition(),
                ProgressConverter.toProgress(input.getHeadLocation()),
                ProgressConverter.toProgress(input.getTailLocation()));
        colorPicker.setShapeValue(input.getDefinition());
    }

    /**
     * Refreshes the SKU selection, then builds an apply task. If the selected SKU is already the
     * live eyebrow SKU, canSkipIntensity is false and the stored intensity and definition are
     * kept. A different SKU resets both to ORIGINAL values.
     */
    private xt.e_2 updateIfBeautyChanged() throws Exception {
        updateSelectionUi();
        final boolean isFromBeautyMode = skuUnit.getCurrentPalette().getGuid().equals(LiveMakeupCtrl.getInstance().getSkuGuid(getBeautyMode()));
        return createApplyTask(!isFromBeautyMode, false);
    }

    /**
     * Palette tap: shows a busy indicator and builds one chain from selectPaletteAt,
     * loadProductsObservable and updateIfBeautyChanged. busyIndicator::close and
     * refreshPurchaseState are handed to it at the end, and LogUtils.RUNTIME_ERROR receives
     * errors.
     */
    @Override
    public void onColorItemSelected(int colorPosition) {
        final CloseableHolder busyIndicator = getLiveService();
        addDisposable(xt.a_2.D(() -> selectPaletteAt(colorPosition))
                .J(DatabaseAccess.queryScheduler)
                .e(loadProductsObservable())
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .e(xt.a_2.n(this::updateIfBeautyChanged))
                .r(busyIndicator::close)
                .P(this::refreshPurchaseState, LogUtils.RUNTIME_ERROR));
    }

    private void selectPaletteAt(int colorPosition) {
        selectPalette(colorPosition);
    }

    /**
     * Registers one click listener per pattern view type. Every listener ignores a tap on the
     * already-selected position or while the button helper is busy, yet still returns true so the
     * click counts as handled.
     */
    @Override
    public void setupPatternClickHandler() {
        // The NONE item goes through handlePatternSelect, which clears the palette selection and
        // hides the picker. It also drops any pending apply and blanks the SKU labels, and builds
        // no apply task.
        patternAdapter.setOnItemClickListener(CameraPatternAdapter.LiveEyebrowPatternAdapter.ViewType.NONE.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder viewHolder) {
                int pos = viewHolder.getAdapterPosition();
                if (pos == patternAdapter.getSelectedPosition()) return true;
                if (buttonHelper.isBusy()) return true;
                LiveBaseFragment.notifyItemClick();
                handlePatternSelect(pos);
                clearPending();
                logSelectionEvent("", "", "");
                return true;
            }
        });
        // ORIGINAL and PATTERN items share one path through onPatternItemSelected, which builds
        // and runs an apply task.
        patternAdapter.setOnItemClickListener(CameraPatternAdapter.LiveEyebrowPatternAdapter.ViewType.ORIGINAL.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                int position = holder.getAdapterPosition();
                if (position == patternAdapter.getSelectedPosition()) return true;
                if (buttonHelper.isBusy()) return true;
                LiveBaseFragment.notifyItemClick();
                onPatternItemSelected(position);
                return true;
            }
        });
        patternAdapter.setOnItemClickListener(CameraPatternAdapter.LiveEyebrowPatternAdapter.ViewType.PATTERN.ordinal(), new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                int position = holder.getAdapterPosition();
                if (position == patternAdapter.getSelectedPosition()) return true;
                if (buttonHelper.isBusy()) return true;
                LiveBaseFragment.notifyItemClick();
                onPatternItemSelected(position);
                return true;
            }
        });
    }

    /**
     * Selects and scrolls to the pattern and records it in the SKU helper; if a palette item is
     * selected, its SKU info is refreshed as well. createApplyTask(true, false) then applies with
     * the ORIGINAL intensity and definition, with reloadPanel and LogUtils.RUNTIME_ERROR handed to
     * the result.
     */
    @Override
    public void onPatternItemSelected(int position) {
        patternAdapter.setSelectedPosition(position);
        UiStateUtils.scrollToPosition(getPatternRecyclerView(), position);
        skuUnit.setSelectedPattern(patternAdapter.getSelectedItem().getPatternSku());
        syncPatternScroll();
        if (paletteAdapter.hasSelection()) {
            final SkuUnit.SkuItem skuItem = paletteAdapter.getSelectedItem().getSku();
            setActiveSku(skuItem.getSkuInfo());
            skuUnit.setSelectedSku(skuItem);
        }
        xt.a_2 cm = createApplyTask(true, false);
        addDisposable(cm.P(this::reloadPanel, LogUtils.RUNTIME_ERROR));
    }

    /**
     * Handles the NONE pattern by selecting it, clearing the palette selection, resetting the
     * panel and SKU helper, and hiding the picker. Video mode also rebuilds the patterns. Video
     * consultation additionally reloads the pattern items and passes them to the adapter through
     * onDataListLoaded.
     */
    public final void handlePatternSelect(final int pos) {
        /* Track Selected Pattern */
        patternAdapter.setSelectedPosition(pos);
        paletteAdapter.clearSelection();
        updateSelectionUi();
        onResetPanel();
        skuUnit.resetSelection();
        if (cameraCtrl.isVideoMode()) setupPatterns(true);
        disableColorPicker();
        if (VideoConsultationUtility.isVideoConsultation()) {
            Single.fromCallable(this::loadPatternItems)
                    .subscribeOn(DatabaseAccess.queryScheduler)
                    .flatMap(this::onDataListLoaded)
                    .subscribe(RxObservers.empty());
        }
    }

    /**
     * The layout depends on whether the camera controller is in live-video mode.
     */
    @Override
    public int getLayoutId() {
        return cameraCtrl.isLiveVideo() ?
                R.layout.panel_unit_live_2gridview_video_seekbar
                : R.layout.panel_unit_live_2gridview_camera_seekbar;
    }

    /**
     * Palette taps use the same guards as pattern taps: the same position or a busy helper returns
     * true without doing anything.
     */
    @Override
    public void setupPaletteClickHandlers() {
        paletteAdapter.setOnItemClickListener(new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                int position = holder.getAdapterPosition();
                if (position == paletteAdapter.getSelectedPosition()) return true;
                if (buttonHelper.isBusy()) return true;
                LiveBaseFragment.notifyItemClick();
                onColorItemSelected(position);
                return true;
            }
        });
    }

    /**
     * Switches the picker to advanced mode when the SKU's color picker info is enabled. Advanced
     * mode gets all five values: curvature, thickness, head and tail from eyebrowParams through
     * toProgress, and definition from the shape bar rather than eyebrowParams. Basic mode gets
     * only that definition.
     */
    public final void updateColorPickerState() {
        boolean etm = skuUnit.getCurrentPalette().getSkuInfo().getMetadata().getColorPickerInfo().isEnabled();
        colorPicker.setThreeDMode(etm);
        int ps = shapeSeekBar.getProgress();
        if (etm) {
            int pvl = ProgressConverter.toProgress(eyebrowParams.curvature);
            int pvp = ProgressConverter.toProgress(eyebrowParams.thickness);
            int pgap = ProgressConverter.toProgress(eyebrowParams.headLocation);
            int pgp = ProgressConverter.toProgress(eyebrowParams.tailLocation);
            colorPicker.setBrowValues(pvl, pvp, ps, pgap, pgp);
        } else {
            colorPicker.setShapeValue(ps);
        }
    }

    /* -1 (definition) and -1000 (other values) mean unset and fall back to the original eyebrow */
    public final void applyEyebrowParams(int curvature, int thickness, int definition, int positionX, int positionY, int mask, int tailLocation) {
        // Each argument is tested against the sentinel stated above and replaced by an ORIGINAL
        // value when it matches: the first argument is tested only for -1, the rest only for
        // -1000. The constructor fills definition, curvature, thickness, positionX, positionY,
        // headLocation and tailLocation from the arguments in that order; for example,
        // applyMaskWithOverrides passes its merged definition first.
        eyebrowParams = new EyebrowParams(
                (curvature != -1 ? curvature : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition()),
                (thickness == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getCurvature() : thickness),
                (definition == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness() : definition),
                (positionX == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getPositionX() : positionX),
                (positionY == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getPositionY() : positionY),
                (mask == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getHeadLocation() : mask),
                (tailLocation == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getTailLocation() : tailLocation));
        // The shape bar mirrors the first argument with the same -1 fallback, so it shows the
        // definition just stored.
        shapeSeekBar.setProgress(curvature == -1 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition() : curvature);
    }

    /**
     * Returns xt.a_2.k() when the SKU's color picker info is disabled. Otherwise it picks the
     * intensity and definition, stores that pair under THREE_D and branches. With noApplyNeeded,
     * the seek bars are set and nothing is applied. Without it, the masks for the SKU GUID are
     * loaded and passed to applyMaskOrFallback.
     */
    public final xt.a_2 createApplyTask(boolean canSkipIntensity, boolean noApplyNeeded) {
        if (!skuUnit.getCurrentPalette().getSkuInfo().getMetadata().getColorPickerInfo().isEnabled())
            return xt.a_2.k();

        final Map<EyebrowsPanel.PatternMode, EyebrowsPanel.PatternSize> settings = patternSettings;
        final EyebrowsPanel.PatternMode patternMode = EyebrowsPanel.PatternMode.THREE_D;
        // PatternSize is read as a Pair whose first value is intensity and second is definition,
        // the same order as its constructor use in initPatternSettings.
        final Pair patternSetting = getPatternSetting(settings, patternMode);
        // The condition parses as (canSkipIntensity && !noApplyNeeded) || patternSetting == null.
        // Example: (true, false) always gives ORIGINAL values, while (true, true) with a stored
        // (40, 55) keeps 40 and 55.
        final SkuUnit.FoundationIntensity skuIntensity = new SkuUnit.FoundationIntensity.SkuSelectionBuilder()
                .setIntensity(canSkipIntensity && !noApplyNeeded || patternSetting == null ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getIntensity()
                        : ((Integer) patternSetting.first).intValue())
                .setShapeIntensity(canSkipIntensity && !noApplyNeeded || patternSetting == null ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefinition()
                        : ((Integer) patternSetting.second).intValue())
                .build();

        putPatternSetting(patternSettings, patternMode, skuIntensity.getIntensity(), skuIntensity.getShapeIntensity());

        if (noApplyNeeded) {
            colorSeekBar.setProgress(skuIntensity.getIntensity());
            shapeSeekBar.setProgress(skuIntensity.getShapeIntensity());
            return xt.a_2.k();
        }
        // Both GUIDs are captured before the asynchronous mask load, so this task keeps its target
        // even if the selection changes meanwhile.
        final String skuGuid = skuUnit.getCurrentPattern().getGuid();
        final String pthGuid = skuUnit.getCurrentPalette().getGuid();

        return Single.fromCallable(() -> loadPatternMakeup(skuGuid))
                .subscribeOn(DatabaseAccess.queryScheduler)
                .flatMapCompletable(patternBanks -> applyMaskOrFallback(skuIntensity, skuGuid, pthGuid, patternBanks)).to(xt.a_2::new);
    }

    /**
     * Loads the SKU's mask list from the panel data source; applyMaskOrFallback uses only the
     * first entry.
     */
    private List<YMKPrimitiveData.Mask> loadPatternMakeup(final String skuGuid) throws Exception {
        return PanelDataCenter.getMasks(skuGuid);
    }

    /**
     * Must run off the main thread, which Threads.checkWorkerThread enforces. It returns an
     * already-failed future, after clearing the pending task, when no pattern is selected
     * (position -1) or no first try-out color exists. Intensity comes from the color bar and
     * definition from the shape bar; the other shape values come from eyebrowParams. The color is
     * remembered in PanelDataCenter before the task is applied.
     */
    @WorkerThread
    @Override
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyCurrentMakeup() {
        Threads.checkWorkerThread();

        if (patternAdapter.getSelectedPosition() == -1) {
            clearPending();
            return Futures.immediateFailedFuture(new IllegalArgumentException("can't find valid pattern in the pattern list"));
        }

        final String skuGuid = paletteAdapter.getSelectedItem().getGuid();
        final String pthGuid = patternAdapter.getSelectedItem().getGuid();

        final YMKPrimitiveData.EyebrowDataSet makeupColor = LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
        if (makeupColor == null) {
            clearPending();
            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }

        // The try-out color object is changed in place, and the success callback later shows this
        // same object.
        makeupColor.setIntensity(colorSeekBar.getProgress());

        final eyebrow.EyebrowParams params = new eyebrow.EyebrowParams.EyebrowParamsBuilder()
                .setCurvature(eyebrowParams.curvature)
                .setThickness(eyebrowParams.thickness)
                .setPositionX(eyebrowParams.positionX)
                .setPositionY(eyebrowParams.positionY)
                .setDefinition(shapeSeekBar.getProgress())
                .setHeadLocation(eyebrowParams.headLocation)
                .setTailLocation(eyebrowParams.tailLocation)
                .build();
        final ApplyEffectCtrl.ApplyRequest applyParams = cameraCtrl.getApplyEffectCtrl().newRequest().setBeautyMode(getBeautyMode())
                .setPatternGuid(pthGuid)
                .setPaletteGuid(skuGuid)
                .setColors(Collections.singletonList(makeupColor))
                .setFaceInfo(buttonHelper.getFaceInfo())
                .setEyebrowParams(params);

        PanelDataCenter.rememberColor(getBeautyMode(), applyParams.getColor(0), taskInfo);

        final ApplyEffectCtrl.ApplyTask task = applyParams.build();
        final ListenableFuture<ApplyEffectCtrl.ApplyTask> f = cameraCtrl.getApplyEffectCtrl().apply(task);

        // While the picker is being dragged no callback is added. A drag therefore neither has its
        // picker colors replaced by showColors nor triggers onApplyComplete for this task.
        if (!colorPicker.isDragging()) {
            // The callback runs on the main thread because it updates views.
            futures.Futures2.addCallbackOn(f, new AsyncCallback<ApplyEffectCtrl.ApplyTask>() {
                @Override
                public void onSuccess() {
                    EyebrowMakeupPanel.this.updateColorPicker(Collections.singletonList(makeupColor));
                    EyebrowMakeupPanel.this.onEffectApplied();
                }
            }, CallingThread.MAIN);
        }
        return f;
    }

    /**
     * Used for every apply task, saved selection and color session built in this class.
     */
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_BROW;
    }

    /**
     * Restricts templates to the THREE_D supported mode, with "3D_Eyebrow_12" as the default item.
     */
    @Override
    public SkuUnit.Builder buildSkuLoadCallback(TemplateSession templateData) {
        return super.buildSkuLoadCallback(templateData)
                .setSupportedMode(SupportedMode.THREE_D)
                .setDefaultItem("3D_Eyebrow_12")
                .finish();
    }

    @Override
    public SkuPanel.Listener getDefaultSkuPanelState() {
        return skuPanelListener4;
    }

    /**
     * The seek bars are rebound to the SKU helper on every resume, after the base resume logic.
     */
    @Override
    public void onPanelShown() {
        super.onPanelShown();
        skuUnit.bindSeekBars(colorSeekBar, shapeSeekBar);
    }

    /**
     * The order is required: the seek bars must exist before initColorPicker attaches them, and
     * both need the view created by this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSeekBars();
        initColorPicker();
    }

    @Override
    public CameraPatternAdapter createPatternAdapter(RecyclerView recycler, boolean buildPreviewsMode) {
        return new CameraPatternAdapter.LiveEyebrowPatternAdapter(this, recycler, buildPreviewsMode);
    }

    @Override
    public CameraPaletteAdapter createPaletteAdapter(boolean buildPreviewsMode) {
        return new CameraPaletteAdapter.LiveDataPaletteAdapter(getActivity(), buildPreviewsMode, taskInfo);
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return BeautyModeSkuManager.getCurrentSettings();
    }

    @Override
    public void disableColorPicker() {
        colorPicker.setVisible(false);
    }

    /**
     * An empty list hides the picker. Otherwise the picker shows the colors, and its mode and
     * shape values are refreshed through updateColorPickerState.
     */
    @Override
    public void updateColorPicker(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        if (!CollectionUtils.isEmpty(colors)) {
            colorPicker.setColors(colors);
            colorPicker.setVisible(true);
            updateColorPickerState();
        } else {
            colorPicker.setVisible(false);
        }
    }

    /**
     * Chains the panel data load, reseeding patternSettings from the current settings, creating
     * the apply task, and onLoadFinished with the same flag. A user selection applies with the
     * ORIGINAL intensity and definition. A non-user load only pushes the stored pair to the seek
     * bars, with no apply.
     */
    @Override
    public xt.a_2 updateMenu(final boolean isUserSelection) {
        return initObservables()
                .e(xt.a_2.D(this::resetPatternSettings))
                .e(xt.a_2.n(() -> createUserApplyTask(isUserSelection)))
                .s(() -> applyVisibility(isUserSelection));
    }

    private void resetPatternSettings() {
        initPatternSettings(patternSettings, eyebrowParams);
    }

    private xt.e_2 createUserApplyTask(boolean operand) throws Exception {
        return createApplyTask(true, !operand);
    }

    private void applyVisibility(boolean operand) throws Exception {
        updateExclusiveActionButton(operand);
    }

    /**
     * Refreshes SKU, data and pattern state right away; the video panel is refreshed only in video
     * or consultation mode.
     */
    private void reloadPanel() throws Exception {
        updateSelectionUi();
        updatePreview();
        updatePatternMenuVisibility();
        if (cameraCtrl.isVideoMode() || buttonHelper.isInConsultation()) {
            setupPanelTransparent();
        }
    }

    /**
     * Unlike reloadPanel, only the SKU selection is updated immediately; the rest of the refresh
     * is queued in the pending tasks.
     */
    private void refreshPurchaseState() throws Exception {
        updateSelectionUi();
        getPendingTasks().add(RxActions.wrap(this::refreshPanel));
    }

    /** The style is chosen before the apply is handed to the apply thread, which reads it (applyCurrentMakeup). */
    private void refreshPanel() throws Exception {
        updatePatternMenuVisibility();
        updatePreview();
        if (cameraCtrl.isVideoMode() || buttonHelper.isInConsultation()) {
            setupPanelTransparent();
        }
    }

    private SingleSource onDataListLoaded(final List data) throws Exception {
        return patternAdapter.loadItems(data);
    }

    /**
     * Moves the color bar to the first loaded intensity if there is one. It always yields TRUE, so
     * the fallback chain reaches the eyebrow data load even when no intensities are stored.
     */
    private SingleSource<Boolean> setColorFromResult(final List<Integer> data) throws Exception {
        if (!CollectionUtils.isEmpty(data)) {
            colorSeekBar.setProgress(data.get(0));
        }
        return Single.just(Boolean.TRUE);
    }

    /**
     * Only the first mask is used, and with no masks nothing is applied. During custom editing the
     * mask is applied directly with the chosen intensity and definition. Otherwise stored
     * intensities and eyebrow data are loaded and merged over the mask.
     */
    private xt.e_2 applyMaskOrFallback(final SkuUnit.FoundationIntensity skuIntensity, final String productId, final String skuId,
                                       final List<YMKPrimitiveData.Mask> patternBanks) throws Exception {
        if (!CollectionUtils.isEmpty(patternBanks)) {
            final YMKPrimitiveData.Mask feature = patternBanks.get(0);

            if (isEditingActive()) {
                return createMaskTask(feature, skuIntensity);
            } else {
                return createFallbackTask(feature, productId, skuId);
            }
        }

        return xt.a_2.k();
    }

    /**
     * Sets the color bar to the chosen intensity, then applies the mask's shape. For one fixed SKU
     * GUID, compared with TextUtils.equals, the mask's own definition is used. Any other SKU takes
     * the chosen definition, for example 55 from a stored pair.
     */
    private void applyMaskSettings(final SkuUnit.FoundationIntensity skuIntensity, final YMKPrimitiveData.Mask feature) {
        colorSeekBar.setProgress(skuIntensity.getIntensity());
        applyEyebrowParams(
                (TextUtils.equals(skuUnit.getCurrentPattern().getGuid(), "pattern_eyebrow_210722_original_eyebrow_3D") ? feature.getDefinition() : skuIntensity.getShapeIntensity()),
                feature.getCurvature(), feature.getThickness(), feature.getPositionX(), feature.getPositionY(), feature.getHeadLocation(), feature.getTailLocation());
    }

    /**
     * Stored eyebrow data wins field by field unless it holds the unset sentinel: -1 for
     * definition and -1000 for the rest. Example: stored curvature -1000 with mask curvature 30
     * gives 30, while a stored thickness of 45 overrides the mask's thickness.
     */
    private xt.e_2 applyMaskWithOverrides(final YMKPrimitiveData.Mask feature, final ColorDataSource.ColorData patternMap) throws Exception {
        applyEyebrowParams(
                (patternMap.getDefinition() != -1 ? patternMap.getDefinition() : feature.getDefinition()),
                (patternMap.getCurvature() != -1000 ? patternMap.getCurvature() : feature.getCurvature()),
                (patternMap.getThickness() != -1000 ? patternMap.getThickness() : feature.getThickness()),
                (patternMap.getPositionX() != -1000 ? patternMap.getPositionX() : feature.getPositionX()),
                (patternMap.getPositionY() != -1000 ? patternMap.getPositionY() : feature.getPositionY()),
                (patternMap.getHeadLocation() != -1000 ? patternMap.getHeadLocation() : feature.getHeadLocation()),
                (patternMap.getTailLocation() != -1000 ? patternMap.getTailLocation() : feature.getTailLocation()));
        return xt.a_2.k();
    }

    /**
     * Direct path used during custom editing: applies the chosen intensity and definition with no
     * database reads.
     */
    public final xt.a_2 createMaskTask(final YMKPrimitiveData.Mask feature, final SkuUnit.FoundationIntensity skuIntensity) {
        return xt.a_2.D(() -> applyMaskSettings(skuIntensity, feature))
                .R(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Fallback path: loads the stored intensities for the two GUIDs and moves the color bar to the
     * first one. It then loads the stored eyebrow data and merges it over the mask in
     * applyMaskWithOverrides.
     */
    public final xt.a_2 createFallbackTask(final YMKPrimitiveData.Mask feature, final String skuGuid, final String pthGuid) {
        return PanelDataCenter.getIntensities(skuGuid, pthGuid)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(this::setColorFromResult)
                .observeOn(DatabaseAccess.queryScheduler)
                .flatMap(input -> loadColorMakeupList(skuGuid, pthGuid, input))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(patternMap -> applyMaskWithOverrides(feature, patternMap)).to(xt.a_2::new);
    }

    /**
     * The Boolean input is not used; the load depends only on the two GUIDs and the panel data
     * source.
     */
    private SingleSource<ColorDataSource.ColorData> loadColorMakeupList(final String skuGuid, final String pthGuid, final Boolean input) throws Exception {
            return Single.just(PanelDataCenter.loadEyebrowData(skuGuid, pthGuid, taskInfo));
    }
}
