package com.torletro.you;

import android.content.Context;

import java.util.Map;

import bcpush.BcPushHandler;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import notifyid.NotificationIdGenerator;

/**
 * The community module's pushes: a message is its when its data names it as the module
 * ({@code "module": "u"}); it is posted as a notification that opens the data's link.
 */
public final class UPushHandler {
    private UPushHandler() {
    }

    /** Whether the message was the module's (and so posted here). */
    public static boolean handle(Context context, Map<String, String> data) {
        if (!"u".equalsIgnoreCase(data.get("module"))) {
            return false;
        }
        BcPushHandler.post(context, data, NotificationIdGenerator.next(), R.mipmap.ic_stat_notification);
        return true;
    }
}
