/*
 * Test settings screen with four switches, each bound to a dialog flag in TestConfigHelper.
 * addPreferenceViews builds each switch from its current flag and gives them all one listener. Any
 * toggle calls saveSettings, which writes all four flags back and saves them. saveSettings reads
 * all four fields, so addPreferenceViews must run first; onCreate calls it right after
 * setContentView.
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

public class ShowDialogSettingActivity extends BaseActivity {

    /**
     * One listener serves all four switches. The switch that changed is used only to mark its row,
     * because every flag is rewritten each time.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked);

    public PreferenceView skinCareScoreDialogPref;
    public PreferenceView engineLoadFailPref;
    public PreferenceView promoteNoticePref;
    public PreferenceView upgradeDialogPref;

    public final void addPreferenceViews() {
        // The container comes from the inflated layout, so setContentView must already have run.
        LinearLayout container = (LinearLayout) findViewById(R.id.show_dialog_setting_list);
        skinCareScoreDialogPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_enable_skin_care_score_input_dialog)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isSkinCareScoreInputDialogEnabled())
                .build();
        container.addView(skinCareScoreDialogPref);
        engineLoadFailPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_force_show_engine_load_fail_dialog)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isForceShowEngineLoadFailDialog())
                .build();
        container.addView(engineLoadFailPref);
        promoteNoticePref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_show_promote_notice_dialog)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isShowPromoteNoticeDialog())
                .build();
        container.addView(promoteNoticePref);
        upgradeDialogPref = new TestSettingActivity2.SimplePreferenceBuilder(this)
                .setTitle(R.string.test_setting_force_show_upgrade_dialog)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(TestConfigHelper.getInstance().isForceShowUpgradeDialog())
                .build();
        container.addView(upgradeDialogPref);
    }

    public final void saveSettings(View v) {
        // Marks the changed row with an alert; if the view found is not a PreferenceView this step
        // is skipped.
        if (v instanceof PreferenceView) {
            ((PreferenceView) v).setAlert(true);
        }
        // Copies every switch's checked state into the config, then save stores it.
        TestConfigHelper configHelper = TestConfigHelper.getInstance();
        configHelper.setForceShowEngineLoadFailDialog(engineLoadFailPref.isChecked());
        configHelper.setSkinCareScoreInputDialogEnabled(skinCareScoreDialogPref.isChecked());
        configHelper.setShowPromoteNoticeDialog(promoteNoticePref.isChecked());
        configHelper.setForceShowUpgradeDialog(upgradeDialogPref.isChecked());
        configHelper.save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_dialog_setting);
        setTopBarTitle("Show Dialog Setting");
        addPreferenceViews();
    }

    private void onSwitchChanged(CompoundButton compoundButton, boolean checked) {
            // Maps the toggled switch back to the preference row that holds it.
            View v = PreferenceView.findPreferenceView(compoundButton);
            saveSettings(v);
    }
}
