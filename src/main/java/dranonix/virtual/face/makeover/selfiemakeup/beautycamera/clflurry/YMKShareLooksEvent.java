/*
 * Reports the "YMK_Sharing_Looks" analytics event at version 4. Static fields set through the
 * setters carry state from earlier screens: the chosen photo, the title-change flag, the face
 * photo type, the popup flag and the source. sendSharedLook builds a SHOW event from the face
 * photo and the source through ShareLooksBuilder, while the two string constructors fill their
 * maps by hand, and the longer one reads chosenPhoto and changeTitle. Each read takes the static
 * value as it stands at that moment, so a setter must run before the event it is meant to feed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKShareLooksEvent extends AnalyticsEvent {
    /**
     * Starts as the User_Photo value through the static block below and changes only through
     * setChosenPhoto; setFacePhoto leaves it as it is.
     */
    private static String chosenPhoto;
    private static boolean changeTitle = false;
    private static Face_Photo facePhoto = Face_Photo.User_Photo;
    /**
     * Both fields are volatile, so a value set on one thread is seen by the thread that sends the
     * event.
     */
    private static volatile boolean popupShown;
    private static volatile Source source;

    public enum Operation {
        SHOW("show"),
        SHARE("share"),
        POST_TITLE("post_title"),
        CATEGORY("category"),
        ADD_TAGS("add_tags"),
        ;

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }

    }

    public enum Face_Photo {
        User_Photo("user_photo"),
        Built_In_Photo("built_in_photo"),
        ;

        private final String name;

        Face_Photo(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }

    }

    public enum Source {
        I_ICON_EXISTING_LOOK("i_icon_existing_look"),
        I_ICON_OWN_CREATED_LOOK("i_icon_own_created_look"),
        SHARE_TO_COMMUNITY_PANEL("share_to_community_panel"),
        RESULT_PAGE_SCROLL_DOWN("result_page_scroll_down");

        public final String eventValue;

        Source(String eventValue) {
            this.eventValue = eventValue;
        }
    }

    static {
        chosenPhoto = facePhoto.getValue();
    }

    // Logs the show event for the current source; nothing is logged while no source is set.
    public static void sendSharedLook() {
        // Read once into a local, so the null check and the lambda below see the same source even
        // if setSource runs in between.
        Source currentSource = source;
        if (currentSource == null) {
            return;
        }
        YMKShareLooksEvent event = new YMKShareLooksEvent(new ShareLooksBuilder()
            .setOperation(Operation.SHOW.getValue())
            .putParam("face_photo", facePhoto.getValue())
            .putParam("source", currentSource.eventValue)
            .computeParam("popup_signin", (key, value) -> lookupPopupResult(currentSource, key, value)));

        event.logEvent();
    }

    public static final class ShareLooksBuilder extends EventBuilder<ShareLooksBuilder> {
        public ShareLooksBuilder() {
            super("YMK_Sharing_Looks", "4");
        }
    }

    /**
     * Returns yesOrNo(popupShown) only for I_ICON_EXISTING_LOOK and I_ICON_OWN_CREATED_LOOK, and
     * null for any other source, including null; key and value are not used.
     */
    public static String lookupPopupResult(final Source source, String key, String value) {
        if (source == Source.I_ICON_EXISTING_LOOK || source == Source.I_ICON_OWN_CREATED_LOOK) {
            return yesOrNo(popupShown);
        } else {
            return null;
        }
    }

    public static void setSource(Source s) {
        source = s;
    }

    public static void setPopupShown(boolean flag) {
        popupShown = flag;
    }

    public static void setFacePhoto(Face_Photo photo) {
        facePhoto = photo;
    }

    public static void setChangeTitle(boolean flag) {
        changeTitle = flag;
    }

    public static void setChosenPhoto(String photo) {
        chosenPhoto = photo;
    }

    public YMKShareLooksEvent(String operation) {
        super("YMK_Sharing_Looks");

        Map<String, String> call_eventParams = new HashMap<String, String>();
        //set operation
        call_eventParams.put("operation", operation);
        call_eventParams.put("ver", "4");

        storeParams(call_eventParams);
    }

    public YMKShareLooksEvent(String operation, String category, int tagsNum) {
        super("YMK_Sharing_Looks");

        Map<String, String> call_eventParams = new HashMap<String, String>();
        //set operation
        call_eventParams.put("operation", operation);
        call_eventParams.put("chosen_photo", chosenPhoto);
        call_eventParams.put("category", category);
        // The static flag is read when the event is constructed, so setChangeTitle has to run
        // before this.
        call_eventParams.put("change_title", changeTitle ? "yes" : "no");
        call_eventParams.put("ver", "4");
        // The count is sent as decimal text; for example, 3 becomes "3".
        call_eventParams.put("tags_num", tagsNum + "");
        storeParams(call_eventParams);
    }

    /**
     * Event name and params come from the builder through the superclass constructor, not from the
     * static fields.
     */
    public YMKShareLooksEvent(EventBuilder<?> builder) {
        super(builder);
    }
}
