package mo;

/**
 * Decrypts the project's encrypted resource strings with their password.
 *
 * The encrypted strings stay encrypted in this tree: no decoder is written for them, so decrypt
 * gives null and the caller's key material is missing (its use then fails, as with a damaged
 * resource).
 */
public final class StringCrypto {

    private StringCrypto() {
    }

    public static String decrypt(String encrypted, String password) {
        return null;
    }
}
