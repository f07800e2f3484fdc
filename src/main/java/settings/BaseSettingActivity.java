package settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.core.CloseableHolder;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * A settings page: it shows its layout, lets the subclass wire the rows once, and refreshes the
 * country label each time it comes to the front. The back and feedback listeners are shared by
 * the pages' rows.
 */
public abstract class BaseSettingActivity extends BaseFragmentActivity {

    public final View.OnClickListener backClickListener = v -> onBackPressed();

    /** Lets the user write the feedback in an app of their choice. */
    public final View.OnClickListener feedbackClickListener = v -> {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_feedback));
        startActivity(Intent.createChooser(intent, getString(R.string.setting_feedback)));
    };

    public abstract int getLayoutId();

    public abstract String getPageTag();

    public abstract void setupViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCountryLabel();
    }

    /** Shows the page's country again after it may have changed; pages with one override this. */
    public void refreshCountryLabel() {
    }

    /** Shows the busy indicator until the returned holder is closed. */
    public CloseableHolder showProgress() {
        return showBusyIndicator(0L, 0);
    }

    /** Keeps the task's subscription until the page is destroyed. */
    public void subscribeTask(io.reactivex.disposables.Disposable task) {
        addDisposable(task);
    }
}
