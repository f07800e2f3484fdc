package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import androidx.annotation.Nullable;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

/**
 * The end of a look download that a list row follows.
 */
public final class LookDownloads {
    private LookDownloads() {
    }

    /**
     * Tells the list that a look's download ended: it no longer follows it, and on an error the row
     * is bound again, so that it offers the download once more.
     */
    public static class Callback {
        private final LookAdapter adapter;

        public Callback(LookAdapter adapter) {
            this.adapter = adapter;
        }

        public void onComplete(@Nullable MakeupItemMetadata metadata) {
            if (metadata != null) {
                adapter.removeDownload(metadata.getGuid());
            }
        }

        public void onError(@Nullable MakeupItemMetadata metadata) {
            Log.w("LookDownloads", "download failed: " + (metadata != null ? metadata.getGuid() : null));
            if (metadata != null) {
                adapter.removeDownload(metadata.getGuid());
            }
            adapter.notifyDataSetChanged();
        }
    }
}
