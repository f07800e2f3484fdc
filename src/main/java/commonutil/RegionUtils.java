package commonutil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The language the app shows: its locale code, and switching to another one. */
public final class RegionUtils {
    private RegionUtils() {
    }

    /** The current locale as language_COUNTRY, for example en_US. */
    public static String getLocaleCode() {
        return Locale.getDefault().toString();
    }

    /**
     * The sign-up description as HTML: the sign-up text, then the terms and privacy links (three
     * %s, in that order).
     */
    public static String getSignUpDescriptionFormat() {
        return Globals.getAppContext().getString(R.string.sign_up_description_format);
    }

    /**
     * Shows the app in the locale with code localeCode (language_COUNTRY, or a language alone); an
     * empty code changes nothing. With recreate, an activity is built again in the new language.
     */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context, String localeCode, boolean recreate) {
        if (TextUtils.isEmpty(localeCode)) {
            return;
        }
        String[] parts = localeCode.split("[_-]", 2);
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        if (locale.equals(Locale.getDefault())) {
            return;
        }
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        if (recreate && context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }
}
