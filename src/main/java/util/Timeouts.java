package util;

import android.app.Activity;

/**
 * Click guard of a screen (utils.Timeouts does the work); Provider is the screen that hands it out.
 */
public class Timeouts extends utility.Timeouts {

    /** An activity or host that hands out its click guard. */
    public interface Provider {
        Timeouts getTimeouts();
    }

    public Timeouts() {
        super();
    }

    public Timeouts(Activity activity) {
        super(activity);
    }
}
