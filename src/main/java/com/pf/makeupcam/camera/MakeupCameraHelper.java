package com.pf.makeupcam.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.ymk.model.BeautyMode;
import com.torletro.clgpuimage.CLMakeupLiveFilter;
import com.torletro.clgpuimage.GPUImage;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The skin-care cameras' makeup helper (held as a LiveCameraMakeupHelper): the preview view, the
 * live filter and the engine's live controller, with the camera's own thread for opening and
 * closing the camera. A subclass may change how an effect change is run (createApplyCallable) or
 * told (applyEffect).
 */
public class MakeupCameraHelper extends LiveCameraMakeupHelper {
    /** The thread that the camera is opened and closed on. */
    public static final Executor CAMERA_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "makeup-camera");
        thread.setDaemon(true);
        return thread;
    });

    public MakeupCameraHelper(@NonNull GPUImageCameraView cameraView, @NonNull CLMakeupLiveFilter filter,
            @NonNull GPUImage.ScaleType scaleType, FragmentManager fragmentManager) {
        super(cameraView, filter, scaleType);
    }

    /** The engine's live controller (the same as getMakeupCtrl). */
    public LiveMakeupCtrl getLiveMakeupCtrl() {
        return getMakeupCtrl();
    }

    /** Runs the work on the preview's render thread. */
    public void queueOnRender(Runnable work) {
        getCameraView().queueEvent(work);
    }

    /** Runs the effect change that the class asked for (null: the camera itself). */
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyEffect(@Nullable Class<?> from,
            @NonNull ApplyEffectCtrl.ApplyTask task) {
        return EXECUTOR.submit(createApplyCallable(task));
    }

    @Override
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> applyFor(@Nullable Class<?> panelClass,
            @NonNull ApplyEffectCtrl.ApplyTask applyTask) {
        return applyEffect(panelClass, applyTask);
    }

    /** The work of one effect change. */
    public Callable<ApplyEffectCtrl.ApplyTask> createApplyCallable(@NonNull ApplyEffectCtrl.ApplyTask task) {
        return super.createTask(task);
    }

    @Override
    public Callable<ApplyEffectCtrl.ApplyTask> createTask(@NonNull ApplyEffectCtrl.ApplyTask applyTask) {
        return createApplyCallable(applyTask);
    }

    /** Shows the effect on the preview. */
    public ListenableFuture<ApplyEffectCtrl.ApplyTask> setEffect(@NonNull ApplyEffectCtrl.ApplyTask task) {
        return applyEffect(null, task);
    }

    public EffectBuilder newEffectBuilder() {
        return new EffectBuilder(getApplyEffectCtrl());
    }

    /** Builds the effect change of one mode. */
    public static final class EffectBuilder {
        private final ApplyEffectCtrl ctrl;
        private BeautyMode mode = BeautyMode.UNDEFINED;

        EffectBuilder(ApplyEffectCtrl ctrl) {
            this.ctrl = ctrl;
        }

        public EffectBuilder withMode(BeautyMode mode) {
            this.mode = mode;
            return this;
        }

        public ApplyEffectCtrl.ApplyTask build() {
            return ctrl.newRequest(mode).build();
        }
    }
}
