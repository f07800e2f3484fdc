package com.pf.ymk.template;

import androidx.annotation.NonNull;

/**
 * A fun sticker (an effect drawn on the face in the live camera), known by its guid.
 */
public final class FunStickerTemplate {
    private final String guid;

    public FunStickerTemplate(@NonNull String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
