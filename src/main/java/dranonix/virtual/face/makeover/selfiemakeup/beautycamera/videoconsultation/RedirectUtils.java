/*
 * Builds and dispatches redirect intents for video consultation entry points. createRedirectIntent
 * turns a RedirectRequest into an intent for VideoConsultationRedirectActivity that stores the
 * page ordinal, a back-target-finish flag and page-specific extras copied from the request URI.
 * fromOrdinal maps a stored ordinal back to a RedirectPage, and that page's go reads the same
 * extras from the activity intent to choose where to navigate. fetchVideoConsultationManager
 * checks server support and the minimum app version, then stores the server's minimum age in the
 * static minAge. redirectByBaStatus later compares the user's age against that value.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkBA;
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkMisc;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.utility.PromisedTask;

import app.core.CloseableHolder;

import config.FeatureSwitch;

import app.helpers.OneOnOnePreviewUtility;

import app.ui.ActivityHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;

import appcontext.AppContextProvider;

import java.util.Date;

import util.ActivityUtils;
import util.CollectionUtils;
import util.DimenUtils;

import w.dialogs.AlertDialog;

import io.reactivex.Single;

import schedulers.IoSchedulers;

public final class RedirectUtils {
    /**
     * Shared static state: this stays 0 until fetchVideoConsultationManager succeeds, so the age
     * gate in redirectByBaStatus compares against 0 before then.
     */
    public static int minAge;

    /**
     * Starts the redirect activity for the given request.
     */
    public static void startRedirect(@NonNull Context context, @NonNull RedirectRequest redirectRequest) {
        context.startActivity(createRedirectIntent(context, redirectRequest));
    }

    /**
     * Each constant pairs addExtras, which copies URI query parameters into the intent, with go,
     * which reads them back from the activity's intent. The ordinal is what gets stored, so
     * reordering constants changes which page an existing ordinal maps to.
     */
    public enum RedirectPage {
        /**
         * Fallback for unknown ordinals; its addExtras ignores the URI, so a null URI is fine
         * here.
         */
        UNDEFINE {
            @Override
            public void addExtras(@NonNull Intent intent, Uri uri){ }

            @Override
            public void go(@NonNull BaseFragmentActivity a) {
                // Shows the generic error text plus a note and navigates back when the dialog's
                // button is pressed.
                VideoConsultationUtility.showMessageDialog(a,
                        AppContextProvider.get().getResources().getString(R.string.more_error) +
                        "\n Try to go an undefine page." ,
                        (dialog, w) -> handleUndefinedOk(a, dialog, w));
            }

            private void handleUndefinedOk(BaseFragmentActivity a, DialogInterface dialog, int w) {
                ActivityHelper.navigateBack(a);
            }
        },
        TILE {
            @Override
            public void addExtras(@NonNull Intent intent, Uri uri){
                // addExtras dereferences the URI here, so a TILE request needs a non-null uri.
                final String sourceType = uri.getQueryParameter("SourceType");
                final String sourceId = uri.getQueryParameter("SourceId");
                intent.putExtra("SourceType", sourceType);
                intent.putExtra("SourceId", sourceId);
            }

            @Override
            public void go(@NonNull final BaseFragmentActivity a) {
                // TO_BA_PAGE is written by createRedirectIntent from the request's clearTask, and
                // only for TILE.
                final boolean toBaPage = a.getIntent().getBooleanExtra("TO_BA_PAGE", false);
                // Skip the event log when going to the BA page
                if (!toBaPage) {
                    YMKOneToOneConsultationEvent.send(
                            a.getIntent().getStringExtra("SourceType"),
                            a.getIntent().getStringExtra("SourceId"));
                }

                // With a signed-in user id, redirect hands the decision to redirectByBaStatus.
                final Long baId = AccountManager.getUserId();
                if (baId != null) {
                    redirect(a, baId, toBaPage);
                } else {
                    // Without a user id, the BA page route requires sign-in first; otherwise the
                    // brand list decides where to go.
                    if (toBaPage) {
                        ActivityHelper.startSignIn(a, true);
                        a.finish();
                    } else {
                        // The subscription is registered with the activity through addDisposable;
                        // errors go to handleBrandError, which finishes the activity.
                        a.addDisposable(DoNetworkBrand
                                .listBrands(AccountManager.getRegionCode(), 0L, 2)
                                .toSingle()
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(result -> handleBrandResult(a, result),
                                        e -> handleBrandError(a, e)));
                    }
                }
            }

            private void handleBrandError(@NonNull BaseFragmentActivity a, Throwable e) throws Exception {
                VideoConsultationUtility.showServiceUnavailable(a);
                a.finish();
            }

            private void handleBrandResult(@NonNull BaseFragmentActivity a, DoNetworkBrand.ListBrandResult result) throws Exception {
                // A null or empty brand list shows service-unavailable; this branch does not call
                // finish, unlike the other outcomes below.
                if (result == null || CollectionUtils.isEmpty(result.getBrands())) {
                    VideoConsultationUtility.showServiceUnavailable(a);
                } else {
                    boolean hasVcEnable = false;
                    // The loop does not stop at the first match; the flag becomes true if any
                    // brand has extra info with VC enabled.
                    for (DoNetworkBrand.BrandResult brand : result.getBrands()) {
                        DoNetworkBrand.ExtraInfo extra = brand.getExtraInfo();
                        if (extra != null && extra.isVcEnabled()) {
                            hasVcEnable = true;
                        }
                    }
                    // Sign-in is required only when some brand has VC enabled and there is no user
                    // info; in every other case the customer home opens.
                    if (hasVcEnable && AccountManager.getUserInfo() == null) {
                        ActivityHelper.startSignIn(a, false);
                    } else {
                        a.startActivity(new Intent()
                                .setComponent(VideoConsultationRoutes.CUSTOMER_HOME_PAGE));
                    }
                    a.finish();
                }
            }
        },
        INCOMING_CALL {
            @Override
            public void addExtras(@NonNull Intent intent, Uri uri){
                // The whole push URI is stored as a string so go can parse its query parameters
                // again.
                intent.putExtra("INCOMING_URI_FROM_PUSH", uri.toString());
            }

            @Override
            public void go(@NonNull BaseFragmentActivity a) {
                UserInfo userInfo = AccountManager.getUserInfo();
                // With no signed-in user, the activity finishes without any navigation.
                if (userInfo == null) {
                    a.finish();
                    return;
                } else {
                    VideoConsultationUtility.VideoConsultationLogger.info("RedirectUtils", "[LIFECYCLE]INCOMING_CALL.go()");
                }
                String incomingUriStr = a.getIntent().getStringExtra("INCOMING_URI_FROM_PUSH");
                Uri incomingParsedUri = Uri.parse(incomingUriStr);
                String eventId = incomingParsedUri.getQueryParameter("event_id");
                String joinToken = incomingParsedUri.getQueryParameter("join_token");
                String consultationId = incomingParsedUri.getQueryParameter("consult_id");
                String callerName = incomingParsedUri.getQueryParameter("caller_name");
                // User and call fields are set now; the combiner below adds brand id, BA and
                // meeting-option fields before build runs in the success callback.
                final MeetingInfo.Builder meetingInfoBuilder = new MeetingInfo.Builder()
                        .setUserId(userInfo.id)
                        .setAccountToken(AccountManager.accountToken())
                        .setDisplayName(userInfo.displayName)
                        .setEventId(eventId)
                        .setJoinToken(joinToken)
                        .setConsultId(consultationId)
                        .setCallerName(callerName)
                        .setSource(1);

                // Waits for both the BA lookup and the server time and passes both results to the
                // combiner.
                a.addDisposable(Single.zip(
                        DoNetworkBA.isBA(userInfo.id, false).toSingle(),
                        DoNetworkMisc.getServerTime().toSingle(),
                        (isBAResultResult, serverTime) -> {
                            // A missing result, a missing BA record, an inactive BA or a missing
                            // server time throws, which sends control to the error callback, which
                            // finishes the activity.
                            if (isBAResultResult == null
                                    || isBAResultResult.get() == null
                                    || !isBAResultResult.get().isActive()
                                    || serverTime == null) {
                                throw new RuntimeException("isBAResultResult == null || isBAResultResult.get() == null " +
                                        "|| !isBAResultResult.get().isActive() || serverTime == null");
                            }

                            DoNetworkBrand.ExtraInfo extraInfo = isBAResultResult.get().getExtraInfo();
                            meetingInfoBuilder
                                    .setBrandId(isBAResultResult.get().getBrandId())
                                    .setIsBa(true)
                                    .setMeetingOptionEnabled(extraInfo != null && extraInfo.isMeetingOptionEnabled());
                            // The boolean from isInServiceHours, computed from the BA's service
                            // hours and the server time, becomes isValid in the success callback.
                            return VideoConsultationUtility.isInServiceHours(isBAResultResult.get().getServiceHours(), serverTime.getTime());
                        })
                        .subscribeOn(IoSchedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                isValid -> {
                                    VideoConsultationUtility.VideoConsultationLogger.info("RedirectUtils", "[LIFECYCLE]INCOMING_CALL.go() success");
                                    VideoConsultationUtility.VideoConsultationLogger.debug("RedirectUtils",
                                            "isPreviewMode: " + VideoConsultationUtility.getSettings().isPreviewMode());
                                    // The meeting starts only when isValid is true and a call is
                                    // available; the activity finishes either way.
                                    if (isValid && VideoConsultationUtility.isCallAvailable()) {
                                        VideoConsultationUtility.startMeeting(
                                                a,
                                                meetingInfoBuilder.build(),
                                                true);
                                    }
                                    a.finish();
                                },
                                e -> {
                                    VideoConsultationUtility.VideoConsultationLogger.error("RedirectUtils", "INCOMING_CALL.go() error" + e);
                                    a.finish();
                                }));
            }
        },
        CALL_FROM_BC_BRAND {
            @Override
            public void addExtras(@NonNull Intent intent, Uri uri){
                // Each query parameter is copied under the same key; a parameter missing from the
                // URI becomes a null extra.
                intent.putExtra("BrandId", uri.getQueryParameter("BrandId"));

                intent.putExtra("BrandName", uri.getQueryParameter("BrandName"));

                intent.putExtra("BrandServerId", uri.getQueryParameter("BrandServerId"));

                intent.putExtra("BrandAvatar", uri.getQueryParameter("BrandAvatar"));

                intent.putExtra("BrandActiveBA", uri.getQueryParameter("BrandActiveBA"));

                intent.putExtra("BrandServiceHour", uri.getQueryParameter("BrandServiceHour"));

                intent.putExtra("FeePerMin", uri.getQueryParameter("FeePerMin"));

                intent.putExtra("PreviousPage", uri.getQueryParameter("PreviousPage"));
            }

            @Override
            public void go(@NonNull BaseFragmentActivity a) {
                // All of this intent's extras are forwarded, including the page ordinal and the
                // back-target-finish flag.
                a.startActivity(new Intent()
                        .setComponent(VideoConsultationRoutes.BRAND_CALL_PAGE)
                        .putExtras(a.getIntent()));

                a.overridePendingTransition(R.anim.fade_in_faster, 0);
                a.finish();
            }
        },
        CALL_FROM_BC_BA {
            @Override
            public void addExtras(@NonNull Intent intent, Uri uri){
                intent.putExtra("BAId", uri.getQueryParameter("BAId"));

                intent.putExtra("BAName", uri.getQueryParameter("BAName"));

                intent.putExtra("BrandId", uri.getQueryParameter("BrandId"));

                intent.putExtra("BAAvatar", uri.getQueryParameter("BAAvatar"));

                intent.putExtra("BAIsActive", uri.getQueryParameter("BAIsActive"));

                intent.putExtra("FeePerMin", uri.getQueryParameter("FeePerMin"));

                intent.putExtra("PreviousPage", uri.getQueryParameter("PreviousPage"));
            }

            @Override
            public void go(@NonNull BaseFragmentActivity a) {
                // Reads back the same string keys that addExtras wrote.
                ActivityHelper.startBaCall(
                        a,
                        a.getIntent().getStringExtra("BAId"),
                        a.getIntent().getStringExtra("BAName"),
                        a.getIntent().getStringExtra("BrandId"),
                        a.getIntent().getStringExtra("BAAvatar"),
                        a.getIntent().getStringExtra("BAIsActive"),
                        a.getIntent().getStringExtra("FeePerMin"),
                        a.getIntent().getStringExtra("PreviousPage"));
                a.finish();
            }
        },
        CALLING_HISTORY {
            @Override
            public void addExtras(@NonNull Intent intent, Uri uri){
                // setFlags replaces the flags set earlier in createRedirectIntent from the
                // request, leaving only FLAG_ACTIVITY_CLEAR_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityHelper.putStringExtra(intent,
                        "BackActivity",
                        uri.getQueryParameter("BackActivity"));
                ActivityHelper.putStringExtra(intent,
                        "BAInfo",
                        uri.getQueryParameter("BAInfo"));
                ActivityHelper.putStringExtra(intent,
                        "CustomerInfo",
                        uri.getQueryParameter("CustomerInfo"));
            }

            @Override
            public void go(@NonNull BaseFragmentActivity a) {
                a.startActivity(new Intent()
                        .setComponent(VideoConsultationRoutes.CALLING_HISTORY_PAGE)
                        .putExtras(a.getIntent()));
                a.finish();
            }
        },
        PREVIEW {
            // The same key is used for writing in addExtras and for reading in go.
            private final String KEY_ID = "Id";
            @Override
            public void addExtras(@NonNull Intent intent, Uri uri){
                intent.putExtra(KEY_ID, uri.getQueryParameter(KEY_ID));
            }

            @Override
            public void go(@NonNull BaseFragmentActivity a) {
                String eventId = a.getIntent().getStringExtra(KEY_ID);
                // A missing or empty id opens the preview home and leaves this activity running;
                // an id sets the back target and finishes after opening that preview.
                if(TextUtils.isEmpty(eventId)){
                    OneOnOnePreviewUtility.checkBaAndEnter(a);
                } else {
                    // The back target is written into this activity's own intent before
                    // openPreview reads it.
                    a.getIntent().putExtra(
                            AppContextProvider.get()
                                    .getResources()
                                    .getString(R.string.BACK_TARGET_INTENT),
                            LauncherActivity.class);
                    OneOnOnePreviewUtility.startMeetingById(a, eventId);
                    a.finish();
                }
            }
        }
        ;

        public abstract void addExtras(@NonNull Intent intent, Uri uri);

        public abstract void go(@NonNull BaseFragmentActivity a);

        /**
         * Linear scan over values; any ordinal outside the range, including a negative one, falls
         * back to UNDEFINE. Example: 2 gives INCOMING_CALL, 6 gives PREVIEW, 99 gives UNDEFINE.
         */
        public static RedirectPage fromOrdinal(int page) {
            for (RedirectPage type : RedirectPage.values()) {
                if (type.ordinal() == page) {
                    return type;
                }
            }

            return RedirectPage.UNDEFINE;
        }
    }

    public static Intent createRedirectIntent(@NonNull Context context, @NonNull RedirectRequest redirectRequest) {
        // False when the URI is null or lacks the back-target-finish query parameter.
        final boolean targetFinish = redirectRequest.uri != null && redirectRequest.uri.getBooleanQueryParameter(DimenUtils.getString(R.string.BACK_TARGET_FINISH), false);
        // Flags come from the request, CLEAR_TOP by default. Page extras are added last, so a
        // page's addExtras can override earlier settings, as CALLING_HISTORY does with the flags.
        final Intent redirectIntent = new Intent(context, VideoConsultationRedirectActivity.class)
                .setFlags(redirectRequest.flags)
                .putExtra(DimenUtils.getString(R.string.BACK_TARGET_FINISH), targetFinish)
                .putExtra("page", redirectRequest.page.ordinal());
        // clearTask reaches the intent only for TILE; other pages ignore it.
        if (redirectRequest.page == RedirectPage.TILE) {
            redirectIntent.putExtra("TO_BA_PAGE", redirectRequest.clearTask);
        }
        redirectRequest.page.addExtras(redirectIntent,redirectRequest.uri);
        return redirectIntent;
    }

    public static void showNotSupportedDialog(@NonNull Activity a) {
        // Returns without showing anything when ActivityUtils reports the activity is not alive.
        if (!ActivityUtils.from(a).isAlive()) {
            return;
        }

        // Cancelling the dialog finishes the activity. OK either finishes it or navigates back,
        // depending on the intent's back-target-finish flag.
        new AlertDialog.Builder(a)
                .useDefaultStyle()
                .setMessage(R.string.not_support_video_consultation)
                .setOnCancelListener(dialog -> RedirectUtils.finishActivity(a, dialog))
                .setPositiveButton(R.string.dialog_Ok, (dialog, w) -> RedirectUtils.onNotSupportedDialogOk(a, dialog, w))
                .show();
    }

    /**
     * Copies the builder's values into final fields when build is called; later builder changes do
     * not affect it.
     */
    public static class RedirectRequest {
        @Nullable
        public final Uri uri;
        @NonNull
        public final RedirectPage page;
        public final boolean clearTask;
        public final int flags;

        public RedirectRequest(@NonNull RedirectRequestBuilder redirectRequestBuilder) {
            uri = redirectRequestBuilder.uri;
            page = redirectRequestBuilder.page;
            clearTask = redirectRequestBuilder.clearTask;
            flags = redirectRequestBuilder.flags;
        }

        public static class RedirectRequestBuilder {
            @Nullable
            public final Uri uri;
            @NonNull
            public final RedirectPage page;
            /**
             * Defaults to false; it is only read for TILE, where it becomes TO_BA_PAGE.
             */
            public boolean clearTask;
            /**
             * addFlags ORs into this default, so CLEAR_TOP cannot be removed through it. Example:
             * addFlags(FLAG_ACTIVITY_NEW_TASK) yields CLEAR_TOP | NEW_TASK.
             */
            public int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;

            public RedirectRequestBuilder(@Nullable Uri uri, @NonNull RedirectPage page) {
                this.uri = uri;
                this.page = page;
            }

            @NonNull
            public RedirectRequestBuilder addFlags(int flags) {
                this.flags |= flags;
                return this;
            }

            @NonNull
            public RedirectRequestBuilder setClearTask(boolean clearTask) {
                this.clearTask = clearTask;
                return this;
            }

            @NonNull
            public RedirectRequest build() {
                return new RedirectRequest(this);
            }
        }
    }

    public static void finishActivity(Activity a, DialogInterface dialog) {
        a.finish();
    }

    public static void onNotSupportedDialogOk(@NonNull Activity a, DialogInterface dialog, int which) {
        dialog.dismiss();
        final Intent intent = a.getIntent();
        // Reads the flag that createRedirectIntent stored; a null intent or a missing flag leads
        // to navigateBack.
        if (intent != null && intent.getBooleanExtra(DimenUtils.getString(R.string.BACK_TARGET_FINISH), false)) {
            a.finish();
        } else {
            ActivityHelper.navigateBack(a);
        }
    }

    public static int getMinAge() {
        return minAge;
    }

    /**
     * Updates the shared static and returns the value it was given.
     */
    public static int setMinAge(int minAge) {
        RedirectUtils.minAge = minAge;
        return minAge;
    }

    /**
     * Each path completes the future once. Unsupported configuration, a too-old app version and
     * query errors become exceptions. On success, minAge is stored before the future is set, so
     * listeners see the new value.
     */
    public static ListenableFuture<DoNetworkManager> fetchVideoConsultationManager() {
        final SettableFuture<DoNetworkManager> future = SettableFuture.create();
        DoNetworkManager.fetchManager().done(new PromisedTask.Callback<DoNetworkManager>() {
            @Override
            public void onDone(DoNetworkManager manager) {
                if (!isSupported(manager)) {
                    future.setException(new IllegalStateException("VC not supported"));
                    return;
                }

                // Safe to dereference this chain because isSupported has checked that response,
                // misc and appVer are non-null and minimum is non-empty.
                if (VideoConsultationUtility.isVersionNotSupported(manager.response.misc.appVer.minimum)) {
                    future.setException(new VersionNotSupportException("minimum version=" + manager.response.misc.appVer.minimum + " current version=" + appinfo.AppVersion.getVersionName()));
                    return;
                }

                setMinAge(manager.response.misc.minAge);
                future.set(manager);
            }

            @Override
            public void onError(PromisedTask.TaskError error) {
                future.setException(error);
            }
        });
        return future;
    }

    /**
     * True only when the manager, response, misc and appVer are all non-null, minimum is
     * non-empty, enableConsult is true and FeatureSwitch is enabled.
     */
    public static boolean isVideoConsultationSupported(@Nullable DoNetworkManager doNetworkManager) {
        return doNetworkManager != null &&
                doNetworkManager.response != null &&
                doNetworkManager.response.misc != null &&
                doNetworkManager.response.misc.appVer != null &&
                !TextUtils.isEmpty(doNetworkManager.response.misc.appVer.minimum) &&
                doNetworkManager.response.enableConsult &&
                FeatureSwitch.isEnabled();
    }

    public static boolean isSupported(@Nullable DoNetworkManager result) {
        return isVideoConsultationSupported(result);
    }

    /**
     * Shows a busy indicator, looks up the BA record for baId, then routes to the BA home, the
     * launcher or the customer home. Non-BA users under the minimum age get a dialog instead.
     */
    public static void redirectByBaStatus(final BaseFragmentActivity a, final Long baId, final boolean fromLauncher) {
        // Closed in onDone's finally block or in onBaError, so every outcome of the lookup
        // releases it.
        final CloseableHolder holder = a.showBusyIndicator(0L, 0);
        DoNetworkBA.isBA(baId, true)
                .done(new PromisedTask.Callback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
                    private void onBaError(BaseFragmentActivity a, CloseableHolder holder) {
                        showNotSupportedDialog(a);
                        holder.close();
                    }

                    // Restarts the launcher in a fresh task, clearing the existing one, then
                    // finishes.
                    private void onMinAgeDialogOk(BaseFragmentActivity a, DialogInterface dialog, int w) {
                        Intent intent = new Intent(a, LauncherActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        a.startActivity(intent);
                        a.finish();
                    }

                    @Override
                    public void onDone(DoNetworkBA.Result<DoNetworkBA.IsBAResult> isBAResult) {
                        try {
                            DoNetworkBA.IsBAResult baResult = isBAResult.get();
                            // The age gate applies only to non-BA users. Example: minAge 18 and
                            // age 16 with no BA record shows the prompt and returns; the finally
                            // block still closes the indicator.
                            if (baResult == null && AccountManager.getAge(new Date()) < getMinAge()) {
                                VideoConsultationUtility.showMessageDialog(a,
                                        String.format(a.getString(R.string.min_age_prompt), getMinAge()),
                                        (dialog, w) -> onMinAgeDialogOk(a, dialog, w));
                                return;
                            }

                            final Intent intent;
                            // BA users go to the BA home. Non-BA users from the launcher restart
                            // the launcher in a cleared task; other non-BA users go to the
                            // customer home.
                            if (baResult != null) {
                                intent = new Intent()
                                        .setComponent(VideoConsultationRoutes.BA_HOME_PAGE);
                            } else {
                                if (fromLauncher) {
                                    intent = new Intent(a, LauncherActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                } else {
                                    intent = new Intent()
                                            .setComponent(VideoConsultationRoutes.CUSTOMER_HOME_PAGE);
                                }
                            }
                            a.startActivity(intent);
                            a.finish();
                        } finally {
                            // Runs after the early return and after any exception, so the
                            // indicator never stays open after onDone.
                            holder.close();
                        }
                    }

                    @Override
                    public void onError(PromisedTask.TaskError error) {
                        DoNetworkManager.logger().error("RedirectUtils", "[onError] isBA: " + error);
                        // The dialog and the indicator close are posted to the UI thread through
                        // AppContextProvider.
                        AppContextProvider.runOnUiThread(() -> this.onBaError(a, holder));
                    }
                });
    }

    /**
     * Delegates unchanged to redirectByBaStatus; TILE.go calls this when a user id is present.
     */
    public static void redirect(final BaseFragmentActivity a, final Long baId, final boolean fromLauncher) {
        redirectByBaStatus(a, baId, fromLauncher);
    }

    /**
     * Its message carries the server's minimum version and the current version name, as built in
     * fetchVideoConsultationManager.
     */
    public static class VersionNotSupportException extends Exception {
        public VersionNotSupportException(String message) {
            super(message);
        }
    }
}
