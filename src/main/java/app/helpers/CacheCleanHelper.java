/*
 * Clears the app's stored state at several depths. clearAllDataAsync puts disk-level deletion in
 * one Runnable: the shared_prefs folder, database data through DatabaseAccess, the download
 * folder, a Glide call and four Globals folders. clearAllDataInBackground hands that task to the
 * network manager's initialize task. cancelAllTasks and cleanAllCaches both run under the monitor
 * of the SkuManager singleton, and cleanAllCaches begins by calling cancelAllTasks, which works
 * because Java monitors are reentrant. resetAppState takes no lock: it clears preferences, SKU
 * data and purchase state, and waits on two refresh futures.
 */
package app.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.requests.CollageTemplateRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.pf.common.utility.Log;

import app.tracing.Tracer;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.SmashboxAIHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.CacheProviders;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.MakeupItemTreeManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.lookspanel.MakeupStoreShoppingHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye.TutorialHelper;

import app.database.beautyfilm.BeautyFilmMetadataDAO;
import app.database.beautyfilm.CategoryMetadata;
import app.database.beautyfilm.CategoryMetadataDAO;
import app.database.collection.MakeupCollectionInfoDao;
import app.database.collection.MakeupCollectionSubItemInfoDao;
import app.database.makeupitem.MakeupItemDAO;

import app.ui.DatabaseAccess;

import app.networkcache.NetworkCache;

import app.common.FileHelper;

import app.refresh.RefreshTasks;

import java.io.File;
import java.util.Collection;
import java.util.Objects;

import app.network.NetworkManager;

import app.util.Futures2;

public final class CacheCleanHelper {

    /**
     * The deletions live in the Runnable body, so they happen only when xt.a_2.D or whatever holds
     * its result runs that Runnable; this method never calls run itself.
     */
    public static xt.e_2 clearAllDataAsync() {
        return xt.a_2.D(new io.reactivex.functions.Action() {

            @Override
            public void run() {
                // The preferences folder goes first, then DatabaseAccess.clearData2, then the
                // download folder; an exception from any step skips every step after it in this
                // Runnable.
                deletePrefsFiles();
                DatabaseAccess.clearData2();
                clearDownloads();

                com.bumptech.glide.Glide.get(Globals.getAppContext()).clearDiskCache();
                // These four folders go straight to FileHelper.deleteRecursive, without the exists
                // and isDirectory checks that deleteDownloadFolder makes.
                FileHelper.deleteRecursive(new File(Globals.getBeautyCircleFolderPath()));
                FileHelper.deleteRecursive(new File(Globals.getCloudAlbumTempFolderPath()));
                FileHelper.deleteRecursive(new File(Globals.getLastEffectListFolderPath()));
                FileHelper.deleteRecursive(new File(Globals.getLabLutFolderPath()));
            }
        });
    }

    /**
     * The clearing task is built first and then handed to the e method of NetworkManager's
     * initialize task; whatever that returns is what the caller gets.
     */
    @WorkerThread
    public static xt.a_2 clearAllDataInBackground() {
        xt.e_2 clearAllDataAsyncTask = clearAllDataAsync();
        return NetworkManager.getInstance().getInitializeTask().e(clearAllDataAsyncTask);
    }

    /**
     * Cancel all processing tasks. (Such as network download, SKU download, etc...)
     */
    public static void cancelAllTasks() {
        // Locking the SkuManager singleton makes this sequence exclusive against cleanAllCaches
        // and any other code synchronized on that instance; clearSkuData and resetAppState take no
        // lock and are not covered.
        synchronized (SkuManager.getInstance()) {
            // Each step has its own Tracer section, closed outside any finally block, so an
            // exception from a step leaves that section unclosed, releases the lock and skips the
            // remaining steps.
            Tracer.Section traceEvent = Tracer.begin("CleanHelper", "NetworkManager.getInstance().cancelAllTask");
            NetworkManager.getInstance().cancelAllTask();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "MakeupItemDAO.deleteAll");
            MakeupItemDAO.deleteAll(DatabaseAccess.getWritableDatabase2());
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "SkuManager.getInstance().cancelAllDownloads");
            SkuManager.getInstance().cancelAllDownloads();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "SkuManager.getInstance().clearAll");
            SkuManager.getInstance().clearAll();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "clearVideoConsultationProducts");
            VideoConsultationUtility.clearVideoConsultationProducts();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "NetworkCache.clearAll");
            NetworkCache.clearAll();
            traceEvent.close();
        }
    }

    /**
     * Runs without the SkuManager lock: it clears the SKU download cache, removes the download
     * folder if it is present, then clears database data through the same
     * DatabaseAccess.clearData2 call that clearAllDataAsync uses.
     */
    public static void clearSkuData() {
        SkuManager.getInstance();
        SkuManager.clearDownloadCache();
        deleteDownloadFolder();
        DatabaseAccess.clearData2();
    }

    /**
     * Cancels all tasks, then purges the periodic caches, the category metadata
     * and the makeup collection data.
     */
    public static void cleanAllCaches() {
        // The same SkuManager monitor is taken here and again inside cancelAllTasks; reentrancy
        // lets the nested acquire succeed, so cancellation and the whole purge run as one
        // exclusive block.
        synchronized (SkuManager.getInstance()) {
            // cleanTrace stays open across every step and closes only at the end, so it spans the
            // whole purge and the per-step sections nest inside it.
            Tracer.Section cleanTrace = Tracer.begin("CleanHelper", "cleanSkuAndAllCaches");
            cancelAllTasks();

            Tracer.Section traceEvent = Tracer.begin("CleanHelper", "MakeupItemTreeManager.INSTANCE.cleanCache");
            // After cancellation, the makeup item tree and each PeriodicCacheUtils cache are
            // cleared one at a time; the collection network cache, collection data and collection
            // metadata are separate entries, and each is cleared by its own call.
            MakeupItemTreeManager.INSTANCE.cleanCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.AD_UNIT_LIST.clearCache");
            PeriodicCacheUtils.AD_UNIT_LIST.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.AD_UNIT_CONTENT.clearCache");
            PeriodicCacheUtils.AD_UNIT_CONTENT.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.NATIVE_AD.clearCache");
            PeriodicCacheUtils.NATIVE_AD.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.YCS_TILE.clearCache");
            PeriodicCacheUtils.YCS_TILE.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.YMK_LAUNCHER_LIVE_BANNER");
            PeriodicCacheUtils.YMK_LAUNCHER_LIVE_BANNER.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.SHOP_THE_LOOK");
            PeriodicCacheUtils.SHOP_THE_LOOK.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.INPLACE_MAKEUP_COLLECTION_NETWORK_CACHE");
            PeriodicCacheUtils.INPLACE_MAKEUP_COLLECTION_NETWORK_CACHE.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.INPLACE_MAKEUP_COLLECTION");
            PeriodicCacheUtils.INPLACE_MAKEUP_COLLECTION.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.INPLACE_MAKEUP_COLLECTION_METADATA");
            PeriodicCacheUtils.INPLACE_MAKEUP_COLLECTION_METADATA.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.TOP_N_MAKEUP_COLLECTION");
            PeriodicCacheUtils.TOP_N_MAKEUP_COLLECTION.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.TOP_N_MAKEUP_COLLECTION_METADATA");
            PeriodicCacheUtils.TOP_N_MAKEUP_COLLECTION_METADATA.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "CollageTemplateRequest.deleteDownloadContent");
            CollageTemplateRequest.deleteDownloadContent();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "PeriodicCacheUtils.BC_POST.clearCache");
            PeriodicCacheUtils.BC_POST.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "TutorialHelper.clearMap");
            TutorialHelper.clearMap();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "MakeupStoreShoppingHelper.clearMap");
            MakeupStoreShoppingHelper.clearLinks();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "CategoryMetadataDAO.getAll");
            // The category list is read before CategoryMetadataDAO.deleteAll runs further down,
            // because the loop needs each category ID to remove that category's preferences and
            // beauty-film rows; reversing the order would leave those entries behind. With no
            // stored categories the loop body never runs.
            Collection<CategoryMetadata> categoryMetadataList = CategoryMetadataDAO.getAll(DatabaseAccess.getReadableDatabase2());
            traceEvent.close();

            for (CategoryMetadata categoryMetadata : categoryMetadataList) {
                // This section is opened and closed at once; it only records the category's log
                // string in the trace and times nothing.
                traceEvent = Tracer.begin("CleanHelper", "CategoryMetadata=" + categoryMetadata.toLogString(-1L));
                traceEvent.close();

                traceEvent = Tracer.begin("CleanHelper", "PreferenceHelper.removeBeautyCategoryLastModified");
                // The same category ID is passed as a String for the last-modified key but as the
                // raw ID for the total count and the beauty-film delete; for ID 5 that is "5" here
                // and 5 in the next two calls.
                PreferenceHelper.removeBeautyCategoryLastModified(String.valueOf(categoryMetadata.getCategoryId()));
                traceEvent.close();

                traceEvent = Tracer.begin("CleanHelper", "PreferenceHelper.removeBeautyFilmTotalCount");
                PreferenceHelper.removeBeautyFilmTotalCount(categoryMetadata.getCategoryId());
                traceEvent.close();

                traceEvent = Tracer.begin("CleanHelper", "BeautyFilmMetadataDAO.deleteAll");
                BeautyFilmMetadataDAO.deleteAll(DatabaseAccess.getWritableDatabase2(), categoryMetadata.getCategoryId());
                traceEvent.close();
            }

            traceEvent = Tracer.begin("CleanHelper", "PreferenceHelper.removeBeautyCategoryLastModified");
            // The all-categories last-modified entry belongs to no stored category, so the loop
            // never reaches it and it is removed here by its fixed key.
            PreferenceHelper.removeBeautyCategoryLastModified("KEY_BEAUTY_CATEGORY_ALL");
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "CategoryMetadataDAO.deleteAll");
            CategoryMetadataDAO.deleteAll(DatabaseAccess.getWritableDatabase2());
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "MakeupCollectionInfoDao.deleteAll");
            MakeupCollectionInfoDao.deleteAll(DatabaseAccess.getWritableDatabase2());
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "MakeupCollectionSubItemInfoDao.deleteAll");
            MakeupCollectionSubItemInfoDao.deleteAll(DatabaseAccess.getWritableDatabase2());
            traceEvent.close();

            // The refresh starts only after the category and collection rows are deleted; it has
            // no trace section, and its returned value is not waited on here as it is in
            // resetAppState.
            CacheProviders.refreshAllAsync();

            traceEvent = Tracer.begin("CleanHelper", "PreferenceHelper.removeIbonHtmlPackUrl");
            IbonHtmlPackHelper.removeIbonHtmlPackUrl();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "LookCategoryUnit.clearCache");
            // Three LookCategoryUnit clears share one trace section, so the trace cannot tell
            // their times apart.
            LookCategoryUnit.clearCategoryCache();
            LookCategoryUnit.clearLookCache();
            LookCategoryUnit.clearCache();
            traceEvent.close();

            traceEvent = Tracer.begin("CleanHelper", "SmashboxAIHelper.clearPreference");
            SmashboxAIHelper.clearPreference();
            traceEvent.close();

            cleanTrace.close();
        }
    }

    /**
     * Takes no lock. Preference stores, the Smashbox preference, SKU data and the banner cache are
     * cleared first. Each refresh future then goes to Futures2.waitQuietly in turn, so the
     * cloud-setting and purchase clears are reached only after both have been waited on.
     */
    public static void resetAppState() {
        PreferenceHelper.clearAll();
        QuickLaunchPreferenceHelper.clearAll();
        SmashboxAIHelper.clearPreference();

        clearSkuData();

        BannerUtils.clearCache();
        Futures2.waitQuietly(RefreshTasks.refreshAsync());
        Futures2.waitQuietly(CacheProviders.refreshAllAsync());

        LookCategoryUnit.clearCache();

        CloudSettingUtils.INSTANCE.clearCache();
        IAPHelper.setLastQueryTime(0L);
        PeriodicCacheUtils.APP_STATE.clearCache();
        IAPHelper.clearPurchaseCache();
        IAPHelper.clearSubscriptionCache();
        IAPHelper.clearPreferences();
    }

    public static void deletePrefsFiles() {
        deleteSharedPrefsFolder();
    }

    public static void deleteDownloadFolder() {
        File downloadFolder = new File(DownloadFolderHelper.getDownloadFolderPath());
        // Deletes only when the path exists and is a directory; a missing folder, or a regular
        // file at that path, is left alone and nothing is reported.
        if (downloadFolder.exists() && downloadFolder.isDirectory()) {
            FileHelper.deleteRecursive(downloadFolder);
        }
    }

    public static void clearDownloads() {
        deleteDownloadFolder();
    }

    public static void clearAppUserData() {
        // ActivityManager.clearApplicationUserData wipes the app's data and ends its process.
        // requireNonNull turns a missing system service into a NullPointerException before the
        // cast.
        Object object = Globals.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        Objects.requireNonNull(object);
        ActivityManager am = (ActivityManager) object;
        am.clearApplicationUserData();
    }

    public static void deleteSharedPrefsFolder() {
        File f_shared_prefs_dir = getSharedPrefsDir(Globals.getAppContext());
        // A null directory from an unresolvable package, or a folder that does not exist, makes
        // this a no-op.
        if (f_shared_prefs_dir != null && f_shared_prefs_dir.exists()) {
            FileHelper.deleteRecursive(f_shared_prefs_dir);
        }
    }

    /**
     * Returns the app's shared_prefs folder, or null if the package can't be resolved.
     */
    @Nullable
    public static File getSharedPrefsDir(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String dataDir;
        try {
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
            dataDir = pi.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is logged and null is returned, which deleteSharedPrefsFolder treats
            // as nothing to delete.
            Log.logException(e);
            return null;
        }
        // Android keeps SharedPreferences files under shared_prefs in the data directory; the path
        // is built by string concatenation, so a dataDir of D gives D/shared_prefs.
        return new File(dataDir + "/shared_prefs");
    }

    // The test settings' clean actions.

    /** After the test settings changed (server, country, ...): the cached content is dropped. */
    public static void flush() {
        cleanAllCaches();
    }

    /** The same as flush. */
    public static void sync() {
        flush();
    }

    /** Wipes the app's data (preferences, database, downloads, folders) now, on the caller's thread. */
    public static void clearData() {
        ((xt.a_2) clearAllDataAsync()).completable().blockingAwait();
    }

    /** The same as clearData. */
    public static void clearAll() {
        clearData();
    }

    /** The same wipe, to run where the caller subscribes it. */
    public static io.reactivex.Completable clearInternalData() {
        return ((xt.a_2) clearAllDataAsync()).completable();
    }
}
