package utils;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

/** One-way hashes of identifiers before they leave the device. */
public final class HashUtils {
    private HashUtils() {
    }

    /** The SHA-256 of value's UTF-8 bytes in lower-case hex; "" for null. */
    public static String hash(String value) {
        if (value == null) {
            return "";
        }
        return Hashing.sha256().hashString(value, StandardCharsets.UTF_8).toString();
    }
}
