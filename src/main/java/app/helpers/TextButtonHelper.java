package app.helpers;

import android.view.View;
import android.widget.TextView;

/**
 * Sets up a text row of a settings-like page: its text and what a tap does (nothing for null).
 */
public final class TextButtonHelper {
    private TextButtonHelper() {
    }

    public static TextView setup(View view, int textId, View.OnClickListener listener) {
        final TextView button = (TextView) view;
        button.setText(textId);
        button.setOnClickListener(listener);
        button.setClickable(listener != null);
        return button;
    }
}
