/*
 * Drives hair-dye try-on in the live camera: it builds a color picker whose listener turns the
 * current selection into a MakeupState, applies that state to the camera asynchronously, and
 * saves, resets, previews or uploads the colors. Every path branches on isSkuSetSelected, which
 * chooses between a SKU set (group key "SKU_SET_SKU_ID") whose selected item supplies the colors,
 * palette GUIDs and ombre values, and a single palette whose colors come from the palette adapter
 * and HairDyeCache. applyEffect, marked for a worker thread, builds one apply request from
 * whichever source is active, caches the resulting setting, and refreshes the picker on the main
 * thread when the apply finishes. initColorPicker runs from onActivityCreated and must run before
 * any method that reads colorPickerUnit.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import app.live.BeautyModeSkuManager;
import app.live.LiveBaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.sku.SkuHelper;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraMakeupSettings;
import com.pf.makeupcam.camera.HairDyeParams;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet;
import com.pf.ymk.template.TemplateConsts;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPicker;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;

import hairdye.HairDyeCache;
import hairdye.HairDyeManager;
import hairdye.SkuSetRepository;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import util.CollectionUtils;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;

import app.helpers.FeatureFlags;

import color.ColorValueConverter;

import response.HairDyeSet;
import app.network.response.JsonResponseBase;
import response.SkuUploadModels;

import io.reactivex.SingleSource;

import skuset.HairMode;
import skuset.SkuSet;
import skuset.SkuSetItem;

import colordata.ColorDataSource;

import rx.Runnables;

import checks.Preconditions2;

import threads.ResourceReleaser;

import futures.AsyncCallback;
import futures.Futures2;

import app.core.CloseableHolder;

import tabs.SkuSetTabs;

/**
 * Uses the seek bars, skuUnit, paletteAdapter, recyclerAdapter, colorCache, savedSnapshot,
 * cameraController and buttonHelper of CameraHairPanel; this class adds the color picker and the
 * logic that feeds it.
 */
public final class CameraHairCategoryPanel extends CameraHairPanel
{

    /**
     * In SKU-set mode the passed list is ignored and the picker is reloaded from the stored hair
     * dye setting; otherwise a non-empty list is shown in the picker and enables it, while a null
     * or empty list only disables the picker.
     */
    @Override
    public void applyColorList(List<EyebrowDataSet> eyebrowDataSet)
    {
        if (isSkuSetSelected()) {
            final MakeupState editState = BeautyModeSkuManager.getEditState();
            // Replacing the color state with the stored hair dye setting keeps the picker in step
            // with what was last applied, instead of with the list that was passed in.
            editState.setColorState(BeautyModeSkuManager.getHairDyeSetting());
            applyEditState(editState);
        } else if (!CollectionUtils.isEmpty(eyebrowDataSet)) {
            colorPickerUnit.setColors(eyebrowDataSet);
            colorPickerUnit.setEnabled(true);
        } else {
            colorPickerUnit.setEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // super must run first so the seek bars read by initColorPicker are set up before
        // setSeekBars receives them.
        super.onActivityCreated(savedInstanceState);
        initColorPicker();
    }

    public final void initColorPicker()
    {
        // The anonymous listener owns pendingSetting, so preview state lives as long as this
        // picker; most of its callbacks branch on isSkuSetActive, the same test as
        // isSkuSetSelected.
        colorPickerUnit = ColorPickerUnit.create(this, new ColorPicker.ColorPickerListener()
        {
            public MakeupState createEditState()
            {
                // SKU-set branch: builds a fresh ColorState from the set's item in
                // SkuSetRepository; if that item is not found, the picker's current edit state is
                // returned unchanged.
                if (isSkuSetActive(CameraHairCategoryPanel.this)) {
                    final MakeupState editState = getColorPickerUnit(CameraHairCategoryPanel.this).getEditState();
                    int shineTransparency = shineSeekBar.getValue();
                    int shineTransparencyHair = hairShineSeekBar.getValue();
                    SkuManager.SkuSetInfo skuSetInfo = skuUnit.getSkuSetState().getSkuSetInfo();

                    SkuSetItem hairDyeSku = SkuSetRepository.getInstance().getItem(skuSetInfo.getSkuSet().getGuid());
                    if (hairDyeSku != null) {
                        List<EyebrowDataSet> colors = SkuManager.getColors(hairDyeSku);
                        SkuMetadata metadata = SkuManager.getSkuMetadata(skuSetInfo);
                        List<String> strategyList = SkuManager.SkuSetInfo.getPaletteGuids(hairDyeSku);
                        String effectId = hairDyeSku.getGuid();
                        float ombreRange = hairDyeSku.getDetails().ombreRange;
                        float ombreLineOffset = hairDyeSku.getDetails().ombreLineOffset;

                        // The pattern type is copied only when the looked-up pattern and its type
                        // are both non-null; otherwise the ColorState keeps its default.
                        YMKPrimitiveData.HairDyePattern pkg = PanelDataCenter.getPattern(effectId);

                        final MakeupState.BeautyModeSettings settings = new MakeupState.BeautyModeSettings(metadata,
                                effectId, "", null, colors, shineTransparency);
                        settings.setSkuSetGuid(skuSetInfo.getSkuSet().getGuid());
                        MakeupState.ColorState colorState = new MakeupState.ColorState(settings, shineTransparencyHair);

                        if (pkg != null && pkg.getPatternType() != null) {
                            colorState.setPatternType(pkg.getPatternType());
                        }
                        colorState.setOmbreRange(ombreRange);
                        colorState.setOmbreLineOffset(ombreLineOffset);
                        colorState.setPaletteGuids(strategyList);

                        // Both shine lists follow the order of colors, so entry i lines up with
                        // palette GUID i when updateSkuSetColorReferences pairs them; a null color
                        // makes the checkNotNull in the helpers throw.
                        colorState.setHairShineIntensities(FluentIterable.from(colors).transform(color -> getHairShineIntensityOf(color)).toList());
                        colorState.setShineIntensities(FluentIterable.from(colors).transform(color -> getShineIntensityOf(color)).toList());
                        editState.setColorState(colorState);
                    }
                    return editState;
                } else {
                    // Palette branch: the activated palette item keys the HairDyeCache lookup.
                    YMKPrimitiveData.Palette colorTopItem = CameraHairCategoryPanel.this.getPaletteAdapter().getActivatedItem().getPaletteItem().getPalette();

                    HairDyeCache.Entry cache = HairDyeCache.getInstance().get(colorTopItem.getGuid());
                    // With no cache entry, a new MakeupState is returned, so callers must be ready
                    // for a missing color state; onPreviewStart checks for null before using it.
                    if (cache == null) {
                        return new MakeupState();
                    }
                    final MakeupState editState = BeautyModeSkuManager.getEditState();
                    // Keep the current color state, or fall back to the stored hair dye setting.
                    editState.setColorState(editState.getColorState() != null ? editState.getColorState() : BeautyModeSkuManager.getHairDyeSetting());
                    // Apply the cached colors of the palette.
                    List<EyebrowDataSet> cacheColorList = cache.getColors();
                    if (!CollectionUtils.isEmpty(cacheColorList)) {
                        MakeupState.ColorState colorState = editState.getColorState();
                        colorState.setColors(cacheColorList);
                        // The whole state takes the shine of the first cached color, e.g. cached
                        // shines [30, 80] give a shine intensity of 30.
                        colorState.setShineIntensity(cacheColorList.get(0).getShineIntensity());
                        editState.setColorState(colorState);
                    }
                    return editState;
                }
            }

            public xt.a_2 saveSkuSetColors()
            {
                // Only SKU-set mode saves here; in palette mode the result of xt.a_2.k() is
                // returned and nothing is written.
                if (isSkuSetActive(CameraHairCategoryPanel.this)) {
                    return skuUnit.getSkuSetState().getSkuSetInfo().getModes()
                            .flatMapCompletable(modes -> buildSkuRequests(modes)).to(xt.a_2::new);
                } else {
                    return xt.a_2.k();
                }
            }

            // For each HairMode, loads that mode's palette, replaces its colors with the edit
            // state's colors when there are any, and queues one saveColors call; the requests are
            // combined by xt.a_2.I. Every mode's palette gets the same edit-state color list, so
            // two modes give two saveColors calls that carry identical colors.
            private xt.e_2 buildSkuRequests(Collection modes)
                    throws Exception
            {
                List<xt.a_2> requests = new ArrayList<>();
                // The raw collection is cast element by element, so it must hold only HairMode
                // values or a ClassCastException is thrown during the loop.
                for (HairMode mode : (Collection<HairMode>) modes) {
                    YMKPrimitiveData.Palette pkg = PanelDataCenter.getPalette(mode.getPaletteGuid());
                    MakeupState.BeautyModeSettings beautyModeSettings = getColorPickerUnit(CameraHairCategoryPanel.this).getEditState().getColorState();
                    if (beautyModeSettings != null
                            && !CollectionUtils.isEmpty(beautyModeSettings.getColors())) {
                        pkg.setColors(beautyModeSettings.getColors());
                    }
                    requests.add(PanelDataCenter.saveColors(
                            pkg,
                            getColorPickerUnit(CameraHairCategoryPanel.this).getEditState().getApplySetting(),
                            getBeautyMode()
                    ));
                }
                return xt.a_2.I(requests);
            }

            // Rewrites the selected item's colorReferences JSON from the current edit state: entry
            // i pairs palette GUID i with the stored paletteColorIndex i and the hair shine and
            // shine intensities at i. Example: GUIDs [A, B], stored indices [3, 0], hair shine
            // [40, 50], shine [60, 70] give (A,3,40,60) and (B,0,50,70).
            public final void updateSkuSetColorReferences()
            {
                if (isSkuSetActive(CameraHairCategoryPanel.this)) {
                    SkuManager.SkuSetInfo skuSetInfo = skuUnit.getSkuSetState().getSkuSetInfo();
                    MakeupState.ColorState colorState = getColorPickerUnit(CameraHairCategoryPanel.this).getEditState().getColorState();
                    // SkuSetInfo.EMPTY is compared by identity, so only that exact instance is
                    // treated as having no set.
                    if (colorState != null && skuSetInfo != SkuManager.SkuSetInfo.EMPTY) {
                        List<SkuSetItem.ColorReference> versionCList = new ArrayList<>();
                        SkuSetItem newSubState = skuSetInfo.getSelectedItem();
                        if (newSubState != null) {
                            String colorReferenceStr = newSubState.getDetails().colorReferences;
                            List<SkuSetItem.ColorReference> versionBList = JsonResponseBase.GSON.fromJson(colorReferenceStr, new com.google.gson.reflect.TypeToken<ArrayList<SkuSetItem.ColorReference>>() {}.getType());
                            // The stored reference list must have at least as many entries as
                            // there are palette GUIDs, because versionBList.get(i) is read for
                            // every GUID index.
                            if (!CollectionUtils.isEmpty(versionBList)) {
                                for (int i = 0; i < colorState.getPaletteGuids().size(); i++) {
                                    String topsId = colorState.getPaletteGuids().get(i);
                                    versionCList.add(new SkuSetItem.ColorReference(
                                            topsId, versionBList.get(i).paletteColorIndex,
                                            colorState.getHairShineIntensities().get(i), colorState.getShineIntensities().get(i)
                                    ));
                                }
                                // The rebuilt item keeps the selected item's GUID and takes the
                                // edit state's ombre line offset and range together with the new
                                // references serialized back to JSON.
                                SkuSetItem hairDyeSku =
                                        new SkuSetItem.Builder(skuSetInfo.getSkuSet().getGuid()).setGuid(newSubState.getGuid())
                                                .setDetails(PanelDataCenter.SkuSetItems.createDetails(newSubState, colorState.getOmbreLineOffset(), colorState.getOmbreRange(),
                                                JsonResponseBase.GSON.toJson(versionCList, ArrayList.class)))
                                                .build();
                                // The set's items are replaced by this one item, so a later
                                // uploadSkuSet sees only it in getItems.
                                skuSetInfo.setItems(Collections.singletonList(hairDyeSku));
                                // The update is persisted separately; the only handler passed in
                                // logs success through logPatternUpdated.
                                PanelDataCenter.SkuSetItems.update(hairDyeSku).b(Runnables.of(() -> logPatternUpdated()));
                            }
                        }
                    }
                }
            }

            // Passed as the success handler of the reset save chain: it reapplies the reset color
            // state to the camera and then redraws the SKU-set tab list if one exists.
            private void onEditCenterApplied(@NonNull MakeupState editState)
                    throws Exception
            {
                trackApplyFuture(applySettingAsync(editState.getColorState()));
                if (null != recyclerAdapter) {
                    recyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReset()
            {
                // SKU-set reset order: flag the pending change, open the live service holder,
                // rebuild and show the edit state, rewrite the color references, mark the set
                // changed, then save. The references are rewritten before the save so the stored
                // item matches the colors being saved.
                if (isSkuSetActive(CameraHairCategoryPanel.this)) {
                    hasPendingChange = true;
                    final CloseableHolder closeableHolder = getLiveService();
                    final MakeupState editState = createEditState();
                    applyEditState(editState);
                    updateSkuSetColorReferences();
                    HairDyeManager.getInstance().markSkuSetChanged(skuUnit.getSkuSetState().getSkuSetInfo().getSkuSet().getGuid());
                    // The holder's close method is passed into the save chain, with
                    // onEditCenterApplied and logResetError as the two handlers.
                    addDisposable(saveSkuSetColors()
                            .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .r(closeableHolder::close)
                            .P(() -> onEditCenterApplied(editState)
                                    , error -> logResetError(error)
                            ));
                } else {
                    // Palette reset: the state rebuilt from the cache is shown, marked as reset
                    // for its SKU name and palette, then saved through applyPaletteColors.
                    MakeupState.BeautyModeSettings beautyModeSettings = createEditState().getColorState();
                    if (beautyModeSettings == null) return;
                    List<EyebrowDataSet> list = beautyModeSettings.getColors();
                    // With no colors there is nothing to restore, so nothing is marked, saved or
                    // reapplied.
                    if (CollectionUtils.isEmpty(list)) return;
                    applyColorList(list);
                    final CloseableHolder closeableHolder = getLiveService();
                    HairDyeManager.getInstance().markSkuReset(beautyModeSettings.getSkuMetadata().getSkuName(), beautyModeSettings.getPaletteGuid());
                    addDisposable(applyPaletteColors()
                            .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .r(closeableHolder::close)
                            .P(() -> reapplyColors(list)
                                    , error -> logResetFailure(error)
                            ));
                }

            }

            @Override
            public void onColorsChanged(List<EyebrowDataSet> colors)
            {
                // In SKU-set mode color edits do not reach the camera here; they are applied
                // through onApply, onReset and previews instead. The apply reads the picked row's
                // colours, so the row takes the picker's first.
                if (!isSkuSetActive(CameraHairCategoryPanel.this)) {
                    ((BaseLiveAdapter.Item) paletteAdapter.getActivatedItem()).setColors(colors);
                    updatePreview();
                }
            }

            @Override
            public xt.a_2 onApply()
            {
                // The work is deferred through xt.a_2.D: applySelectedSku in SKU-set mode,
                // updateHairDyeSetting otherwise.
                if (isSkuSetActive(CameraHairCategoryPanel.this)) {
                    return xt.a_2.D(() -> applySelectedSku());
                } else {
                    return xt.a_2.D(this::updateHairDyeSetting);
                }
            }

            // Marks the set applied, pushes the edit state's color state to the camera when one
            // exists, starts the save on DatabaseAccess.SCHEDULER with refreshAdapter as its
            // handler, then rewrites the color references. The reference update is called right
            // after the save chain is set up.
            private void applySelectedSku()
            {
                HairDyeManager.getInstance().markSkuSetApplied(skuUnit.getSkuSetState().getSkuSetInfo().getSkuSet().getGuid());

                MakeupState.ColorState colorState = getColorPickerUnit(CameraHairCategoryPanel.this).getEditState().getColorState();
                if (colorState != null) {
                    trackApplyFuture(applySettingAsync(colorState));
                }

                saveSkuSetColors()
                        .R(DatabaseAccess.SCHEDULER)
                        .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .b(Runnables.of(() -> refreshAdapter()));
                updateSkuSetColorReferences();
            }

            private void refreshAdapter()
                    throws Exception
            {
                if (null != recyclerAdapter) {
                    recyclerAdapter.notifyDataSetChanged();
                }
            }

            // Ensures HairDyeCache holds a NONE-pattern entry for the stored setting's palette; an
            // existing entry for that palette and pattern is left alone.
            public void updateHairDyeSetting()
            {
                MakeupState.BeautyModeSettings hairDyeSetting = BeautyModeSkuManager.getHairDyeSetting();
                // A missing setting is logged with a stack trace and skipped, so nothing is
                // cached.
                if (hairDyeSetting == null) {
                    Log.warnTrace("CameraHairCategoryPanel", "hairDyeSetting is null.", new Throwable("hairDyeSetting is null"));
                    return;
                }
                if (!HairDyeCache.getInstance().contains(hairDyeSetting.getPaletteGuid(), YMKPrimitiveData.HairDyePattern.NONE.getGuid())) {
                    HairDyeCache.Entry entry = HairDyeCache.getInstance().get(hairDyeSetting.getPaletteGuid());
                    ImmutableList.Builder<EyebrowDataSet> builder = ImmutableList.builder();
                    // Colors come from the cached entry only when its size equals the setting's
                    // color count; e.g. a setting with 2 colors and an entry with 3 uses the
                    // setting's 2.
                    List<EyebrowDataSet> list = (entry != null && entry.getColors().size() == hairDyeSetting.getColors().size())
                            ? entry.getColors()
                            : hairDyeSetting.getColors();
                    for (int i = 0; i < list.size(); i++) {
                        EyebrowDataSet eyebrowDataSet = new EyebrowDataSet(list.get(i));
                        // The setting's shine intensity is truncated to int and applied to every
                        // color in the new entry.
                        eyebrowDataSet.setShineIntensity((int) hairDyeSetting.getShineIntensity());
                        builder.add(eyebrowDataSet);
                    }
                    entry = new HairDyeCache.Entry.Builder().setBeautyMode(getBeautyMode())
                            .setPaletteGuid(hairDyeSetting.getPaletteGuid())
                            .setPatternGuid(YMKPrimitiveData.HairDyePattern.NONE.getGuid())
                            .setColors(builder.build()).build();
                    HairDyeCache.getInstance().put(entry);
                }
            }

            @Override
            public void onPreviewEnd()
            {
                // getAndSet(null) consumes the remembered setting, so a second onPreviewEnd
                // without a new onPreviewStart does nothing.
                MakeupState.ColorState colorState = pendingSetting.getAndSet(null);
                if (colorState != null) {
                    trackApplyFuture(applySettingAsync(colorState));
                }
            }

            @Override
            public void onRefresh()
            {
                // The adapter that is redrawn follows the mode: the SKU-set tab list when it
                // exists, otherwise the palette list.
                if (isSkuSetActive(CameraHairCategoryPanel.this)) {
                    if (null != recyclerAdapter) {
                        recyclerAdapter.notifyDataSetChanged();
                    }
                } else {
                    paletteAdapter.notifyDataSetChanged();
                }
            }

            // Setting to restore when the preview ends.
            public AtomicReference<MakeupState.ColorState> pendingSetting = new AtomicReference<>();


            // Passed as the success handler after a palette reset; it reruns onColorsChanged,
            // which reapplies the effect in palette mode.
            private void reapplyColors(List list)
                    throws Exception
            {
                onColorsChanged(list);
            }

            // Builds the upload model from the set, its info, one model per hair mode and one
            // ombre tab per current item, serializes it to JSON, logs it and builds an
            // UploadSkuSetRequest for the name of the current server environment.
            private SingleSource<HairDyeSet> uploadSkuSet(SkuSet skuSet, SkuSet.Info meta, Collection hairModes)
                    throws Exception
            {
                List<SkuUploadModels.HairModeModel> hairModeList = new ArrayList<>();
                // As in buildSkuRequests, every element of hairModes must be a HairMode for the
                // cast to hold.
                for (HairMode mode : (Collection<HairMode>) hairModes) {
                    hairModeList.add(new SkuUploadModels.HairModeModel(mode.getModeId(), mode.getPaletteGuid()));
                }

                List<SkuUploadModels.OmbreTabModel> ombreTabList = new ArrayList<>();
                for (SkuSetItem ombreEntity : skuUnit.getSkuSetState().getSkuSetInfo().getItems()) {
                    SkuSetItem.Details ombreSubEntity = ombreEntity.getDetails();
                    ombreTabList.add(new SkuUploadModels
                            .OmbreTabModel(ombreEntity.getGuid(), ombreSubEntity.thumbnail,
                            ombreSubEntity.ombreRange, ombreSubEntity.ombreLineOffset, ombreEntity.getOrder()
                    ));
                }
                SkuUploadModels.SkuSetModel skuSetRequestModel = new SkuUploadModels.SkuSetModel(
                        skuSet.getGuid(),
                        skuSet.getVersion(),
                        meta.name,
                        meta.thumbnail,
                        meta.shoppingUrl,
                        skuSet.getStartDate(), skuSet.getEndDate(), skuSet.getVendor(), skuSet.getCategory(),
                        hairModeList, ombreTabList
                );
                Log.info("CameraHairCategoryPanel", "Upload sku set: " + JsonResponseBase.GSON.toJson(skuSetRequestModel));
                return new Factory.UploadSkuSetRequest(
                        JsonResponseBase.GSON.toJson(skuSetRequestModel),
                        FeatureFlags.Env.getServer().name()
                ).build();
            }

            // Handler for the upload response: logs its message and marks the set changed in
            // HairDyeManager, then returns xt.a_2.k().
            public static xt.e_2 onSkuSetUploaded(SkuSet skuSet, HairDyeSet hairDyeSet)
                    throws Exception
            {
                Log.info("CameraHairCategoryPanel", "Upload sku set: " + hairDyeSet.getMessage());
                HairDyeManager.getInstance().markSkuSetChanged(skuSet.getGuid());
                return xt.a_2.k();
            }

            @Override
            public xt.a_2 onUpload()
            {
                // Only SKU-set mode uploads; the modes are passed to uploadSkuSet and its response
                // to onSkuSetUploaded.
                if (isSkuSetActive(CameraHairCategoryPanel.this)) {
                    SkuSet skuSet = skuUnit.getSkuSetState().getSkuSetInfo().getSkuSet();
                    SkuSet.Info meta = skuSet.getInfo();
                    return skuUnit.getSkuSetState().getSkuSetInfo()
                            .getModes().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .flatMap(modes -> uploadSkuSet(skuSet, meta, modes))
                            .flatMapCompletable(response -> onSkuSetUploaded(skuSet, response)).to(xt.a_2::new);
                }
                return xt.a_2.k();
            }

            @Override
            public void onPreviewStart()
            {
                // The stored hair dye setting is remembered before the preview is applied, so
                // onPreviewEnd can reapply it; with no color state nothing is remembered or
                // applied.
                final MakeupState.ColorState colorState = createEditState().getColorState();
                if (colorState != null) {
                    pendingSetting.set(BeautyModeSkuManager.getHairDyeSetting());
                    trackApplyFuture(applySettingAsync(colorState));
                }
            }

            @Override
            public xt.a_2 onSaveColors()
            {
                // SKU-set colors are saved through saveSkuSetColors, so this path returns at once
                // for them.
                if (isSkuSetActive(CameraHairCategoryPanel.this)) {
                    return xt.a_2.k();
                }

                SkuUnit.PaletteItem palette =
                        CameraHairCategoryPanel.this.getPaletteAdapter().getActivatedItem().getPaletteItem();
                HairDyeManager.getInstance().markSkuSaved(palette.getSkuGuid(), palette.getSkuItemGuid());
                return applyPaletteColors();
            }

            // When the palette is editable, the picker's colors are written into the activated
            // item and that row is redrawn. The shine seek bar then takes the selected color's
            // shine, the palette is prepared in VenusHelper, and the save returned uses the
            // camera's current apply setting.
            public xt.a_2 applyPaletteColors()
            {
                if (paletteAdapter.isColorEditable()) {
                    CameraPaletteAdapter adapter = paletteAdapter;
                    adapter.updatePrefetch(adapter.getActivatedPosition());
                    ((BaseLiveAdapter.Item) paletteAdapter.getActivatedItem()).setColors(getColorPickerUnit(CameraHairCategoryPanel.this).getColors());
                    CameraPaletteAdapter adapter1 = paletteAdapter;
                    adapter1.notifyItemChanged(adapter1.getActivatedPosition());
                }
                // The picker's selected index must fall inside its color list, or get throws.
                shineSeekBar.setValue(((EyebrowDataSet) getColorPickerUnit(CameraHairCategoryPanel.this).getColors()
                        .get(getColorPickerUnit(CameraHairCategoryPanel.this).getSelectedIndex())).getShineIntensity());
                VenusHelper.getInstance().preparePalette(paletteAdapter.getActivatedItem().getPaletteItem().getPalette());
                return PanelDataCenter.saveColors(
                        getPaletteAdapter().getActivatedItem().getPaletteItem().getPalette(),
                        CameraMakeupSettings.getInstance().getApplySetting(),
                        getBeautyMode()
                );
            }

            // Null colors fail fast: onApplyFailed runs and a failed future is returned without
            // touching the camera. Otherwise the hair dye params are built now, the picker is
            // updated through applyColorList, and the request itself is built later inside the
            // applyEffectAsync supplier.
            public final ListenableFuture<ApplyEffectCtrl.ApplyTask> applySettingAsync(@NonNull MakeupState.ColorState colorState)
            {
                List colors = colorState.getColors();
                if (colors == null) {
                    onApplyFailed();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }
                HairDyeParams.Builder paramsBuilder = new HairDyeParams.Builder();
                paramsBuilder.setColorParams(HairDyeParams.createColorParams(colorState.getPaletteGuids(), colors))
                        .setOmbreLineOffset(colorState.getOmbreLineOffset())
                        .setOmbreRange(colorState.getOmbreRange())
                        .setGlobalShine(colorState.isGlobalShine());
                applyColorList(colors);
                return applyEffectCallable(() -> createApplyRequest(colorState, colors, paramsBuilder));
            }

            // The SKU-set GUID is passed only in SKU-set mode and is an empty string otherwise;
            // the hair shine comes from the hair shine seek bar when the request is built.
            private ApplyEffectCtrl.ApplyRequest createApplyRequest(MakeupState.ColorState colorState, List colors,
                    HairDyeParams.Builder paramsBuilder)
                    throws Exception
            {
                return getCameraController(CameraHairCategoryPanel.this).getApplyEffectCtrl()
                        .newRequest()
                        .setBeautyMode(getBeautyMode())
                        .setPaletteGuid(colorState.getPaletteGuid())
                        .setPatternGuid(colorState.getPatternGuid())
                        .setColors(colors)
                        .setSkuSetGuid(isSkuSetActive(CameraHairCategoryPanel.this)
                                ? skuUnit.getSkuSetState().getSkuSetInfo().getSkuSet().getGuid()
                                : "")
                        .setParams(paramsBuilder.build())
                        .setHairShineIntensity(hairShineSeekBar.getValue())
                        .setSource(buttonHelper.getSource());
            }

            public static void logPatternUpdated()
                    throws Exception
            {
                Log.info("CameraHairCategoryPanel", "updateSkuSetSupportedPattern success.");
            }

            // Mapping helper for createEditState's shine list; a null color fails checkNotNull.
            public static Integer getShineIntensityOf(EyebrowDataSet color)
            {
                return Preconditions2.checkNotNull(color).getShineIntensity();
            }

            // Mapping helper for createEditState's hair shine list, with the same null check.
            public static Integer getHairShineIntensityOf(EyebrowDataSet color)
            {
                return Preconditions2.checkNotNull(color).getHairShineIntensity();
            }

            // Error handler for the SKU-set reset chain.
            public static void logResetError(Throwable error)
                    throws Exception
            {
                Log.error("CameraHairCategoryPanel", "[onReset] failed.", error);
            }

            // Error handler for the palette reset chain.
            public static void logResetFailure(Throwable error)
                    throws Exception
            {
                Log.error("CameraHairCategoryPanel", "[onReset] failed.", error);
            }

            @Override
            public void onClose()
            {
                closeColorPicker();
            }
        });

        // The picker is initialized before the seek bars are attached.
        colorPickerUnit.init();
        colorPickerUnit.bindSeekBars(hairShineSeekBar, shineSeekBar);
        // Compact layouts drop only the bottom margin of the menu container and keep the other
        // three.
        if (FeatureFlags.Env.isCompactLayout()) {
            View container = findPanelView(R.id.liveCamMenuContainer);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
            container.setLayoutParams(params);
        }
    }

    @Override
    public void onPaletteRefresh()
    {
    }

    @Override
    public final View getLayoutContainer()
    {
        // Returns null until the fragment's view exists, so callers must check for it.
        if (getView() != null) {
            return getView().findViewById(R.id.transitionContainer);
        }
        return null;
    }

    /**
     * Picks the source of colors, pattern and params (SKU set, saved snapshot, sampled palette,
     * ombre tab, full color, or plain palette), builds one apply request, caches its setting and
     * applies it. Failures before the request return an already failed future after onApplyFailed.
     */
    @Override
    @WorkerThread
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffect()
    {
        ResourceReleaser.release();
        List<EyebrowDataSet> yCPEyebrowSetList = new ArrayList<>();
        HairDyeParams.Builder vSdkParamBuilder = new HairDyeParams.Builder();
        YMKPrimitiveData.HairDyePattern pkgHair = null;

        String paletteGuid = "";
        String skuSetGuid;
        String patternGuid;

        SkuManager.SkuSetInfo skuSetInfo = null;
        // SKU-set source: colors, palette GUIDs and ombre values come from the selected item;
        // EMPTY or a missing item leaves the pattern GUID empty and the ombre values at 0.
        if (isSkuSetSelected()) {
            skuSetInfo = skuUnit.getSkuSetState().getSkuSetInfo();
            skuSetGuid = skuSetInfo.getSkuSet().getGuid();
            List<String> optionColorSources = new ArrayList<>();
            float ombreRange = 0f;
            float ombreLineOffset = 0f;
            if (skuSetInfo != SkuManager.SkuSetInfo.EMPTY) {
                SkuSetItem hairDyeSku = skuSetInfo.getSelectedItem();
                yCPEyebrowSetList.addAll(SkuManager.getColors(hairDyeSku));
                optionColorSources = SkuManager.SkuSetInfo.getPaletteGuids(hairDyeSku);
                if (hairDyeSku != null) {
                    patternGuid = hairDyeSku.getGuid();
                    ombreRange = hairDyeSku.getDetails().ombreRange;
                    ombreLineOffset = hairDyeSku.getDetails().ombreLineOffset;
                    pkgHair = PanelDataCenter.getPatternFromCache(patternGuid, colorCache);
                } else {
                    patternGuid = "";
                }
            } else {
                patternGuid = "";
            }
            vSdkParamBuilder.setColorParams(HairDyeParams.createColorParams(optionColorSources, yCPEyebrowSetList))
                    .setOmbreLineOffset(ombreLineOffset)
                    .setOmbreRange(ombreRange);
            if (pkgHair != null && pkgHair.getPatternType() != null) {
                vSdkParamBuilder.setPatternType(pkgHair.getPatternType());
            }
        } else {
            final ColorItemAdapter adapter = this.paletteAdapter;
            // Palette sources need an adapter with an activated item; -1 means none is activated,
            // which fails the apply.
            if (adapter == null || adapter.getActivatedPosition() == -1) {
                Log.warn("CameraHairCategoryPanel", "[applyEffect] - " +
                        (this.paletteAdapter == null ? "palette adapter is null" : "palette adapter position is invalid (-1)"));
                onApplyFailed();
                return Futures.immediateFailedFuture(new IllegalArgumentException("invalid activated position"));
            }

            paletteGuid = paletteAdapter.getActivatedItem().getGuid();

            final SkuUnit.PaletteEntry palette = paletteAdapter.getActivatedItem().getPaletteItem();

            // The global-shine flag is looked up per palette GUID and is used by the snapshot
            // check and by several branches below.
            final boolean isGlobalShine = CameraMakeupSettings.getInstance().isGlobalShine(paletteGuid);

            // A saved snapshot, when isSnapshotApplicable accepts it, supplies the pattern,
            // SKU-set GUID, colors and all params as stored.
            if (isSnapshotApplicable(isGlobalShine)) {
                patternGuid = savedSnapshot.colorName;
                skuSetGuid = savedSnapshot.colorSection;

                yCPEyebrowSetList.addAll(Lists.newArrayList(savedSnapshot.colors));

                vSdkParamBuilder.setColorParams(savedSnapshot.effect.getColorParams())
                        .setOmbreLineOffset(savedSnapshot.effect.getOmbreLineOffset())
                        .setOmbreRange(savedSnapshot.effect.getOmbreRange())
                        .setPatternType(savedSnapshot.effect.getPatternType())
                        .setGlobalShine(savedSnapshot.effect.isGlobalShine());
            } else {
                // Palettes whose source equals 2 take the sampled path: sample colors and mask
                // colors are read from colorCache for the palette's pattern.
                if (palette.getPalette().getSource() == 2) {
                    yCPEyebrowSetList.addAll(palette.getColors());
                    pkgHair = PanelDataCenter.getPatternOfPalette(paletteGuid, colorCache);

                    final List<Integer> sampleColor = PanelDataCenter.getSampleColors(pkgHair.getGuid(), palette.getSkuItemGuid(), palette.getSampleIndexes(), colorCache);
                    final ColorDataSource.ColorData maskColorData = PanelDataCenter.getMaskColorData(pkgHair.getGuid(), palette.getSkuItemGuid(), colorCache);
                    List<Integer> colorsList = new ArrayList<>();
                    // The mask color list is comma-separated and trimmed, e.g. "12, 7,3" gives
                    // [12, 7, 3]; a non-numeric entry throws NumberFormatException.
                    String[] array = maskColorData.getColorList().split(",");
                    for (String key : array) {
                        colorsList.add(Integer.parseInt(key.trim()));
                    }

                    // Convert the seek bar values into ombre parameters.
                    if (pkgHair.getPatternType() == YMKPrimitiveData.HairDyePatternType.UPPER_LOWER) {
                        float ombreLinePos = ColorValueConverter.toOmbreRange(blendSeekBar.getValue());
                        float ombreRatio = ColorValueConverter.toOmbreLineOffset(coverageSeekBar.getValue());
                        // A converted range of -1 leaves the builder's ombre range untouched, and
                        // an offset is used only when it is one of
                        // TemplateConsts.OMBRE_LINE_OFFSETS.
                        if (-1f != ombreLinePos) {
                            vSdkParamBuilder.setOmbreRange(ombreLinePos);
                        }
                        if (TemplateConsts.OMBRE_LINE_OFFSETS.contains(ombreRatio)) {
                            vSdkParamBuilder.setOmbreLineOffset(ombreRatio);
                        }
                    }
                    vSdkParamBuilder.setPatternType(pkgHair.getPatternType());
                    vSdkParamBuilder.setColorParams(HairDyeParams.createSampledColorParams(Collections.singletonList(paletteGuid), sampleColor, colorsList));
                    vSdkParamBuilder.setGlobalShine(isGlobalShine);
                    patternGuid = pkgHair.getGuid();
                    skuSetGuid = "";
                } else {
                    // Ombre tab: colors come from the ombre selection; the first one is the tryout
                    // color, and with none the apply fails.
                    if (isOmbreTabActive()) {
                        List<EyebrowDataSet> dataSets = PanelDataCenter.getOmbreColors(skuUnit.getOmbreSelection().getValue(), colorCache);
                        if (CollectionUtils.isEmpty(dataSets)) {
                            onApplyFailed();
                            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                        }
                        EyebrowDataSet firstTryoutDataSet = dataSets.get(0);
                        YMKPrimitiveData.HairDyePattern ombrePattern = PanelDataCenter.getPatternFromCache("hairdye_pattern_one_color_ombre",
                                colorCache);
                        // When the one-color ombre pattern is not cached, the NONE pattern's GUID
                        // is used.
                        patternGuid = (ombrePattern == null ? YMKPrimitiveData.HairDyePattern.NONE : ombrePattern).getGuid();

                        CameraHairPanel.fillOmbrePatternParams(vSdkParamBuilder, yCPEyebrowSetList, paletteGuid,
                                firstTryoutDataSet, blendSeekBar.getValue(), coverageSeekBar.getValue());
                        vSdkParamBuilder.setGlobalShine(isGlobalShine);
                        skuSetGuid = "";
                    } else if (isFullColorActive()) {
                        EyebrowDataSet firstTryoutDataSet =
                                LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
                        if (firstTryoutDataSet == null) {
                            onApplyFailed();
                            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                        }
                        YMKPrimitiveData.HairDyePattern hairDyeSkuEntry = skuUnit.getSelectedPattern().getValue();

                        if (hairDyeSkuEntry != null) {
                            firstTryoutDataSet.setShineIntensity(shineSeekBar.getValue());

                            yCPEyebrowSetList.add(firstTryoutDataSet);

                            patternGuid = hairDyeSkuEntry.getGuid();
                            vSdkParamBuilder.setColorParams(HairDyeParams.createColorParams(Collections.singletonList(paletteGuid),
                                    yCPEyebrowSetList));
                            vSdkParamBuilder.setPatternType(hairDyeSkuEntry.getPatternType());

                            List<YMKPrimitiveData.Mask> maskHairList = PanelDataCenter.getMasks(hairDyeSkuEntry.getGuid());
                            ColorDataSource.ColorData maskColorData = PanelDataCenter.getMaskColorData(hairDyeSkuEntry.getGuid(), palette.getSkuItemGuid(), colorCache);

                            // A mask is added only when the pattern has masks and mask color data
                            // exists; the first mask's image is used.
                            if (!CollectionUtils.isEmpty(maskHairList) && maskColorData != null) {
                                vSdkParamBuilder.setMaskPath(maskHairList.get(0).getImagePath());
                                vSdkParamBuilder.setMaskType(hairDyeSkuEntry.getMaskType());
                                vSdkParamBuilder.setMaskColor(ColorValueConverter.toMaskColor(Integer.parseInt(maskColorData.getMaskColor())));
                            }
                        } else {
                            patternGuid = "";
                        }
                        skuSetGuid = "";
                    } else {
                        EyebrowDataSet firstTryoutDataSet =
                                LiveBaseFragment.getFirstTryoutData(skuUnit, getBeautyMode(), paletteAdapter);
                        if (firstTryoutDataSet == null) {
                            onApplyFailed();
                            return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                        }

                        // The ombre path needs a hair dye SKU, a live demo or a video
                        // consultation; otherwise the plain full-color path below runs.
                        boolean needHairSku = SkuHelper.isHairDyeSku(skuUnit.getSelectedSku().getSkuType())
                                || isLiveDemo
                                || VideoConsultationUtility.isInConsultation();

                        YMKPrimitiveData.HairDyePattern hairDyeSkuEntry;
                        // In live demos and consultations the pattern comes from the SKU unit's
                        // selection; otherwise it comes from the palette.
                        if (isLiveDemo || VideoConsultationUtility.isInConsultation()) {
                            hairDyeSkuEntry = skuUnit.getSelectedPattern().getValue();
                        } else {
                            hairDyeSkuEntry = PanelDataCenter.getPatternOfPalette(paletteGuid, colorCache);
                        }

                        if (needHairSku && hairDyeSkuEntry != null && hairDyeSkuEntry.getPatternType()
                                == YMKPrimitiveData.HairDyePatternType.ONE_COLOR_OMBRE) {
                            patternGuid = hairDyeSkuEntry.getGuid();
                            CameraHairPanel.fillOmbrePatternParams(vSdkParamBuilder, yCPEyebrowSetList, paletteGuid,
                                    firstTryoutDataSet, blendSeekBar.getValue(), coverageSeekBar.getValue());

                            if (isLiveDemo || VideoConsultationUtility.isInConsultation()) {
                                vSdkParamBuilder.setGlobalShine(isGlobalShine);
                            }
                            skuSetGuid = "";
                        } else {
                            // A missing or NONE pattern falls back to the one-color full pattern
                            // GUID, and the tryout color takes both seek bar shine values.
                            patternGuid = hairDyeSkuEntry != null && hairDyeSkuEntry != YMKPrimitiveData.HairDyePattern.NONE ?
                                    hairDyeSkuEntry.getGuid() :
                                    "hairdye_pattern_one_color_full";
                            firstTryoutDataSet.setShineIntensity(shineSeekBar.getValue());
                            firstTryoutDataSet.setHairShineIntensity(hairShineSeekBar.getValue());

                            yCPEyebrowSetList.add(firstTryoutDataSet);
                            vSdkParamBuilder.setColorParams(HairDyeParams.createColorParams(Collections.singletonList(paletteGuid),
                                    yCPEyebrowSetList));
                            skuSetGuid = "";
                        }
                    }
                }
            }
        }


        // Every branch above sets paletteGuid, patternGuid, skuSetGuid, the colors and the params
        // consumed here.
        ApplyEffectCtrl.ApplyRequest req = cameraController.getApplyEffectCtrl()
                .newRequest()
                .setBeautyMode(getBeautyMode())
                .setPaletteGuid(paletteGuid)
                .setPatternGuid(patternGuid)
                .setSkuSetGuid(skuSetGuid)
                .setColors(yCPEyebrowSetList)
                .setParams(vSdkParamBuilder.build())
                .setSource(buttonHelper.getSource());

        // A non-null skuSetInfo means the SKU-set branch ran, so the setting is cached with that
        // set's metadata; otherwise it is cached as a palette setting.
        if (skuSetInfo != null) {
            PanelDataCenter.cacheSkuSetSetting(getBeautyMode(),
                    req.getSetting(0), SkuManager.getSkuMetadata(skuSetInfo), colorCache);
        } else {
            PanelDataCenter.cacheSetting(getBeautyMode(), req.getSetting(0),
                    colorCache);
        }

        ApplyEffectCtrl.ApplyTask task = req.build();
        ListenableFuture<ApplyEffectCtrl.ApplyTask> future = cameraController.getApplyEffectCtrl().apply(task);
        // Runs on the main thread when the apply finishes: SKU-set mode reloads the picker from
        // the stored setting, while palette mode shows the applied colors only if the user has not
        // modified the picker. updating is then cleared and onApplyCompleted called.
        Futures2.addCallbackOn(future, new AsyncCallback<ApplyEffectCtrl.ApplyTask>()
        {
            @Override
            public void onDone()
            {
                if (isSkuSetActive(CameraHairCategoryPanel.this)) {
                    final MakeupState editState = BeautyModeSkuManager.getEditState();
                    editState.setColorState(BeautyModeSkuManager.getHairDyeSetting());
                    applyEditState(editState);
                } else {
                    if (!getColorPickerUnit(CameraHairCategoryPanel.this).isModified()) {
                        applyColorList(yCPEyebrowSetList);
                    }
                }
                updating.set(false);
                onApplyCompleted();
            }
        }, CallingThread.MAIN);
        return future;
    }

    @Override
    public void onSkuNameChanged(String skuName)
    {
        colorPickerUnit.setSkuName(skuName);
    }

    @Override
    public void disableColorPicker()
    {
        colorPickerUnit.setEnabled(false);
    }

    @Override
    public void onSkuMetadataSelected(SkuMetadata skuMetadata)
    {
        colorPickerUnit.setSkuName(skuMetadata.getSkuName());
    }

    @Override
    public int getLayoutId()
    {
        // The category layout is used except in demo intents and video consultations, which use
        // the base panel's layout; getActivity must not be null.
        return !CameraCtrl.isDemoIntent(Preconditions2.checkNotNull(getActivity()).getIntent())
                && !VideoConsultationUtility.isInConsultation()
                ? R.layout.panel_unit_live_2gridview_camera_hair_category
                : super.getLayoutId();
    }

    public final boolean isSkuSetSelected()
    {
        // True only when a group is selected and its key is "SKU_SET_SKU_ID"; a null skuUnit or
        // group counts as palette mode.
        return skuUnit != null
                && skuUnit.getSelectedGroup() != null
                && "SKU_SET_SKU_ID".equals(skuUnit.getSelectedGroup().getGroupKey());
    }

    public final void applyEditState(final MakeupState editState)
    {
        // Does nothing until the SKU-set list has loaded; the picker is then enabled only if the
        // state has palette GUIDs and the selected tab is not NONE.
        if (isSkuSetSelected() && recyclerAdapter.isSkuSetLoaded()) {
            colorPickerUnit.setEditState(editState);
            colorPickerUnit.setEnabled(
                    !CollectionUtils.isEmpty(editState.getColorState().getPaletteGuids())
                            && !SkuSetTabs.Item.NONE.equals(recyclerAdapter.getSelectedItem()));
        }
    }

    // Accessors used by the inner classes.
    public static boolean isSkuSetActive(CameraHairCategoryPanel panel)
    {
        return panel.isSkuSetSelected();
    }

    public static void applyEditStateOf(CameraHairCategoryPanel panel, final MakeupState editState)
    {
        panel.applyEditState(editState);
    }

    public static ColorPickerUnit getColorPickerUnit(CameraHairCategoryPanel panel)
    {
        return panel.colorPickerUnit;
    }

    public static CameraController getCameraController(CameraHairCategoryPanel panel)
    {
        return panel.cameraController;
    }

    /**
     * Null until initColorPicker runs; the listener callbacks and the helpers above read it.
     */
    public ColorPickerUnit colorPickerUnit;
}
