package androidx.fragment.app;

/**
 * A pager adapter of fragments that keeps every page's fragment: the fragment manager's
 * FragmentPagerAdapter under the name the app's tab pagers extend.
 */
public abstract class w_2 extends FragmentPagerAdapter {

    @SuppressWarnings("deprecation")
    public w_2(FragmentManager fm) {
        super(fm);
    }
}
