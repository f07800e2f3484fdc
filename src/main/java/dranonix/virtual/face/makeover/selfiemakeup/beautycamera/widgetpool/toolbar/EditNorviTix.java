package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

/**
 * A looks toolbar that edits the look, and so can tell whether it changed it.
 */
public interface EditNorviTix {
    boolean hasChanges();
}
