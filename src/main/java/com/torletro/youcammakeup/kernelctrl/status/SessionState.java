package com.torletro.youcammakeup.kernelctrl.status;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

/** One step of the edit session's undo history: the makeup state at that step. */
public class SessionState {

    private final MakeupState makeupState;

    public SessionState(MakeupState makeupState) {
        this.makeupState = makeupState;
    }

    public MakeupState getMakeupState() {
        return makeupState;
    }
}
