package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.moreview;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

/** What the more-makeup pages' downloads of content items tell their callers. */
public final class DownloadItemUtility {

    private DownloadItemUtility() {
    }

    /** Told how the download of each item goes. */
    public interface DownloadCallback {
        /** The item's download has done this fraction (0 to 1). */
        void onProgress(@NonNull MakeupItemMetadata itemMetadata, double percent);

        void onError(@NonNull MakeupItemMetadata itemMetadata, Throwable throwable);

        void onComplete(@NonNull MakeupItemMetadata itemMetadata);
    }
}
