package com.torletro.beautycircle.controller.activity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.TitledPageActivity;

/** Video autoplay, opened from the settings; the app's videos have no autoplay choice, so it has no rows. */
public class AutoPlaySettingActivity extends TitledPageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_video_autoplay;
    }
}
