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
}
