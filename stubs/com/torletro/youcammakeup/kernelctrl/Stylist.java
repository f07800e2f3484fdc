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
        KernelControl.getInstance().notifyTaskResult(request.info);
        return Futures.immediateFuture(request.info);
    }

    /** A style finished applying; the engine has nothing of it to update. */
    public void notifyStyleApplied() {
    }

    /** The makeup to render and the task it is rendered for. */
    public static final class StyleRequest {
        public final MakeupState state;
        public final BeautifierTaskInfo info;

        private StyleRequest(MakeupState state, BeautifierTaskInfo info) {
            this.state = state;
            this.info = info;
        }

        public static final class Builder {
            private final MakeupState state;
            private final BeautifierTaskInfo info;

            public Builder(MakeupState state, BeautifierTaskInfo info) {
                this.state = state;
                this.info = info;
            }

            public StyleRequest build() {
                return new StyleRequest(state, info);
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
