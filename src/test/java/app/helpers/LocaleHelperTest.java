/*
 * These tests cover how LocaleHelper picks, saves and splits the locale used for content. They
 * change the JVM default locale to stand in for the device, and an @After hook restores it. On
 * first start the device locale is saved and copied to the account, but an account locale that is
 * already set takes priority. Only codes with both a language part and a country part are saved or
 * parsed.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torletro.beautycircle.utility.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import t4.LocaleEntry;

/** The country and language that the app's content is chosen for. */
@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    /**
     * Captured when each test instance is created, before any test body calls Locale.setDefault.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreDeviceLocale() {
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void firstStartTakesTheDeviceLocaleAndRemembersIt() {
        Locale.setDefault(Locale.JAPAN);
        assertTrue(LocaleHelper.shouldAutoDetectLocale());

        LocaleHelper.autoDetectLocale();
        // The saved code "ja_JP" splits into country "JP" and language "ja", with the English
        // country name "Japan".
        assertEquals("ja_JP", LocaleHelper.getSavedLocale());
        assertEquals("JP", LocaleHelper.getCountryCode());
        assertEquals("ja", LocaleHelper.getLanguageCode());
        assertEquals("Japan", LocaleHelper.getCountryName());
        assertEquals("ja_JP", AccountManager.getAccountLocale());
        // Once a locale is saved, no further auto-detection is asked for.
        assertFalse("chosen once", LocaleHelper.shouldAutoDetectLocale());
    }

    @Test
    public void theAccountLocaleWinsAndAnUnofferedDeviceLocaleFallsBackToTheStoreDefault() {
        // The account already has fr_FR, so auto-detection keeps it instead of the device's
        // Japanese locale.
        AccountManager.setAccountLocale("fr_FR");
        Locale.setDefault(Locale.JAPAN);
        LocaleHelper.autoDetectLocale();
        assertEquals("fr_FR", LocaleHelper.getSavedLocale());

        // "xx_YY" is not accepted, so LocaleEntry falls back to the code of the given default
        // locale, Locale.US, which is "en_US".
        assertEquals("en_US", new LocaleEntry("xx_YY", Locale.US).getCode());
    }

    @Test
    public void onlyFullCodesAreSavedAndOnlyFullCodesParse() {
        // "en" has no country part, so nothing is saved and both getters return the empty string.
        LocaleHelper.saveCountryCode("en");
        assertEquals("", LocaleHelper.getSavedLocale());
        assertEquals("", LocaleHelper.getCountryCode());
        LocaleHelper.saveCountryCode("de_DE");
        assertEquals("DE", LocaleHelper.getCountryCode());

        // Both parts are needed: a missing country gives null, and so does an empty language
        // before the underscore. In the parsed array, index 1 holds the country.
        assertNull(LocaleHelper.parseLocale("en"));
        assertNull(LocaleHelper.parseLocale("_US"));
        assertEquals("US", LocaleHelper.parseLocale("en_US")[1]);
    }
}
