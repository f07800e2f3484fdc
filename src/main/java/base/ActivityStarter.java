package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pf.common.utility.Log;
import com.torletro.beautycircle.utility.AccountManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DorreMexActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.SkinCareActivity;
import login.LoginFlow;

/**
 * Opens the screens that the launcher's tiles and buttons lead to.
 */
public final class ActivityStarter {
    private static final String TAG = "ActivityStarter";
    private ActivityStarter() {
    }

    /** Opens the page in the app's web viewer with the title (none when null) and any extras. */
    public static void startWebViewActivity(Context context, String url, String title, Bundle extras) {
        final Intent intent = new Intent(context, WebViewerExActivity.class)
                .putExtra(WebViewerExActivity.EXTRA_URL, url)
                .putExtra(WebViewerExActivity.EXTRA_TITLE, title);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The photo picker with the state it starts in, and any extras. */
    public static Intent createLibraryPickerIntent(Activity activity, Bundle extras, LibraryPickerActivity.State state) {
        final Intent intent = new Intent(activity, LibraryPickerActivity.class)
                .putExtra(LibraryPickerActivity.EXTRA_STATE, state);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** The store's web page of the subscriptions. */
    public static void startIapWebViewActivity(Activity activity, String url) {
        startWebViewActivity(activity, url, null, null);
    }

    /** The web page of the premium features. */
    public static void startPremiumWebViewActivity(Activity activity, String url) {
        startWebViewActivity(activity, url, null, null);
    }

    public static void startCameraActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CameraActivity.class));
    }

    /** Opens the sign-in unless the user is signed in; silent leaves the sign-in unreported. */
    public static void startLogin(Activity activity, boolean silent) {
        if (AccountManager.accountToken() != null) {
            return;
        }
        if (activity == null) {
            new LoginFlow().execute(silent);
            return;
        }
        signin.SignInService.signIn(activity, account -> AccountManager.keepSignedIn(account, () -> {
            if (!silent) {
                Log.info(TAG, "signed in");
            }
        }));
    }

    /** The aging feature starts on its landing page, which offers the photo or the camera. */
    public static void startAgingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DorreMexActivity.class));
    }

    /** The skin-care tile opens the skin analysis camera; its capture opens the skin diary. */
    public static void startSkinCareActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SkinCareActivity.class));
    }
}
