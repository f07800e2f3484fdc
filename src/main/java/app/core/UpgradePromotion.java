/*
 * Decides whether to show an upgrade prompt when the launcher is entered, and builds that prompt.
 * promptIfNeeded waits for the network API to be ready. It then asks shouldPrompt, using the
 * static everLaunched flag and the upgradeInfo passed earlier to setUpgradeInfo, records the
 * launcher entry, and shows showUpgradeDialog if the activity is still usable. Two counters kept
 * in PreferenceHelper drive the decision: launcher entries, raised at most once per process, and
 * dialog showings, raised on every showUpgradeDialog call.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.android.PackageUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKUpgradeNoticeEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil;

import app.helpers.NetworkUtils;
import app.helpers.StoreNavigator;
import app.network.response.InitResponse;

import app.common.ActivityUtils;
import app.common.UpgradeHelper;

import app.concurrent.Futures2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import w.dialogs.AlertDialog;

public final class UpgradePromotion {
    /**
     * Static, so it lasts for the whole process. Once it is true, shouldPrompt returns false for
     * every later call and markEnterLauncher stops raising the stored entry count.
     */
    public static boolean everLaunched = false;
    public static InitResponse.UpgradeInfo upgradeInfo;
    // Launcher-entry counts at which the prompt is shown.
    public static final ImmutableSet<Integer> promptTimes;

    static {
        upgradeInfo = null;
        // The set's size, 3, also caps how many non-forced showings may already be recorded (see
        // shouldPrompt).
        promptTimes = ImmutableSet.of(1, 3, 6);
    }

    public static void promptIfNeeded(final Activity activity) {
        Log.d("UpgradePromotion", "promptIfNeeded");

        // Returning here leaves both everLaunched and the entry count unchanged.
        if (StoreProvider.CURRENT.isChina() || AppVersionUtil.isPromotionDisabled()) {
            return;
        }
        // Held weakly because the callback can fire after the activity is gone; it is read again
        // and checked once the API is ready.
        final Reference<Activity> activityRef = new WeakReference<Activity>(activity);

        Futures2.addCallback(YMKNetworkAPI.getReady(), new FutureCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.d("UpgradePromotion", "YMKNetworkAPI.getReady onSuccess");
                // Evaluated before onEnterLauncher, so the first callback in a process sees
                // everLaunched still false and the entry count not yet raised.
                final boolean canPrompt = shouldPromptFor(isEverLaunched());
                onEnterLauncher();
                final Activity currentActivity = activityRef.get();
                // The entry is recorded even when no dialog appears, so skipped entries still move
                // the count toward the next prompt time.
                if (ActivityUtils.check(currentActivity).isAvailable() && canPrompt) {
                    Log.d("UpgradePromotion", "promptIfNeeded shouldPrompt");
                    // When online, UpgradeHelper picks the route: accept uses its own upgrade flow
                    // and decline falls back to the store. When offline, the code goes straight to
                    // the store.
                    if (NetworkUtils.isConnected()) {
                        UpgradeHelper.INSTANCE.requestPrompt(new UpgradeHelper.Callback() {

                            @Override
                            public void onAccept() {
                                showUpgradeDialog(currentActivity, true, null, null);
                            }

                            @Override
                            public void onDecline() {
                                showUpgradeDialog(currentActivity, false, null, null);
                            }
                        });
                    } else {
                        showUpgradeDialog(currentActivity, false, null, null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("UpgradePromotion", "YMKNetworkAPI.getReady onFailure", throwable);
            }
        });
    }

    public static void onEnterLauncher() {
        markEnterLauncher();
    }

    public static void setUpgradeInfo(InitResponse.UpgradeInfo upgradeInfo2) {
        upgradeInfo = upgradeInfo2;
    }

    public static boolean isEverLaunched() {
        return everLaunched;
    }

    /**
     * Raises the stored entry count at most once per process, however often it is called.
     */
    public static void markEnterLauncher() {
        if (!everLaunched) {
            everLaunched = true;
            PreferenceHelper.increaseEnterLauncherCount();
        }
    }

    public static boolean shouldPromptFor(boolean isEverLaunch) {
        return shouldPrompt(isEverLaunch);
    }

    /**
     * The checks run in order. An earlier launch in this process blocks everything. Then isYmk()
     * and a non-null, valid upgradeInfo are required. A forced upgrade then returns true whatever
     * the counts are. Otherwise the shown count must not exceed promptTimes.size(), and the
     * upcoming entry number must be in promptTimes.
     */
    public static boolean shouldPrompt(boolean isEverLaunchAndEnterLauncher) {
        if (isEverLaunchAndEnterLauncher) {
            Log.d("UpgradePromotion", "shouldPrompt isEverLaunchAndEnterLauncher = true");
            return false;
        }
        if (!(!PackageUtils.isYmk() || upgradeInfo == null || !upgradeInfo.isValid())) {
            if (upgradeInfo.forced) {
                Log.d("UpgradePromotion", "force upgrade");
                return true;
            }
            long showUpgradePromotionDialogCount = PreferenceHelper.getShowUpgradePromotionDialogCount();
            ImmutableSet<Integer> immutableSet = promptTimes;
            // With 4 showings recorded, 4 > 3 and the prompt stops; with 3 recorded it may still
            // show.
            if (showUpgradePromotionDialogCount > ((long) immutableSet.size())) {
                Log.d("UpgradePromotion", "ShowUpgradePromotionDialogCount : " + PreferenceHelper.getShowUpgradePromotionDialogCount());
                return false;
            } else if (immutableSet.contains(PreferenceHelper.getEnterLauncherCount() + 1)) {
                return true;
            } else {
                Log.d("UpgradePromotion", "Times of enter launcher: " + (PreferenceHelper.getEnterLauncherCount() + 1));
                return false;
            }
        }
        Log.d("UpgradePromotion", "shouldPrompt not YMK or no upgrade info");
        return false;
    }

    /**
     * Expects upgradeInfo to be non-null, since its fields are read directly. The upgradeInfo2
     * snapshot keeps the handlers and the forced flag fixed even if setUpgradeInfo runs while the
     * dialog is up.
     */
    public static AlertDialog showUpgradeDialog(final Activity activity, final boolean fromHelper, final Runnable onDismissAction, final Runnable onCancelAction) {
        Log.d("UpgradePromotion", "showUpgradePromotionDialog");
        final InitResponse.UpgradeInfo upgradeInfo2 = upgradeInfo;
        // Counted before the dialog is built, so timesText, which tags every event from this
        // dialog, already includes this showing: the first showing logs "1".
        PreferenceHelper.increaseShowUpgradePromotionDialogCount();
        final String timesText = Long.toString(PreferenceHelper.getShowUpgradePromotionDialogCount());
        final YMKUpgradeNoticeEvent.Page page = activity instanceof LauncherActivity ? YMKUpgradeNoticeEvent.Page.home : YMKUpgradeNoticeEvent.Page.others;
        // Each server text falls back to a bundled string when it is empty or null.
        String title = TextUtils.isEmpty(upgradeInfo2.title) ? activity.getString(R.string.dialog_update_title) : upgradeInfo2.title;
        String hint = TextUtils.isEmpty(upgradeInfo2.message) ? activity.getString(R.string.dialog_update_build_hint) : upgradeInfo2.message;
        String button = TextUtils.isEmpty(upgradeInfo2.buttonText) ? activity.getString(R.string.dialog_update_btn) : upgradeInfo2.buttonText;
        AlertDialog.BaseBuilder builder = new AlertDialog.Builder(activity);
        builder.setContentLayout(R.layout.upgrade_promotion_dialog).setTitle(title).setMessage(hint).setPositiveButton(button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new YMKUpgradeNoticeEvent(page, YMKUpgradeNoticeEvent.Operation.upgrade, timesText).logEvent();
                if (fromHelper) {
                    UpgradeHelper.INSTANCE.openUpgrade(activity);
                } else {
                    StoreNavigator.openStore(activity);
                }
            }
        });
        // A forced upgrade has no negative button and can be neither dismissed nor cancelled,
        // leaving only the upgrade button.
        if (!upgradeInfo2.forced) {
            builder.setNegativeButton(R.string.star_dialog_negative, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new YMKUpgradeNoticeEvent(page, YMKUpgradeNoticeEvent.Operation.cancel, timesText).logEvent();
                    if (onCancelAction != null) {
                        onCancelAction.run();
                    }
                }
            });
        } else {
            builder.setCancelable(false);
        }
        AlertDialog dialog = builder.create();
        // Runs onDismissAction on every dismissal; promptIfNeeded passes null, so nothing runs on
        // that path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismissAction != null) {
                    onDismissAction.run();
                }
            }
        });
        dialog.setCancelable(!upgradeInfo2.forced);
        dialog.show();
        new YMKUpgradeNoticeEvent(page, YMKUpgradeNoticeEvent.Operation.show, timesText).logEvent();
        return dialog;
    }
}
