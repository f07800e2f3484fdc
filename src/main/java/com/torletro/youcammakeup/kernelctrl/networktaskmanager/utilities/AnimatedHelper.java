package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

/**
 * The animation that the layer page's animated layer applies, for the save event. Nothing in this
 * tree builds an animated layer (AnimationMultiLayer has no implementation), so no animation is
 * ever applied: its guid and name are empty.
 */
public final class AnimatedHelper {

    private AnimatedHelper() {
    }

    public static String getAnimationGuid() {
        return "";
    }

    public static String getAnimationName() {
        return "";
    }
}
