package tasks;

/** How often a failed download is tried again. */
public final class DownloadPolicies {
    private DownloadPolicies() {
    }

    /** A download's retry policy: the most attempts in all. */
    public static final class Policy {
        public final int attempts;

        Policy(int attempts) {
            this.attempts = attempts;
        }
    }

    /** One attempt. */
    public static Policy once() {
        return new Policy(1);
    }

    /** Up to three attempts, for downloads that the app needs (such as its animations). */
    public static Policy standard() {
        return new Policy(3);
    }
}
