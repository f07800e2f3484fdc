/*
 * A makeup item's download is assembled in steps: RequestBuilder collects the metadata, category
 * and options, build() freezes them into a Request, and toTask() wraps that Request's download
 * method in a DownloadTask that runs only when started. The download method uses the other static
 * helpers in order: fetch writes the remote file to a temporary file, isZip checks that file's
 * first bytes, and unzip or a plain copy fills the item's folder. Progress goes to the task's
 * reporter as a fraction from 0 to 1.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/**
 * Downloads a makeup item (a look, a pattern) that the server's metadata names: its file, at the
 * metadata's download address (one relative to the content server is taken from the server
 * setting), goes into the item's folder under its category's folder, unpacked when it is a zip.
 * An item whose folder has content is not downloaded again unless the download is forced.
 */
public final class MakeupDownloadHelper {
    private MakeupDownloadHelper() {
    }

    /** The folder of an item of a category: makeup/category id/item guid, under the app's files. */
    public static File getItemFolder(long categoryId, String guid) {
        // For example, category id 5 and guid "abc" give makeup/5/abc under the folder that
        // DownloadFolderHelper returns for "makeup".
        return new File(new File(DownloadFolderHelper.getDownloadFolder("makeup"), String.valueOf(categoryId)), guid);
    }

    public static final class RequestBuilder {
        private final MakeupItemMetadata metadata;
        /**
         * Stays 0 unless setCategoryId is called, so the item then goes under the folder named
         * "0".
         */
        private long categoryId;
        private boolean forceDownload;
        private DownloadKey downloadKey;

        private RequestBuilder(MakeupItemMetadata metadata) {
            this.metadata = metadata;
        }

        public static RequestBuilder forItem(MakeupItemMetadata metadata) {
            return new RequestBuilder(metadata);
        }

        public RequestBuilder setCategoryId(long categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        /** Downloads even when the item's folder already has content. */
        public RequestBuilder setForceDownload(boolean forceDownload) {
            this.forceDownload = forceDownload;
            return this;
        }

        /** The key the running download is known by; by default the item's guid. */
        public RequestBuilder setDownloadKey(DownloadKey downloadKey) {
            this.downloadKey = downloadKey;
            return this;
        }

        public Request build() {
            // Without a key set, the key comes from the guid, so two requests for the same guid
            // share one key.
            return new Request(metadata, categoryId, forceDownload,
                    downloadKey != null ? downloadKey : DownloadKey.Keys.forGuid(metadata.getGuid()));
        }
    }

    public static final class Request {
        private final MakeupItemMetadata metadata;
        private final long categoryId;
        private final boolean forceDownload;
        private final DownloadKey downloadKey;
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;

        Request(MakeupItemMetadata metadata, long categoryId, boolean forceDownload, DownloadKey downloadKey) {
            this.metadata = metadata;
            this.categoryId = categoryId;
            this.forceDownload = forceDownload;
            this.downloadKey = downloadKey;
        }

        public Request setPriority(NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        /** The download, not started yet; its result is the item's folder. */
        public DownloadTask toTask() {
            // The method reference is passed unrun, so nothing touches the disk or network until
            // the task is started.
            return new DownloadTask(downloadKey, priority, this::download);
        }

        private DownloadTask.Result download(DownloadTask.Reporter reporter) throws IOException {
            File folder = getItemFolder(categoryId, metadata.getGuid());
            // list() gives null when the folder is missing or is not a directory, so only a folder
            // with at least one entry counts as already downloaded.
            String[] present = folder.list();
            if (!forceDownload && present != null && present.length > 0) {
                reporter.report(1);
                return new DownloadTask.Result(folder);
            }
            String address = metadata.getDownloadUrl();
            if (address.isEmpty()) {
                throw new IOException("no download address for " + metadata.getGuid());
            }
            // The trailing "/" makes a relative address resolve beneath the server URL's path
            // instead of replacing its last segment; an absolute address replaces the base
            // entirely.
            URI source = URI.create(YMKNetworkAPI.getServerUrl() + "/").resolve(address);
            // The temporary file sits beside the item's folder, in the category folder, and its
            // name adds nanoTime so that two downloads of one guid write different files.
            File file = new File(folder.getParentFile(), metadata.getGuid() + "." + System.nanoTime() + ".tmp");
            try {
                FileUtils.forceMkdirParent(file);
                fetch(source, file, reporter);
                // The old folder is removed only after the fetch has succeeded, so a failed fetch
                // leaves the earlier content in place.
                FileUtils.deleteDirectory(folder);
                if (isZip(file)) {
                    unzip(file, folder);
                } else {
                    // A file that is not a zip keeps the last segment of the URL's path as its
                    // name, so an address ending in look.xml becomes folder/look.xml.
                    FileUtils.copyFile(file, new File(folder, new File(source.getPath()).getName()));
                }
            } finally {
                // Runs on success and on failure, so no temporary file stays behind in the
                // category folder.
                FileUtils.deleteQuietly(file);
            }
            reporter.report(1);
            return new DownloadTask.Result(folder);
        }
    }

    public static void fetch(URI source, File target, DownloadTask.Reporter reporter) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) source.toURL().openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + source);
            }
            // The length is -1 when the server sends none; progress is then reported only once, by
            // the caller after the fetch.
            long length = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        reporter.report(Math.min(1.0, (double) done / length));
                    }
                }
            }
        } finally {
            // Runs even when the status check throws, so the connection is released on every path.
            connection.disconnect();
        }
    }

    /** Whether the file starts as a zip archive does. */
    public static boolean isZip(File file) throws IOException {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // These four bytes are the signature of a zip local file header; a file shorter than
            // four bytes counts as not a zip.
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        }
    }

    /** Unpacks every entry under folder. */
    public static void unzip(File zip, File folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(folder, entry.getName());
                String root = folder.getCanonicalPath();
                String path = target.getCanonicalPath();
                // Adding the separator stops a sibling such as "abcd" from passing as inside
                // "abc"; an entry such as "../x" throws, and the entries unpacked before it
                // remain.
                if (!path.equals(root) && !path.startsWith(root + File.separator)) {
                    throw new IOException("zip entry outside the item's folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    FileUtils.forceMkdir(target);
                } else {
                    FileUtils.forceMkdirParent(target);
                    try (OutputStream out = new FileOutputStream(target)) {
                        org.apache.commons.io.IOUtils.copy(in, out);
                    }
                }
            }
        }
    }
}
