package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

/**
 * The edits of a photo that a buffer load applies: an image loader carries it to the view, which
 * shows the photo with these edits.
 */
public interface ImageEditState {
}
