/*
 * Stand-in for the native makeup engine's live GPU filter (the host's library, not here). It keeps
 * the settings it is built with and the features switched on; it renders nothing, so the camera
 * image passes unchanged.
 */
package com.torletro.clgpuimage;

import com.pf.makeupcam.camera.EyeModel;

import java.util.EnumSet;
import java.util.Set;

public class CLMakeupLiveFilter {

    public enum FilterCapacityMode {
        YOUCAM_MAKEUP_MODE
    }

    public enum MakeupLiveFeatures {
        OBJECT3D_WARP
    }

    public final int capacityLevel;
    private final Set<MakeupLiveFeatures> enabledFeatures = EnumSet.noneOf(MakeupLiveFeatures.class);

    public CLMakeupLiveFilter(boolean mirror, int faceCount, int maxWidth, int maxHeight, int detectInterval,
                              EyeModel eyeModel, int minFaceWidth, int minFaceHeight, int trackWidth, int trackHeight,
                              FilterCapacityMode capacityMode, int capacityLevel) {
        this.capacityLevel = capacityLevel;
    }

    public void setFeatureEnabled(MakeupLiveFeatures feature, int faceIndex, boolean enabled) {
        if (enabled) {
            enabledFeatures.add(feature);
        } else {
            enabledFeatures.remove(feature);
        }
    }

    // The size of the camera frames it is given.
    private int inputWidth;
    private int inputHeight;

    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }


    private float strength = 1f;

    /** How strongly the makeup is drawn, 0 to 1. */
    public void setStrength(float strength) {
        this.strength = strength;
    }

    public float getStrength() {
        return strength;
    }

    // The live demo's filter parameters.

    private String demoParam = "";

    /** The live demo's parameters for the filter (the test settings'), kept for the renderer. */
    public void setDemoParam(String demoParam) {
        this.demoParam = demoParam != null ? demoParam : "";
    }
}
