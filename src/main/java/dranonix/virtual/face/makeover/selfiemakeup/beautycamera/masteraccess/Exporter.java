package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess;

/**
 * Writes the app's images out to files.
 */
public final class Exporter {

    private Exporter() {
    }

    /** How an image is written; DEFAULT is a JPEG file. */
    public enum ExportType {
        DEFAULT
    }
}
