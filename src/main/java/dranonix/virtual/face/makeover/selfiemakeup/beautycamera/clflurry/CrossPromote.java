package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.helpers.Logger2;

/**
 * Cross-promotion of the sibling apps: the tracking values of a promotion link and the library
 * picker entry that the user came from.
 */
public final class CrossPromote {
    public enum UtmSource {
        YMK("ymk"),
        YMK_CROSS_PROMOTE("ymk_cross_promote");

        private final String value;

        UtmSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum UtmCampaign {
        YMK("ymk"),
        YMK_RESULT_PAGE_ICON("ymk_result_page_icon"),
        YMK_LAUNCHER_SOCIAL_KIT("ymk_launcher_social_kit"),
        YMK_LOBBY_BANNER("ymk_lobby_banner");

        private final String value;

        UtmCampaign(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Where the user entered the library picker from. */
    public enum LibraryPickerSource {
        LOBBY("lobby"),
        EDIT("edit");

        private final String value;

        LibraryPickerSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static LibraryPickerSource libraryPickerSource = LibraryPickerSource.EDIT;

    private CrossPromote() {
    }

    public static void setLibraryPickerSource(LibraryPickerSource source) {
        libraryPickerSource = source;
    }

    /** The tracking source of a promotion opened from the library picker. */
    public static String getSource() {
        return libraryPickerSource.getValue();
    }

    /** Opens the promotion's link, tagged with its source; does nothing when no app takes it. */
    public static void open(Uri uri, Activity activity, String source) {
        Uri target = uri.buildUpon().appendQueryParameter("utm_source", source).build();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, target));
        } catch (ActivityNotFoundException e) {
            Logger2.error("CrossPromote", "no app opens " + target, e);
        }
    }

    /**
     * Offers the sibling video app, which is not installed: "try now" and "cancel" go to the two
     * listeners (the caller opens the app's store page or goes back).
     */
    public static void showYcvPromoteDialog(Activity activity, android.content.DialogInterface.OnClickListener onTryNow,
                                            android.content.DialogInterface.OnClickListener onCancel) {
        new w.dialogs.AlertDialog.Builder(activity)
                .setMessage(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.promote_ycv_message)
                .setPositiveButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.promote_ycv_try_now, onTryNow)
                .setNegativeButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Cancel, onCancel)
                .show();
    }
}
