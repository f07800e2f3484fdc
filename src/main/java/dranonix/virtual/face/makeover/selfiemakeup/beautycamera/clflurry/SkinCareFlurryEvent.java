/*
 * Skin-care analytics events. IntroEvent reports which intro variant the user got; send hands the
 * event to the app's event log.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.os.Bundle;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController;

import remoteconfig.RemoteConfigHelper;

public final class SkinCareFlurryEvent {
    private SkinCareFlurryEvent() {
    }

    public static final class IntroEvent {
        public static final String NAME = "YMK_skincare_intro";

        public final Bundle params = new Bundle();

        public IntroEvent(ABTestController.ABTestSkinCareIntro intro) {
            params.putString("behavior", intro.getValue());
        }

        public void send() {
            RemoteConfigHelper.logEvent(Globals.getInstance(), NAME, params);
        }
    }
}
