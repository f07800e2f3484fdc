/*
 * Logs that the user left the live makeup camera, folding the button used into the event name.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

public class YMKMakeupStayTimeEvent extends AnalyticsEvent {

    public YMKMakeupStayTimeEvent(Button button) {
        // Yields "YMK_MakeupStayTime_Back".
        super("YMK_MakeupStayTime_" + button.getLabel());
    }

    public enum Button {
        BACK("Back");

        private final String label;

        Button(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
