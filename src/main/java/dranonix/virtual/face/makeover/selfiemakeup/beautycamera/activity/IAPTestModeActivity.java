/*
 * Shows a screen of three toggles for in-app purchase testing: fake pro, fake subscribe and IAP
 * test mode. onCreate sets the layout and then builds the toggles, each starting from the value
 * TestConfigHelper currently holds. Any toggle change goes through a listener into saveTestConfig,
 * which writes all three current states back together and saves them. Switching fake pro off also
 * wipes the stored purchase in IAPInfo and IAPHelper.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;

import widget.PreferenceView;

public class IAPTestModeActivity extends BaseActivity {

    public PreferenceView fakeProView;
    public PreferenceView fakeSubscribeView;
    public PreferenceView testModeView;

    /**
     * Builds each toggle, stores it in its field and appends it to the iap_testmode_list layout;
     * saveTestConfig reads these fields, so it relies on this method having run first.
     */
    public final void addTestSettings() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.iap_testmode_list);

        ll.addView(
                fakeProView = new TestSettingActivity2.TestSettingBuilder(this)
                        .setTitle(R.string.test_setting_enable_iap_fake_pro)
                        .setOnCheckedChangeListener(fakeProListener)
                        .setChecked(TestConfigHelper.getInstance().isIapFakePro())
                        .build()
        );
        ll.addView(
                fakeSubscribeView = new TestSettingActivity2.TestSettingBuilder(this)
                        .setTitle(R.string.test_setting_enable_iap_fake_subscribe)
                        .setOnCheckedChangeListener(subscribeListener)
                        .setChecked(TestConfigHelper.getInstance().isIapFakeSubscribe())
                        .build()
        );
        // Test mode reuses subscribeListener, which only saves, because a save writes every toggle
        // rather than just the one that changed.
        ll.addView(
                testModeView = new TestSettingActivity2.TestSettingBuilder(this)
                        .setTitle(R.string.test_setting_enable_iap_test_mode)
                        .setOnCheckedChangeListener(subscribeListener)
                        .setChecked(TestConfigHelper.getInstance().isIapTestMode())
                        .build()
        );
    }

    public final CompoundButton.OnCheckedChangeListener subscribeListener = (buttonView, isChecked) -> onSubscribeToggled(buttonView, isChecked);
    public final CompoundButton.OnCheckedChangeListener fakeProListener = (buttonView, isChecked) -> onFakeProToggled(buttonView, isChecked);

    private void onSubscribeToggled(CompoundButton buttonView, boolean isChecked) {
        saveTestConfig(PreferenceView.fromButton(buttonView));
    }

    private void onFakeProToggled(CompoundButton buttonView, boolean isChecked) {
        saveTestConfig(PreferenceView.fromButton(buttonView));
        // Turning fake pro off clears any cached purchase state
        if (!isChecked) {
            IAPInfo.getInstance().setPurchase(null, null);
            IAPHelper.setPurchaseStatus(null);
        }
    }

    /**
     * Marks the changed row with an alert, then rewrites all three flags from the views' current
     * checked states, so one call keeps the stored config matching the whole screen; a view that
     * is not a PreferenceView, including null, gets no alert but is still saved.
     */
    public final void saveTestConfig(View v) {
        if (v instanceof PreferenceView) {
            ((PreferenceView) v).setAlert(true);
        }
        TestConfigHelper tc = TestConfigHelper.getInstance();
        tc.setIapFakePro(fakeProView.isChecked());
        tc.setIapFakeSubscribe(fakeSubscribeView.isChecked());
        tc.setIapTestMode(testModeView.isChecked());
        tc.save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iap_testmode);
        setHeaderTitle("IAP Test Mode");
        addTestSettings();
    }
}
