package app.ui;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The ids of the aging landing page's views that its code looks up by name. */
public final class ViewIds {
    public static final int centerImage = R.id.centerImage;
    public static final int centerVideo = R.id.centerVideo;
    public static final int chooseContainer = R.id.chooseContainer;
    public static final int barrierView = R.id.barrierView;
    public static final int photoEntryContainer = R.id.photoEntryContainer;
    public static final int cameraEntryContainer = R.id.cameraEntryContainer;
    public static final int yearOldTextView = R.id.yearOldTextView;

    private ViewIds() {
    }
}
