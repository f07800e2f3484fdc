/*
 * What the cache handlers share: the failure of a cached read that does not hold all that was
 * asked, upon which the caller goes to the network.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

public final class DataHandlers {
    private DataHandlers() {
    }

    public static class CacheMissingException extends Exception {
        public CacheMissingException() {
            super("Not all asked for is cached");
        }
    }
}
