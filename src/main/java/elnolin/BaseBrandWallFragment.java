package elnolin;

import androidx.fragment.app.Fragment;

/**
 * The brand call wall pages of the consultation user page. The page calls refresh() after the
 * user's balance changed and onTabShown() when the call tab is selected; each wall reloads the
 * caller's credit and marks itself seen under its own names for these.
 */
public abstract class BaseBrandWallFragment extends Fragment {

    /** Reloads the signed-in caller's credit. */
    public void loadUserInfo() {
    }

    /** The same as {@link #loadUserInfo()}, under the name of the two-brand wall. */
    public void refreshCredit() {
        loadUserInfo();
    }

    /** The wall was shown to the user for the first time. */
    public void onFirstSeen() {
    }

    /** The same as {@link #onFirstSeen()}, under the name of the two-brand wall. */
    public void onFirstVisible() {
        onFirstSeen();
    }

    /** The balance changed: reloads the caller's credit. */
    public void refresh() {
        refreshCredit();
    }

    /** The call tab was selected. */
    public void onTabShown() {
        onFirstVisible();
    }
}
