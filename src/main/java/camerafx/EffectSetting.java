package camerafx;

/**
 * How strongly a live makeup feature is drawn, on the panels' 0 to 100 scale: the setting an apply
 * request takes in place of its first colour's intensity.
 */
public class EffectSetting {
    private final int intensity;

    public EffectSetting(int intensity) {
        this.intensity = intensity;
    }

    public int getIntensity() {
        return intensity;
    }
}
