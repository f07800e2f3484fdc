package com.pf.common.android;

import android.content.pm.PackageManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import android.os.Build;

/** Facts about the device's installed packages. */
public final class PackageUtils {

    /** The Play Store, which in-app purchases go through. */
    private static final String PLAY_STORE = "com.android.vending";

    private PackageUtils() {
    }

    /** Whether in-app purchases can be made here: the Play Store is installed. */
    public static boolean isIapAvailable() {
        try {
            Globals.getAppContext().getPackageManager().getPackageInfo(PLAY_STORE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIapSupported() {
        return isIapAvailable();
    }

    /** Same as isIapAvailable(). */
    public static boolean isSupported() {
        return isIapAvailable();
    }

    public static boolean isIapPackage() {
        return isIapAvailable();
    }


    /** This app's package name. */
    public static String getPackageName() {
        return Globals.getAppContext().getPackageName();
    }


    /** Whether this is the app under its own package, not an edition under another name. */
    public static boolean isPrimaryPackage() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.class.getPackage().getName()
                .equals(Globals.getAppContext().getPackageName());
    }


    /**
     * Whether the optional (secondary) permissions that a hint names are asked for too: wherever
     * the system asks for permissions at run time. The splash's location permissions of
     * consultation mode are the ones that the code names.
     */
    public static boolean isOptionalPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Whether the features that only the app's own package offers are on here. */
    public static boolean isSupportedPackage() {
        return isPrimaryPackage();
    }

    /** Whether an app store that sells the premium items is on this device. */
    public static boolean isStoreSupported() {
        return isIapAvailable();
    }

    /** Whether an app store that sells the premium items is on this device. */
    public static boolean isStoreAvailable() {
        return isIapAvailable();
    }


    /** Whether this is the shop edition of the app: a package named for its shop. */
    public static boolean isShopBuild() {
        return Globals.getAppContext().getPackageName().endsWith(".shop");
    }

    /** An edition under another package: it may not offer what only the app's own package does. */
    public static boolean isRestrictedPackage() {
        return !isSupportedPackage();
    }

    /** Whether this build is made for the Play Store (not the China stores). */
    public static boolean isPlayStoreBuild() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider.CURRENT
                == dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider.Google;
    }

    public static boolean isGooglePlay() {
        return isPlayStoreBuild();
    }

    public static boolean isGoogleMarket() {
        return isPlayStoreBuild();
    }

    /**
     * Whether the default launcher (home A) shows when no test setting forces a group: the app's
     * own package shows home B, other editions and the China stores' builds home A.
     */
    public static boolean useDefaultLauncher() {
        return !isPrimaryPackage() || isChinaBuild();
    }

    /** Whether the A/B group requests are left out: they run only for the app's own package outside China. */
    public static boolean isAbTestingSkipped() {
        return useDefaultLauncher();
    }

    /** Whether this build is made for the China stores. */
    public static boolean isChinaBuild() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider.CURRENT.isChina();
    }

    /** Whether the Play Store is installed on this device. */
    public static boolean hasPlayStore() {
        return isIapAvailable();
    }

    /** The package of the sibling video app that the home screen promotes. */
    public static String getYcvPackageName() {
        return "com.youcam.videoeditor.reface.makeup";
    }

    /** The photo editor's package, which the result page promotes. */
    public static String getYcpPackageName() {
        return "com.perfectcorp.ycp";
    }

    /** Whether the package is installed on this device. */
    public static boolean isInstalled(android.content.Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(android.content.Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /** Opens the installed app, or its page in the store when it is not installed. */
    public static void launchApp(android.app.Activity activity, String packageName) {
        android.content.Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details?id=" + packageName));
        }
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            android.util.Log.w("PackageUtils", "launchApp: nothing opens " + packageName, e);
        }
    }

    /** Whether the app is debuggable. */
    public static boolean isDebugBuild() {
        return (Globals.getAppContext().getApplicationInfo().flags
                & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static boolean hasPackageSuffix(String suffix) {
        return Globals.getAppContext().getPackageName().endsWith(suffix);
    }

    /** The light edition: a package named for it. */
    public static boolean isLiteBuild() {
        return hasPackageSuffix(".lite");
    }

    /** The professional (consultation) edition: a package named for it. */
    public static boolean isProBuild() {
        return hasPackageSuffix(".pro");
    }

    /** The beta edition: a package named for it. */
    public static boolean isBetaBuild() {
        return hasPackageSuffix(".beta");
    }

    /** The in-store demo edition: a package named for it. */
    public static boolean isDemoBuild() {
        return hasPackageSuffix(".demo");
    }

    /** An edition made for one customer under another package. */
    public static boolean isCustomBuild() {
        return !isPrimaryPackage() && !isLiteBuild() && !isProBuild() && !isBetaBuild() && !isDemoBuild()
                && !isShopBuild();
    }

    public static boolean isBrandEdition() {
        return isCustomBuild();
    }

    /** The edition preinstalled on the device by its maker: the app is a system app. */
    public static boolean isPreloadVersion() {
        return (Globals.getAppContext().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** Whether this is the app under its own package. */
    public static boolean isYmk() {
        return isPrimaryPackage();
    }

    /** Whether the store that sells the premium items can be used here. */
    public static boolean isPurchaseSupported() {
        return isIapAvailable();
    }

    public static boolean isIapEnabled() {
        return isPurchaseSupported();
    }

    public static boolean isPurchasable() {
        return isPurchaseSupported();
    }

    /** Whether premium items are offered here: the store can sell them and the edition offers them. */
    public static boolean isPremiumSupported() {
        return isPurchaseSupported() && !isCustomBuild() && !isDemoBuild();
    }

    public static boolean M() {
        return isPremiumSupported();
    }

    /** The premium free trial goes through the Play Store, so only where premium is sold there. */
    public static boolean isPremiumTrialSupported() {
        return isPremiumSupported() && isPlayStoreBuild();
    }

    /** Promotions of other apps and offers: the app's own package outside China. */
    public static boolean isPromotionEnabled() {
        return isPrimaryPackage() && !isChinaBuild();
    }

    public static boolean isNftSupported() {
        return isPrimaryPackage() && !isChinaBuild();
    }

    /** The product button (buy the shown product) is offered where shopping is. */
    public static boolean isShoppingEnabled() {
        return !isDemoBuild() && !isChinaBuild();
    }

    public static boolean isProductButtonSupported() {
        return isShoppingEnabled();
    }

    /** Whether the user is asked for consent to data use before start: the Play Store build. */
    public static boolean needsConsent() {
        return isPlayStoreBuild();
    }
}
