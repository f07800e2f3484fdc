package config;

/** The acne camera's detection settings: how many captures a check takes, and the countdown before each. */
public final class Config {
    public final int captureCount;
    public final int countdownSeconds;

    Config(int captureCount, int countdownSeconds) {
        this.captureCount = captureCount;
        this.countdownSeconds = countdownSeconds;
    }
}
