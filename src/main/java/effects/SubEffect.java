package effects;

/**
 * One effect that an effect pack lays over its main effects (a glow, a grain, ...): its type name
 * and its intensity level from 0 to 100.
 */
public final class SubEffect {
    public final String type;
    public final int intensity;

    public SubEffect(String type, int intensity) {
        this.type = type;
        this.intensity = intensity;
    }
}
