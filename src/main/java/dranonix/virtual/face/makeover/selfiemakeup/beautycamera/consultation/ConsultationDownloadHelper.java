/*
 * The consultation's downloaded pages: each page's files live in a folder of their own and the
 * page is shown from its index.html. A page's download state is kept by a PageStateStore, so a
 * folder left half-written by a broken download is not taken for the page.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.commons.io.FileUtils;

import io.reactivex.Single;

public final class ConsultationDownloadHelper {
    /** The state of a page whose files are all in its folder. */
    static final String STATE_DOWNLOADED = "downloaded";

    private ConsultationDownloadHelper() {
    }

    /** Whether the consultation's own content (its looks, shop and pages) is in use: in consultation mode. */
    public static boolean isEnabled() {
        return ConsultationModeUnit.isConsultationMode();
    }

    /** The page the shop screen goes back to, when it has been downloaded; "" otherwise. */
    public static String getRedirectPagePath() {
        File page = new File(DownloadFolderHelper.getRootPath() + "/consultation_redirect_page/index.html");
        return page.exists() ? page.getAbsolutePath() : "";
    }

    /** Keeps one value: a page's download state. */
    public interface PageStateStore {
        void clear();

        @NonNull
        String get();

        void set(@NonNull String value);
    }

    /** A downloaded page: where its files go, and the file it is shown from once downloaded. */
    public interface CachedPage {
        File getFolder();

        /** The page's file; null until its download has ended well. */
        @Nullable
        File getFile();

        /** Its download has ended well. */
        void setDownloaded();

        /** Removes its files and its state. */
        xt.a_2 delete();
    }

    /** A page kept in a folder, shown from the folder's index.html. */
    public static final class FolderCachedPage implements CachedPage {
        private final File folder;
        private final PageStateStore state;

        public FolderCachedPage(@NonNull File folder, @NonNull PageStateStore state) {
            this.folder = folder;
            this.state = state;
        }

        @Override
        public File getFolder() {
            return folder;
        }

        @Override
        @Nullable
        public File getFile() {
            return STATE_DOWNLOADED.equals(state.get()) ? new File(folder, "index.html") : null;
        }

        @Override
        public void setDownloaded() {
            state.set(STATE_DOWNLOADED);
        }

        @Override
        public xt.a_2 delete() {
            return xt.a_2.D(() -> {
                state.clear();
                FileUtils.deleteDirectory(folder);
            });
        }
    }

    /**
     * Downloads a page's files (a zip, its address relative to the content server or whole) into
     * the page's folder, in place of what was there; the page counts as downloaded once they are.
     */
    public static final class PageDownloadTask {
        private final String id;
        private final String downloadUrl;
        private final CachedPage page;

        public PageDownloadTask(@NonNull String id, @NonNull String downloadUrl, @NonNull CachedPage page) {
            this.id = id;
            this.downloadUrl = downloadUrl;
            this.page = page;
        }

        /** The download, on an I/O thread; its value is the page's file. */
        public Single<File> download() {
            return Single.fromCallable(() -> {
                URI source = URI.create(YMKNetworkAPI.getServerUrl() + "/").resolve(downloadUrl);
                File folder = page.getFolder();
                File zip = new File(folder.getParentFile(), id + "." + System.nanoTime() + ".tmp");
                try {
                    FileUtils.forceMkdirParent(zip);
                    MakeupDownloadHelper.fetch(source, zip, fraction -> {
                    });
                    page.delete().completable().blockingAwait();
                    MakeupDownloadHelper.unzip(zip, folder);
                } finally {
                    FileUtils.deleteQuietly(zip);
                }
                page.setDownloaded();
                File file = page.getFile();
                if (file == null || !file.exists()) {
                    throw new IOException("promotion page " + id + ": no index.html in its files");
                }
                return file;
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }
    }
}
