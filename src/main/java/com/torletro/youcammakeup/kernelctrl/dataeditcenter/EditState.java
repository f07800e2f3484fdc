package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

import androidx.annotation.Nullable;

/**
 * What one step of a photo's editing session keeps for the editor: the photo it is on, its
 * makeup, and the engine's stylist and beautifier state at that step. A step whose photo must be
 * decoded again (after a crop or a new photo) says so.
 */
public class EditState extends ImageSession {
    public final long imageId;
    private final MakeupState makeupState;
    @Nullable
    private final Object stylistState;
    @Nullable
    private final Object beautifierState;
    private final boolean reloadNeeded;

    public EditState(long imageId, MakeupState makeupState, @Nullable Object stylistState,
                     @Nullable Object beautifierState, boolean reloadNeeded) {
        super(imageId);
        this.imageId = imageId;
        this.makeupState = makeupState;
        this.stylistState = stylistState;
        this.beautifierState = beautifierState;
        this.reloadNeeded = reloadNeeded;
    }

    public MakeupState getMakeupState() {
        return makeupState;
    }

    /** What the engine holds of the step's photo. */
    public SessionSnapshot getState() {
        return this;
    }

    @Nullable
    public Object getStylistState() {
        return stylistState;
    }

    @Nullable
    public Object getBeautifierState() {
        return beautifierState;
    }

    public boolean isReloadNeeded() {
        return reloadNeeded;
    }

    /** The wig of the step's makeup; null when it has none. */
    @Nullable
    public MakeupState.InitParams getWigParams() {
        return makeupState.getWigParams();
    }
}
