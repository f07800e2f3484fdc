package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit;

/**
 * Colours grouped by how near they are to one another; a save or apply of the editor carries the
 * group its colour came from (null when it came from none).
 */
public final class ColorDistanceUnit {
    private ColorDistanceUnit() {
    }

    /** One group of near colours, handed through an apply to the saved state. */
    public static final class ColorGroup {
    }
}
