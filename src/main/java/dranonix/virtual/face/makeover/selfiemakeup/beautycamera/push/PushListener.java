/*
 * Receives push tokens and messages from PushService, decides per message whether to show it, and
 * turns accepted messages into system notifications that open DeepLinkActivity. A message first
 * goes through getFilteredReason, whose first matching check wins and which also records the
 * message's Nid in preferences; onMessageReceived then logs analytics, runs silent commands, hands
 * consultation calls to incomingCallListener, or builds a notification and posts a
 * ShowNotificationTask. The Nid, iid and Provider extras written onto the notification intent are
 * read back later by the static getters, trackPushOpen and trackIntentSource once the user taps
 * the notification. Token changes are written to a debug file, compared with the stored
 * registration id, and only a new token is saved, synced and handed to the device-id event.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.push;

import app.iap.PushCounter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.torletro.you.UPushHandler;
import com.torletro.youcammakeup.kernelctrl.BaseConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.android.PackageUtils;
import com.pf.common.push.PfPushProviders;
import com.pf.common.push.PushService;
import com.pf.common.utility.Log;

import trace.TimingTracer;

import common.AppContextProvider;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DeepLinkActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.DeviceIdEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.PushNotificationShowEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKPushNotificationReceivedEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.videoconsultation.InComingCallPushListener;

import pushprovider.PushProvider;

import analytics.events.NotificationClickEvent;

import attribution.AnalyticsSetters;

import bcpush.BcPushHandler;

import notifyid.NotificationIdGenerator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import pushevents.PushEvents;

import registration.RegistrationIdSync;

public class PushListener implements PushService.Listener {

    private static final String kTAG = "PushListener";
    /**
     * Receives every message whose URI marks it as a video consultation, and its result becomes
     * the result of onMessageReceived.
     */
    public final InComingCallPushListener incomingCallListener = new InComingCallPushListener();

    /**
     * The outcome of getFilteredReason. getName gives the lowercase form used in the log line,
     * while the show event is given name(), the constant name such as NONE.
     */
    public enum FilteredReason {
        NONE("none"),
        FORMAT_ERROR("format_error"),
        NID_EXIST("nid_exist"),
        IN_BRAND_MODE("in_brand_mode"),
        NOTIFICATION_OFF("notification_off"),
        UNUSED_GCM_MESSAGE_TYPE("unused_gcm_message_type"),
        EXTERNAL_HANDLED_BC("external_handled_bc"),
        EXTERNAL_HANDLED_U("external_handled_u"),
        IS_SILENT("is_silent"),
        VIDEO_CONSULTATION("video_consultation"),
        LAUNCHER_SURVEY_OFF("launcher_survey_off"),
        LAUNCHER_SURVEY_ENTRY_CLICKED("launcher_survey_entry_clicked");

        private String mName;

        FilteredReason(String name) {
            this.mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    @Override
    public void onTokenChanged(@NonNull final PushProvider provider, final PushService.Token token) {
        // The debug file below is written before the comparison, so it is refreshed even when the
        // token has not changed.
        Log.d(kTAG, "provider=" + provider.name() + ", token.get()=" + token.get());
        final TimingTracer.Scope ts1 = TimingTracer.start(kTAG, "onTokenChanged");

        final TimingTracer.Scope ts2 = TimingTracer.start(kTAG, "createDebugToken");
        createDebugToken(provider, token.get());
        ts2.close();

        // The stored id is looked up for the store's default provider (JPush in China, FIREBASE
        // elsewhere), not for the provider that reported the token. An equal token stops here, so
        // nothing is saved, synced or set on the device-id event.
        if (getRegistrationId2().equals(token.get())) {
            // The outer scope is closed on this early return as well, so every started scope is
            // ended on both paths.
            ts1.close();
            return;
        }

        TimingTracer.Scope ts3 = TimingTracer.start(kTAG, "storeRegistrationId");
        saveRegistrationId(Globals.getAppContext(), provider.name(), token.get());
        ts3.close();

        TimingTracer.Scope ts4 = TimingTracer.start(kTAG, "setupIdForEvent");
        setupIdForEvent(provider, token);
        ts4.close();

        ts1.close();
    }

    @Override
    public boolean onMessageReceived(@NonNull final PushProvider provider, final Context appContext, final PushService.Message notification) {
        // Every call to getFilteredReason may store a new last Nid, so a message is classified
        // only once here.
        final FilteredReason reason = getFilteredReason(provider, appContext, notification);

        // Consultation messages skip all analytics and notification work below.
        if (reason == FilteredReason.VIDEO_CONSULTATION) {
            return this.incomingCallListener.handleMessage(appContext, notification);
        }

        // The received event is logged for every reason, filtered ones included, for all providers
        // except RuleBased.
        if (provider != PfPushProviders.RuleBased) {
            // It's not a rule-based push event.
            new YMKPushNotificationReceivedEvent(
                    notification.getNid(),
                    provider,
                    notification.getIid(),
                    reason,
                    String.valueOf(notification.getUri()))
                    .logEvent();
        }
        Log.d(kTAG, "PushListener.FilteredReason reason=" + reason.getName());

        if (reason == FilteredReason.NONE) {
            new PushNotificationShowEvent(
                    notification.getNid(), provider, notification.getIid(), reason.name()).logEvent();

            // Only a message that passed every filter resets the counter, stores the arrival time
            // and notifies PushEvents.
            PushCounter.reset();

            // Save push message arrival timestamp
            saveCurrentTimestamp();
            // In case we receive a push message
            PushEvents.notifyPushReceived(kTAG);
            // Build notification.
            final NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

            Uri uri = notification.getUri();
            // A message without a URI still opens something: the notice page deep link.
            if (uri == null) {
                uri = Uri.parse("ymk://notice_page");
            }

            Intent notificationIntent = new Intent(appContext, DeepLinkActivity.class)
                    .setData(uri);

            // The same values go in under two key sets. Nid, iid and Provider are read by getNid,
            // getIid and getProvider, and isFromPushNotification by trackIntentSource.
            notificationIntent.putExtra("isFromPushNotification", true);
            notificationIntent.putExtra("iid", notification.getIid());
            notificationIntent.putExtra("Nid", notification.getNid());
            notificationIntent.putExtra("Provider", provider.name());

            notificationIntent.putExtra("is_from_push_notification", true);
            notificationIntent.putExtra("push_nid", notification.getNid());
            notificationIntent.putExtra("push_initial_id", notification.getIid());
            notificationIntent.putExtra("push_url", String.valueOf(notification.getUri()));

            // The request code is taken from the Nid, so each push keeps its own PendingIntent and
            // FLAG_UPDATE_CURRENT does not overwrite an older push's extras; FLAG_IMMUTABLE stops
            // other apps from filling in the intent.
            PendingIntent contentIntent = PendingIntent.getActivity(appContext, notification.getNid().hashCode(), notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            final NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(appContext)
                            .setSmallIcon(R.mipmap.ic_stat_notification)
                            .setAutoCancel(true)
                            .setLights(0xE63082, 1000, 1000)
                            .setContentTitle(notification.getTitle())
                            .setContentText(notification.getBody())
                            .setTicker(TextUtils.isEmpty(notification.getTicker()) ? null : notification.getTicker()) // notification.getTicker() may be null
                            .setContentIntent(contentIntent);

            // Channels exist only from Android O on, and the channel id is set only when
            // AppContextProvider has one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel oC = AppContextProvider.getNotificationChannel();
                if (oC != null) {
                    builder.setChannelId(oC.getId());
                }
            }

            // The builder is not posted here; the task loads the message image first and then
            // posts it.
            AppContextProvider.post(new ShowNotificationTask(this, appContext, notification, mNotificationManager, builder));
        } else if (reason == FilteredReason.IS_SILENT) {
            Uri uri = notification.getUri();
            // Silent messages act only when their URI contains the command prefix; any other
            // silent message is dropped without a notification.
            if (uri != null && uri.toString().contains("ymk://action/command")) {
                try {
                    ActionUrlHelper.executeSilentCommand(uri.toString(), appContext);
                } catch (Throwable t) {
                    Log.e(kTAG, "ActionUrlHelper.executeSilentCommand failed", t);
                }
            }
        }

        return true;
    }

    /**
     * Accepts a Nid only if it is numerically greater than the last stored one, and stores it when
     * accepted. With 120 stored, "121" is stored and returns true, and a second "121" returns
     * false.
     */
    public static boolean checkAndStoreNid(@NonNull String sNId) {
        long newNID = -1;
        try {
            newNID = Long.valueOf(sNId);
        } catch (NumberFormatException e) {
            // A non-numeric Nid stays at -1, which the default stored value of 0 already rejects.
            Log.w(kTAG, "sNId is not a number! Nid=" + sNId);
        }

        long curNID = PreferenceHelper.getLastNid(0L);

        if (newNID <= curNID) {
            Log.d(kTAG, "Ignore this NId, because the newNId(" + newNID + ") <= curNID(" + curNID + ")");
            return false;
        }

        PreferenceHelper.setLastNid(newNID);
        return true;
    }

    /**
     * The checks run in a fixed order and the first match wins, so a silent message in brand mode
     * reports IS_SILENT. The Nid check comes before the notification setting, so a message that
     * ends as NOTIFICATION_OFF has still used up its Nid.
     */
    public final FilteredReason getFilteredReason(@NonNull PushProvider provider, Context appContext, PushService.Message notification) {

        if (notification.getUri() != null &&
                notification.getUri().toString()
                        .contains("ymk://action_consult/")) {
            return FilteredReason.VIDEO_CONSULTATION;
        }

        if (notification.isSilent()) {
            return FilteredReason.IS_SILENT;
        }

        if (QuickLaunchPreferenceHelper.BrandMode.isEnabled()) {
            return FilteredReason.IN_BRAND_MODE;
        }

        // Only FIREBASE messages are offered to the external handlers, and one without a data map
        // is reported as FORMAT_ERROR.
        if ("FIREBASE".equalsIgnoreCase(provider.name())) {
            Map<String, String> map = notification.getData();
            if (map == null) {
                return FilteredReason.FORMAT_ERROR;
            }

            // A notification id is drawn from the generator for every FIREBASE message that
            // reaches this point, whether or not the handler takes it.
            boolean isBeautyCircleMsg = BcPushHandler.handle(appContext,
                    map,
                    NotificationIdGenerator.next(),
                    R.mipmap.ic_stat_notification);

            // Both handlers are always called, and if both claim the message BC is reported.
            boolean isUMsg = UPushHandler.handle(appContext, map);

            if (isBeautyCircleMsg || isUMsg) {
                return isBeautyCircleMsg ? FilteredReason.EXTERNAL_HANDLED_BC : FilteredReason.EXTERNAL_HANDLED_U;
            }
        }

        // An empty Nid is treated the same as a repeated one.
        if (TextUtils.isEmpty(notification.getNid()) || !checkAndStoreNid(notification.getNid())) {
            return FilteredReason.NID_EXIST;
        }

        if (!PreferenceHelper.isNotificationEnabled()) {
            return FilteredReason.NOTIFICATION_OFF;
        }

        return FilteredReason.NONE;
    }

    /**
     * A missing package info becomes an unchecked RuntimeException instead of a checked exception.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Only intents that carry a non-empty Nid extra, such as those built in onMessageReceived, log
     * a click event.
     */
    public static void trackPushOpen(Intent intent) {

        if (!TextUtils.isEmpty(getNid(intent))) {
            NotificationClickEvent notificationClickEvent = new NotificationClickEvent(
                    getNid(intent), getProvider(intent), getIid(intent), String.valueOf(intent.getData()));
            notificationClickEvent.logEvent();
        }
    }

    /**
     * Each getter returns an empty string when the intent has no extras or no such key.
     */
    public static String getProvider(Intent intent) {
        return (intent.getExtras() != null && intent.getExtras().containsKey("Provider"))
                ? intent.getExtras().getString("Provider")
                : "";
    }

    public static String getNid(Intent intent) {
        return (intent.getExtras() != null && intent.getExtras().containsKey("Nid"))
                ? intent.getExtras().getString("Nid")
                : "";
    }

    public static String getIid(Intent intent) {
        return (intent.getExtras() != null && intent.getExtras().containsKey("iid"))
                ? intent.getExtras().getString("iid")
                : "";
    }

    /**
     * Push intents record only their iid. Other intents with a non-empty data URI are treated as
     * deep links, with query parameters taking precedence over extras of the same name.
     */
    public static void trackIntentSource(Intent intent) {

        if (intent == null) {
            return;
        }

        if (intent.getBooleanExtra("isFromPushNotification", false)) {
            String pushNotificationInitiatorId = intent.getStringExtra("iid");
            AnalyticsEvent.applyPushNotification(pushNotificationInitiatorId);
            AnalyticsSetters.setPushInitiatorId(pushNotificationInitiatorId);
        } else if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().toString())) {
            String sourceType = intent.getData().getQueryParameter("SourceType");
            String sourceId = intent.getData().getQueryParameter("SourceId");
            if (TextUtils.isEmpty(sourceType)) {
                sourceType = intent.getStringExtra("SourceType");
            }

            if (TextUtils.isEmpty(sourceId)) {
                sourceId = intent.getStringExtra("SourceId");
            }

            // A barcode source keeps the deep link, campaign, customer and store values from being
            // applied, but cross parameters are still applied when SourceType is empty.
            boolean isBarcodeSource = AnalyticsEvent.isBarcodeSource();

            if (!isBarcodeSource)
                AnalyticsEvent.applyDeeplink(sourceType, sourceId);
            // For example, a URI carrying only CrossType=a and CrossId=b passes empty source
            // values to applyDeeplink and then applies a and b as cross parameters.
            if (TextUtils.isEmpty(sourceType)) {
                //also track cross param if source is empty
                String crossType = intent.getData().getQueryParameter("CrossType");
                String crossId = intent.getData().getQueryParameter("CrossId");
                AnalyticsEvent.applyCrossParams(crossType, crossId);
            }

            // Campaign Id
            String campaignId = intent.getData().getQueryParameter("CampaignID");
            // Customer Id
            String customerId = intent.getData().getQueryParameter("CustomerID");
            // Store Id
            String storeId = intent.getData().getQueryParameter("StoreID");

            if (!isBarcodeSource) {
                AnalyticsEvent.setCampaignId(campaignId);
                AnalyticsEvent.setCustomerId(customerId);
                AnalyticsEvent.setStoreId(storeId);
            }
        }
    }

    /**
     * Returns an empty string when nothing is stored for that provider.
     */
    public static String getRegistrationId2() {
        final String  provider =
                StoreProvider.CURRENT.isChina() ?
                        "JPush" :
                        "FIREBASE";
        final String regId = QuickLaunchPreferenceHelper.getRegistrationId(provider);

        if (regId.isEmpty()) {
            Log.i(kTAG, "Registration not found.");
            return "";
        }

        Log.d(kTAG, "getRegistrationId(), registrationId=" + regId);
        return regId;
    }

    public static void saveCurrentTimestamp() {
        // The value is stored as a string of epoch milliseconds.
        PreferenceHelper.setLastPushTimestamp(String.valueOf(Calendar.getInstance().getTimeInMillis()));
    }

    /**
     * The id is always stored locally, and it is sent through RegistrationIdSync only when this is
     * not a custom build. The version code is read only for the log line.
     */
    public static void saveRegistrationId(Context context, String provider, String regId) {
        int appVersion = getAppVersionCode(context);
        Log.i(kTAG, "Saving regId(" + regId + ") on app version (" + appVersion + ") with provider " + provider);
        QuickLaunchPreferenceHelper.setRegistrationId(provider, regId);
        if (!PackageUtils.isCustomBuild()) {
            RegistrationIdSync.send(regId, provider);
        }
    }

    /**
     * Does nothing unless network debugging is enabled. Otherwise it replaces the provider's file
     * in the debug directory, for example FIREBASE_id.txt, with the single line "token=<token>".
     */
    public static void createDebugToken(PushProvider provider, final String token) {
        if (!YMKNetworkAPI.isDebugEnabled()) {
            return;
        }
        Log.d(kTAG, "[createDebugToken] push provider=" + provider.name() + ", token=" + token);

        // create path
        File file = new File(BaseConfigHelper.debugDir, provider.name() + "_id.txt");
        if (file.exists()) {
            file.delete();
        }

        File parent = file.getParentFile();
        if (!parent.exists()) {
            // If the directory cannot be created, or the new file cannot be created, the method
            // returns without writing and without raising an error.
            if (!parent.mkdirs()) {
                return;
            }
        }

        boolean ok;
        try {
            ok = file.createNewFile();
        } catch (IOException e) {
            Log.e(kTAG, "[createDebugToken] create new file exception", e);
            return;
        }

        if (!ok) {
            return;
        }

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            bw.write("token=" + token);
            bw.write("\n");
        } catch (Throwable e) {
            Log.e(kTAG, "[createDebugToken] write file exception", e);
        }
    }

    /**
     * Only JPush and FIREBASE tokens are recorded; tokens from any other provider are ignored.
     */
    public static void setupIdForEvent(@NonNull PushProvider provider, PushService.Token token) {
        switch (provider.name()) {
            case "JPush":
                DeviceIdEvent.setJpushId(token.get());
                break;

            case "FIREBASE":
                DeviceIdEvent.setFcmId(token.get());
                break;
        }
    }
}
