package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.torletro.youcammakeup.kernelctrl.featurepoints.FeaturePointsDef;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import editpanel.SessionPanelListener;
import tuning.FineTuneTabs;

/**
 * The fine-tune (manual face adjust) toolbar of the editor: its tabs choose which part of the face
 * the user moves points of; it keeps the open tab, whether highlight and shadow may be added, and
 * the selection it restores.
 */
public class FineTuneToolBar extends Fragment {
    /** The kinds of fine-tune history steps. */
    public enum FineTuneTabType {
        FACE_POINTS,
        HIGHLIGHT,
        SHADOW
    }

    private static final FineTuneTabs.Tab DEFAULT_TAB = FineTuneTabs.Tab.FACE;
    private static FineTuneTabs.Tab lastTab = DEFAULT_TAB;

    private final List<SessionPanelListener> listeners = new CopyOnWriteArrayList<>();
    private FineTuneTabs.Tab tab = DEFAULT_TAB;
    @Nullable
    private FineTuneTabs.Tab savedTab;
    private boolean highlightEnabled = true;
    private boolean shadowEnabled = true;

    /** The feature-point groups that the feature shows while it is fine-tuned. */
    public static FeaturePointsDef.FeatureSets getFeatureSets(MakeupMode makeupMode, BeautyMode beautyMode) {
        EnumSet<FeaturePointsDef.Part> parts = EnumSet.noneOf(FeaturePointsDef.Part.class);
        String name = beautyMode.name();
        if (name.startsWith("EYE_BROW")) {
            parts.add(FeaturePointsDef.Part.BROW);
        } else if (name.startsWith("EYE")) {
            parts.add(FeaturePointsDef.Part.EYE);
        } else if (name.startsWith("NOSE") || beautyMode == BeautyMode.CONTOUR_NOSE) {
            parts.add(FeaturePointsDef.Part.NOSE);
        } else if (makeupMode == MakeupMode.MOUTH || name.startsWith("LIP") || beautyMode == BeautyMode.TEETH_WHITENER) {
            parts.add(FeaturePointsDef.Part.MOUTH);
        } else if (beautyMode != BeautyMode.UNDEFINED) {
            parts.add(FeaturePointsDef.Part.FACE);
        }
        return new FeaturePointsDef.FeatureSets(parts);
    }

    /** Back to the first tab for the next photo. */
    public static void resetDefaults() {
        lastTab = DEFAULT_TAB;
    }

    public void addListener(SessionPanelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SessionPanelListener listener) {
        listeners.remove(listener);
    }

    public void openTab(FineTuneTabs.Tab tab) {
        this.tab = tab;
        lastTab = tab;
        setToolbarVisibility(View.VISIBLE);
    }

    public FineTuneTabs.Tab getTab() {
        return tab;
    }

    public void setToolbarVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    public void hide() {
        setToolbarVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    /** Back to the tab that was open last, with nothing saved to restore. */
    public void resetState() {
        tab = lastTab;
        savedTab = null;
    }

    /** Keeps the open tab, to restore it when the page opens again. */
    public void saveState() {
        savedTab = tab;
    }

    public void restoreSelection() {
        if (savedTab != null) {
            tab = savedTab;
        }
    }

    /** The sliders start from the photo's own face again: the first tab opens. */
    public void resetSliders() {
        tab = DEFAULT_TAB;
    }

    /** Compare ends with the page's own state. */
    public void resetCompare() {
        savedTab = null;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }
}
