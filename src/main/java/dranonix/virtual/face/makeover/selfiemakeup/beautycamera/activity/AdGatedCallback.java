/*
 * Passes completion of the ad-reset future back to the click listener by calling its onProceed
 * when onDone fires.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import tasks.AsyncCallback;

public class AdGatedCallback extends AsyncCallback<Object> {

    public final AdGatedClickListener listener;

    public AdGatedCallback(AdGatedClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        listener.onProceed();
    }
}
