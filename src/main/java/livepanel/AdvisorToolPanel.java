package livepanel;

/** The tools tab on the advisor's side of a video consultation: the advisor's own screen name. */
public class AdvisorToolPanel extends ToolPanel {
    @Override
    public String getScreenName() {
        return "livecam_advisor_tool";
    }
}
