/*
 * The policy that a cache handler gives its strategy: forceUpdate means the cached value is not
 * to be used and the network is asked.
 */
package netcache;

public final class CachePolicy {
    public final boolean forceUpdate;

    CachePolicy(Builder builder) {
        forceUpdate = builder.forceUpdate;
    }

    public static final class Builder {
        private boolean forceUpdate;

        public Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public CachePolicy build() {
            return new CachePolicy(this);
        }
    }
}
