package common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The information of the look on the photo (its name) in a panel of the screen, with a close
 * button; it is laid into its container when shown and taken out when hidden.
 */
public final class InfoPanel {
    private final ViewGroup container;
    private final LinearLayout view;
    private final TextView name;
    private final Button close;

    private InfoPanel(ViewGroup container, LinearLayout view, TextView name, Button close) {
        this.container = container;
        this.view = view;
        this.name = name;
        this.close = close;
    }

    /** The panel of the screen's container (its close button goes in the switch's container when the screen has one). */
    public static InfoPanel create(Activity activity, @IdRes int containerId, @IdRes int switchContainerId) {
        ViewGroup container = activity.findViewById(containerId);
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(activity);
        view.addView(name);
        Button close = new Button(activity);
        close.setText(R.string.dialog_Ok);
        ViewGroup switchContainer = activity.findViewById(switchContainerId);
        (switchContainer != null ? switchContainer : view).addView(close);
        return new InfoPanel(container, view, name, close);
    }

    public void setOnCloseClickListener(@Nullable View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    /** Shows the panel with the look's name. */
    public void show(String lookName) {
        name.setText(lookName);
        if (container != null && view.getParent() == null) {
            container.addView(view);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
        if (container != null) {
            container.removeView(view);
        }
    }
}
