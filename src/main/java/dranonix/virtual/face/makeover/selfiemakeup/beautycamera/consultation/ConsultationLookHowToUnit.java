package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

/**
 * The how-to and shopping side of a consultation look.
 */
public final class ConsultationLookHowToUnit {

    private ConsultationLookHowToUnit() {
    }

    /** The button a look tile offers: a shopping cart or a free gift. */
    public enum LookButtonType {
        SHOPPING_CART,
        FREE_GIFT
    }
}
