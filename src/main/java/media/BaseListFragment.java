package media;

import androidx.fragment.app.Fragment;

/**
 * A list page of a media picker, shown under its own tag.
 */
public abstract class BaseListFragment extends Fragment {
    public abstract String getFragmentTag();
}
