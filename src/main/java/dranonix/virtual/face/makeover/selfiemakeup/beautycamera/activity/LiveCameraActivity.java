/*
 * Camera screen that releases the SKU unit when it is destroyed. On restore, if the current intent
 * has neither a SKU id nor a look id, it rebuilds the intent from saved preferences.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import preference.Preferences;

public class LiveCameraActivity extends CameraActivity {
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy, so the base camera teardown runs first.
        SkuUnit.release();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //If intent have not sku info , and set last SKU inf to intent.
        if (getIntent() != null &&
                TextUtils.isEmpty(getIntent().getStringExtra("extra_sku_guid")) &&
                TextUtils.isEmpty(getIntent().getStringExtra("extra_look_guid"))) {
            // A fresh intent replaces the original, so any extras not listed below are dropped. A
            // preference that is missing is put as a null extra.
            Intent intent = new Intent();
            // Forces live mode on the rebuilt intent, whatever flag the original intent had.
            intent.putExtra("LiveCameraMode", true);
            intent.putExtra("extra_sku_guid", Preferences.getPrefs().getString("PREF_SKU_GUID", null));
            intent.putExtra("extra_sku_pattern_guid", Preferences.getPrefs().getString("PREF_SKU_PATTERN_GUID", null));
            intent.putExtra("extra_sku_type", Preferences.getPrefs().getString("PREF_SKU_TYPE", null));
            intent.putExtra("extra_sku_item_guid", Preferences.getPrefs().getString("PREF_SKU_ITEM_GUID", null));
            intent.putExtra("extra_history_sku_list", Preferences.getPrefs().getString("PREF_HISTORY_SKU_INFO", null));
            intent.putExtra("extra_look_guid", Preferences.getPrefs().getString("PREF_LOOK_GUID", null));
            intent.putExtra("extra_download_url", Preferences.getPrefs().getString("PREF_LOOK_DOWNLOAD_URL", null));
            setIntent(intent);
        }
    }
}
