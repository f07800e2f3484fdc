/*
 * What a cache says of its stored value: expired means it should be fetched again.
 */
package cache;

public final class CachePolicy {
    public final boolean expired;

    CachePolicy(Builder builder) {
        expired = builder.expired;
    }

    public static final class Builder {
        private boolean expired;

        public Builder setExpired(boolean expired) {
            this.expired = expired;
            return this;
        }

        public CachePolicy build() {
            return new CachePolicy(this);
        }
    }
}
