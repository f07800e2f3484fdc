package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;

import app.editing.BaseLiveAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The "more" button of a feature panel (the view with id moreButtonView in the panel's view, or
 * that view itself): its clicks and visibility. Also the row holder and row-click listener that
 * the panels' item lists hand their taps to.
 */
public class ItemClickBinder {
    @Nullable
    private final View button;
    private final BeautyMode beautyMode;

    public ItemClickBinder(@NonNull View view, BeautyMode beautyMode) {
        this.button = view.findViewById(R.id.moreButtonView);
        this.beautyMode = beautyMode;
    }

    public BeautyMode getBeautyMode() {
        return beautyMode;
    }

    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void bindClick(@Nullable View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setOnItemClickListener(@Nullable View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setVisibility(int visibility) {
        if (button != null) {
            button.setVisibility(visibility);
        }
    }

    /** Puts the view into the button (a banner that holds an entry, such as the lip-art store's); a plain button holds none. */
    public void addView(@NonNull View view) {
        if (button instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) button).addView(view);
        }
    }

    /** A tapped row of a panel's list. */
    public static class ViewHolder extends BaseLiveAdapter.ItemViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Told when the user taps a row; returns whether the tap was handled. */
    public interface Listener {
        boolean onItemClick(ViewHolder holder);
    }
}
