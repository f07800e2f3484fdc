package com.torletro.youperfect.widgetpool.panel.addphotopanel;

import androidx.fragment.app.Fragment;

import com.torletro.youperfect.pfphotoedit.PhotoClip;
import com.torletro.youperfect.widgetpool.textbubble.submenu.EffectSubMenuFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Single;

/**
 * The animated layer of the layer page, as the page drives it: its playback and speed, its mask
 * eraser's state, its effect sub-menu and its frames for a capture.
 */
public interface AnimationMultiLayer {
    void setEffectSpeed(float speed);

    /** The playback speed, or null when none is set. */
    Float speed();

    int currentPosition();

    void pausePlayback();

    void stopPlayback();

    void setMaskChanged(boolean changed);

    boolean isEraseMode();

    boolean canClear();

    boolean isModified();

    EffectSubMenuFragment getEffectSubMenuFragment();

    Fragment getSelectedLayer();

    /** Set once the layer's items are loaded. */
    AtomicBoolean loadedFlag();

    /** Cleared while items are being added. */
    AtomicBoolean readyFlag();

    boolean checkReady(boolean needLoaded);

    /** The key of the layer that is current: its guid and feature points. */
    String currentKey();

    void onAnimationAdded(PhotoClip.Type type);

    void setOnLayerChangedListener(Runnable listener);

    boolean prepareCapture(boolean withSound);

    Single<List<?>> captureFrames();

    void release();
}
