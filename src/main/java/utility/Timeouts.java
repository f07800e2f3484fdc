package utility;

import android.app.Activity;
import android.view.View;

/** Click guard (utils.Timeouts); Provider is the screen that hands it out as its click throttle. */
public class Timeouts extends utils.Timeouts {

    /** An activity or host that hands out its click guard. */
    public interface Provider {
        Timeouts getClickThrottle();
    }

    public Timeouts() {
        super();
    }

    public Timeouts(Activity activity) {
        super(activity);
    }

    /** The listener, taking a click only when the guard lets it through. */
    public View.OnClickListener wrapClick(View.OnClickListener listener) {
        return wrap(listener);
    }

    /** The list's item listener, taking a click only when the guard lets it through. */
    public android.widget.AdapterView.OnItemClickListener wrapItemClick(android.widget.AdapterView.OnItemClickListener listener) {
        return (parent, view, position, id) -> {
            if (take()) {
                listener.onItemClick(parent, view, position, id);
            }
        };
    }
}
