/*
 * Builds, in code, a title over a scrollable vertical list of name-value rows taken from three
 * intent extras, with names and values paired by index. Callers either start it through newIntent
 * or, as subclasses do, set the same extras on getIntent() before calling this onCreate.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;

import widget.PreferenceView;

/**
 * The test settings' viewers (key-value text, preferences, device info): a titled list of rows,
 * each a name with its value, as the opener hands them over (EXTRA_TITLE, EXTRA_NAMES, EXTRA_VALUES).
 */
public class DebugListActivity extends BaseFragmentActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_NAMES = "names";
    public static final String EXTRA_VALUES = "values";

    /** The viewer of the rows, to start. */
    public static Intent newIntent(Context context, String title, ArrayList<String> names, ArrayList<String> values) {
        return new Intent(context, DebugListActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putStringArrayListExtra(EXTRA_NAMES, names)
                .putStringArrayListExtra(EXTRA_VALUES, values);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setTextSize(20f);
        list.addView(title);
        ArrayList<String> names = getIntent().getStringArrayListExtra(EXTRA_NAMES);
        ArrayList<String> values = getIntent().getStringArrayListExtra(EXTRA_VALUES);
        // Rows follow the names list, so a missing names extra leaves only the title. Each name
        // needs a value at the same index, because values.get(i) is read for every name; three
        // names need at least three values.
        for (int i = 0; names != null && i < names.size(); i++) {
            list.addView(new PreferenceView.Builder(this).title(names.get(i)).value(values.get(i)).wrapValue(true).build());
        }
        // The ScrollView keeps long row sets reachable and becomes the whole content view, with no
        // layout resource involved.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
