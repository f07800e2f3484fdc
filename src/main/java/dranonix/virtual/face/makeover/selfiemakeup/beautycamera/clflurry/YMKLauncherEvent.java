/*
 * Builds and sends "YMK_Launcher" analytics events from one static, shared launcher state. reset
 * and markStartTime set a start time, the slide, scroll and red-dot flags are set from outside,
 * and recordPostPosition records the range of post positions. Callers fill an EventBuilder with a
 * tile type, an operation and extra yes/no values. send hands the builder to the event
 * constructor, which merges the parameters from TileType and Operation with the builder's
 * parameters. All fields are plain statics, so every builder reads whatever values were set last.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import analytics.AnalyticsSetters;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtility;
import preconditions.NullChecks;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class YMKLauncherEvent extends AnalyticsEvent {
    public static boolean directLaunchEnabled = true;

    /**
     * Nanosecond timestamp from System.nanoTime; Operation.NONE subtracts it to get the staytime
     * value.
     */
    public static long startTime = 0;
    public static boolean resumed = false;
    public static boolean slide = false;
    public static boolean scrollDown = false;
    public static boolean redDot = false;


    /**
     * Smallest and largest post positions recorded since the last reset, where 0 means none has
     * been recorded yet.
     */
    public static long startPost = 0;
    public static long endPost = 0;

    public static void markStartTime() {
        startTime = System.nanoTime();
    }

    public static void setSlide(boolean slide) {
        YMKLauncherEvent.slide = slide;
    }

    public static void setScrollDown(boolean scrollDown) {
        YMKLauncherEvent.scrollDown = scrollDown;
    }

    public static void setRedDot(boolean redDot) {
        YMKLauncherEvent.redDot = redDot;
    }

    /**
     * Starts from the shared version/operation map, then lets the tile type and then the operation
     * add or remove entries, so the operation's changes come last.
     */
    public static Map<String, String> createParams(TileType tileType, Operation operation) {
        final Map<String, String> params = createVersionOperationMap("31", Operation.getName(operation));
        tileType.applyTo(params);
        operation.applyTo(params);
        return params;
    }

    public static boolean isSlide() {
        return slide;
    }

    public static boolean isScrollDown() {
        return scrollDown;
    }

    public static boolean isRedDot() {
        return redDot;
    }

    /**
     * Restarts the staytime clock and clears all launcher flags and the post range, so the next
     * event counts only what happens after this call.
     */
    public static void reset() {
        markStartTime();
        setSlide(false);
        setRedDot(false);
        setScrollDown(false);
        startPost = endPost = 0;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static long getStartPost() {
        return startPost;
    }

    public static long getEndPost() {
        return endPost;
    }

    /**
     * Widens the recorded post range to include pos: calling it with 5 sets start and end to 5,
     * and then calling it with 3 sets start to 3 and leaves end at 5. Positions of 0 or below
     * never change startPost.
     */
    public static void recordPostPosition(int pos) {
        if (pos > 0) {
            if (startPost > pos || startPost == 0) {
                startPost = pos;
            }
        }
        if (endPost < pos) {
            if (startPost == 0) startPost = 1;
            endPost = pos;
        }
    }

    public enum Operation {

        SHOW("show") {
            @Override
            public void applyTo(Map<String, String> params) {
                AnalyticsEvent.putNetworkState(params);
            }
        },

        /**
         * Click.
         */
        CLICK("click"),

        /**
         * Has an empty name, so no operation text goes out; applyTo then removes the "operation"
         * key and reports the staytime in milliseconds since the last markStartTime or reset.
         */
        NONE("") {
            @Override
            public void applyTo(Map<String, String> params) {
                params.remove("operation");
                params.put("staytime", toMillisString(System.nanoTime() - getStartTime()));
                if(!LauncherUtil.isLauncherFragment2Active()) {
                    params.put("start_post", String.valueOf(getStartPost()));
                    params.put("end_post", String.valueOf(getEndPost()));
                }
            }
        };

        // this name may not be the same as the enum value name
        // hence we give the name-field to set the real name
        private final String name;

        Operation(String name) {
            this.name = name;
        }

        /**
         * The default does nothing, so CLICK adds no parameters of its own.
         */
        public void applyTo(Map<String, String> params) {
        }

        public static String getName(Operation operation) {
            return operation.name;
        }
    }

    public enum TileType {

        CAM("cam"),
        NATURAL("natural"),
        LOOKS("looks"),
        YCP("ycp"), YCN("ycn"), YCF("ycf"),

        YCS("ycs"),
        YCV("ycv"),
        YCVB("ycvb"),
        AD_TILE("ad_tile"),
        BRAND_WALL("brand_wall"),
        TIPS("tips"), BC("bc"),
        NOTICE("notice"),

        RECOM("recom"),
        SETTING("setting"),
        /**
         * Writes only the tile type and leaves out the slide and reddot values that the default
         * applyTo adds.
         */
        LAUNCHER("launcher") {
            @Override
            public void applyTo(Map<String, String> params) {
                params.put("tiletype", tileTypeName);
            }
        },

        BACK("back"),
        SKINCARE("skin_care"),
        AGING("aging"),
        ONE_TO_ONE("1to1"),
        BEAUTY_ADVISER("beauty_advisor"),
        HAIR_CAM("hair_cam"),
        PREMIUM_BUTTON("premium_button"),
        IG_ENTRY("ig_entry"),
        YOUTUBE_ENTRY("yt_entry"),

        /**
         * Adds nothing at all, so events with this type have no "tiletype" key.
         */
        NONE(""){
            @Override
            public void applyTo(Map<String, String> params) {
            }
        };

        public final String tileTypeName;

        TileType(String typeName) {
            this.tileTypeName = typeName;
        }

        /**
         * Always writes the tile type, and adds yes/no slide and reddot values only when
         * LauncherUtil.isLauncherFragment2Active is false.
         */
        public void applyTo(Map<String, String> params) {
            params.put("tiletype", tileTypeName);
            if(!LauncherUtil.isLauncherFragment2Active()) {
                params.put("slide", AnalyticsEvent.yesOrNo(isSlide()));
                params.put("reddot", AnalyticsEvent.yesOrNo(isRedDot()));
            }
        }
    }

    /**
     * Collects the parameters of a launcher event before it is sent.
     */
    public static final class EventBuilder {

        /**
         * Extra parameters collected by the with* methods; in the event constructor they override
         * any parameter of the same key made by createParams.
         */
        public final Map<String, String> params = new HashMap<>();
        public final TileType tileType;
        public final Operation operation;

        public EventBuilder(@NonNull TileType tileType, @NonNull Operation operation) {
            this.tileType = NullChecks.checkNotNull(tileType);
            this.operation = NullChecks.checkNotNull(operation);
        }

        // true if one of the views is, or contains, the view with the given id
        public final boolean hasViewWithId(@IdRes int id, Set<View> views) {
            for (View v : views) {
                if (v.getId() == id || v.findViewById(id) != null) {
                    return true;
                }
            }
            return false;
        }

        public EventBuilder withCreate() {
            if (!LauncherUtil.isLauncherFragment2Active()) {
                params.put("create", "yes");
            }
            return this;
        }

        public EventBuilder withScrollDown() {
            if (isScrollDown()) {
                params.put("scroll_down", "yes");
            }
            return this;
        }

        /**
         * Writes one yes/no entry per monitored view, taken from the fragment2 list or the default
         * list depending on which launcher fragment is active.
         */
        public EventBuilder withViews(Set<View> currentViews) {
            LauncherUtility.MonitoredView[] monitoredViews = LauncherUtil.isLauncherFragment2Active() ? LauncherUtility.fragment2MonitoredViews : LauncherUtility.monitoredViews;
            for (LauncherUtility.MonitoredView mv : monitoredViews) {
                params.put(mv.getKey(), AnalyticsEvent.yesOrNo(hasViewWithId(mv.getViewId(), currentViews)));
            }
            return this;
        }

        public static TileType getTileType(EventBuilder builder) {
            return builder.tileType;
        }

        public static Operation getOperation(EventBuilder builder) {
            return builder.operation;
        }

        public static Map<String, String> getParams(EventBuilder builder) {
            return builder.params;
        }

        public EventBuilder withIgEntry(String entryShow) {
            params.put("ig_entry_show", entryShow);
            return this;
        }

        public EventBuilder withYtEntry(String entryShow) {
            params.put("yt_entry_show", entryShow);
            return this;
        }

        /**
         * Builds the event from this builder's current values and logs it immediately, so all
         * with* calls must come before send.
         */
        public void send() {
            new YMKLauncherEvent(this).logEvent();
        }
    }

    /**
     * Parameters are merged in order: createParams, then the builder's map, then for CLICK the
     * source and group_type. Later values overwrite earlier ones under the same key.
     */
    public YMKLauncherEvent(EventBuilder builder) {
        super("YMK_Launcher");
        // create parameters based on current tile and operation
        final Map<String, String> params = createParams(EventBuilder.getTileType(builder), EventBuilder.getOperation(builder));
        // add all parameters from builder
        params.putAll(EventBuilder.getParams(builder));
        // record the 'source'
        if (EventBuilder.getOperation(builder) == Operation.CLICK) {
            if(!LauncherUtil.isLauncherFragment2Active()) {
                Source.putCurrentSource(params);
            }
        }
        if (EventBuilder.getOperation(builder) == Operation.CLICK) {
            params.put("group_type", LauncherUtil.getLauncherTextCountlyGroup());
        }
        // store all the parameters
        storeParams(params);
    }

    /**
     * Describes the possible sources for the launcher.
     */
    public enum Source {

        DIRECT_LAUNCH("direct_launch"),
        RESUME("resume"),
        OTHER("others");

        private final String name;

        Source(String name) {
            this.name = name;
        }

        /**
         * Chooses the source in order of priority: a direct launch (only while
         * directLaunchEnabled), then resumed, otherwise "others".
         */
        public static void putCurrentSource(Map<String, String> params) {

            Source source;
            if (directLaunchEnabled && "direct_launch".equals(AnalyticsSetters.getSource())) {
                source = DIRECT_LAUNCH;
            } else if (resumed) {
                source = RESUME;
            } else {
                source = OTHER;
            }

            source.putSource(params);
        }

        public void putSource(Map<String, String> params) {
            params.put("source", name);
        }
    }
}
