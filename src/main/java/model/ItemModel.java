package model;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.FileInfo;

/** A photo of the library grid: its file, and whether it is a cross-promotion tile. */
public class ItemModel extends libraryitem.ItemModel {
    private final FileInfo fileInfo;
    private final boolean crossPromote;

    public ItemModel(FileInfo fileInfo, boolean crossPromote) {
        this.fileInfo = fileInfo;
        this.crossPromote = crossPromote;
    }

    @Override
    public long getId() {
        return fileInfo.getFileId();
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public boolean isCrossPromote() {
        return crossPromote;
    }
}
