// Stand-in for the billing store's helper library (com.android.vending.billing.util): its Base64
// decoder, handed on to Android's own.
package com.android.vending.billing.util;

public final class Base64 {

    private Base64() {
    }

    /** The bytes that the Base64 text holds; IllegalArgumentException for text that is not Base64. */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
