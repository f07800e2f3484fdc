package com.torletro.youcammakeup.kernelctrl;

/** The result of one beautifier run on the photo. */
public final class BeautifierTaskInfo {

    private com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper imageBuffer;

    private BeautifierTaskInfo() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper imageBuffer;

        public BeautifierTaskInfo build() {
            BeautifierTaskInfo info = new BeautifierTaskInfo();
            info.imageBuffer = imageBuffer;
            return info;
        }

        /** The image that the run rendered. */
        public Builder imageBuffer(com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper imageBuffer) {
            this.imageBuffer = imageBuffer;
            return this;
        }
    }

    public com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper getImageBuffer() {
        return imageBuffer;
    }
}
