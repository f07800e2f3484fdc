package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.AlbumInfo;
import media.MediaItem;

/**
 * The photos that the colour picker offers to pick a colour from; the sample photos come first.
 */
public final class PhotoChooser {
    private static volatile List<Entry> sampleEntries = Collections.emptyList();

    private PhotoChooser() {
    }

    public static void setSampleEntries(List<Entry> entries) {
        sampleEntries = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    /** One photo that can be chosen, with its album. */
    public static final class Entry {
        private final MediaItem item;
        private final AlbumInfo album;
        private final boolean selectable;

        public Entry(MediaItem item, AlbumInfo album, boolean selectable) {
            this.item = item;
            this.album = album;
            this.selectable = selectable;
        }

        public MediaItem getItem() {
            return item;
        }
    }
}
