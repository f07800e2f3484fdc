/*
 * Base of the app's activities.
 */
package com.torletro.beautycircle;

import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class BaseActivity extends AppCompatActivity {


    public boolean defaultBehaviorEnabled = true;

    private final TopBar topBar = new TopBar();

    /**
     * The top bar of the screen's layout (the views with the ids bc_top_bar, bc_top_bar_title and
     * bc_top_bar_back); the calls do nothing while the layout has none.
     */
    public class TopBar {
        /** Gives the bar the background of the drawable or colour resource. */
        public void setTopBarStyle(int backgroundResId) {
            View bar = findViewById(R.id.bc_top_bar);
            if (bar != null) {
                bar.setBackgroundResource(backgroundResId);
            }
        }

        public void setTitle(CharSequence title) {
            TextView titleView = findViewById(R.id.bc_top_bar_title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.bc_top_bar_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        if (defaultBehaviorEnabled) {
            topBar.setTitle(getTitle());
        }
    }

    public TopBar getTopBar() {
        return topBar;
    }

    public void setTitleText(int titleResId) {
        setTitle(titleResId);
        topBar.setTitle(getString(titleResId));
    }
}
