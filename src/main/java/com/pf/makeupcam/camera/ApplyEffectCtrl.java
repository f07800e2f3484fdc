package com.pf.makeupcam.camera;

import com.pf.ymk.model.BeautyMode;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;

import effects.EffectParams;

/**
 * Applies live-camera effects: each task sets the parameters of one beauty mode, and the
 * controller keeps what is applied now, which the render engine draws.
 */
public class ApplyEffectCtrl {
    private final Map<BeautyMode, EffectParams> applied = new EnumMap<>(BeautyMode.class);

    /** The features the live camera draws. */
    public static final java.util.Set<BeautyMode> LIVE_MODES = java.util.Collections.unmodifiableSet(java.util.EnumSet.of(
            BeautyMode.LIP_STICK, BeautyMode.BLUSH, BeautyMode.EYE_SHADOW, BeautyMode.EYE_LINES, BeautyMode.EYE_LASHES,
            BeautyMode.EYE_BROW, BeautyMode.EYE_CONTACT, BeautyMode.SKIN_TONER, BeautyMode.FACE_CONTOUR, BeautyMode.HAIR_DYE));

    /** The thread that effect changes run on (the live makeup helper's). */
    public com.google.common.util.concurrent.ListeningExecutorService getExecutor() {
        return LiveCameraMakeupHelper.EXECUTOR;
    }

    /** The effects' thread as an Rx scheduler (the live contour's sliders apply on it). */
    public io.reactivex.Scheduler getScheduler() {
        return io.reactivex.schedulers.Schedulers.from(getExecutor());
    }

    /** The holder of the live filter that the effects are drawn through (the live makeup engine's). */
    public LiveMakeupCtrl.MakeupHolder getFilterHolder() {
        return LiveMakeupCtrl.getInstance().getMakeupHolder();
    }

    /** Runs the effect change on the effects' thread. */
    public com.google.common.util.concurrent.ListenableFuture<ApplyTask> apply(ApplyTask task) {
        return getExecutor().submit((Callable<ApplyTask>) task);
    }

    /** How an effect change is made: whether it is also sent to a consultation's other side. */
    public static final class Options {
        public final boolean synced;

        public Options(boolean synced) {
            this.synced = synced;
        }
    }

    /** Live features that are no part of a look: the hair colour is the hair camera's own. */
    public static final java.util.Set<BeautyMode> EXCLUDED_MODES = java.util.Collections.unmodifiableSet(java.util.EnumSet.of(BeautyMode.HAIR_DYE));
    public TaskBuilder withMode(BeautyMode beautyMode) {
        return new TaskBuilder(this, beautyMode);
    }

    /**
     * The effects applied so far, by beauty mode.
     */
    public synchronized Map<BeautyMode, EffectParams> getAppliedEffects() {
        return Collections.unmodifiableMap(new EnumMap<>(applied));
    }

    /** Takes the feature's effect off. */
    public synchronized void clear(BeautyMode beautyMode) {
        applied.remove(beautyMode);
    }

    synchronized void apply(BeautyMode beautyMode, EffectParams params) {
        applied.put(beautyMode, params);
    }

    /**
     * A feature's effect as the engine lays it: the palette and pattern, an eyebrow's shape and an
     * eye shadow's layers, at the strength (intensity) PanelDataCenter.toEffectSetting works out.
     */
    public static final class EffectParam extends camerafx.EffectSetting {
        public final BeautyMode beautyMode;
        public final String paletteGuid;
        public final String patternGuid;
        public final int curvature;
        public final int thickness;
        public final int positionX;
        public final int positionY;
        public final int definition;
        public final int oversizeRatio;
        public final int deformation;
        public final java.util.List<EyeShadowParams.Layer> eyeShadowLayers;

        private EffectParam(Builder builder, int intensity) {
            super(intensity);
            beautyMode = builder.beautyMode;
            paletteGuid = builder.paletteGuid;
            patternGuid = builder.patternGuid;
            curvature = builder.curvature;
            thickness = builder.thickness;
            positionX = builder.positionX;
            positionY = builder.positionY;
            definition = builder.definition;
            oversizeRatio = builder.oversizeRatio;
            deformation = builder.deformation;
            eyeShadowLayers = Collections.unmodifiableList(new java.util.ArrayList<>(builder.eyeShadowLayers));
        }

        /** The same effect at another strength. */
        public EffectParam withIntensity(int intensity) {
            return new EffectParam(new Builder(this), intensity);
        }

        public static final class Builder {
            private BeautyMode beautyMode = BeautyMode.UNDEFINED;
            private String paletteGuid = "";
            private String patternGuid = "";
            private int curvature;
            private int thickness;
            private int positionX;
            private int positionY;
            private int definition;
            private int oversizeRatio;
            private int deformation;
            private java.util.List<EyeShadowParams.Layer> eyeShadowLayers = Collections.emptyList();

            public Builder() {
            }

            private Builder(EffectParam param) {
                beautyMode = param.beautyMode;
                paletteGuid = param.paletteGuid;
                patternGuid = param.patternGuid;
                curvature = param.curvature;
                thickness = param.thickness;
                positionX = param.positionX;
                positionY = param.positionY;
                definition = param.definition;
                oversizeRatio = param.oversizeRatio;
                deformation = param.deformation;
                eyeShadowLayers = param.eyeShadowLayers;
            }

            public Builder setBeautyMode(BeautyMode beautyMode) {
                this.beautyMode = beautyMode;
                return this;
            }

            public Builder setPaletteGuid(String paletteGuid) {
                this.paletteGuid = paletteGuid;
                return this;
            }

            public Builder setPatternGuid(String patternGuid) {
                this.patternGuid = patternGuid;
                return this;
            }

            public Builder setCurvature(int curvature) {
                this.curvature = curvature;
                return this;
            }

            public Builder setThickness(int thickness) {
                this.thickness = thickness;
                return this;
            }

            public Builder setPositionX(int positionX) {
                this.positionX = positionX;
                return this;
            }

            public Builder setPositionY(int positionY) {
                this.positionY = positionY;
                return this;
            }

            public Builder setDefinition(int definition) {
                this.definition = definition;
                return this;
            }

            public Builder setOversizeRatio(int oversizeRatio) {
                this.oversizeRatio = oversizeRatio;
                return this;
            }

            public Builder setDeformation(int deformation) {
                this.deformation = deformation;
                return this;
            }

            public Builder setEyeShadowLayers(java.util.List<EyeShadowParams.Layer> eyeShadowLayers) {
                this.eyeShadowLayers = eyeShadowLayers;
                return this;
            }

            /** The effect at no strength yet (PanelDataCenter.toEffectSetting gives it its strength). */
            public EffectParam build() {
                return new EffectParam(this, 0);
            }
        }
    }

    /** What an effect's parameters are worked out for: the feature and its palette and pattern. */
    public static final class ApplyEffectParams {
        public final BeautyMode mode;
        public final String paletteGuid;
        public final String patternGuid;

        private ApplyEffectParams(Builder builder) {
            mode = builder.mode;
            paletteGuid = builder.paletteGuid;
            patternGuid = builder.patternGuid;
        }

        public static final class Builder {
            private BeautyMode mode = BeautyMode.UNDEFINED;
            private String paletteGuid = "";
            private String patternGuid = "";

            public Builder mode(BeautyMode mode) {
                this.mode = mode;
                return this;
            }

            public Builder palette(String paletteGuid) {
                this.paletteGuid = paletteGuid;
                return this;
            }

            public Builder pattern(String patternGuid) {
                this.patternGuid = patternGuid;
                return this;
            }

            public ApplyEffectParams build() {
                return new ApplyEffectParams(this);
            }
        }
    }

    /** What a 3D eyebrow is applied with: the feature, its palette and pattern, and the brow's shape values. */
    public static final class ApplyParams {
        public final BeautyMode beautyMode;
        public final String paletteGuid;
        public final String patternGuid;
        public final int curvature;
        public final int definition;
        public final int thickness;
        public final int positionX;
        public final int positionY;
        public final int headLocation;
        public final int tailLocation;

        private ApplyParams(ApplyParamsBuilder builder) {
            beautyMode = builder.beautyMode;
            paletteGuid = builder.paletteGuid;
            patternGuid = builder.patternGuid;
            curvature = builder.curvature;
            definition = builder.definition;
            thickness = builder.thickness;
            positionX = builder.positionX;
            positionY = builder.positionY;
            headLocation = builder.headLocation;
            tailLocation = builder.tailLocation;
        }

        public static final class ApplyParamsBuilder {
            private BeautyMode beautyMode = BeautyMode.UNDEFINED;
            private String paletteGuid = "";
            private String patternGuid = "";
            private int curvature;
            private int definition;
            private int thickness;
            private int positionX;
            private int positionY;
            private int headLocation;
            private int tailLocation;

            public ApplyParamsBuilder setBeautyMode(BeautyMode beautyMode) {
                this.beautyMode = beautyMode;
                return this;
            }

            public ApplyParamsBuilder setPaletteGuid(String paletteGuid) {
                this.paletteGuid = paletteGuid;
                return this;
            }

            public ApplyParamsBuilder setPatternGuid(String patternGuid) {
                this.patternGuid = patternGuid;
                return this;
            }

            public ApplyParamsBuilder setCurvature(int curvature) {
                this.curvature = curvature;
                return this;
            }

            public ApplyParamsBuilder setDefinition(int definition) {
                this.definition = definition;
                return this;
            }

            public ApplyParamsBuilder setThickness(int thickness) {
                this.thickness = thickness;
                return this;
            }

            public ApplyParamsBuilder setPositionX(int positionX) {
                this.positionX = positionX;
                return this;
            }

            public ApplyParamsBuilder setPositionY(int positionY) {
                this.positionY = positionY;
                return this;
            }

            public ApplyParamsBuilder setHeadLocation(int headLocation) {
                this.headLocation = headLocation;
                return this;
            }

            public ApplyParamsBuilder setTailLocation(int tailLocation) {
                this.tailLocation = tailLocation;
                return this;
            }

            public ApplyParams build() {
                return new ApplyParams(this);
            }
        }
    }

    public static final class TaskBuilder {
        private final ApplyEffectCtrl ctrl;
        private final BeautyMode beautyMode;
        private EffectParams params;

        TaskBuilder(ApplyEffectCtrl ctrl, BeautyMode beautyMode) {
            this.ctrl = ctrl;
            this.beautyMode = beautyMode;
        }

        public TaskBuilder withParams(EffectParams params) {
            this.params = params;
            return this;
        }

        public ApplyTask build() {
            return new ApplyTask(ctrl, beautyMode, params);
        }
    }

    /**
     * One effect change; running it applies the effect and yields the task itself.
     */
    public static class ApplyTask implements Callable<ApplyTask> {
        private final ApplyEffectCtrl ctrl;
        public final BeautyMode beautyMode;
        public final EffectParams params;
        /** The feature's effect as its panel keeps it (EffectManager); null when the panel keeps none. */
        @androidx.annotation.Nullable
        private final Object effect;

        ApplyTask(ApplyEffectCtrl ctrl, BeautyMode beautyMode, EffectParams params) {
            this(ctrl, beautyMode, params, null);
        }

        ApplyTask(ApplyEffectCtrl ctrl, BeautyMode beautyMode, EffectParams params, @androidx.annotation.Nullable Object effect) {
            this.ctrl = ctrl;
            this.beautyMode = beautyMode;
            this.params = params;
            this.effect = effect;
        }

        @Override
        public ApplyTask call() {
            ctrl.apply(beautyMode, params);
            if (effect != null) {
                EffectManager.getInstance().setEffect(beautyMode, effect);
            }
            return this;
        }

        /** Applies the change on the calling thread. */
        public void execute() {
            call();
        }

        /** The look that the change applies; null when it applies none. */
        @androidx.annotation.Nullable
        public com.pf.ymk.model.YMKPrimitiveData.Look getLook() {
            return null;
        }
    }

    /** Several effect changes applied together, in their order. */
    public static class BatchTask extends ApplyTask {
        private final java.util.List<ApplyTask> tasks;

        public BatchTask(java.util.Collection<? extends ApplyTask> tasks) {
            super(null, BeautyMode.UNDEFINED, null);
            this.tasks = new java.util.ArrayList<>(tasks);
        }

        @Override
        public ApplyTask call() {
            for (ApplyTask task : tasks) {
                task.call();
            }
            return this;
        }
    }

    /** Takes a feature's effect off when it runs. */
    public static final class RemovalTask extends ApplyTask {
        RemovalTask(ApplyEffectCtrl ctrl, BeautyMode beautyMode) {
            super(ctrl, beautyMode, null);
        }

        @Override
        public ApplyTask call() {
            ((ApplyTask) this).ctrl.clear(beautyMode);
            EffectManager.getInstance().clearEffect(beautyMode, null);
            return this;
        }
    }

    /** A request for the effect of no mode yet; the mode is set on the request. */
    public ApplyRequest newRequest() {
        return new ApplyRequest(this);
    }

    public ApplyRequest newRequest(BeautyMode beautyMode) {
        return new ApplyRequest(this).setBeautyMode(beautyMode);
    }

    /**
     * What one effect change applies: the beauty mode, the pattern (SKU item) and palette (colour)
     * it takes, the SKU and SKU set they belong to, and the colours. Several names set the same
     * value, as the panels call them. {@link #build()} makes the task; its strength is the first
     * colour's intensity.
     */
    public static final class ApplyRequest {
        private final ApplyEffectCtrl ctrl;
        private BeautyMode beautyMode;
        private String patternGuid = "";
        private String paletteGuid = "";
        private String skuGuid = "";
        private String skuSetGuid = "";
        private Options options = new Options(false);
        private int size = -1;
        private final java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors = new java.util.ArrayList<>();
        @androidx.annotation.Nullable
        private eyebrow.EyebrowParams eyebrowParams;

        @androidx.annotation.Nullable
        private Object effect;
        @androidx.annotation.Nullable
        private EffectParams effectParams;
        @androidx.annotation.Nullable
        private camerafx.EffectSetting effectSetting;

        ApplyRequest(ApplyEffectCtrl ctrl) {
            this.ctrl = ctrl;
        }

        /** Another request on the same effects (a look's other features). */
        public ApplyRequest newRequest() {
            return ctrl.newRequest();
        }

        /** The feature's strength as the setting gives it, in place of the first colour's intensity. */
        public ApplyRequest setEffectSetting(@androidx.annotation.Nullable camerafx.EffectSetting effectSetting) {
            this.effectSetting = effectSetting;
            return this;
        }

        /** The feature's effect as its panel keeps it (e.g. EffectColors); EffectManager takes it when the task runs. */
        public ApplyRequest setEffectColors(@androidx.annotation.Nullable Object effect) {
            this.effect = effect;
            return this;
        }

        public ApplyRequest setBeautyMode(BeautyMode beautyMode) {
            this.beautyMode = beautyMode;
            return this;
        }

        public ApplyRequest setMode(BeautyMode beautyMode) {
            return setBeautyMode(beautyMode);
        }

        public ApplyRequest forMode(BeautyMode beautyMode) {
            return setBeautyMode(beautyMode);
        }

        public ApplyRequest withBeautyMode(BeautyMode beautyMode) {
            return setBeautyMode(beautyMode);
        }

        public ApplyRequest setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid == null ? "" : patternGuid;
            return this;
        }

        public ApplyRequest setPattern(String patternGuid) {
            return setPatternGuid(patternGuid);
        }

        public ApplyRequest withPattern(String patternGuid) {
            return setPatternGuid(patternGuid);
        }

        /** The palette of the request: the feature palette's colour at index (its position in the palette). */
        public ApplyRequest withColorIndex(int index) {
            return setPaletteGuid(String.valueOf(index));
        }

        /** Same as setSkuGuid. */
        public ApplyRequest setSku(String skuGuid) {
            return setSkuGuid(skuGuid);
        }

        /** The eyebrow's shape that the request draws. */
        public ApplyRequest setEyebrowParams(eyebrow.EyebrowParams eyebrowParams) {
            this.eyebrowParams = eyebrowParams;
            return this;
        }

        public ApplyRequest withPatternId(String patternGuid) {
            return setPatternGuid(patternGuid);
        }

        public ApplyRequest setPalette(String paletteGuid) {
            return setPaletteGuid(paletteGuid);
        }

        /** The patterns laid together, in order (lip art with the face art worn with it): the request's pattern names them all. */
        public ApplyRequest setItem(java.util.List<String> patternGuids) {
            return setPatternGuid(android.text.TextUtils.join(",", patternGuids));
        }

        /** The meeting the change belongs to (null outside one): in a meeting the change is sent to its other side. */
        public ApplyRequest setFaceInfo(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo meeting) {
            return setOptions(new Options(meeting != null));
        }

        /** The meeting the change belongs to (setFaceInfo). */
        public ApplyRequest setMode(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo meeting) {
            return setFaceInfo(meeting);
        }

        /** The meeting the change belongs to (setFaceInfo). */
        public ApplyRequest setSource(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo meeting) {
            return setFaceInfo(meeting);
        }

        /** synced: the change is also sent to a consultation's other side (setOptions). */
        public ApplyRequest setFlag(boolean synced) {
            return setOptions(new Options(synced));
        }

        /** The effect's parameters (its strength), in place of the first colour's intensity. */
        public ApplyRequest setEffectParams(EffectParams params) {
            this.effectParams = params;
            return this;
        }


        /** The effect's strength: the intensity of the request's setting or colours (their slider's), else the parameters set. */
        private EffectParams getStrength() {
            return effectParams != null && effectSetting == null && colors.isEmpty() ? effectParams : new EffectParams.Builder().setValue(getIntensity()).build();
        }

        public ApplyRequest setPaletteGuid(String paletteGuid) {
            this.paletteGuid = paletteGuid == null ? "" : paletteGuid;
            return this;
        }

        public ApplyRequest setColorId(String paletteGuid) {
            return setPaletteGuid(paletteGuid);
        }

        public ApplyRequest withColorId(String paletteGuid) {
            return setPaletteGuid(paletteGuid);
        }

        public ApplyRequest setSkuGuid(String skuGuid) {
            this.skuGuid = skuGuid == null ? "" : skuGuid;
            return this;
        }

        /** The pattern (the SKU item) the request takes: the panels hand it their chosen pattern row's id. */
        public ApplyRequest setSkuId(String patternGuid) {
            return setPatternGuid(patternGuid);
        }

        public ApplyRequest withSkuId(String skuGuid) {
            return setSkuGuid(skuGuid);
        }

        /** The size the effect is drawn at (an eye colour lens); kept with the request. */
        public ApplyRequest setSize(int size) {
            this.size = size;
            return this;
        }

        public int getSize() {
            return size;
        }

        /** How the change is made; kept with the request. */
        public ApplyRequest setOptions(Options options) {
            this.options = options;
            return this;
        }

        public ApplyRequest setSkuSetGuid(String skuSetGuid) {
            this.skuSetGuid = skuSetGuid == null ? "" : skuSetGuid;
            return this;
        }

        /** A hair dye's parameters (its colours with their palettes, ombre, pattern and mask): the effect that is applied. */
        public ApplyRequest setParams(HairDyeParams params) {
            this.effect = params;
            return this;
        }

        /** The shine of the hair under a hair dye; the setting keeps it. */
        public ApplyRequest setHairShineIntensity(int hairShineIntensity) {
            this.hairShineIntensity = hairShineIntensity;
            return this;
        }

        private int hairShineIntensity;

        public ApplyRequest setColors(java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
            this.colors.clear();
            if (colors != null) {
                this.colors.addAll(colors);
            }
            return this;
        }

        public ApplyRequest withColors(java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
            return setColors(colors);
        }

        public ApplyRequest setDataSets(java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
            return setColors(colors);
        }

        public ApplyRequest withDataSets(java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
            return setColors(colors);
        }

        public ApplyRequest setPrimitiveData(java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
            return setColors(colors);
        }

        /** The colour at index. */
        public com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet getColor(int index) {
            return colors.get(index);
        }

        /** The palette of the entry at index; a request has one entry, at 0. */
        public String getPaletteGuid(int index) {
            checkEntry(index);
            return paletteGuid;
        }

        private dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata getSkuMetadata() {
            return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata.builder(skuGuid).build();
        }

        /**
         * The settings of the entry at index (a request has one entry, at 0), as the panels
         * store them: SKU, pattern, palette, colours and the first colour's intensity.
         */
        public com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings getSetting(int index) {
            checkEntry(index);
            com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings =
                    new com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings(
                            getSkuMetadata(), patternGuid, paletteGuid, null, colors, getIntensity());
            settings.setSkuSetGuid(skuSetGuid);
            return beautyMode == BeautyMode.HAIR_DYE
                    ? new com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.ColorState(settings, hairShineIntensity)
                    : settings;
        }








        private int getIntensity() {
            if (effectSetting != null) {
                return effectSetting.getIntensity();
            }
            return colors.isEmpty() ? 0 : colors.get(0).getIntensity();
        }

        private static void checkEntry(int index) {
            if (index != 0) {
                throw new IndexOutOfBoundsException("index " + index + ", size 1");
            }
        }

        /**
         * The task that applies this request (takes the effect off when it is not enabled); the beauty mode must be set.
         * An eyebrow's request without an effect of its own hands on its shape as the effect that the engine keeps.
         */
        public ApplyTask build() {
            java.util.Objects.requireNonNull(beautyMode, "beautyMode");
            if (!enabled) {
                return buildRemoval();
            }
            return new ApplyTask(ctrl, beautyMode, getStrength(), effect != null ? effect : eyebrowParams);
        }

        /** Whether the request puts the feature's effect on (true) or takes it off. */
        private boolean enabled = true;

        public ApplyRequest setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /** The task that takes the feature's effect off; the beauty mode must be set. */
        public ApplyTask buildRemoval() {
            java.util.Objects.requireNonNull(beautyMode, "beautyMode");
            return new RemovalTask(ctrl, beautyMode);
        }

        /** A face contour's highlight and contour parts: the effect that is applied. */
        public ApplyRequest setContourSetting(EffectData contourSetting) {
            this.effect = contourSetting;
            return this;
        }

        public ApplyTask toTask() {
            return build();
        }

        public ApplyTask getTask() {
            return build();
        }

        /**
         * The effect of the entry at index (a request has one entry, at 0), as the panels record
         * it: the feature and its colours, each with the request's palette.
         */
        public EffectInfo getResult(int index) {
            checkEntry(index);
            final java.util.List<EffectInfo.ColorItem> items = new java.util.ArrayList<>();
            for (com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet color : colors) {
                items.add(new EffectInfo.ColorItem(paletteGuid, color instanceof com.pf.ymk.model.YMKPrimitiveData.Color
                        ? (com.pf.ymk.model.YMKPrimitiveData.Color) color : new com.pf.ymk.model.YMKPrimitiveData.Color(color.getColor(), "")));
            }
            return new EffectInfo(beautyMode, items);
        }
    }
}
