/*
 * Shows a dialog with three checkboxes, ticked from the test config singleton's current SKU
 * switches. Ticking a box changes only a local array. OK writes all three values back to the
 * config and then saves it, while Cancel leaves the config unchanged.
 */
package sku;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The test settings' SKU testing: switches for SKU debugging and the two SKU toasts (downloads,
 * debug info), kept in the test config when confirmed.
 */
public final class SkuTestingDialog {
    private SkuTestingDialog() {
    }

    public static final class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AlertDialog show() {
            TestConfigHelper config = TestConfigHelper.getInstance();
            // The indexes must match the item labels: 0 is SKU debug, 1 is the download toast, 2
            // is the debug info toast. The click listener writes into this same array, so it
            // always holds the choices the user currently sees.
            boolean[] checked = {config.isSkuDebugEnabled(), config.isShowSkuDownloadToast(),
                    config.isShowSkuDebugInfoToast()};
            return new AlertDialog.Builder(activity)
                    .setTitle(R.string.test_setting_sku_testing)
                    .setMultiChoiceItems(new CharSequence[]{"SKU debug", "SKU download toast", "SKU debug info toast"},
                            checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        config.setSkuDebugEnabled(checked[0]);
                        config.setShowSkuDownloadToast(checked[1]);
                        config.setShowSkuDebugInfoToast(checked[2]);
                        // Called after all three setters, so one save covers every switch.
                        config.save();
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
