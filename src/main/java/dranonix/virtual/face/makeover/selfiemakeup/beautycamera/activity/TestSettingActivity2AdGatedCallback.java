/*
 * Forwards onDone from the ad-reset future to TestSettingActivity2AdGatedClickListener.onProceed,
 * which then starts the apply flow.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import tasks.AsyncCallback;

public class TestSettingActivity2AdGatedCallback extends AsyncCallback<Object> {

    public final TestSettingActivity2AdGatedClickListener listener;

    public TestSettingActivity2AdGatedCallback(TestSettingActivity2AdGatedClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        listener.onProceed();
    }
}
