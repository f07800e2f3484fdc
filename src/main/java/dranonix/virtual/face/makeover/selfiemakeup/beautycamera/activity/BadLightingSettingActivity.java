/*
 * Builds a test screen for bad-lighting detection settings, reading starting values from
 * TestConfigHelper and writing changes back to it. onCreate sets the layout before calling
 * setupPreferences, which builds six rows with TestSettingActivity2.SimplePreferenceBuilder and
 * keeps them in fields: five toggles and one text value for the threshold. A toggle change runs
 * savePreferences, which rereads all six rows and saves them in one go. Submitting a threshold
 * updates its row and then runs savePreferences, so the fields must be set before any
 * listener fires.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import w.PreferenceView;
import w.dialogs.AlertDialog;

public class BadLightingSettingActivity extends BaseActivity {
    /**
     * These rows are filled by setupPreferences and read together by savePreferences; they stay
     * null until setup has run.
     */
    public PreferenceView faceLightingPref;
    public PreferenceView thresholdPref;
    public PreferenceView backLightPref;
    public PreferenceView tooLightPref;
    public PreferenceView tooDarkPref;
    public PreferenceView unevenPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bad_light_setting);
        setHeaderTitle("Bad Lighting Setting");
        setupPreferences();
    }

    /**
     * One listener serves all five toggles; it ignores which switch changed and its new state,
     * since savePreferences rewrites every setting anyway.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> onPreferenceChanged(buttonView, isChecked);

    public final View.OnClickListener thresholdClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens prefilled with the stored threshold; Cancel has no
                    // listener, so it only dismisses the dialog.
                    new AlertDialog.Builder(BadLightingSettingActivity.this)
                            .withInput()
                            .withEditText()
                            .setInputType(3)
                            .setTitle(R.string.test_setting_bad_lighting_threshold)
                            .setInput(TestConfigHelper.getInstance().getBadLightingThreshold())
                            .setCancelable(true)
                            .setNegativeButton(R.string.dialog_Cancel, null)
                            .setPositiveButton(R.string.dialog_Ok, new AlertDialog.InputListener() {
                                @Override
                                public void onSubmit(DialogInterface dialog, int which, String value) {
                                    // The row's shown value and its alert mark change here, and
                                    // savePreferences then passes the new threshold to
                                    // TestConfigHelper.
                                    thresholdPref.setValue(value);
                                    ((PreferenceView) v).setAlert(true);
                                    savePreferences(v);
                                }
                            })
                            .show();
                }
            };

    private void onPreferenceChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch is mapped back to its row so that savePreferences can set the alert mark on
        // that row.
        View pref = PreferenceView.fromView(buttonView);
        savePreferences(pref);
    }

    public final void savePreferences(View view) {
        // The alert mark is set only when a PreferenceView is passed in; the settings are saved
        // whatever the argument is.
        if (view instanceof PreferenceView) {
            ((PreferenceView) view).setAlert(true);
        }
        final TestConfigHelper theBest = TestConfigHelper.getInstance();
        // All six settings are copied on each call, so the order of edits does not matter; the
        // threshold is stored as the text the row currently shows.
        theBest.setBadLightingThreshold(thresholdPref.getValue().toString());
        theBest.setBadLightingBackLight(backLightPref.isChecked());
        theBest.setBadLightingTooLight(tooLightPref.isChecked());
        theBest.setBadLightingTooDark(tooDarkPref.isChecked());
        theBest.setBadLightingUneven(unevenPref.isChecked());
        theBest.setFaceLightingDebugEnabled(faceLightingPref.isChecked());
        // save runs once after every setter, so each call stores a complete snapshot.
        theBest.save();
    }

    public final void setupPreferences() {
        // Rows are appended in the order they are built, which fixes their order on screen.
        LinearLayout content = (LinearLayout) findViewById(R.id.bad_light_setting_list);

        // Each row takes its starting state from TestConfigHelper when built, so the screen shows
        // the values last saved.
        faceLightingPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_enable_face_lighting_debug_toast)
                .onCheckedChange(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isFaceLightingDebugEnabled())
                .build();
        content.addView(faceLightingPref);

        // This row gets a click listener instead of the checked listener; its dialog runs
        // savePreferences when a value is submitted.
        thresholdPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_bad_lighting_threshold)
                .setClickListener(thresholdClickListener)
                .setValue(TestConfigHelper.getInstance().getBadLightingThreshold())
                .build();
        content.addView(thresholdPref);

        backLightPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_bad_lighting_back_light)
                .onCheckedChange(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isBadLightingBackLight())
                .build();
        content.addView(backLightPref);

        tooLightPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_bad_lighting_too_light)
                .onCheckedChange(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isBadLightingTooLight())
                .build();
        content.addView(tooLightPref);

        tooDarkPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_bad_lighting_too_dark)
                .onCheckedChange(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isBadLightingTooDark())
                .build();
        content.addView(tooDarkPref);

        unevenPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_bad_lighting_uneven)
                .onCheckedChange(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isBadLightingUneven())
                .build();
        content.addView(unevenPref);
    }
}
