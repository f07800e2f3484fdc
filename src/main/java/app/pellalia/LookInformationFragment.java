/*
 * Builds a TextView showing the name of the look whose guid looks.LookPrefs stores; isShowing and
 * hide read and set that view's visibility.
 */
package app.pellalia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** The information of the look on the photo (its name), laid over the editor until it is hidden. */
public class LookInformationFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView name = new TextView(inflater.getContext());
        String guid = looks.LookPrefs.getLookGuid();
        // An empty guid means no look is set, so the name lookup is skipped and the text stays
        // blank.
        name.setText(guid.isEmpty() ? "" : looks.LookPrefs.getLookName(guid));
        return name;
    }

    public boolean isShowing() {
        // getView is null before onCreateView and after the view is destroyed, which counts as not
        // showing.
        View view = getView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        View view = getView();
        // A hide asked for before the view exists does nothing and is not remembered.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
