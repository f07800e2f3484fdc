package config;

/** Builds the acne camera's detection settings: three captures, each after a three-second countdown. */
public final class ConfigBuilder {
    public Config build() {
        return new Config(3, 3);
    }
}
