package com.torletro.youcammakeup.kernelctrl.sku;

import com.pf.ymk.model.BeautyMode;

/** The SKUs of the makeup features. */
public final class SkuManager {
    /** The feature whose SKUs are face-paint patterns. */
    public static final BeautyMode facePaintType = BeautyMode.FACE_ART;

    private SkuManager() {
    }
}
