package app.helpers;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import java.util.Collections;

/** The address of the HTML pack of the store pages, kept in the preferences. */
final class IbonHtmlPackHelper {
    private static final String IBON_HTML_PACK_URL = "IBON_HTML_PACK_URL";

    private IbonHtmlPackHelper() {
    }

    static void removeIbonHtmlPackUrl() {
        PreferenceHelper.getInstance().removeKeys(Collections.singletonList(IBON_HTML_PACK_URL));
    }
}
