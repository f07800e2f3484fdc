package com.torletro.beautycircle.controller.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

/**
 * The base of the screens that play a live show with its products: a product sold outside the app's
 * cart is bought on its own page.
 */
public abstract class BaseLivePlayerActivity extends FragmentActivity {

    /** Opens the product's purchase page in the browser; nothing when it has none or no browser can. */
    public void openPurchaseUrl(String purchaseUrl) {
        if (TextUtils.isEmpty(purchaseUrl)) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(purchaseUrl)));
        } catch (ActivityNotFoundException ignored) {
            // No browser on the device: the product is not bought here.
        }
    }
}
