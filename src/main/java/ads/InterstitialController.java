package ads;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.Usage;

/** Loads and shows the interstitial ads of the screens that name a usage. */
public interface InterstitialController {
    /** A panel that shows the usage's ad inside the activity's container. */
    LookEffectPanel create(Usage usage, InterstitialStateCallback stateCallback, InterstitialEventCallback eventCallback,
            int containerId, FragmentActivity activity, BaseFragmentActivity.Support support);

    /** Loads the usage's ad ahead, to show it later. */
    void load(Usage usage);

    /** Shows the usage's ad when one is loaded. */
    void show(Usage usage);

    /** Opens the intent's screen, after the usage's ad when one is loaded. */
    void handleIntent(Context context, Intent intent, Usage usage);

    /** Lets go of the loaded ads. */
    void release();
}
