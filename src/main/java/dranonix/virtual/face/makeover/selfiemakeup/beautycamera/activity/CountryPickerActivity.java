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

    private static final com.google.common.util.concurrent.ListeningExecutorService EXECUTOR =
            com.google.common.util.concurrent.MoreExecutors.listeningDecorator(java.util.concurrent.Executors.newSingleThreadExecutor());

    /**
     * Puts the country that the settings now select (the test country when one is set) in force,
     * off the main thread: it is saved and the old country's SKU data dropped.
     */
    public static com.google.common.util.concurrent.ListenableFuture<Void> applyCountrySelection() {
        return EXECUTOR.submit(() -> {
            String country = LocaleHelper.getEffectiveCountryCode();
            if (!country.isEmpty()) {
                LocaleHelper.saveCountryCode(LocaleHelper.getLanguageCode() + "_" + country);
            }
            SkuHelper.onCountryChanged();
            return null;
        });
    }

    /**
     * The app's content follows the signed-in account's country: when the account's locale is
     * another than the app's, the account's is put in force (off the main thread; the host keeps
     * the work until it is gone).
     */
    public static void checkCountry(android.app.Activity activity, BaseFragmentActivity.Support host) {
        host.addDisposable(checkCountryTask().R(io.reactivex.schedulers.Schedulers.io()).P(() -> { }, errors.ErrorHandler.DEFAULT));
    }

    /** The same check, with the host's own set of disposables. */
    public static void checkCountry(android.app.Activity activity, io.reactivex.disposables.CompositeDisposable host) {
        host.add(checkCountryTask().R(io.reactivex.schedulers.Schedulers.io()).P(() -> { }, errors.ErrorHandler.DEFAULT));
    }

    private static xt.a_2 checkCountryTask() {
        return xt.a_2.D(() -> {
            String accountLocale = com.torletro.beautycircle.utility.AccountManager.getAccountLocale();
            if (com.torletro.beautycircle.utility.AccountManager.getUserInfo() != null && accountLocale != null
                    && !accountLocale.equals(LocaleHelper.getSavedLocale())) {
                LocaleHelper.saveCountryCode(accountLocale);
                SkuHelper.onCountryChanged();
            }
        });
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
