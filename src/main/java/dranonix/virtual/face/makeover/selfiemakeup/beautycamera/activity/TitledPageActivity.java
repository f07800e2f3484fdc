package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * A page that the settings open: a top bar with a back button and the page's title, over the
 * page's rows (page_content), which each page adds in addRows.
 */
public abstract class TitledPageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_titled_page);
        ((TextView) findViewById(R.id.register_title)).setText(getTitleRes());
        findViewById(R.id.register_back).setOnClickListener(v -> handleBackPressed());
        addRows(findViewById(R.id.page_content));
    }

    /** The page's title. */
    protected abstract int getTitleRes();

    /** Adds the page's rows; a page with none adds nothing. */
    protected void addRows(LinearLayout content) {
    }
}
