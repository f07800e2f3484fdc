package com.torletro.beautycircle.utility;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.torletro.beautycircle.Intents;

import tracking.LiveTracker;
import ycl.livecore.model.network.NetworkLive;

/** Opens a live show: LiveLauncher.with(activity), what to open, then launch(). */
public final class LiveLauncher {
    @Nullable
    private final Activity activity;
    private boolean showIntro = true;
    @Nullable
    private NetworkLive.LiveInfo liveInfo;

    private LiveLauncher(@Nullable Activity activity) {
        this.activity = activity;
    }

    public static LiveLauncher with(@Nullable Activity activity) {
        return new LiveLauncher(activity);
    }

    /** Whether the show opens with its introduction. */
    public LiveLauncher setShowIntro(boolean showIntro) {
        this.showIntro = showIntro;
        return this;
    }

    public LiveLauncher setLiveInfo(NetworkLive.LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        return this;
    }

    /** Opens the show, told where it was opened from (LiveTracker's source) and whether to show the introduction. */
    public void launch() {
        if (activity == null || liveInfo == null) {
            return;
        }
        Intents.openUri(activity, new android.net.Uri.Builder()
                .scheme(activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_scheme))
                .authority(activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_host_live))
                .appendPath(String.valueOf(liveInfo.liveId))
                .appendQueryParameter("SourceType", LiveTracker.getSource())
                .appendQueryParameter("ShowIntro", String.valueOf(showIntro))
                .build());
    }
}
