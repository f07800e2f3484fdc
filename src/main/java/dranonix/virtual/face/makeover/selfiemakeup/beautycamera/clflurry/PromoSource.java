package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

/** The source names that the purchase preview reports for the panels it opens from. */
public final class PromoSource {
    private PromoSource() {
    }

    /** The lip art panel, opened from its icon or from the panel's own list. */
    public static String getLipArtPanelId(boolean enterFromLipArtIcon) {
        return enterFromLipArtIcon ? "photoedit_lipart_icon_panel" : "photoedit_lipart_panel";
    }
}
