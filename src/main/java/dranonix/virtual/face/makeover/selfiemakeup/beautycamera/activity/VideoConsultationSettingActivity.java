/*
 * Test screen with six switches for video consultation options held in TestConfigHelper. onCreate
 * inflates the layout, sets the header and builds each switch preset to its stored value. Every
 * toggle goes through one shared listener, which writes all six checked states back and saves them
 * together. The stored values therefore match the screen after any change.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import widget.PreferenceView;

public class VideoConsultationSettingActivity extends BaseActivity {

    /**
     * One listener shared by all six switches. It never checks which switch changed, because
     * savePreferences rewrites every value.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = this::onPreferenceToggled;

    /**
     * All six are assigned in addPreferences, and savePreferences reads every one of them.
     */
    public PreferenceView priraLinFreePref;
    public PreferenceView frameDumperPref;
    public PreferenceView frameDumperDecodePref;
    public PreferenceView requestHdPref;
    public PreferenceView provideHdPref;
    public PreferenceView forceCbrPref;

    /**
     * Each switch gets a title, the shared listener and its initial state from TestConfigHelper.
     * Switches are appended in this order, which is also their order on screen.
     */
    public final void addPreferences() {
        LinearLayout settingList = (LinearLayout) findViewById(R.id.video_consultation_setting_list);

        priraLinFreePref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_is_video_consultation_free_button)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isVideoConsultationFreeButton())
                .build();
        settingList.addView(priraLinFreePref);

        frameDumperPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_enable_video_consult_frame_dumper)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isPriraLinFrameDumperEnabled())
                .build();
        settingList.addView(frameDumperPref);

        frameDumperDecodePref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_enable_video_consult_frame_dumper_decode)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isPriraLinFrameDumperDecodeEnabled())
                .build();
        settingList.addView(frameDumperDecodePref);

        requestHdPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_video_consult_request_hd)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isPriraLinRequestHd())
                .build();
        settingList.addView(requestHdPref);

        provideHdPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_video_consult_provide_hd)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isPriraLinProvideHd())
                .build();
        settingList.addView(provideHdPref);

        forceCbrPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_video_consult_force_cbr)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isPriraLinForceCbr())
                .build();
        settingList.addView(forceCbrPref);
    }

    /**
     * An instanceof check rejects both null and any other view type, so only a PreferenceView gets
     * the alert flag. All six values are set before a single save, so one toggle leads to exactly
     * one save.
     */
    public final void savePreferences(View view) {
        if (view instanceof PreferenceView) {
            ((PreferenceView) view).setAlert(true);
        }
        TestConfigHelper prefs = TestConfigHelper.getInstance();
        prefs.setVideoConsultationFreeButton(priraLinFreePref.isChecked());
        prefs.setPriraLinFrameDumperEnabled(frameDumperPref.isChecked());
        prefs.setPriraLinFrameDumperDecodeEnabled(frameDumperDecodePref.isChecked());
        prefs.setPriraLinRequestHd(requestHdPref.isChecked());
        prefs.setPriraLinProvideHd(provideHdPref.isChecked());
        prefs.setPriraLinForceCbr(forceCbrPref.isChecked());
        prefs.save();
    }

    private void onPreferenceToggled(CompoundButton view, boolean checked) {
        // Turns the toggled CompoundButton into its PreferenceView so that savePreferences can
        // flag it.
        savePreferences(PreferenceView.fromButton(view));
    }

    // Activity lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_consultation_setting);

        setHeaderTitle("Video Consultation Setting");

        // Must run after setContentView, because addPreferences looks up the list container by ID
        // in that layout.
        addPreferences();
    }
}
