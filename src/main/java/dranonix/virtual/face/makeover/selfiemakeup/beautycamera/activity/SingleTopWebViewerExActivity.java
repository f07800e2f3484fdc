/*
 * Web viewer variant that reports the single-top activity type and its own activity name. All
 * other behaviour is inherited.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public class SingleTopWebViewerExActivity extends WebViewerExActivity {

    @Override
    public Globals.ActivityType getActivityType() {
        return Globals.ActivityType.SINGLE_TOP_WEB_VIEWER;
    }

    @Override
    public String getActivityName() {
        return "singleTopWebViewerActivity";
    }
}
