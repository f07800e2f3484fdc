/*
 * A product (SKU) as the local database holds it. Here: the picture that a product's action button
 * shows, known by name.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import androidx.annotation.NonNull;

public class SkuInfo {

    /** The picture of a product's action button; NONE when the product names none. */
    public static final class ButtonImage {
        public static final ButtonImage NONE = new ButtonImage("");

        public final String name;

        public ButtonImage(@NonNull String name) {
            this.name = name;
        }
    }
}
