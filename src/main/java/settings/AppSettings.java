package settings;

/** The app's settings that the editor's engine work reads. */
public final class AppSettings {
    public static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }

    /** How effects (a replaced background, a colour effect) are drawn: at most at the photo size the device allows. */
    public EffectOptions getEffectOptions() {
        return new EffectOptions(imaging.ImageSizes.getMaxSize());
    }

    public static final class EffectOptions {
        /** The largest side, in pixels, that an effect is drawn at. */
        public final int maxSize;

        EffectOptions(int maxSize) {
            this.maxSize = maxSize;
        }
    }
}
