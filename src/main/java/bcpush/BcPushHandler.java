package bcpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.Map;

import common.AppContextProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DeepLinkActivity;

/**
 * The community (BeautyCircle) pushes. A message is its when its data names it as the module
 * ({@code "module": "bc"}); it is posted as a notification with the data's title and text, and a
 * tap opens the data's link in the app. The message format is chosen here: the tree shows none.
 */
public final class BcPushHandler {
    private BcPushHandler() {
    }

    /** Whether the message was BeautyCircle's (and so posted here). */
    public static boolean handle(Context context, Map<String, String> data, int notificationId, int iconRes) {
        if (!"bc".equalsIgnoreCase(data.get("module"))) {
            return false;
        }
        post(context, data, notificationId, iconRes);
        return true;
    }

    /** Posts the message of a module as a notification that opens its link. */
    public static void post(Context context, Map<String, String> data, int notificationId, int iconRes) {
        String link = data.get("link");
        Intent open = new Intent(context, DeepLinkActivity.class);
        if (!TextUtils.isEmpty(link)) {
            open.setData(Uri.parse(link));
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(iconRes)
                .setAutoCancel(true)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("text"))
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = AppContextProvider.getNotificationChannel();
            if (channel != null) {
                builder.setChannelId(channel.getId());
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, builder.build());
    }
}
