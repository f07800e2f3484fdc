package tracking;

/** The same record as analytics.ActivityVisibility, as the sign-up page names it. */
public class ActivityVisibility extends analytics.ActivityVisibility {
    public ActivityVisibility(boolean manualLogin) {
        super(manualLogin);
    }
}
