package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.background;

/**
 * Whether a background may be used by everyone or only by a paying (premium) user.
 */
public enum BackgroundUsageType {
    FREE,
    PURCHASE
}
