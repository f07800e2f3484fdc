package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

/**
 * The edits of one photo's editing session, as a session step keeps them; a buffer load shows the
 * photo with them.
 */
public interface ImageSession extends ImageEditState {
}
