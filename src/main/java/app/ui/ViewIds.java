/*
 * Holds plain int copies of Android resource view ids as static final fields, so code can name
 * them through this class rather than through R.id. Each value is read from the R.id field of the
 * same name. The class keeps no state and has no behaviour beyond these constants.
 */
package app.ui;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The ids of the aging landing page's views that its code looks up by name. */
public final class ViewIds {
    /**
     * These seven follow the layout's resource names directly, so renaming a view id in the layout
     * means renaming the matching field here and every caller.
     */
    public static final int centerImage = R.id.centerImage;
    public static final int centerVideo = R.id.centerVideo;
    public static final int chooseContainer = R.id.chooseContainer;
    public static final int barrierView = R.id.barrierView;
    public static final int photoEntryContainer = R.id.photoEntryContainer;
    public static final int cameraEntryContainer = R.id.cameraEntryContainer;
    public static final int yearOldTextView = R.id.yearOldTextView;

    /**
     * The private constructor stops the class from being instantiated, since it only carries
     * constants.
     */
    private ViewIds() {
    }

    // The ids that the launcher and the layer page look up.
    public static final int EffectSeekBar = R.id.EffectSeekBar;
    /**
     * Each field name matches its R.id name exactly, capitalisation included, so searching for
     * either one finds the other.
     */
    public static final int SliderPanel = R.id.SliderPanel;
    public static final int editBtnAndPanelContainer = R.id.editBtnAndPanelContainer;
    public static final int launcherTilesRegion = R.id.launcherTilesRegion;
    public static final int nestedScrollView = R.id.nestedScrollView;
    public static final int photoEditView = R.id.photoEditView;
    public static final int photoViewContainer = R.id.photoViewContainer;
    public static final int previewBtn = R.id.previewBtn;
    public static final int rotateContainer = R.id.rotateContainer;
    public static final int seekBarRightText = R.id.seekBarRightText;
    public static final int seekBarText = R.id.seekBarText;
    public static final int sliderPanelContainer = R.id.sliderPanelContainer;
    public static final int smartBrushPanel = R.id.smartBrushPanel;
    public static final int smartBrushSwitch = R.id.smartBrushSwitch;
}
