/*
 * An immutable record of one album of the photo library, built once through the constructor with
 * every value final. The getters hand back the id, name, photo count, cover file, stamp and the
 * empty-sample flag unchanged, so a caller that needs other values builds a new AlbumData.
 */
package media;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.FileInfo;

/** One album of the photo library (a media-store bucket, or the sample album). */
public class AlbumData {
    private final long id;
    private final String name;
    private final int count;
    private final FileInfo cover;
    private final long dateTaken;
    private final String path;
    private final long stamp;
    private final boolean emptySample;

    public AlbumData(long id, String name, int count, FileInfo cover, long dateTaken, String path, long stamp,
            boolean emptySample) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.cover = cover;
        this.dateTaken = dateTaken;
        this.path = path;
        this.stamp = stamp;
        this.emptySample = emptySample;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public FileInfo getCover() {
        return cover;
    }

    public long getStamp() {
        return stamp;
    }

    public boolean isEmptySample() {
        return emptySample;
    }
}
