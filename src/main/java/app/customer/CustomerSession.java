/*
 * The customers that content can be chosen for; Guest is the one who is no known customer.
 */
package app.customer;

public final class CustomerSession {
    private CustomerSession() {
    }

    public static final class Guest {
        private static final long ID = -1L;

        private Guest() {
        }

        public static long getId() {
            return ID;
        }
    }
}
