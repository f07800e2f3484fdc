/*
 * An event with no name or version, plus a static placeholder source string that callers set and
 * read directly.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

public class PlaceholderEvent extends AnalyticsEvent {

    public static void setPlaceholderSource(String placeholderSource0) {
        placeholderSource = placeholderSource0;
    }

    public static String placeholderSource = "";

    protected PlaceholderEvent() {
        super((String) null);
    }
}
