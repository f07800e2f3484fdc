/*
 * Receives the outcome of the bitmap load that ShowNotificationTask starts and posts the prepared
 * notification through the task's manager. onLoadFailed (and onLoadCleared) posts it with the body
 * text only, and onResourceReady adds the bitmap as the large icon and the picture. Each post takes a new id from NotificationIdGenerator,
 * so later pushes add notifications rather than replacing earlier ones, and nothing is posted when
 * the manager is null.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.push;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pf.common.utility.Log;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import notifyid.NotificationIdGenerator;

public class NotificationImageTarget extends CustomTarget<Bitmap> {
    private final ShowNotificationTask task;
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        Log.w("PushListener", "PushListener load image failed");
        if (task.manager != null) {
            task.manager.notify(NotificationIdGenerator.next(), task.builder
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(task.notification.getBody()))
                    .build());
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        onLoadFailed(placeholder);
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Log.d("PushListener", "PushListener load image succeed");
        if (task.manager != null) {
            task.manager.notify(NotificationIdGenerator.next(), task.builder
                    .setLargeIcon(resource)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigLargeIcon(resource)
                            .bigPicture(resource)
                            .setBigContentTitle(task.notification.getTitle())
                            .setSummaryText(task.notification.getBody()))
                    .build());
        }
    }

    public NotificationImageTarget(ShowNotificationTask task) {
        this.task = task;
    }
}
