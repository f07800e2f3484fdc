package livepanel;

/** The skin-care tab on the advisor's side of a video consultation: the advisor's own screen name. */
public class AdvisorSkincarePanel extends SkincarePanel {
    @Override
    public String getScreenName() {
        return "livecam_advisor_skincare";
    }
}
