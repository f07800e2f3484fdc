/*
 * Builds a debug screen that lists A/B test rows and lets a tester override them. Three group rows
 * (price, IAP web layout, launcher text) open a Server/A/B dialog. The chosen index is stored
 * through LauncherUtil, a network cache is refreshed and a restart message appears. Row text is
 * set once in initStatusList and is not redrawn afterwards. The force-server checkbox and the
 * launcher choice row go through applySetting, which saves the checkbox state to TestConfigHelper.
 * initStatusList must run before any listener fires, because those paths read the two preference
 * fields it assigns.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.google.common.collect.FluentIterable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.CacheProviders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helpers.NetworkUtils;

import widgets.PreferenceView;
import widgets.dialogs.AlertDialog;

public class ABTestingInfoActivity extends BaseActivity {

    /**
     * Dialog positions double as stored group values: 0 is Server, 1 is A, 2 is B.
     */
    public static final List<String> GROUP_OPTIONS = new ArrayList<>(Arrays.asList("Server", "A", "B"));
    public PreferenceView forceServerPreference;
    public PreferenceView newLauncherPreference;

    /**
     * Display names of every LauncherABTesting constant in enum order; the dialog's chosen name is
     * mapped back to a constant through fromDisplayName.
     */
    public final List<String> launcherOptions = FluentIterable.from(TestConfigHelper.LauncherABTesting.values())
                                                  .transform(data -> data.displayName)
                                                  .toList();

    /**
     * Receives the chosen dialog index, 0 to 2 per GROUP_OPTIONS.
     */
    public interface GroupSelectedListener {
        void onGroupSelected(int group);
    }

    public final CompoundButton.OnCheckedChangeListener introCheckListener = (buttonView, isChecked) -> onIntroCheckChanged(buttonView, isChecked);
    public final View.OnClickListener launcherClickListener = view -> showLauncherDialog(view);
    public final View.OnClickListener priceClickListener = view -> onPriceGroupClicked(view);
    public final View.OnClickListener iapClickListener = view -> onIapWebLayoutClicked(view);
    public final View.OnClickListener launcherTextClickListener = view -> onLauncherTextClicked(view);

    /**
     * applySetting runs first, flagging the clicked row and saving the force-server checkbox. Then
     * the chosen name is shown on the row and written to TestConfigHelper.
     */
    private void onLauncherSelected(View v, DialogInterface dialog, int which) {
        applySetting(v);
        final String selectedText = launcherOptions.get(which);
        newLauncherPreference.setValue(selectedText);
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.fromDisplayName(selectedText));
        dialog.dismiss();
    }

    /**
     * The current choice is found by matching the row's displayed text against the option names;
     * text not in the list gives index -1.
     */
    private void showLauncherDialog(View v) {
        final String tag = newLauncherPreference.getValue().toString();
        int index = launcherOptions.indexOf(tag);

        new AlertDialog.Builder(this)
                .setSingleChoiceItems(launcherOptions, index, (dialog, which) -> {
                    onLauncherSelected(v, dialog, which);
                })
                .titleRes(R.string.enable_new_launcher_fragment)
                .show();
    }

    /**
     * All three group setters follow one pattern: store the chosen index in LauncherUtil, then
     * refresh the subscription-id cache provider.
     */
    private void setPriceGroup(int which) {
        LauncherUtil.getInstance().setPriceGroup(which);
        refreshCache();
    }

    private void onPriceGroupClicked(View v) {
        showGroupDialog(LauncherUtil.getInstance().getPriceGroup(),
           "Set Price Group",
           which -> setPriceGroup(which));
    }

    private void setIapWebLayoutGroup(int which) {
        LauncherUtil.getInstance().setIapWebLayoutGroup(which);
        refreshCache();
    }

    private void onIapWebLayoutClicked(View v) {
        showGroupDialog(LauncherUtil.getInstance().getIapWebLayoutGroup(),
           "Set Iap Web Layout Group",
           which -> setIapWebLayoutGroup(which));
    }

    private void setLauncherTextGroup(int which) {
        LauncherUtil.getInstance().setLauncherTextGroup(which);
        refreshCache();
    }

    private void onLauncherTextClicked(View v) {
        showGroupDialog(LauncherUtil.getInstance().getLauncherTextGroup(),
           "Set Launcher Text Group",
           which -> setLauncherTextGroup(which));
    }

    /**
     * The listener runs before the dialog closes, but the row keeps its old text, hence the
     * message that the change applies after a restart.
     */
    private void onGroupChosenRestart(GroupSelectedListener listener, DialogInterface dialog, int which) {
        listener.onGroupSelected(which);
        dialog.dismiss();
        NetworkUtils.showMessage(ABTestingInfoActivity.this, "Restart the application for the setting to take effect.");
    }

    public final void initStatusList() {
        ViewGroup statusList = (LinearLayout) findViewById(R.id.status_list);
        PreferenceView priceGroup = new PreferenceView.Builder(this)
                .title("Price A/B Group")
                .clickListener(priceClickListener)
                .build();
        statusList.addView(priceGroup);
        // Group 0 counts as coming from the server, so that row shows "Server(name)"; other groups
        // show the name alone.
        setGroupValue(priceGroup, LauncherUtil.getInstance().getPriceGroup() == 0, LauncherUtil.getPriceGroupName());

        PreferenceView iapWebLayoutGroup = new PreferenceView.Builder(this)
                .title("Iap Web Layout A/B Group")
                .clickListener(iapClickListener)
                .build();
        statusList.addView(iapWebLayoutGroup);
        setGroupValue(iapWebLayoutGroup, LauncherUtil.getInstance().getIapWebLayoutGroup() == 0, LauncherUtil.getIapWebLayoutGroupName());

        PreferenceView launcherTextGroup = new PreferenceView.Builder(this)
                .title("Launcher Text A/B Group")
                .clickListener(launcherTextClickListener)
                .build();
        statusList.addView(launcherTextGroup);
        setGroupValue(launcherTextGroup, LauncherUtil.getInstance().getLauncherTextGroup() == 0, LauncherUtil.getLauncherTextGroupName());

        // Changes to this checkbox go through onIntroCheckChanged, which saves its new checked
        // state.
        forceServerPreference = new TestSettingActivity2.TestSettingBuilder(this)
                .titleRes(R.string.test_setting_force_server_ab_test_download_case)
                .checkedChangeListener(introCheckListener)
                .checked(TestConfigHelper.getInstance().isForceServerAbTestDownloadCase())
                .build();
        statusList.addView(forceServerPreference);

        newLauncherPreference = new TestSettingActivity2.TestSettingBuilder(this)
                .titleRes(R.string.enable_new_launcher_fragment)
                .clickListener(launcherClickListener)
                .value(TestConfigHelper.getInstance().getLauncherAbTesting().displayName)
                .build();
        statusList.addView(newLauncherPreference);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ab_testing_info);
        setHeaderTitle("A/B TESTING");
        initStatusList();
    }

    /**
     * oldGroup preselects the current index; every choice goes through onGroupChosenRestart and so
     * always ends with the restart message.
     */
    public final void showGroupDialog(int oldGroup, @NonNull String title, @NonNull GroupSelectedListener listener) {
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(GROUP_OPTIONS, oldGroup, (dialog, which) -> onGroupChosenRestart(listener, dialog, which))
                .title(title)
                .show();
    }

    /**
     * Only PreferenceView rows are flagged. The force-server flag is saved whichever row triggered
     * the call, so forceServerPreference must already be assigned.
     */
    public final void applySetting(View v) {
        if(v instanceof PreferenceView){
            ((PreferenceView) v).setAlert(true);
        }
        final TestConfigHelper helper = TestConfigHelper.getInstance();
        helper.setForceServerAbTestDownloadCase(forceServerPreference.isChecked());
        helper.save();
    }

    /**
     * Example: isFromServer true and group "A" gives "Server(A)"; false gives "A".
     */
    public final void setGroupValue(PreferenceView priceGroup, boolean isFromServer, String group) {
        priceGroup.setValue(isFromServer ? "Server(" + group + ")": group);
    }

    /**
     * Converts the compound button back to its PreferenceView so applySetting can flag that row.
     */
    private void onIntroCheckChanged(CompoundButton buttonView, boolean isChecked) {
        applySetting(PreferenceView.fromCompoundButton(buttonView));
    }

    /**
     * Refreshes the subscription-ids-by-country provider held by the shared JSON cache providers.
     */
    public final void refreshCache(){
        CacheProviders.JSONCacheProviders.INSTANCE.subscriptionIdsByCountryHelper.getProvider().refresh();
    }
}
