package dranonix.virtual.face.makeover.selfiemakeup.beautycamera;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the back key goes through handleBack, which a screen overrides to
 * leave in its own way.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    public void handleBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
