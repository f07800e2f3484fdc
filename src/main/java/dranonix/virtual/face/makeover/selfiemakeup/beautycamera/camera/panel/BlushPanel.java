/*
 * Drives the blush panel of the live camera: a seek bar and a color picker sit beside palette and
 * pattern adapters, and every change becomes an ApplyEffectCtrl request on the camera controller.
 * Seek bar drags go to the apply executor and run applyCurrentColor, which applies one tryout
 * color and then syncs the picker on the main thread. The picker callback keeps per-SKU color
 * sessions in ColorSessionRepository and can restore the live settings captured when the picker
 * opened. onActivityCreated must build seekBar before colorPicker, because the picker binds to the
 * bar and most methods here dereference both fields.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import analytics.events.LiveCamFeatureRoomPageView;

import app.editing.ColorItemAdapter;

import app.helpers.FeatureFlags;

import app.ui.DatabaseAccess;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.concurrent.CallingThread;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import color.ColorSessionRepository;
import color.ColorTracker;

import error.ErrorHandler;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lifecycle.ResourceReleaser;

import app.core.CloseableHolder;

import util.CollectionUtils;

import concurrent.AsyncCallback;
import concurrent.Futures2;

public final class BlushPanel extends CameraPatternPalettePanel {

    /**
     * Null until initSeekBar runs from onActivityCreated. It is read by applySeekBarValue,
     * applyCurrentColor, the picker binding and releaseSeekBar.
     */
    public SeekBarUnit seekBar;// 色彩滑桿

    /**
     * Null until initColorPicker runs. applyColors, disableColorPicker and applySkuMetadata
     * dereference it without a check, so they need onActivityCreated to have finished.
     */
    public ColorPickerUnit colorPicker;// 顏色選取器

    /**
     * Delegates to getSeekValue with 35, the same starting position initSeekBar gives the bar, and
     * passes isLastValue through unchanged.
     */
    private Integer fetchSeekValue(boolean isLastValue) throws Exception {
        return getPaletteTintIndex(35, isLastValue);
    }

    @Override
    public CameraPaletteAdapter createPaletteAdapter(boolean isOp) {
        // The palette adapter gets this panel's taskInfo in addition to the activity and the isOp
        // flag.
        return new CameraPaletteAdapter.LivePaletteExAdapter(getActivity(), isOp, taskInfo);
    }

    @Override
    public CameraPatternAdapter createPatternAdapter(RecyclerView recyclerView, boolean isOp) {
        return new CameraPatternAdapter.LivePatternExAdapter(this, recyclerView, isOp);
    }

    /**
     * Moves the bar to the fetched value and returns xt.a_2.k(), so it can serve as the final C
     * step of createPaletteObservable.
     */
    private xt.e_2 applySeekBarValue(Integer seekValue) throws Exception {
        seekBar.setValue(seekValue);
        return xt.a_2.k();
    }

    @Override
    public void updateColorPicker(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        // Copies the first entry's color onto every entry, changing the caller's list in place:
        // for example [c1, c2, c3] becomes [c1, c1, c1] before it reaches the picker. When
        // CollectionUtils reports the list empty, the picker is only disabled and its colors stay
        // as they were.
        if (!CollectionUtils.isEmpty(colors)) {
            int color = colors.get(0).getColor();
            for (YMKPrimitiveData.EyebrowDataSet color2 : colors) {
                color2.setColor(color);
            }
            colorPicker.setColors(colors);
            colorPicker.setEnabled(true);
        } else {
            colorPicker.setEnabled(false);
        }
    }

    @Override
    public xt.a_2 setupSellingPrice(boolean isRestoreInstance) {
        // Reads the seek value through fetchSeekValue, with DatabaseAccess.queryScheduler handed
        // to subscribeOn and AndroidSchedulers.mainThread() to observeOn. It then passes the value to applySeekBarValue;
        // isRestoreInstance reaches getSeekValue as isLastValue.
        return io.reactivex.Single.fromCallable(() -> fetchSeekValue(isRestoreInstance))// 取得seek bar的值
                .subscribeOn(DatabaseAccess.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(this::applySeekBarValue).to(xt.a_2::new);// 更新滑桿位置
    }

    /**
     * getDefaultSkuPanelState returns this instance, so feature-use events and seek bar releases
     * go through it.
     */
    public SkuPanel.Listener skuPanelListener2 = new BlushSkuListener();

    public final void initColorPicker() {
        colorPicker =
                ColorPickerUnit.create(
                        this,
                        new ColorPickerPanel.Callback() {
                            @Override
                            public void onSave() {
                                // Selections, colors and the data holder are captured before the
                                // chain starts, so it works on the state at save time. In order,
                                // the chain applies the colors, then writes the SKU's stored
                                // session through loadSkuColors, then closes the holder in r and
                                // hands removeSku with ErrorHandler.DEFAULT to P.
                                final SkuUnit.SkuItem skuItem = getPaletteAdapter().getSelectedItem().getSku();
                                final SkuUnit.PatternSku patternSku = getPatternAdapter().getSelectedItem().getPatternSku();
                                final List<YMKPrimitiveData.EyebrowDataSet> colors = loadCurrentState().getSettings().getColors();
                                final CloseableHolder panelDataHolder = getLiveService();
                                ColorTracker.getInstance().trackSave(skuItem.getSkuType(), skuItem.getSkuGuid());
                                addDisposable(
                                        xt.a_2.n(() -> applyColorsAsync(colors, skuItem, patternSku))
                                                // 套用colors
                                                .e(xt.a_2.n(() -> loadSkuColors(skuItem)))
                                                // 讀取sku舊有的sessions
                                                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                .r(panelDataHolder::close)
                                                .P(
                                                        () -> removeSku(skuItem),
                                                        ErrorHandler.DEFAULT
                                                )
                                );
                            }

                            @Override
                            public void onDiscard() {
                                // getAndSet(null) lets a saved state be restored at most once per
                                // onStart. It stays null when onStart found no settings, and then
                                // nothing is re-applied.
                                MakeupState.BeautyModeSettings savedState = pendingState.getAndSet(null);// 確認進到面板有沒有state
                                if (null != savedState) {
                                    trackApplyFuture(applyState(savedState));
                                }
                            }

                            @Override
                            public xt.a_2 onPreview() {
                                final SkuUnit.SkuItem paletteItem = getPaletteAdapter().getSelectedItem().getSku();
                                ColorTracker.getInstance().trackPreview(paletteItem.getSkuType(), paletteItem.getSkuGuid());
                                // the picker's colours, now the row's, go on the camera (the change's own refresh read the row's old ones)
                                return buildPanelState().s(BlushPanel.this::refreshColorState);
                            }

                            @Override
                            public void onClose() {
                                onColorPickerClosed();
                            }

                            // Holds the live settings captured in onStart before the picker's
                            // state was applied. onDiscard reads and clears it.
                            public AtomicReference<MakeupState.BeautyModeSettings> pendingState = new AtomicReference<>();

                            @Override
                            public void onStart() {
                                // The live settings are stored before the loaded state is applied,
                                // so a later discard can bring back what was on screen when the
                                // picker opened.
                                final MakeupState.BeautyModeSettings state = loadCurrentState().getSettings();
                                if (null != state) {
                                    pendingState.set(BeautyModeSkuManager.getLiveSettings());
                                    trackApplyFuture(applyState(state));
                                }
                            }

                            @Override
                            public void onDataChanged() {
                                paletteAdapter.notifyDataSetChanged();
                            }

                            public final ListenableFuture<ApplyEffectCtrl.ApplyTask> applyState(
                                    @NonNull MakeupState.BeautyModeSettings state) {
                                // With null colors, nothing is applied: onApplyFailed runs and the
                                // future fails at once. Otherwise the picker updates
                                // synchronously, and the request is only built inside the supplier
                                // given to submitApplyRequest.
                                final List<YMKPrimitiveData.EyebrowDataSet> makeupColor = state.getColors();
                                if (makeupColor == null) {
                                    onApplyFailed();
                                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                                }

                                updateColorPicker(makeupColor);
                                return applyEffectCallable(() -> buildApplyRequest(state, makeupColor));
                            }

                            public MakeupState loadCurrentState() {
                                // Both adapters must have a selected item. The MakeupState
                                // returned by getLiveState is changed in place: missing settings
                                // are filled from getLiveSettings. When the repository has colors
                                // for this palette and pattern pair, they replace the color list,
                                // and the single color becomes the first entry's color.
                                final String s = paletteAdapter.getSelectedItem().getId();
                                final String p = patternAdapter.getSelectedItem().getId();
                                final MakeupState currentState = BeautyModeSkuManager.getMakeupState();
                                currentState.setSettings(currentState.getSettings() != null ? currentState.getSettings() : BeautyModeSkuManager.getLiveSettings());

                                final List<YMKPrimitiveData.EyebrowDataSet> skuBasedColors =
                                        ColorSessionRepository.getInstance().getColors(s, p);
                                if (!CollectionUtils.isEmpty(skuBasedColors)) {
                                    final MakeupState.BeautyModeSettings data = currentState.getSettings();
                                    data.setColors(skuBasedColors);
                                    data.setColor(skuBasedColors.get(0).getColor());
                                    currentState.setSettings(data);
                                }

                                return currentState;
                            }

                            public void saveCurrentState() {
                                final MakeupState.BeautyModeSettings state = BeautyModeSkuManager.getLiveSettings();
                                // Runs only when no session exists yet for this palette and
                                // pattern pair, so an existing session is never overwritten here.
                                if (!ColorSessionRepository.getInstance().contains(state.getPaletteGuid(), state.getPatternGuid())) {
                                    // Reuse the stored session colors only when their count matches the current colors.
                                    final ColorSessionRepository.ColorSession s = ColorSessionRepository.getInstance().findByPalette(state.getPaletteGuid());
                                    ImmutableList.Builder listBuilder = ImmutableList.builder();
                                    // For example, a stored session with three colors and current
                                    // settings with three colors gives the stored list; a current
                                    // count of two falls back to the current list.
                                    final List<YMKPrimitiveData.EyebrowDataSet> newColors =
                                            (s == null || s.getColors().size() != state.getColors().size()) ?
                                                    state.getColors() : s.getColors();
                                    for (int i = 0; i < newColors.size(); i++) {
                                        YMKPrimitiveData.EyebrowDataSet color = new YMKPrimitiveData.EyebrowDataSet(newColors.get(i));
                                        // Every entry gets the settings' single color, so the
                                        // saved session holds one color value across all its
                                        // entries.
                                        color.setColor((int) state.getColor());
                                        listBuilder.add(color);
                                    }

                                    final ColorSessionRepository.ColorSession session = new ColorSessionRepository.ColorSession.Builder()
                                            .setBeautyMode(getBeautyMode())
                                            .setPaletteGuid(state.getPaletteGuid())
                                            .setPatternGuid(state.getPatternGuid())
                                            .setColors(listBuilder.build())
                                            .build();
                                    // The session is filed under BLUSH with the palette and
                                    // pattern GUIDs of the live settings.
                                    ColorSessionRepository.getInstance().save(session);
                                }
                            }

                            private ApplyEffectCtrl.ApplyRequest buildApplyRequest(
                                    MakeupState.BeautyModeSettings state, List<YMKPrimitiveData.EyebrowDataSet> colors)
                                    throws Exception {
                                // Builds the same request as applyCurrentColor, but the GUIDs come
                                // from the given state rather than the adapters' selections, and
                                // it takes the whole color list instead of one tryout entry.
                                return cameraCtrl
                                        .getApplyEffectCtrl()
                                        .newRequest()
                                        .setBeautyMode(getBeautyMode())
                                        .setPatternGuid(state.getPatternGuid())
                                        .setPaletteGuid(state.getPaletteGuid())
                                        .setColors(colors)
                                        .setOptions(applyOptions.current());
                            }

                            @Override
                            public xt.a_2 onLoad() {
                                // Wraps saveCurrentState, so a session for the current pair is
                                // created only when whatever holds the returned object runs it.
                                return xt.a_2.D(this::saveCurrentState);
                            }

                            @Override
                            public void onColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> currentColors) {
                                // The argument is ignored; refreshColorState works out the new
                                // state itself.
                                refreshColorState();
                            }

                            public xt.a_2 buildPanelState() {
                                // When a palette item is selected, its item is refreshed and given
                                // the picker's colors before its row is redrawn. The bar then
                                // takes the intensity at the picker's selected index, and the result
                                // is PanelDataCenter.updateSkuSelection for the selected palette
                                // and pattern, the camera session state and BLUSH.
                                if (paletteAdapter.hasSelection()) {
                                    paletteAdapter.resetItemCache(paletteAdapter.getSelectedPosition());
                                    ((ColorItemAdapter.ColorItem) paletteAdapter.getSelectedItem()).setPaletteColors(colorPicker.getColors());
                                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                                }
                                seekBar.setValue(colorPicker.getColors().get(colorPicker.getSelectedIndex()).getIntensity());

                                return PanelDataCenter.buildPanelData(
                                        getPaletteAdapter().getSelectedItem(),
                                        getPatternAdapter().getSelectedItem().getId(),
                                        com.pf.makeupcam.camera.CameraMakeupState.getInstance(),
                                        getBeautyMode());
                            }

                            private xt.e_2 buildPanelObservable(ColorSessionRepository.ColorSession session) throws Exception {
                                // Stores a session's GUID pair and colors, converted through
                                // PanelDataCenter.toColorList, under this panel's taskInfo.
                                return PanelDataCenter.saveColorSession(
                                        session.getPaletteGuid(),
                                        session.getPatternGuid(),
                                        PanelDataCenter.toColorList(session.getColors()),
                                        taskInfo);
                            }

                            private io.reactivex.CompletableSource loadSkuColors(SkuUnit.SkuItem skuItem) throws Exception {
                                // Looks up the session keyed by the SKU GUID and maps it through
                                // buildPanelObservable.
                                return io.reactivex.Observable.fromIterable(ColorSessionRepository.getInstance().getSession(skuItem.getSkuGuid())).
                                        flatMapCompletable(this::buildPanelObservable);
                            }

                            private xt.e_2 applyColorsAsync(List<YMKPrimitiveData.EyebrowDataSet>
                                                                    currentColors,
                                                            SkuUnit.SkuItem skuItem,
                                                            SkuUnit.PatternSku patternSku)
                                    throws Exception {
                                // With no colors, this returns xt.a_2.k() and applies nothing.
                                // Otherwise applyColors first makes all entries share one color,
                                // then the panel state is rebuilt, and only after that is the
                                // color state updated.
                                if (!CollectionUtils.isEmpty(currentColors)) {
                                    updateColorPicker(currentColors);
                                    return buildPanelState()
                                            .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                            .e(xt.a_2.D(() ->
                                                    updateColorState(currentColors, skuItem, patternSku)));
                                }
                                return xt.a_2.k();
                            }

                            private void updateColorState(List<YMKPrimitiveData.EyebrowDataSet>
                                                                  currentColors,
                                                          SkuUnit.SkuItem skuItem,
                                                          SkuUnit.PatternSku patternSku) {
                                // Refreshes the color state first, then records the SKU and
                                // pattern pair as the repository's selection.
                                onColorsChanged(currentColors);
                                ColorSessionRepository.getInstance().updateSelection(skuItem.getSkuGuid(), patternSku.getPatternGuid());
                            }

                            public static void removeSku(SkuUnit.SkuItem skuItem) throws Exception {
                                // Drops the session stored under the SKU GUID. onSave reaches this
                                // as the last step of its chain.
                                ColorSessionRepository.getInstance().remove(skuItem.getSkuGuid());
                            }


                        });

        // Binding needs the bar from initSeekBar, which is why onActivityCreated calls that first;
        // refresh runs once the bar is bound.
        colorPicker.bindSeekBar(seekBar);
        colorPicker.refresh();
    }

    @Override
    public BeautyMode getBeautyMode() {
        // BLUSH tags every apply request, color session and saved tryout parameter this panel
        // produces.
        return BeautyMode.BLUSH;
    }

    @Override
    public SkuPanel.Listener getDefaultSkuPanelState(){
        return skuPanelListener2;
    }

    @Override
    public MakeupState.BeautyModeSettings getBeautyModeSettings() {
        // Settings come straight from BeautyModeSkuManager's live settings, not from the adapters'
        // selections.
        return BeautyModeSkuManager.getLiveSettings();
    }

    public class BlushSkuListener extends CameraBasePanel.SkuPanelListener{

        @Override
        public void onFeatureRoomViewed(){
            // Each feature use sends one LiveCamFeatureRoomPageView event for the Blush feature.
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Blush).send();
        }
    }

    @Override
    public void disableColorPicker() {
        colorPicker.setEnabled(false);
    }

    @Override
    public void applySkuMetadata(SkuMetadata skuMetadata) {
        // The picker's configuration is replaced with the one from the SKU metadata.
        colorPicker.setCustomColors(skuMetadata.getColorPickerInfo());
    }

    public final void initSeekBar() {
        seekBar = new SeekBarUnit.SeekBarListener(getView()) {
            @Override
            public void onProgressChanged(int percentage, boolean isFromUser, boolean byProgram) {
                // Only user drags re-apply the effect. The task runs applyCurrentColor on the
                // ApplyEffectCtrl executor, which matches its @WorkerThread mark; the future it
                // returns is not read here.
                if (isFromUser) {
                    ListenableFutureTask<ListenableFuture<ApplyEffectCtrl.ApplyTask>> f = ListenableFutureTask.create(this::applyFromSeekBar);
                    getCameraCtrl().getApplyEffectCtrl().getExecutor().execute(f);
                }
            }

            private ListenableFuture<ApplyEffectCtrl.ApplyTask> applyFromSeekBar() throws Exception {
                return applyCurrentColor();
            }

            @Override
            public void onProgressEnd(int value, boolean fromUser, boolean fromJump) {
                // Releasing the bar is reported to the panel's default SKU listener.
                getDefaultSkuPanelState().onSeekBarReleased();
            }
        };
        // The compact style depends on the LiveCam flag. The bar starts at 35, matching
        // fetchSeekValue, and is force-hidden in consultation mode or when forceHideSeekBar is
        // set.
        if (FeatureFlags.LiveCam.isEnabled()) {
            seekBar.showCompactStyle();
        }
        seekBar.setValue(35);
        if (VideoConsultationUtility.isConsultationMode() || forceHideSeekBar) {
            seekBar.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // The superclass goes first, then the bar, then the picker; initColorPicker binds to
        // seekBar, so the order of the last two matters.
        super.onActivityCreated(savedInstanceState);
        initSeekBar();
        initColorPicker();
    }

    @WorkerThread
    @Override
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyCurrentColor() {
        // Resources are released before anything is read. The style GUIDs come from both adapters'
        // selections, so each adapter needs a selected item.
        ResourceReleaser.release();

        final String sStyle = paletteAdapter.getSelectedItem().getGuid();
        final String pStyle = patternAdapter.getSelectedItem().getGuid();

        final YMKPrimitiveData.EyebrowDataSet makeupColor =
                LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
        // Without a tryout entry, onApplyFailed runs and a failed future is returned, with no
        // request built.
        if (makeupColor == null) {
            onApplyFailed();
            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
        }
        // The first tryout entry carries the bar's value as its intensity, and only that one entry
        // goes into the request.
        makeupColor.setIntensity(seekBar.getValue());

        final ApplyEffectCtrl.ApplyRequest applyRequest =
                cameraCtrl
                        .getApplyEffectCtrl()
                        .newRequest()
                        .setBeautyMode(getBeautyMode())
                        .setPatternGuid(pStyle)
                        .setPaletteGuid(sStyle)
                        .setColors(Collections.singletonList(makeupColor))
                        .setOptions(applyOptions.current());

        // The tryout parameter is saved before apply is called, so it is stored whatever the apply
        // outcome.
        PanelDataCenter.saveTryoutParam(getBeautyMode(), applyRequest.getSetting(0), taskInfo);

        final ApplyEffectCtrl.ApplyTask applyTask = applyRequest.build();

        final ListenableFuture<ApplyEffectCtrl.ApplyTask> future = cameraCtrl.getApplyEffectCtrl().apply(applyTask);

        Futures2.addCallback(
                future,
                new AsyncCallback<ApplyEffectCtrl.ApplyTask>() {
                    @Override
                    public void onDone() {
                        // Runs on the main thread because of CallingThread.MAIN. The picker is
                        // left alone while the user is editing it, but onEffectApplied runs either
                        // way.
                        if (!colorPicker.isDragging()) {
                            updateColorPicker(Collections.singletonList(makeupColor));
                        }
                        onEffectApplied();
                    }
                },
                CallingThread.MAIN);

        // The caller gets the same future the callback watches.
        return future;
    }

    @Override
    public void releaseSeekBar() {
        // After the superclass releases the bar, seekBar is passed to skuUnit.setSeekBarUnit
        // together with null.
        super.releaseSeekBar();
        skuUnit.setSeekBarUnit(seekBar, null);
    }

}
