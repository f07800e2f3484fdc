/*
 * Carries out every InterstitialController call with no ad: create gives an empty panel,
 * handleIntent starts the intent at once, and load, show and release do nothing.
 */
package ads;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.Usage;

/** The controller of a build that shows no interstitials: screens open at once. */
public class NopInterstitialController implements InterstitialController {
    @Override
    public LookEffectPanel create(Usage usage, InterstitialStateCallback stateCallback, InterstitialEventCallback eventCallback,
            int containerId, FragmentActivity activity, BaseFragmentActivity.Support support) {
        // A new empty panel on each call, so callers always get a panel.
        return new NoOpLookEffectPanel();
    }

    @Override
    public void load(Usage usage) {
    }

    @Override
    public void show(Usage usage) {
    }

    @Override
    public void handleIntent(Context context, Intent intent, Usage usage) {
        // Starts the screen straight away with the caller's context.
        context.startActivity(intent);
    }

    @Override
    public void release() {
    }
}
