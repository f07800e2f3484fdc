package com.torletro.youcammakeup.kernelctrl;

import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

/** The result of a beautifier (makeup render) task: the rendered image. */
public class BeautifierTaskInfo {
    private final ImageBufferWrapper imageBuffer;

    public BeautifierTaskInfo(ImageBufferWrapper imageBuffer) {
        this.imageBuffer = imageBuffer;
    }

    public ImageBufferWrapper getImageBuffer() {
        return imageBuffer;
    }
}
