package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database;

import java.util.Objects;

/**
 * One file of the photo library: its media-store id and path. Two infos of the same id are equal,
 * so a selection list finds an item again from a fresh info.
 */
public class FileInfo {
    private final long fileId;
    private final String path;

    public FileInfo() {
        this(-1L, null);
    }

    public FileInfo(long fileId) {
        this(fileId, null);
    }

    public FileInfo(long fileId, String path) {
        this.fileId = fileId;
        this.path = path;
    }

    public long getFileId() {
        return fileId;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) o;
        return fileId == other.fileId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileId);
    }
}
