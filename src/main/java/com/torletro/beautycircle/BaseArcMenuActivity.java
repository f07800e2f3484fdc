package com.torletro.beautycircle;

/**
 * The community's screen whose pages sit side by side on its menu: the page that comes into view
 * is told it is selected, the page that leaves it that it is deselected.
 */
public abstract class BaseArcMenuActivity extends BaseActivity {

    /** A page of the menu. */
    public interface ArcMenuPage {
        /** The page at this position is now the one shown. */
        void onPageSelected(int position);

        /** The page is no longer the one shown. */
        void onPageDeselected();
    }
}
