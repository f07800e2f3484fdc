package effect;

/** What a feature's panel knows about the product it shows, beyond the feature itself. */
public final class BeautyAttributes {
    private BeautyAttributes() {
    }

    /** An attribute set of the shown product, such as the AI mode that it supports. */
    public interface Attributes {
        /** Whether the product has an attribute that the editor acts on. */
        boolean isSet();
    }
}
