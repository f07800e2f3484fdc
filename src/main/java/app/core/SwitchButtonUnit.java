package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

/**
 * A panel's on/off switch: the switch is the given view, or the first switch inside it. A flip by
 * the user goes to onCheckedChanged; setChecked from code does not.
 */
public class SwitchButtonUnit {

    @Nullable
    private final CompoundButton button;

    private final CompoundButton.OnCheckedChangeListener listener =
            (buttonView, isChecked) -> onCheckedChanged(isChecked);

    public SwitchButtonUnit(@Nullable View view) {
        button = findSwitch(view);
        if (button != null) {
            button.setOnCheckedChangeListener(listener);
        }
    }

    /** The user turned the switch on or off. */
    public void onCheckedChanged(boolean checked) {
    }

    public boolean isChecked() {
        return button != null && button.isChecked();
    }

    /** Sets the switch without telling onCheckedChanged. */
    public void setChecked(boolean checked) {
        if (button == null) {
            return;
        }
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }

    public void setEnabled(boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    @Nullable
    private static CompoundButton findSwitch(@Nullable View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton found = findSwitch(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
