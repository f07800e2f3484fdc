package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.makeupcam.camera.HairDyeParams;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.live.BeautyModeSkuManager;
import color.ColorValueConverter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.ColorPickerUnit;
import tabs.SkuSetTabs;

/**
 * The base of the live camera's hair panels: a pattern and palette panel for the hair dye, laid
 * with four sliders (the hair's shine, the colour's shine, the ombre's blend and its coverage; a
 * change of one applies the dye again), with the hair-dye SKU sets' items as tabs, and applying
 * through the camera's apply controller. The hair dye the camera had when the panel opened is kept
 * (savedSnapshot) and applied as it was, until the panel's first apply completes.
 */
public abstract class CameraHairPanel extends CameraPatternPalettePanel {
    public SeekBarUnit hairShineSeekBar;
    public SeekBarUnit shineSeekBar;
    public SeekBarUnit blendSeekBar;
    public SeekBarUnit coverageSeekBar;
    /** The tabs of the chosen hair-dye SKU set's items. */
    public final SkuSetTabs recyclerAdapter = new SkuSetTabs();
    public final PanelDataCenter.ColorCache colorCache = new PanelDataCenter.ColorCache();
    @Nullable
    public Snapshot savedSnapshot;
    public CameraController cameraController;
    /** An apply runs and has not completed. */
    public final AtomicBoolean updating = new AtomicBoolean();
    /** The colour picker changed a SKU set's colours since they were last stored. */
    public boolean hasPendingChange;

    /** A hair dye as it was applied: its palette, pattern (colorName), SKU set (colorSection), colours and parameters. */
    public static final class Snapshot {
        public final String paletteGuid;
        public final String colorName;
        public final String colorSection;
        public final List<YMKPrimitiveData.EyebrowDataSet> colors;
        public final HairDyeParams effect;

        Snapshot(MakeupState.ColorState state) {
            paletteGuid = state.getPaletteGuid();
            colorName = state.getPatternGuid();
            colorSection = state.getSkuSetGuid();
            colors = new ArrayList<>(state.getColors());
            effect = new HairDyeParams.Builder()
                    .setColorParams(HairDyeParams.createColorParams(state.getPaletteGuids().isEmpty()
                            ? Collections.singletonList(state.getPaletteGuid()) : state.getPaletteGuids(), colors))
                    .setOmbreRange(state.getOmbreRange())
                    .setOmbreLineOffset(state.getOmbreLineOffset())
                    .setPatternType(state.getPatternType())
                    .setGlobalShine(state.isGlobalShine())
                    .build();
        }
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }

    @Override
    public CameraPaletteAdapter createPaletteAdapter(boolean videoMode) {
        return new CameraPaletteAdapter.LivePaletteAdapter(getActivity(), videoMode, taskInfo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cameraController = cameraCtrl;
        final View view = requireView();
        hairShineSeekBar = new HairSeekBar(view, R.id.hairShineSeekBar);
        shineSeekBar = new HairSeekBar(view, R.id.shineSeekBar);
        blendSeekBar = new HairSeekBar(view, R.id.blendSeekBar);
        coverageSeekBar = new HairSeekBar(view, R.id.coverageSeekBar);
        final RecyclerView tabs = findPanelView(R.id.hairSkuSetRecyclerView);
        tabs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(recyclerAdapter);
        final MakeupState.ColorState applied = BeautyModeSkuManager.getHairDyeSetting();
        if (applied.getColors() != null && !applied.getColors().isEmpty()) {
            savedSnapshot = new Snapshot(applied);
        }
    }

    /** A hair slider: letting it go applies the dye again. */
    private final class HairSeekBar extends SeekBarUnit {
        HairSeekBar(View parentView, int unitViewId) {
            super(parentView, unitViewId);
        }

        @Override
        public void onProgressEnd(int value, boolean fromUser, boolean fromJump) {
            if (fromUser) {
                updatePreview();
            }
        }
    }

    /** Shows the colours in the colour picker (or disables it for none). */
    public abstract void applyColorList(List<YMKPrimitiveData.EyebrowDataSet> colors);

    @Override
    public void updateColorPicker(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        applyColorList(colors);
    }

    @Override
    public void onPaletteMenuReady() {
        super.onPaletteMenuReady();
        onPaletteRefresh();
    }

    /** Told when the palette list was built again. */
    public void onPaletteRefresh() {
    }

    @Override
    public void applySkuMetadata(SkuMetadata metadata) {
        super.applySkuMetadata(metadata);
        onSkuMetadataSelected(metadata);
    }

    /** Told of the SKU whose palettes the panel shows: its name changed to the SKU's. */
    public void onSkuMetadataSelected(SkuMetadata skuMetadata) {
        onSkuNameChanged(skuMetadata.getSkuName());
    }

    /** Told of the name of the SKU whose palettes the panel shows. */
    public void onSkuNameChanged(String skuName) {
    }

    /** Closes the activity's colour picker. */
    public void closeColorPicker() {
        ColorPickerUnit.close(getActivity());
    }

    /** An apply completed: the hair dye the panel opened on is no longer applied as it was. */
    public void onApplyCompleted() {
        savedSnapshot = null;
        onEffectApplied();
    }

    /** Whether a palette is chosen on the ombre tab. */
    public boolean isOmbreTabActive() {
        return skuUnit != null && skuUnit.getOmbreSelection().getValue() != null;
    }

    /** Whether the chosen pattern is a full-colours hair-dye pattern that draws with masks. */
    public boolean isFullColorActive() {
        final YMKPrimitiveData.HairDyePattern pattern = skuUnit == null ? null : skuUnit.getSelectedPattern().getValue();
        return pattern != null && pattern != YMKPrimitiveData.HairDyePattern.NONE
                && pattern.getPatternType() == YMKPrimitiveData.HairDyePatternType.FULL_COLORS
                && !PanelDataCenter.getMasks(pattern.getGuid()).isEmpty();
    }

    /** Whether the dye the panel opened on is the activated palette's, with the same shine over its colours. */
    public boolean isSnapshotApplicable(boolean isGlobalShine) {
        final Snapshot snapshot = savedSnapshot;
        return snapshot != null && paletteAdapter != null && paletteAdapter.getActivatedItem() != null
                && snapshot.paletteGuid.equals(paletteAdapter.getActivatedItem().getGuid())
                && snapshot.effect.isGlobalShine() == isGlobalShine;
    }

    /**
     * A one-colour ombre of the colour: it is the only colour laid (added to colors), with the
     * palette, the ombre's range from the blend slider (unless out of range) and its line's offset
     * from the coverage slider (when it is one the engine takes).
     */
    public static void fillOmbrePatternParams(@NonNull HairDyeParams.Builder builder, @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors,
                                              String paletteGuid, @NonNull YMKPrimitiveData.EyebrowDataSet color, int blend, int coverage) {
        colors.add(color);
        builder.setColorParams(HairDyeParams.createColorParams(Collections.singletonList(paletteGuid), colors))
                .setPatternType(YMKPrimitiveData.HairDyePatternType.ONE_COLOR_OMBRE);
        final float range = ColorValueConverter.toOmbreRange(blend);
        if (range != -1f) {
            builder.setOmbreRange(range);
        }
        final float offset = ColorValueConverter.toOmbreLineOffset(coverage);
        if (TemplateConsts.OMBRE_LINE_OFFSETS.contains(offset)) {
            builder.setOmbreLineOffset(offset);
        }
    }
}
