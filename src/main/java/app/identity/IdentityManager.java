/*
 * The user's identifiers; Store is where the UMA ID is kept.
 */
package app.identity;

public final class IdentityManager {
    private IdentityManager() {
    }

    public interface Store {
        void setUmaId(String umaId);

        String get();
    }
}
