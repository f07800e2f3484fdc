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
        return Futures.immediateFuture(request.info);
    }

    /** A style finished applying; the engine has nothing of it to update. */
    public void notifyStyleApplied() {
    }

    /**
     * The face information of the photo that the engine works on, which a render may be given; the
     * stand-in detects its one face without such information, so it holds none.
     */
    public Object currentFaceInfo;

    /** The makeup to render and the task it is rendered for. */
    public static final class StyleRequest {
        public final MakeupState state;
        public final BeautifierTaskInfo info;
        /** The face to render on (null: the engine's own), and whether the skin is analysed first. */
        public final Object faceInfo;
        public final boolean skinAnalysis;

        private StyleRequest(Builder builder) {
            this.state = builder.state;
            this.info = builder.info;
            this.faceInfo = builder.faceInfo;
            this.skinAnalysis = builder.skinAnalysis;
        }

        public static final class Builder {
            private final MakeupState state;
            private final BeautifierTaskInfo info;
            private Object faceInfo;
            private boolean skinAnalysis;

            public Builder(MakeupState state, BeautifierTaskInfo info) {
                this.state = state;
                this.info = info;
            }

            public Builder setFaceInfo(Object faceInfo) {
                this.faceInfo = faceInfo;
                return this;
            }

            public Builder setSkinAnalysis(boolean skinAnalysis) {
                this.skinAnalysis = skinAnalysis;
                return this;
            }

            public StyleRequest build() {
                return new StyleRequest(this);
            }
        }
    }

    // --- part coreJ ---

    public static Stylist get() {
        return getInstance();
    }
    // What a panel hands the engine to draw next (pattern, palette, colours, intensities) and the
    // engine's task controls. Nothing is drawn, so the values are not kept and nothing is pending.

    public void setPattern(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku pattern) {
    }

    public void setPalette(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PaletteItem<?> palette) {
    }

    public void setColor(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem color) {
    }

    /** The colours to draw with (eyebrow data sets or palette colours). */
    public void setColors(java.util.List<?> colors) {
    }

    public void setColorData(java.util.List<?> colorData) {
    }

    public void setIntensity(int intensity) {
    }

    public void setIntensities(java.util.List<Integer> intensities) {
    }

    public void setCustomized(boolean customized) {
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
    public void reset() {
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

    /** The same as applyStyle. */
    public ListenableFuture<BeautifierTaskInfo> runTask(StyleRequest request) {
        return applyStyle(request);
    }

    /**
     * Starts the task on the engine; true while it runs in the background. The stand-in draws
     * nothing, so the task is done at once and nothing is left running.
     */
    public boolean runTask(BeautifierTaskInfo info) {
        return false;
    }
}
