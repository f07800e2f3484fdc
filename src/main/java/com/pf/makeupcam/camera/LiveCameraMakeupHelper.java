package com.pf.makeupcam.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.GPUImage;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The live camera's makeup helper: it joins the preview view, the live makeup filter and the makeup
 * engine, and runs effect changes on one thread of their own, one after another.
 */
public class LiveCameraMakeupHelper {
    /**
     * The thread that effect changes run on; it has a looper, as the camera screens' work on it
     * (the acne camera's capture sets its buttons' states, whose ripples animate) needs.
     */
    public static final ListeningExecutorService EXECUTOR = MoreExecutors.listeningDecorator(
            Executors.newSingleThreadExecutor(r -> {
                final Thread thread = new Thread(() -> {
                    android.os.Looper.prepare();
                    r.run();
                }, "live-makeup-effects");
                thread.setDaemon(true);
                return thread;
            }));

    private final GPUImageCameraView cameraView;
    private final CLMakeupLiveFilter filter;
    private final LiveMakeupCtrl makeupCtrl = LiveMakeupCtrl.getInstance();

    public LiveCameraMakeupHelper(@NonNull GPUImageCameraView cameraView, @NonNull CLMakeupLiveFilter filter, @NonNull GPUImage.ScaleType scaleType) {
        this.cameraView = cameraView;
        this.filter = filter;
        cameraView.getGPUImage().setScaleType(scaleType);
    }

    public GPUImageCameraView getCameraView() {
        return cameraView;
    }

    /** The live makeup filter the preview is drawn through. */
    public CLMakeupLiveFilter getFilter() {
        return filter;
    }

    /** The makeup engine's live controller. */
    public LiveMakeupCtrl getMakeupCtrl() {
        return makeupCtrl;
    }

    /** The engine's live controller as the renderer of the preview (the same as {@link #getMakeupCtrl}). */
    public LiveMakeupCtrl getRenderer() {
        return makeupCtrl;
    }

    public ApplyEffectCtrl getApplyEffectCtrl() {
        return makeupCtrl.getApplyEffectCtrl();
    }

    public ListeningExecutorService getExecutor() {
        return EXECUTOR;
    }

    /** A request for an effect change, to build and apply. */
    public ApplyEffectCtrl.ApplyRequest newRequest() {
        return getApplyEffectCtrl().newRequest();
    }

    /** Runs the effect change on the effects' thread. */
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> apply(@NonNull ApplyEffectCtrl.ApplyTask applyTask) {
        return applyFor(null, applyTask);
    }

    /** Runs the effect change that a panel of the given class asked for (null: no panel). */
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyFor(@Nullable Class<?> panelClass, @NonNull ApplyEffectCtrl.ApplyTask applyTask) {
        return EXECUTOR.submit(createTask(applyTask));
    }

    /** The work of one effect change: the task itself, which applies its effect and hands itself back. */
    public Callable<ApplyEffectCtrl.ApplyTask> createTask(@NonNull ApplyEffectCtrl.ApplyTask applyTask) {
        return applyTask;
    }
}
