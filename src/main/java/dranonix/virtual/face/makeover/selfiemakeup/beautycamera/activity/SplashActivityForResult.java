/*
 * Splash variant that returns RESULT_OK to its caller and closes instead of moving on.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

public final class SplashActivityForResult extends SplashActivity {

    @Override
    public void gotoNextActivity() {
        setResult(RESULT_OK);
        finish();
    }
}
