package androidx.fragment.app;

/**
 * A pager adapter of fragments: the fragment manager's FragmentPagerAdapter, with the page count
 * (h), the page (y) and the change notice (o) under the names the app's adapters use.
 */
public abstract class z_2 extends FragmentPagerAdapter {

    @SuppressWarnings("deprecation")
    public z_2(FragmentManager fm) {
        super(fm);
    }

    /** The number of pages. */
    public abstract int h();

    /** The fragment of the page. */
    public abstract Fragment y(int position);

    /** Tells the pager that the pages changed. */
    public void o() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return h();
    }

    @Override
    public Fragment getItem(int position) {
        return y(position);
    }
}
