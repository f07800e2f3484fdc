// Stand-in for the native engine's stylist, which renders a makeup style on the photo: it draws
// nothing, so a style request is done at once with the photo as it is, and it keeps no render
// state that a finished style would update.
package com.torletro.youcammakeup.kernelctrl;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

public final class Stylist {

    private static final Stylist INSTANCE = new Stylist();

    private Stylist() {
    }

    public static Stylist getInstance() {
        return INSTANCE;
    }

    /** Renders the request's makeup; the photo stays as it is, so the task is done at once. */
    public ListenableFuture<BeautifierTaskInfo> applyStyle(StyleRequest request) {
        if (request.colorData != null) {
            setColors(request.colorData);
        }
        KernelControl.getInstance().notifyTaskResult(request.info);
        appliedEffects = true;
        ListenableFuture<BeautifierTaskInfo> result = Futures.immediateFuture(request.info);
        if (request.listener != null) {
            result.addListener(() -> request.listener.onApplied(request.info),
                    request.handler != null ? request.handler::post : Runnable::run);
        }
        return result;
    }

    // What the editor asks of the engine's stylist.

    /** Whether a style was applied since the last reset. */
    private volatile boolean appliedEffects;
    /** The face regions the styles are laid in (the open photo's). */
    private region.RegionUtils regionUtils = new region.RegionUtils();
    /** The engine's state that the last step restored (an edit state's stylist state); null before. */
    private volatile Object currentState;

    /** A look's makeup to apply on the live session (an apply request, as a style request is). */
    public static final class ApplyRequest {
        public final MakeupState state;
        public final BeautifierTaskInfo info;
        /** Hears the applied style; null for none. */
        public final ApplyListener listener;
        /** Whether only the preview is rendered (the engine's fast mode). */
        public final boolean preview;

        private ApplyRequest(Builder builder) {
            this.state = builder.state;
            this.info = builder.info;
            this.listener = builder.listener;
            this.preview = builder.preview;
        }

        public static final class Builder {
            private final MakeupState state;
            private final BeautifierTaskInfo info;
            private ApplyListener listener;
            private boolean preview;

            public Builder(MakeupState state, BeautifierTaskInfo info) {
                this.state = state;
                this.info = info;
            }

            public Builder setListener(ApplyListener listener) {
                this.listener = listener;
                return this;
            }

            public Builder setPreview(boolean preview) {
                this.preview = preview;
                return this;
            }

            public ApplyRequest build() {
                return new ApplyRequest(this);
            }
        }
    }

    /** Hears that an apply request's style was applied. */
    public interface ApplyListener {
        void onApplied(BeautifierTaskInfo info);
    }

    /** The listener that tells the stylist itself that the style was applied (notifyStyleApplied). */
    public final ApplyListener defaultListener = info -> notifyStyleApplied();

    /** The listeners the panels hand a full render and an applied style: both tell the stylist (defaultListener). */
    public final ApplyListener renderListener = defaultListener;
    public final ApplyListener applyListener = defaultListener;

    /** Where a preview render's listener is told of it: the main thread. */
    public final android.os.Handler previewHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * Applies the request's makeup as applyStyle does (done at once, the photo as it is), in the
     * engine's preview mode when asked; the request's listener hears the applied style.
     */
    public ListenableFuture<BeautifierTaskInfo> apply(ApplyRequest request) {
        setPreviewFlags(request.preview, request.preview);
        ListenableFuture<BeautifierTaskInfo> result = applyStyle(new StyleRequest.Builder(request.state, request.info).build());
        if (request.listener != null) {
            result.addListener(() -> request.listener.onApplied(request.info), Runnable::run);
        }
        return result;
    }

    public boolean hasAppliedEffects() {
        return appliedEffects;
    }

    public region.RegionUtils getRegionUtils() {
        return regionUtils;
    }

    /** The engine takes back the state of a step (undo, redo): it is the state the next regions are made in. */
    public void applyStylistState(Object state, boolean render) {
        currentState = state;
    }

    public Object getCurrentState() {
        return currentState;
    }

    /** The face's gender and skin colour that styles are fitted to; the stand-in fits nothing to them. */
    public void setGender(Object gender, boolean render) {
    }

    public void setSkinColor(int color) {
    }

    /** Forgets the styles' caches: nothing applied, new regions. */
    public void clearCache() {
        appliedEffects = false;
        regionUtils = new region.RegionUtils();
    }

    /** The look thumbnails and pending styles, tasks and buffers of the engine: the stand-in keeps none. */
    public void clearLookCache() {
    }

    public void clearPendingStyles() {
    }

    public void cancelTasks() {
    }

    public void releaseBuffers() {
    }

    /** The engine draws again on the new face; it draws nothing here. */
    public static void invalidate() {
    }

    /** The stylist of a closed editor: its state is forgotten. */
    public static void destroyInstance() {
        INSTANCE.clearCache();
        INSTANCE.currentState = null;
    }

    /** The engine's cache files of past styles; the stand-in writes none, so there are none to clear. */
    public void clearGlobalCacheFiles() {
    }

    /** The engine's wig thumbnails; the stand-in draws none, so there are none to clear. */
    public static void clearWigThumbCacheFile() {
    }

    /** A style finished applying; the engine has nothing of it to update. */
    public void notifyStyleApplied() {
    }

    /**
     * The face information of the photo that the engine works on, which a render may be given; the
     * stand-in detects its one face without such information, so it holds none.
     */
    public Object currentFaceInfo;

    /**
     * The makeup to render and the task it is rendered for, with the feature that draws it and
     * whether (with which text) the editor shows its busy indicator meanwhile.
     */
    public static final class StyleRequest {
        public final MakeupState state;
        public final BeautifierTaskInfo info;
        public final boolean showBusyIndicator;
        public final int busyIndicatorText;
        public final Feature feature;
        /** The face to render on (null: the engine's own), and whether the skin is analysed first. */
        public final Object faceInfo;
        public final boolean skinAnalysis;
        /** Whether the engine may start from its last render of the same makeup rather than from the photo. */
        public final boolean reuseResult;
        /** How long the busy indicator may show (0: until the style is done) and its text. */
        public final long busyTimeoutMillis;
        public final int busyMode;
        /** Hears the rendered style (null: none), on the handler when one is given. */
        public final ApplyListener listener;
        public final android.os.Handler handler;
        /** The colours to draw with (null: the stylist's current ones). */
        public final java.util.List<?> colorData;
        /** Whether the render is kept as an edit step rather than shown as a preview. */
        public final boolean commit;
        /** Whether the engine draws the feature's default style where nothing is chosen. */
        public final boolean applyDefaultStyle;
        /** Whether the engine draws again even where the makeup did not change. */
        public final boolean forceReload;

        private StyleRequest(Builder builder) {
            this.state = builder.state;
            this.info = builder.info;
            this.showBusyIndicator = builder.showBusyIndicator;
            this.busyIndicatorText = builder.busyIndicatorText;
            this.feature = builder.feature;
            this.faceInfo = builder.faceInfo;
            this.skinAnalysis = builder.skinAnalysis;
            this.reuseResult = builder.reuseResult;
            this.busyTimeoutMillis = 0L;
            this.busyMode = builder.busyIndicatorText;
            this.listener = builder.listener;
            this.handler = builder.handler;
            this.colorData = builder.colorData;
            this.commit = builder.commit;
            this.applyDefaultStyle = builder.applyDefaultStyle;
            this.forceReload = builder.forceReload;
        }

        public static class Builder {
            private final MakeupState state;
            private final BeautifierTaskInfo info;
            private boolean showBusyIndicator;
            private int busyIndicatorText;
            private Feature feature;
            private Object faceInfo;
            private boolean skinAnalysis;
            private boolean reuseResult;
            private ApplyListener listener;
            private android.os.Handler handler;
            private java.util.List<?> colorData;
            private boolean commit;
            private boolean applyDefaultStyle;
            private boolean forceReload;

            public Builder(MakeupState state, BeautifierTaskInfo info) {
                this.state = state;
                this.info = info;
            }

            public Builder setShowBusyIndicator(boolean show) {
                this.showBusyIndicator = show;
                return this;
            }

            public Builder setBusyIndicatorText(int textResId) {
                this.busyIndicatorText = textResId;
                return this;
            }

            public Builder setProgressText(int textResId) {
                return setBusyIndicatorText(textResId);
            }

            public Builder setListener(ApplyListener listener) {
                this.listener = listener;
                return this;
            }

            public Builder setHandler(android.os.Handler handler) {
                this.handler = handler;
                return this;
            }

            public Builder setColorData(java.util.List<?> colorData) {
                this.colorData = colorData == null ? null : new java.util.ArrayList<>(colorData);
                return this;
            }

            public Builder setCommit(boolean commit) {
                this.commit = commit;
                return this;
            }

            public Builder setApplyDefaultStyle(boolean applyDefaultStyle) {
                this.applyDefaultStyle = applyDefaultStyle;
                return this;
            }

            public Builder setFeature(Feature feature) {
                this.feature = feature;
                return this;
            }

            public Builder setFaceInfo(Object faceInfo) {
                this.faceInfo = faceInfo;
                return this;
            }
            public Builder setSkinAnalysis(boolean skinAnalysis) {
                this.skinAnalysis = skinAnalysis;
                return this;
            }

            public Builder setReuseResult(boolean reuseResult) {
                this.reuseResult = reuseResult;
                return this;
            }

            public Builder setForceReload(boolean forceReload) {
                this.forceReload = forceReload;
                return this;
            }
            public StyleRequest build() {
                return new StyleRequest(this);
            }
        }

        /** The same builder under the name the panels use. */
        public static final class StyleRequestBuilder extends Builder {
            public StyleRequestBuilder(MakeupState state, BeautifierTaskInfo info) {
                super(state, info);
            }

            public StyleRequestBuilder showBusyIndicator(boolean show) {
                setShowBusyIndicator(show);
                return this;
            }

            public StyleRequestBuilder busyIndicatorText(int textResId) {
                setBusyIndicatorText(textResId);
                return this;
            }

            public StyleRequestBuilder feature(Feature feature) {
                setFeature(feature);
                return this;
            }

            public StyleRequestBuilder setShowBusy(boolean show) {
                setShowBusyIndicator(show);
                return this;
            }

            public StyleRequestBuilder setBusyText(int textResId) {
                setBusyIndicatorText(textResId);
                return this;
            }
        }
    }

    /** The engine's features, each drawing one beauty or reshape effect. */
    public enum Feature {
        BLEMISH_REMOVAL, CONCEALER, CONTOUR_NOSE, DARK_CIRCLE_REMOVAL, EARRINGS, EYE_BAG_REMOVAL, EYE_BROW,
        EYE_DISTANCE, EYE_ENLARGER, EYE_ENLARGER_LEFT, EYE_ENLARGER_RIGHT, EYE_HEIGHT, EYE_SLANT,
        EYE_SPARKLE, EYE_WEAR, EYE_WIDTH, HAIR_BAND, HAT, LIP_PLUMPER, LIP_WRINKLE, MOUTH_HEIGHT, MOUTH_HEIGHT_LOWER,
        MOUTH_HEIGHT_UPPER, MOUTH_PEAK, MOUTH_SIZE, MOUTH_WIDTH, NECKLACE, NOSE_BRIDGE, NOSE_LENGTH, NOSE_SIZE,
        NOSE_TIP, NOSE_WIDTH, NOSE_WING, PORE, REDNESS_REMOVAL, SHINE_REMOVAL, SKIN_SMOOTHER, SMILE,
        TEETH_WHITENER, UNEVEN_SKINTONE
    }

    public Feature getBlemishRemovalFeature() { return Feature.BLEMISH_REMOVAL; }
    public Feature getConcealerFeature() { return Feature.CONCEALER; }
    public Feature getContourNoseFeature() { return Feature.CONTOUR_NOSE; }
    public Feature getDarkCircleRemovalFeature() { return Feature.DARK_CIRCLE_REMOVAL; }
    public Feature getEyeBagRemovalFeature() { return Feature.EYE_BAG_REMOVAL; }
    public Feature getEyeBrowFeature() { return Feature.EYE_BROW; }
    public Feature getEyeDistanceFeature() { return Feature.EYE_DISTANCE; }
    public Feature getEyeEnlargerFeature() { return Feature.EYE_ENLARGER; }
    public Feature getEyeEnlargerLeftFeature() { return Feature.EYE_ENLARGER_LEFT; }
    public Feature getEyeEnlargerRightFeature() { return Feature.EYE_ENLARGER_RIGHT; }
    public Feature getEyeHeightFeature() { return Feature.EYE_HEIGHT; }
    public Feature getEyeSlantFeature() { return Feature.EYE_SLANT; }
    public Feature getEyeSparkleFeature() { return Feature.EYE_SPARKLE; }
    public Feature getEyeWidthFeature() { return Feature.EYE_WIDTH; }
    public Feature getLipPlumperFeature() { return Feature.LIP_PLUMPER; }
    public Feature getLipWrinkleFeature() { return Feature.LIP_WRINKLE; }
    public Feature getMouthHeightFeature() { return Feature.MOUTH_HEIGHT; }
    public Feature getMouthHeightLowerFeature() { return Feature.MOUTH_HEIGHT_LOWER; }
    public Feature getMouthHeightUpperFeature() { return Feature.MOUTH_HEIGHT_UPPER; }
    public Feature getMouthPeakFeature() { return Feature.MOUTH_PEAK; }
    public Feature getMouthSizeFeature() { return Feature.MOUTH_SIZE; }
    public Feature getMouthWidthFeature() { return Feature.MOUTH_WIDTH; }
    public Feature getNoseBridgeFeature() { return Feature.NOSE_BRIDGE; }
    public Feature getNoseLengthFeature() { return Feature.NOSE_LENGTH; }
    public Feature getNoseSizeFeature() { return Feature.NOSE_SIZE; }
    public Feature getNoseTipFeature() { return Feature.NOSE_TIP; }
    public Feature getNoseWidthFeature() { return Feature.NOSE_WIDTH; }
    public Feature getNoseWingFeature() { return Feature.NOSE_WING; }
    public Feature getPoreFeature() { return Feature.PORE; }
    public Feature getRednessRemovalFeature() { return Feature.REDNESS_REMOVAL; }
    public Feature getShineRemovalFeature() { return Feature.SHINE_REMOVAL; }
    public Feature getSkinSmootherFeature() { return Feature.SKIN_SMOOTHER; }
    public Feature getSmileFeature() { return Feature.SMILE; }
    public Feature getTeethWhitenerFeature() { return Feature.TEETH_WHITENER; }
    public Feature getUnevenSkintoneFeature() { return Feature.UNEVEN_SKINTONE; }

    /** The beauty mode that the engine draws for (the editor's open feature). */
    private static volatile com.pf.ymk.model.BeautyMode beautyMode = com.pf.ymk.model.BeautyMode.UNDEFINED;

    public static void setBeautyMode(com.pf.ymk.model.BeautyMode mode) {
        beautyMode = mode;
    }

    /** Same as setBeautyMode. */
    public static void selectBeautyMode(com.pf.ymk.model.BeautyMode mode) {
        setBeautyMode(mode);
    }

    public static void setActiveBeautyMode(com.pf.ymk.model.BeautyMode mode) {
        setBeautyMode(mode);
    }

    public static void setCurrentMode(com.pf.ymk.model.BeautyMode mode) {
        setBeautyMode(mode);
    }

    /** Ids (3D eyebrow patterns, or face models) of which the engine holds 3D models, each on or off. */
    public static final class ModelSet {
        private final java.util.Set<String> enabled = new java.util.HashSet<>();

        public boolean contains(String id) {
            return enabled.contains(id);
        }

        public void setEnabled(String id, boolean on) {
            if (on) {
                enabled.add(id);
            } else {
                enabled.remove(id);
            }
        }
    }

    private final ModelSet eyebrow3DPatterns = new ModelSet();
    private final ModelSet eyebrow3DModels = new ModelSet();

    /** The 3D eyebrow patterns; the stand-in loads no 3D model, so none is on until one is set. */
    public ModelSet getEyebrow3DPatterns() {
        return eyebrow3DPatterns;
    }

    /** The face models (cosmetic ids) of 3D eyebrows. */
    public ModelSet getEyebrow3DModels() {
        return eyebrow3DModels;
    }

    public static Stylist get() {
        return getInstance();
    }
    // What a panel hands the engine to draw next (pattern, palette, colours, intensities) and the
    // engine's task controls. Nothing is drawn; the pattern, palette, colours and intensity are
    // kept so that getSettings can tell them, and nothing is pending.

    private dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku pattern =
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku.NONE;
    private dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PaletteItem<?> palette =
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem.NONE;
    /** The colours the engine draws with (setColors). */
    public final java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colorData = new java.util.ArrayList<>();
    private int intensity;

    public void setPattern(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku pattern) {
        this.pattern = pattern;
    }

    public void setPalette(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PaletteItem<?> palette) {
        this.palette = palette;
    }

    /**
     * The settings of what the engine was last handed to draw: the palette's SKU, the pattern and
     * the palette, the colours and the intensity.
     */
    public MakeupState.BeautyModeSettings getSettings() {
        final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem item =
                palette instanceof dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem
                        ? (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem) palette : null;
        return new MakeupState.BeautyModeSettings(item == null ? null : item.getMetadata(), pattern.getGuid(),
                item == null ? palette.getSkuId() : item.getGuid(), null, new java.util.ArrayList<>(colorData), intensity);
    }

    public void setColor(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem color) {
        setPalette(color);
    }

    /** The colours to draw with (eyebrow data sets or palette colours). */
    public void setColors(java.util.List<?> colors) {
        this.colorData.clear();
        if (colors != null) {
            for (Object color : colors) {
                if (color instanceof com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet) {
                    this.colorData.add((com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet) color);
                }
            }
        }
    }

    public void setColorData(java.util.List<?> colorData) {
        setColors(colorData);
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /** The intensity last handed to the engine (setIntensity). */
    public int getIntensity() {
        return intensity;
    }

    /** The intensities of the feature's parts; the first is the intensity told back (getIntensity). */
    public void setIntensities(java.util.List<Integer> intensities) {
        if (intensities != null && !intensities.isEmpty()) {
            setIntensity(intensities.get(0));
        }
    }

    /** Whether the wig was moved or warped by hand. */
    public void setCustomized(boolean customized) {
        this.wigCustomized = customized;
    }

    public void setApplying(boolean applying) {
    }

    /** Cancels the render tasks not yet run; every task is done at once, so none is pending. */
    public void cancelPendingTasks() {
    }

    public void cancelPendingTask() {
        cancelPendingTasks();
    }

    /** Forgets the engine's render state; the stand-in keeps none. */
    /** The thumbnail of the look as it is applied: the engine draws it; the stand-in gives the open photo, small. */
    public ListenableFuture<android.graphics.Bitmap> createMyLookThumbnail() {
        com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper buffer = com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine.getInstance()
                .getImageBuffer(com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().getCurrentImageId(), 1.0, null);
        if (buffer == null) {
            return Futures.immediateFailedFuture(new IllegalStateException("no photo open"));
        }
        android.graphics.Bitmap photo = buffer.toBitmap();
        float scale = 256f / Math.max(photo.getWidth(), photo.getHeight());
        return Futures.immediateFuture(scale >= 1f ? photo : android.graphics.Bitmap.createScaledBitmap(photo,
                Math.max(1, Math.round(photo.getWidth() * scale)), Math.max(1, Math.round(photo.getHeight() * scale)), true));
    }

    /** Whether styles go to the whole photo (the global session) rather than the fine-tune copy; the stand-in draws neither. */
    public static void setGlobalMode(Boolean global) {
    }

    /** The settings a feature is drawn with when no product is chosen: the feature's own (no SKU), no colours. */
    public MakeupState.BeautyModeSettings getDefaultSettings() {
        return new MakeupState.BeautyModeSettings(com.torletro.youcammakeup.kernelctrl.sku.SkuManager.DEFAULT_SKU);
    }

    /** Readies the engine for a session's styles; the stand-in has nothing to ready. */
    public void prepare() {
    }

    public void setFullApply(boolean fullApply) {
    }

    public void setUseSessionState(boolean useSessionState) {
    }

    /** The makeup the next styles start from; the stand-in keeps none. */
    public static void setMakeupState(MakeupState state) {
    }

    /** Cancels the styles not yet run; no task is ever pending here. */
    public void cancelPending() {
    }

    public void clearQueue() {
    }

    public void reset() {
        appliedEffects = false;
        currentState = null;
    }

    /** Makes sure the engine is loaded before a render; the stand-in is always ready. */
    public void checkEngine() {
    }

    public void setPatternSku(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku patternSku) {
        setPattern(patternSku);
    }

    /** The colour and mirroring of one pattern (a wig) by its id. */
    public void setPatternColor(String patternId, String colorId) {
    }

    public void setPatternReverse(String patternId, boolean reverse) {
        this.wigReverse = reverse;
    }

    /** The ids of the patterns whose engine models are loaded; the stand-in loads none. */
    public java.util.Set<String> getPatternCache() {
        return java.util.Collections.emptySet();
    }

    /** Maps the engine's model files at start; the stand-in has none. */
    public void initModelCacheMap() {
    }

    public void setLookEnabled(boolean enabled) {
    }

    public void setPreviewFlags(boolean preview, boolean fast) {
    }

    public void releaseTemplates() {
    }

    public void resetLooks() {
    }

    public void setNeedReload(boolean needReload) {
    }

    public void setReloadNeeded(boolean needReload) {
        setNeedReload(needReload);
    }

    /** Renders the photo again with the settings handed in; nothing is drawn. */
    public void update() {
    }

    /** Starts (or ends) recording the warp of the face at faceIndex; no warp is kept. */
    public void setWarpRecord(boolean record, int faceIndex) {
        warpRecord = new WarpRecord(record, faceIndex);
    }

    public void resetEngineState() {
        reset();
    }

    public void setImageSize(int width, int height) {
    }

    /** The engine's hair data mode for the wig on the face; empty (none), as no wig is drawn. */
    public String getHairDataMode() {
        return "";
    }

    // The wig and the accessories.
    // The wig's pattern, colour and intensity are those kept above (setPattern, setColor,
    // setColorData, setIntensities); the engine's wig models, patterns and colours need no loading;
    // nothing is drawn. An accessory's mask and transform are kept per pattern and type.

    /** The wig intensity a panel starts with. */
    public static final int DEFAULT_WIG_INTENSITY = 50;

    /** Hears a rendered wig, as every style is heard. */
    public final ApplyListener wigCallback = defaultListener;

    private boolean wigCustomized;
    private boolean wigReverse;
    private com.torletro.youcammakeup.jniproxy.UITransform wigTransform = new com.torletro.youcammakeup.jniproxy.UITransform();
    private volatile WarpRecord warpRecord = new WarpRecord(false, 0);
    private volatile Object warpSnapshot;

    /** Whether the wig's warp is recorded, and how many warps were made on the face. */
    public static final class WarpRecord {
        private final boolean recording;
        private final int faceCount;

        WarpRecord(boolean recording, int faceCount) {
            this.recording = recording;
            this.faceCount = faceCount;
        }

        public int getFaceCount() {
            return faceCount;
        }
    }

    public int getDefaultIntensity() {
        return DEFAULT_WIG_INTENSITY;
    }

    /** Loads the engine's wig models; the stand-in has none to load. */
    public void initWigModels() {
    }

    public void initWigPatterns() {
    }

    public void initWigColors() {
    }

    /** Takes the wig of the face from the makeup's wig settings (none: no wig). */
    public void loadWigState(MakeupState state, int faceIndex) {
        final MakeupState.InitParams params = state == null ? null : state.getWigParams();
        resetWigSettings();
        if (params != null) {
            setPattern(new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku(
                    params.getSkuMetadata(), params.getPatternGuid(), null));
            setIntensity(Math.round(params.getIntensity()));
            wigReverse = params.isReverse();
            wigCustomized = params.isCustomized();
        }
    }

    /** The same as loadWigState: after an undo or redo the wig follows the makeup. */
    public void syncWigState(MakeupState state, int faceIndex) {
        loadWigState(state, faceIndex);
    }

    /** No wig: no pattern, colour, warp or hand-made change. */
    public void resetWigSettings() {
        setPattern(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku.NONE);
        setPalette(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem.NONE);
        colorData.clear();
        wigCustomized = false;
        wigReverse = false;
        wigTransform = new com.torletro.youcammakeup.jniproxy.UITransform();
        warpRecord = new WarpRecord(false, 0);
        warpSnapshot = null;
    }

    /** The wig's settings as the makeup keeps them: pattern, colour, colours, intensity and warp flags. */
    public MakeupState.InitParams getWigParams() {
        return new MakeupState.InitParams(pattern.getSkuItem().getMetadata(), pattern.getGuid(),
                palette.getSkuId(), new java.util.ArrayList<>(colorData), intensity, "", wigTransform, wigReverse, wigCustomized);
    }

    public WarpRecord getWarpRecord() {
        return warpRecord;
    }

    /** Commits the wig's warp; true when there is a wig it applies to (it is then drawn again). */
    public boolean commitWarp(boolean isDragging) {
        return !pattern.getGuid().isEmpty();
    }

    /** The warp kept while the pattern changes (null: none). */
    public void setWarpSnapshot(Object snapshot) {
        warpSnapshot = snapshot;
    }

    private final java.util.Map<String, com.pf.ymk.model.YMKPrimitiveData.Mask> accessoryMasks = new java.util.HashMap<>();
    private final java.util.Map<Object, com.torletro.youcammakeup.jniproxy.UITransform> accessoryTransforms = new java.util.HashMap<>();
    private dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem selectedAccessory =
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem.NONE;
    private volatile boolean busy;

    /** The colour mask applied to the accessory pattern, or null when none was. */
    public synchronized com.pf.ymk.model.YMKPrimitiveData.Mask findMask(String patternId) {
        return accessoryMasks.get(patternId);
    }

    public synchronized void applyMask(String patternId, com.pf.ymk.model.YMKPrimitiveData.Mask mask) {
        if (mask == null) {
            accessoryMasks.remove(patternId);
        } else {
            accessoryMasks.put(patternId, mask);
        }
    }

    /** The accessory chosen to draw. */
    public synchronized void setSelectedPattern(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem item) {
        selectedAccessory = item;
    }

    /** Where the accessory of the type was dragged to. */
    public synchronized void setAccessoryTransform(Object type, com.torletro.youcammakeup.jniproxy.UITransform transform) {
        accessoryTransforms.put(type, transform);
    }

    /** Opens an edit of the accessories; the stand-in draws nothing, so there is no edit to open. */
    public void beginEdit() {
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void clearPending() {
        cancelPending();
    }

    /** Lets go of the accessories: no mask, transform or chosen accessory is kept. */
    public synchronized void release() {
        accessoryMasks.clear();
        accessoryTransforms.clear();
        selectedAccessory = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem.NONE;
    }

    /** The same as applyStyle. */
    public ListenableFuture<BeautifierTaskInfo> runTask(StyleRequest request) {
        return applyStyle(request);
    }

    /**
     * Starts the task on the engine; true while it runs in the background. The stand-in draws
     * nothing, so the task is done at once (its listeners hear the result, as with applyStyle) and
     * nothing is left running.
     */
    public boolean runTask(BeautifierTaskInfo info) {
        KernelControl.getInstance().notifyTaskResult(info);
        appliedEffects = true;
        return false;
    }
}
