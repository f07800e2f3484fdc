package com.torletro.youcammakeup.kernelctrl;

import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

/** The result of one beautifier run on the photo. */
public final class BeautifierTaskInfo {

    private final ImageBufferWrapper imageBuffer;

    private BeautifierTaskInfo(Builder builder) {
        imageBuffer = builder.imageBuffer;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ImageBufferWrapper getImageBuffer() {
        return imageBuffer;
    }

    public static final class Builder {
        private ImageBufferWrapper imageBuffer;

        /** The image that the run rendered. */
        public Builder imageBuffer(ImageBufferWrapper imageBuffer) {
            this.imageBuffer = imageBuffer;
            return this;
        }

        public BeautifierTaskInfo build() {
            return new BeautifierTaskInfo(this);
        }
    }
}
