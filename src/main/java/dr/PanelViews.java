package dr;

import android.view.View;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** Views of a feature panel's layout. */
public final class PanelViews {
    private PanelViews() {
    }

    /** The panel's lip art ("more") button; the panel's view itself when its layout has none. */
    @NonNull
    public static View findLipArtButton(@NonNull View panelView) {
        View button = panelView.findViewById(R.id.moreButtonView);
        return button != null ? button : panelView;
    }
}
