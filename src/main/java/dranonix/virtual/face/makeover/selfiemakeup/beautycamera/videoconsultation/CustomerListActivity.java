/*
 * Shows the consultation customer list screen. onCreate inflates the calling-history layout and
 * relabels its title. It wires the back button to handleBack and installs a fresh
 * ConsultationListFragment into the fragment container. handleBack hands back-navigation to that
 * fragment when one exists; otherwise it returns to LauncherActivity. onPause reports the pause to
 * Globals under a fixed tag.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import elnolin.ConsultationListFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;

public class CustomerListActivity extends BaseFragmentActivity {

    public ConsultationListFragment customerListFragment;

    @Override
    public void handleBack() {
        // The field is assigned in showCustomerList during onCreate, so the launcher branch only
        // runs if handleBack is called before that.
        if (null != customerListFragment) {
            customerListFragment.onBackPressed();
        } else {
            startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_history);

        TextView title = findViewById(R.id.title);
        title.setText(R.string.consultation_customer_list);

        findViewById(R.id.history_back_button).setOnClickListener(v -> onBackButtonClicked(v))
                ;
        showCustomerList();
    }

    public final void showCustomerList() {
        // Each call replaces the field, so handleBack always targets the most recently installed
        // fragment.
        customerListFragment = new ConsultationListFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, customerListFragment)
                .commit();
    }

    private void onBackButtonClicked(View view) {
        handleBack();
    }

    @Override
    public void onPause() {
        // The pause is reported before the superclass handles onPause.
        Globals.getInstance().notifyActivityPaused("CUSTOMER_LIST_ACTIVITY");
        super.onPause();
    }
}
