package com.torletro.youcammakeup.kernelctrl.sku;

/** Where a SKU can be used: only in the live camera, only in photo editing, or both. */
public enum SupportedMode {
    LIVE_ONLY,
    EDIT_ONLY,
    ALL,
    DEFAULT
}
