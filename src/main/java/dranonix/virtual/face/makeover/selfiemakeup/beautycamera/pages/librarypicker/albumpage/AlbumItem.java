package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.FileInfo;

import libraryitem.ItemModel;
import media.AlbumData;

/** One row of the album list, made from an album of the library. */
public class AlbumItem extends ItemModel {
    public final long albumId;
    public final String name;
    public final int count;
    public final FileInfo cover;
    public final boolean emptySample;
    private final long stamp;

    public AlbumItem(AlbumData data) {
        this.albumId = data.getId();
        this.name = data.getName();
        this.count = data.getCount();
        this.cover = data.getCover();
        this.emptySample = data.isEmptySample();
        this.stamp = data.getStamp();
    }

    @Override
    public long getId() {
        return albumId;
    }

    /** The cover photo decides what the row's thumbnail shows. */
    @Override
    public long getKey() {
        return cover == null ? albumId : cover.getFileId();
    }

    @Override
    public long getStamp() {
        return stamp;
    }

    public String getDisplayName() {
        return name;
    }

    public int getPhotoCount() {
        return count;
    }

    public FileInfo getCover() {
        return cover;
    }

    /** The placeholder of a sample album whose photos are not downloaded yet. */
    public boolean isEmptySample() {
        return emptySample;
    }
}
