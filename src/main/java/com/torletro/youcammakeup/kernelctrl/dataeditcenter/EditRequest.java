package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

/** A request for the rendered buffer of a photo's edits (the photo by image id, as its session holds it). */
public class EditRequest extends ImageSession {
    public EditRequest(long imageId) {
        super(imageId);
    }
}
