package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

/** The settings that a step draws on the face: a copy of its makeup state as it was at the step. */
public final class FaceSettings {
    private final MakeupState state;

    private FaceSettings(MakeupState state) {
        this.state = state;
    }

    /** The face settings of the state (of no makeup when there is none). */
    public static FaceSettings of(@Nullable MakeupState state) {
        return new FaceSettings(state == null ? new MakeupState() : new MakeupState(state));
    }
}
