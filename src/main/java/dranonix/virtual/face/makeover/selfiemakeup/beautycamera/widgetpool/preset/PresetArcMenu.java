package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.preset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The preset menu of a feature panel: apply the preset, or add it to (or take it off) the
 * favourites. Showing it for a panel tells the callback to prepare.
 */
public class PresetArcMenu extends LinearLayout {

    public interface Callback {
        void onFavoriteToggled();

        void onApply();

        void onPrepare();
    }

    private final TextView favoriteButton;
    private final TextView applyButton;
    @Nullable
    private Callback callback;
    private boolean favorite;

    public PresetArcMenu(Context context) {
        this(context, null);
    }

    public PresetArcMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        favoriteButton = button(context);
        applyButton = button(context);
        applyButton.setText(R.string.preset_menu_apply);
        favoriteButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onFavoriteToggled();
            }
        });
        applyButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onApply();
            }
        });
        updateFavoriteText();
        if (getVisibility() != VISIBLE) {
            setVisibility(GONE);
        }
    }

    private TextView button(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Whether the preset is a favourite already, so that the button offers to take it off. */
    public void setAsFavorite(boolean isFavorite) {
        favorite = isFavorite;
        updateFavoriteText();
    }

    private void updateFavoriteText() {
        favoriteButton.setText(favorite ? R.string.preset_menu_unfavorite : R.string.preset_menu_favorite);
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    /** Shows the menu for the panel panelId, telling the callback to prepare first. */
    public void show(int panelId) {
        if (callback != null) {
            callback.onPrepare();
        }
        setVisibility(VISIBLE);
    }
}
