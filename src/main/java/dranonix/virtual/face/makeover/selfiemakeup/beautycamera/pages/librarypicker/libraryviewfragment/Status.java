/*
 * Holds the library view's serializable state: the view type shown, which defaults to the album
 * view, and the current album id. Java serialization writes and reads both fields through default
 * field handling in the private writeObject and readObject hooks. The explicit serialVersionUID
 * keeps saved instances readable as long as the fields stay the same.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.libraryviewfragment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.LibraryViewFragment;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Status implements Serializable {
    private static final long serialVersionUID = 1L;

    private LibraryViewFragment.ViewType mViewType = LibraryViewFragment.ViewType.ALBUM_VIEW;
    /**
     * A boxed Long, so it stays null until setAlbumId is called.
     */
    private Long mAlbumId;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    private void readObject(ObjectInputStream in) {
        try {
            in.defaultReadObject();
        }
        catch (Exception e) {
        }
    }

    private void writeObject(ObjectOutputStream oos){
        try {
            oos.defaultWriteObject();
        }
        catch (Exception e) {
        }
    }

    public Long getAlbumId() {
        return mAlbumId;
    }

    public LibraryViewFragment.ViewType getViewType() {
        return mViewType;
    }

    public void setViewType(LibraryViewFragment.ViewType viewType) {
        mViewType = viewType;
    }

    public void setAlbumId(Long albumId) {
        mAlbumId = albumId;
    }
}
