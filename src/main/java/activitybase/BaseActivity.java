package activitybase;

import android.os.Bundle;
import android.view.View;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;

/**
 * A screen built in fixed steps: onCreate applies the theme and the window flags, shows the
 * layout of getLayoutId, then runs initViews and doAfterOnCreate; onResume runs onPageResume and
 * onDestroy onPageDestroy. Back, the system's or the screen's back button (backClickListener),
 * goes through closePage, which ends in onBackNavigation.
 */
public abstract class BaseActivity extends BaseFragmentActivity {

    /** For the screen's own back button: closes the page as the system's back does. */
    public final View.OnClickListener backClickListener = v -> closePage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
        applyWindowFlags();
        setContentView(getLayoutId());
        Log.debug(getPageName(), "page created");
        initViews();
        doAfterOnCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageResume();
    }

    @Override
    protected void onDestroy() {
        onPageDestroy();
        super.onDestroy();
    }

    /** Runs before the window is made; a screen sets its theme here. */
    public void applyTheme() {
    }

    /** Runs before the layout is shown; a screen adds its window flags here. */
    public void applyWindowFlags() {
    }

    public abstract int getLayoutId();

    /** The page's name in the log. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** Finds and sets up the views of the layout. */
    public abstract void initViews();

    /** Runs once the views are set up. */
    public void doAfterOnCreate() {
    }

    /** Runs each time the page comes to the front. */
    public void onPageResume() {
    }

    /** Runs as the page goes away. */
    public void onPageDestroy() {
    }

    /** Shows the message as a short toast. */
    public void showToastMessage(String message) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleBack() {
        closePage();
    }

    /** Closes the page; true when it is handled. */
    public boolean closePage() {
        return onBackNavigation();
    }

    /** Leaves the page: by default it just finishes. */
    public boolean onBackNavigation() {
        finish();
        return true;
    }
}
