package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torletro.beautycircle.controller.fragment.CountryListFragment;
import com.torletro.youcammakeup.kernelctrl.sku.SkuHelper;

import app.core.CloseableHolder;
import app.helpers.LocaleHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import t4.LocaleEntry;

/**
 * Lets the user pick the country whose content the app shows. The picked country is saved and
 * the SKU data of the old one dropped; then openConsultationMode runs, which here closes the
 * picker.
 */
public class CountryPickerActivity extends BaseFragmentActivity {

    /** Saves the country, closes the busy indicator, then runs onApplied (when there is one). */
    public static void applyCountry(LocaleEntry locale, CloseableHolder busy, @Nullable Runnable onApplied) {
        LocaleHelper.saveLocale(locale);
        busy.close();
        if (onApplied != null) {
            onApplied.run();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.countryListContainer, createFragment()).commit();
        }
    }

    /**
     * Fills in the user's country when none is chosen yet (LocaleHelper.autoDetectLocale), off the
     * main thread, with the screen's busy indicator showing meanwhile.
     */
    public static void requestCountry(android.app.Activity activity, BaseFragmentActivity.Support support) {
        if (!LocaleHelper.shouldAutoDetectLocale()) {
            return;
        }
        CloseableHolder busy = support.showBusyIndicator(0L, 0);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.runAsync(() -> {
            try {
                LocaleHelper.autoDetectLocale();
            } finally {
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.runOnUiThread(busy::close);
            }
        });
    }

    public CountryListFragment createFragment() {
        return new CountryListFragment();
    }

    /** The list's answer: the country that the user tapped. */
    public void onCountryPicked(LocaleEntry locale) {
        applyCountry(locale, support.newBusyIndicator(0L, 0), () -> {
            SkuHelper.onCountryChanged();
            openConsultationMode();
        });
    }

    /** Runs once the picked country is in force. */
    public void openConsultationMode() {
        finish();
    }
}
