package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

/** The photo that a beautifier run draws on, as the editor loads its buffer for the run's result. */
public class DataEditItem extends ImageSession {
    public DataEditItem(long imageId) {
        super(imageId);
    }
}
