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

    public TaskBuilder withMode(BeautyMode beautyMode) {
        return new TaskBuilder(this, beautyMode);
    }

    /**
     * The effects applied so far, by beauty mode.
     */
    public synchronized Map<BeautyMode, EffectParams> getAppliedEffects() {
        return Collections.unmodifiableMap(new EnumMap<>(applied));
    }

    synchronized void apply(BeautyMode beautyMode, EffectParams params) {
        applied.put(beautyMode, params);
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
    public static final class ApplyTask implements Callable<ApplyTask> {
        private final ApplyEffectCtrl ctrl;
        public final BeautyMode beautyMode;
        public final EffectParams params;

        ApplyTask(ApplyEffectCtrl ctrl, BeautyMode beautyMode, EffectParams params) {
            this.ctrl = ctrl;
            this.beautyMode = beautyMode;
            this.params = params;
        }

        @Override
        public ApplyTask call() {
            ctrl.apply(beautyMode, params);
            return this;
        }
    }
}
