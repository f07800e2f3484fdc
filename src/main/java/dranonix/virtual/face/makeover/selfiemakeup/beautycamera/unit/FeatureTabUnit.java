package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The tab row of a feature panel (colour / pattern / texture ...): one tab is selected at a time;
 * selecting one marks its view selected and tells the tab its view and its position in
 * {@link #getTabs()}, which the panels use as the index of the page to show. A tab made with a
 * view id is that view under the root; a tab made without one is the child of the tab row
 * (R.id.tabContainerView) at the tab's position, and has no view when there is no such row. A
 * tab's title, when it has one, is the text of its view.
 */
public abstract class FeatureTabUnit {

    /** The names that the tabs are logged under. */
    public enum TabName {
        COLOR,
        PATTERN,
        TEXTURE,
        PALETTE,
        EYELASHES,
        MASCARA,
        STYLE;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }

    }

    /** One tab. Subclasses override one of its selection hooks (they call one another in turn). */
    public abstract static class FeatureTab {
        public static final TabName COLOR = TabName.COLOR;
        public static final TabName PATTERN = TabName.PATTERN;
        public static final TabName TEXTURE = TabName.TEXTURE;
        public static final TabName PALETTE = TabName.PALETTE;
        public static final TabName EYELASHES = TabName.EYELASHES;
        public static final TabName MASCARA = TabName.MASCARA;
        public static final TabName STYLE = TabName.STYLE;

        @IdRes
        public final int viewId;

        /** A tab found by its position in the tab row. */
        public FeatureTab() {
            this(View.NO_ID);
        }

        public FeatureTab(@IdRes int viewId) {
            this.viewId = viewId;
        }

        /** The tab was selected: its view, its position, and whether the user clicked it. */
        public void onTabSelected(View view, int position, boolean fromUser) {
            onSelected(view, position, fromUser);
        }

        public void onSelected(View view, int position, boolean fromUser) {
            onClick(view, position, fromUser);
        }

        public void onClick(View view, int position, boolean fromUser) {
        }

        /** The tab's name in the events; null when it has none. */
        @Nullable
        public String getName() {
            return null;
        }

        @Nullable
        public String getLabel() {
            return getName();
        }

        @Nullable
        public String getTabName() {
            return getLabel();
        }

        /** The text its view shows (when the view is a text); null keeps the layout's text. */
        @Nullable
        public String getTitle() {
            return null;
        }
    }

    public abstract static class Tab extends FeatureTab {
        public Tab() {
        }

        public Tab(@IdRes int viewId) {
            super(viewId);
        }
    }

    public abstract static class TabItem extends FeatureTab {
        public TabItem() {
        }

        public TabItem(@IdRes int viewId) {
            super(viewId);
        }
    }

    public abstract static class ColorTab extends Tab {
        @Override
        public String getName() {
            return TabName.COLOR.getName();
        }
    }

    public abstract static class PatternTab extends Tab {
        @Override
        public String getName() {
            return TabName.PATTERN.getName();
        }
    }

    public abstract static class PrimaryTab extends TabItem {
    }

    public abstract static class SecondaryTab extends TabItem {
    }

    public abstract static class CategoryTabListener extends TabItem {
    }

    public abstract static class StyleTabListener extends TabItem {
        @Override
        public String getName() {
            return TabName.STYLE.getName();
        }
    }

    public abstract static class SingleColorTab extends TabItem {
    }

    public abstract static class TwoColorTab extends TabItem {
    }

    public abstract static class MatchedColorTab extends TabItem {
    }

    public abstract static class MoreShadesColorTab extends TabItem {
    }

    public abstract static class TabSelectListener extends FeatureTab {
    }

    public abstract static class TabChangeListener extends FeatureTab {
    }

    public abstract static class TabPageListener extends FeatureTab {
    }

    @Nullable
    private final View root;
    private final List<View> tabViews = new ArrayList<>();
    private int selectedIndex = -1;
    private boolean clickable = true;

    public FeatureTabUnit(@Nullable View root) {
        this.root = root;
    }

    /** The tabs in their order on screen. */
    public abstract List<? extends FeatureTab> getTabs();

    /** Finds each tab's view and makes a click on it select the tab. */
    public final void init() {
        tabViews.clear();
        List<? extends FeatureTab> tabs = getTabs();
        View row = root == null ? null : root.findViewById(R.id.tabContainerView);
        ViewGroup group = row instanceof ViewGroup ? (ViewGroup) row : null;
        for (int i = 0; i < tabs.size(); i++) {
            FeatureTab tab = tabs.get(i);
            View view = null;
            if (tab.viewId != View.NO_ID) {
                view = root == null ? null : root.findViewById(tab.viewId);
            } else if (group != null && i < group.getChildCount()) {
                view = group.getChildAt(i);
            }
            tabViews.add(view);
            if (view instanceof TextView && tab.getTitle() != null) {
                ((TextView) view).setText(tab.getTitle());
            }
            if (view != null) {
                final int position = i;
                view.setOnClickListener(v -> {
                    if (clickable) {
                        select(position, true);
                    }
                });
            }
        }
    }

    /** Selects the tab as the program does (not a click). */
    public final void select(FeatureTab tab) {
        int index = indexOf(tab);
        if (index >= 0) {
            select(index, false);
        }
    }

    private void select(int index, boolean fromUser) {
        selectedIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            if (view != null) {
                view.setSelected(i == index);
            }
        }
        getTabs().get(index).onTabSelected(index < tabViews.size() ? tabViews.get(index) : null, index, fromUser);
    }

    /** The position of the tab in {@link #getTabs()}; -1 when it isn't one of them. */
    public final int indexOf(FeatureTab tab) {
        return getTabs().indexOf(tab);
    }

    /** The position of the selected tab; -1 before any is selected. */
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /** The tab's view; null before {@link #init()} or when it has none. */
    @Nullable
    public final View getTabView(FeatureTab tab) {
        int index = indexOf(tab);
        return index >= 0 && index < tabViews.size() ? tabViews.get(index) : null;
    }

    /** Whether a click on a tab selects it. */
    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
