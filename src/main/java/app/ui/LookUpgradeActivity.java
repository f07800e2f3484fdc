/*
 * Base activity that applies the shared style and startup initialisation on creation and remaps
 * transition animations. It also shows an upgrade prompt when a look needs a newer app.
 * showUpgradePrompt picks either its own ConfirmDialog, kept in upgradeDialog, or the
 * ActionUrlHelper dialog; both lead to UpgradeLauncher.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil;

import app.common.DimenUtils;

import app.startup.StartupHelper;

import app.dialogs.ConfirmDialog;

import app.style.StyleHelper;

public class LookUpgradeActivity extends FragmentActivity {

    public ConfirmDialog upgradeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleHelper.styleActivity(this);
        StartupHelper.init();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Every transition, including those requested by subclasses, passes through
        // StyleHelper.mapAnimation.
        super.overridePendingTransition(StyleHelper.mapAnimation(enterAnim), StyleHelper.mapAnimation(exitAnim));
    }

    @Deprecated
    public boolean keepsTaskRunning() {
        return false;
    }

    @Deprecated
    public boolean shouldFinishWhenRoot() {
        return false;
    }

    @Deprecated
    public boolean finishIfTaskRoot() {
        boolean ret = true;
        // With the default overrides, a task-root activity stays open and the method returns
        // false. A non-root activity always finishes and the method returns true.
        if (!keepsTaskRunning() && isTaskRoot()) {
            ret = shouldFinishWhenRoot();
        }
        if (ret) {
            this.finish();
        }
        return ret;
    }

    public void showUpgradePrompt() {
        if (AppVersionUtil.isUpgradeAvailable()) {
            // Nothing in this class clears upgradeDialog, so once the first dialog is shown, later
            // calls do nothing while this activity lives.
            if (upgradeDialog != null) return;
            upgradeDialog = showUpgradeDialog(this);
        } else {
            ActionUrlHelper.showUpgradeDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpgradeLauncher.launch(LookUpgradeActivity.this);
                }
            });
        }
    }

    public static ConfirmDialog showUpgradeDialog(final Activity activity) {
        final String content = DimenUtils.getString(R.string.Need_Upgrade_To_Try_This_Look);
        ConfirmDialog dialog = new ConfirmDialog(activity, content);
        dialog.setListener(new ConfirmDialog.Listener() {
            @Override public void onConfirm() { UpgradeLauncher.launch(activity); }
            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        return dialog;
    }
}
