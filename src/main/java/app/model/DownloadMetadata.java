package app.model;

/**
 * Where a listed item's download is: its guid and the address of its file (relative to the content
 * server, as the server's list gives it).
 */
public final class DownloadMetadata {
    public final String guid;
    public final String downloadUrl;

    public DownloadMetadata(String guid, String downloadUrl) {
        this.guid = guid;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        return "DownloadMetadata{guid=" + guid + ", downloadUrl=" + downloadUrl + "}";
    }
}
