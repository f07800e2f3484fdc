/*
 * The analytics event of what the user does during a one-on-one call; its Operation names the
 * action (such as switching the camera) that the call screen reports.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

public final class YMKOneToOneDuringTheCallEvent {
    public static final String NAME = "YMK_1to1_during_the_call";

    public enum Operation {
        SWITCH_CAM("switch_cam");

        public final String name;

        Operation(String name) {
            this.name = name;
        }
    }

    private YMKOneToOneDuringTheCallEvent() {
    }
}
