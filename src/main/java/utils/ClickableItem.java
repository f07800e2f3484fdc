package utils;

import android.view.View;

/**
 * An item of a list or bar that is told what to do when it is tapped.
 */
public interface ClickableItem {
    void setClickHandler(View.OnClickListener handler);
}
