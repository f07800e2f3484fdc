package tiles;

/**
 * A promotion tile of the launcher: its id, its one-based index and place among the tiles shown in
 * turn, and what it shows (picture, title) and opens (action URL).
 */
public class Tile {
    public final String tileId;
    /** One-based position in the rotation. */
    public final int index;
    public final int sequence;
    public final int total;
    public final String imageUrl;
    public final String title;
    public final String actionUrl;

    public Tile(String tileId, int index, int sequence, int total, String imageUrl, String title, String actionUrl) {
        this.tileId = tileId;
        this.index = index;
        this.sequence = sequence;
        this.total = total;
        this.imageUrl = imageUrl;
        this.title = title;
        this.actionUrl = actionUrl;
    }
}
