/*
 * Holds what PushListener prepared for one accepted message. When run, it has Glide load the
 * message's image URL as a bitmap into a NotificationImageTarget, which reads the manager, builder
 * and message back from these package-private fields to post the notification.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.push;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.pf.common.push.PushService;

public class ShowNotificationTask implements Runnable {
    private final PushListener listener;
    private final Context context;
    final PushService.Message notification;
    final NotificationManager manager;
    final NotificationCompat.Builder builder;

    @Override
    public void run() {
        Glide
                .with(context)
                .asBitmap()
                .load(notification.getImageUrl())
                .into(new NotificationImageTarget(this));
    }

    public ShowNotificationTask(
            PushListener listener, Context context, PushService.Message notification, NotificationManager manager, NotificationCompat.Builder builder) {
        this.listener = listener;
        this.context = context;
        this.notification = notification;
        this.manager = manager;
        this.builder = builder;
    }
}
