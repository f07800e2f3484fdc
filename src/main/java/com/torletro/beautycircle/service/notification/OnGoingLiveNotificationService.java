package com.torletro.beautycircle.service.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Keeps the ongoing notification of the live shows up to date: with live shows on it tells how
 * many, with none it is taken away. The last count is kept, so a screen can show it again.
 */
public class OnGoingLiveNotificationService extends JobIntentService {

    public static final int NOTIFICATION_ID = 1002;
    public static final String CHANNEL_ID = "ongoing_live";
    private static final String EXTRA_LIVE_COUNT = "LIVE_COUNT";
    private static final String PREFS = "OnGoingLive";
    private static final String KEY_LIVE_COUNT = "LIVE_COUNT";

    /** The work of showing liveCount live shows (0: none, the notification goes). */
    public static Intent createIntent(Context context, int liveCount) {
        return new Intent(context, OnGoingLiveNotificationService.class).putExtra(EXTRA_LIVE_COUNT, liveCount);
    }

    /** The live count of the last update. */
    public static int getLiveCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_LIVE_COUNT, 0);
    }

    /** Takes the notification away. */
    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        update(this, intent.getIntExtra(EXTRA_LIVE_COUNT, 0));
    }

    static void update(Context context, int liveCount) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_LIVE_COUNT, liveCount).apply();
        if (liveCount <= 0) {
            cancel(context);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.ongoing_live_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ongoing_live_icon)
                .setContentTitle(context.getResources().getQuantityString(R.plurals.ongoing_live_count, liveCount, liveCount))
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
