package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Events and version updates, opened from the settings and the launcher; it lists no notices of
 * its own. Back closes it, which shows the screen that opened it again.
 */
public class NoticeActivity extends TitledPageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_events_and_version_updates;
    }
}
