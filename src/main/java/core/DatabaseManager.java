package core;

import android.net.Uri;

import java.io.File;

import app.ui.AlbumRepository;
import media.MediaFile;

/**
 * The editor's records of images and files, over the device's library: a file's id is its media
 * store id, and so is the id of the image edited from it (AlbumRepository).
 */
public final class DatabaseManager {

    private static final ImageDao IMAGE_DAO = new ImageDao();
    private static final FileDao FILE_DAO = new FileDao();
    private static final FileStore FILE_STORE = new FileStore();

    private DatabaseManager() {
    }

    public static ImageDao getImageDao() {
        return IMAGE_DAO;
    }

    public static FileDao getFileDao() {
        return FILE_DAO;
    }

    public static FileStore getFileStore() {
        return FILE_STORE;
    }

    /** Images by id. */
    public static final class ImageDao {
        /** The id of the file the image was read from. */
        public long getSourceFileId(long imageId) {
            return imageId;
        }

        /** The id of the image read from the file. */
        public long getImageId(long fileId) {
            return AlbumRepository.getInstance().toMediaId(fileId);
        }

        /** The content guid the image came from; the library keeps none, so always null. */
        public String getSourceGuid(long imageId) {
            return null;
        }
    }

    /** Files by path. */
    public static final class FileDao {
        /** The library id of the file at the path, or null when the library doesn't list it. */
        public Long getFileId(String path) {
            return AlbumRepository.getInstance().getMediaId(Uri.fromFile(new File(path)));
        }
    }

    /** Files by id. */
    public static final class FileStore {
        /** The file of the id, or null when the library has none. */
        public MediaFile getFile(long fileId) {
            String path = AlbumRepository.getInstance().getPath(fileId);
            return path != null ? new MediaFile(fileId, path) : null;
        }
    }
}
