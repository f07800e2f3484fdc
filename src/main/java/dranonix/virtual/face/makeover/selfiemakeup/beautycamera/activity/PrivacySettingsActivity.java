package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The privacy page of the signed-in account, opened from the settings; it has no rows of its own. */
public class PrivacySettingsActivity extends TitledPageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_privacy;
    }
}
