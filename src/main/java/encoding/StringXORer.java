package encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XORs a text with a key and keeps the result as Base64, so a value is not stored as it is.
 */
public final class StringXORer {

    private StringXORer() {
    }

    public static String encode(String text, String key) {
        if (text == null) {
            return null;
        }
        byte[] data = xor(text.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decode(String text, String key) {
        if (text == null) {
            return null;
        }
        byte[] data = xor(Base64.decode(text, Base64.NO_WRAP), key.getBytes(StandardCharsets.UTF_8));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
