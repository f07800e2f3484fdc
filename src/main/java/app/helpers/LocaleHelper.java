/*
 * Reads and writes the locale saved in preferences as "language_COUNTRY", such as "en_US", and
 * derives the country, language and country name from it. A test override can replace the country
 * code used for requests. Auto-detection runs only when no country is saved and the locale flags
 * lack ';'. It takes the account's locale when that parses, otherwise the device code paired with
 * China or US, and saves the result to both preferences and the account.
 */
package app.helpers;

import android.text.TextUtils;

import com.torletro.beautycircle.controller.adapter.LocaleLookup;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.google.common.base.CharMatcher;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.utility.RequestParams;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.DeviceLocale;

import t4.LocaleEntry;

public class LocaleHelper {

    public static String getCountryCode() {
        final String locale = getSavedLocale();
        // "en_US" gives "US". "en" or "en_US_x" do not split into exactly two parts, so they give
        // "".
        String[] terms = locale.split("_");
        if (terms.length == 2 && !TextUtils.isEmpty(terms[1])) {
            return terms[1];
        }
        return "";
    }

    public static String getEffectiveCountryCode() {
        // A non-empty test country overrides the saved one; an empty test code falls back to the
        // saved country.
        if (TestConfigHelper.getInstance().isTestCountryEnabled()) {
            String ccode = TestConfigHelper.getInstance().getTestCountryCode();
            if (!ccode.isEmpty()) {
                return ccode;
            }
        }
        return getCountryCode();
    }

    public static String getCountryName() {
        final String locale = getSavedLocale();
        for (LocaleEntry l : LocaleEntry.SUPPORTED) {
            // Matching ignores case, so "en_us" still matches an entry coded "en_US". No match
            // gives "".
            if (locale.equalsIgnoreCase(l.getCode())) {
                return l.getCountryName();
            }
        }
        return "";
    }

    public static String getLanguageCode() {
        final String locale = getSavedLocale();
        if(locale.isEmpty())
            return locale;
        // For "en_US" this gives "en". A value without '_' is returned whole.
        return locale.split("_")[0];
    }

    public static String[] parseLocale(String locale) {
        if (!TextUtils.isEmpty(locale)) {
            final String[] terms = locale.split("_");
            // Callers can rely on a non-null result having exactly two non-empty parts, which is
            // why autoDetectLocale reads segs[0] and segs[1] without further checks.
            if (terms.length == 2 && !terms[0].isEmpty() && !terms[1].isEmpty()) {
                return terms;
            }
        }
        return null;
    }

    public static ListenableFuture<List<LocaleEntry>> loadLocaleList() {
        // The future is already complete when returned and holds the single United States entry.
        SettableFuture<List<LocaleEntry>> future = SettableFuture.create();
        LocaleEntry l = new LocaleEntry("en", "US", "United States");
        List<LocaleEntry> r = new ArrayList<>();
        r.add(l);
        future.set(r);
        return future;
    }

    public static boolean shouldAutoDetectLocale() {
        final boolean ignoreDetectedLocale = QuickLaunchPreferenceHelper.getLocaleFlags().indexOf(';') < 0;
        final boolean isCountryCodeEmpty = TextUtils.isEmpty(LocaleHelper.getCountryCode());
        return ignoreDetectedLocale && isCountryCodeEmpty;
    }

    public static void autoDetectLocale() {
        if (shouldAutoDetectLocale()) {
            LocaleEntry detectedLocale;

            // use the locale stored with the account when there is one
            String localString = AccountManager.getAccountLocale();
            String[] segs = parseLocale(localString);
            if (segs != null) {
                detectedLocale = LocaleLookup.find(segs[0], segs[1]);
            } else {
                // fall back to the closest match
                detectedLocale = new LocaleEntry(DeviceLocale.getCode(),
                        StoreProvider.CURRENT.isChina() ? Locale.CHINA : Locale.US);
            }

            // The locale is saved locally first and then copied to the account, so both agree
            // after detection.
            saveLocale(detectedLocale);
            AccountManager.setAccountLocale(detectedLocale.getCode());
        }
    }

    public static void saveCountryCode(String countryCode) {
        // Only codes five characters long after trimming invisible characters are stored, such as
        // "en_US". Anything else is silently dropped, and the stored value is the untrimmed input.
        if (CharMatcher.invisible().trimFrom(countryCode).length() == 5)
            QuickLaunchPreferenceHelper.setLocale(countryCode);
    }

    public static void putCountryParam(RequestParams params, String key) {
        String ccode = getEffectiveCountryCode();
        // An empty code adds no parameter rather than sending an empty value.
        if (!TextUtils.isEmpty(ccode)) {
            params.put(key, ccode);
        }
    }

    public static String getSavedLocale() {
        return QuickLaunchPreferenceHelper.getLocale();
    }

    public static void saveLocale(LocaleEntry locale) {
        saveCountryCode(locale.getCode());
    }
}
