package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import androidx.annotation.Nullable;

/**
 * The part of the live camera that the downloads queued now come from (its tab or category), as a
 * download's report names it; none while no live tab has been picked.
 */
public final class QueuedDownloadHelper {
    /** The live camera's tabs and categories that queue downloads. */
    public enum QueueSourceCategory {
        LIVE_EFFECTS,
        LIVE_RETOUCH,
        LIVE_HAIR,
        LIVE_LOOKS,
        LIVE_NFT,
        LIVE_MAKEUP
    }

    @Nullable
    private static volatile QueueSourceCategory sourceCategory;

    private QueuedDownloadHelper() {
    }

    public static void setSourceCategory(QueueSourceCategory category) {
        sourceCategory = category;
    }

    /** The downloads queued from now on come from no live tab. */
    public static void clearSourceCategory() {
        sourceCategory = null;
    }
}
