package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

/**
 * The edit data of one photo: the photo (by image id) that an editing session works on, and the
 * edits a buffer load of it shows.
 */
public class ImageSession extends SessionSnapshot implements ImageEditState {
    private final long imageId;

    public ImageSession(long imageId) {
        super(imageId);
        this.imageId = imageId;
    }

    public long getImageId() {
        return imageId;
    }
}
