package com.torletro.youcammakeup.kernelctrl;

/** The result of one beautifier run on the photo. */
public final class BeautifierTaskInfo {

    private BeautifierTaskInfo() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public BeautifierTaskInfo build() {
            return new BeautifierTaskInfo();
        }
    }
}
